package com.velvorix.rdf_psf_lite.renderer;

/**
 * Stand-in for the map viewer's workflow element: a step that draws on the map view.
 */
public interface MDWorkflowElement {

	void render(MDContext context) throws Exception;
}
