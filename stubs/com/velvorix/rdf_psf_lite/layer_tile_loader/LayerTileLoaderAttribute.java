package com.velvorix.rdf_psf_lite.layer_tile_loader;

/**
 * Stand-in for the map viewer's attribute layer: objects without geometry, keyed like the links of
 * their base layer.
 */
public class LayerTileLoaderAttribute extends LayerTileLoader {

	public LayerTileLoaderMapDisplay baseLinkGeomLayer;

	public LayerTileLoaderAttribute(String tableName, LayerTileLoaderMapDisplay baseLinkGeomLayer) {
		super(tableName);
		this.baseLinkGeomLayer = baseLinkGeomLayer;
	}
}
