package com.velvorix.rdf_psf_lite.util;

import com.velvorix.rdf_psf_lite.map_object.MapDisplayObject;

/**
 * Stand-in for the map viewer's coordinate helpers.
 */
public class CoordinateUtils {

	/**
	 * The point at the given percent of the link's length from its reference node, measured along
	 * its points, with longitudes shortened by the cosine of the latitude. Returns { lon, lat }.
	 */
	public static double[] percentFromRefToXY(MapDisplayObject link, int percent) {
		double lonFactor = Math.cos(Math.toRadians(link.lat[0]));
		double length = 0;
		for (int i = 1; i < link.lon.length; i++)
			length += segmentLength(link, i, lonFactor);
		double wanted = length * percent / 100;
		for (int i = 1; i < link.lon.length; i++) {
			double segment = segmentLength(link, i, lonFactor);
			if (segment > 0 && wanted <= segment) {
				double f = wanted / segment;
				return new double[] { link.lon[i - 1] + f * (link.lon[i] - link.lon[i - 1]),
						link.lat[i - 1] + f * (link.lat[i] - link.lat[i - 1]) };
			}
			wanted -= segment;
		}
		int last = link.lon.length - 1;
		return new double[] { link.lon[last], link.lat[last] };
	}

	private static double segmentLength(MapDisplayObject link, int i, double lonFactor) {
		return Math.hypot((link.lon[i] - link.lon[i - 1]) * lonFactor, link.lat[i] - link.lat[i - 1]);
	}
}
