/*
 * Records the newest GPS fix in an Android service that is both started and bound. onStartCommand
 * reads the update interval from the intent and registers this object with the GPS provider. Each
 * onLocationChanged call overwrites both the raw Location and a GPXPoint copy in microdegrees. The
 * binder's Stub reads those two fields on every call, so callers get whichever fix arrived last,
 * or null before the first one.
 */
package com.lanrolix.Service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

import java.util.Date;

/**
 * Keeps the last location fix, asked from LocationManager at the "update-rate" (ms) that the
 * starting intent gives, and hands it out through IRemoteInterface.
 */
public class GPXService extends Service implements LocationListener {

	private LocationManager locationManager;
	private Location lastLocation;
	private GPXPoint lastPoint;

	private final IRemoteInterface.Stub binder = new IRemoteInterface.Stub() {
		public Location getLastLocation() {
			return lastLocation;
		}

		public GPXPoint getGPXPoint() {
			return lastPoint;
		}
	};

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A sticky restart can deliver a null intent, so the 5000 ms default covers both a null
		// intent and a missing extra.
		int updateRate = intent == null ? 5000 : intent.getIntExtra("update-rate", 5000);
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// Removing this listener before requesting again means a repeated start command leaves one
		// registration, at the newest rate.
		locationManager.removeUpdates(this);
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, updateRate, 0, this);
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onDestroy() {
		// The service may be bound and destroyed without onStartCommand ever running, and then the
		// manager was never fetched.
		if (locationManager != null)
			locationManager.removeUpdates(this);
		super.onDestroy();
	}

	public void onLocationChanged(Location location) {
		lastLocation = location;
		// Degrees become integer microdegrees by truncation: 37.500622 gives 37500622. The fix
		// time in epoch milliseconds becomes the Date.
		lastPoint = new GPXPoint((int) (location.getLatitude() * 1E6), (int) (location.getLongitude() * 1E6),
				location.getAltitude(), new Date(location.getTime()));
	}

	public void onProviderDisabled(String provider) {
	}

	public void onProviderEnabled(String provider) {
	}

	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
}
