package com.velvorix.rdf_psf_lite.map_object;

/**
 * Stand-in for the map viewer's speed limit attribute of a link, one value a direction.
 */
public class MapObjectSpeedLimit extends MapObject {

	public int fromRefSpdLimit;
	public int toRefSpdLimit;

	public MapObjectSpeedLimit(long tiledKey, int fromRefSpdLimit, int toRefSpdLimit) {
		super(tiledKey);
		this.fromRefSpdLimit = fromRefSpdLimit;
		this.toRefSpdLimit = toRefSpdLimit;
	}
}
