package com.velvorix.rdf_psf_lite.map_object;

/**
 * Stand-in for the map viewer's link: its points in degrees, from the reference node on.
 */
public class MapDisplayObject extends MapObject {

	public final double[] lon;
	public final double[] lat;

	public MapDisplayObject(long tiledKey, double[] lon, double[] lat) {
		super(tiledKey);
		this.lon = lon;
		this.lat = lat;
	}

	/**
	 * Whether the link's bounding box meets the rectangle.
	 */
	public boolean intersects(double left, double right, double bottom, double top) {
		double minLon = Double.MAX_VALUE, maxLon = -Double.MAX_VALUE;
		double minLat = Double.MAX_VALUE, maxLat = -Double.MAX_VALUE;
		for (int i = 0; i < lon.length; i++) {
			minLon = Math.min(minLon, lon[i]);
			maxLon = Math.max(maxLon, lon[i]);
			minLat = Math.min(minLat, lat[i]);
			maxLat = Math.max(maxLat, lat[i]);
		}
		return minLon <= right && maxLon >= left && minLat <= top && maxLat >= bottom;
	}
}
