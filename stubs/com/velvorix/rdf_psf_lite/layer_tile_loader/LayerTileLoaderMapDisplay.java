package com.velvorix.rdf_psf_lite.layer_tile_loader;

/**
 * Stand-in for the map viewer's layer of drawn links. It shows at up to maxScale meters per pixel,
 * or at any scale.
 */
public class LayerTileLoaderMapDisplay extends LayerTileLoader {

	public int maxScale;
	public boolean visibleAtAnyScale;

	public LayerTileLoaderMapDisplay(String tableName, int maxScale, boolean visibleAtAnyScale) {
		super(tableName);
		this.maxScale = maxScale;
		this.visibleAtAnyScale = visibleAtAnyScale;
	}
}
