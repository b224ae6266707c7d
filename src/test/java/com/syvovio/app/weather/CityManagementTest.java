/*
 * Drives the change-city tile of the home screen with D-pad keys and checks both the six city
 * slots on screen and the cities saved in the DataBase. Every test opens the home screen through
 * TestHost.home(), so the three default cities are in place and their weather has arrived. press()
 * sends each key through the window and then waits for the server to go quiet, because adding or
 * editing a city fetches its weather. tearDown() pauses the WeatherView timers so none of them
 * fires into the next test.
 */
package com.syvovio.app.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.syvovio.app.weather.dao.DataBase;

import java.io.File;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The change-city screen: the six slots, and adding, deleting and editing a city with the keys. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class CityManagementTest {
	private static final int LEFT = KeyEvent.KEYCODE_DPAD_LEFT;
	private static final int RIGHT = KeyEvent.KEYCODE_DPAD_RIGHT;
	private static final int UP = KeyEvent.KEYCODE_DPAD_UP;
	private static final int DOWN = KeyEvent.KEYCODE_DPAD_DOWN;
	private static final int OK = KeyEvent.KEYCODE_DPAD_CENTER;
	/**
	 * The home screen of the current test; it stays null if the test fails before opening it, and
	 * tearDown() checks for that.
	 */
	private WeatherActivity mHome;

	@Before
	public void setUp() throws Exception {
		TestHost.start();
	}

	@After
	public void tearDown() {
		if (mHome != null) {
			// quiet() pauses only the WeatherTimer fields declared on the view's own class.
			TestHost.quiet(TestHost.weatherView(mHome));
		}
	}

	private void press(int... keys) {
		for (int key : keys) {
			TestHost.press(mHome, key);
		}
		// One network wait after all the keys, not after each: the screens between keys are
		// covered by the 700 ms each press settles.
		TestHost.awaitNetwork(15000);
	}

	private String text(int id) {
		return ((TextView) mHome.findViewById(id)).getText().toString();
	}

	private int frame(int slot) {
		// This gives the resource id the slot's background was inflated from. A slot without the
		// focus frame has no background at all, which is why a null check is used for it below.
		return shadowOf(mHome.findViewById(slot).getBackground()).getCreatedFromResId();
	}

	private static String savedCities() {
		return DataBase.getInstance(RuntimeEnvironment.getApplication()).readCitiesFromDB().toString();
	}

	@Test
	public void theChangeCityTileShowsEachCityInItsSlotAndTheArrowsMoveTheFrame() {
		mHome = TestHost.home().get();
		// LEFT then OK opens the tile. With the three default cities the focus frame starts on the
		// fourth slot, the first empty one, whose name is blank.
		press(LEFT, OK);
		assertEquals(View.VISIBLE, mHome.findViewById(R.id.id_change_fav_city).getVisibility());
		assertEquals("Beijing", text(R.id.second_city_name));
		assertEquals("-7℃/3℃", text(R.id.second_city_temp));
		assertEquals("Sunny", text(R.id.second_city_weather));
		assertEquals("", text(R.id.fourth_city_name));
		assertEquals(R.drawable.display_city_focus_frame, frame(R.id.display_fourth_city));

		// The asserted frames trace RIGHT, UP, LEFT to the first slot, and the fifth slot loses
		// its frame on the way; one more LEFT from the first slot lands on the sixth.
		press(RIGHT, UP, LEFT);
		assertEquals(R.drawable.display_city_focus_frame, frame(R.id.display_first_city));
		assertNull(mHome.findViewById(R.id.display_fifth_city).getBackground());
		press(LEFT);
		assertEquals(R.drawable.display_city_focus_frame, frame(R.id.display_sixth_city));

		press(KeyEvent.KEYCODE_BACK);
		assertEquals(View.GONE, mHome.findViewById(R.id.id_change_fav_city).getVisibility());
		assertEquals(View.VISIBLE, mHome.findViewById(R.id.weatherShow).getVisibility());
	}

	@Test
	public void anEmptySlotAddsTheCityPickedInTheGridsAndFetchesItsWeather() {
		mHome = TestHost.home().get();
		// The second OK is on the empty fourth slot and opens the province grid. Each RIGHT, OK
		// pair then picks in one grid and opens the next, until the region pick ends the choice.
		press(LEFT, OK, OK);
		assertEquals(View.VISIBLE, mHome.findViewById(R.id.province_grid).getVisibility());
		press(RIGHT, OK);
		assertEquals(View.VISIBLE, mHome.findViewById(R.id.city_grid).getVisibility());
		press(RIGHT, OK);
		assertEquals(View.VISIBLE, mHome.findViewById(R.id.region_grid).getVisibility());
		press(RIGHT, OK);

		assertEquals("[ Nanshan ]", text(R.id.currCity));
		assertEquals("High 25°", text(R.id.first_day_temp));
		assertEquals("Nanshan", text(R.id.fourth_city));
		// The picked region is appended after the three defaults and becomes the current city on
		// the home screen.
		assertEquals("[Guangzhou, Beijing, Shanghai, Nanshan]", savedCities());
	}

	@Test
	public void deleteRemovesTheCityFromTheDatabaseAndTheScreen() {
		mHome = TestHost.home().get();
		// UP moves from the empty fourth slot to the first; OK on it shows the slot menu, in which
		// the delete item is checked as visible.
		press(LEFT, OK, UP, OK);
		assertEquals(View.VISIBLE, mHome.findViewById(R.id.delete_weather_city).getVisibility());
		press(OK);

		// Deleting Guangzhou moves the others up one slot, so the third slot now shows "+" for an
		// empty slot, and the tile closes back to the weather screen.
		assertEquals("[Beijing, Shanghai]", savedCities());
		assertEquals("Beijing", text(R.id.first_city));
		assertEquals("+", text(R.id.third_city));
		assertEquals(View.VISIBLE, mHome.findViewById(R.id.weatherShow).getVisibility());
	}

	@Test
	public void withASingleCityDeleteIsHidden() {
		// Tianjin is saved before the screen opens, so it is the only city. The DataBase is made
		// before WeatherActivity runs.
		new File(RuntimeEnvironment.getApplication().getFilesDir(), "local").mkdirs();
		DataBase.getInstance(RuntimeEnvironment.getApplication()).addCity("Tianjin");
		mHome = TestHost.home().get();
		press(LEFT, OK, LEFT, OK);
		assertEquals(View.VISIBLE, mHome.findViewById(R.id.select_fav_city).getVisibility());
		assertEquals(View.GONE, mHome.findViewById(R.id.delete_weather_city).getVisibility());
		// With delete hidden, OK on the select item opens the province grid, and the saved list
		// stays [Tianjin].
		press(OK);
		assertEquals(View.VISIBLE, mHome.findViewById(R.id.province_grid).getVisibility());
		assertEquals("[Tianjin]", savedCities());
	}

	@Test
	public void editReplacesThatSlotsCityAndFetchesItsWeather() {
		mHome = TestHost.home().get();
		// The path opens the slot menu for the second slot (Beijing) and chooses the item below
		// select; the province grid then picks the replacement.
		press(LEFT, OK, UP, RIGHT, OK, DOWN, OK);
		assertEquals(View.VISIBLE, mHome.findViewById(R.id.province_grid).getVisibility());
		press(RIGHT, RIGHT, OK, OK, OK);

		assertEquals("[ Hangzhou ]", text(R.id.currCity));
		assertEquals("Overcast", text(R.id.weather));
		// Editing replaces the city in its own place instead of appending it, so Hangzhou sits
		// second, between the two cities that were kept.
		assertEquals(Arrays.asList("Guangzhou", "Hangzhou", "Shanghai").toString(), savedCities());
		assertEquals("Hangzhou", text(R.id.second_city));
	}

	@Test
	public void theFirstCityTakesANameFromFurtherDownTheList() {
		DataBase db = DataBase.getInstance(RuntimeEnvironment.getApplication());
		for (String city : new String[] { "Guangzhou", "Beijing", "Shanghai", "Hangzhou" }) {
			db.addCity(city);
		}
		// update() with index 1 moves the fourth saved city into the first place, which the
		// program reads back as get(0).
		db.update("Hangzhou", 1);
		assertEquals("Hangzhou", db.readCitiesFromDB().get(0));
	}
}
