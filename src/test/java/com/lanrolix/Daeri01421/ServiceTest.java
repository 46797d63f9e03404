/*
 * Checks that the GPS service started and bound by Phone.start asks the GPS provider for updates
 * every 5000 ms and hands the latest fix to the app through the remote interface.
 */
package com.lanrolix.Daeri01421;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.lanrolix.Service.GPXPoint;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ServiceTest extends Phone {

	@Test
	public void serviceKeepsTheLastFixForTheBoundApp() throws Exception {
		MainActivity main = start("+821020010010");
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		assertEquals(5000, shadowOf(lm).getLocationRequests(LocationManager.GPS_PROVIDER).get(0).getIntervalMillis());
		fix(37.500622, 127.036456);
		Location last = main.mRemoteInterface.getLastLocation();
		assertEquals(37.500622, last.getLatitude(), 0);
		assertEquals(127.036456, last.getLongitude(), 0);
		// GPXPoint keeps degrees times a million as integers, e.g. 37.500622 as 37500622, with the
		// fix's time.
		GPXPoint p = main.mRemoteInterface.getGPXPoint();
		assertEquals(37500622, p.latitude);
		assertEquals(127036456, p.longitude);
		assertEquals(last.getTime(), p.timestamp.getTime());
	}
}
