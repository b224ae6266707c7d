/*
 * Runs a background thread on each qualifying start that polls the ConnectivityManager until an
 * active, connected network exists. It then asks WeatherService for the multi-day forecast of the
 * first stored city, retrying with longer pauses while that call returns null. The forecast is
 * flattened into string lists under the key constants below and sent as one broadcast with the
 * action "MTK_SYVOVIO_SHOW_HOME_WEATHER". The static WeatherService.mControlIsDay flag is shared
 * with other code, and the static wait counters are shared by every worker thread that repeated
 * starts create.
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
import com.syvovio.app.weather.view.WeatherView;

import java.util.ArrayList;
import java.util.List;

/**
 * Started-only service: each start with SOURCE_FLAG_CHANGE_FAV waits on a worker thread until a
 * network is connected, then loads the forecast for the first favourite city and broadcasts it to
 * the home screen.
 */
public class WeatherGetDataForChangeFavCityService extends Service
{
    /**
     * Bundle keys for the lists built in sendWeatherDataToLauncher. Each key string equals its
     * constant name, so renaming a value changes the extras that any receiver of the broadcast has
     * to read.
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
    private static final String WEATHER_INFO_CODE_FOUR_KEY = "WEATHER_INFO_CODE_FOUR_KEY";
    private static final String WEATHER_SUN_RISE_FOUR_KEY = "WEATHER_SUN_RISE_FOUR_KEY";
    private static final String WEATHER_SUN_SET_FOUR_KEY = "WEATHER_SUN_SET_FOUR_KEY";
    private static final String WEATHER_MAX_TEMP_FOUR_KEY = "WEATHER_MAX_TEMP_FOUR_KEY";
    /**
     * The FIRST, SECOND and THIRD keys give each city its own per-day list. The send loop handles
     * only one city, so only the FIRST keys are ever filled.
     */
    private static final String WEATHER_FOUR_DAY_WEEK_FIRST_CITY_KEY = "WEATHER_FOUR_DAY_WEEK_FIRST_CITY_KEY";
    private static final String WEATHER_FOUR_DAY_WEEK_SECOND_CITY_KEY = "WEATHER_FOUR_DAY_WEEK_SECOND_CITY_KEY";
    private static final String WEATHER_FOUR_DAY_WEEK_THIRD_CITY_KEY = "WEATHER_FOUR_DAY_WEEK_THIRD_CITY_KEY";
    private static final String WEATHER_FOUR_DAY_IMAGE_FIRST_CITY_KEY = "WEATHER_FOUR_DAY_IMAGE_FIRST_CITY_KEY";
    private static final String WEATHER_FOUR_DAY_IMAGE_SECOND_CITY_KEY = "WEATHER_FOUR_DAY_IMAGE_SECOND_CITY_KEY";
    private static final String WEATHER_FOUR_DAY_IMAGE_THIRD_CITY_KEY = "WEATHER_FOUR_DAY_IMAGE_THIRD_CITY_KEY";
    private static final String WEATHER_FOUR_DAY_TEMP_FIRST_CITY_KEY = "WEATHER_FOUR_DAY_TEMP_FIRST_CITY_KEY";
    private static final String WEATHER_FOUR_DAY_TEMP_SECOND_CITY_KEY = "WEATHER_FOUR_DAY_TEMP_SECOND_CITY_KEY";
    private static final String WEATHER_FOUR_DAY_TEMP_THIRD_CITY_KEY = "WEATHER_FOUR_DAY_TEMP_THIRD_CITY_KEY";
    private static final String TAG = "weatherdev-WeatherGetDataForChangeFavCityService";

    /**
     * Number of 5-second retries for the forecast before the wait grows to 60 seconds. That is 12
     * × 5 s = 60 s of fast polling.
     */
    private static final int GET_WEATHER_DATA_COUNT = 12;
    /**
     * Number of fast polling rounds in each network wait. The first phase polls 30 × 5 s = 150 s
     * and the second 30 × 2 s = 60 s, and after that each phase polls every 10 s.
     */
    private static final int NETWORK_CONNECT_COUNT = 30;
    /**
     * These counters are static, so all instances and threads share them. A second worker resets
     * them to zero, which only lengthens the other worker's fast-poll phase.
     */
    private static int mNetworkConnectCount = 0;
    private static int mGetWeatherDataCount = 0;

    private WeatherService mWeatherService;
    /**
     * Holds the last forecast the worker thread fetched. Element 0 supplies the current-day
     * fields, and elements 1 and 2 supply the names read for the next entries.
     */
    private List<DataItemInfo> mCityWeatherList = null;

    /**
     * A start without extras keeps the value left by the previous start, beginning with the
     * change-favourite flag. Bundle.getInt returns 0 when the key is missing from extras that are
     * present.
     */
    private int mSource = WeatherService.SOURCE_FLAG_CHANGE_FAV;

    public WeatherGetDataForChangeFavCityService()
    {

    }

    @Override
    public IBinder onBind(Intent intent)
    {
        // Binding is not supported; the service is only ever started.
        return null;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onStart(Intent intent, int startId)
    {
        // Every start whose source matches spawns its own worker, so overlapping starts can run
        // several fetches and broadcasts at the same time.
        super.onStart(intent, startId);

        if (intent != null)
        {
            Bundle b = intent.getExtras();
            if (b != null)
            {
                mSource = b.getInt("KEY_SOURCE_FLAG");
            }
        }

        if (WeatherService.SOURCE_FLAG_CHANGE_FAV == mSource)
        {
            // Assigned before the thread starts so that the worker sees an instance when it calls
            // sendWeatherDataToLauncher.
            mWeatherService = WeatherService.getInstance(this);
            // The waits below can sleep for minutes, so they run off the main thread, where they
            // would block the service's callbacks.
            new Thread(new GetNetWork()).start();
        }

    }

    @Override
    public void onRebind(Intent intent)
    {
        super.onRebind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent)
    {
        return super.onUnbind(intent);
    }

    /**
     * Runnable that only hands control to getNetWorkData on the new thread.
     */
    class GetNetWork implements Runnable
    {
        @Override
        public void run()
        {
            getNetWorkData();
        }
    }

    /**
     * Waits in two phases, first for any active network and then for that network to report itself
     * connected, and only then builds and sends the data. If the ConnectivityManager is null,
     * nothing is sent.
     */
    public void getNetWorkData()
    {
        WeatherService.showLog(TAG, "boot getNetWorkData");
        NetworkInfo netinfo = null;
        ConnectivityManager nw = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (nw != null)
        {
            /* judge net is active or not */
            mNetworkConnectCount = 0;
            // The counter stops at NETWORK_CONNECT_COUNT instead of growing, so after 30 short
            // sleeps every later round sleeps 10 s and the int cannot overflow.
            while (nw.getActiveNetworkInfo() == null)
            {
                try
                {
                    if (mNetworkConnectCount < NETWORK_CONNECT_COUNT)
                    {
                        Thread.sleep(5000);
                    }
                    else
                    {
                        Thread.sleep(10000);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    // An interrupted sleep ends the worker without any broadcast.
                    return;
                }

                if (mNetworkConnectCount < NETWORK_CONNECT_COUNT)
                {
                    mNetworkConnectCount++;
                }
            }

            /* judge net is connect or not */
            mNetworkConnectCount = 0;
            // The info is fetched again each round, because the active network can vanish between
            // the phases or never finish connecting. A null result keeps the loop waiting instead
            // of dereferencing it.
            while ((netinfo = nw.getActiveNetworkInfo()) == null || !netinfo.isConnected())
            {
                try
                {
                    if (mNetworkConnectCount < NETWORK_CONNECT_COUNT)
                    {
                        Thread.sleep(2000);
                    }
                    else
                    {
                        Thread.sleep(10000);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    return;
                }

                if (mNetworkConnectCount < NETWORK_CONNECT_COUNT)
                {
                    mNetworkConnectCount++;
                }
            }

            // Reads mSource at this moment, so a start that arrives during the wait changes the
            // source passed here.
            sendWeatherDataToLauncher(mSource);
        }
    }

    /**
     * Builds one list per broadcast field. Single-valued fields get one entry per city, and
     * per-day fields get one entry per forecast element, all in forecast order.
     */
    public void sendWeatherDataToLauncher(int source)
    {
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
        // Lists of lists, one inner list per city. Indexes 0 to 2 map to the FIRST, SECOND and
        // THIRD keys, and any further cities would be ignored.
        ArrayList<ArrayList<String>> weatherFourDayWeeks = new ArrayList<ArrayList<String>>();
        ArrayList<ArrayList<String>> weatherFourDayImages = new ArrayList<ArrayList<String>>();
        ArrayList<ArrayList<String>> weatherFourDayTemps = new ArrayList<ArrayList<String>>();

        boolean modified = false;
        // The day flag is cleared while the data is built and set back however the method ends,
        // only if this call was the one that cleared it.
        if (WeatherService.mControlIsDay)
        {
            WeatherService.mControlIsDay = false;
            modified = true;
        }

        // A null or empty city list, or an error while sizing it, returns with no broadcast after
        // the day flag has been restored.
        List<String> cityList = mWeatherService.getCitis();
        if(cityList != null)
        {
           try
           {
                if(cityList.size() <= 0)
                {
                    if (modified) WeatherService.mControlIsDay = true;
                    return;
                }
           }
           catch(Exception e)
           {
               e.printStackTrace();
               if (modified) WeatherService.mControlIsDay = true;
               return;
           }
        }
        else
        {
            if (modified) WeatherService.mControlIsDay = true;
            return;
        }
        String city = "";
        // Only the first city is loaded. Raising this value requires the list to hold that many
        // cities, otherwise get throws and the method returns with nothing sent.
        int number = 1;
        for (int i = 0; i < number; i++)    //just get one city data
        {
           try
           {
                city = cityList.get(i);
           }
           catch(Exception e)
           {
               e.printStackTrace();
               if (modified) WeatherService.mControlIsDay = true;
               return;
           }
            WeatherService.showLog(TAG, "boot city = " + city);
            mGetWeatherDataCount = 0;
            // This loop has no upper bound. It retries every 5 s for 12 rounds and then every 60 s
            // until the forecast call returns a non-null list, and only an interrupt ends it
            // early.
            while ((mCityWeatherList = mWeatherService.getCityFourDaysWeather(city, source)) == null)   //if no net, wait the net connect success
            {
                try
                {
                    if (mGetWeatherDataCount < GET_WEATHER_DATA_COUNT)
                    {
                        Thread.sleep(5000);
                    }
                    else
                    {
                        Thread.sleep(60000);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    if (modified) WeatherService.mControlIsDay = true;
                    return;
                }

                if (mGetWeatherDataCount < GET_WEATHER_DATA_COUNT)
                {
                    mGetWeatherDataCount++;
                }
            }

           // An empty forecast returns without a broadcast, because every field below reads
           // element 0.
           if(mCityWeatherList.size() <1)
           {
               if (modified) WeatherService.mControlIsDay = true;
               return;
           }

            try
            {
                // Element 0 provides the background, status animation, date and the other
                // current-day values.
                weatherBkImage.add(mWeatherService.getWeatherBgName(mCityWeatherList.get(0)));
                weatherCity.add(city);
                weatherStatusImage.add(mWeatherService.getWeatherAnimationType(mCityWeatherList.get(0).getWeatherCode(), mCityWeatherList.get(0).getDay(),
                        mCityWeatherList.get(0).getSunRise(), mCityWeatherList.get(0).getSunSet(), WeatherService.GET_WEATHER_ANIM_TYPE_SOURCE_FLAG_CHANGE_FAV_CITY));
                // Month and day go through WeatherService.parseInt before formatting, and
                // getCurrDate turns a zero in either into an empty string.
                weatherCurDate.add(getCurrDate(WeatherService.parseInt(mCityWeatherList.get(0).getMonth()), WeatherService.parseInt(mCityWeatherList.get(0).getDay())));

                weatherUpdateDate.add(mCityWeatherList.get(0).getUpDate());
                weatherWindDirection.add(mCityWeatherList.get(0).getWdir());
                weatherWindPower.add(mCityWeatherList.get(0).getWstr());
                weatherRadiation.add(mCityWeatherList.get(0).getRadiation());
                weatherHealth.add(mCityWeatherList.get(0).getDressing());
                weatherSunRise.add(getResources().getString(R.string.day_rise) + mCityWeatherList.get(0).getSunRise());
                weatherSunSet.add(getResources().getString(R.string.day_set) + mCityWeatherList.get(0).getSunSet());
                // For example, min "12" and max "20" give "12°C~20°C".
                weatherTempInfo.add(mCityWeatherList.get(0).getMin() + "\u00b0C" + "~" + mCityWeatherList.get(0).getMax() + "\u00b0C");

                weatherCurrent.add(mCityWeatherList.get(0).getCurrent());

                 // These two reads need at least three forecast elements. With fewer, get throws,
                 // the catch restores the flag and nothing is broadcast.
                 weatherInfosed.add(mCityWeatherList.get(1).getWeatherName());
                 weatherInfothd.add(mCityWeatherList.get(2).getWeatherName());

                // Each loop walks the whole forecast, so index k of every per-day list describes
                // the same day as element k.
                for (DataItemInfo infor : mCityWeatherList)
                {
                    weatherInfo.add(infor.getWeatherName());
                }

                for (DataItemInfo infor : mCityWeatherList)
                {
                    weatherInfoCodes.add(infor.getWeatherCode());
                }

                for (DataItemInfo infor : mCityWeatherList)
                {
                    weatherSunRises.add(infor.getSunRise());
                }

                for (DataItemInfo infor : mCityWeatherList)
                {
                    weatherSunSets.add(infor.getSunSet());
                }

                for (DataItemInfo infor : mCityWeatherList)
                {
                    weatherMaxTemps.add(infor.getMax());
                }

                ArrayList<String> weatherFourDayWeek = new ArrayList<String>();
                for (DataItemInfo infor : mCityWeatherList)
                {
                    // The day number is parsed and mapped to a label by getDaynumToString.
                    weatherFourDayWeek.add(mWeatherService.getDaynumToString(WeatherService.parseInt(infor.getDaynum())));
                }
                weatherFourDayWeeks.add(weatherFourDayWeek);

                ArrayList<String> weatherFourDayImage = new ArrayList<String>();
                for (DataItemInfo infor : mCityWeatherList)
                {
                    weatherFourDayImage.add(mWeatherService.getWeatherToImageName(infor.getWeatherCode(), infor.getDay(),
                            infor.getSunRise(), infor.getSunSet()));
                }
                weatherFourDayImages.add(weatherFourDayImage);

                ArrayList<String> weatherFourDayTemp = new ArrayList<String>();
                for (DataItemInfo infor : mCityWeatherList)
                {
                    // Same "min°C~max°C" format as the current-day temperature, built once for
                    // each forecast day.
                    weatherFourDayTemp.add(infor.getMin() + "\u00b0C" + "~" + infor.getMax() + "\u00b0C");
                }
                weatherFourDayTemps.add(weatherFourDayTemp);
            }
            catch(Exception e)
            {
                e.printStackTrace();
                if (modified) WeatherService.mControlIsDay = true;
                return;
            }
        }

        // The flag is restored before the broadcast goes out, so receivers never see it cleared by
        // this call.
        if (modified)
        {
            WeatherService.mControlIsDay = true;
        }

        // A failure while filling or sending the bundle is only logged, and execution continues to
        // the process-exit check below.
        try
        {
            Intent intent = new Intent();
            intent.setAction("MTK_SYVOVIO_SHOW_HOME_WEATHER");
            Bundle bundle = new Bundle();
            bundle.putStringArrayList(WEATHER_BK_IMAGE_NAME_KEY, weatherBkImage);
            bundle.putStringArrayList(WEATHER_CITY_NAME_KEY, weatherCity);
            bundle.putStringArrayList(WEATHER_STATUS_IMAGE_NAME_KEY, weatherStatusImage);

            bundle.putStringArrayList(WEATHER_DATE_KEY, weatherCurDate);
            bundle.putStringArrayList(WEATHER_UPDATE_DATE_KEY, weatherUpdateDate);
            bundle.putStringArrayList(WEATHER_WIND_DIRECTION_KEY, weatherWindDirection);
            bundle.putStringArrayList(WEATHER_WIND_POWER_KEY, weatherWindPower);
            bundle.putStringArrayList(WEATHER_RADIATION_KEY, weatherRadiation);
            bundle.putStringArrayList(WEATHER_HEALTH_KEY, weatherHealth);
            bundle.putStringArrayList(WEATHER_SUN_RISE_KEY, weatherSunRise);
            bundle.putStringArrayList(WEATHER_SUN_SET_KEY, weatherSunSet);
            bundle.putStringArrayList(WEATHER_TEMP_KEY, weatherTempInfo);

            bundle.putStringArrayList(WEATHER_INFO_KEY, weatherInfo);

            bundle.putStringArrayList(WEATHER_INFOSED_KEY, weatherInfosed);
            bundle.putStringArrayList(WEATHER_INFOTHD_KEY, weatherInfothd);
            bundle.putStringArrayList(WEATHER_CURRENT_KEY, weatherCurrent);

            bundle.putStringArrayList(WEATHER_INFO_CODE_FOUR_KEY, weatherInfoCodes);
            bundle.putStringArrayList(WEATHER_SUN_RISE_FOUR_KEY, weatherSunRises);
            bundle.putStringArrayList(WEATHER_SUN_SET_FOUR_KEY, weatherSunSets);
            bundle.putStringArrayList(WEATHER_MAX_TEMP_FOUR_KEY, weatherMaxTemps);
            // Only city slots that were actually filled get a key. With one city, only the FIRST
            // keys are present.
            if (weatherFourDayWeeks.size() > 0)
            {
                bundle.putStringArrayList(WEATHER_FOUR_DAY_WEEK_FIRST_CITY_KEY, weatherFourDayWeeks.get(0));
            }
            if (weatherFourDayWeeks.size() > 1)
            {
                bundle.putStringArrayList(WEATHER_FOUR_DAY_WEEK_SECOND_CITY_KEY, weatherFourDayWeeks.get(1));
            }
            if (weatherFourDayWeeks.size() > 2)
            {
                bundle.putStringArrayList(WEATHER_FOUR_DAY_WEEK_THIRD_CITY_KEY, weatherFourDayWeeks.get(2));
            }
            if (weatherFourDayImages.size() > 0)
            {
                bundle.putStringArrayList(WEATHER_FOUR_DAY_IMAGE_FIRST_CITY_KEY, weatherFourDayImages.get(0));
            }
            if (weatherFourDayImages.size() > 1)
            {
                bundle.putStringArrayList(WEATHER_FOUR_DAY_IMAGE_SECOND_CITY_KEY, weatherFourDayImages.get(1));
            }
            if (weatherFourDayImages.size() > 2)
            {
                bundle.putStringArrayList(WEATHER_FOUR_DAY_IMAGE_THIRD_CITY_KEY, weatherFourDayImages.get(2));
            }
            if (weatherFourDayTemps.size() > 0)
            {
                bundle.putStringArrayList(WEATHER_FOUR_DAY_TEMP_FIRST_CITY_KEY, weatherFourDayTemps.get(0));
            }
            if (weatherFourDayTemps.size() > 1)
            {
                bundle.putStringArrayList(WEATHER_FOUR_DAY_TEMP_SECOND_CITY_KEY, weatherFourDayTemps.get(1));
            }
            if (weatherFourDayTemps.size() > 2)
            {
                bundle.putStringArrayList(WEATHER_FOUR_DAY_TEMP_THIRD_CITY_KEY, weatherFourDayTemps.get(2));
            }
            intent.putExtras(bundle);
            sendBroadcast(intent);
            WeatherService.showLog(TAG, "sendBroadcast MTK_SYVOVIO_SHOW_HOME_WEATHER");
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        // This check runs after the broadcast attempt, even a failed one. When WeatherView has set
        // the flag, it is cleared and the whole process ends through System.exit(0).
        if (WeatherView.mNeedToKillProcess)
        {
            WeatherView.mNeedToKillProcess = false;
            System.exit(0);
        }
    }

    /**
     * Joins the month and day with the resource suffixes. For example, month 3 and day 15 give "3"
     * + day_month + "15" + chart_day, and a zero in either argument gives "".
     */
    private String getCurrDate(int mouth, int day)
    {
        if ((mouth != 0) && (day != 0))
        {
            return mouth + getResources().getString(R.string.day_month)
                    + day + getResources().getString(R.string.chart_day);
        }
        return "";
    }

}
