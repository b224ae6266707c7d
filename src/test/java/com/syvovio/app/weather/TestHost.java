/*
 * Holds the helpers that the tests share. start() is called in each @Before to get a running
 * WeatherServer and to put the program's static state back as a new process would have it. The
 * launch helpers open activities without touch, with focus, as on a TV. press() sends keys through
 * the view root. Time moves through settle(), which runs the main looper's clock alongside real
 * time so that background network threads can answer. awaitNetwork() uses the server's last answer
 * time to decide when the program has finished fetching.
 */
package com.syvovio.app.weather;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubs.WeatherServer;

/**
 * What the tests and Start share: the stub server behind the proxy setting, a fresh start of the
 * program's static state, keys sent the way the window gets them, and time that passes.
 */
public final class TestHost {
	/**
	 * One server is shared by every test in the JVM; it is null before the first start() and after
	 * serverDown().
	 */
	private static WeatherServer sServer;

	private TestHost() {
	}

	/** A running stub server with the proxy pointed at it, and the program's statics as at a new start. */
	public static WeatherServer start() throws IOException {
		// The server is started only once and reused; only the statics are reset on every call.
		if (sServer == null) {
			sServer = WeatherServer.start();
		}
		reset();
		return sServer;
	}

	/** Stops the server, as a server down; the next start() starts a new one. */
	public static void serverDown() {
		if (sServer != null) {
			sServer.stop();
			// Clearing the field makes awaitNetwork count quiet time from its own start instead of
			// from the last answer of the stopped server.
			sServer = null;
		}
	}

	/** Clears the singletons and flags a new process would not have. */
	public static void reset() {
		try {
			if (com.syvovio.app.weather.data.WeatherDataInfo.mRequestQueue != null) {
				// The old request queue is stopped before its field is cleared, so its threads
				// cannot deliver answers into the next test.
				com.syvovio.app.weather.data.WeatherDataInfo.mRequestQueue.stop();
			}
			set("com.syvovio.app.weather.data.WeatherDataInfo", "mRequestQueue", null);
			set("com.syvovio.app.weather.data.WeatherDataInfo", "mWeatherInstance", null);
			set("com.syvovio.app.weather.service.WeatherService", "mWeatherService", null);
			set("com.syvovio.app.weather.service.WeatherService", "mControlIsDay", false);
			set("com.syvovio.app.weather.dao.DataBase", "mDataBase", null);
			set("com.syvovio.app.weather.WeatherActivity", "mWeatherCityName", null);
			set("com.syvovio.app.weather.WeatherActivity", "mGettedLocalCity", false);
			set("com.syvovio.app.weather.view.WeatherView", "FAV_CITIES_COUNT", 3);
			set("com.syvovio.app.weather.view.WeatherView", "mIsFinishedDrawing", false);
			set("com.syvovio.app.weather.view.WeatherView", "mIsSmallFinishedDrawing", false);
			set("com.syvovio.app.weather.view.WeatherView", "mIsEditCity", false);
			set("com.syvovio.app.weather.view.WeatherView", "mReplacedCity", "");
			set("com.syvovio.app.weather.view.WeatherView", "mChangeFavCity", false);
			set("com.syvovio.app.weather.view.WeatherView", "mChangeFavCityUpdateWeatherImage", false);
			set("com.syvovio.app.weather.utils.StaticDataUtils", "mProductVersion", null);
			set("com.syvovio.tvos.common.TVManager", "sInstance", null);
			set("com.syvovio.system.voice.tts.binder.TtsBinder", "sInstance", null);
			// These lists are cleared in place, not replaced, so they load again on first use.
			com.syvovio.app.weather.data.CityList.mProvinceList.clear();
			com.syvovio.app.weather.data.CityList.mCityList.clear();
			com.syvovio.app.weather.data.CityList.mRegionList.clear();
			com.syvovio.app.weather.data.CityList.mCidList.clear();
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static void set(String className, String field, Object value)
			throws ReflectiveOperationException {
		// Only static fields are set, since the receiver passed to set() is null; Field.set
		// unwraps the boxed booleans and ints for primitive fields.
		Field f = Class.forName(className).getDeclaredField(field);
		f.setAccessible(true);
		f.set(null, value);
	}

	/** Stops the timers a view has started, so none fires into a later test. */
	public static void quiet(Object owner) {
		try {
			// getDeclaredFields() sees only the owner's own class, not its superclasses, and the
			// type must be WeatherTimer exactly.
			for (Field f : owner.getClass().getDeclaredFields()) {
				if (f.getType() == com.syvovio.app.weather.view.WeatherTimer.class) {
					f.setAccessible(true);
					((com.syvovio.app.weather.view.WeatherTimer) f.get(owner)).pause();
				}
			}
		} catch (IllegalAccessException e) {
			throw new AssertionError(e);
		}
	}

	/** Starts the activity as the launcher does, its window shown and focused, as on a TV without touch. */
	public static <T extends Activity> ActivityController<T> launch(Class<T> type, Intent intent) {
		// Touch mode is turned off before the activity is built, so focus goes to views as on a TV
		// driven by D-pad keys.
		InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
		// setup() takes the activity through create, start, resume and visible; focus is then
		// given to the window so that key events reach it.
		return Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true);
	}

	/** An activity started as the launcher starts it, once its first frames have settled. */
	public static <T extends Activity> T open(Class<T> type) {
		T activity = launch(type, null).get();
		settle(300);
		return activity;
	}

	/** The home screen, started as the launcher starts it, once the weather has arrived. */
	public static ActivityController<WeatherActivity> home() {
		ActivityController<WeatherActivity> home = launch(WeatherActivity.class, null);
		awaitNetwork(15000);
		return home;
	}

	/** The home screen's WeatherView. */
	public static View weatherView(Activity home) {
		// This is the first child of the content frame, the view the activity set as its content.
		return ((ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** Lets real time and the main looper run together for the given time. */
	public static void settle(long millis) {
		long end = System.currentTimeMillis() + millis;
		// Each step advances the looper clock by 50 ms and then sleeps 50 ms of real time, so the
		// two clocks move together and other threads get time to work; even settle(0) runs one
		// step.
		do {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			SystemClock.sleep(0);
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		} while (System.currentTimeMillis() < end);
		// A last idle runs whatever the final step left due, without moving the clock.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Draws the window up to the given number of frames, as the display does while something in
	 * it asks to be drawn again, for the views that animate frame by frame in onDraw.
	 */
	public static void frames(Activity activity, int count) {
		View decor = activity.getWindow().getDecorView();
		// The bitmap takes the decor's size, so the window must already be laid out.
		Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(),
				Bitmap.Config.ARGB_8888));
		// Drawing stops early once the decor is no longer dirty, that is, when no view asked to be
		// drawn again.
		for (int i = 0; i < count && decor.isDirty(); i++) {
			decor.draw(canvas);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Runs until the server has been quiet for 1.5 s, and at least that long, at most the given time. */
	public static void awaitNetwork(long maxMillis) {
		long start = System.currentTimeMillis();
		do {
			// Each step takes 200 ms, so the wait can run up to that much past either limit.
			settle(200);
		} while (System.currentTimeMillis() < start + maxMillis && System.currentTimeMillis()
				- Math.max(start, sServer == null ? 0 : sServer.lastAnswer()) < 1500);
	}

	/** Sends a key press through the window, as the remote's key reaches it, and lets it settle. */
	public static void press(Activity activity, int keyCode) {
		// 700 ms is the default settle, long enough for the screen changes the city tests wait on
		// after each key.
		press(activity, keyCode, 700);
	}

	/** The same, letting it settle for the given time. */
	public static void press(Activity activity, int keyCode, long settleMillis) {
		View decor = activity.getWindow().getDecorView();
		long now = SystemClock.uptimeMillis();
		// Going through the view root makes focus search and the activity's key handling see the
		// key as the window would. Down and up share one timestamp and have a repeat count of 0.
		decor.getViewRootImpl().dispatchInputEvent(
				new KeyEvent(now, now, KeyEvent.ACTION_DOWN, keyCode, 0));
		decor.getViewRootImpl().dispatchInputEvent(
				new KeyEvent(now, now, KeyEvent.ACTION_UP, keyCode, 0));
		settle(settleMillis);
	}

	/** The texts on screen, in the order of the view tree. */
	public static void visibleTexts(View view, List<String> out) {
		// A view that is hidden or clipped out of the screen is skipped together with its whole
		// subtree.
		if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			// Blank texts are left out, so empty slots and labels do not fill the list.
			if (text != null && text.toString().trim().length() > 0) {
				out.add(text.toString());
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				visibleTexts(group.getChildAt(i), out);
			}
		}
	}
}
