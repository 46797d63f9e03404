/*
 * Tests the area browser opened from the map's dong-search button. They step through its grid of
 * region names level by level with the next and previous buttons, and check selection colours, a
 * double tap on an item and how the start and end buttons fill StaticObj. Every test reaches the
 * screen through MapTest's order screen and map. The helpers read the grid's attached children as
 * strings and click items by position.
 */
package com.lanrolix.Daeri01421;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class DongSearchTest extends Phone {

	/**
	 * Clicks the map's dong-search button and takes the DongSearchActivity that the click
	 * launches.
	 */
	private static DongSearchActivity dong(MapViewActivity m) {
		m.findViewById(R.id.MapBtnSearchDong).performClick();
		return next(m, DongSearchActivity.class);
	}

	/**
	 * Reads only the children the GridView has laid out, in display order.
	 */
	private static List<String> grid(DongSearchActivity d) {
		GridView g = d.findViewById(R.id.text_grid);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < g.getChildCount(); i++)
			names.add(((TextView) g.getChildAt(i)).getText().toString());
		return names;
	}

	/**
	 * Passes i as both position and id. It returns the child so that the caller can check its
	 * colours.
	 */
	private static TextView pick(DongSearchActivity d, int i) {
		GridView g = d.findViewById(R.id.text_grid);
		g.performItemClick(g.getChildAt(i), i, i);
		return (TextView) g.getChildAt(i);
	}

	/**
	 * Idles after each button press, so the next list is in the grid before it is read.
	 */
	private static void click(DongSearchActivity d, int button) {
		d.findViewById(button).performClick();
		idle();
	}

	@Test
	public void browsesLevelsSkipsMissingGuAndStepsBackWithoutLowerLevel() throws Exception {
		DongSearchActivity d = dong(MapTest.map(MapTest.orderScreen("+821022000026"), R.id.order_text01));
		assertEquals(List.of("서울", "경기"), grid(d));
		TextView t = pick(d, 1);
		// A picked item is shown as black text on a white background.
		assertEquals(Color.BLACK, t.getCurrentTextColor());
		assertEquals(Color.WHITE, ((ColorDrawable) t.getBackground()).getColor());
		click(d, R.id.dong_next);
		assertEquals(List.of("성남시", "양평군"), grid(d));
		pick(d, 0);
		click(d, R.id.dong_next);
		assertEquals(List.of("수정구", "분당구"), grid(d));
		pick(d, 1);
		click(d, R.id.dong_next);
		assertEquals(List.of("정자동", "서현동"), grid(d));
		pick(d, 0);
		click(d, R.id.dong_next);
		// At the lowest level the next button only shows a toast, and the grid keeps its list.
		assertEquals("하위레벨이 없습니다.", ShadowToast.getTextOfLatestToast());
		assertEquals(List.of("정자동", "서현동"), grid(d));
		// Two steps back from the lowest level return to the second level.
		click(d, R.id.dong_prev);
		click(d, R.id.dong_prev);
		assertEquals(List.of("성남시", "양평군"), grid(d));
		GridView g = d.findViewById(R.id.text_grid);
		View c = g.getChildAt(1);
		// Two taps 150 ms apart, each followed by the time a grid's item click takes to land: still a double tap.
		for (int tap = 0; tap < 2; tap++) {
			// Both events of a tap carry the same down and event time t0, read afresh on each
			// pass. The gap between the taps is therefore exactly the 150 ms the looper is
			// advanced.
			long t0 = SystemClock.uptimeMillis();
			// The touch lands 10 px inside item 1's top-left corner, so it hits that item and not
			// its neighbour.
			for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP })
				g.dispatchTouchEvent(MotionEvent.obtain(t0, t0, action, c.getX() + 10, c.getY() + 10, 0));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
		}
		idle();
		// The double tap goes straight to the places under item 1. The search field holds the path
		// picked so far with a trailing space, and the picked position is reset to -1.
		assertEquals(List.of("양평읍", "양서면"), grid(d));
		assertEquals("경기 양평군 ", ((TextView) d.findViewById(R.id.dong_search)).getText().toString());
		assertEquals(-1, d.nAreaPos);
	}

	@Test
	public void aListThatDoesNotLoadLeavesStartAndEndWorking() throws Exception {
		DongSearchActivity d = dong(MapTest.map(MapTest.orderScreen("+821022000029"), R.id.order_text01));
		pick(d, 0);
		click(d, R.id.dong_next);
		pick(d, 1);
		click(d, R.id.dong_next);
		pick(d, 1);
		// The start is still set while the server is down. The end button after recovery must work
		// even though the next list never loaded.
		serverDown(true);
		click(d, R.id.dong_start); // the start is set; the list after it gets no reply
		serverDown(false);
		pick(d, 2);
		click(d, R.id.dong_end);
		// The end code comes from item 2 of the list that was shown before the failed reload.
		assertEquals("116800108", StaticObj.sEndCode);
	}

	@Test
	public void setsTheStartOrEndFromTheSelectedAreaAndAsksForTheFare() throws Exception {
		MapViewActivity m = MapTest.map(MapTest.orderScreen("+821022000027"), R.id.order_text01);
		DongSearchActivity d = dong(m);
		pick(d, 0);
		click(d, R.id.dong_next);
		pick(d, 1);
		click(d, R.id.dong_next);
		click(d, R.id.dong_start);
		// Pressing start with nothing picked at this level only shows an alert.
		assertEquals("적용 가능한 지역을 선택하십시오!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		pick(d, 1);
		// The adapter is kept, so the test can show that setting the start gives the grid a new
		// adapter.
		Object list = ((GridView) d.findViewById(R.id.text_grid)).getAdapter();
		click(d, R.id.dong_start);
		assertEquals("출발지로 설정 되었습니다.", ShadowToast.getTextOfLatestToast());
		assertEquals("116800105", StaticObj.sStartCode);
		assertEquals("삼성동", StaticObj.sStartName);
		assertNotSame(list, ((GridView) d.findViewById(R.id.text_grid)).getAdapter());
		click(d, R.id.dong_prev);
		click(d, R.id.dong_prev);
		pick(d, 1);
		click(d, R.id.dong_next);
		pick(d, 0);
		click(d, R.id.dong_next);
		pick(d, 1);
		RoboMenu menu = new RoboMenu(d);
		d.onCreateOptionsMenu(menu);
		// Help is opened and closed mid-flow, and the end button is expected to work after that.
		d.onOptionsItemSelected(menu.findItem(R.id.option_help));
		next(d, HelpActivity.class);
		// A live recent-orders screen is built, so the test can see the end button finish it as
		// well.
		ResentActivity r = Robolectric.buildActivity(ResentActivity.class).create().get();
		click(d, R.id.dong_end);
		assertEquals("411330000", StaticObj.sEndCode);
		assertEquals("분당구", StaticObj.sEndName);
		// Setting the end also fills in the fare for the chosen route.
		assertEquals("27000", StaticObj.sCash);
		// One end selection finishes the map, the recent-orders screen and this screen.
		assertTrue(m.isFinishing() && r.isFinishing() && d.isFinishing());
	}
}
