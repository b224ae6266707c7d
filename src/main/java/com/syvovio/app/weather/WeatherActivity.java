/*
 * Hosts a full-screen WeatherView, seeds the first city from a system setting on first launch, and
 * forwards lifecycle and key events to that view. First launch is detected by a missing "local"
 * directory under the app's files dir. On that launch the second dash-separated part of a secure
 * setting is handed to WeatherService before the view is built. A city name from the launching
 * intent is kept in a static field so getSelCityIndex can pick the starting city. Every onStop
 * ends the process, and may first broadcast the view's current state.
 */
package com.syvovio.app.weather;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.KeyEvent;

import com.syvovio.app.weather.service.ChAnimationUtil;
import com.syvovio.app.weather.service.WeatherService;
import com.syvovio.app.weather.view.WeatherView;

import java.io.File;
import java.util.List;

public class WeatherActivity extends Activity {

	private static final String WEATHER_CITY_INDEX_KEY = "WEATHER_CITY_INDEX_KEY";
	private static String mWeatherCityName = null;
	private static final String TAG = "jdoe-WeatherActivity";
	private Handler mHandler;

	private WeatherView weather;
	private String mLocationPath = null;
	private File mLocationFile = null;
	public static boolean mGettedLocalCity = false;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A message with what == 1 kills this app's own process; other codes are ignored.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					Process.killProcess(Process.myPid());
					break;

				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
		mLocationPath = this.getApplicationContext().getFilesDir()
				.getAbsolutePath();
		mLocationPath = mLocationPath + "/local/";
		mLocationFile = new File(mLocationPath);
		// This block runs only while the directory is missing; mkdirs below makes later launches
		// skip it.
		if (!mLocationFile.exists()) {
			/** 获取baidu gps city */
			String cityVal = null;
			String cityStr = "";
			cityStr = Settings.Secure.getString(getContentResolver(),
					"com.syvovio.cityphone"); // 获取城市
			WeatherService.showLog(TAG,"baidu gps----" + cityStr);
			if (cityStr == null) {
				cityVal = getResources().getString(R.string.init_city_first);
			} else {
				// For example "A-B-C" yields "B"; a value with no dash leaves cityVal null, and
				// setFirstCity then receives that null.
				String[] cityList = cityStr.split("-");
				if(cityList.length > 1) {
					cityVal = cityList[1];
					WeatherService.showLog(TAG,"locat city name----" + cityVal);
				}
				
			}
			mLocationFile.mkdirs();
			
			/** 添加baidu gps默认city */
			mGettedLocalCity = true;
			WeatherService.getInstance(this).setFirstCity(cityVal);
		}
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			mWeatherCityName = bundle.getString(WEATHER_CITY_INDEX_KEY);
		}

		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Screen height is stored in a static field of ChAnimationUtil before the view is created.
		ChAnimationUtil.mScreenHeight = dm.heightPixels;
		weather = new WeatherView(WeatherActivity.this);
		setContentView(weather);

	}

	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		return weather.onKeyDown(keyCode, msg);
	}

	protected void onStop() {
		super.onStop();
		// The broadcast is sent only when the view reports that the stop is not caused by
		// finishing and that it is accepting key events. It carries the view's picture index, city
		// names and animation types.
		if (!weather.mActivityOnStopReasonIsFinish && weather.mCanResponseKeyEvent) {
			WeatherService.showLog(TAG,"---------weather onStop--------WEATHER_RETURN_DATA_BROADCAST");
			Intent intent = new Intent();
			intent.setAction("WEATHER_RETURN_DATA_BROADCAST");
			Bundle bundle = new Bundle();
			bundle.putInt("WEATHER_RETURN_DATA_KEY",
					weather.getPicIndex());
			bundle.putStringArrayList(
					"WEATHER_CITY_NAME_BROADCAST_KEY",
					weather.getCitynameList());
			bundle.putStringArrayList(
					"WEATHER_CITY_ANIM_TYPE_BROADCAST_KEY",
					weather.getCityAnimTypeList());
			intent.putExtras(bundle);
			sendBroadcast(intent);
		}
		// The process exits on every stop, so static fields such as mWeatherCityName and
		// mGettedLocalCity start fresh on the next launch.
		System.gc();
		System.exit(0);

	}

	/**
	 * Returns the first index whose entry equals the intent's city name ignoring case, so "abc"
	 * matches "ABC". Returns 0 when no name was passed or nothing matches.
	 */
	public static int getSelCityIndex(List<String> citynamelist) {
		if (mWeatherCityName != null) {
			for (int i = 0; i < citynamelist.size(); i++) {
				if (mWeatherCityName.equalsIgnoreCase(citynamelist.get(i))) {
					return i;
				}
			}
		} else {
			return 0;
		}
		return 0;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onResume() {
		WeatherService.showLog(TAG,"---------weather onResume-----------");
		weather.binderWeatherVoice();
		super.onResume();
	}

	@Override
	protected void onPause() {
		WeatherService.showLog(TAG,"---------weather onPause-------screen shot !");
		// The screenshot is sent before voice output is stopped and before the superclass pause
		// runs.
		weather.sendScreenShot();
		weather.stopWeatherVoiceSpeaking();
		super.onPause();
	}

	protected void onDestroy() {
		WeatherService.showLog(TAG,"---------weather onDestroy------unregistervoice_updataweather");
		weather.unregistervoice_updataweather();
		super.onDestroy();

	}

}
