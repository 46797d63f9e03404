/*
 * Opens the help screen from the recent-orders menu and checks its text, its single inline image,
 * its version label and its back button. An order is placed first, so the main call button opens
 * the recent screen and not the order screen.
 */
package com.lanrolix.Daeri01421;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;

public class HelpTest extends Phone {

	@Test
	public void helpFromTheRecentScreenShowsTextImageAndVersionAndCloses() throws Exception {
		MainActivity main = start("+821028000001");
		// An order already under this phone's number sends the call button to ResentActivity.
		order(StaticObj.dpnum);
		main.findViewById(R.id.main_btn_call).performClick();
		idle();
		ResentActivity r = next(main, ResentActivity.class);
		RoboMenu menu = new RoboMenu(r);
		r.onCreateOptionsMenu(menu);
		r.onOptionsItemSelected(menu.findItem(R.id.option_help));
		HelpActivity h = next(r, HelpActivity.class);
		Spanned help = (Spanned) ((TextView) h.findViewById(R.id.helpText)).getText();
		assertTrue(help.toString().startsWith("▶ 지도 화면의 콜요청 방법"));
		// The help text's only ImageSpan is created from the map_current drawable.
		ImageSpan[] images = help.getSpans(0, help.length(), ImageSpan.class);
		assertEquals(1, images.length);
		assertEquals(R.drawable.map_current, shadowOf(images[0].getDrawable()).getCreatedFromResId());
		assertEquals("V1.1", ((TextView) h.findViewById(R.id.version)).getText().toString());
		h.findViewById(R.id.help_prev_btn).performClick();
		assertTrue(h.isFinishing());
	}
}
