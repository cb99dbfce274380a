package com.velvorix.rdf_psf_lite.map_object;

/**
 * Stand-in for the map viewer's map object: anything with a tiled key.
 */
public class MapObject {

	public long tiledKey;

	public MapObject(long tiledKey) {
		this.tiledKey = tiledKey;
	}
}
