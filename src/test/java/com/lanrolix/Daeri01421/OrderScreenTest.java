/*
 * Tests OrderActivity: the start filled from a GPS fix or from a timeout default, the fare popup
 * and its minimum, the fare lookup once an end is set, the extra-option radios, registering a
 * call, and the buttons, keys and menu that lead away from the screen. open drives the main call
 * button with or without a fix, and orders the main screen's lifecycle as a device would. end sets
 * the end by calling getAreaCode directly with a TM-converted coordinate.
 */
package com.lanrolix.Daeri01421;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.SeekBar;

import com.google.android.maps.GeoPoint;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class OrderScreenTest extends Phone {

	/**
	 * The start name shown for the fix 37.500622, 127.036456.
	 */
	static final String START = "역삼동 823 (역삼동)";

	static OrderActivity open(String sim, boolean fixed) throws Exception {
		MainActivity home = start(sim);
		if (fixed)
			fix(37.500622, 127.036456);
		home.findViewById(R.id.main_btn_call).performClick();
		idle();
		// as on a phone: the main screen pauses before the order screen starts and stops after it
		main.pause();
		OrderActivity order = next(home, OrderActivity.class);
		main.stop();
		return order;
	}

	static int image(OrderActivity order, int id) {
		return shadowOf(order.findViewById(id).getBackground()).getCreatedFromResId();
	}

	/** The end 정자동 178 through LS, as the map's end button asks for it. */
	static void end(OrderActivity order) {
		// Latitude and longitude go through LLToTM first, because getAreaCode takes TM coordinates
		// together with the "LS" kind and the address text.
		order.getAreaCode("LS", new Util().LLToTM(37.367, 127.108), "경기도 성남시 분당구 정자동 178 ");
		idle();
	}

	@Test
	public void startFromTheServicesFix() throws Exception {
		OrderActivity order = open("+821011000011", true);
		assertEquals(START, text(order, R.id.order_text01));
		assertEquals("116800101", StaticObj.sStartCode);
		// The same fix stored as TM coordinates 202967 and 444579.
		assertEquals(202967, StaticObj.nStartTmX);
		assertEquals(444579, StaticObj.nStartTmY);
	}

	@Test
	public void aStartWithAShortAddressTakesTheAreaName() throws Exception {
		MainActivity home = start("+821011000019");
		fix(37.5446, 127.4875); // the geocoder has only four words here
		home.findViewById(R.id.main_btn_call).performClick();
		idle();
		main.pause();
		OrderActivity order = next(home, OrderActivity.class);
		// A short address leaves only the area name in parentheses.
		assertEquals("(양평읍)", text(order, R.id.order_text01));
		assertEquals("418300250", StaticObj.sStartCode);
	}

	@Test
	public void noFixWaitsForALateOne() throws Exception {
		OrderActivity order = open("+821011000012", false);
		Dialog progress = ShadowDialog.getLatestDialog();
		// Without a fix, a progress dialog is shown and the start field stays empty until a fix
		// arrives.
		assertEquals("현재 위치를 찾고 있습니다.", shadowOf(progress).getTitle());
		assertEquals("", text(order, R.id.order_text01));
		fix(37.500622, 127.036456);
		assertEquals(START, text(order, R.id.order_text01));
		assertEquals("116800101", StaticObj.sStartCode);
		assertFalse(progress.isShowing());
	}

	@Test
	public void noFixTimesOutToTheDefaultPoint() throws Exception {
		// A wait time of 1 makes the fix timeout fire quickly. The start then falls back to
		// 37.469172, 126.884239.
		StaticObj.nGpsGetTime = 1;
		open("+821011000013", false);
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("GPS 신호가 약하여 현재 위치를 가져오지 못했습니다. 지도화면에서 출발지를 검색해 주세요.", ShadowToast.getTextOfLatestToast());
		assertEquals(new GeoPoint(37469172, 126884239), StaticObj.useGeoPoint);
	}

	@Test
	public void farePopupSteps5000AndKeeps10000AtLeast() throws Exception {
		OrderActivity order = open("+821011000014", true);
		order.findViewById(R.id.order_btn03).performClick();
		AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("요금을 설정합니다.", shadowOf(popup).getTitle());
		EditText edit = popup.findViewById(R.id.popup_edit);
		SeekBar seek = popup.findViewById(R.id.popup_seek);
		// Each seek step is worth 5000: step 4 gives 20000. Setting step 1 is raised to step 2, so
		// the amount never drops under 10000.
		seek.setProgress(4);
		assertEquals("20000", edit.getText().toString());
		seek.setProgress(1);
		assertEquals(2, seek.getProgress());
		assertEquals("10000", edit.getText().toString());
		// Typed text overrides the seek bar. An empty amount falls back to 10000, and 9000 shows
		// the minimum alert and keeps the previous 10000.
		edit.setText("35000");
		popup.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("35000", text(order, R.id.order_text03));
		typeFare(order, "");
		assertEquals("10000", text(order, R.id.order_text03));
		typeFare(order, "9000");
		assertEquals("최저 금액은 1만원입니다.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals("10000", text(order, R.id.order_text03));
	}

	/** Opens the fare popup, types the amount and presses OK. */
	static void typeFare(OrderActivity order, String amount) {
		order.findViewById(R.id.order_btn03).performClick();
		AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) popup.findViewById(R.id.popup_edit)).setText(amount);
		popup.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void fareLookupShowsOnResume() throws Exception {
		OrderActivity order = open("+821011000015", true);
		end(order);
		// Pausing and resuming through Instrumentation shows the fare looked up for the end, here
		// 26000.
		new Instrumentation().callActivityOnPause(order);
		new Instrumentation().callActivityOnResume(order);
		assertEquals("26000", text(order, R.id.order_text03));
	}

	@Test
	public void extraOptionRadiosSwitch() throws Exception {
		OrderActivity order = open("+821011000016", true);
		// chk01 and chk02 act as one radio pair: the first sets bDisAdd and the second clears it,
		// and their backgrounds swap.
		order.findViewById(R.id.order_chk01).performClick();
		assertTrue(StaticObj.bDisAdd);
		assertEquals(R.drawable.order_radio_over, image(order, R.id.order_chk01));
		assertEquals(R.drawable.order_radio, image(order, R.id.order_chk02));
		order.findViewById(R.id.order_chk02).performClick();
		assertFalse(StaticObj.bDisAdd);
		assertEquals(R.drawable.order_radio, image(order, R.id.order_chk01));
		assertEquals(R.drawable.order_radio_over, image(order, R.id.order_chk02));
	}

	@Test
	public void registerTheCall() throws Exception {
		OrderActivity order = open("+821011000017", true);
		order.findViewById(R.id.order_add_btn).performClick();
		// Confirming with no end yet shows an alert and does not register anything.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("출발지와 도착지를 모두 지정해 주세요.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		order.findViewById(R.id.order_text02).performClick();
		// The map is opened for the end field so the test can see it finish. The end itself is set
		// directly.
		MapViewActivity map = next(order, MapViewActivity.class);
		end(order);
		order.findViewById(R.id.order_add_btn).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("콜을 등록합니다.", shadowOf(confirm).getTitle());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("등록이 완료되었습니다. 기사님을 찾는 중입니다.", ShadowToast.getTextOfLatestToast());
		// Registering opens the recent screen and finishes the order screen and the map. It also
		// sets bOrderMsg and dtm.
		assertEquals(ResentActivity.class.getName(), started(order));
		assertTrue(order.isFinishing());
		assertTrue(map.isFinishing());
		assertTrue(StaticObj.bOrderMsg);
		assertNotNull(StaticObj.dtm);
	}

	@Test
	public void startAndEndFromElsewhereKeysAndMenu() throws Exception {
		OrderActivity order = open("+821011000018", true);
		// The two buttons both open the recent screen, with bResentStart true for the start and
		// false for the end. The text fields open the map with nGeoView set to 1 or 2.
		order.findViewById(R.id.order_btn01).performClick();
		assertTrue(StaticObj.bResentStart);
		assertEquals(ResentActivity.class.getName(), started(order));
		order.findViewById(R.id.order_btn02).performClick();
		assertFalse(StaticObj.bResentStart);
		assertEquals(ResentActivity.class.getName(), started(order));
		order.findViewById(R.id.order_text01).performClick();
		assertEquals(1, StaticObj.nGeoView);
		assertEquals(MapViewActivity.class.getName(), started(order));
		order.findViewById(R.id.order_text02).performClick();
		assertEquals(2, StaticObj.nGeoView);
		assertEquals(MapViewActivity.class.getName(), started(order));
		order.findViewById(R.id.order_call_btn).performClick();
		assertEquals(Intent.ACTION_DIAL + " tel:15770000", started(order));
		// The menu key is consumed. The back key is consumed and also finishes the screen.
		assertTrue(order.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
		RoboMenu menu = new RoboMenu(order);
		order.onCreateOptionsMenu(menu);
		order.onOptionsItemSelected(menu.findItem(R.id.option_help));
		assertEquals(HelpActivity.class.getName(), started(order));
		assertTrue(order.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(order.isFinishing());
	}
}
