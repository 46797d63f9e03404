/*
 * Checks the app's rules one by one, mostly without screens: request framing, where each server
 * reply goes, the limit on dispatch polls, Util's string, number and TM helpers, a failed read,
 * the thirty-minute resend rule and where the area search starts. reply() feeds bytes straight
 * into StaticObj.netResult, and the got list collects what each screen's Handler receives, so
 * routing is checked by order and content. The resend and area tests use the launched app and the
 * dispatch server from Phone, and alRow builds list rows in the server's AL layout.
 */
package com.lanrolix.Daeri01421;

import static org.junit.Assert.*;
import static org.junit.Assume.assumeTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.GridView;

import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class RulesTest extends Phone {

	/**
	 * Filled on the main looper by the recorder handlers as "name what obj"; each test instance
	 * has its own list.
	 */
	final List<String> got = new ArrayList<String>();

	@Test
	public void requestLengthFieldCountsTheWholeMessageInEucKrBytes() throws Exception {
		// The length counts the 8-byte header plus the body in EUC-KR, two bytes per Hangul
		// syllable: 15 ASCII bytes, 4 for 서울, 6 each for 강남구 and 역삼동 and three more '|' make 34,
		// and adding 8 gives 42.
		String sent = StaticObj.MakeSendMessage("SS", "|202980|444455|서울|강남구|역삼동|");
		assertEquals("10SS0042", sent.substring(0, 8));
		assertEquals(sent.getBytes("EUC-KR").length, Integer.parseInt(sent.substring(4, 8)));
		char[] body = new char[995];
		Arrays.fill(body, 'a');
		// 995 bytes plus the 8-byte header fill the four digits exactly: 1003.
		assertEquals("10OD1003", StaticObj.MakeSendMessage("OD", new String(body)).substring(0, 8));
		assertEquals("10US0009", StaticObj.MakeSendMessage("US", "|").substring(0, 8));
	}

	@Test
	public void repliesGoToTheAskingScreenByStatus() throws Exception {
		// Each screen gets a recorder, so every routed reply shows up as one entry in got.
		StaticObj.mainAct = new MainActivity();
		StaticObj.mainAct.handler = recorder("main");
		StaticObj.orderAct = new OrderActivity();
		StaticObj.orderAct.handler = recorder("order");
		StaticObj.resentAct = new ResentActivity();
		StaticObj.resentAct.handler = recorder("resent");
		StaticObj.mapViewAct = new MapViewActivity();
		StaticObj.mapViewAct.handler = recorder("map");
		StaticObj.dongAct = new DongSearchActivity();
		StaticObj.dongAct.handler = recorder("dong");
		// The first 8 bytes are "10", the command and a 4-digit length; the status character
		// follows.
		reply("10IT00411|등록되지 않은 회사 코드입니다.|");
		reply("10IT00174|점검중|");
		reply("10IT00990|http://logo.example/01421.png|예시|1577-0000|15770000|http://logo.example/home|1|");
		// An AO reply with status 2 leaves no entry.
		reply("10AO00102|x|");
		// With nAl set to 1 the AL list goes to the recent screen.
		StaticObj.nAl = 1;
		reply("10AL00130|000");
		// The same area reply goes to the map while bMapArea is set, and as LS with bMapArea
		// cleared it goes to the order screen.
		StaticObj.bMapArea = true;
		reply("10SS00270|116800101|역삼동|");
		StaticObj.bMapArea = false;
		reply("10LS00270|116800101|역삼동|");
		reply("10PR00160|27000|");
		reply("10AB00103|");
		reply("10DP00100|");
		// Status 0 replies pass on the data after "0|" with what 44, 55, 66 or 77; the IT errors
		// carry their message with what 1 or 2, AB's status 3 reaches the area screen as what 3,
		// and DP's empty list reaches the map as what 0.
		assertEquals(Arrays.asList("main 1 등록되지 않은 회사 코드입니다.", "main 2 점검중",
				"main 44 http://logo.example/01421.png|예시|1577-0000|15770000|http://logo.example/home|1|",
				"resent 55 000", "map 55 116800101|역삼동|", "order 66 116800101|역삼동|", "order 77 27000",
				"dong 3 ", "map 0 "), got);
	}

	@Test
	public void dispatchPollStopsAfter180Polls() {
		StaticObj.mainAct = new MainActivity();
		StaticObj.mainAct.handler = recorder("main");
		// After 179 polls one more run of the task reaches 180 and clears bDataCheck, and main
		// gets what 88 with 000.
		StaticObj.nLessTime = 179;
		StaticObj.bDataCheck = true;
		new DataTask().run();
		idle();
		assertEquals(180, StaticObj.nLessTime);
		assertFalse(StaticObj.bDataCheck);
		assertEquals(Arrays.asList("main 88 000"), got);
	}

	@Test
	public void splitKeepsEmptyItems() {
		// Unlike String.split, trailing empty items stay; an empty input gives no items and null
		// gives null.
		assertArrayEquals(new String[] { "a", "", "b", "" }, Util.split("a,,b,", ","));
		assertArrayEquals(new String[] { "", "x", "" }, Util.split("|x|", "|"));
		assertEquals(0, Util.split("", "|").length);
		assertNull(Util.split(null, "|"));
	}

	@Test
	public void tmConversionRoundTrips() {
		Util util = new Util();
		// The point at the 38° origin maps to 200000, 500000 within a metre.
		double[] origin = util.LLToTM(38.0, 127.00289027777778);
		assertEquals(200000, origin[0], 1);
		assertEquals(500000, origin[1], 1);
		double[] tm = util.LLToTM(37.500622, 127.036456);
		// TM back to degrees must match within 1e-5°.
		double[] ll = util.TMToLL(tm[0], tm[1]);
		assertEquals(37.500622, ll[0], 1e-5);
		assertEquals(127.036456, ll[1], 1e-5);
		tm = util.LLToTM(38.5, 127.5); // north of the 38° origin
		ll = util.TMToLL(tm[0], tm[1]);
		assertEquals(38.5, ll[0], 2e-6);
		assertEquals(127.5, ll[1], 2e-6);
	}

	@Test
	public void aReadThatFailsGivesNoPacket() throws Exception {
		// A local socket on a free port takes the server's place; netClose drops the open
		// connection so that SendData connects to this port.
		try (ServerSocket server = new ServerSocket(0)) {
			StaticObj.netManager.netClose();
			StaticObj.urlPort = server.getLocalPort();
			// SendData already succeeds before accept, once the connection is queued.
			assertTrue(StaticObj.netManager.SendData(StaticObj.MakeSendMessage("US", "|CA|01000000000|")));
			try (Socket s = server.accept()) {
				s.getOutputStream().write("10US00".getBytes());
				// Six of the eight header bytes arrive before the reset.
				s.setSoLinger(true, 0); // the connection is reset after half a header
			}
			// The half header followed by the reset gives null and not a partial packet.
			assertNull(StaticObj.netManager.ReadStream());
		} finally {
			StaticObj.netManager.netClose();
		}
	}

	@Test
	public void numberRules() {
		// calcMath works at the given decimal place, and negative places act left of the point:
		// 1234.5 at -2 gives 1200, 1231 ceiled at -1 gives 1240.
		assertEquals(1234.57, Util.calcMath("ROUND", 1234.5678, 2), 1e-9);
		assertEquals(1200, Util.calcMath("ROUND", 1234.5, -2), 1e-9);
		assertEquals(1240, Util.calcMath("CEIL", 1231, -1), 1e-9);
		assertEquals(1.2, Util.calcMath("FLOOR", 1.29, 1), 1e-9);
		// The lowercase mode does not act as ROUND: 1.5 at three places gives 2, not 1.5.
		assertEquals(2, Util.calcMath("round", 1.5, 3), 1e-9);
		// fillZero pads with zeros to the width on the side given, leaves longer input (12345 at
		// width 3) as it is, takes an int too, and returns null for null.
		assertEquals("007", Util.fillZero("7", Util.FILL_LEFT, 3));
		assertEquals("116800000", Util.fillZero("1168", Util.FILL_RIGHT, 9));
		assertEquals("12345", Util.fillZero(12345, Util.FILL_LEFT, 3));
		assertNull(Util.fillZero(null, Util.FILL_LEFT, 3));
	}

	@Test
	public void nameRules() {
		// getSidoCheck shortens 서울특별시 to 서울 and 경기도 to 경기 and keeps other names.
		assertEquals("서울 강남구", Util.getSidoCheck("서울특별시 강남구"));
		assertEquals("경기", Util.getSidoCheck("경기도"));
		assertEquals("강남구", Util.getSidoCheck("강남구"));
		// strRemove drops the text up to ')' and the trailing 추>, strRemove2 also drops 완후불>, and
		// text without those marks comes back unchanged.
		assertEquals("역삼동 823", Util.strRemove("정장)역삼동 823추>"));
		assertEquals("남부", Util.strRemove("남부"));
		assertEquals("역삼동", Util.strRemove2("즉후불)역삼동완후불>"));
		assertEquals("역삼동", Util.strRemove2("후불)역삼동"));
	}

	@Test
	public void onlyOrdersWithinThirtyMinutesOpenTheResendScreen() throws Exception {
		MainActivity main = start("+821000000001");
		long now = System.currentTimeMillis();
		// Skipped in the day's first 31 minutes, where the older order would fall on the day
		// before.
		assumeTrue(now - 31 * 60000L > startOfDay(now));
		// A single order 31 minutes old is too old, so the order screen opens; rows follow a
		// three-digit count and are separated by '.
		main.setOrderRequest("001" + alRow(now - 31 * 60000L));
		assertFalse(StaticObj.bResent);
		assertEquals(OrderActivity.class.getName(), started(main));
		// A second row one minute old is enough to open the resend screen.
		main.setOrderRequest("002" + alRow(now - 31 * 60000L) + "'" + alRow(now - 60000L));
		assertTrue(StaticObj.bResent);
		assertEquals(ResentActivity.class.getName(), started(main));
		// At 00:10 an order stamped 0000 is ten minutes old.
		clock(0, 10);
		main.setOrderRequest("001" + alRow("0000"));
		assertTrue(StaticObj.bResent);
		assertEquals(ResentActivity.class.getName(), started(main));
	}

	@Test
	public void areaSearchAsksWithTheNineDigitCodeOfTheLevelsAbove() {
		ActivityController<DongSearchActivity> dong = Robolectric.buildActivity(DongSearchActivity.class).create();
		// The parts follow the code's levels, 2, 2, 2, 3 and 5 digits; with the gu part set, the
		// grid starts at level 3 and lists the gu under 4113.
		dong.get().aWaitCode = new String[] { "41", "13", "10", "000", "00000" };
		dong.resume().visible();
		idle();
		GridView grid = (GridView) dong.get().findViewById(R.id.text_grid);
		assertEquals(3, dong.get().current_level);
		assertEquals("수정구", grid.getAdapter().getItem(0));
		assertEquals("분당구", grid.getAdapter().getItem(1));
		// With gu 00 and a dong part set, the screen starts at level 4 with 양평읍 first; pausing and
		// resuming makes it read aWaitCode again.
		dong.get().aWaitCode = new String[] { "41", "83", "00", "350", "00000" };
		dong.pause().resume();
		idle();
		assertEquals(4, dong.get().current_level);
		assertEquals("양평읍", ((GridView) dong.get().findViewById(R.id.text_grid)).getAdapter().getItem(0));
		assertEquals("", text(dong.get(), R.id.dong_search));
	}

	/**
	 * The handler runs on the main looper, so entries appear only after idle().
	 */
	Handler recorder(final String name) {
		return new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				got.add(name + " " + msg.what + " " + msg.obj);
			}
		};
	}

	/**
	 * Puts the bytes where a read would leave them and lets netResult parse and route them.
	 */
	void reply(String text) throws Exception {
		StaticObj.readBytes = text.getBytes("EUC-KR");
		StaticObj.netResult();
		idle();
	}

	/**
	 * Formats HHmm in the default time zone, so clock() changes the stamp.
	 */
	static String alRow(long time) {
		return alRow(new SimpleDateFormat("HHmm").format(new Date(time)));
	}

	/**
	 * A row in the dispatch server's AL layout: date, number, status 0 (waiting), start, end, fare
	 * 25000, no rider, then zeros and the time.
	 */
	static String alRow(String sTime) {
		return "|20261216|1|0|역삼동|정자동|25000||0|0|0|" + sTime + "|";
	}

	/**
	 * Local midnight of that day in the default time zone, found by formatting the date and
	 * parsing it back.
	 */
	static long startOfDay(long time) throws Exception {
		SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
		return day.parse(day.format(new Date(time))).getTime();
	}
}
