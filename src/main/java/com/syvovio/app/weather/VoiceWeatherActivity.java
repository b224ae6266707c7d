/*
 * Shows a multi-day forecast for the city named in the launching intent, or the first saved city,
 * and has the selected day's weather spoken aloud. Data is fetched on a worker thread. A
 * WeatherService listener then posts message 1 (data ready) or 2 (failure) to mHandler, which does
 * all view work on the main thread. The loading overlay's visibility also serves as a "fetch
 * pending" flag that messages 1 to 3 check before acting. A WeatherTimer finishes the activity 30
 * s after data is shown or a key is pressed, or 3 s after a failure. Left and right keys move the
 * selected day only after data has been displayed.
 */
package com.syvovio.app.weather;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvovio.app.weather.dao.DataBase;
import com.syvovio.app.weather.service.WeatherService;
import com.syvovio.app.weather.utils.DataItemInfo;
import com.syvovio.app.weather.view.WeatherTimer;
import com.syvovio.tvos.common.SoundManager;
import com.syvovio.tvos.common.TVManager;
import com.syvovio.tvos.common.exception.TVManagerNotInitException;

import java.util.List;

public class VoiceWeatherActivity extends Activity {
	private static final String TAG="zhurong-VoiceWeatherActivity";
	private WeatherService mWeatherService = null;
	private String mCityName = null;

	/**
	 * Forecast entries from WeatherService. This is written on the listener callback's thread and
	 * then read on the main thread when message 1 arrives.
	 */
	private List<DataItemInfo> mOtherCityWeatherList = null;
    /**
     * Selected day slot, kept in 0..3 by the clamping in onCreate and onNewIntent and by the
     * wrap-around in onKeyDown.
     */
    private int mOtherCityWeatherIndex = 0;

    /**
     * Number of day slots in the strip; the left and right keys wrap the selection modulo this
     * count.
     */
    private static final int OTHER_CITY_WEATHER_CNT = 4;
	/**
	 * Delay in milliseconds before closing after a failed load.
	 */
	private static final int EXIT_WEATHER_APP_TIMEOUT = 3000;
    /**
     * Delay in milliseconds before closing while a forecast is shown; each arrow key press
     * restarts it.
     */
    private static final int EXIT_VOICE_WEATHER_APP_TIMEOUT = 30000;
    private RelativeLayout mLoadingWeatherDataView = null;
    private ImageView mLoadingWeatherAnimView = null;
    private AnimationDrawable mLoadingWeatherAnim = null;

    /**
     * When the delay set by message 1, message 2 or a key press runs out, onTask posts message 3,
     * which closes the screen on the handler's thread.
     */
    private WeatherTimer mExitWeatherAppTimer = new WeatherTimer(EXIT_WEATHER_APP_TIMEOUT) {
        @Override
        protected void onTask() {
            WeatherService.showLog(TAG,"++++++++++++++++++++++MSG_EXIT_WEATHER_APP");
            mHandler.sendEmptyMessage(3);
        }
    };

    /**
     * Stays false until message 1 has displayed data, so onKeyDown passes every key to the
     * superclass during loading or after a failure.
     */
    private boolean mCanResponseKeyEvent = false;
    /**
     * Set once closeVolume has muted the TV for speech, so that onDestroy knows to restore the
     * volume.
     */
    private boolean mSendMuteBcst = false;
	/**
	 * Created during activity construction, so it is bound to the main looper; worker-thread
	 * callbacks reach the views only by posting here. Codes: 1 show data, 2 show failure, 3 close,
	 * 4 fetch again.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// Show Other City Weather Info
                if (mLoadingWeatherDataView.getVisibility() != View.VISIBLE) {
                    return;
                }
                startLoadingWeatherDataAnim(false);
                WeatherService.showLog(TAG, "=============mOtherCityWeatherIndex = " + mOtherCityWeatherIndex);
                // A -1 index is treated as a failure and sent on as message 2.
                if (mOtherCityWeatherIndex != -1) {
                    moveLeftRightForSelectDay(mOtherCityWeatherIndex);
                    RelativeLayout topView = (RelativeLayout) findViewById(R.id.voice_id_other_city_weather_window);
                    topView.setVisibility(View.VISIBLE);
                    // A running timer is restarted with the long delay; otherwise the delay is set
                    // first and then the timer is started. Either way the screen closes 30 s after
                    // display unless a key is pressed.
                    if (mExitWeatherAppTimer.isStarted())
                        mExitWeatherAppTimer.restart(EXIT_VOICE_WEATHER_APP_TIMEOUT);
                    else {
                        mExitWeatherAppTimer.setDelay(EXIT_VOICE_WEATHER_APP_TIMEOUT);
                        mExitWeatherAppTimer.start();
                    }
                    // Arrow keys are enabled only at this point, once both the list and the
                    // highlighted slot exist.
                    mCanResponseKeyEvent = true;
                } else {
                    this.sendEmptyMessage(2);
                }
				break;
            case 2:
                // The same pending-fetch guard as message 1, so a failure that arrives after the
                // overlay is hidden leaves the current screen alone.
                if (mLoadingWeatherDataView.getVisibility() != View.VISIBLE) {
                    return;
                }
                startLoadingWeatherDataAnim(false);
                RelativeLayout showFailedInfo = (RelativeLayout) findViewById(R.id.voice_loading_weather_fail);
                showFailedInfo.setVisibility(View.VISIBLE);
                // Switches to the short 3 s delay, so the failure notice is shown briefly and the
                // screen then closes.
                if (mExitWeatherAppTimer.isStarted())
                    mExitWeatherAppTimer.restart(EXIT_WEATHER_APP_TIMEOUT);
                else {
                    mExitWeatherAppTimer.setDelay(EXIT_WEATHER_APP_TIMEOUT);
                    mExitWeatherAppTimer.start();
                }
                break;
            case 3:
                // The animation is stopped before finishing so that it is not left running if the
                // close happens while a fetch is still pending.
                if (mLoadingWeatherDataView.getVisibility() == View.VISIBLE)
                    startLoadingWeatherDataAnim(false);
                finish();
                break;
            // Posted by onNewIntent so that a new city or day is loaded again on the main thread.
            case 4:
                getWeatherData();
                break;
			default:
				break;
			}

			super.handleMessage(msg);
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The views are looked up once here and kept in fields; the overlay starts hidden, so no
		// fetch counts as pending until getWeatherData shows it.
		setContentView(R.layout.voice_other_city_weather);
        mCanResponseKeyEvent = false;
        mSendMuteBcst = false;
        mWeatherService = WeatherService.getInstance(this);
		mLoadingWeatherDataView = (RelativeLayout) findViewById(R.id.voice_loading_weather_anim);
		mLoadingWeatherAnimView = (ImageView) findViewById(R.id.voice_id_loading_weather_data);
		mLoadingWeatherAnimView.setBackgroundResource(R.drawable.myframeanimation);
		mLoadingWeatherAnim = (AnimationDrawable) mLoadingWeatherAnimView.getBackground();
		mLoadingWeatherDataView.setVisibility(View.INVISIBLE);
        RelativeLayout otherCityBk = (RelativeLayout) findViewById(R.id.voice_id_other_city_weather);
        otherCityBk.setBackgroundResource(R.drawable.menu_bg);
		Intent intent = getIntent();
		if (intent != null) {
			// With no extras, the city stays null and the index keeps its default of 0. With
			// extras, a missing "date" key reads as 0 through Bundle.getInt.
			Bundle bundle = intent.getExtras();
			if (bundle != null){
				mCityName = bundle.getString("city");
                mOtherCityWeatherIndex = bundle.getInt("date");
				// An empty or missing city falls back to the first saved city, which may still be
				// null if none is stored.
				if (mCityName == null || "".equals(mCityName))
					mCityName = getLocalCity();
                // Out-of-range days fall back to the first slot. For example, a date of 5 or -2
                // becomes 0.
                if (mOtherCityWeatherIndex < 0 || mOtherCityWeatherIndex > 3)
                    mOtherCityWeatherIndex = 0;
                WeatherService.showLog(TAG, "==============mCityName = " + mCityName +"mOtherCityWeatherIndex = " + mOtherCityWeatherIndex);
            }
		}
        // The first fetch waits until the main queue is idle after the screen has been set up.
        // Returning false removes the idle handler, so it runs only once.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                getWeatherData();
                return false;
            }
        });
	}

	@Override
	protected void onStop() {
        super.onStop();
        // Tells other components, by broadcast action, that this screen has stopped.
        Intent intent = new Intent("voice_updataweather");
        sendBroadcast(intent);
    }

	@Override
	protected void onDestroy() {
        super.onDestroy();
        // Sets the TV volume back to 40 on exit if this screen muted it.
        if (mSendMuteBcst) {
            resumeVolume();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        WeatherService.showLog(TAG,"======================================onNewIntent");
        // Repeats the extras handling from onCreate. Only an intent that carries extras disables
        // keys and triggers a new fetch; without extras the current screen is kept.
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null){
                mCityName = bundle.getString("city");
                mOtherCityWeatherIndex = bundle.getInt("date");
                if(mCityName==null || "".equals(mCityName))
                    mCityName = getLocalCity();
                if (mOtherCityWeatherIndex < 0 || mOtherCityWeatherIndex > 3)
                    mOtherCityWeatherIndex = 0;
                WeatherService.showLog(TAG,"======onNewIntent========mCityName = " + mCityName +"mOtherCityWeatherIndex = " + mOtherCityWeatherIndex);
                // Keys stay blocked until message 1 shows the new data, so arrows cannot navigate
                // the old list during the reload.
                mCanResponseKeyEvent = false;
                mHandler.sendEmptyMessage(4);
            }
        }
    }

    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When keys are disabled, every key, including Back, falls through to the default Activity
        // handling.
        if (mCanResponseKeyEvent && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            switch (keyCode) {
                // After finishing, control drops out of the switch and the key is also passed to
                // super.onKeyDown, because this case does not return true.
                case KeyEvent.KEYCODE_BACK:
                    if (mLoadingWeatherDataView.getVisibility() == View.VISIBLE)
                        startLoadingWeatherDataAnim(false);
                    finish();
                    break;
                // Wraps from the first slot to the last. For example, index 0 goes to
                // OTHER_CITY_WEATHER_CNT - 1 = 3; the highlight and detail panel are redrawn and
                // the 30 s timer restarts.
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (mOtherCityWeatherIndex > 0) {
                        mOtherCityWeatherIndex--;
                    } else {
                        mOtherCityWeatherIndex = OTHER_CITY_WEATHER_CNT - 1;
                    }
                    moveLeftRightForSelectDay(mOtherCityWeatherIndex);
                    mExitWeatherAppTimer.restart(EXIT_VOICE_WEATHER_APP_TIMEOUT);
                    return true;
                // Wraps from the last slot to the first: index 3 goes to 0, index 1 goes to 2.
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (mOtherCityWeatherIndex < (OTHER_CITY_WEATHER_CNT - 1)) {
                        mOtherCityWeatherIndex++;
                    } else {
                        mOtherCityWeatherIndex = 0;
                    }
                    moveLeftRightForSelectDay(mOtherCityWeatherIndex);
                    mExitWeatherAppTimer.restart(EXIT_VOICE_WEATHER_APP_TIMEOUT);
                    return true;
            }
        }
        return super.onKeyDown(keyCode,event);
	}

    /**
     * Shows the overlay first, so that a pending fetch is visible to the message guards, and then
     * runs the request off the main thread.
     */
    private void getWeatherData() {
        startLoadingWeatherDataAnim(true);
        new Thread(new GetNetWork()).start();
    }

    /**
     * Runs on a worker thread and starts the request for mCityName with the voice source flag. It
     * then registers a listener whose callback reads the result and only posts messages, leaving
     * all view changes to mHandler.
     */
    class GetNetWork implements Runnable {
		public void run() {
            mWeatherService.getCityFourDaysWeather(mCityName, WeatherService.SOURCE_FLAG_VOICE);
            mWeatherService.addVoiceListener(new WeatherService.VoiceListener() {
				@Override
				public void voiceListener() {
				    mOtherCityWeatherList = mWeatherService.getCityFourData();

				    // A null or empty result counts as failure.
				    if (mOtherCityWeatherList != null && mOtherCityWeatherList.size() > 0)
                        mHandler.sendEmptyMessage(1);
                    else
                        mHandler.sendEmptyMessage(2);
				}
			});
		}
	}

	/**
	 * Fills the detail panel for the entry at index and the forecast strip for list positions 0 to
	 * 3. It also starts speech of the weather name. Callers run only after message 1 has seen a
	 * non-empty list.
	 */
	private void setOtherCityWindowWeatherInfo(List<DataItemInfo> weatherList, int index) {
        WeatherService.showLog(TAG,"------------------------------------setOtherCityWindowWeatherInfo");

		// An index past the end makes the call return without drawing. For example, with 2 entries
		// and index 3, the panel keeps its previous content.
		if (index < 0 || weatherList.size() <= index)
			return;

        RelativeLayout otherCityWindowBk = (RelativeLayout) findViewById(R.id.voice_id_other_city_weather_window);
        otherCityWindowBk.setVisibility(View.VISIBLE);
        otherCityWindowBk.setBackgroundDrawable(null);
        otherCityWindowBk.setBackgroundResource(mWeatherService.getWeatherBg(weatherList.get(index), true));
		//1. city name
		TextView cityName = (TextView) findViewById(R.id.voice_id_city_name);
		cityName.setText(weatherList.get(index).getRegion());
		//2. weather status icon
		ImageView weatherIcon = (ImageView) findViewById(R.id.voice_id_weather_status_icon);
		weatherIcon.setImageDrawable(mWeatherService.getWeatherToImage(weatherList.get(index).getWeatherCode(),
				weatherList.get(index).getDay(),
				weatherList.get(index).getSunRise(),
				weatherList.get(index).getSunSet(),
				WeatherService.mWeatherDayList,
				WeatherService.mWeatherNightList));
		//3. date
		TextView curDate = (TextView) findViewById(R.id.voice_id_date);
		// A month or day of 0 gives an empty date; see getCurrDate.
		curDate.setText(getCurrDate(WeatherService.parseInt(weatherList.get(index).getMonth()),
				WeatherService.parseInt(weatherList.get(index).getDay())));
		//4. update time
		TextView updateDate = (TextView) findViewById(R.id.voice_id_update_time_value);
		updateDate.setText(weatherList.get(index).getUpDate());
		//5. wind direction
		TextView windDir = (TextView) findViewById(R.id.voice_id_wind_direction_value);
		windDir.setText(weatherList.get(index).getWdir());
		//6. wind power
		TextView windPower = (TextView) findViewById(R.id.voice_id_wind_power_value);
		windPower.setText(weatherList.get(index).getWstr());
		//7. Radiation
		TextView radiation = (TextView) findViewById(R.id.voice_id_radiation_value);
		radiation.setText(weatherList.get(index).getRadiation());
		//8. Health status
		TextView aqi = (TextView) findViewById(R.id.voice_id_health_value);
		String aqiStr = weatherList.get(index).getQuality();
		WeatherService.showLog(TAG, "--------------------------------healthStr = " + aqiStr);
		aqi.setText(aqiStr);

        // mute the TV and have the weather read out
        if (!"".equals(weatherList.get(index).getWeatherName())
                && weatherList.get(index).getWeatherName() != null) {
            closeVolume();
            mSendMuteBcst = true;
            Intent intent = new Intent("com.syvovio.dmt.itv.voiceplatform.voicedetect.startTTS");
            intent.putExtra("TTSText", weatherList.get(index).getWeatherName());
            sendBroadcast(intent);
        }
        //9. sunrise
		TextView sunrise = (TextView) findViewById(R.id.voice_id_sun_rise_time);
        sunrise.setText(getResources().getString(R.string.day_rise) + weatherList.get(index).getSunRise());
		//10. sunset
		TextView sunset = (TextView) findViewById(R.id.voice_id_sun_set_time);
        sunset.setText(getResources().getString(R.string.day_set) + weatherList.get(index).getSunSet());
		//11. temperature range
		TextView temp = (TextView) findViewById(R.id.voice_id_weather_temp);
        // Formats the range as min then max. For example, min 12 and max 20 give "12°C~20°C".
        temp.setText("" + weatherList.get(index).getMin() + "\u00b0C~" + weatherList.get(index).getMax() + "\u00b0C");
		//12. weather info
		TextView weatherInfo = (TextView) findViewById(R.id.voice_id_weather_info);
		weatherInfo.setText(weatherList.get(index).getWeatherName());

		ImageView voiceIdFouDays = (ImageView) findViewById(R.id.week_weather_bg);
		voiceIdFouDays.setVisibility(View.VISIBLE);
		// The strip always shows the first entries in list order, whatever day is selected. The
		// nested size checks fill only as many slots as there are entries, so with 2 entries the
		// third and fourth slots keep their earlier content.
		int size = weatherList.size();
        if (size >= 1) {
           int offset = 0;
            TextView firstDayWeekDay = (TextView) findViewById(R.id.voice_id_first_day_week);
            // The first slot is always labeled with the today string. The other slots take their
            // weekday name from each entry's day number.
            firstDayWeekDay.setText(R.string.today_text);
            // ImageView
            ImageView firstDayWeatherIcon = (ImageView) findViewById(R.id.voice_id_first_day_weather_icon);
            firstDayWeatherIcon.setImageDrawable(mWeatherService.getWeatherToImage(weatherList.get(offset).getWeatherCode(),
                    weatherList.get(offset).getDay(),
                    weatherList.get(offset).getSunRise(),
                    weatherList.get(offset).getSunSet(),
                    WeatherService.mWeatherDayList,
                    WeatherService.mWeatherNightList));
            // temperature
            TextView firstDayTemp = (TextView) findViewById(R.id.voice_id_first_day_temp);
            firstDayTemp.setText("" + weatherList.get(offset).getMin() + "\u00b0C~" + weatherList.get(offset).getMax() + "\u00b0C");
            if (size >= 2) {
                offset++;
                // day of week
                TextView secondDayWeekDay = (TextView) findViewById(R.id.voice_id_second_day_week);
                secondDayWeekDay.setText(mWeatherService.getDaynumToString(WeatherService.parseInt(weatherList.get(offset).getDaynum())));
                //ImageView
                ImageView secondDayWeatherIcon = (ImageView) findViewById(R.id.voice_id_second_day_weather_icon);
                secondDayWeatherIcon.setImageDrawable(mWeatherService.getWeatherToImage(weatherList.get(offset).getWeatherCode(),
                        weatherList.get(offset).getDay(),
                        weatherList.get(offset).getSunRise(),
                        weatherList.get(offset).getSunSet(),
                        WeatherService.mWeatherDayList,
                        WeatherService.mWeatherNightList));
                // temperature
                TextView secondDayTemp = (TextView) findViewById(R.id.voice_id_second_day_temp);
                secondDayTemp.setText("" + weatherList.get(offset).getMin() + "\u00b0C~" + weatherList.get(offset).getMax() + "\u00b0C");
                if (size >= 3) {
                    offset++;
                    // day of week
                    TextView thirdDayWeekDay = (TextView) findViewById(R.id.voice_id_third_day_week);
                    thirdDayWeekDay.setText(mWeatherService.getDaynumToString(WeatherService.parseInt(weatherList.get(offset).getDaynum())));
                    //ImageView
                    ImageView thirdDayWeatherIcon = (ImageView) findViewById(R.id.voice_id_third_day_weather_icon);
                    thirdDayWeatherIcon.setImageDrawable(mWeatherService.getWeatherToImage(weatherList.get(offset).getWeatherCode(),
                            weatherList.get(offset).getDay(),
                            weatherList.get(offset).getSunRise(),
                            weatherList.get(offset).getSunSet(),
                            WeatherService.mWeatherDayList,
                            WeatherService.mWeatherNightList));
                    // temperature
                    TextView thirdDayTemp = (TextView) findViewById(R.id.voice_id_third_day_temp);
                    thirdDayTemp.setText("" + weatherList.get(offset).getMin() + "\u00b0C~" + weatherList.get(offset).getMax() + "\u00b0C");
                    if (size >= 4) {
                        offset++;
                        // day of week
                        TextView fourDayWeekDay = (TextView) findViewById(R.id.voice_id_four_day_week);
                        fourDayWeekDay.setText(mWeatherService.getDaynumToString(WeatherService.parseInt(weatherList.get(offset).getDaynum())));
                        //ImageView
                        ImageView fourDayWeatherIcon = (ImageView) findViewById(R.id.voice_id_four_day_weather_icon);
                        fourDayWeatherIcon.setImageDrawable(mWeatherService.getWeatherToImage(weatherList.get(offset).getWeatherCode(),
                                weatherList.get(offset).getDay(),
                                weatherList.get(offset).getSunRise(),
                                weatherList.get(offset).getSunSet(),
                                WeatherService.mWeatherDayList,
                                WeatherService.mWeatherNightList));
                        // temperature
                        TextView fourDayTemp = (TextView) findViewById(R.id.voice_id_four_day_temp);
                        fourDayTemp.setText("" + weatherList.get(offset).getMin() + "\u00b0C~" + weatherList.get(offset).getMax() + "\u00b0C");
                    }
                }
            }
        }
    }
	/**
	 * Joins the number and label strings. For example, month 7 and day 15 give "7" + day_month +
	 * "15" + chart_day. A zero in either part gives an empty string.
	 */
	private String getCurrDate(int month, int day) {
		if (month == 0 || day == 0)
			return "";

		return "" + month + getResources().getString(R.string.day_month) + day + getResources().getString(R.string.chart_day);
	}

	/**
	 * Highlights slot index with the selection background and yellow temperature text, resets the
	 * other three slots to white, and then redraws the detail panel. Indexes outside 0..3 change
	 * no highlight.
	 */
	private void moveLeftRightForSelectDay(int index) {
		RelativeLayout firstDay = (RelativeLayout) findViewById(R.id.voice_id_first_day);
		RelativeLayout sceondDay = (RelativeLayout) findViewById(R.id.voice_id_second_day);
		RelativeLayout thirdDay = (RelativeLayout) findViewById(R.id.voice_id_third_day);
		RelativeLayout fourthDay = (RelativeLayout) findViewById(R.id.voice_id_four_day);
		TextView firstDayTemp = (TextView) findViewById(R.id.voice_id_first_day_temp);
		TextView secondDayTemp = (TextView) findViewById(R.id.voice_id_second_day_temp);
		TextView thirdDayTemp = (TextView) findViewById(R.id.voice_id_third_day_temp);
		TextView fourthDayTemp = (TextView) findViewById(R.id.voice_id_four_day_temp);
		switch (index) {
		case 0:
			firstDay.setBackgroundDrawable(null);
			firstDay.setBackgroundResource(R.drawable.day_select);
			sceondDay.setBackgroundDrawable(null);
			thirdDay.setBackgroundDrawable(null);
			fourthDay.setBackgroundDrawable(null);
			firstDayTemp.setTextColor(getResources().getColor(R.color.temp_yellow));
			secondDayTemp.setTextColor(getResources().getColor(R.color.white));
			thirdDayTemp.setTextColor(getResources().getColor(R.color.white));
			fourthDayTemp.setTextColor(getResources().getColor(R.color.white));
			break;
		case 1:
			sceondDay.setBackgroundDrawable(null);
			sceondDay.setBackgroundResource(R.drawable.day_select);
			firstDay.setBackgroundDrawable(null);
			thirdDay.setBackgroundDrawable(null);
			fourthDay.setBackgroundDrawable(null);
            firstDayTemp.setTextColor(getResources().getColor(R.color.white));
            secondDayTemp.setTextColor(getResources().getColor(R.color.temp_yellow));
            thirdDayTemp.setTextColor(getResources().getColor(R.color.white));
            fourthDayTemp.setTextColor(getResources().getColor(R.color.white));
			break;
		case  2:
			thirdDay.setBackgroundDrawable(null);
			thirdDay.setBackgroundResource(R.drawable.day_select);
			sceondDay.setBackgroundDrawable(null);
			firstDay.setBackgroundDrawable(null);
			fourthDay.setBackgroundDrawable(null);
            firstDayTemp.setTextColor(getResources().getColor(R.color.white));
            secondDayTemp.setTextColor(getResources().getColor(R.color.white));
            thirdDayTemp.setTextColor(getResources().getColor(R.color.temp_yellow));
            fourthDayTemp.setTextColor(getResources().getColor(R.color.white));
			break;
		case 3:
			fourthDay.setBackgroundDrawable(null);
			fourthDay.setBackgroundResource(R.drawable.day_select);
			sceondDay.setBackgroundDrawable(null);
			thirdDay.setBackgroundDrawable(null);
			firstDay.setBackgroundDrawable(null);
            firstDayTemp.setTextColor(getResources().getColor(R.color.white));
            secondDayTemp.setTextColor(getResources().getColor(R.color.white));
            thirdDayTemp.setTextColor(getResources().getColor(R.color.white));
            fourthDayTemp.setTextColor(getResources().getColor(R.color.temp_yellow));
			break;
		default:
			break;
		}
		// Uses the field rather than the parameter; every caller passes mOtherCityWeatherIndex as
		// index, so the two agree.
		setOtherCityWindowWeatherInfo(mOtherCityWeatherList, mOtherCityWeatherIndex);
	}

    private int getLookupDate(String lookupDate) {
		for (DataItemInfo weather : mOtherCityWeatherList) {
			int month = WeatherService.parseInt(weather.getMonth());
			int day = WeatherService.parseInt(weather.getDay());
			String date =  "" + month + "-" + day;
			if (lookupDate != null && lookupDate.equalsIgnoreCase(date)) {
				return mOtherCityWeatherList.indexOf(weather);
			}
		}

		return -1;
	}

	/**
	 * The overlay's visibility set here is what the handler's messages read as "fetch pending", so
	 * starting and stopping the animation must always go through this method.
	 */
	private void startLoadingWeatherDataAnim(boolean isStartAnim) {
		if (isStartAnim) {
			mLoadingWeatherDataView.setVisibility(View.VISIBLE);
			mLoadingWeatherAnim.start();
		} else {
			mLoadingWeatherDataView.setVisibility(View.INVISIBLE);
			mLoadingWeatherAnim.stop();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Reads the saved cities and returns the first one. This also stores it in mCityName as a side
	 * effect. Returns null when no city is saved.
	 */
	private String getLocalCity() {
		DataBase db = DataBase.getInstance(this);
		List<String> cityList = db.readCitiesFromDB();
		if (cityList.size() > 0) {
			mCityName = cityList.get(0);
			Log.d(TAG, "+++++++++++" + mCityName);
			return mCityName;
		}
		return null;
	}

    private void handleVolume(boolean bMute) {
        Log.d(TAG, "handleVolume()");
        if (bMute == false) {
            closeVolume();
            closeNetVolume();
        } else {
            resumeVolume();
            resumeNetVolume();
        }
    }
    
    private void closeNetVolume() {
   	 AudioManager audioMgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
     boolean state = true;
     audioMgr.setStreamMute(AudioManager.STREAM_MUSIC,state);
   }
    
    private void resumeNetVolume() {
      	 AudioManager audioMgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        boolean state = false;
        audioMgr.setStreamMute(AudioManager.STREAM_MUSIC,state);
      }
    
    /**
     * Sets the TV audio channel volume to 0. If the sound manager is not initialized, the
     * exception is printed and the volume is left unchanged.
     */
    private void closeVolume() {
       	TVManager mTVManager = TVManager.getInstance(this);
        SoundManager mSoundManager = null;
       	if (mTVManager != null) {
			try {
				mSoundManager = mTVManager.getSoundManager();
			} catch (TVManagerNotInitException e) {
				e.printStackTrace();
			}
		}
		if (mSoundManager != null)
			mSoundManager.setAudioChannelVolume(0);
	}
	
	/**
	 * Mirrors closeVolume, with the same handling for a missing or uninitialized sound manager.
	 */
	private void resumeVolume() {
      	TVManager mTVManager = TVManager.getInstance(this);
        SoundManager mSoundManager = null;
      	if (mTVManager != null) {
			try {
				mSoundManager = mTVManager.getSoundManager();
			} catch (TVManagerNotInitException e) {
				e.printStackTrace();
			}
		}
		if (mSoundManager != null)
			mSoundManager.setAudioChannelVolume(40);
	}

}
