/*
 * Shows one day's weather from a DataItemInfo in an inflated day_weather layout: the date with
 * lunar text, weekday, update time, wind, radiation, air quality, city, sunrise and sunset, a
 * temperature range drawn as digit images, and a day or night label. Each constructor inflates the
 * layout and caches its child views through initView. setData stores the record and the
 * WeatherService, then fills the views through setView, which builds the date in getCurrDate and
 * the digits in setTemp. setWeatherIcon reads the same stored fields, so setData has to run first.
 */
package com.syvovio.app.weather.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvovio.app.weather.R;
import com.syvovio.app.weather.service.ChAnimationUtil;
import com.syvovio.app.weather.service.WeatherService;
import com.syvovio.app.weather.utils.DataItemInfo;

public class DayWeatherView extends RelativeLayout {
	private TextView mCurrDate;
	private TextView mUpdate;
	private TextView mWdir;
	private TextView mWstr;
	private TextView mRadiation;
	private TextView mHealth;
	private TextView mCurrCity;
	private TextView mWeatherName;
	private TextView mSunrise;
	private TextView mSunset;
	private TextView mFirstTemp;
	private TextView mSecondTemp;
	private TextView mThirdTemp;
	private TextView mFourthTemp;
	private TextView mWeekDay;
	private TextView mEighthTemp;
	private TextView mSixthTemp;
	private TextView mNinthTemp;
	private TextView mSeventhTemp;
	private TextView mFifthTemp;
	private LinearLayout mTempLayout;

	private Context mContext;
	private DataItemInfo mWeather;
	private WeatherService mWeatherService;
	private ImageView mWeatherIcon;
	private TextView mUpdateName;
	private TextView mWdirName;
	private TextView mWstrName;
	private TextView mRadiationName;
	private TextView mHealthName;
	/**
	 * Set in initView to the screen height divided by 720.
	 */
	private float mScale = 1f;
	/**
	 * Digit images indexed by digit value, so mTemps[d] is the picture for digit d in setTemp.
	 */
	private int[] mTemps = { R.drawable.temp_0, R.drawable.temp_1,
			R.drawable.temp_2, R.drawable.temp_3, R.drawable.temp_4,
			R.drawable.temp_5, R.drawable.temp_6, R.drawable.temp_7,
			R.drawable.temp_8, R.drawable.temp_9 };

	private static final String TAG = "DayWeatherView";
	private ImageView mFirstDayVoice;
	private ImageView mCutoverCity;

	public DayWeatherView(Context context) {
		super(context);
		mContext = context;
		initView();
	}

	public DayWeatherView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}

	public DayWeatherView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initView();
	}

	/**
	 * Every constructor ends here, so the layout is inflated and every cached view is found before
	 * any setter can run.
	 */
	private void initView() {
		View view = inflate(mContext, R.layout.day_weather, null);
		addView(view);

		mWeatherIcon = (ImageView) findViewById(R.id.weatherIcon);
		mCurrDate = (TextView) findViewById(R.id.currDate);
		mWeekDay = (TextView) findViewById(R.id.day_of_week);

		mUpdateName = (TextView) findViewById(R.id.updateName);
		mWdirName = (TextView) findViewById(R.id.wdirName);
		mWstrName = (TextView) findViewById(R.id.wstrName);
		mRadiationName = (TextView) findViewById(R.id.radiationName);
		mHealthName = (TextView) findViewById(R.id.healthName);

		mUpdate = (TextView) findViewById(R.id.update);
		mWdir = (TextView) findViewById(R.id.wdir);
		mWstr = (TextView) findViewById(R.id.wstr);
		mRadiation = (TextView) findViewById(R.id.radiation);
		mHealth = (TextView) findViewById(R.id.health);

		mCurrCity = (TextView) findViewById(R.id.currCity);
		mWeatherName = (TextView) findViewById(R.id.weather);
		mSunrise = (TextView) findViewById(R.id.sunrise);
		mSunset = (TextView) findViewById(R.id.sunset);

		mTempLayout = (LinearLayout) findViewById(R.id.temp);
		mFirstTemp = (TextView) findViewById(R.id.first_temp);
		mSecondTemp = (TextView) findViewById(R.id.second_temp);
		mThirdTemp = (TextView) findViewById(R.id.third_temp);
		mFourthTemp = (TextView) findViewById(R.id.fourth_temp);
		mFifthTemp = (TextView) findViewById(R.id.fifth_temp);
		mSixthTemp = (TextView) findViewById(R.id.sixth_temp);
		mSeventhTemp = (TextView) findViewById(R.id.seventh_temp);
		mEighthTemp = (TextView) findViewById(R.id.eighth_temp);
		mNinthTemp = (TextView) findViewById(R.id.ninth_temp);
		// A screen 1080 pixels tall gives a scale of 1.5.
		mScale = ChAnimationUtil.mScreenHeight / 720f;
		mFirstDayVoice = (ImageView) findViewById(R.id.voice_day1);
		mCutoverCity = (ImageView) findViewById(R.id.cutover_city);
	}

	/**
	 * The record and service are always stored, but the views are only refreshed when the record
	 * and its region are non-null. setView calls getRegion().length(), so a null region would
	 * otherwise fail there.
	 */
	public void setData(DataItemInfo weather, WeatherService weatherService) {
		mWeatherService = weatherService;
		mWeather = weather;
		if (weather != null && weather.getRegion() != null)
			setView();
	}

	/**
	 * Reads mWeather and mWeatherService, so it needs a prior setData call. The background is
	 * cleared first and then replaced with the image WeatherService picks from the weather code,
	 * day, sunrise, sunset and its day and night image lists.
	 */
	public void setWeatherIcon() {
		mWeatherIcon.setVisibility(View.VISIBLE);
		mWeatherIcon.setBackgroundDrawable(null);
		mWeatherIcon.setBackgroundDrawable(mWeatherService.getWeatherToImage(
				mWeather.getWeatherCode(), mWeather.getDay(),
				mWeather.getSunRise(), mWeather.getSunSet(),
				WeatherService.mWeatherDayList,
				WeatherService.mWeatherNightList));
	}

	private void setView() {
		mCurrDate.setText(getCurrDate(
				WeatherService.parseInt(mWeather.getMonth()),
				WeatherService.parseInt(mWeather.getDay()), mWeather.getYue(),
				mWeather.getRi()));
		mWeekDay.setText(mWeatherService.getDaynumToString(WeatherService
				.parseInt(mWeather.getDaynum())));

		// Only the label's visibility depends on the update string; the value text is set
		// separately below.
		if (mWeather.getUpDate().length() > 0) {
			Log.d(TAG, "mWeather.getUpDate()" + mWeather.getUpDate());
			mUpdateName.setVisibility(View.VISIBLE);
		} else {
			mUpdateName.setVisibility(View.INVISIBLE);
		}
		// Strings of up to 10 characters show "----". Longer ones show everything from index 10
		// on, so a 16-character string shows its last 6 characters.
		if (mWeather.getUpDate().length() <= 10) {
			mUpdate.setText("----");

		} else {
			mUpdate.setText(mWeather.getUpDate().substring(10));
		}

		// Wind direction, wind strength and radiation all follow one rule: the label is hidden but
		// keeps its space when the value is empty, and the value text is set either way.
		if (mWeather.getWdir().length() > 0) {
			mWdirName.setVisibility(View.VISIBLE);
		} else {
			mWdirName.setVisibility(View.INVISIBLE);
		}
		mWdir.setText(mWeather.getWdir());

		if (mWeather.getWstr().length() > 0) {
			mWstrName.setVisibility(View.VISIBLE);
		} else {
			mWstrName.setVisibility(View.INVISIBLE);
		}
		mWstr.setText(mWeather.getWstr());

		if (mWeather.getRadiation().length() > 0) {
			mRadiationName.setVisibility(View.VISIBLE);
		} else {
			mRadiationName.setVisibility(View.INVISIBLE);
		}
		mRadiation.setText(mWeather.getRadiation());

		// The label needs both fields non-null, but the value also needs both non-empty. Otherwise
		// it shows "----", so an empty AQI gives a visible label beside "----".
		if (mWeather.getQuality() != null && mWeather.getAQI() != null) {
			mHealthName.setVisibility(View.VISIBLE);
		} else {
			mHealthName.setVisibility(View.INVISIBLE);
		}
		if (mWeather.getQuality() != null && mWeather.getAQI() != null
				&& mWeather.getQuality().length() > 0
				&& mWeather.getAQI().length() > 0) {
			// Shows the AQI, one space, then the quality text.
			mHealth.setText(new StringBuilder(mWeather.getAQI()).append(" ")
					.append(mWeather.getQuality()));
		} else {
			mHealth.setText("----");
		}

		// Region names longer than 3 characters get the smaller size 65 so they fit; shorter names
		// get 85. Both cases wrap the name in square brackets.
		if (mWeather.getRegion().length() > 3) {
			mCurrCity.setTextSize(65);
			mCurrCity.setText("[ " + mWeather.getRegion() + " ]");
		} else {
			mCurrCity.setTextSize(85);
			mCurrCity.setText("[ " + mWeather.getRegion() + " ]");
		}

		mWeatherName.setText(mWeather.getWeatherName());

		// Each time has a localized prefix from resources, and an empty time blanks its view.
		if (mWeather.getSunRise().length() > 0) {
			mSunrise.setText(mContext.getResources().getString(R.string.day_rise)
							+ mWeather.getSunRise());
		} else {
			mSunrise.setText("");
		}
		if (mWeather.getSunSet().length() > 0) {
			mSunset.setText(mContext.getResources().getString(R.string.day_set)
							+ mWeather.getSunSet());
		} else {
			mSunset.setText("");
		}

		// Both bounds go through WeatherService.parseInt before they are drawn as digit images.
		setTemp(WeatherService.parseInt(mWeather.getMin()),
				WeatherService.parseInt(mWeather.getMax()));

		/* Show whether it is currently day or night based on sunrise/sunset */
		TextView dayNight = (TextView) this.findViewById(R.id.day_night);
		// Sunrise and sunset are split on ':' into hour and minute, and those four numbers go to
		// isDay. When there is no sunrise the label falls back to the day text.
		if (mWeather.getSunRise().length() > 0) {
			String[] sunRiseDate = mWeather.getSunRise().split(":");
			String[] sunSetDate = mWeather.getSunSet().split(":");
			if (mWeatherService.isDay(
					WeatherService.parseInt(sunRiseDate[0]),
					WeatherService.parseInt(sunRiseDate[1]),
					WeatherService.parseInt(sunSetDate[0]),
					WeatherService.parseInt(sunSetDate[1]))) {
				dayNight.setText(getResources().getString(
						R.string.weather_time_day));
			} else {
				dayNight.setText(getResources().getString(
						R.string.weather_time_night));
			}
		} else {
			dayNight.setText(getResources().getString(
					R.string.weather_time_day));
		}
	}

	/**
	 * Builds "month-day(lunar)". Non-English example: month 3, day 5 gives "3", the day_month
	 * string, "5", then the chart_day string. English looks up a string resource named "month_"
	 * plus the month number, then adds the day and chart_day. A zero month or day leaves the date
	 * part empty. A null yue or ri leaves the lunar part empty, giving "()".
	 */
	private String getCurrDate(int month, int day, String yue, String ri) {

		String strMonth = "";
		String strLunar = "";
		if (month != 0 && day != 0) {
			if (WeatherService.isEnglish()) {
				strMonth = mContext
						.getResources().getString(
								mContext.getResources().getIdentifier(
										"month_" + month, "string",
										"com.syvovio.app.weather"))
						+ day
						+ mContext.getResources().getString(R.string.chart_day);
			} else {
				strMonth = new StringBuilder().append(month)
						.append(mContext.getResources().getString(R.string.day_month))
						.append(day).append(mContext.getResources().getString(R.string.chart_day))
						.toString();
			}
		}

		if (yue != null && ri != null) {
			strLunar = new StringBuilder().append(yue).append(ri).toString();
		}

		return new StringBuilder().append(strMonth).append("(").append(strLunar)
				.append(")").toString();
	}

	/**
	 * Lays out the range as a row of views. The first view is shown only for a negative minimum.
	 * The second and third are the tens and units of |min|, the fourth and fifth are always shown,
	 * and the sixth is shown only when max is also negative. The seventh and eighth are the tens
	 * and units of |max|, and the ninth is always shown. A tens view is GONE when that digit is 0.
	 */
	private void setTemp(int min, int max) {
		WeatherService.showLog("DayWeatherView", "min:" + min + ",max" + max);
		// Example, min -12 and max -3: first shown, second mTemps[1], third mTemps[2], sixth
		// shown, seventh GONE because 3/10 is 0, eighth mTemps[3].
		if (min < 0 && max < 0) {
			mFirstTemp.setVisibility(View.VISIBLE);
			if (-min / 10 > 0) {
				mSecondTemp.setBackgroundResource(mTemps[-min / 10]);
				mSecondTemp.setVisibility(View.VISIBLE);
			} else {
				mSecondTemp.setVisibility(View.GONE);
			}
			mThirdTemp.setBackgroundResource(mTemps[-min % 10]);
			mThirdTemp.setVisibility(View.VISIBLE);
			mFourthTemp.setVisibility(View.VISIBLE);
			mFifthTemp.setVisibility(View.VISIBLE);

			mSixthTemp.setVisibility(View.VISIBLE);

			if (-max / 10 > 0) {
				mSeventhTemp.setBackgroundResource(mTemps[-max / 10]);
				mSeventhTemp.setVisibility(View.VISIBLE);
			} else {
				mSeventhTemp.setVisibility(View.GONE);
			}
			mEighthTemp.setBackgroundResource(mTemps[-max % 10]);
			mEighthTemp.setVisibility(View.VISIBLE);
			mNinthTemp.setVisibility(View.VISIBLE);

		} else if (min < 0) {
			mFirstTemp.setVisibility(View.VISIBLE);
			if (-min / 10 > 0) {
				mSecondTemp.setBackgroundResource(mTemps[-min / 10]);
				mSecondTemp.setVisibility(View.VISIBLE);
			} else {
				mSecondTemp.setVisibility(View.GONE);
			}
			mThirdTemp.setBackgroundResource(mTemps[-min % 10]);
			mThirdTemp.setVisibility(View.VISIBLE);
			mFourthTemp.setVisibility(View.VISIBLE);
			mFifthTemp.setVisibility(View.VISIBLE);

			if (max / 10 > 0) {
				mSeventhTemp.setBackgroundResource(mTemps[max / 10]);
				mSeventhTemp.setVisibility(View.VISIBLE);
			} else {
				mSeventhTemp.setVisibility(View.GONE);
			}
			mSixthTemp.setVisibility(View.GONE);
			mEighthTemp.setBackgroundResource(mTemps[max % 10]);
			mEighthTemp.setVisibility(View.VISIBLE);
			mNinthTemp.setVisibility(View.VISIBLE);

		} else {
			mFirstTemp.setVisibility(View.GONE);
			if (min / 10 > 0) {
				mSecondTemp.setBackgroundResource(mTemps[min / 10]);
				mSecondTemp.setVisibility(View.VISIBLE);
			} else {
				mSecondTemp.setVisibility(View.GONE);
			}
			mThirdTemp.setBackgroundResource(mTemps[min % 10]);
			mThirdTemp.setVisibility(View.VISIBLE);
			mFourthTemp.setVisibility(View.VISIBLE);
			mFifthTemp.setVisibility(View.VISIBLE);
			mSixthTemp.setVisibility(View.GONE);
			if (max / 10 > 0) {
				mSeventhTemp.setBackgroundResource(mTemps[max / 10]);
				mSeventhTemp.setVisibility(View.VISIBLE);
			} else {
				mSeventhTemp.setVisibility(View.GONE);
			}
			mEighthTemp.setBackgroundResource(mTemps[max % 10]);
			mEighthTemp.setVisibility(View.VISIBLE);
			mNinthTemp.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Both prompt views are hidden on every call. Only tag 5 shows the city prompt again, with the
	 * English drawable when WeatherService.isEnglish() is true.
	 */
	public void setSelectVoiceDay(int voiceDayTag) {

		mFirstDayVoice.setVisibility(View.GONE);
		mCutoverCity.setVisibility(View.GONE);

		if (voiceDayTag == 5) {
			mCutoverCity.setVisibility(View.VISIBLE);
			if (WeatherService.isEnglish()) {
				mCutoverCity
						.setBackgroundResource(R.drawable.cutover_city_prompt_en);
			} else {
				mCutoverCity
						.setBackgroundResource(R.drawable.cutover_city_prompt);
			}
		}
	}

	/**
	 * Does nothing unless voiceHasDone is true. Then it clears the day voice image and hides it.
	 */
	public void controlVoiceOnAndOff(int voiceDayTag, boolean voiceHasDone) {
		if (voiceHasDone) {

			mFirstDayVoice.setBackgroundDrawable(null);
			mFirstDayVoice.setVisibility(View.GONE);

		}
	}
}
