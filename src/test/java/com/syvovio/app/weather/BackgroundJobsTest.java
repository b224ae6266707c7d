/*
 * Runs the app's broadcast receiver, background services, home-screen widget and TTS service the
 * way the system would start them, then checks the broadcasts they send and the files they write.
 * Each test sends an intent, takes the service start it causes from the Robolectric queue, and
 * runs that service with run(), which waits until the WeatherServer stops answering.
 * lastBroadcast() then reads what the service sent. setUp() resets the shared statics through
 * TestHost and also clears the widget provider's static instance. That second reset is needed
 * because TestHost.reset() does not touch it.
 */
package com.syvovio.app.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.syvovio.app.weather.dao.DataBase;
import com.syvovio.app.weather.service.WeatherBroadcastReceiver;
import com.syvovio.app.weather.service.WeatherDataToVoiceService;
import com.syvovio.app.weather.service.WeatherGetDataForChangeFavCityService;
import com.syvovio.app.weather.service.WeatherGetDataService;
import com.syvovio.app.weather.service.WeatherService;
import com.syvovio.app.weather.view.TTSServiceExtends;
import com.syvovio.app.weather.widget.WeatherWidgetProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import tv.yuyin.tts.ISpeakListener;
import tv.yuyin.tts.TTSService;

/** The receiver, the services, the widget and the TTS service, started as the system starts them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class BackgroundJobsTest {
	/**
	 * The Robolectric application; every broadcast and service start in these tests goes through
	 * it and is recorded on its shadow.
	 */
	private Application mApp;

	@Before
	public void setUp() throws Exception {
		TestHost.start();
		// This static is cleared here because TestHost.reset() does not clear it; without it a
		// provider from an earlier test would carry into this one.
		ReflectionHelpers.setStaticField(WeatherWidgetProvider.class, "mWidgetProvider", null);
		mApp = RuntimeEnvironment.getApplication();
	}

	/** Sends a broadcast and returns the service start it led to, or null. */
	private Intent broadcast(Intent intent) {
		// Only the main looper needs to run here: the receiver answers by starting a service, and
		// 100 ms of settle lets that start be queued.
		mApp.sendBroadcast(intent);
		TestHost.settle(100);
		// getNextStartedService() removes the start it returns from the queue, so an earlier start
		// that was never consumed would come back here first; it is null when nothing was started.
		return shadowOf(mApp).getNextStartedService();
	}

	/** Runs a started service as the system does, until its answers are out. */
	private static <T extends Service> void run(Class<T> type, Intent start) {
		// This fails early if the receiver started a different service from the one the caller
		// means to run.
		assertEquals(type.getName(), start.getComponent().getClassName());
		// Flags 0 and start id 1 stand for a first, plain start; Robolectric does not start
		// services itself, so without this the service would never run.
		Robolectric.buildService(type, start).create().startCommand(0, 1);
		// The first wait lasts until the server has been quiet for 1.5 s, within 15 s; the extra
		// 500 ms after it lets the broadcasts posted after the last answer go out.
		TestHost.awaitNetwork(15000);
		TestHost.settle(500);
	}

	private Intent lastBroadcast(String action) {
		// Every broadcast since the test began is recorded, so the loop keeps the last one with a
		// matching action; the result is null if none was sent.
		Intent last = null;
		for (Intent intent : shadowOf(mApp).getBroadcastIntents()) {
			if (action.equals(intent.getAction())) {
				last = intent;
			}
		}
		return last;
	}

	private static void seed(String... cities) {
		// The cities are added in argument order, and the assertions below rely on that order, for
		// example the first seeded city standing in for an empty city name.
		DataBase db = DataBase.getInstance(RuntimeEnvironment.getApplication());
		for (String city : cities) {
			db.addCity(city);
		}
	}

	@Test
	public void homeUpdateRequestsFetchTheFirstCityForTheLauncher() {
		// Source flag 1 marks this action's request; the widget's UPDATE_WEATHER action, checked
		// next, starts the same service, and that check takes its own start off the queue so it
		// cannot be confused with this one.
		Intent start = broadcast(new Intent("UPDATE_HOME_WEATHER_CITY"));
		assertEquals(1, start.getIntExtra(WeatherBroadcastReceiver.KEY_SOURCE_FLAG, 0));
		assertEquals(WeatherGetDataService.class.getName(),
				broadcast(new Intent("com.syvovio.widget.UPDATE_WEATHER")).getComponent().getClassName());
		run(WeatherGetDataService.class, start);

		Bundle home = lastBroadcast("MTK_SYVOVIO_SHOW_HOME_WEATHER").getExtras();
		// Nothing is seeded here, so Guangzhou is the city the program saves on its own; each list
		// holds one entry because there is one first city, and the temperature reads
		// "min°C~max°C".
		assertEquals(Arrays.asList("Guangzhou"), home.getStringArrayList("WEATHER_CITY_NAME_KEY"));
		assertEquals(Arrays.asList("21"), home.getStringArrayList("WEATHER_CURRENT_KEY"));
		assertEquals(Arrays.asList("16°C~24°C"), home.getStringArrayList("WEATHER_TEMP_KEY"));
		// The four-day maximum list has four entries even though the other lists hold one each.
		assertEquals(Arrays.asList("24", "22", "25", "23"), home.getStringArrayList("WEATHER_MAX_TEMP_FOUR_KEY"));
		assertEquals(Arrays.asList("main_bg_cloudy"), home.getStringArrayList("WEATHER_BK_IMAGE_NAME_KEY"));
	}

	private static Intent showHome(String current, String... maxTemps) {
		// Only the keys the widget reads are filled in. The info code, sunrise and sunset lists
		// get three days each; the maximum temperatures come from the arguments.
		Bundle extras = new Bundle();
		extras.putStringArrayList("WEATHER_CURRENT_KEY", new ArrayList<String>(Arrays.asList(current)));
		extras.putStringArrayList("WEATHER_CITY_NAME_KEY", new ArrayList<String>(Arrays.asList("Harbin")));
		extras.putStringArrayList("WEATHER_RADIATION_KEY", new ArrayList<String>(Arrays.asList("Weak")));
		extras.putStringArrayList("WEATHER_INFO_CODE_FOUR_KEY", new ArrayList<String>(Arrays.asList("400", "401", "100")));
		extras.putStringArrayList("WEATHER_SUN_RISE_FOUR_KEY", new ArrayList<String>(Arrays.asList("7:16", "7:17", "7:18")));
		extras.putStringArrayList("WEATHER_SUN_SET_FOUR_KEY", new ArrayList<String>(Arrays.asList("15:34", "15:34", "15:34")));
		extras.putStringArrayList("WEATHER_MAX_TEMP_FOUR_KEY", new ArrayList<String>(Arrays.asList(maxTemps)));
		return new Intent("MTK_SYVOVIO_SHOW_HOME_WEATHER").putExtras(extras);
	}

	private static String text(View widget, int id) {
		// The widget here is the inflated view that ShadowAppWidgetManager holds for the id, not a
		// view of an activity.
		return ((TextView) widget.findViewById(id)).getText().toString();
	}

	private int band(View widget) {
		// The widget's band is a plain ColorDrawable whose colour the provider picks from the
		// current temperature; the test compares it with the colour resources.
		return ((ColorDrawable) widget.findViewById(R.id.weather_widget).getBackground()).getColor();
	}

	@Test
	public void theWidgetDrawsWhatTheLauncherIsSentAndAsksForData() {
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(mApp));
		// The widget is created with widget_main before any data is sent, so the provider has an
		// id to update when the launcher broadcast arrives.
		int id = widgets.createWidget(WeatherWidgetProvider.class, R.layout.widget_main);

		mApp.sendBroadcast(showHome("-18", "-12", "-14", "-10"));
		TestHost.settle(100);
		View widget = widgets.getViewFor(id);
		assertEquals("-18", text(widget, R.id.weather_temp));
		assertEquals("Harbin", text(widget, R.id.city));
		assertEquals("Weak", text(widget, R.id.uv_info));
		// The tomorrow field takes index 1 of the maximum list: with ("-12", "-14", "-10") that is
		// "-14", shown with a degree sign.
		assertEquals("-14°", text(widget, R.id.tomorrow_hightest_temp));
		assertEquals(mApp.getResources().getColor(R.color.bg_under_zero), band(widget));
		assertNotNull(lastBroadcast("WEATHER_WIDGET_INFO_IS_UPDATE"));

		// While this property is "1", a new launcher broadcast does not change the widget: it
		// still shows -18. After the property goes back to "0" and the FHD switch action arrives,
		// it shows the later 28 and its band.
		ShadowSystemProperties.override("sys.displaysize", "1");
		mApp.sendBroadcast(showHome("28", "30", "31", "29"));
		TestHost.settle(100);
		assertEquals("-18", text(widgets.getViewFor(id), R.id.weather_temp));
		ShadowSystemProperties.override("sys.displaysize", "0");
		mApp.sendBroadcast(new Intent("com.android.intent.action.DISPLAY_MODE_SWITCH_TO_FHD"));
		TestHost.settle(100);
		assertEquals("28", text(widgets.getViewFor(id), R.id.weather_temp));
		assertEquals(mApp.getResources().getColor(R.color.bg_twentyfive_and_thirty), band(widgets.getViewFor(id)));

		// The explicit component matters: the update is delivered to this provider, which answers
		// by sending UPDATE_WEATHER and by starting WeatherGetDataService.
		Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
				.setComponent(new ComponentName(mApp, WeatherWidgetProvider.class))
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { id });
		Intent start = broadcast(update);
		assertNotNull(lastBroadcast("com.syvovio.widget.UPDATE_WEATHER"));
		assertEquals(WeatherGetDataService.class.getName(), start.getComponent().getClassName());
	}

	@Test
	public void theVoiceAssistantGetsTheAskedDayEvenFromAnEmptyCityOrAWrongDate() {
		// Shanghai is seeded first so that it is the first saved city, the one the empty city name
		// falls back to further down.
		seed("Shanghai", "Beijing");
		Intent start = broadcast(new Intent("com.syvovio.weather.voice.REQUEST_WEATHER")
				.putExtra("city", "Beijing").putExtra("date", 2));
		run(WeatherDataToVoiceService.class, start);
		Bundle info = lastBroadcast("com.syvovio.weather.voice.WEATHER_INFO").getExtras();
		assertEquals("Beijing", info.getString("WEATHER_CITY_NAME_KEY"));
		// Date 2 picks the day two places after today in Beijing's forecast; its maximum 0 and
		// minimum -6 match the voice window's "-6°C~0°C" for the same request.
		assertEquals("0", info.getString("WEATHER_MAX_TEMP_KEY"));
		assertEquals("-6", info.getString("WEATHER_MIN_TEMP_KEY"));
		assertEquals("Fog", info.getString("WEATHER_INFO_KEY"));

		// An empty city falls back to the first saved city, Shanghai. Date 9 is beyond the
		// forecast, yet the service still answers, here with a maximum of 12.
		start = broadcast(new Intent("com.syvovio.weather.voice.REQUEST_WEATHER")
				.putExtra("city", "").putExtra("date", 9));
		run(WeatherDataToVoiceService.class, start);
		info = lastBroadcast("com.syvovio.weather.voice.WEATHER_INFO").getExtras();
		assertEquals("Shanghai", info.getString("WEATHER_CITY_NAME_KEY"));
		assertEquals("12", info.getString("WEATHER_MAX_TEMP_KEY"));
	}

	@Test
	public void voiceRequestsForTwoCitiesAtOnceKeepEachCitysWeather() {
		seed("Shanghai", "Beijing");
		// Both services are started before any waiting, so the two city requests are out at the
		// same time. Each answer must still land in its own file named weather.json_ followed by
		// the city.
		for (String city : new String[] { "Beijing", "Shanghai" }) {
			Intent start = broadcast(new Intent("com.syvovio.weather.voice.REQUEST_WEATHER")
					.putExtra("city", city).putExtra("date", 0));
			Robolectric.buildService(WeatherDataToVoiceService.class, start).create().startCommand(0, 1);
		}
		TestHost.awaitNetwork(15000);
		assertTrue(new File(mApp.getFilesDir(), "weather/weather.json_Beijing").isFile());
		assertTrue(new File(mApp.getFilesDir(), "weather/weather.json_Shanghai").isFile());
	}

	@Test
	public void launcherDataForNoCityKeepsTheDayNightChoice() {
		// The shared WeatherService is created before the day flag is set. The same instance is
		// then set by hand into the service's mWeatherService field.
		WeatherService.getInstance(mApp);
		WeatherService.mControlIsDay = true;
		WeatherGetDataForChangeFavCityService service = Robolectric.buildService(
				WeatherGetDataForChangeFavCityService.class).create().get();
		ReflectionHelpers.setField(service, "mWeatherService", WeatherService.getInstance(mApp));
		// No cities are seeded, so there is no data for the launcher with flag 3: the day flag set
		// above must survive and no home broadcast may go out.
		service.sendWeatherDataToLauncher(3);
		assertTrue(WeatherService.mControlIsDay);
		assertNull(lastBroadcast("MTK_SYVOVIO_SHOW_HOME_WEATHER"));
	}

	@Test
	public void theSetupWizardsCityBecomesTheFirstCityForTheLauncher() {
		seed("Guangzhou", "Beijing", "Shanghai");
		// Sent without the broadcast() helper, because the receiver replaces the first city and
		// fetches its weather before any service start, so this waits on the network. The other
		// saved cities keep their places.
		mApp.sendBroadcast(new Intent("com.syvovio.ch_wizard.city").putExtra("city", "Hangzhou"));
		TestHost.awaitNetwork(15000);
		assertEquals("[Hangzhou, Beijing, Shanghai]",
				DataBase.getInstance(mApp).readCitiesFromDB().toString());

		Intent start = shadowOf(mApp).getNextStartedService();
		// Flag 3 marks a launcher update after the favourite city changed; run() checks that the
		// start belongs to WeatherGetDataForChangeFavCityService.
		assertEquals(3, start.getIntExtra("KEY_SOURCE_FLAG", 0));
		run(WeatherGetDataForChangeFavCityService.class, start);
		Bundle home = lastBroadcast("MTK_SYVOVIO_SHOW_HOME_WEATHER").getExtras();
		assertEquals(Arrays.asList("Hangzhou"), home.getStringArrayList("WEATHER_CITY_NAME_KEY"));
		assertEquals(Arrays.asList("9"), home.getStringArrayList("WEATHER_CURRENT_KEY"));
	}

	@Test
	public void theTtsServiceHandsTheStopActionsToItsListener() {
		// The static listener is cleared first, so the identity check below shows that creating
		// the service installs its own listener and none left by an earlier test.
		ReflectionHelpers.setStaticField(TTSService.class, "mSpeakListener", null);
		TTSServiceExtends tts = Robolectric.buildService(TTSServiceExtends.class).create().get();
		ISpeakListener own = ReflectionHelpers.getField(tts, "mISpeakListener");
		assertSame(own, ReflectionHelpers.getStaticField(TTSService.class, "mSpeakListener"));

		final StringBuilder heard = new StringBuilder();
		// This recording listener replaces the service's own, so the appended words show which
		// callbacks each start command led to.
		TTSService.setSpeakListener(new ISpeakListener() {
			@Override
			public void onSpeakEnd() {
				heard.append("end ");
			}

			@Override
			public void onSpeakCancel() {
				heard.append("cancel ");
			}
		});
		// Of the three stop actions only END and CANCEL reach the listener; PAUSE adds nothing.
		for (String action : new String[] { "END", "CANCEL", "PAUSE" }) {
			tts.onStartCommand(new Intent(TTSService.TTSSTOPACTION).putExtra("_action", action), 0, 1);
		}
		// The action of this intent is not the stop action, so its END extra must be ignored;
		// together with the check below, none of the four commands may start another service.
		tts.onStartCommand(new Intent("com.iflytek.xiri.tts.START").putExtra("_action", "END"), 0, 2);
		assertEquals("end cancel ", heard.toString());
		assertNull(shadowOf(mApp).getNextStartedService());
	}
}
