package com.velvorix.rdf_psf_lite_mapdisplay;

import com.velvorix.RDF_Viewer.Plugin;
import com.velvorix.RDF_Viewer.RDFViewerComponent;

import java.util.Properties;

import org.w3c.dom.Element;

/**
 * Stand-in for the map viewer's "RDF Display" plug-in, which the Speed Limits plug-in requires. It
 * does nothing here: the stand-in viewer itself holds the map and draws the links.
 */
public class Controller implements Plugin {

	public void init1(String name, Element config, Properties userSessionState) {
	}

	public void init2(RDFViewerComponent mainComponent) {
	}

	public void shutdown() {
	}

	public void redraw() {
	}

	public void showMessageBox(String text, Throwable e) {
	}
}
