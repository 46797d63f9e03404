// Stand-in for Google Maps v1 (com.google.android.maps), written for this app's calls; not the real library.
package com.google.android.maps;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * A plain map view: a solid background with the overlays drawn on it in list order, and child
 * views laid at the top-left corner. It loads no tiles. A tap asks the overlays from the last
 * added to the first until one returns true.
 */
public class MapView extends ViewGroup {
	private static final int BACKGROUND = 0xFFE4EBDD;

	GeoPoint center = new GeoPoint(37566500, 126978000);
	int zoom = 15;

	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private final Projection projection = new Projection(this);
	private final int touchSlop;
	private boolean pressed;
	private float downX;
	private float downY;

	public MapView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setWillNotDraw(false);
	}

	/** There is only one plain look, so this does nothing. */
	public void setSatellite(boolean on) {
	}

	/** There are no zoom buttons, so this does nothing. */
	public void setBuiltInZoomControls(boolean on) {
	}

	public MapController getController() {
		return controller;
	}

	public int getMaxZoomLevel() {
		return 19;
	}

	public int getZoomLevel() {
		return zoom;
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	public Projection getProjection() {
		return projection;
	}

	/** The live list the view draws and taps; callers add to it directly. */
	public List<Overlay> getOverlays() {
		return overlays;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		canvas.drawColor(BACKGROUND);
		for (int i = 0; i < overlays.size(); i++)
			overlays.get(i).draw(canvas, this, false);
		super.dispatchDraw(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			pressed = true;
			downX = event.getX();
			downY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			float dx = event.getX() - downX;
			float dy = event.getY() - downY;
			if (pressed && dx * dx + dy * dy < touchSlop * touchSlop)
				tap(projection.fromPixels((int) event.getX(), (int) event.getY()));
			pressed = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			pressed = false;
			break;
		}
		return true;
	}

	private void tap(GeoPoint p) {
		for (int i = overlays.size() - 1; i >= 0; i--) {
			if (overlays.get(i).onTap(p, this))
				return;
		}
	}
}
