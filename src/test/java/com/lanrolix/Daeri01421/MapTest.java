/*
 * Tests MapViewActivity: markers for the fix, the start, the end and the riders; range circles
 * around the centre; taps that add a point and open a popup whose buttons set the start or end;
 * place search; the current-position button; and the bottom buttons. draw renders the map onto an
 * off-screen 480x800 canvas and records only circles and the two range bitmaps. tap converts a
 * GeoPoint to pixels through the map's projection, so tests do not depend on zoom. orderScreen and
 * map are shared with DongSearchTest.
 */
package com.lanrolix.Daeri01421;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.Projection;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

public class MapTest extends Phone {

	/**
	 * Points in integer microdegrees: 37512500 is 37.5125 degrees.
	 */
	static final GeoPoint SAMSEONG = new GeoPoint(37512500, 127059000), NONHYEON = new GeoPoint(37511000, 127028000);

	/** The order screen with its start at 역삼동 from a fix. */
	static OrderActivity orderScreen(String sim) throws Exception {
		MainActivity main = start(sim);
		fix(37.500622, 127.036456);
		main.findViewById(R.id.main_btn_call).performClick();
		idle();
		return next(main, OrderActivity.class);
	}

	/** The map opened from the order screen's start (order_text01) or end (order_text02) field. */
	static MapViewActivity map(OrderActivity o, int field) {
		o.findViewById(field).performClick();
		return next(o, MapViewActivity.class);
	}

	private static List<String> draw(MapViewActivity m) {
		List<String> drawn = new ArrayList<String>();
		// The overriding Canvas records its calls as text. drawCircle and the four-argument
		// drawBitmap are captured, and every other drawing call goes through unchanged.
		m.map.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawCircle(float x, float y, float r, Paint p) {
				drawn.add(x + "," + y + "," + r);
			}

			@Override
			public void drawBitmap(Bitmap b, float x, float y, Paint p) {
				// Bitmaps are matched by identity against the activity's m100 and m300, and any
				// other bitmap is recorded as "?".
				drawn.add((b == m.m100 ? "m100," : b == m.m300 ? "m300," : "?,") + x + "," + y);
			}
		});
		return drawn;
	}

	/** A tap dy pixels below the point (markers stand above their point). */
	private static void tap(MapViewActivity m, GeoPoint p, int dy) {
		// The projection gives the point's current screen position. dy then moves the touch down
		// from it.
		Point px = m.map.getProjection().toPixels(p, null);
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP })
			m.map.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, px.x, px.y + dy, 0));
		idle();
	}

	/**
	 * Draws the map, then looks up the button id on the map's last child.
	 */
	private static View popup(MapViewActivity m, int button) {
		draw(m);
		return m.map.getChildAt(m.map.getChildCount() - 1).findViewById(button);
	}

	@Test
	public void markersForThePointsAndRidersCentredOnTheEndWithCircles() throws Exception {
		OrderActivity o = orderScreen("+821022000022");
		StaticObj.startGeoPoint = SAMSEONG;
		StaticObj.endGeoPoint = NONHYEON;
		// Opening the map from the end field centres it on the end.
		MapViewActivity m = map(o, R.id.order_text02);
		assertEquals(NONHYEON, m.map.getMapCenter());
		// There are five items: fix, start, end, and two riders at indexes 3 and 4.
		assertEquals(5, m.itemizedOverlay.size());
		GeoPoint[] points = { StaticObj.useGeoPoint, SAMSEONG, NONHYEON };
		for (int i = 0; i < 3; i++)
			assertEquals(points[i], m.itemizedOverlay.createItem(i).getPoint());
		assertEquals(R.drawable.man, shadowOf(m.itemizedOverlay.createItem(3).getMarker(0)).getCreatedFromResId());
		assertEquals(R.drawable.women, shadowOf(m.itemizedOverlay.createItem(4).getMarker(0)).getCreatedFromResId());
		Projection p = m.map.getProjection();
		Point c = p.toPixels(NONHYEON, null);
		// Circles of 100 m and 300 m are drawn around the end's pixel. Each range bitmap sits at
		// the top edge of its circle, at y = c.y - r.
		float r100 = p.metersToEquatorPixels(100), r300 = p.metersToEquatorPixels(300);
		assertTrue(draw(m).containsAll(List.of((float) c.x + "," + (float) c.y + "," + r100,
				(float) c.x + "," + (float) c.y + "," + r300, "m100," + (float) c.x + "," + (c.y - r100),
				"m300," + (float) c.x + "," + (c.y - r300))));
		tap(m, new GeoPoint(37510500, 127028000), 0); // empty map below 논현동: one new point
		assertEquals(6, m.itemizedOverlay.size());
	}

	@Test
	public void tapsSetTheStartAndEndFromPopupsAndSelectMarkers() throws Exception {
		MapViewActivity m = map(orderScreen("+821022000023"), R.id.order_text01);
		// Opening the map from the start field centres it on the current fix.
		assertEquals(StaticObj.useGeoPoint, m.map.getMapCenter());
		int n = m.itemizedOverlay.size();
		tap(m, SAMSEONG, 0);
		assertEquals(n + 1, m.itemizedOverlay.size());
		// The new point's title is its address with a trailing space.
		assertEquals("삼성동 159 ", m.itemizedOverlay.sCurOver.getTitle());
		// Popup button 100 sets the start and 200 sets the end. The stored name is formed as
		// "address (area)".
		popup(m, 100).performClick();
		idle();
		assertEquals("삼성동 159 (삼성동)", StaticObj.sStartName);
		assertEquals("116800105", StaticObj.sStartCode);
		tap(m, NONHYEON, 0);
		popup(m, 200).performClick();
		idle();
		assertEquals("논현동 200 (논현동)", StaticObj.sEndName);
		assertEquals("116800108", StaticObj.sEndCode);
		// With both ends set, the fare for the route is filled in.
		assertEquals("13000", StaticObj.sCash);
		// A tap 10 px above the fix hits its marker, which stands above the point. No third point
		// is added, and item 0 becomes the selected one.
		tap(m, StaticObj.useGeoPoint, -10);
		assertEquals(n + 2, m.itemizedOverlay.size());
		assertSame(m.itemizedOverlay.createItem(0), m.itemizedOverlay.sCurOver);
	}

	@Test
	public void placeSearchMovesToTheFoundPlaceAndRejectsEmptyText() throws Exception {
		MapViewActivity m = map(orderScreen("+821022000024"), R.id.order_text01);
		m.findViewById(R.id.MapBtnSearchView).performClick();
		// The search button reveals the search panel. Searching with empty text only shows an
		// alert.
		assertEquals(View.VISIBLE, m.findViewById(R.id.tblSearch).getVisibility());
		m.findViewById(R.id.MapBtnSearch).performClick();
		assertEquals("검색어를 입력해 주세요", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		int n = m.itemizedOverlay.size();
		((EditText) m.findViewById(R.id.placename)).setText("강남역");
		m.findViewById(R.id.MapBtnSearch).performClick();
		// A found place centres the map on it and adds one item, titled area then place with a
		// trailing space.
		assertEquals(new GeoPoint((int) (37.497952 * 1E6), (int) (127.027619 * 1E6)), m.map.getMapCenter());
		assertEquals("역삼동 강남역 ", m.itemizedOverlay.createItem(n).getTitle());
		((EditText) m.findViewById(R.id.placename)).setText("없는역");
		m.findViewById(R.id.MapBtnSearch).performClick();
		// A search with no result keeps the centre and adds no item.
		assertEquals("검색 결과가 없습니다", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals(new GeoPoint((int) (37.497952 * 1E6), (int) (127.027619 * 1E6)), m.map.getMapCenter());
		assertEquals(n + 1, m.itemizedOverlay.size());
	}

	@Test
	public void currentPositionButtonWaitsForAPosition() throws Exception {
		MainActivity main = start("+821022000028");
		main.findViewById(R.id.main_btn_call).performClick();
		idle();
		MapViewActivity m = map(next(main, OrderActivity.class), R.id.order_text01);
		GeoPoint centre = m.map.getMapCenter();
		// With no fix yet, the current-position button leaves the centre where it was.
		m.findViewById(R.id.BtnCurrent).performClick();
		assertEquals(centre, m.map.getMapCenter());
		fix(37.500622, 127.036456); // ends the order screen's wait for a fix
	}

	@Test
	public void buttonsCloseSaveCentreCallDongSearchAndHelp() throws Exception {
		OrderActivity o = orderScreen("+821022000025");
		MapViewActivity m = map(o, R.id.order_text01);
		tap(m, SAMSEONG, 0);
		m.findViewById(R.id.BtnCurrent).performClick();
		// After a fix, the same button centres the map on useGeoPoint.
		assertEquals(StaticObj.useGeoPoint, m.map.getMapCenter());
		m.findViewById(R.id.BtnCall).performClick();
		assertEquals(Intent.ACTION_DIAL + " tel:15770000", started(m));
		m.findViewById(R.id.MapBtnSearchDong).performClick();
		next(m, DongSearchActivity.class);
		RoboMenu menu = new RoboMenu(m);
		m.onCreateOptionsMenu(menu);
		m.onOptionsItemSelected(menu.findItem(R.id.option_help));
		next(m, HelpActivity.class);
		m.findViewById(R.id.MapBtnClose).performClick();
		assertTrue(m.isFinishing());
		// The map is reopened, because the close button finished the first one.
		m = map(o, R.id.order_text01);
		ResentActivity r = Robolectric.buildActivity(ResentActivity.class).create().get();
		// Save finishes both the map and the recent-orders screen.
		m.findViewById(R.id.BtnSave).performClick();
		assertTrue(m.isFinishing() && r.isFinishing());
	}
}
