package com.velvorix.rdf_psf_lite;

import com.velvorix.rdf_psf_lite.layer_tile_loader.LayerTileLoader;
import com.velvorix.rdf_psf_lite.layer_tile_loader.Layers;
import com.velvorix.rdf_psf_lite.map_object.MapDisplayObject;
import com.velvorix.rdf_psf_lite.map_object.MapObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the map viewer's map: its layers and the objects they hold, all in memory.
 */
public class RDFMap {

	public Layers layers;

	public RDFMap(Layers layers) {
		this.layers = layers;
	}

	/**
	 * The layer's objects in the rectangle, as one tile keyed by the table name. Attribute objects
	 * have no geometry, so all of them are returned. The stand-in has no use for the last argument.
	 */
	public Map<String, List<MapObject>> getMapObjects(LayerTileLoader layer, double left,
			double right, double bottom, double top, boolean unused) {
		List<MapObject> found = new ArrayList<MapObject>();
		for (MapObject mo : layer.objects)
			if (!(mo instanceof MapDisplayObject)
					|| ((MapDisplayObject) mo).intersects(left, right, bottom, top))
				found.add(mo);
		return Collections.singletonMap(layer.tableName, found);
	}
}
