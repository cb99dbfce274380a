package com.velvorix.rdf_psf_lite.layer_tile_loader;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the map viewer's layer list.
 */
public class Layers {

	public final List<LayerTileLoader> all = new ArrayList<LayerTileLoader>();

	/**
	 * The road layers RDFPL_ROAD_GEOM_FC1 to FC5, in FC order.
	 */
	public LayerTileLoaderMapDisplay[] getNavigableLinkLayerTileLoaderMapDisplaysSortedByFc() {
		LayerTileLoaderMapDisplay[] roads = new LayerTileLoaderMapDisplay[5];
		for (int fc = 1; fc <= 5; fc++)
			roads[fc - 1] = (LayerTileLoaderMapDisplay) getLayerByTableName("RDFPL_ROAD_GEOM_FC" + fc);
		return roads;
	}

	public LayerTileLoader[] getLayerByTableNamePrefix(String prefix) {
		List<LayerTileLoader> found = new ArrayList<LayerTileLoader>();
		for (LayerTileLoader layer : all)
			if (layer.tableName.startsWith(prefix))
				found.add(layer);
		return found.toArray(new LayerTileLoader[found.size()]);
	}

	public LayerTileLoader getLayerByTableName(String tableName) {
		for (LayerTileLoader layer : all)
			if (layer.tableName.equals(tableName))
				return layer;
		return null;
	}
}
