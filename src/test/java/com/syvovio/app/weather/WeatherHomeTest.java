package com.syvovio.app.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.syvovio.app.weather.dao.DataBase;
import com.syvovio.app.weather.data.CityList;
import com.syvovio.app.weather.view.SmallWeatherLineAnimView;
import com.syvovio.app.weather.view.WeatherLineAnimView;
import com.syvovio.app.weather.view.WeatherTimer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import stubs.WeatherServer;

/** The home screen's jobs, driven with the remote's keys against the stub server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class WeatherHomeTest {
	private WeatherServer mServer;
	private WeatherActivity mHome;

	@Before
	public void setUp() throws Exception {
		mServer = TestHost.start();
	}

	@After
	public void tearDown() {
		if (mHome != null) {
			TestHost.quiet(TestHost.weatherView(mHome));
		}
	}

	private void open() {
		mHome = TestHost.home().get();
	}

	private void press(int... keys) {
		for (int key : keys) {
			TestHost.press(mHome, key);
		}
	}

	private String text(int id) {
		return ((TextView) mHome.findViewById(id)).getText().toString();
	}

	private String chartText(int id) {
		return ((TextView) mHome.findViewById(R.id.chart).findViewById(id)).getText().toString();
	}

	private int visibility(int id) {
		return mHome.findViewById(id).getVisibility();
	}

	private int weatherRequests() {
		int count = 0;
		for (String request : mServer.requests()) {
			if (request.contains("getWeather.do")) {
				count++;
			}
		}
		return count;
	}

	@Test
	public void leftAndRightMoveTheDayFocusAndWrap() {
		open();
		press(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals("Light rain", text(R.id.weather));
		assertNotNull(mHome.findViewById(R.id.scendDayList).getBackground());
		assertNull(mHome.findViewById(R.id.firstDayList).getBackground());
		assertEquals(R.drawable.main_bg_rain,
				shadowOf(mHome.findViewById(R.id.main).getBackground()).getCreatedFromResId());

		press(KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_LEFT);
		assertNotNull(mHome.findViewById(R.id.add_city).getBackground());
		assertNull(mHome.findViewById(R.id.firstDayList).getBackground());
		press(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertNotNull(mHome.findViewById(R.id.firstDayList).getBackground());
		assertEquals("Cloudy", text(R.id.weather));
	}

	@Test
	public void upAndDownSwitchTheCityKeepingTheDayAndWrap() {
		open();
		press(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals("[ Beijing ]", text(R.id.currCity));
		assertEquals("Cloudy", text(R.id.weather));
		press(KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_UP);
		assertEquals("[ Shanghai ]", text(R.id.currCity));
		assertEquals("Light rain", text(R.id.weather));
	}

	@Test
	public void theChartOpensMovesItsDayAndReturns() {
		open();
		press(KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(View.VISIBLE, visibility(R.id.chart));
		assertEquals(View.GONE, visibility(R.id.dayWeather));
		TestHost.settle(1500);
		press(KeyEvent.KEYCODE_DPAD_RIGHT);
		int yellow = mHome.getResources().getColor(R.color.yellow);
		assertEquals(yellow, ((TextView) mHome.findViewById(R.id.chart).findViewById(R.id.day2))
				.getCurrentTextColor());
		assertEquals("25", chartText(R.id.temp3));

		press(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(View.VISIBLE, visibility(R.id.dayWeather));
		assertEquals(View.GONE, visibility(R.id.chart));
		assertEquals("Light rain", text(R.id.weather));

		press(4107);
		assertEquals(View.GONE, visibility(R.id.dayWeather));
		assertEquals(View.VISIBLE, visibility(R.id.chart));
		press(4108);
		assertEquals(View.VISIBLE, visibility(R.id.dayWeather));
		press(4111, KeyEvent.KEYCODE_BACK);
		assertEquals(View.VISIBLE, visibility(R.id.dayWeather));
		assertEquals("Cloudy", text(R.id.weather));
	}

	@Test
	public void thePopMenuMovesHidesAndHidesItself() {
		open();
		press(KeyEvent.KEYCODE_MENU);
		assertEquals(View.VISIBLE, visibility(R.id.menu));
		assertNotNull(mHome.findViewById(R.id.update_weather_item).getBackground());
		press(KeyEvent.KEYCODE_DPAD_DOWN);
		assertNotNull(mHome.findViewById(R.id.add_city_item).getBackground());
		assertNull(mHome.findViewById(R.id.update_weather_item).getBackground());
		press(KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_UP);
		assertNotNull(mHome.findViewById(R.id.change_city_item).getBackground());
		press(KeyEvent.KEYCODE_BACK);
		assertNotEquals(View.VISIBLE, visibility(R.id.menu));

		press(KeyEvent.KEYCODE_MENU);
		assertEquals(View.VISIBLE, visibility(R.id.menu));
		TestHost.settle(5000);
		assertNotEquals(View.VISIBLE, visibility(R.id.menu));
	}

	@Test
	public void menuItemsRefreshOpenTheOtherCityScreenAndTheChangeCityScreen() {
		open();
		int before = weatherRequests();
		press(KeyEvent.KEYCODE_MENU, KeyEvent.KEYCODE_DPAD_CENTER);
		TestHost.awaitNetwork(15000);
		assertEquals(before + 3, weatherRequests());
		assertEquals(View.GONE, visibility(R.id.loading_weather_data));

		press(KeyEvent.KEYCODE_MENU, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(View.GONE, visibility(R.id.weatherShow));
		assertTrue(mHome.findViewById(R.id.id_other_city_weather).getWidth() > 0);

		TestHost.quiet(TestHost.weatherView(mHome));
		open();
		press(KeyEvent.KEYCODE_MENU, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(View.VISIBLE, visibility(R.id.id_change_fav_city));
		assertEquals("Guangzhou", text(R.id.first_city_name));
	}

	@Test
	public void theVoiceUpdateBroadcastRefreshesTheWeather() {
		open();
		int before = weatherRequests();
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("voice_updataweather"));
		TestHost.awaitNetwork(15000);
		assertEquals(before + 3, weatherRequests());
		assertEquals(View.GONE, visibility(R.id.loading_weather_data));
		assertEquals(new HashSet<String>(CityList.mProvinceList).size(), CityList.mProvinceList.size());
	}

	@Test
	public void okReadsTheDayAloudStopsAndSwitches() {
		PackageInfo voice = new PackageInfo();
		voice.packageName = "com.iflytek.xiri";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(voice);
		ActivityController<WeatherActivity> home = TestHost.home();
		mHome = home.get();
		TextView firstVoice = (TextView) mHome.findViewById(R.id.first_voice);
		TextView secondVoice = (TextView) mHome.findViewById(R.id.second_voice);

		press(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(firstVoice.getBackground() instanceof AnimationDrawable);
		assertTrue(spoken().get(0).startsWith("speak: Guangzhou：Today，daytime Cloudy，high 24 degrees"));
		press(KeyEvent.KEYCODE_DPAD_CENTER);
		assertFalse(firstVoice.getBackground() instanceof AnimationDrawable);

		press(KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(secondVoice.getBackground() instanceof AnimationDrawable);
		assertFalse(firstVoice.getBackground() instanceof AnimationDrawable);
		List<String> spoken = spoken();
		assertTrue(spoken.get(spoken.size() - 1).contains("Light rain"));

		home.pause();
		TestHost.settle(100);
		assertFalse(secondVoice.getBackground() instanceof AnimationDrawable);
	}

	private static List<String> spoken() {
		List<String> spoken = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TtsBinder")) {
			if (item.msg.startsWith("speak: ")) {
				spoken.add(item.msg);
			}
		}
		return spoken;
	}

	@Test
	public void chartLinesWithMissingDaysDrawAndEnd() throws Exception {
		open();
		SmallWeatherLineAnimView small = new SmallWeatherLineAnimView(mHome, new int[] { -55, 10, 20, 30 }, 1, 1);
		small.draw(new Canvas(Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888)));
		WeatherLineAnimView line = new WeatherLineAnimView(mHome, new int[] { -55, -55, -55, 20 }, 2, 3);
		Thread.sleep(500);
		assertEquals(1, (int) (Integer) ReflectionHelpers.getField(line, "mCount"));
	}

	@Test
	public void aTimerStartedTwiceFiresOnce() throws Exception {
		final AtomicInteger fired = new AtomicInteger();
		WeatherTimer timer = new WeatherTimer(200) {
			@Override
			protected void onTask() {
				fired.incrementAndGet();
			}
		};
		timer.start();
		timer.start();
		Thread.sleep(600);
		assertEquals(1, fired.get());
	}

	@Test
	public void theDayNightKeysFlipTheLookOfEachOfSixCities() {
		new File(RuntimeEnvironment.getApplication().getFilesDir(), "local").mkdirs();
		DataBase db = DataBase.getInstance(RuntimeEnvironment.getApplication());
		for (String city : new String[] { "Guangzhou", "Beijing", "Shanghai", "Harbin" }) {
			db.addCity(city);
		}
		open();
		String before = text(R.id.day_night);
		press(2012);
		String after = text(R.id.day_night);
		assertNotEquals(before, after);
		press(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals("[ Harbin ]", text(R.id.currCity));
		String harbin = text(R.id.day_night);
		press(4110);
		assertNotEquals(harbin, text(R.id.day_night));
		press(4114);
		assertEquals(harbin, text(R.id.day_night));
	}

	@Test
	public void noNetworkAtStartShowsTheSmartHelperAndLeftRightChoose() {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(null);
		mHome = TestHost.launch(WeatherActivity.class, null).get();
		TestHost.settle(500);
		assertEquals(View.VISIBLE, visibility(R.id.id_enter_smart_helper));
		assertEquals(mHome.getString(R.string.smart_helper_tip_netset), text(R.id.id_smart_helper_tip));
		View ok = mHome.findViewById(R.id.id_smart_helper_ok);
		View cancel = mHome.findViewById(R.id.id_smart_helper_cancel);
		assertEquals(R.drawable.smart_helper_select, shadowOf(ok.getBackground()).getCreatedFromResId());
		press(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(R.drawable.smart_helper_select, shadowOf(cancel.getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.smart_helper_unselect, shadowOf(ok.getBackground()).getCreatedFromResId());
		press(KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals(R.drawable.smart_helper_select, shadowOf(ok.getBackground()).getCreatedFromResId());
	}

	/** Keeps what the home screen inserts into the launcher's task provider. */
	public static class TaskProvider extends ContentProvider {
		static final List<ContentValues> INSERTED = new ArrayList<ContentValues>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			INSERTED.add(values);
			return uri;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void pausingStoresTheScreenshotWithTheTaskProvider() {
		TaskProvider.INSERTED.clear();
		Robolectric.setupContentProvider(TaskProvider.class, "com.syvovio.dmt.system.providers.task");
		ActivityController<WeatherActivity> home = TestHost.home();
		mHome = home.get();
		home.pause();
		ContentValues values = TaskProvider.INSERTED.get(TaskProvider.INSERTED.size() - 1);
		assertEquals("com.syvovio.app.weather.WeatherActivity", values.getAsString("className"));
		byte[] icon = values.getAsByteArray("icon");
		Bitmap shot = BitmapFactory.decodeByteArray(icon, 0, icon.length);
		assertEquals(622, shot.getWidth());
		assertEquals(350, shot.getHeight());
	}

	@Test
	public void aLaterStartWithTheServerDownShowsTheKeptWeather() throws Exception {
		open();
		TestHost.quiet(TestHost.weatherView(mHome));
		assertTrue(new File(mHome.getFilesDir(), "weather/weather.json_Beijing").isFile());
		assertTrue(new File(mHome.getFilesDir(), "city/city.json").isFile());

		TestHost.serverDown();
		TestHost.reset();
		open();
		assertEquals("[ Guangzhou ]", text(R.id.currCity));
		assertEquals("Cloudy", text(R.id.weather));
		assertEquals("High 25°", text(R.id.third_day_temp));
		assertEquals(View.GONE, visibility(R.id.id_other_city_fail_to_get_data));
	}
}
