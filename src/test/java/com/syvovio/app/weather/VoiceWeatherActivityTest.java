/*
 * Opens VoiceWeatherActivity with the city and day extras a voice request carries, then checks its
 * texts, the text it sends to be spoken and the music volume. open() checks that the loading
 * animation is showing right after launch, then waits for the server's answers. spoken() collects
 * the text of each speak broadcast in the order sent. Because settle() runs in real time, the
 * thirty-second close test takes about that long to run.
 */
package com.syvovio.app.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.syvovio.app.weather.dao.DataBase;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The window the voice assistant opens with a city and a day. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class VoiceWeatherActivityTest {
	private AudioManager mAudio;

	@Before
	public void setUp() throws Exception {
		TestHost.start();
		// The AudioManager is fetched per test so the tests can set the music volume and then read
		// it back.
		mAudio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
	}

	private static Intent ask(String city, int date) {
		return new Intent(RuntimeEnvironment.getApplication(), VoiceWeatherActivity.class)
				.putExtra("city", city).putExtra("date", date);
	}

	private ActivityController<VoiceWeatherActivity> open(Intent intent) {
		ActivityController<VoiceWeatherActivity> voice = TestHost.launch(VoiceWeatherActivity.class, intent);
		// Checked before the network wait, while the answers are still on their way.
		assertEquals(View.VISIBLE, voice.get().findViewById(R.id.voice_loading_weather_anim).getVisibility());
		TestHost.awaitNetwork(15000);
		return voice;
	}

	private static String text(ActivityController<VoiceWeatherActivity> voice, int id) {
		return ((TextView) voice.get().findViewById(id)).getText().toString();
	}

	private static List<String> spoken() {
		List<String> spoken = new ArrayList<String>();
		for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			// Each speak request is a broadcast carrying the text under TTSText; the order of the
			// recorded broadcasts is the order in which they were spoken.
			if ("com.syvovio.dmt.itv.voiceplatform.voicedetect.startTTS".equals(intent.getAction())) {
				spoken.add(intent.getStringExtra("TTSText"));
			}
		}
		return spoken;
	}

	@Test
	public void showsTheAskedDayMutesReadsItAndMovesWithLeftAndRight() {
		// The volume starts at 7 so that the mute can be seen. After destroy the test expects the
		// stream's maximum volume, not this 7.
		mAudio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
		ActivityController<VoiceWeatherActivity> voice = open(ask("Beijing", 2));
		assertEquals(View.VISIBLE, voice.get().findViewById(R.id.voice_id_other_city_weather_window).getVisibility());
		assertEquals("Beijing", text(voice, R.id.voice_id_city_name));
		assertEquals("Fog", text(voice, R.id.voice_id_weather_info));
		assertEquals("-6°C~0°C", text(voice, R.id.voice_id_weather_temp));
		assertEquals("Today", text(voice, R.id.voice_id_first_day_week));
		assertEquals("-9°C~-1°C", text(voice, R.id.voice_id_four_day_temp));
		assertEquals(0, mAudio.getStreamVolume(AudioManager.STREAM_MUSIC));
		// Only the asked day is spoken on opening; each LEFT or RIGHT below speaks the day moved
		// to.
		assertEquals("[Fog]", spoken().toString());

		// RIGHT from day 2 shows day 3, a second RIGHT day 4; LEFT then returns to day 3, which is
		// why "Light snow" is spoken twice.
		TestHost.press(voice.get(), KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals("Light snow", text(voice, R.id.voice_id_weather_info));
		TestHost.press(voice.get(), KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals("Sunny", text(voice, R.id.voice_id_weather_info));
		TestHost.press(voice.get(), KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals("[Fog, Light snow, Sunny, Light snow]", spoken().toString());

		TestHost.press(voice.get(), KeyEvent.KEYCODE_BACK);
		assertTrue(voice.get().isFinishing());
		voice.pause().stop().destroy();
		assertEquals(mAudio.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
				mAudio.getStreamVolume(AudioManager.STREAM_MUSIC));
		// Destroying the window sends voice_updataweather.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(intent -> "voice_updataweather".equals(intent.getAction())));
	}

	@Test
	public void anEmptyCityMeansTheFirstSavedCityAndADayOutOfRangeMeansToday() {
		DataBase db = DataBase.getInstance(RuntimeEnvironment.getApplication());
		db.addCity("Hangzhou");
		db.addCity("Tianjin");
		// Shanghai is not among the saved cities and is still shown, with day 1 reading "Light
		// rain".
		ActivityController<VoiceWeatherActivity> voice = open(ask("Shanghai", 1));
		assertEquals("Light rain", text(voice, R.id.voice_id_weather_info));

		// On a new intent the city is empty, so the first saved city, Hangzhou, is shown, and day
		// 7 is out of range, so the window falls back to today.
		voice.newIntent(ask("", 7));
		TestHost.awaitNetwork(15000);
		assertEquals("Hangzhou", text(voice, R.id.voice_id_city_name));
		assertEquals("Overcast", text(voice, R.id.voice_id_weather_info));
	}

	@Test
	public void closesItselfAfterThirtySeconds() {
		ActivityController<VoiceWeatherActivity> voice = open(ask("Macau", 0));
		// The window must still be open at 28 s and finishing by 31 s, which brackets its
		// thirty-second close.
		TestHost.settle(28000);
		assertFalse(voice.get().isFinishing());
		TestHost.settle(3000);
		assertTrue(voice.get().isFinishing());
	}
}
