package com.lanrolix.Daeri01421;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.lanrolix.Service.GPXService;
import com.lanrolix.Service.IRemoteInterface;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The phone's part for the tests and the launcher: the stand-ins running, a SIM number, the GPS
 * service created, started and bound from the app's own intents, location fixes, and the app's
 * static state as at a fresh process start.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Phone {

	static Map<Field, Object> initial;
	static final TimeZone zone = TimeZone.getDefault();
	static ActivityController<MainActivity> main;
	static GPXService gps;

	/** Launches MainActivity as the launcher intent does. A null SIM leaves the number unknown. */
	static MainActivity start(String sim) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number(sim);
		main = Robolectric.buildActivity(MainActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).create();
		Intent started = shadowOf(app).getNextStartedService();
		Class<?> service = Class.forName(app.getPackageManager().resolveService(started, 0).serviceInfo.name);
		gps = (GPXService) Robolectric.buildService(service.asSubclass(GPXService.class), started).create().startCommand(0, 1).get();
		Intent bind = new Intent(IRemoteInterface.class.getName());
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName(app, service), gps.onBind(bind));
		main.start().resume().visible();
		await(() -> main.get().wThread == null || !main.get().wThread.isAlive());
		return main.get();
	}

	/** Runs the main looper until the condition holds (background threads post to it). */
	static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			idle();
			Thread.sleep(10);
		}
		idle();
	}

	/** One request through the app's own NetManager; returns the whole reply. */
	static String send(String command, String body) {
		StaticObj.netManager.SendData(StaticObj.MakeSendMessage(command, body));
		StaticObj.getCommand(StaticObj.netManager.ReadStream());
		return StaticObj.rsltStr;
	}

	/** A call from 역삼동 to 정자동, registered for that phone as OrderActivity does. */
	static String order(String phone) {
		return send("OD", "|" + phone + "|역삼동 823 (역삼동)|116800101|202967|444579|정자동 178 (분당구)|411330000|209500|429700|25000||0|01421|");
	}

	static void fix(double latitude, double longitude) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.simulateLocation(location);
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The phone's clock set to about hh:mm today, through its time zone. */
	static void clock(int hh, int mm) {
		int minutes = Math.floorMod(hh * 60 + mm - LocalTime.now(ZoneOffset.UTC).toSecondOfDay() / 60, 24 * 60);
		TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofTotalSeconds((minutes > 12 * 60 ? minutes - 24 * 60 : minutes) * 60)));
	}

	/** The dispatch server out of reach (nothing listens where the app connects), or back. */
	static void serverDown(boolean down) {
		StaticObj.netManager.netClose();
		StaticObj.urlPort = down ? 1 : stubs.DispatchServer.PORT;
	}

	/** What the activity started last: the screen's class name, or the action and its data. */
	static String started(Activity from) {
		Intent i = shadowOf(from).getNextStartedActivity();
		return i.getComponent() == null ? i.getAction() + " " + i.getData() : i.getComponent().getClassName();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Opens the screen that the activity started last, as the system would. */
	static <T extends Activity> T next(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		idle();
		return activity;
	}

	/** A new process: the stand-ins up, StaticObj and Util as when their classes load. */
	@Before
	public void freshProcess() throws Exception {
		stubs.StandIns.start();
		if (initial == null) {
			initial = new HashMap<Field, Object>();
			for (Class<?> c : new Class<?>[] { StaticObj.class, Util.class })
				for (Field f : c.getDeclaredFields())
					if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
						f.setAccessible(true);
						initial.put(f, f.get(null));
					}
		}
		for (Map.Entry<Field, Object> e : initial.entrySet())
			e.getKey().set(null, e.getValue());
	}

	@After
	public void endProcess() {
		TimeZone.setDefault(zone);
		StaticObj.bDataCheck = false;
		if (StaticObj.dtm != null)
			StaticObj.dtm.cancel();
	}
}
