/*
 * Leaves the home screen in one of three ways, chosen by the leave system property. It is meant to
 * run in a child JVM started by LeavingTest, because the program exits the process. A shutdown
 * hook prints every recorded broadcast and service start, so the parent can read what the program
 * sent on its way out. The hook is registered before any key is pressed because nothing runs after
 * System.exit(0) except shutdown hooks. When the process is still alive after three seconds the
 * test fails, and its exit code then tells the parent that nothing exited.
 */
package com.syvovio.app.weather;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

/**
 * Run by LeavingTest in a JVM of its own, because the home screen leaves with System.exit(0):
 * -Dleave=back|stop|network picks the way out. At the exit it prints the broadcasts sent and the
 * services started; if the program does not exit, the test fails.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class Leaving {

	@Test
	public void leave() throws Exception {
		TestHost.start();
		// The shadow is taken here so the hook can read the records after the test thread has
		// stopped running.
		final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		Runtime.getRuntime().addShutdownHook(new Thread() {
			@Override
			public void run() {
				for (Intent intent : app.getBroadcastIntents()) {
					System.out.println("broadcast " + intent.getAction() + " " + intent.getExtras());
				}
				// getNextStartedService() removes each start it returns, so this loop walks the
				// whole queue once and stops at null.
				for (Intent intent = app.getNextStartedService(); intent != null; intent = app
						.getNextStartedService()) {
					System.out.println("service " + intent + " " + intent.getExtras());
				}
			}
		});
		String way = System.getProperty("leave");
		if ("network".equals(way)) {
			// a set of the product whose firmware version starts ZLS47HiS, which opens the
			// network page of its menu service
			ReflectionHelpers.setStaticField(Build.class, "DISPLAY", "ZLS47HiS-V1.0.8");
			// With no active network the home screen offers its network item. The activity is
			// launched without waiting on the server, and OK acts on the focused item.
			shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(
					Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
			WeatherActivity home = TestHost.launch(WeatherActivity.class, null).get();
			TestHost.settle(500);
			TestHost.press(home, KeyEvent.KEYCODE_DPAD_CENTER);
		} else {
			ActivityController<WeatherActivity> home = TestHost.home();
			// DOWN moves the focus before leaving; with "back" the BACK key ends the screen,
			// otherwise pausing and stopping the activity does.
			TestHost.press(home.get(), KeyEvent.KEYCODE_DPAD_DOWN);
			if ("back".equals(way)) {
				TestHost.press(home.get(), KeyEvent.KEYCODE_BACK);
			} else {
				home.pause().stop();
			}
		}
		TestHost.settle(3000);
		// Reached only if no System.exit happened during the settle.
		fail("the program did not exit");
	}
}
