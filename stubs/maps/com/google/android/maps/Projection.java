// Stand-in for Google Maps v1 (com.google.android.maps), written for this app's calls; not the real library.
package com.google.android.maps;

import android.graphics.Point;

/**
 * Converts between GeoPoints and view pixels with Web Mercator: the world is 256 << zoom pixels
 * wide and the map centre sits at the view's middle pixel. A view not yet laid out counts as
 * 480x800.
 */
public class Projection {
	private final MapView view;

	Projection(MapView view) {
		this.view = view;
	}

	private boolean sized() {
		return view.getWidth() > 0 && view.getHeight() > 0;
	}

	private int halfWidth() {
		return (sized() ? view.getWidth() : 480) / 2;
	}

	private int halfHeight() {
		return (sized() ? view.getHeight() : 800) / 2;
	}

	private double world() {
		return 256 << view.getZoomLevel();
	}

	private static double worldX(int lonE6, double world) {
		return (lonE6 / 1E6 + 180) / 360 * world;
	}

	private static double worldY(int latE6, double world) {
		double s = Math.sin(Math.toRadians(latE6 / 1E6));
		s = Math.max(-0.9999, Math.min(0.9999, s));
		return (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * world;
	}

	public Point toPixels(GeoPoint in, Point out) {
		if (out == null)
			out = new Point();
		double world = world();
		GeoPoint c = view.getMapCenter();
		out.x = (int) Math.round(worldX(in.getLongitudeE6(), world) - worldX(c.getLongitudeE6(), world)) + halfWidth();
		out.y = (int) Math.round(worldY(in.getLatitudeE6(), world) - worldY(c.getLatitudeE6(), world)) + halfHeight();
		return out;
	}

	public GeoPoint fromPixels(int x, int y) {
		double world = world();
		GeoPoint c = view.getMapCenter();
		double wx = worldX(c.getLongitudeE6(), world) + x - halfWidth();
		double wy = worldY(c.getLatitudeE6(), world) + y - halfHeight();
		double lon = wx / world * 360 - 180;
		double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy / world))));
		return new GeoPoint((int) Math.round(lat * 1E6), (int) Math.round(lon * 1E6));
	}

	/** Pixels covered by the given metres at the equator at the current zoom. */
	public float metersToEquatorPixels(float meters) {
		return (float) (meters / (40075016.686 / world()));
	}
}
