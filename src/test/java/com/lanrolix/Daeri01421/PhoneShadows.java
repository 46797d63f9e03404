package com.lanrolix.Daeri01421;

import android.app.ActivityManager;
import android.content.Intent;
import android.location.GpsStatus;
import android.location.LocationManager;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowLocationManager;

/** Where Robolectric departs from a phone running this app at targetSdk 8, the phone's part. */
public class PhoneShadows {

	/** Implicit service intents are allowed at targetSdk 8. */
	@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
	public static class ServiceIntents extends ShadowContextImpl {
		@Implementation
		protected void validateServiceIntent(Intent service) {
		}
	}

	/** GpsStatus listeners are accepted and removed at targetSdk 8. */
	@Implements(LocationManager.class)
	public static class GpsStatusAllowed extends ShadowLocationManager {
		@Implementation
		protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
			return true;
		}

		@Implementation
		protected void removeGpsStatusListener(GpsStatus.Listener listener) {
		}
	}

	/** After finish() the process is in the background, and restartPackage ends it. */
	@Implements(ActivityManager.class)
	public static class ProcessEnd extends ShadowActivityManager {
		@Implementation
		protected List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses() {
			List<ActivityManager.RunningAppProcessInfo> list = new ArrayList<ActivityManager.RunningAppProcessInfo>();
			for (ActivityManager.RunningAppProcessInfo info : super.getRunningAppProcesses()) {
				ActivityManager.RunningAppProcessInfo copy = new ActivityManager.RunningAppProcessInfo(info.processName, info.pid, info.pkgList);
				copy.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
				list.add(copy);
			}
			return list;
		}

		@Implementation
		protected void restartPackage(String packageName) {
			throw new ThreadDeath();
		}
	}
}
