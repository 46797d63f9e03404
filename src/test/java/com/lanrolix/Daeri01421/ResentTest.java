/*
 * Drives the recent-orders screen (ResentActivity) through the launched app and the dispatch
 * server. Orders are placed with order() and given a rider with an AO request, then the list is
 * opened from the main or order screen and its rows, buttons, dialogs and started intents are
 * checked. Each helper clicks or taps and then idles the main looper, so posted work lands before
 * the asserts. cell and icon read the list's child views, so they see only rows laid out on
 * screen. Two tests shift the phone's clock through the default time zone, because whether the
 * list opens for selection or for resending depends on how old each order is.
 */
package com.lanrolix.Daeri01421;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ResentTest extends Phone {

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}

	/**
	 * next() asserts that the click started ResentActivity, then builds the screen from that very
	 * intent.
	 */
	static ResentActivity recent(Activity from, int button) {
		click(from, button);
		return next(from, ResentActivity.class);
	}

	static void tap(ResentActivity r, int position) {
		shadowOf(r.myListView).performItemClick(position);
		idle();
	}

	static TextView cell(ResentActivity r, int row, int id) {
		return (TextView) r.myListView.getChildAt(row).findViewById(id);
	}

	/**
	 * The row's order_img1 background is compared by the drawable resource it was made from; in
	 * these tests order_icon1 marks an order with a rider and order_icon2 a waiting one.
	 */
	static int icon(ResentActivity r, int row) {
		return shadowOf(r.myListView.getChildAt(row).findViewById(R.id.order_img1).getBackground()).getCreatedFromResId();
	}

	/**
	 * Returns the newest AlertDialog, so a click that shows none would return the dialog from an
	 * earlier step.
	 */
	static String message() {
		return shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString();
	}

	@Test
	public void listShowsOrdersWithStatusAndHighlightsTheTappedRow() throws Exception {
		MainActivity main = start("+821018000001");
		fix(37.500622, 127.036456);
		click(main, R.id.main_btn_call);
		OrderActivity o = next(main, OrderActivity.class);
		// With no orders yet the list has nothing to show: it toasts, starts the map screen
		// instead and finishes itself.
		ResentActivity r = recent(o, R.id.order_btn01);
		assertEquals("최근 이용내역이 없어 지도화면을 생성합니다.", ShadowToast.getTextOfLatestToast());
		assertEquals(MapViewActivity.class.getName(), started(r));
		assertTrue(r.isFinishing());

		// Two orders with an AO between: the first gets a rider, the second stays waiting, and the
		// server lists newest first, so row 0 is the waiting one.
		order(StaticObj.dpnum);
		send("AO", "|" + StaticObj.dpnum + "|01421|");
		order(StaticObj.dpnum);
		r = recent(o, R.id.order_btn01);
		assertEquals(2, r.myListView.getChildCount());
		assertEquals("역삼동 823 (역삼동)", cell(r, 0, R.id.order_val1).getText().toString());
		assertEquals("정자동 178 (분당구)", cell(r, 0, R.id.order_val2).getText().toString());
		// 25000 is the fare written into order()'s body, which the server keeps as given.
		assertEquals("25000", cell(r, 0, R.id.order_val3).getText().toString());
		assertEquals(R.drawable.order_icon2, icon(r, 0));
		assertEquals(R.drawable.order_icon1, icon(r, 1));
		// Tapping row 1 colours its fare yellow and leaves the other row white.
		tap(r, 1);
		assertEquals(Color.YELLOW, cell(r, 1, R.id.order_val3).getCurrentTextColor());
		assertEquals(Color.WHITE, cell(r, 0, R.id.order_val3).getCurrentTextColor());
	}

	@Test
	public void anOrderGivesItsStartEndAndFareToTheOrderScreen() throws Exception {
		// at is the offset in hours, within -12..+11, that makes the local hour 1; e.g. at 05 UTC
		// floorMod(8, 24) - 12 = -4 gives 01, and at + 2 runs the app at 03, the same day and over
		// thirty minutes after the order, so the list opens for selection and not for resending.
		TimeZone zone = TimeZone.getDefault();
		// the phone's clock: orders placed at 01:xx, the app run at 03:xx
		int at = Math.floorMod(13 - LocalTime.now(ZoneOffset.UTC).getHour(), 24) - 12;
		try {
			MainActivity main = start("+821019000001");
			TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(at)));
			order(StaticObj.dpnum);
			TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(at + 2)));
			fix(37.503, 127.002);
			click(main, R.id.main_btn_call);
			OrderActivity o = next(main, OrderActivity.class);
			ResentActivity r = recent(o, R.id.order_btn02);
			// Without a selected row, btn01 only shows a message.
			click(r, R.id.resent_btn01);
			assertEquals("설정할 항목을 선택해 주세요.", message());
			tap(r, 0);
			click(r, R.id.resent_btn01);
			assertTrue(r.isFinishing());
			// The order screen is resumed by hand so it shows what the list set.
			o.onResume();
			// The list opened by btn02 sets only the end: the start stays the one from the current
			// fix, and the fare is not the order's 25000.
			assertEquals("정자동 178 (분당구)", text(o, R.id.order_text02));
			assertEquals("28000", text(o, R.id.order_text03));
			assertNotEquals("역삼동 823 (역삼동)", text(o, R.id.order_text01));

			r = recent(o, R.id.order_btn01);
			tap(r, 0);
			// The all button also takes the row's start and its fare.
			click(r, R.id.resent_all_btn);
			assertTrue(r.isFinishing());
			o.onResume();
			assertEquals("역삼동 823 (역삼동)", text(o, R.id.order_text01));
			assertEquals("25000", text(o, R.id.order_text03));
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void resendModeCallsRefreshesAndGoesBack() throws Exception {
		MainActivity main = start("+821020000001");
		order(StaticObj.dpnum);
		// The order was just placed, so the main call button opens the list directly in resend
		// mode.
		ResentActivity r = recent(main, R.id.main_btn_call);
		// In resend mode the all button needs a selected row.
		click(r, R.id.resent_all_btn);
		assertEquals("선택된 리스트가 없습니다!", message());
		tap(r, 0);
		click(r, R.id.resent_all_btn);
		// A waiting order has no rider yet, so the dial goes to 15770000.
		assertEquals(Intent.ACTION_DIAL + " tel:15770000", started(r));
		// Port 1 has no listener, so the refresh below gets no reply.
		serverDown(true);
		click(r, R.id.resent_re); // no reply: the list shown stays, and so do its orders
		serverDown(false);
		click(r, R.id.resent_all_btn);
		assertEquals(Intent.ACTION_DIAL + " tel:15770000", started(r));

		send("AO", "|" + StaticObj.dpnum + "|01421|");
		// After the AO request the refresh shows the rider icon on row 0.
		click(r, R.id.resent_re);
		assertEquals(R.drawable.order_icon1, icon(r, 0));
		// Back starts MainActivity without finishing the list.
		click(r, R.id.resent_prev_btn);
		assertEquals(MainActivity.class.getName(), started(r));
		assertFalse(r.isFinishing());

		r = recent(main, R.id.main_btn_call);
		tap(r, 0);
		click(r, R.id.resent_all_btn);
		// With a rider the all button asks in a dialog: view 1001 dials the rider, view 1000 dials
		// 15770000.
		AlertDialog popup = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("전화걸기", shadowOf(popup).getTitle().toString());
		popup.findViewById(1001).performClick();
		assertEquals(Intent.ACTION_DIAL + " tel:01011110001", started(r));
		popup.findViewById(1000).performClick();
		assertEquals(Intent.ACTION_DIAL + " tel:15770000", started(r));

		// a call request that lists first an order the recent list doesn't show
		String al = send("AL", "|" + StaticObj.dpnum + "|01421|").substring(10);
		// substring(10) dropped the 8-byte header and the "0|" status, leaving the count and the
		// row; time is the row's last field, the four digits before the final '|'.
		String time = al.substring(al.length() - 5, al.length() - 1);
		// Order 999 is put first with the same time, and al.substring(3) drops the count so the
		// real row follows after the ' separator.
		r.setOrderRequest("002|20261216|999|1|반포동|서초동|20000|01099999999|0|199744|444732|" + time + "|'" + al.substring(3));
		click(r, R.id.resent_all_btn);
		ShadowAlertDialog.getLatestDialog().findViewById(1001).performClick();
		// The selected row still dials its own rider, not the 01099999999 of the row put in front.
		assertEquals(Intent.ACTION_DIAL + " tel:01011110001", started(r));
	}

	@Test
	public void anOrderFromBeforeMidnightIsNoLongerResent() throws Exception {
		MainActivity main = start("+821019000002");
		// The order is stamped 23:30 and the app then runs at 00:10, forty minutes later but on a
		// new day, so there is no resending and the order screen and the selection button appear.
		clock(23, 30);
		order(StaticObj.dpnum);
		clock(0, 10);
		fix(37.503, 127.002);
		click(main, R.id.main_btn_call);
		ResentActivity r = recent(next(main, OrderActivity.class), R.id.order_btn01);
		assertFalse(StaticObj.bResent);
		assertEquals(View.VISIBLE, r.findViewById(R.id.resent_btn01).getVisibility());
		// setOrderRequest alone sets bResent; the screen need not be reopened.
		r.setOrderRequest("001" + RulesTest.alRow("0000")); // an order at midnight, 10 minutes ago
		assertTrue(StaticObj.bResent);
	}

	@Test
	public void mapShowsTheRiderOrTellsWhyNot() throws Exception {
		MainActivity main = start("+821021000001");
		order(StaticObj.dpnum);
		ResentActivity r = recent(main, R.id.main_btn_call);
		// With no row tapped the map still opens, centred as asserted.
		click(r, R.id.resent_map_btn);
		MapViewActivity m = next(r, MapViewActivity.class);
		assertEquals(new GeoPoint(37469172, 126884239), ((MapView) m.findViewById(R.id.map)).getMapCenter());

		send("AO", "|" + StaticObj.dpnum + "|01421|");
		// After the AO request and a refresh, the map for the row reports in a dialog that the
		// rider took the order nearby.
		click(r, R.id.resent_re);
		tap(r, 0);
		click(r, R.id.resent_map_btn);
		next(r, MapViewActivity.class);
		assertEquals("기사가 가까운 지역에서 오더를 배차 받았습니다.", message());

		click(r, R.id.resent_prev_btn);
		// Reopened from main, the row's map shows the rider as the last overlay item and centres
		// on it, and its call button offers the same dial dialog.
		r = recent(main, R.id.main_btn_call);
		tap(r, 0);
		click(r, R.id.resent_map_btn);
		m = next(r, MapViewActivity.class);
		OverlayItem rider = m.itemizedOverlay.createItem(m.itemizedOverlay.size() - 1);
		assertEquals("기사위치", rider.getTitle());
		assertEquals(rider.getPoint(), ((MapView) m.findViewById(R.id.map)).getMapCenter());
		m.findViewById(R.id.BtnCall).performClick();
		ShadowAlertDialog.getLatestDialog().findViewById(1001).performClick();
		assertEquals(Intent.ACTION_DIAL + " tel:01011110001", started(m));
	}
}
