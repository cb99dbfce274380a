package com.velvorix.rdf_psf_lite.renderer;

import com.velvorix.rdf_psf_lite.util.WgsRectangle;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.ImageObserver;

/**
 * Stand-in for the map viewer's render context: the map view, its scale, and drawing onto it.
 */
public class MDContext {

	static final int SIGN_SIZE = 32;
	static final double METERS_PER_DEGREE_LAT = 111320;

	private final Graphics2D g;
	private final WgsRectangle view;
	private final int width;
	private final int height;
	private final ImageObserver observer;

	public MDContext(Graphics2D g, WgsRectangle view, int width, int height, ImageObserver observer) {
		this.g = g;
		this.view = view;
		this.width = width;
		this.height = height;
		this.observer = observer;
	}

	public WgsRectangle getCurrentMapViewRect() {
		return view;
	}

	public double getScaleYMeterPerPixel() {
		return (view.top - view.bottom) * METERS_PER_DEGREE_LAT / height;
	}

	int toX(double lon) {
		return (int) Math.round((lon - view.left) / (view.right - view.left) * width);
	}

	int toY(double lat) {
		return (int) Math.round((view.top - lat) / (view.top - view.bottom) * height);
	}

	/**
	 * Draws the image at the map point: centred for side 0, right of it for 1, left of it for -1.
	 */
	public void renderSign(double x, double y, int side, Image image) {
		int left = toX(x) - SIGN_SIZE / 2 + side * SIGN_SIZE / 2;
		g.drawImage(image, left, toY(y) - SIGN_SIZE / 2, SIGN_SIZE, SIGN_SIZE, observer);
	}
}
