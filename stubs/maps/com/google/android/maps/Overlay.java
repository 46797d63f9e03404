// Stand-in for Google Maps v1 (com.google.android.maps), written for this app's calls; not the real library.
package com.google.android.maps;

import android.graphics.Canvas;

/** Something drawn on top of a MapView that may react to taps. */
public abstract class Overlay {
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	/** Returns true when the tap was handled, which stops the MapView asking other overlays. */
	public boolean onTap(GeoPoint p, MapView mapView) {
		return false;
	}
}
