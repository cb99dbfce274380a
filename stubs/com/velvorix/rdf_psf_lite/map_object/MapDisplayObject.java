package com.velvorix.rdf_psf_lite.map_object;

import com.velvorix.rdf_psf_lite.util.WgsRectangle;

/**
 * Stand-in for the map viewer's link: its points in degrees, from the reference node on.
 */
public class MapDisplayObject extends MapObject {

	public final double[] lon;
	public final double[] lat;
	// the link's bounding box
	public final WgsRectangle bounds = new WgsRectangle(Double.MAX_VALUE, -Double.MAX_VALUE,
			Double.MAX_VALUE, -Double.MAX_VALUE);

	public MapDisplayObject(long tiledKey, double[] lon, double[] lat) {
		super(tiledKey);
		this.lon = lon;
		this.lat = lat;
		for (int i = 0; i < lon.length; i++) {
			bounds.left = Math.min(bounds.left, lon[i]);
			bounds.right = Math.max(bounds.right, lon[i]);
			bounds.bottom = Math.min(bounds.bottom, lat[i]);
			bounds.top = Math.max(bounds.top, lat[i]);
		}
	}

	/**
	 * Whether the link's bounding box meets the rectangle.
	 */
	public boolean intersects(double left, double right, double bottom, double top) {
		return bounds.left <= right && bounds.right >= left && bounds.bottom <= top && bounds.top >= bottom;
	}
}
