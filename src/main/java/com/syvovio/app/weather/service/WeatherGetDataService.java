/*
 * Loads the first saved city's forecast once a network is available and broadcasts it as string
 * lists, for a start request carrying the boot source flag. onStart records the flag and, for
 * boot, starts a worker thread running getNetWorkData. That thread polls ConnectivityManager in
 * two phases, then calls WeatherService.initWeather and sendWeatherDataToLauncher. The forecast
 * comes back through a BootListener callback, which fills mCityWeatherList and calls
 * sendWeatherData to build the Bundle and send the broadcast. WeatherService.mControlIsDay is set
 * true before the forecast request and set back to false only after sendWeatherData has built
 * every list without an exception.
 */
package com.syvovio.app.weather.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.IBinder;

import com.syvovio.app.weather.R;
import com.syvovio.app.weather.utils.DataItemInfo;

import java.util.ArrayList;
import java.util.List;

public class WeatherGetDataService extends Service {


    /**
     * Bundle keys for the broadcast, so a receiver must read exactly these strings. Most hold a
     * one-element list taken from forecast entry 0. WEATHER_INFO_KEY holds one weather name per
     * entry, and INFOSED and INFOTHD hold the names of entries 1 and 2.
     */
    private static final String WEATHER_BK_IMAGE_NAME_KEY = "WEATHER_BK_IMAGE_NAME_KEY";
    private static final String WEATHER_CITY_NAME_KEY = "WEATHER_CITY_NAME_KEY";
    private static final String WEATHER_STATUS_IMAGE_NAME_KEY = "WEATHER_STATUS_IMAGE_NAME_KEY";
    private static final String WEATHER_DATE_KEY = "WEATHER_DATE_KEY";
    private static final String WEATHER_UPDATE_DATE_KEY = "WEATHER_UPDATE_DATE_KEY";
    private static final String WEATHER_WIND_DIRECTION_KEY = "WEATHER_WIND_DIRECTION_KEY";
    private static final String WEATHER_WIND_POWER_KEY = "WEATHER_WIND_POWER_KEY";
    private static final String WEATHER_RADIATION_KEY = "WEATHER_RADIATION_KEY";
    private static final String WEATHER_HEALTH_KEY = "WEATHER_HEALTH_KEY";
    private static final String WEATHER_SUN_RISE_KEY = "WEATHER_SUN_RISE_KEY";
    private static final String WEATHER_SUN_SET_KEY = "WEATHER_SUN_SET_KEY";
    private static final String WEATHER_TEMP_KEY = "WEATHER_TEMP_KEY";
    private static final String WEATHER_INFO_KEY = "WEATHER_INFO_KEY";
    private static final String WEATHER_INFOSED_KEY = "WEATHER_INFOSED_KEY";
    private static final String WEATHER_INFOTHD_KEY = "WEATHER_INFOTHD_KEY";
    private static final String WEATHER_CURRENT_KEY = "WEATHER_CURRENT_KEY";

    /**
     * Per-city keys. sendWeatherData adds exactly one inner list to each outer list, so only the
     * FIRST keys are ever put into the Bundle; the SECOND and THIRD keys are written only when an
     * outer list has more entries.
     */
    private static final String WEATHER_FOUR_DAY_WEEK_FIRST_CITY_KEY = "WEATHER_FOUR_DAY_WEEK_FIRST_CITY_KEY";
    private static final String WEATHER_FOUR_DAY_IMAGE_FIRST_CITY_KEY = "WEATHER_FOUR_DAY_IMAGE_FIRST_CITY_KEY";
    private static final String WEATHER_FOUR_DAY_TEMP_FIRST_CITY_KEY = "WEATHER_FOUR_DAY_TEMP_FIRST_CITY_KEY";

    private static final String WEATHER_FOUR_DAY_WEEK_SECOND_CITY_KEY = "WEATHER_FOUR_DAY_WEEK_SECOND_CITY_KEY";
    private static final String WEATHER_FOUR_DAY_IMAGE_SECOND_CITY_KEY = "WEATHER_FOUR_DAY_IMAGE_SECOND_CITY_KEY";
    private static final String WEATHER_FOUR_DAY_TEMP_SECOND_CITY_KEY = "WEATHER_FOUR_DAY_TEMP_SECOND_CITY_KEY";

    private static final String WEATHER_FOUR_DAY_WEEK_THIRD_CITY_KEY = "WEATHER_FOUR_DAY_WEEK_THIRD_CITY_KEY";
    private static final String WEATHER_FOUR_DAY_IMAGE_THIRD_CITY_KEY = "WEATHER_FOUR_DAY_IMAGE_THIRD_CITY_KEY";
    private static final String WEATHER_FOUR_DAY_TEMP_THIRD_CITY_KEY = "WEATHER_FOUR_DAY_TEMP_THIRD_CITY_KEY";
    /**
     * These keys, like WEATHER_INFO_KEY, carry one value per forecast entry in list order rather
     * than a single value.
     */
    private static final String WEATHER_INFO_CODE_FOUR_KEY = "WEATHER_INFO_CODE_FOUR_KEY";
    private static final String WEATHER_SUN_RISE_FOUR_KEY = "WEATHER_SUN_RISE_FOUR_KEY";
    private static final String WEATHER_SUN_SET_FOUR_KEY = "WEATHER_SUN_SET_FOUR_KEY";
    private static final String WEATHER_MAX_TEMP_FOUR_KEY = "WEATHER_MAX_TEMP_FOUR_KEY";

    private static final String TAG = "zhurong-WeatherGetDataService";
    private WeatherService mWeatherService;
    private List<DataItemInfo> mCityWeatherList = null;
    /**
     * Defaults to SOURCE_FLAG_BOOT, the only value that triggers a load in onStart.
     */
    private int mSource = WeatherService.SOURCE_FLAG_BOOT;
    private static final int GET_WEATHER_DATA_COUNT = 12;
    /**
     * Number of short-interval polls in each network-waiting phase before sleeps grow to 5
     * seconds. For example, the first phase sleeps 30 × 3 s = 90 s in total, then polls every 5 s
     * with no upper limit.
     */
    private static final int NETWORK_CONNECT_COUNT = 30;
    /**
     * Static, so it is shared by every instance and every worker thread; getNetWorkData resets it
     * at the start of each waiting phase.
     */
    private static int mNetworkConnectCount = 0;
    private static int mGetWeatherDataCount = 0;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is used only through start
        // requests.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        // The intent can be null when the system restarts the service; mSource then keeps its
        // earlier value.
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // Bundle.getInt returns 0 when the key is absent, so a bundle without
                // KEY_SOURCE_FLAG overwrites the default with 0. The value persists in the field
                // across later onStart calls.
                mSource = bundle.getInt("KEY_SOURCE_FLAG");
            }
        }
        // Any source other than SOURCE_FLAG_BOOT does nothing beyond recording the flag.
        if (WeatherService.SOURCE_FLAG_BOOT == mSource) {
            mWeatherService = WeatherService.getInstance(this);
            // The wait loops sleep repeatedly, so they run on a new thread rather than the main
            // thread that calls onStart. Each boot start creates another thread.
            new Thread(new GetNetWork()).start();
        }
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * Runnable that only forwards to getNetWorkData on the worker thread.
     */
    class GetNetWork implements Runnable {

        @Override
        public void run() {
            getNetWorkData();
        }

    }

    /**
     * Waits until a network is connected, then loads the weather and sends it to the launcher.
     */
    public void getNetWorkData() {
        WeatherService.showLog(TAG, "boot getNetWorkData");
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without the connectivity service nothing is loaded and no broadcast is sent.
        if (null == cm) return;
        mNetworkConnectCount = 0;
        // Phase one waits for any active network. The counter stops at NETWORK_CONNECT_COUNT, so
        // once it reaches 30 every later sleep is 5 s. An interruption ends the method without
        // loading.
        while (true) {
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            if (activeNetwork == null) {
                try {
                    if (mNetworkConnectCount < NETWORK_CONNECT_COUNT) {
                        Thread.sleep(3000);
                    } else {
                        Thread.sleep(5000);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                if (mNetworkConnectCount < NETWORK_CONNECT_COUNT) {
                    mNetworkConnectCount++;
                }
            } else {
                break;
            }

        }
        // Reset so the second phase gets its own 30 short sleeps.
        mNetworkConnectCount = 0;
        // Phase two also requires isConnected(), because an active network can still be
        // connecting. It uses 2 s sleeps for 30 polls (60 s), then 5 s. An interruption breaks out
        // and skips the load.
        while (true) {
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                // initWeather runs before the city list is read in sendWeatherDataToLauncher, and
                // both run on this worker thread.
                mWeatherService.initWeather(mSource);
                sendWeatherDataToLauncher(mSource);
                break;
            }
            try {
                if (mNetworkConnectCount < NETWORK_CONNECT_COUNT) {
                    Thread.sleep(2000);
                } else {
                    Thread.sleep(5000);
                }
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
            if (mNetworkConnectCount < NETWORK_CONNECT_COUNT) {
                mNetworkConnectCount++;
            }
        }
    }

    /**
     * Send weather data to launcher
     * 
     * @param source the source flag passed on to the weather request
     */
    public void sendWeatherDataToLauncher(final int source) {
        // Set before the request. It is reset only at the end of a successful sendWeatherData; an
        // early return here or a failed build leaves it true.
        WeatherService.mControlIsDay = true;
        List<String> cityList = mWeatherService.getCitis();
        // With no saved city, no forecast request is made and no broadcast follows.
        if (null == cityList
                || cityList.size() <= 0) {
            return;
        }
        String city;
        try {
            city = cityList.get(0);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        WeatherService.showLog(TAG, "boot city = " + city);
        // The listener is registered before getCityFourDaysWeather is called, so a result
        // delivered during that call still finds it. The captured city is the one whose name is
        // broadcast.
        mWeatherService.addBootListener(new WeatherService.BootListener() {
            @Override
            public void bootListener() {
                // Stores the result in the field that sendWeatherData reads; an empty or null list
                // ends the callback with no broadcast.
                mCityWeatherList = mWeatherService.getCityFourData();
                if (mCityWeatherList == null || mCityWeatherList.size() < 1) {
                    return;
                }
                sendWeatherData(city);
            }
        });
        mWeatherService.getCityFourDaysWeather(city, source);
    }

    private void sendWeatherData(String city) {
        // Every value goes into an ArrayList<String> because the Bundle entries are string lists.
        // Single-value lists keep one format for all keys.
        ArrayList<String> weatherBkImage = new ArrayList<String>();
        ArrayList<String> weatherCity = new ArrayList<String>();
        ArrayList<String> weatherStatusImage = new ArrayList<String>();
        ArrayList<String> weatherCurDate = new ArrayList<String>();
        ArrayList<String> weatherUpdateDate = new ArrayList<String>();
        ArrayList<String> weatherWindDirection = new ArrayList<String>();
        ArrayList<String> weatherWindPower = new ArrayList<String>();
        ArrayList<String> weatherRadiation = new ArrayList<String>();
        ArrayList<String> weatherHealth = new ArrayList<String>();
        ArrayList<String> weatherSunRise = new ArrayList<String>();
        ArrayList<String> weatherSunSet = new ArrayList<String>();
        ArrayList<String> weatherTempInfo = new ArrayList<String>();
        ArrayList<String> weatherInfo = new ArrayList<String>();
        ArrayList<String> weatherInfosed = new ArrayList<String>();
        ArrayList<String> weatherInfothd = new ArrayList<String>();
        ArrayList<String> weatherCurrent = new ArrayList<String>();
        ArrayList<String> weatherInfoCodes = new ArrayList<String>();
        ArrayList<String> weatherSunRises = new ArrayList<String>();
        ArrayList<String> weatherSunSets = new ArrayList<String>();
        ArrayList<String> weatherMaxTemps = new ArrayList<String>();

        ArrayList<ArrayList<String>> weatherFourDayWeeks = new ArrayList<ArrayList<String>>();
        ArrayList<ArrayList<String>> weatherFourDayImages = new ArrayList<ArrayList<String>>();
        ArrayList<ArrayList<String>> weatherFourDayTemps = new ArrayList<ArrayList<String>>();

        // Any exception while building ends the method with no broadcast. For example, a list with
        // fewer than three entries makes get(1) or get(2) throw, and mControlIsDay then stays
        // true.
        try {
            weatherBkImage.add(mWeatherService.getWeatherBgName(mCityWeatherList.get(0)));
            weatherCity.add(city);
            // The animation type for entry 0 is derived from its code, day, sunrise and sunset,
            // with the boot-update source flag.
            weatherStatusImage
                    .add(mWeatherService.getWeatherAnimationType(mCityWeatherList.get(0)
                            .getWeatherCode(), mCityWeatherList.get(0).getDay(), mCityWeatherList
                            .get(0).getSunRise(), mCityWeatherList.get(0).getSunSet(),
                            WeatherService.GET_WEATHER_ANIM_TYPE_SOURCE_FLAG_BOOT_UPDATE));
            // Month and day strings are parsed to ints and formatted by getCurrDate, which yields
            // an empty string when either is 0.
            weatherCurDate.add(getCurrDate(
                    WeatherService.parseInt(mCityWeatherList.get(0).getMonth()),
                    WeatherService.parseInt(mCityWeatherList.get(0).getDay())));
            weatherUpdateDate.add(mCityWeatherList.get(0).getUpDate());
            weatherWindDirection.add(mCityWeatherList.get(0).getWdir());
            weatherWindPower.add(mCityWeatherList.get(0).getWstr());
            weatherRadiation.add(mCityWeatherList.get(0).getRadiation());
            weatherHealth.add(mCityWeatherList.get(0).getDressing());
            // The sunrise and sunset values are prefixed with localized labels from resources,
            // unlike the per-entry lists below, which carry raw values.
            weatherSunRise.add(getResources().getString(R.string.day_rise)
                    + mCityWeatherList.get(0).getSunRise());
            weatherSunSet.add(getResources().getString(R.string.day_set)
                    + mCityWeatherList.get(0).getSunSet());
            // For example, min "12" and max "20" give "12°C~20°C". The char '~' is appended after
            // a String, so it is concatenated as text.
            weatherTempInfo.add(mCityWeatherList.get(0).getMin() + "°C" + '~'
                    + mCityWeatherList.get(0).getMax() + "°C");
            weatherCurrent.add(mCityWeatherList.get(0).getCurrent());
            weatherInfosed.add(mCityWeatherList.get(1).getWeatherName());
            weatherInfothd.add(mCityWeatherList.get(2).getWeatherName());
            // Each of these loops walks the whole list in order, so the lists line up by index:
            // element i of each list describes forecast entry i.
            for (DataItemInfo item : mCityWeatherList) {
                weatherInfo.add(item.getWeatherName());
            }
            for (DataItemInfo item : mCityWeatherList) {
                weatherInfoCodes.add(item.getWeatherCode());
            }
            for (DataItemInfo item : mCityWeatherList) {
                weatherSunRises.add(item.getSunRise());
            }
            for (DataItemInfo item : mCityWeatherList) {
                weatherSunSets.add(item.getSunSet());
            }
            for (DataItemInfo item : mCityWeatherList) {
                weatherMaxTemps.add(item.getMax());
            }
            ArrayList<String> weatherFourDayWeek = new ArrayList<String>();
            for (DataItemInfo item : mCityWeatherList) {
                // The day number is parsed and turned into a display label through
                // getDaynumToString.
                weatherFourDayWeek.add(mWeatherService.getDaynumToString(WeatherService
                        .parseInt(item.getDaynum())));
            }
            weatherFourDayWeeks.add(weatherFourDayWeek);
            ArrayList<String> weatherFourDayImage = new ArrayList<String>();
            for (DataItemInfo item : mCityWeatherList) {
                // Unlike weatherStatusImage, which covers only entry 0, this computes an image
                // name for every entry.
                weatherFourDayImage.add(mWeatherService.getWeatherToImageName(
                        item.getWeatherCode(), item.getDay(), item.getSunRise(), item.getSunSet()));
            }
            weatherFourDayImages.add(weatherFourDayImage);
            ArrayList<String> weatherFourDayTemp = new ArrayList<String>();
            for (DataItemInfo item : mCityWeatherList) {
                weatherFourDayTemp.add(item.getMin() + "°C" + '~' + item.getMax() + "°C");
            }
            weatherFourDayTemps.add(weatherFourDayTemp);
        } catch (Exception e1) {
            e1.printStackTrace();
            return;
        }
        // Reached only when every list above was built without an exception.
        WeatherService.mControlIsDay = false;

        try {
            Intent intent = new Intent();
            // Implicit broadcast; any receiver registered for this action string gets the Bundle.
            intent.setAction("MTK_SYVOVIO_SHOW_HOME_WEATHER");

            Bundle mBundle = new Bundle();
            mBundle.putStringArrayList(WEATHER_BK_IMAGE_NAME_KEY, weatherBkImage);
            mBundle.putStringArrayList(WEATHER_CITY_NAME_KEY, weatherCity);
            mBundle.putStringArrayList(WEATHER_STATUS_IMAGE_NAME_KEY, weatherStatusImage);
            mBundle.putStringArrayList(WEATHER_DATE_KEY, weatherCurDate);
            mBundle.putStringArrayList(WEATHER_UPDATE_DATE_KEY, weatherUpdateDate);
            mBundle.putStringArrayList(WEATHER_WIND_DIRECTION_KEY, weatherWindDirection);
            mBundle.putStringArrayList(WEATHER_WIND_POWER_KEY, weatherWindPower);
            mBundle.putStringArrayList(WEATHER_RADIATION_KEY, weatherRadiation);
            mBundle.putStringArrayList(WEATHER_HEALTH_KEY, weatherHealth);
            mBundle.putStringArrayList(WEATHER_SUN_RISE_KEY, weatherSunRise);
            mBundle.putStringArrayList(WEATHER_SUN_SET_KEY, weatherSunSet);
            mBundle.putStringArrayList(WEATHER_TEMP_KEY, weatherTempInfo);
            mBundle.putStringArrayList(WEATHER_INFO_KEY, weatherInfo);
            mBundle.putStringArrayList(WEATHER_INFOSED_KEY, weatherInfosed);
            mBundle.putStringArrayList(WEATHER_INFOTHD_KEY, weatherInfothd);
            mBundle.putStringArrayList(WEATHER_CURRENT_KEY, weatherCurrent);
            mBundle.putStringArrayList(WEATHER_INFO_CODE_FOUR_KEY, weatherInfoCodes);
            mBundle.putStringArrayList(WEATHER_SUN_RISE_FOUR_KEY, weatherSunRises);
            mBundle.putStringArrayList(WEATHER_SUN_SET_FOUR_KEY, weatherSunSets);
            mBundle.putStringArrayList(WEATHER_MAX_TEMP_FOUR_KEY, weatherMaxTemps);

            // Each key is written only if the outer list has an inner list at that index, so
            // absent cities leave their keys out of the Bundle instead of putting null.
            if (weatherFourDayWeeks.size() > 0) {
                mBundle.putStringArrayList(WEATHER_FOUR_DAY_WEEK_FIRST_CITY_KEY,
                        weatherFourDayWeeks.get(0));
            }
            if (weatherFourDayWeeks.size() > 1) {
                mBundle.putStringArrayList(WEATHER_FOUR_DAY_WEEK_SECOND_CITY_KEY,
                        weatherFourDayWeeks.get(1));
            }
            if (weatherFourDayWeeks.size() > 2) {
                mBundle.putStringArrayList(WEATHER_FOUR_DAY_WEEK_THIRD_CITY_KEY,
                        weatherFourDayWeeks.get(2));
            }

            if (weatherFourDayImages.size() > 0) {
                mBundle.putStringArrayList(WEATHER_FOUR_DAY_IMAGE_FIRST_CITY_KEY,
                        weatherFourDayImages.get(0));
            }
            if (weatherFourDayImages.size() > 1) {
                mBundle.putStringArrayList(WEATHER_FOUR_DAY_IMAGE_SECOND_CITY_KEY,
                        weatherFourDayImages.get(1));
            }
            if (weatherFourDayImages.size() > 2) {
                mBundle.putStringArrayList(WEATHER_FOUR_DAY_IMAGE_THIRD_CITY_KEY,
                        weatherFourDayImages.get(2));
            }

            if (weatherFourDayTemps.size() > 0) {
                mBundle.putStringArrayList(WEATHER_FOUR_DAY_TEMP_FIRST_CITY_KEY,
                        weatherFourDayTemps.get(0));
            }
            if (weatherFourDayTemps.size() > 1) {
                mBundle.putStringArrayList(WEATHER_FOUR_DAY_TEMP_SECOND_CITY_KEY,
                        weatherFourDayTemps.get(1));
            }
            if (weatherFourDayTemps.size() > 2) {
                mBundle.putStringArrayList(WEATHER_FOUR_DAY_TEMP_THIRD_CITY_KEY,
                        weatherFourDayTemps.get(2));
            }

            intent.putExtras(mBundle);
            sendBroadcast(intent);
            WeatherService.showLog(TAG, "++++sendBroadcast MTK_SYVOVIO_SHOW_HOME_WEATHER");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a date label from localized month and day suffixes. For example, month 3 and day 15
     * give "3" plus the day_month text, then "15" plus the chart_day text. It returns an empty
     * string if either value is 0.
     */
    private String getCurrDate(int mouth, int day) {
        String strDate = "";
        if (0 != mouth && 0 != day) {
            strDate = mouth + getResources().getString(R.string.day_month) + day
                    + getResources().getString(R.string.chart_day);
        }
        return strDate;
    }

}
