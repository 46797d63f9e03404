// Stand-in for Google Maps v1 (com.google.android.maps), written for this app's calls; not the real library.
package com.google.android.maps;

/** Moves and zooms one MapView. */
public class MapController {
	private final MapView view;

	MapController(MapView view) {
		this.view = view;
	}

	/** Zoom levels run from 1 to 19; other values are clamped. */
	public void setZoom(int zoomLevel) {
		view.zoom = Math.max(1, Math.min(view.getMaxZoomLevel(), zoomLevel));
		view.invalidate();
	}

	/** Centres the map on the point at once; there is no animation. */
	public void animateTo(GeoPoint point) {
		if (point == null)
			throw new NullPointerException("point");
		view.center = point;
		view.invalidate();
	}
}
