/*
 * Shows a four-day weather strip, a row of up to six favourite-city labels and four voice
 * indicators, all inflated from one layout. A constructor builds the child views, and setData then
 * fills each day slot with icons, a date label and max/min temperatures. setSelectItem and
 * setSelectFavCityBg move a highlight between slots, and setVoiceIcon starts an animation on one
 * voice indicator. setData must run before setVoiceIcon, because both setView and setVoiceIcon
 * read the WeatherService that setData stores.
 */
package com.syvovio.app.weather.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvovio.app.weather.R;
import com.syvovio.app.weather.service.WeatherService;
import com.syvovio.app.weather.utils.DataItemInfo;

import java.util.List;

public class WeekWeatherView extends RelativeLayout {
	/**
	 * Stored by setData and read by setView and setVoiceIcon to ask which text-to-speech engines
	 * exist; it stays null until setData runs.
	 */
	private WeatherService mWeatherService;
	private TextView mFirDay;
	private TextView mSecDay;
	private TextView mThrDay;
	private TextView mFouDay;
	private TextView mFirDayIcon;
	private TextView mSecDayIcon;
	private TextView mThrDayIcon;
	private TextView mFouDayIcon;
	private TextView mFirNightIcon;
	private TextView mSecNightIcon;
	private TextView mThrNightIcon;
	private TextView mFouNightIcon;
	private TextView mFirDayTemp;
	private TextView mSecDayTemp;
	private TextView mThrDayTemp;
	private TextView mFouDayTemp;
	private TextView mFirNightTemp;
	private TextView mSecNightTemp;
	private TextView mThrNightTemp;
	private TextView mFouNightTemp;
	private RelativeLayout mFirDayLayout;
	private RelativeLayout mSecDayLayout;
	private RelativeLayout mThrDayLayout;
	private RelativeLayout mFouDayLayout;
	private RelativeLayout mSmallTempChart;
	private RelativeLayout mAddCity;
	/**
	 * The caller's list, stored by setData; setView reads entries 0 to 3, so it must hold at least
	 * four items.
	 */
	private List<DataItemInfo> mDataList;
	/**
	 * These five arrays are rebuilt on every setView call so that the day loop can address slot i
	 * for labels, icons and temperatures.
	 */
	private TextView[] mTextes;
	private TextView[] mDayIcons;
	private TextView[] mNightIcons;
	private TextView[] mDayTemps;
	private TextView[] mNightTemps;

	/**
	 * Six favourite-city labels, filled by setFavCitiesInfo and coloured by setSelectFavCityBg; a
	 * slot with no city shows "+".
	 */
	private TextView mFirstCity;
	private TextView mSecondCity;
	private TextView mThirdCity;
	private TextView mFourthCity;
	private TextView mFifthCity;
	private TextView mSixthCity;
	/**
	 * Four voice indicators, one per day slot, matching the positions 0 to 3 handled by
	 * setVoiceIcon.
	 */
	private TextView mFirstVoice;
	private TextView mSecondVoice;
	private TextView mThirdVoice;
	private TextView mFourthVoice;

	/**
	 * Kept from the constructor and used to reach resources for drawables and strings.
	 */
	private Context mContext;
	private static final String TAG = "dev-WeekWeatherView";

	/*
	 * Row: first digit of the weather code minus one; column: the remaining
	 * digits of the code.
	 */
	private static final int[][] mDayIconList = {
			{ R.drawable.d_1, R.drawable.d_2, R.drawable.d_2, R.drawable.d_2,
					R.drawable.d_3 },
			{ R.drawable.d_1, R.drawable.d_1, R.drawable.d_1, R.drawable.d_1,
					R.drawable.d_1, R.drawable.d_32, R.drawable.d_32,
					R.drawable.d_32, R.drawable.d_32, R.drawable.d_32,
					R.drawable.d_32, R.drawable.d_32, R.drawable.d_32,
					R.drawable.d_32, R.drawable.d_32 },
			{ R.drawable.d_4, R.drawable.d_4, R.drawable.d_5, R.drawable.d_5,
					R.drawable.d_6, R.drawable.d_8, R.drawable.d_9,
					R.drawable.d_10, R.drawable.d_10, R.drawable.d_8,
					R.drawable.d_11, R.drawable.d_12, R.drawable.d_13,
					R.drawable.d_21 },
			{ R.drawable.d_15, R.drawable.d_16, R.drawable.d_17,
					R.drawable.d_18, R.drawable.d_7, R.drawable.d_7,
					R.drawable.d_7, R.drawable.d_14 },
			{ R.drawable.d_19, R.drawable.d_20, R.drawable.d_35,
					R.drawable.d_32, R.drawable.d_31, R.drawable.d_37,
					R.drawable.d_37, R.drawable.d_22, R.drawable.d_33,
					R.drawable.d_22 } };
	/**
	 * Uses the same indexing as mDayIconList, and its rows have the same lengths: 5, 15, 14, 8 and
	 * 10 entries. A code is only valid if its first digit is 1 to 5 and its remainder is below
	 * that row's length, or the lookup throws ArrayIndexOutOfBoundsException. It is read only when
	 * the entry has both a non-blank sunrise and a non-blank sunset.
	 */
	private static final int[][] mNightIconList = {
			{ R.drawable.n_1, R.drawable.n_2, R.drawable.n_2, R.drawable.n_2,
					R.drawable.n_3 },
			{ R.drawable.d_32, R.drawable.d_32, R.drawable.d_32,
					R.drawable.d_32, R.drawable.d_32, R.drawable.d_32,
					R.drawable.d_32, R.drawable.d_32, R.drawable.d_32,
					R.drawable.d_32, R.drawable.d_32, R.drawable.d_32,
					R.drawable.d_32, R.drawable.d_32, R.drawable.d_32 },
			{ R.drawable.n_4, R.drawable.n_4, R.drawable.d_5, R.drawable.d_5,
					R.drawable.d_6, R.drawable.d_8, R.drawable.d_9,
					R.drawable.d_10, R.drawable.d_10, R.drawable.d_8,
					R.drawable.d_11, R.drawable.d_12, R.drawable.d_13,
					R.drawable.d_21 },
			{ R.drawable.d_15, R.drawable.d_16, R.drawable.d_17,
					R.drawable.d_18, R.drawable.d_7, R.drawable.d_7,
					R.drawable.d_7, R.drawable.d_14 },
			{ R.drawable.d_19, R.drawable.d_20, R.drawable.d_35,
					R.drawable.d_32, R.drawable.d_31, R.drawable.d_37,
					R.drawable.d_37, R.drawable.d_22, R.drawable.d_33,
					R.drawable.d_22 } };

	/**
	 * Each of the three constructors stores the context before calling initView, since initView
	 * inflates with mContext.
	 */
	public WeekWeatherView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		initView();
	}

	public WeekWeatherView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initView();
	}

	public WeekWeatherView(Context context) {
		super(context);
		this.mContext = context;
		initView();
	}

	/**
	 * The inflated layout is added first so that the following findViewById calls, run on this
	 * view, can find its descendants. Later code assumes every id resolves, because none of the
	 * lookups is checked for null.
	 */
	private void initView() {
		addView(inflate(mContext, R.layout.week_weather, null));
		mFirDay = (TextView) findViewById(R.id.day1);
		mSecDay = (TextView) findViewById(R.id.day2);
		mThrDay = (TextView) findViewById(R.id.day3);
		mFouDay = (TextView) findViewById(R.id.day4);
		mFirDayIcon = (TextView) findViewById(R.id.day_icon1);
		mSecDayIcon = (TextView) findViewById(R.id.day_icon2);
		mThrDayIcon = (TextView) findViewById(R.id.day_icon3);
		mFouDayIcon = (TextView) findViewById(R.id.day_icon4);
		mFirNightIcon = (TextView) findViewById(R.id.night_icon1);
		mSecNightIcon = (TextView) findViewById(R.id.night_icon2);
		mThrNightIcon = (TextView) findViewById(R.id.night_icon3);
		mFouNightIcon = (TextView) findViewById(R.id.night_icon4);
		mFirDayTemp = (TextView) findViewById(R.id.first_day_temp);
		mSecDayTemp = (TextView) findViewById(R.id.second_day_temp);
		mThrDayTemp = (TextView) findViewById(R.id.third_day_temp);
		mFouDayTemp = (TextView) findViewById(R.id.fourth_day_temp);
		mFirNightTemp = (TextView) findViewById(R.id.first_night_temp);
		mSecNightTemp = (TextView) findViewById(R.id.second_night_temp);
		mThrNightTemp = (TextView) findViewById(R.id.third_night_temp);
		mFouNightTemp = (TextView) findViewById(R.id.fourth_night_temp);
		mFirDayLayout = (RelativeLayout) findViewById(R.id.firstDayList);
		mSecDayLayout = (RelativeLayout) findViewById(R.id.scendDayList);
		mThrDayLayout = (RelativeLayout) findViewById(R.id.thirdDayList);
		mFouDayLayout = (RelativeLayout) findViewById(R.id.fourthDayList);
		mSmallTempChart = (RelativeLayout) findViewById(R.id.smallTempChart);
		mAddCity = (RelativeLayout) findViewById(R.id.add_city);

		mFirstCity = (TextView) findViewById(R.id.first_city);
		mSecondCity = (TextView) findViewById(R.id.second_city);
		mThirdCity = (TextView) findViewById(R.id.third_city);
		mFourthCity = (TextView) findViewById(R.id.fourth_city);
		mFifthCity = (TextView) findViewById(R.id.fifth_city);
		mSixthCity = (TextView) findViewById(R.id.sixth_city);
		mFirstVoice = (TextView) findViewById(R.id.first_voice);
		mSecondVoice = (TextView) findViewById(R.id.second_voice);
		mThirdVoice = (TextView) findViewById(R.id.third_voice);
		mFourthVoice = (TextView) findViewById(R.id.fourth_voice);
	}

	/**
	 * Stores the list and the service, then redraws all four day slots at once.
	 */
	public void setData(List<DataItemInfo> info, WeatherService weatherService,
			int position) {
		mDataList = info;
		mWeatherService = weatherService;
		setView(position);
	}

	/**
	 * When none of the three speech engines is present, the voice indicators lose their
	 * backgrounds and are hidden. When one is present, they are left as they are.
	 */
	private void setView(int position) {
		if (mWeatherService.isExistXiriTts()
				|| mWeatherService.isExistXiriOldTts() || mWeatherService.isExistBaiduTts()) {

		} else {
			mFirstVoice.setBackgroundDrawable(null);
			mFirstVoice.setVisibility(View.INVISIBLE);
			mSecondVoice.setBackgroundDrawable(null);
			mSecondVoice.setVisibility(View.INVISIBLE);
			mThirdVoice.setBackgroundDrawable(null);
			mThirdVoice.setVisibility(View.INVISIBLE);
			mFourthVoice.setBackgroundDrawable(null);
			mFourthVoice.setVisibility(View.INVISIBLE);
		}
		mTextes = new TextView[] { mFirDay, mSecDay, mThrDay, mFouDay };
		mDayIcons = new TextView[] { mFirDayIcon, mSecDayIcon, mThrDayIcon,
				mFouDayIcon };
		mNightIcons = new TextView[] { mFirNightIcon, mSecNightIcon,
				mThrNightIcon, mFouNightIcon }; 
		mDayTemps = new TextView[] { mFirDayTemp, mSecDayTemp, mThrDayTemp,
				mFouDayTemp };
		mNightTemps = new TextView[] { mFirNightTemp, mSecNightTemp,
				mThrNightTemp, mFouNightTemp };

		// Exactly four slots are filled, so the list needs at least four entries. An entry whose
		// region is null is skipped, and its slot keeps whatever it showed before.
		for (int i = 0; i < 4; i++) {
			if (mDataList.get(i).getRegion() != null) {
				String weatherCode = mDataList.get(i).getWeatherCode();
				// A missing or one-character code cannot be split into a row digit and a column
				// part, so the slot falls back to the d_1 and n_1 icons.
				if (weatherCode == null || "".equals(weatherCode) || weatherCode.length() <= 1) {
					mDayIcons[i].setBackgroundDrawable(mContext.getResources()
								.getDrawable(R.drawable.d_1));
					mNightIcons[i].setBackgroundDrawable(mContext.getResources()
								.getDrawable(R.drawable.n_1));
				} else if((mDataList.get(i).getSunRise() != null && mDataList.get(i).getSunSet() != null) && (!"".equals(mDataList.get(i).getSunRise().trim()) &&  !"".equals(mDataList.get(i).getSunSet().trim()))){
					// The codes "900", "901" and "999" are caught here because their first digit
					// would index past the five table rows. They get the same icons as the
					// missing-code case.
					if("900".equals(weatherCode) || "901".equals(weatherCode) || "999".equals(weatherCode)){
						mDayIcons[i].setBackgroundDrawable(mContext.getResources()
								.getDrawable(R.drawable.d_1));
						mNightIcons[i].setBackgroundDrawable(mContext.getResources()
								.getDrawable(R.drawable.n_1));
					}else{
						// Example: for code "302", substring(0, 1) is "3" and substring(1) is
						// "02". If WeatherService.parseInt turns these into 3 and 2, the lookup is
						// row 3 - 1 = 2, column 2, which gives d_5 in the day table.
						mDayIcons[i]
								.setBackgroundDrawable(mContext.getResources()
										.getDrawable(
												mDayIconList[WeatherService.parseInt(weatherCode
														.substring(0, 1))-1][WeatherService.parseInt(weatherCode
														.substring(1))]));
						mNightIcons[i]
								.setBackgroundDrawable(mContext.getResources()
										.getDrawable(
												mNightIconList[WeatherService.parseInt(weatherCode
														.substring(0, 1))-1][WeatherService.parseInt(weatherCode
														.substring(1))]));
					}

				} else {
					// The same special codes are handled as in the branch above, for entries that
					// lack usable sunrise or sunset times.
					if("900".equals(weatherCode) || "901".equals(weatherCode) || "999".equals(weatherCode)){
						mDayIcons[i].setBackgroundDrawable(mContext.getResources()
								.getDrawable(R.drawable.d_1));
						mNightIcons[i].setBackgroundDrawable(mContext.getResources()
								.getDrawable(R.drawable.n_1));
					}else{
						mDayIcons[i]
								.setBackgroundDrawable(mContext.getResources()
										.getDrawable(
												mDayIconList[WeatherService.parseInt(weatherCode
														.substring(0, 1))-1][WeatherService.parseInt(weatherCode
														.substring(1))]));
						// In this branch the night slot is also looked up in mDayIconList, so both
						// slots show the same daytime icon.
						mNightIcons[i]
								.setBackgroundDrawable(mContext.getResources()
										.getDrawable(
												mDayIconList[WeatherService.parseInt(weatherCode
														.substring(0, 1))-1][WeatherService.parseInt(weatherCode
														.substring(1))]));
					}

				}
				// Slot 0 is always labelled with the today text followed by the weekday in
				// parentheses, and it shows no date.
				if (i == 0) {
					// The day number goes through WeatherService.parseInt and then
					// getDaynumToString, and the result is wrapped in parentheses.
					String day = mContext.getResources().getString(
							R.string.today_text)
							+ "("
							+ mWeatherService
									.getDaynumToString(WeatherService.parseInt(mDataList.get(i)
											.getDaynum())) + ")";
					mTextes[i].setText(day);
				} else {
					// Later slots build the date in one of two ways, chosen by
					// WeatherService.isEnglish.
					if (WeatherService.isEnglish()) {
						int month = WeatherService.parseInt(mDataList.get(i).getMonth());
						int day = WeatherService.parseInt(mDataList.get(i).getDay());
						String monString = "";
						// The month name is found by resource name. For month 3 the lookup is
						// "month_3" in package com.syvovio.app.weather, so a month whose string
						// resource does not exist would make getString fail.
						monString = mContext.getResources().getString(
								mContext.getResources().getIdentifier("month_"+month, "string", "com.syvovio.app.weather"));
						// English form: month name, day number, the chart_day string, then the
						// weekday in parentheses.
						String day1 = monString			
								+ day
								+ mContext.getResources().getString(
										R.string.chart_day)
								+ "("
								+ mWeatherService
								.getDaynumToString(WeatherService.parseInt(mDataList.get(i)
										.getDaynum())) + ")";
						mTextes[i].setText(day1);
					} else {
						// Non-English form: the raw month text, the day_month string, the raw day
						// text and the chart_day string, then the weekday in parentheses, with no
						// number parsing.
						String day = mDataList.get(i).getMonth()
								+ mContext.getResources().getString(
										R.string.day_month)
								+ mDataList.get(i).getDay()
								+ mContext.getResources().getString(
										R.string.chart_day)
								+ "("
								+ mWeatherService
										.getDaynumToString(WeatherService.parseInt(mDataList.get(i)
												.getDaynum())) + ")";
						mTextes[i].setText(day);
					}

				}

				// The max and min values are appended as they are to the localized labels,
				// followed by a degree sign. For example, a max of "25" shows as the max label
				// followed by "25°".
				String dayTemp = mContext.getResources().getString(R.string.max)
						+ mDataList.get(i).getMax() + "°";
				mDayTemps[i].setText(dayTemp);
				String nightTemp = mContext.getResources()
						.getString(R.string.min) + mDataList.get(i).getMin()
						+ "°";
				mNightTemps[i].setText(nightTemp);
			}
		}

	}

	/**
	 * Positions 0 to 3 highlight a day row, 4 highlights the small temperature chart and 5
	 * highlights the add-city area. In each case the other five are cleared. Any other position
	 * changes nothing.
	 */
	public void setSelectItem(int position) {
		switch (position) {
		case 0:
			// The background is cleared before day_select is applied, and this is repeated in
			// every case.
			mFirDayLayout.setBackgroundDrawable(null);
			mFirDayLayout.setBackgroundResource(R.drawable.day_select);

			mSecDayLayout.setBackgroundDrawable(null);
			mThrDayLayout.setBackgroundDrawable(null);
			mFouDayLayout.setBackgroundDrawable(null);
			mSmallTempChart.setBackgroundDrawable(null);
			mAddCity.setBackgroundDrawable(null);
			break;
		case 1:
			mSecDayLayout.setBackgroundDrawable(null);
			mSecDayLayout.setBackgroundResource(R.drawable.day_select);

			mFirDayLayout.setBackgroundDrawable(null);
			mThrDayLayout.setBackgroundDrawable(null);
			mFouDayLayout.setBackgroundDrawable(null);
			mSmallTempChart.setBackgroundDrawable(null);
			mAddCity.setBackgroundDrawable(null);
			break;
		case 2:
			mThrDayLayout.setBackgroundDrawable(null);
			mThrDayLayout.setBackgroundResource(R.drawable.day_select);

			mSecDayLayout.setBackgroundDrawable(null);
			mFirDayLayout.setBackgroundDrawable(null);
			mFouDayLayout.setBackgroundDrawable(null);
			mSmallTempChart.setBackgroundDrawable(null);
			mAddCity.setBackgroundDrawable(null);
			break;
		case 3:
			mFouDayLayout.setBackgroundDrawable(null);
			mFouDayLayout.setBackgroundResource(R.drawable.day_select);

			mSecDayLayout.setBackgroundDrawable(null);
			mThrDayLayout.setBackgroundDrawable(null);
			mFirDayLayout.setBackgroundDrawable(null);
			mSmallTempChart.setBackgroundDrawable(null);
			mAddCity.setBackgroundDrawable(null);
			break;
		case 4:
			mSmallTempChart.setBackgroundDrawable(null);
			mSmallTempChart.setBackgroundResource(R.drawable.day_select);

			mSecDayLayout.setBackgroundDrawable(null);
			mThrDayLayout.setBackgroundDrawable(null);
			mFirDayLayout.setBackgroundDrawable(null);
			mFouDayLayout.setBackgroundDrawable(null);
			mAddCity.setBackgroundDrawable(null);

			break;
		case 5:
			mAddCity.setBackgroundDrawable(null);
			mAddCity.setBackgroundResource(R.drawable.day_select);
			mSmallTempChart.setBackgroundDrawable(null);
			mSecDayLayout.setBackgroundDrawable(null);
			mThrDayLayout.setBackgroundDrawable(null);
			mFirDayLayout.setBackgroundDrawable(null);
			mFouDayLayout.setBackgroundDrawable(null);
			break;
		}
	}

	/**
	 * A null list resets all six labels to "+". A list of 1 to 6 names fills that many labels in
	 * order and sets the rest to "+". An empty list, or one longer than six, matches no branch and
	 * leaves the labels unchanged.
	 */
	public void setFavCitiesInfo(WeatherService service, int positon) {
		List<String> citiesList = service.getCitis();
		if (citiesList == null) {
			mFirstCity.setText("+");
			mSecondCity.setText("+");
			mThirdCity.setText("+");
			mFourthCity.setText("+");
			mFifthCity.setText("+");
			mSixthCity.setText("+");
			return;
		}
		// Logs only the list size, at verbose level.
		Log.v(TAG, citiesList.size() + "");
		if (citiesList.size() == 1) {
			mFirstCity.setText(citiesList.get(0));
			mSecondCity.setText("+");
			mThirdCity.setText("+");
			mFourthCity.setText("+");
			mFifthCity.setText("+");
			mSixthCity.setText("+");
		} else if (citiesList.size() == 2) {
			mFirstCity.setText(citiesList.get(0));
			mSecondCity.setText(citiesList.get(1));
			mThirdCity.setText("+");
			mFourthCity.setText("+");
			mFifthCity.setText("+");
			mSixthCity.setText("+");
		} else if (citiesList.size() == 3) {
			mFirstCity.setText(citiesList.get(0));
			mSecondCity.setText(citiesList.get(1));
			mThirdCity.setText(citiesList.get(2));
			mFourthCity.setText("+");
			mFifthCity.setText("+");
			mSixthCity.setText("+");
		} else if (citiesList.size() == 4) {
			mFirstCity.setText(citiesList.get(0));
			mSecondCity.setText(citiesList.get(1));
			mThirdCity.setText(citiesList.get(2));
			mFourthCity.setText(citiesList.get(3));
			mFifthCity.setText("+");
			mSixthCity.setText("+");
		} else if (citiesList.size() == 5) {
			mFirstCity.setText(citiesList.get(0));
			mSecondCity.setText(citiesList.get(1));
			mThirdCity.setText(citiesList.get(2));
			mFourthCity.setText(citiesList.get(3));
			mFifthCity.setText(citiesList.get(4));
			mSixthCity.setText("+");
		} else if (citiesList.size() == 6) {
			mFirstCity.setText(citiesList.get(0));
			mSecondCity.setText(citiesList.get(1));
			mThirdCity.setText(citiesList.get(2));
			mFourthCity.setText(citiesList.get(3));
			mFifthCity.setText(citiesList.get(4));
			mSixthCity.setText(citiesList.get(5));
		}
	}

	/**
	 * All six labels are reset to white first, so at most one label keeps the fav_city_color. A
	 * position outside 0 to 5 leaves every label white.
	 */
	public void setSelectFavCityBg(int position) {
		mFirstCity.setTextColor(getResources().getColor(R.color.white));
		mSecondCity.setTextColor(getResources().getColor(R.color.white));
		mThirdCity.setTextColor(getResources().getColor(R.color.white));
		mFourthCity.setTextColor(getResources().getColor(R.color.white));
		mFifthCity.setTextColor(getResources().getColor(R.color.white));
		mSixthCity.setTextColor(getResources().getColor(R.color.white));
		switch (position) {
		case 0:
			mFirstCity.setTextColor(getResources()
					.getColor(R.color.fav_city_color));
			break;
		case 1:
			mSecondCity.setTextColor(getResources().getColor(
					R.color.fav_city_color));
			break;
		case 2:
			mThirdCity.setTextColor(getResources()
					.getColor(R.color.fav_city_color));
			break;
		case 3:
			mFourthCity.setTextColor(getResources().getColor(
					R.color.fav_city_color));
			break;
		case 4:
			mFifthCity.setTextColor(getResources().getColor(
					R.color.fav_city_color));
			break;
		case 5:
			mSixthCity.setTextColor(getResources()
					.getColor(R.color.fav_city_color));
			break;
		default:
			break;
		}
	}

	/**
	 * Needs setData to have run first, since it reads mWeatherService. If any of the three speech
	 * engines exists, all four indicators are reset to the static voice_sign.
	 */
	public void setVoiceIcon(int position, boolean isBegin) {
		if (mWeatherService.isExistXiriTts()
				|| mWeatherService.isExistXiriOldTts()|| mWeatherService.isExistBaiduTts()) {
			mFirstVoice.setBackgroundResource(R.drawable.voice_sign);
			mSecondVoice.setBackgroundResource(R.drawable.voice_sign);
			mThirdVoice.setBackgroundResource(R.drawable.voice_sign);
			mFourthVoice.setBackgroundResource(R.drawable.voice_sign);

			// When isBegin is true, only the slot at position 0 to 3 is switched to the animation,
			// so the other three show the static sign. When isBegin is false, all four are left
			// static.
			if (isBegin) {
				switch (position) {
				case 0:
					mFirstVoice
							.setBackgroundResource(R.drawable.weather_anim_voice);
					// The cast requires weather_anim_voice to inflate as an AnimationDrawable, and
					// start has to be called on it for the frames to play.
					AnimationDrawable ad1 = (AnimationDrawable) mFirstVoice
							.getBackground();
					ad1.start();
					break;
				case 1:
					mSecondVoice
							.setBackgroundResource(R.drawable.weather_anim_voice);
					AnimationDrawable ad2 = (AnimationDrawable) mSecondVoice
							.getBackground();
					ad2.start();
					break;
				case 2:
					mThirdVoice
							.setBackgroundResource(R.drawable.weather_anim_voice);
					AnimationDrawable ad3 = (AnimationDrawable) mThirdVoice
							.getBackground();
					ad3.start();
					break;
				case 3:
					mFourthVoice
							.setBackgroundResource(R.drawable.weather_anim_voice);
					AnimationDrawable ad4 = (AnimationDrawable) mFourthVoice
							.getBackground();
					ad4.start();
					break;
				default:
					break;
				}
			}
		} else {
			// With no speech engine present, all four indicators are cleared and hidden, the same
			// as in setView.
			mFirstVoice.setBackgroundDrawable(null);
			mFirstVoice.setVisibility(View.INVISIBLE);
			mSecondVoice.setBackgroundDrawable(null);
			mSecondVoice.setVisibility(View.INVISIBLE);
			mThirdVoice.setBackgroundDrawable(null);
			mThirdVoice.setVisibility(View.INVISIBLE);
			mFourthVoice.setBackgroundDrawable(null);
			mFourthVoice.setVisibility(View.INVISIBLE);

		}

	}
}
