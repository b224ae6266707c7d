package com.syvovio.app.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class WeatherActivityTest {
	private WeatherActivity mActivity;

	@Before
	public void setUp() throws Exception {
		TestHost.start();
	}

	@After
	public void tearDown() {
		if (mActivity != null) {
			TestHost.quiet(TestHost.weatherView(mActivity));
		}
	}

	private String text(int id) {
		return ((TextView) mActivity.findViewById(id)).getText().toString();
	}

	@Test
	public void homeScreenShowsTheServedWeatherOfTheFirstCity() {
		mActivity = TestHost.home().get();

		assertEquals("[ Guangzhou ]", text(R.id.currCity));
		Calendar today = Calendar.getInstance();
		String month = mActivity.getString(mActivity.getResources().getIdentifier(
				"month_" + (today.get(Calendar.MONTH) + 1), "string", mActivity.getPackageName()));
		assertTrue(text(R.id.currDate), text(R.id.currDate).startsWith(month + today.get(Calendar.DAY_OF_MONTH) + "("));
		assertEquals("Cloudy", text(R.id.weather));
		assertEquals("North", text(R.id.wdir));
		assertEquals("48 Good", text(R.id.health));
		assertEquals("High 24°", text(R.id.first_day_temp));
		assertEquals("Low 17°", text(R.id.fourth_night_temp));
		assertEquals("Beijing", text(R.id.second_city));
		assertEquals(View.GONE, mActivity.findViewById(R.id.loading_weather_data).getVisibility());
	}

	@Test
	public void serverDownAtStartShowsTheFailurePanel() {
		TestHost.serverDown();
		mActivity = TestHost.launch(WeatherActivity.class, null).get();
		TestHost.settle(1500);

		assertEquals(View.VISIBLE, mActivity.findViewById(R.id.id_other_city_fail_to_get_data).getVisibility());
		assertEquals(View.GONE, mActivity.findViewById(R.id.loading_weather_data).getVisibility());
	}
}
