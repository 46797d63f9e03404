// Stand-in for Google Maps v1 (com.google.android.maps), written for this app's calls; not the real library.
package com.google.android.maps;

import java.util.ArrayList;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * An overlay of marked points. Subclasses hand out items through size() and createItem(int);
 * the overlay only sees them after populate(). Each marker is drawn with its own bounds, taken
 * relative to the item's pixel point.
 */
public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private final Drawable defaultMarker;
	private final ArrayList<Item> items = new ArrayList<Item>();

	protected ItemizedOverlay(Drawable defaultMarker) {
		this.defaultMarker = defaultMarker;
	}

	/** Sets the bounds so the drawable's bottom-centre is at (0,0), and returns it. */
	public static Drawable boundCenterBottom(Drawable d) {
		int w = d.getIntrinsicWidth();
		int h = d.getIntrinsicHeight();
		d.setBounds(-w / 2, -h, w - w / 2, 0);
		return d;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	/** Reads the items again from size() and createItem(int); null items are left out. */
	protected final void populate() {
		items.clear();
		int n = size();
		for (int i = 0; i < n; i++) {
			Item item = createItem(i);
			if (item != null)
				items.add(item);
		}
	}

	private Drawable markerOf(Item item) {
		Drawable d = item.getMarker(0);
		return d != null ? d : defaultMarker;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		Point pt = new Point();
		for (int i = 0; i < items.size(); i++) {
			Item item = items.get(i);
			Drawable d = markerOf(item);
			if (d == null)
				continue;
			mapView.getProjection().toPixels(item.getPoint(), pt);
			canvas.save();
			canvas.translate(pt.x, pt.y);
			d.draw(canvas);
			canvas.restore();
		}
	}

	/**
	 * If the tap falls inside a marker's bounds (Rect.contains), calls onTap(index) for the topmost such
	 * item and returns true, whatever onTap(index) returned. Otherwise returns false.
	 */
	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {
		Projection projection = mapView.getProjection();
		Point tap = projection.toPixels(p, null);
		Point pt = new Point();
		for (int i = items.size() - 1; i >= 0; i--) {
			Item item = items.get(i);
			Drawable d = markerOf(item);
			if (d == null)
				continue;
			projection.toPixels(item.getPoint(), pt);
			Rect b = d.getBounds();
			int x = tap.x - pt.x;
			int y = tap.y - pt.y;
			if (b.contains(x, y)) {
				onTap(i);
				return true;
			}
		}
		return false;
	}

	/** Called when item index is tapped. */
	protected boolean onTap(int index) {
		return false;
	}
}
