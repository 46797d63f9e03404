/*
 * Tests MainActivity as launched through Phone.start with a SIM number. They cover the company
 * info from the server, the scaled logo and its link, the update offer, the dialogs for a missing
 * number or network, the exit path, the call, phone and help buttons, order notifications and the
 * screen on/off receiver. Dialogs are found by title among every dialog shown, since several can
 * be open at once. started(...) is compared either with an action followed by a data string or
 * with a class name.
 */
package com.lanrolix.Daeri01421;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

public class MainScreenTest extends Phone {

	@Test
	public void startUpShowsTheCompanyFromTheServer() throws Exception {
		// The company code must be set before start, because start-up asks the server for that
		// company's name and number.
		StaticObj.sCompanyCode = "01420";
		MainActivity main = start("+821012345678");
		// The international number is stored in national form: +821012345678 becomes 01012345678.
		assertEquals("01012345678", StaticObj.dpnum);
		assertEquals("예시콜대리", text(main, R.id.MainInfoView));
		assertEquals("1588-0000", text(main, R.id.MainInfoView02));
	}

	/**
	 * Finds the first shown AlertDialog whose title matches. If none matches it throws
	 * AssertionError, so the failure names the missing title.
	 */
	private static AlertDialog dialog(String title) {
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof AlertDialog && title.equals(String.valueOf(shadowOf((AlertDialog) d).getTitle())))
				return (AlertDialog) d;
		throw new AssertionError("no dialog " + title);
	}

	private static String message(String title) {
		return shadowOf(dialog(title)).getMessage().toString();
	}

	@Test
	public void companyLogoIsShownScaledAndOpensTheLink() throws Exception {
		MainActivity main = start("+821020010002");
		ImageView logo = main.findViewById(R.id.LogoImage);
		// The logo bitmap is checked at its scaled size of 300 by 120.
		assertEquals(300, ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth());
		assertEquals(120, ((BitmapDrawable) logo.getDrawable()).getBitmap().getHeight());
		logo.performClick();
		assertEquals(Intent.ACTION_VIEW + " http://logo.example/home", started(main));
	}

	@Test
	public void newerServerVersionOffersTheMarket() throws Exception {
		// The server reports a newer version here. The finally block clears it again, so later
		// tests see the default.
		stubs.DispatchServer.setVersion("1015");
		try {
			MainActivity main = start("+821020010003");
			dialog("업데이트정보").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			idle();
			assertEquals(Intent.ACTION_VIEW + " http://market.android.com/details?id=com.lanrolix.Daeri01421", started(main));
		} finally {
			stubs.DispatchServer.setVersion(null);
		}
	}

	@Test
	public void noPhoneNumberAndNoNetworkShowTheirDialogs() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Both networks are reported disconnected and start gets no number. The two dialogs then
		// appear together, each found by its own title.
		for (int type : new int[] { ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI })
			shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
		start(null);
		assertEquals("전화번호를 확인할 수 없습니다. USIM 카드 확인후 재시도 바랍니다.", message("알림"));
		assertTrue(message("네트워크 사용 불가능").startsWith("네트워크 사용이 불가능하여"));
	}

	@Test
	public void wifiOnlyPhoneStartsUp() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// A device with no mobile network info and connected Wi-Fi must still reach the server.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		StaticObj.sCompanyCode = "01420";
		MainActivity main = start("+821020010010");
		assertEquals("예시콜대리", text(main, R.id.MainInfoView));
	}

	@Test
	public void serverMessageOkExitsTheApp() throws Exception {
		// An unknown company code gets a server message dialog and not company info.
		StaticObj.sCompanyCode = "99999";
		MainActivity main = start("+821020010004");
		assertEquals("등록되지 않은 회사 코드입니다.", message("알림"));
		Thread[] killer = new Thread[1];
		Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
		// The handler records any thread that ends with an uncaught exception, in place of the
		// default handling. The test expects that thread to be the one named Process Killer. The
		// old handler is put back in finally.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> killer[0] = t);
		try {
			dialog("알림").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			await(() -> killer[0] != null);
			// The join caps the wait at 5 s before the test checks that the thread has ended.
			killer[0].join(5000);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(old);
		}
		assertTrue(main.isFinishing());
		assertEquals("Process Killer", killer[0].getName());
		assertFalse(killer[0].isAlive());
	}

	@Test
	public void callButtonOpensTheOrderOrTheRecentOrders() throws Exception {
		MainActivity main = start("+821020010005");
		main.findViewById(R.id.main_btn_call).performClick();
		// A loading dialog is shown as soon as the button is pressed, before idling.
		assertEquals("  데이타 불러 오는중...", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dlgText)).getText().toString());
		idle();
		assertEquals(OrderActivity.class.getName(), started(main));
		// Once an order exists, the same button shows a toast, opens the recent screen and sets
		// bResent.
		order(StaticObj.dpnum);
		main.findViewById(R.id.main_btn_call).performClick();
		idle();
		assertEquals("이미등록된 콜이 있으므로 추가 등록을 원하시면 전화걸기를 이용해주세요.", ShadowToast.getTextOfLatestToast());
		assertEquals(ResentActivity.class.getName(), started(main));
		assertTrue(StaticObj.bResent);
	}

	@Test
	public void phoneButtonDialsTheCompany() throws Exception {
		MainActivity main = start("+821020010006");
		main.findViewById(R.id.main_btn_phone).performClick();
		assertEquals(Intent.ACTION_DIAL + " tel:15770000", started(main));
	}

	@Test
	public void optionsMenuOpensHelp() throws Exception {
		MainActivity main = start("+821020010007");
		RoboMenu menu = new RoboMenu(main);
		main.onCreateOptionsMenu(menu);
		main.onOptionsItemSelected(menu.findItem(R.id.option_help));
		assertEquals(HelpActivity.class.getName(), started(main));
	}

	@Test
	public void dispatchedOrderIsNotifiedUntilTheMainScreenResumes() throws Exception {
		MainActivity main = start("+821020010008");
		order(StaticObj.dpnum);
		StaticObj.bOrderMsg = true;
		// Polling starts only when bOrderMsg is set before OrderStatus is called.
		StaticObj.OrderStatus();
		ShadowNotificationManager nm = shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE));
		await(() -> nm.getNotification(4097) != null); // the first poll is 10 s away
		await(() -> nm.getNotification(4097) != null);
		Notification n = nm.getNotification(4097);
		assertEquals("배차받은 오더가 있습니다.", ShadowToast.getTextOfLatestToast());
		// The notification title is the start and end names joined by "->". Its intent leads back
		// to MainActivity.
		assertEquals("역삼동 823 (역삼동)->정자동 178 (분당구)", shadowOf(n).getContentTitle().toString());
		assertEquals(MainActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		// Resuming the main screen clears notification 4097.
		Phone.main.pause().resume();
		assertNull(nm.getNotification(4097));
	}

	@Test
	public void screenReceiverKeepsScreenOn() throws Exception {
		MainActivity main = start("+821020010009");
		// The screen-off and screen-on broadcasts toggle bScreenOn, and each one is checked after
		// idling.
		main.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle();
		assertFalse(StaticObj.bScreenOn);
		main.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		idle();
		assertTrue(StaticObj.bScreenOn);
	}
}
