/*
 * Android service that, when started with an optional city and day offset, fetches a four-day
 * forecast off the main thread and rebroadcasts the chosen day's fields. onStartCommand reads the
 * extras into mCityName and mDateIndex, falling back to the first stored city and to day 0, then
 * starts a GetNetWork thread. That thread checks connectivity, asks WeatherService for the
 * forecast and registers a VoiceListener whose callback copies the list and calls sendWeatherData.
 * The start call, the worker thread and the callback share these fields. Before broadcasting,
 * sendWeatherData maps the weather code to an icon group and works out day or night from the
 * sunrise and sunset times.
 */
package com.syvovio.app.weather.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.syvovio.app.weather.R;
import com.syvovio.app.weather.dao.DataBase;
import com.syvovio.app.weather.utils.DataItemInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WeatherDataToVoiceService extends Service {

	private final static String TAG = "zhurong-WeatherDataToVoiceService";
	/**
	 * Replaced by the voice callback with the forecast list, which sendWeatherData then indexes by
	 * mDateIndex.
	 */
	private List<DataItemInfo> mCityWeatherList = new ArrayList<DataItemInfo>();
	private String mCityName = "";
	/**
	 * Day offset into the forecast, kept in 0..3 by onStartCommand; for example, 2 selects the
	 * third entry.
	 */
	private int mDateIndex = 0;
	private WeatherService mWeatherService;
	/**
	 * Nothing in this class changes it, so every request goes to WeatherService with the voice
	 * source flag.
	 */
	private int mSource = WeatherService.SOURCE_FLAG_VOICE;

	/**
	 * Extra keys of the outgoing broadcast bundle; receivers must read the values with these exact
	 * strings.
	 */
	private static final String WEATHER_CITY_NAME_KEY = "WEATHER_CITY_NAME_KEY";
	private static final String WEATHER_CURRENT_TEMP_KEY = "WEATHER_CURRENT_TEMP_KEY";// 当前气温
	private static final String WEATHER_MAX_TEMP_KEY = "WEATHER_MAX_TEMP_KEY";// 最高气温
	private static final String WEATHER_MIN_TEMP_KEY = "WEATHER_MIN_TEMP_KEY";// 最低气温
	private static final String WEATHER_TEMP_KEY = "WEATHER_TEMP_KEY";// 气温范围，如：-3°C~4°C
	private static final String WEATHER_RADIATION_KEY = "WEATHER_RADIATION_KEY";
	private static final String WEATHER_WIND_DIRECTION_KEY = "WEATHER_WIND_DIRECTION_KEY";// 风向
																							// 西北风
	private static final String WEATHER_WIND_POWER_KEY = "WEATHER_WIND_POWER_KEY";// 风力
																					// 4-5级
	private static final String WEATHER_HEALTH_KEY = "WEATHER_HEALTH_KEY";// 天气温馨提示
	/**
	 * Holds the text built by getCurrDate, which is empty when the month or day parses to 0.
	 */
	private static final String WEATHER_DATE_KEY = "WEATHER_DATE_KEY";
	private static final String WEATHER_SUN_RISE_KEY = "WEATHER_SUN_RISE_KEY";// 日出
	private static final String WEATHER_SUN_SET_KEY = "WEATHER_SUN_SET_KEY";// 日落
	private static final String WEATHER_INFO_KEY = "WEATHER_INFO_KEY";
	/**
	 * Boolean extra that is true when the current time lies within the day's sunrise to sunset
	 * window.
	 */
	private static final String WEATHER_DAY_OR_NIGHT = "WEATHER_DAY_OR_NIGHT";
	/**
	 * Despite the name this is an int extra: the icon group 0..7 from getWeatherIconAllIndex.
	 */
	private static final String WEATHER_STATUS_ICON_NAME_KEY = "WEATHER_STATUS_ICON_NAME_KEY";

	@Override
	public void onCreate() {

		super.onCreate();

	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind; the service is only used through start
		// requests.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// With a null intent or no extras, the city and date from the previous start stay in use.
		if (null != intent) {

			Bundle bundle = intent.getExtras();
			if (null != bundle) {

				// A missing "date" extra reads as 0, so the request falls back to today's entry.
				mCityName = bundle.getString("city");
				mDateIndex = bundle.getInt("date");

				if (null == mCityName || "".equals(mCityName)) {

					// getLocalCity returns null when no city is stored, and the request then goes
					// out with a null city name.
					mCityName = getLocalCity();
				}
				// An offset such as 5 or -1 falls outside the four-day list, so it is reset to 0.
				if (mDateIndex < 0 || mDateIndex > 3) {

					mDateIndex = 0;
				}
				Log.v(TAG, "voice city = " + mCityName + "; voice date index = " + mDateIndex);
			}
		}

		// mSource starts at SOURCE_FLAG_VOICE and nothing here changes it, so every start request
		// launches a fetch thread.
		if (WeatherService.SOURCE_FLAG_VOICE == mSource) {

			mWeatherService = WeatherService.getInstance(this);
			// onStartCommand runs on the main thread, so the connectivity check and the forecast
			// request run on a new thread.
			new Thread(new GetNetWork()).start();
		}

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
	}

	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	class GetNetWork implements Runnable {

		@Override
		public void run() {

			getNetWorkData();
		}
	}

	/*
	 * 获取网络数据
	 */
	public void getNetWorkData() {
		Log.v(TAG, "isNetworkConnected = " + isNetworkConnected());
		// With no available network nothing is requested and no broadcast is sent for this start.
		if (isNetworkConnected()) {

			sendWeatherDataToLauncher(mSource);
		}

	}

	/**
	 * 请求四天的天气数据，数据到达后发送广播
	 */
	private	void sendWeatherDataToLauncher(int source) {
				Log.v(TAG, "before getCityFourDaysWeather");
			// The request comes first and the listener is added after it; the callback reads the
			// result from getCityFourData rather than from a parameter.
			mWeatherService.getCityFourDaysWeather(mCityName, source);
			mWeatherService.addVoiceListener(new WeatherService.VoiceListener() {
					
				@Override
				public void voiceListener() {
					// A null list from WeatherService skips the broadcast entirely.
					mCityWeatherList = mWeatherService.getCityFourData();
					// 取得四天的数据后发送所选日期的天气
					if (null != mCityWeatherList) {
						Log.v(TAG, "after cityWeatherList.size()==" + mCityWeatherList.size());
						sendWeatherData();

					}
				}
			});
    }

	/*
	 * 向广播发送内容
	 */
	private void sendWeatherData() {

		// Any exception here is only printed and no broadcast is sent; for example, a list with
		// fewer than mDateIndex + 1 entries throws on get.
		try{
		
		String weatherCity = mCityWeatherList.get(mDateIndex).getRegion();
		String currentTemp = mCityWeatherList.get(mDateIndex).getCurrent();
		String maxTemp = mCityWeatherList.get(mDateIndex).getMax();
		String minTemp = mCityWeatherList.get(mDateIndex).getMin();
		// The range is built as min + "°C~" + max + "°C"; for example, min "-3" and max "4" give
		// "-3°C~4°C".
		String weatherTempInfo = String.valueOf(mCityWeatherList.get(mDateIndex).getMin()) + "°C~"
				+ mCityWeatherList.get(mDateIndex).getMax() + "°C";
		String weatherRadiation = mCityWeatherList.get(mDateIndex).getRadiation();
		String weatherWindDirection = mCityWeatherList.get(mDateIndex).getWdir();
		String weatherWindPower = mCityWeatherList.get(mDateIndex).getWstr();
		String weatherHealth = mCityWeatherList.get(mDateIndex).getDressing();
		String curDate = getCurrDate(WeatherService.parseInt(mCityWeatherList.get(mDateIndex).getMonth()),
				WeatherService.parseInt(mCityWeatherList.get(mDateIndex).getDay()));
		String sunrise = mCityWeatherList.get(mDateIndex).getSunRise();
		String sunset = mCityWeatherList.get(mDateIndex).getSunSet();
		String weatherInfo = mCityWeatherList.get(mDateIndex).getWeatherName();
		boolean isDayOrNight = isDayOrNight(sunrise, sunset);
		int weatherIconAllIndex = getWeatherIconAllIndex(mCityWeatherList.get(mDateIndex).getWeatherCode());

		Intent broadcastIntent = new Intent();
		// Receivers must filter on this action string to get the weather bundle.
		broadcastIntent.setAction("com.syvovio.weather.voice.WEATHER_INFO");
		Bundle bundle = new Bundle();

		bundle.putString(WEATHER_CITY_NAME_KEY, weatherCity);
		bundle.putString(WEATHER_CURRENT_TEMP_KEY, currentTemp);
		bundle.putString(WEATHER_MAX_TEMP_KEY, maxTemp);
		bundle.putString(WEATHER_MIN_TEMP_KEY, minTemp);
		bundle.putString(WEATHER_TEMP_KEY, weatherTempInfo);
		bundle.putString(WEATHER_RADIATION_KEY, weatherRadiation);
		bundle.putString(WEATHER_WIND_DIRECTION_KEY, weatherWindDirection);
		bundle.putString(WEATHER_WIND_POWER_KEY, weatherWindPower);
		bundle.putString(WEATHER_HEALTH_KEY, weatherHealth);
		bundle.putString(WEATHER_DATE_KEY, curDate);
		bundle.putString(WEATHER_SUN_RISE_KEY, sunrise);
		bundle.putString(WEATHER_SUN_SET_KEY, sunset);
		bundle.putString(WEATHER_INFO_KEY, weatherInfo);
		bundle.putBoolean(WEATHER_DAY_OR_NIGHT, isDayOrNight);
		bundle.putInt(WEATHER_STATUS_ICON_NAME_KEY, weatherIconAllIndex);
		broadcastIntent.putExtras(bundle);
		this.sendBroadcast(broadcastIntent);

		WeatherService.showLog(TAG, "sendBroadcast com.syvovio.weather.voice.WEATHER_INFO");
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 获取本地城市名字
	 */
	private String getLocalCity() {
		DataBase db = DataBase.getInstance(this);
		List<String> cityList = db.readCitiesFromDB();
		// Takes the first stored city and also writes it into mCityName as a side effect.
		if (cityList.size() > 0) {
			mCityName = cityList.get(0);
			Log.d(TAG, "+++++++++++" + mCityName);
			return mCityName;
		}

		return null;
	}

	/*
	 * 拼接日期
	 */
	private String getCurrDate(int mouth, int day) {
		// A month or day of 0 yields an empty string; otherwise 3 and 15 give "3", the day_month
		// text, "15" and then the chart_day text.
		if (mouth != 0 && day != 0) {
			return (mouth + getResources().getString(R.string.day_month) + day + getResources().getString(
					R.string.chart_day));
		} else
			return "";
	}

	/*
	 * 判断网络是否连接
	 */
	private boolean isNetworkConnected() {
		// Stays false when there is no ConnectivityManager or no active network.
		boolean result = false;
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		if (null != manager) {
			NetworkInfo mNetworkInfo = manager.getActiveNetworkInfo();
			if (null != mNetworkInfo) {
				result = mNetworkInfo.isAvailable();
			}
		}
		return result;
	}

	/*
	 * 获取相应的动画标识
	 */
	private int getWeatherIconAllIndex(String weathertype) {

		int imageId = 0;
		int code = 0;
		// An empty code skips the switch, so imageId and code both stay 0.
		if (false == "".equals(weathertype)) {

			imageId = WeatherService.parseInt(weathertype);
			// Each numeric code maps to one of groups 0..7; for example, "305" gives 4, and 999 or
			// any code not listed gives 0.
			switch (imageId) {
			// 晴
			case 100:
			case 200:
			case 201:
			case 202:
			case 203:
			case 204:
			case 900:
				code = 1;
				break;
			// 晴转多云
			case 101:
			case 102:
			case 103:
				code = 2;
				break;

			// 多云
			case 104:
			case 901:
				code = 3;
				break;

			// 阴
			case 300:
			case 301:
			case 302:
			case 303:
			case 304:
			case 305:
			case 306:
			case 307:
			case 308:
			case 309:
			case 310:
			case 311:
			case 312:
			case 313:
				code = 4;
				break;

			// 雨
			case 400:
			case 401:
			case 402:
			case 403:
			case 404:
			case 405:
			case 406:
			case 407:
				code = 5;
				break;

			// 雷阵雨
			case 205:
			case 206:
			case 207:
			case 208:
			case 500:
			case 501:
				code = 6;
				break;

			// 雷阵雨伴有冰雹
			case 209:
			case 210:
			case 211:
			case 212:
			case 213:
			case 214:
			case 502:
			case 503:
			case 504:
			case 505:
			case 506:
			case 507:
			case 508:
			case 509:
				code = 7;
				break;

			// 未知
			case 999:
			default:
				code = 0;
				break;
			}
		}
		WeatherService.showLog(TAG, "weather imageId== " + imageId + "code == " + code);
		return code;
	}

	/*
	 * 获取不同天气状况对应的第一个图片标识
	 */
	private int getWeatherIconFirIndex(String weathertype, boolean flag) {
		int imageId = 0;
		// Only codes longer than two characters are read, otherwise 0; both flag branches compute
		// the same value, so "305" gives 3 - 1 = 2 either way.
		if (false == "".equals(weathertype) && weathertype.length() > 2) {
			if (true == flag) {
				imageId = WeatherService.parseInt(weathertype.substring(0, 1)) - 1;

			} else {
				imageId = WeatherService.parseInt(weathertype.substring(0, 1)) - 1;
			}

		}
		return imageId;
	}

	/*
	 * 获取不同天气状况对应的第二个图片标识
	 */
	private int getWeatherIconSedIndex(String weathertype, boolean flag) {
		int imageId = 0;
		// Takes everything after the first character, so "305" gives 5; both flag branches compute
		// the same value.
		if (false == "".equals(weathertype) && weathertype.length() > 2) {
			if (true == flag) {
				imageId = WeatherService.parseInt(weathertype.substring(1));

			} else {
				imageId = WeatherService.parseInt(weathertype.substring(1));
			}

		}
		return imageId;
	}

	/*
	 * 判断当前时间是否在日出与日落之间
	 */
	private boolean isDay(int risehour, int riseminute, int sethour, int setminute) {

		boolean isday = true;
		// Uses the device's current time in its default time zone.
		Calendar cal = Calendar.getInstance();

		int currenthour = cal.get(Calendar.HOUR_OF_DAY);
		int currentmin = cal.get(Calendar.MINUTE);

		// Day runs from the sunrise minute inclusive to the sunset minute exclusive; with a 6:30
		// sunrise and an 18:00 sunset, 6:30 is day and 18:00 is night.
		if (currenthour > risehour || (currenthour == risehour && currentmin >= riseminute)) {

			if (currenthour < sethour || (currenthour == sethour && currentmin < setminute)) {
				isday = true;
			} else {
				isday = false;
			}

		} else {

			isday = false;
		}
		return isday;
	}

	/*
	 * 判断是白天还是晚上
	 */
	private boolean isDayOrNight(String sunrise, String sunset) {
		boolean isday = true;
		// A null or blank time leaves the default of day; a time without ':' makes index 1 throw,
		// and sendWeatherData catches that.
		if (sunrise != null && sunset != null && !"".equals(sunrise.trim()) && !"".equals(sunset.trim())) {
			String[] sunriseStrings = sunrise.split(":");
			String[] sunsetStrings = sunset.split(":");
			isday = isDay(WeatherService.parseInt(sunriseStrings[0]), WeatherService
					.parseInt(sunriseStrings[1]), WeatherService.parseInt(sunsetStrings[0]), WeatherService
					.parseInt(sunsetStrings[1]));
		}
		return isday;

	}
}
