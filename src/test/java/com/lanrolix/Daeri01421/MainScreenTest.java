package com.lanrolix.Daeri01421;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import org.junit.Test;

public class MainScreenTest extends Phone {

	@Test
	public void startUpShowsTheCompanyFromTheServer() throws Exception {
		StaticObj.sCompanyCode = "01420";
		MainActivity main = start("+821012345678");
		assertEquals("01012345678", StaticObj.dpnum);
		assertEquals("예시콜대리", ((TextView) main.findViewById(R.id.MainInfoView)).getText().toString());
		assertEquals("1588-0000", ((TextView) main.findViewById(R.id.MainInfoView02)).getText().toString());
	}
}
