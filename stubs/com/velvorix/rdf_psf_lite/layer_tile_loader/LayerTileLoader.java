package com.velvorix.rdf_psf_lite.layer_tile_loader;

import com.velvorix.rdf_psf_lite.map_object.MapObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the map viewer's layer: one table of map objects.
 */
public class LayerTileLoader {

	public final String tableName;
	public boolean compiled;
	public final List<MapObject> objects = new ArrayList<MapObject>();

	public LayerTileLoader(String tableName) {
		this.tableName = tableName;
	}
}
