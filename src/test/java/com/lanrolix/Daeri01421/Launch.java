/*
 * Starts the main screen for one phone number and a fix, then prints the logo size, both info
 * lines and the company name and number held in StaticObj. It asserts nothing.
 */
package com.lanrolix.Daeri01421;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import org.junit.Test;

/** The README's start: the app launched on this machine against the stand-ins; prints the main screen. */
public class Launch extends Phone {

	@Test
	public void start() throws Exception {
		MainActivity main = start("+821012345678");
		fix(37.500622, 127.036456);
		Drawable logo = ((ImageView) main.findViewById(R.id.LogoImage)).getDrawable();
		// A screen without a logo drawable prints "none" and does not throw.
		System.out.println("Main screen of " + StaticObj.sCompanyCode
				+ "\n  LogoImage: " + (logo == null ? "none" : "logo " + logo.getIntrinsicWidth() + "x" + logo.getIntrinsicHeight())
				+ "\n  MainInfoView: " + text(main, R.id.MainInfoView)
				+ "\n  MainInfoView02: " + text(main, R.id.MainInfoView02)
				+ "\n  company from the server: " + StaticObj.sCompanyName + ", " + StaticObj.sCompanyViewTel);
	}
}
