/*
 * Renders one weather widget layout for every placed instance of this provider: current
 * temperature, city, radiation text, and max temperature plus icon for up to three days. Callers
 * use the shared object from getInstance, pass parallel per-day lists to setWidgetInfo, set the
 * flag to WIDGET_FLAG_UPDATE_WEATHER, then call onUpDate. onUpdate draws only while that flag is
 * armed and disarms it afterwards, so a framework-driven update on an instance with the default
 * flag draws nothing. A system update broadcast is turned into a custom UPDATE_WEATHER broadcast,
 * and each finished redraw announces itself with WEATHER_WIDGET_INFO_IS_UPDATE.
 */
package com.syvovio.app.weather.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemProperties;
import android.util.Log;
import android.widget.RemoteViews;

import com.syvovio.app.weather.R;
import com.syvovio.app.weather.service.WeatherService;

import java.util.Calendar;
import java.util.List;

public class WeatherWidgetProvider extends AppWidgetProvider {
	private final static String TAG = "weatherdev-WeatherWidget";
	public final static int WIDGET_FLAG_UPDATE_WEATHER = 2; // when weather is
															// updated
	private static WeatherWidgetProvider mWidgetProvider;
	/**
	 * Value 1 means idle; only WIDGET_FLAG_UPDATE_WEATHER (2) lets onUpdate draw, after which it
	 * goes back to 1.
	 */
	private int mCityChangeflag = 1;

	/**
	 * These lists are parallel and indexed by day, with 0 as today, 1 tomorrow and 2 the day
	 * after; they are stored by reference, not copied.
	 */
	private List<String> mCurrentTemp;
	private List<String> mCityName;
	private List<String> mRadiation;
	private List<String> mWeatherCodes;
	private List<String> mWeatherSunRises;
	private List<String> mWeatherSunSets;
	private List<String> mWeatherMaxTemps;
	/**
	 * Row index is the first digit of a weather code minus 1 and column index is the rest of the
	 * code; rows have 5, 15, 14, 8 and 10 entries.
	 */
	private static final int[][] mFavCityDayIconList = new int[][] {
			new int[] { R.drawable.d_1, R.drawable.d_2, R.drawable.d_2,
					R.drawable.d_2, R.drawable.d_3 },
			new int[] { R.drawable.d_1, R.drawable.d_1, R.drawable.d_1,
					R.drawable.d_1, R.drawable.d_1, R.drawable.d_32,
					R.drawable.d_32, R.drawable.d_32, R.drawable.d_32,
					R.drawable.d_32, R.drawable.d_32, R.drawable.d_32,
					R.drawable.d_32, R.drawable.d_32, R.drawable.d_32 },
			new int[] { R.drawable.d_4, R.drawable.d_4, R.drawable.d_5,
					R.drawable.d_5, R.drawable.d_6, R.drawable.d_8,
					R.drawable.d_9, R.drawable.d_10, R.drawable.d_10,
					R.drawable.d_8, R.drawable.d_11, R.drawable.d_12,
					R.drawable.d_13, R.drawable.d_21 },
			new int[] { R.drawable.d_15, R.drawable.d_16, R.drawable.d_17,
					R.drawable.d_18, R.drawable.d_7, R.drawable.d_7,
					R.drawable.d_7, R.drawable.d_14 },
			new int[] { R.drawable.d_19, R.drawable.d_20, R.drawable.d_35,
					R.drawable.d_32, R.drawable.d_31, R.drawable.d_37,
					R.drawable.d_37, R.drawable.d_22, R.drawable.d_33,
					R.drawable.d_22 } };
	/**
	 * Has exactly the same row lengths as the day table, so any code that indexes one also indexes
	 * the other.
	 */
	private static final int[][] mFavCityNightIconList = new int[][] {
			new int[] { R.drawable.n_1, R.drawable.n_2, R.drawable.n_2,
					R.drawable.n_2, R.drawable.n_3 },
			new int[] { R.drawable.d_32, R.drawable.d_32, R.drawable.d_32,
					R.drawable.d_32, R.drawable.d_32, R.drawable.d_32,
					R.drawable.d_32, R.drawable.d_32, R.drawable.d_32,
					R.drawable.d_32, R.drawable.d_32, R.drawable.d_32,
					R.drawable.d_32, R.drawable.d_32, R.drawable.d_32 },
			new int[] { R.drawable.n_4, R.drawable.n_4, R.drawable.d_5,
					R.drawable.d_5, R.drawable.d_6, R.drawable.d_8,
					R.drawable.d_9, R.drawable.d_10, R.drawable.d_10,
					R.drawable.d_8, R.drawable.d_11, R.drawable.d_12,
					R.drawable.d_13, R.drawable.d_21 },
			new int[] { R.drawable.d_15, R.drawable.d_16, R.drawable.d_17,
					R.drawable.d_18, R.drawable.d_7, R.drawable.d_7,
					R.drawable.d_7, R.drawable.d_14 },
			new int[] { R.drawable.d_19, R.drawable.d_20, R.drawable.d_35,
					R.drawable.d_32, R.drawable.d_31, R.drawable.d_37,
					R.drawable.d_37, R.drawable.d_22, R.drawable.d_33,
					R.drawable.d_22 } };

	/**
	 * Lazily creates one static instance shared by all callers; the framework builds its own
	 * provider instances for broadcasts, and those do not share this one's flag or lists.
	 */
	public static WeatherWidgetProvider getInstance(final Context context) {
		if (mWidgetProvider == null) {
			mWidgetProvider = new WeatherWidgetProvider();
		}
		return mWidgetProvider;
	}

	/**
	 * Passing WIDGET_FLAG_UPDATE_WEATHER arms the next onUpdate; setWidgetInfo must already have
	 * been called, since drawing reads every list.
	 */
	public void WeatherCityChangeFlag(int flag) {
		mCityChangeflag = flag;
	}

	public void setWidgetInfo(List<String> weatherCurrent,
			List<String> weatherCity, List<String> weatherRadiation,
			List<String> weatherCodes, List<String> weatherSunRises,
			List<String> weatherSunSets, List<String> weatherMaxTemps) {
		mCurrentTemp = weatherCurrent;
		mCityName = weatherCity;
		mRadiation = weatherRadiation;
		mWeatherCodes = weatherCodes;
		mWeatherSunRises = weatherSunRises;
		mWeatherSunSets = weatherSunSets;
		mWeatherMaxTemps = weatherMaxTemps;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Only the update action is handled; other widget broadcasts are not passed to super, so
		// their AppWidgetProvider callbacks do not run here.
		if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(intent.getAction())) {
			// super dispatches to onUpdate on this framework instance, which draws nothing unless
			// its flag was set to 2.
			super.onReceive(context, intent);
			WeatherService.showLog(TAG, "widget intent " + intent.getAction());
			context.sendBroadcast(new Intent(
					"com.syvovio.widget.UPDATE_WEATHER"));
		}
	}

	/**
	 * Gathers the ids of every placed widget of this provider so that one onUpdate call redraws
	 * all of them with the same views.
	 */
	public void onUpDate(Context context) {
		AppWidgetManager appWidgetManger = AppWidgetManager
				.getInstance(context);
		int[] appIds = appWidgetManger.getAppWidgetIds(new ComponentName(
				context, WeatherWidgetProvider.class));
		onUpdate(context, appWidgetManger, appIds);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		// When the display-size property reads 1, the widget is left as it is and the flag stays
		// armed.
		boolean isCurAppis4k = isCurApp4KStatus();
		if (isCurAppis4k) {
			Log.v(TAG, "current is 4k");
			return;
		}
		if (mCityChangeflag == WIDGET_FLAG_UPDATE_WEATHER) {
			Log.v(TAG, "onUpdate");
			updateWidgetWeather(context, appWidgetManager, appWidgetIds);
			// Disarmed only after a draw, so each WeatherCityChangeFlag(2) yields exactly one
			// redraw.
			mCityChangeflag = 1;
		}
	}

	private void updateWidgetWeather(Context context,
			AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		Log.v(TAG, "updateWidget");
		RemoteViews views = new RemoteViews(context.getPackageName(),
				R.layout.widget_main);
		if (mCurrentTemp.size() > 0) {
			String curtemp = mCurrentTemp.get(0);
			views.setTextViewText(R.id.weather_temp, curtemp);
		}
		// Each day slot is written only when all four per-day lists reach that index; skipped
		// slots keep the layout's defaults because updateAppWidget replaces the whole view tree.
		if (mWeatherCodes.size() > 0 && mWeatherSunRises.size() > 0
				&& mWeatherSunSets.size() > 0 && mWeatherMaxTemps.size() > 0) {
			int firstDayWeatherImageId = getWeatherToImageId(
					mWeatherCodes.get(0), mWeatherSunRises.get(0),
					mWeatherSunSets.get(0), mFavCityDayIconList,
					mFavCityNightIconList);
			views.setImageViewResource(R.id.weather_icon,
					firstDayWeatherImageId);
			views.setTextViewText(R.id.city, mCityName.get(0));
			views.setTextViewText(R.id.uv_info, mRadiation.get(0));
			views.setTextViewText(R.id.today_hightest_temp, mWeatherMaxTemps
					.get(0) + "°");
			views.setImageViewResource(R.id.today_icon, firstDayWeatherImageId);
		}
		// Text that Integer.parseInt rejects becomes 0 through parseInt, which selects the
		// below-zero background.
		if (mCurrentTemp.size() > 0) {
			int temp = parseInt(mCurrentTemp.get(0));
			setWidgetBg(views, temp);
		}
		if (mWeatherCodes.size() > 1 && mWeatherSunRises.size() > 1
				&& mWeatherSunSets.size() > 1 && mWeatherMaxTemps.size() > 1) {
			views.setTextViewText(R.id.tomorrow_hightest_temp,
					mWeatherMaxTemps.get(1) + "°");
			views.setImageViewResource(R.id.tomorrow_icon, getWeatherToImageId(
					mWeatherCodes.get(1), mWeatherSunRises.get(1),
					mWeatherSunSets.get(1), mFavCityDayIconList,
					mFavCityNightIconList));
		}
		if (mWeatherCodes.size() > 2 && mWeatherSunRises.size() > 2
				&& mWeatherSunSets.size() > 2 && mWeatherMaxTemps.size() > 2) {
			views.setTextViewText(R.id.day_after_tomorrow_hightest_temp,
					mWeatherMaxTemps.get(2) + "°");
			views.setImageViewResource(R.id.day_after_tomorrow_icon,
					getWeatherToImageId(mWeatherCodes.get(2),
							mWeatherSunRises.get(2), mWeatherSunSets.get(2),
							mFavCityDayIconList, mFavCityNightIconList));
		}
		// One RemoteViews is pushed to all ids at once.
		appWidgetManager.updateAppWidget(appWidgetIds, views);
		context.sendBroadcast(new Intent(
				"WEATHER_WIDGET_INFO_IS_UPDATE"));
		Log.v(TAG,
				"broadcast = WEATHER_WIDGET_INFO_IS_UPDATE");
	}

	/**
	 * Buckets are upper-inclusive: 0 or less, 1..10, 11..20, 21..25, 26..30, 31..35, above 35; for
	 * example 25 picks the 20-to-25 colour and 26 the 25-to-30 colour.
	 */
	private void setWidgetBg(RemoteViews views, int temp) {
		if (temp <= 0) {
			views.setInt(R.id.weather_widget, "setBackgroundResource",
					R.color.bg_under_zero);
		} else if (temp > 0 && temp <= 10) {
			views.setInt(R.id.weather_widget, "setBackgroundResource",
					R.color.bg_zero_and_ten);
		} else if (temp > 10 && temp <= 20) {
			views.setInt(R.id.weather_widget, "setBackgroundResource",
					R.color.bg_ten_and_twenty);
		} else if (temp > 20 && temp <= 25) {
			views.setInt(R.id.weather_widget, "setBackgroundResource",
					R.color.bg_twenty_and_twentyfive);
		} else if (temp > 25 && temp <= 30) {
			views.setInt(R.id.weather_widget, "setBackgroundResource",
					R.color.bg_twentyfive_and_thirty);
		} else if (temp > 30 && temp <= 35) {
			views.setInt(R.id.weather_widget, "setBackgroundResource",
					R.color.bg_thirty_and_thirtyfive);
		} else if (temp > 35) {
			views.setInt(R.id.weather_widget, "setBackgroundResource",
					R.color.bg_above_thirtyfive);
		}
	}

	// The first digit of the weather code selects the icon row, the rest
	// selects the icon within that row.
	private int getWeatherToImageId(String weathertype, String sunrise,
			String sunset, int[][] dayIconList, int[][] nightIconList) {
		// Fallback icon returned for codes of two characters or fewer, unparsable codes, or
		// indices outside the table.
		int imageId = dayIconList[0][0];
		if (weathertype != null && weathertype.length() > 2) {
			try {
				if (sunrise != null && sunset != null
						&& !"".equals(sunrise.trim())
						&& !"".equals(sunset.trim())) {
					// Times are expected as "HH:mm"; "06:30" gives hour 6 and minute 30, and a
					// value without a colon throws on index 1 and keeps the fallback.
					String[] rise = sunrise.split(":");
					String[] set = sunset.split(":");
					if (isDay(parseInt(rise[0]), parseInt(rise[1]),
							parseInt(set[0]), parseInt(set[1]))) {
						// Example: code "307" gives row 3-1=2 and column 7, which is d_10; "215"
						// asks for column 15 of a 15-entry row, throws, and is caught below.
						imageId = dayIconList[parseInt(weathertype.substring(0,
								1)) - 1][parseInt(weathertype.substring(1))];
					} else {
						imageId = nightIconList[parseInt(weathertype.substring(
								0, 1)) - 1][parseInt(weathertype.substring(1))];
					}
				} else if (weathertype != null && !"".equals(weathertype)) {
					imageId = dayIconList[parseInt(weathertype.substring(0, 1)) - 1][parseInt(weathertype
							.substring(1))];
				}
			} catch (Exception e) {
				// Any lookup failure, including ArrayIndexOutOfBoundsException from a bad code,
				// leaves imageId at the fallback.
				e.printStackTrace();
			}
		}

		return imageId;
	}

	/**
	 * Returns 0 for null or unparsable input instead of throwing, so callers cannot tell "0" from
	 * bad text.
	 */
	private int parseInt(String string) {
		int res = 0;
		if (string != null) {
			try {
				res = Integer.parseInt(string);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return res;
	}

	/**
	 * Compares the current wall-clock time in the device's default time zone against sunrise and
	 * sunset given as hour and minute.
	 */
	private boolean isDay(int rh, int rm, int sh, int sm) {
		Calendar cal = Calendar.getInstance();
		int h = cal.get(Calendar.HOUR_OF_DAY);
		int m = cal.get(Calendar.MINUTE);

		// Day means sunrise <= now < sunset: with 06:30 and 18:45, 06:30 is day, 18:45 is night;
		// if sunset is earlier than sunrise, no time counts as day.
		return !(h < rh || (h == rh && m < rm) || h > sh || (h == sh && m >= sm));
	}

	/**
	 * True only when an active network exists and reports both connected and available; a missing
	 * ConnectivityManager yields false.
	 */
	private boolean isNetworkOk(Context context) {
		boolean isOk = false;
		ConnectivityManager connectManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (connectManager != null) {
			NetworkInfo netInfo = connectManager.getActiveNetworkInfo();
			if (netInfo != null && netInfo.isConnected()) {
				isOk = netInfo.isAvailable();
			}
		}

		return isOk;
	}

	/**
	 * Reads the system property with default 0, so an unset property counts as not 4K.
	 */
	private boolean isCurApp4KStatus() {
		int is4k = SystemProperties.getInt("sys.displaysize",0);
		return is4k == 1;
	}

}
