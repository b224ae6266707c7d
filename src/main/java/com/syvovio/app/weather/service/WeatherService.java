/*
 * Loads the user's saved cities (at most six) from the database, fetches their weather over the
 * network, and keeps a seven-entry DataItemInfo list per city in mData for the UI. Loading runs
 * through mHandler: initWeather posts a city-list request, getNetCityAndWeatherTypeList counts two
 * successful callbacks (city list and weather types) in mInitedWeather, and the second one posts a
 * weather request that starts one fetch per city. When the success count reaches the city count,
 * the registered DataRefurbishListener gets refurbishView(1); any failure sends refurbishView(3).
 * Separate boot and voice paths look up one city, store the result in mCityFourData and notify
 * BootListener or VoiceListener. The remaining helpers map numeric weather codes to drawables,
 * resource names, backgrounds and animation types, work out day or night from "hh:mm" sunrise and
 * sunset strings, and remember the last seen update time in SharedPreferences.
 */
package com.syvovio.app.weather.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.syvovio.app.weather.R;
import com.syvovio.app.weather.WeatherActivity;
import com.syvovio.app.weather.dao.DataBase;
import com.syvovio.app.weather.dao.IDataBase;
import com.syvovio.app.weather.data.CityList;
import com.syvovio.app.weather.data.CityList.IGettedCityList;
import com.syvovio.app.weather.data.CityList.IGettedWeatherType;
import com.syvovio.app.weather.data.WeatherDataInfo;
import com.syvovio.app.weather.utils.DataItemInfo;
import com.syvovio.app.weather.utils.StaticDataUtils;
import com.syvovio.app.weather.view.WeatherView;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * One shared instance, reached through getInstance; the static helpers further down read the
 * cities and weather through that instance, so it must have been created before they are called.
 */
public class WeatherService {
    private static final String TAG = "appdev-WeatherService";
    
    /**
     * What mHandler.handleMessage does for each code: 5 downloads the city list and weather types,
     * 1 fetches every city, 4 fetches only the city in mSelectCity, and 2 and 3 report success and
     * failure to mDataRefurbishListener.
     */
    private static final int MSG_REQUEST_WEATHER_DATA = 1;
    private static final int MSG_GETTED_WEATHER_DATA_TO_UPDATE_UI = 2;
    private static final int MSG_FAILED_TO_GET_WEATHER_DATA_TO_UPDATE_UI = 3;
    private static final int MSG_REQUEST_WEATHER_DATA_FOR_ONE_CITY = 4;
    private static final int MSG_REQUEST_CITY_LIST = 5;
    private static final int MSG_REQUEST_WEATHER_TYPE = 6;
    
    /**
     * Static so that static helpers such as isEnglish can reach resources; it holds the context
     * passed to the first getInstance call.
     */
    private static Context mContext;
    private WeatherDataInfo mWeatherDataInfo = null;
    public CityList mCityListClass;
    private String mFirstCity;
    
    /**
     * Package names looked up by the three isExist... methods near the end.
     */
    private String mXiriPkg = "com.iflytek.xiri";
    private String mXiriOldPkg = "com.iflytek.vaf";
    private String mVoicePkg = "com.syvovio.chvoice";
    
    private static WeatherService mWeatherService;
    /**
     * Result of the most recent successful boot or voice lookup; null until one succeeds and
     * replaced by each later one.
     */
    private List<DataItemInfo> mCityFourData = null;
    public boolean mIsDay = true;
    private boolean mRequestedData = false;
    private boolean mGettedCityList = false;
    private boolean mGettedWeatherType = false;
    /**
     * mInitedWeather counts the successful callbacks of one city-list and weather-type download on
     * the main path, and a count of 2 starts the weather fetch; mBootWeather and mVoiceWeather do
     * the same for the boot and voice paths and go back to 0 when they reach 2.
     */
    private Integer mInitedWeather = 0;
    private Integer mBootWeather = 0;
    private Integer mVoiceWeather = 0;
    /**
     * Holds the last placeholder list built in initWeather, then the list from the most recent
     * weather response in getNetWorkDataT.
     */
    private List<DataItemInfo> mList = null;
    /**
     * One helper per city after the first: mDataInfoList[i-1] fetches mCities[i], while mCities[0]
     * uses mWeatherDataInfo.
     */
    private List<WeatherDataInfo> mDataInfoList = new ArrayList<WeatherDataInfo>();
    /**
     * Holds exactly one name, the city passed to updateWeather(String).
     */
    private List<String> mSelectCity =  new ArrayList<String>();
    private List<DataItemInfo> mSelectCityWeatherlist;
    
    private IDataBase mIDataBase;
    private List<String> mCities;
    /**
     * City name to seven-entry list, built in initWeather(SOURCE_FLAG_APK) and
     * updateWeather(String); null before the first initWeather with that source, and read by
     * getWeather, getWeekWeather and getCityFourDaysWeather.
     */
    public Map<String, List<DataItemInfo>> mData;
    public List<Map<String, String>> mWeatherTypes = new ArrayList<Map<String, String>>();
    
    /**
     * Indexed as getWeatherToImage does: row is the first digit of the code minus 1 and column is
     * the remaining digits, so code "302" gives row 2, column 2, d5. Row lengths 5, 15, 14, 8 and
     * 10 cover codes 100-104, 200-214, 300-313, 400-407 and 500-509; a first digit above 5, as in
     * 900, falls outside the table, and getWeatherToImage then returns null.
     */
    public static final int[][] mWeatherDayList = { { R.drawable.d1, R.drawable.d2,
        R.drawable.d2, R.drawable.d2, R.drawable.d3 },
        { R.drawable.d10, R.drawable.d10, R.drawable.d10, R.drawable.d10,
            R.drawable.d10, R.drawable.d11, R.drawable.d11, R.drawable.d11,
            R.drawable.d11, R.drawable.d9, R.drawable.d9, R.drawable.d9,
            R.drawable.d9, R.drawable.d9, R.drawable.d9 },
        { R.drawable.d4, R.drawable.d4, R.drawable.d5, R.drawable.d5,
            R.drawable.d5, R.drawable.d4, R.drawable.d4, R.drawable.d4,
            R.drawable.d4, R.drawable.d4, R.drawable.d4, R.drawable.d4,
            R.drawable.d4, R.drawable.d4 },
            { R.drawable.d7, R.drawable.d7, R.drawable.d7, R.drawable.d7,
                R.drawable.d7, R.drawable.d7, R.drawable.d7, R.drawable.d7 },
                { R.drawable.d8, R.drawable.d8, R.drawable.d9, R.drawable.d9,
                    R.drawable.d9, R.drawable.d8, R.drawable.d8, R.drawable.d9,
                    R.drawable.d9, R.drawable.d8 } };
    /**
     * Same shape and indexing as mWeatherDayList, used when isDay says the current time is outside
     * the sunrise-sunset window.
     */
    public static final int[][] mWeatherNightList = { { R.drawable.n1, R.drawable.n2,
        R.drawable.n2, R.drawable.n2, R.drawable.n3 },
        { R.drawable.n10, R.drawable.n10, R.drawable.n10, R.drawable.n10,
            R.drawable.n10, R.drawable.n11, R.drawable.n11, R.drawable.n11,
            R.drawable.n11, R.drawable.n9, R.drawable.n9, R.drawable.n9,
            R.drawable.n9, R.drawable.n9, R.drawable.n9 },
        { R.drawable.n4, R.drawable.n4, R.drawable.n5, R.drawable.n5,
            R.drawable.n5, R.drawable.n4, R.drawable.n4, R.drawable.n4,
            R.drawable.n4, R.drawable.n4, R.drawable.n4, R.drawable.n4,
            R.drawable.n4, R.drawable.n4 },
            { R.drawable.n7, R.drawable.n7, R.drawable.n7, R.drawable.n7,
                R.drawable.n7, R.drawable.n7, R.drawable.n7, R.drawable.n7 },
                { R.drawable.n8, R.drawable.n8, R.drawable.n9, R.drawable.n9,
                    R.drawable.n9, R.drawable.n8, R.drawable.n8, R.drawable.n9,
                    R.drawable.n9, R.drawable.n8 } };
    
    /**
     * Mirrors mWeatherDayList entry for entry as drawable resource names; getWeatherToImageName
     * uses this and the night table below with the same row and column rules.
     */
    private static final String[][] mWeatherDayListName = { { "d1", "d2", "d2", "d2", "d3" },
        { "d10", "d10", "d10", "d10", "d10", "d11", "d11", "d11", "d11",
            "d9", "d9", "d9", "d9", "d9", "d9" },
            { "d4", "d4", "d5", "d5", "d5", "d4", "d4", "d4", "d4", "d4", "d4",
                "d4", "d4", "d4" },
                { "d7", "d7", "d7", "d7", "d7", "d7", "d7", "d7" },
                { "d8", "d8", "d9", "d9", "d9", "d8", "d8", "d9", "d9", "d8" } };
    
    private static final String[][] mWeatherNightListName = { { "n1", "n2", "n2", "n2", "n3" },
        { "n10", "n10", "n10", "n10", "n10", "n11", "n11", "n11", "n11",
            "n9", "n9", "n9", "n9", "n9", "n9" },
            { "n4", "n4", "n5", "n5", "n5", "n4", "n4", "n4", "n4", "n4", "n4",
                "n4", "n4", "n4" },
                { "n7", "n7", "n7", "n7", "n7", "n7", "n7", "n7" },
                { "n8", "n8", "n9", "n9", "n9", "n8", "n8", "n9", "n9", "n8" } };
    
    /**
     * When true, isDay returns mIsDay instead of checking the clock; initWeather sets it back to
     * false.
     */
    public static boolean mControlIsDay = false;
    
    /**
     * Passed to initWeather, getCityFourDaysWeather and WeatherDataInfo.getWeatherDetails;
     * getCityFourDaysWeather tests the literal 2, which equals SOURCE_FLAG_VOICE.
     */
    public static final int SOURCE_FLAG_APK = 0;
    public static final int SOURCE_FLAG_BOOT = 1;
    public static final int SOURCE_FLAG_VOICE = 2;
    public static final int SOURCE_FLAG_CHANGE_FAV = 3;
    private static final int SOURCE_FLAG_NEW_CITY = 4;
    
    /**
     * SharedPreferences file and key that hold the first city's update time, written by
     * saveUpdateTimeToSaveFile and compared by isChangedWeatherUpdateTime.
     */
    public static final String SAVE_WEATHER_UPDATE_TIME_FILE = "save_weather_update_time_file";
    public static final String WEATHER_UPDATE_TIME_KEY = "WEATHER_UPDATE_TIME_KEY";
    /**
     * Sentinel that getWeatherAnimationType returns when no animation applies; isSupportTheAnim
     * rejects it.
     */
    private static final String NOT_SUPPORT_ANIM_STR = "not_support_anim_str";
    /**
     * Source values for getWeatherAnimationType; only EXIT_WEATHER and CHANGE_FAV_CITY turn off
     * the sun animation at night.
     */
    public static int GET_WEATHER_ANIM_TYPE_SOURCE_FLAG_EXIT_WEATHER = 0;
    public static int GET_WEATHER_ANIM_TYPE_SOURCE_FLAG_BOOT_UPDATE = 1;
    public static int GET_WEATHER_ANIM_TYPE_SOURCE_FLAG_CHANGE_FAV_CITY = 2;
    
    
    /**
     * Creates the first-city helper, the database handle and the CityList downloader that later
     * fetches feed from.
     */
    private WeatherService(Context context) {
        mContext = context;
        mWeatherDataInfo = WeatherDataInfo.getInstance(mContext);
        mCities = new ArrayList<String>();
        mIDataBase = DataBase.getInstance(mContext);
        mCityListClass  = new CityList(mContext);
    }
    
    /**
     * Creates the instance on the first call only; later calls ignore their context argument and
     * return the same object.
     */
    public static WeatherService getInstance(Context context) {
        if(mWeatherService == null) {
            mWeatherService = new WeatherService(context);
        }
        return mWeatherService;
    }
    
    /**
     * mFirstCity is matched against the region tables in gettedCityList when
     * WeatherActivity.mGettedLocalCity is true, so it must be non-null before that callback runs.
     */
    public void setFirstCity(String firstCity){
        mFirstCity = firstCity;
        Log.d("appdev-WeatherService", "firstCity-----"+firstCity);
    }
    
    /**
     * Rebuilds mCities from the database, skipping null or empty names and keeping at most the
     * first 6. Only SOURCE_FLAG_APK rebuilds the placeholders in mData and starts the network chain;
     * other sources just reload the city list.
     */
    public void initWeather(int source) {
        showLog(TAG, "initWeather");
        // Holds off other initWeather calls while mCities, mDataInfoList and mData are rebuilt.
        synchronized (this) {
            mControlIsDay = false;
            int i;
            mCities.clear();
            List<String> tmpCities = mIDataBase.readCitis();
            for(String city : tmpCities) {
                if(city != null && city.length() > 0) {
                    if(mCities.size() < 6) { // 最多添加6个城市
                        mCities.add(city);
                    }
                }
            }
            showLog(TAG, String.format("add city counts = %d", mCities.size()));
            
            // The first city is fetched through mWeatherDataInfo and city i through
            // mDataInfoList[i-1], so one helper is needed per extra city. The list only grows to
            // the city count, and getNetWorkDataT reads indices 0 to mCities.size()-2.
            for(i = mDataInfoList.size() + 1; i < mCities.size(); i ++) {
                mDataInfoList.add(new WeatherDataInfo(mContext));
            }
            
            if(source==SOURCE_FLAG_APK) {
                Log.v(TAG, "source=="+source);
                // A new map replaces the old one, so cities removed from the database since the
                // last run lose their entries.
                mData = new HashMap<String, List<DataItemInfo>>();
                for(String city : mCities) {
                    if(city != null && city.length() > 0) {
                        mList = new ArrayList<DataItemInfo>();
                        // Seven entries per city, so getWeather(city, index) accepts index 0 to 6
                        // until the list is replaced.
                        for(i = 0; i < 7; i ++) {
                            DataItemInfo weather = new DataItemInfo();
                            weather.setRegion(city);
                            mList.add(i, weather);
                        }
                        mData.put(city, mList);
                    }
                }
                // The download starts from mHandler, so it runs on the thread whose looper the
                // handler was bound to, not inside this lock.
                mHandler.sendEmptyMessage(MSG_REQUEST_CITY_LIST);
            }
        }
    }
    
    /**
     * Full refresh: reloads the cities, rebuilds all placeholders and restarts the download chain.
     */
    public void updateWeather() {
        initWeather(SOURCE_FLAG_APK);
    }
    
    /**
     * mData must already exist, so initWeather(SOURCE_FLAG_APK) has to have run first. Seven
     * placeholders go in first so the city can be read while the fetch runs.
     */
    public void updateWeather(String selectCity) {
        mSelectCity.clear();
        mSelectCity.add(selectCity);
        mSelectCityWeatherlist =  new ArrayList<DataItemInfo>();
        for (int i = 0; i < 7; i++) {
            DataItemInfo weather = new DataItemInfo();
            weather.setRegion(selectCity);
            mSelectCityWeatherlist.add(i, weather);
        }
        // Replaces any existing list for this city, which getWeather and getWeekWeather then
        // return.
        mData.put(selectCity, mSelectCityWeatherlist);
        mHandler.sendEmptyMessage(MSG_REQUEST_WEATHER_DATA_FOR_ONE_CITY);
    }
    
    /**
     * Returns null when mData is null or empty or the city has no list or an empty one; an index
     * outside 0 to size-1 throws IndexOutOfBoundsException.
     */
    public DataItemInfo getWeather(String city, int index) {
        return (mData == null || mData.isEmpty()) ? null 
                : (mData.get(city) == null || mData.get(city).isEmpty()) ? null 
                        : mData.get(city).get(index);
    }
    
    /**
     * Returns the stored list itself, or null when there is no data yet; an unknown city also
     * gives null from the map.
     */
    public List<DataItemInfo> getWeekWeather(String city) {
        
        Log.d(TAG,"---getWeekWeather------city = "+ city);
        return (mData == null || mData.isEmpty()) ? null : mData.get(city);
    }
    
    /**
     * Returns the live list, so callers see later changes made by initWeather, delCity, updateCity
     * and the one-city fetch.
     */
    public List<String> getCitis() {
        return mCities;
    }
    
    /**
     * Created with no looper argument, so it binds to the looper of the thread that first builds
     * the service, and every message below is handled on that thread.
     */
    public Handler mHandler = new Handler() {
        
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_REQUEST_WEATHER_DATA:
                synchronized (mInitedWeather) {
                    showLog(TAG, "------------mInitedWeather=="+String.valueOf(mInitedWeather));
                    // Reset before fetching so that the next initWeather(SOURCE_FLAG_APK) again
                    // needs both callbacks to reach 2.
                    mInitedWeather = 0;
                    getNetWorkDataT();
                }
                break;

            // Status 1 tells the listener the weather data arrived; status 3, below, tells it a
            // download failed.
            case MSG_GETTED_WEATHER_DATA_TO_UPDATE_UI:
                showLog(TAG, "MSG_GETTED_WEATHER_DATA_TO_UPDATE_UI");
                if(mDataRefurbishListener != null) {
                    mDataRefurbishListener.refurbishView(1);
                }
                break;
                
            case MSG_FAILED_TO_GET_WEATHER_DATA_TO_UPDATE_UI:
                showLog(TAG, "MSG_FAILED_TO_GET_WEATHER_DATA_TO_UPDATE_UI");
                if(mDataRefurbishListener != null) {
                    mDataRefurbishListener.refurbishView(3);
                }
                break;
                
            // Uses mSelectCity, which updateWeather(String) fills just before posting this
            // message.
            case MSG_REQUEST_WEATHER_DATA_FOR_ONE_CITY:
                oneCityGetNetWorkData(mSelectCity);
                break;
                
            case MSG_REQUEST_CITY_LIST:
                getNetCityAndWeatherTypeList();
                break;

            default:
                break;
            }
            super.handleMessage(msg);
        }
    };
    
    /**
     * The two callbacks may arrive in either order; each success adds one to mInitedWeather and
     * the one that brings it to 2 posts MSG_REQUEST_WEATHER_DATA. A failure of either posts the
     * failure message and adds nothing, so that round's weather fetch never starts.
     */
    private void getNetCityAndWeatherTypeList() {
        mCityListClass.getCityAndTypeData(new IGettedCityList() {

            @Override
            public void gettedCityList(boolean gettedList) {
                if(gettedList) {
                    mGettedCityList = true;
                    showLog(TAG, "mGettedLocalCity is "+WeatherActivity.mGettedLocalCity);
                    // Looks for mFirstCity in the downloaded tables and writes the matching name
                    // into database row id 1; the breaks only end the inner loops, so several
                    // provinces or cities can match and the last updateCity1 call decides the
                    // stored name.
                    if(WeatherActivity.mGettedLocalCity){
                        String city_1 = mFirstCity;
                        
                        for(String province : CityList.mProvinceList){
                            List<String> cities = CityList.mCityList.get(province);
                            for(String city: cities){
                                // The test looks at the whole province list, not the current city,
                                // so it gives the same result for every city in that province;
                                // provinces holding none of the six special names are searched by
                                // region, the others by city name.
                                if(!(cities.contains(StaticDataUtils.getBeijingName(mContext)))&&
                                        !(cities.contains(StaticDataUtils.getShanghaiName(mContext)))&&
                                        !(cities.contains(StaticDataUtils.getTianjin(mContext)))&&
                                        !(cities.contains(StaticDataUtils.getChongqingName(mContext)))&&
                                        !(cities.contains(StaticDataUtils.getXianggang(mContext)))&&
                                        !(cities.contains(StaticDataUtils.getAomen(mContext)))
                                        ){
                                    // Region names come from CityList.mRegionList; a region
                                    // matches when it equals mFirstCity or is a substring of it.
                                    List<String> regions = CityList.mRegionList.get(city);
                                    for(String city_1_tmp : regions){
                                        if(city_1.equals(city_1_tmp) || city_1.contains(city_1_tmp)){
                                            Log.d(TAG, "city_1_tmp----111111----"+city_1_tmp);
                                            updateCity1(city_1_tmp, 1);  // replace the orginal city id=1 in db with the local city
                                            break;
                                        }
                                    }
                                }else{
                                    if(city_1.contains(city)){
                                        Log.d(TAG, "city_1_tmp----222222----"+city);
                                        updateCity1(city, 1);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    
                    // weather data is requested once both the city list and the weather types have arrived
                    synchronized (mInitedWeather) {
                        mInitedWeather += 1;
                        Log.d(TAG, "----------------gettedCityList 1 + mInitedWeather=="+String.valueOf(mInitedWeather));
                        if(mInitedWeather == 2) {
                            mHandler.sendEmptyMessage(MSG_REQUEST_WEATHER_DATA);
                        }
                    }
                }else {
                    showLog(TAG, "failed to get network city data!!!");
                    mHandler.sendEmptyMessage(MSG_FAILED_TO_GET_WEATHER_DATA_TO_UPDATE_UI);
                }
            }
        }, new IGettedWeatherType() {
            
            @Override
            public void gettedWeatherType(boolean gettedType) {
                if(gettedType) {
                    mGettedWeatherType = true;
                    synchronized (mInitedWeather) {
                        mInitedWeather += 1;
                        Log.d(TAG, "----------------gettedWeatherType 1 + mInitedWeather=="+String.valueOf(mInitedWeather));
                        if(mInitedWeather == 2) {
                            mHandler.sendEmptyMessage(MSG_REQUEST_WEATHER_DATA);
                        }
                    }
                }else {
                    showLog(TAG, "failed to get network type data!!!");
                    mHandler.sendEmptyMessage(MSG_FAILED_TO_GET_WEATHER_DATA_TO_UPDATE_UI);
                }
            }
        });
    }
    
    /**
     * One listener shared by every fetch of a round, so each response is identified only by its
     * city name.
     */
    private WeatherDataInfo.onDataListener mDataListener;
    /**
     * Counts successful responses in the current round; getNetWorkDataT resets it to 0 before
     * sending requests.
     */
    private int mGetWeatherCount = 0;
    /**
     * Needs at least one city, because mCities.get(0) throws on an empty list, and at least
     * mCities.size()-1 helpers in mDataInfoList, which initWeather provides.
     */
    private void getNetWorkDataT() {
        mGetWeatherCount = 0;
        Log.d(TAG, "----------------getNetWorkDataT 1");
        mDataListener = new WeatherDataInfo.onDataListener() {

            @Override
            public void onDataResponse(boolean gettedWeather, String cityName) {
                if(gettedWeather) {
                    List<DataItemInfo> list = null;
                    // A response for the first city is read from mWeatherDataInfo; any other name
                    // is looked up in mCities and read from the helper at index i-1.
                    if(mCities.get(0).equals(cityName)) {
                        list = mWeatherDataInfo.getWeatherDataItems(cityName);
                    }else {
                        for(int i = 1; i < mCities.size(); i ++) {
                            if(cityName != null && cityName.equals(mCities.get(i))) {
                                list = mDataInfoList.get(i-1).getWeatherDataItems(cityName);
                            }
                        }
                    }
                    // The list goes only into mList, not into mData.
                    mList = list;
                    mGetWeatherCount += 1;
                    Log.v(TAG, "list====count = "+mGetWeatherCount);
                    Log.v(TAG, "list====citis.size() = "+mCities.size());
                    // With three cities the first two successes send nothing and the third sends
                    // the success message; failures add nothing, so one failed city keeps the
                    // count below the city count for that round.
                    if(mGetWeatherCount >= mCities.size()) {
                        mHandler.sendEmptyMessage(MSG_GETTED_WEATHER_DATA_TO_UPDATE_UI);
                    }
                }else {
                    showLog(TAG, "failed to get network weather_1 data!!!");
                    mHandler.sendEmptyMessage(MSG_FAILED_TO_GET_WEATHER_DATA_TO_UPDATE_UI);
                }
            }
        };
        // This replaces mWeatherDataInfo's listener; oneCityGetNetWorkData also replaces it, so
        // whichever set it last gets mWeatherDataInfo's responses.
        mWeatherDataInfo.setDataListener(mDataListener);
        Log.d("WeatherService", "--------citis.get(0) = "+mCities.get(0));
        mWeatherDataInfo.getWeatherDetails(mCities.get(0), SOURCE_FLAG_APK);
        
        for(int i = 1; i < mCities.size(); i ++) {
            mDataInfoList.get(i-1).setDataListener(mDataListener);
            mDataInfoList.get(i-1).getWeatherDetails(mCities.get(i), SOURCE_FLAG_APK);
            Log.d("WeatherService", "--------citis.get(i) = "+mCities.get(i));
        }
    }
    
    /**
     * The code's first character picks the row and the rest the column; with sunrise and sunset
     * present isDay chooses between daylist and nightlist, otherwise daylist is used. It returns
     * null when day or code is missing, when the code is shorter than two characters, or when any
     * lookup throws, for example a non-digit first character parsed as 0 giving row -1.
     */
    public Drawable getWeatherToImage(String code, String day, String sunrise, String sunset, int[][] daylist, int[][] nightlist) {
        try {
            if (day != null & day != "") {
                if (code != null && code.length() > 1) {
                    if(sunrise != null && sunset != null && !"".equals(sunrise.trim()) && !"".equals(sunset.trim())) {
                        String[] srr = sunrise.split(":");
                        String[] ssr = sunset.split(":");
                        // Times are split on ':', so sunrise "06:10" and sunset "18:30" pass 6,
                        // 10, 18, 30 to isDay.
                        return isDay(parseInt(srr[0]),parseInt(srr[1]), parseInt(ssr[0]),parseInt(ssr[1]))?
                                mContext.getResources().getDrawable(daylist[parseInt(code.substring(0, 1)) - 1][parseInt(code.substring(1))]):
                                    mContext.getResources().getDrawable(nightlist[parseInt(code.substring(0, 1)) - 1][parseInt(code.substring(1))]);
                    }else{
                        if(!(code==null||code.equals(""))) {
                            return mContext.getResources().getDrawable(
                                    daylist[parseInt(code.substring(0, 1)) - 1][parseInt(code.substring(1))]);
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return null;
    }
    
    /**
     * Uses the same steps as getWeatherToImage but with the name tables; it returns "" when day is
     * null or a lookup throws, and null when code is null or shorter than two characters.
     */
    public String getWeatherToImageName(String code, String day, String sunrise, String sunset) {
        String mImageName = "";
        try {
            if (day != null & day != "") {
                if (code != null && code.length() > 1) {
                    if(sunrise != null && sunset != null && !"".equals(sunrise.trim()) && !"".equals(sunset.trim())) {
                        String[] srr = sunrise.split(":");
                        String[] ssr = sunset.split(":");
                        mImageName = isDay(parseInt(srr[0]),parseInt(srr[1]), parseInt(ssr[0]),parseInt(ssr[1]))?
                                mWeatherDayListName[parseInt(code.substring(0, 1)) - 1][parseInt(code.substring(1))]:
                                    mWeatherNightListName[parseInt(code.substring(0, 1)) - 1][parseInt(code.substring(1))];
                    }else{
                        if(!(code==null||code.equals(""))) {
                            mImageName = mWeatherDayListName[parseInt(code.substring(0, 1)) - 1][parseInt(code.substring(1))];
                        }
                    }
                } else {
                    mImageName = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mImageName;
    }
    
    /**
     * The whole code is parsed as one number, so a non-numeric code becomes 0 and falls to the
     * default sentinel. The type from any branch is returned only if isSupportTheAnim accepts its
     * string resource, so a wind type whose string is not one of those names also becomes the
     * sentinel.
     */
    public String getWeatherAnimationType(String code, String day, String sunrise, String sunset,int source) {
        String animType = NOT_SUPPORT_ANIM_STR;
        int iCodeNum =  parseInt(code);
        switch (iCodeNum) {
        case 100:
        case 102:
        case 200:
        case 201:
        case 202:
        case 203:
        case 204:
        case 900:
            animType =  mContext.getResources().getString(R.string.weather_anim_type_sun);
            if((GET_WEATHER_ANIM_TYPE_SOURCE_FLAG_EXIT_WEATHER==source)
                    ||(GET_WEATHER_ANIM_TYPE_SOURCE_FLAG_CHANGE_FAV_CITY ==source)){
                // For sources 0 and 2 the sun type is dropped when isNightDay finds the current
                // time before sunrise or at or after sunset.
                if(isNightDay(sunrise,sunset)){
                    animType = NOT_SUPPORT_ANIM_STR;
                }
            }
            break;
        case 101:
        case 103:
        case 104:
        case 205:
        case 206:
        case 207:
        case 208:
        case 209:
        case 210:
        case 211:
        case 212:
        case 213:
        case 214:
            animType =  mContext.getResources().getString(R.string.weather_anim_type_wind);
            break;
        case 300:
        case 301:
        case 302:
        case 303:
        case 304:
            animType =  mContext.getResources().getString(R.string.weather_anim_type_thunder);
            break;
        case 305:
        case 306:
        case 307:
        case 308:
        case 309:
        case 310:
        case 311:
        case 312:
        case 313:
            animType =  mContext.getResources().getString(R.string.weather_anim_type_rain);
            break;
        case 400:
        case 401:
        case 402:
        case 403:
        case 404:
        case 405:
        case 406:
        case 407:
        case 901:
            animType =  mContext.getResources().getString(R.string.weather_anim_type_snow);
            break;
        case 500:
        case 501:
        case 502:
        case 503:
        case 504:
        case 505:
        case 506:
        case 507:
        case 508:
        case 509:
            animType =  mContext.getResources().getString(R.string.weather_anim_type_yellowwind);
            break;
        default:
            break;
        }
        
        if(!isSupportTheAnim(animType)){
            animType = NOT_SUPPORT_ANIM_STR;
        }
        return animType;
    }
    
    /**
     * Only rain and snow have small backgrounds; for sun, cloud, fog and unknown codes small keeps
     * main_bg_sun_small. A code that parses to 0 lands in default, so it shows sun; a null weather
     * throws NullPointerException.
     */
    public int getWeatherBg(DataItemInfo weather, boolean small) {
        String weatherText = weather.getWeatherCode();
        Log.d(TAG,"-------------weatherText = "+weatherText);
        int weatherType = parseInt(weatherText);
        int bgType = R.drawable.main_bg_sun_small;
        switch (weatherType) {
        case 100:
        case 102:
        case 200:
        case 201:
        case 202:
        case 203:
        case 204:
        case 900:
        case 901:
            bgType = small ? bgType : R.drawable.main_bg_sun;
            break;
        case 101:
        case 103:
        case 104:
        case 205:
        case 206:
        case 207:
        case 208:
        case 209:
        case 210:
        case 211:
        case 212:
        case 213:
        case 214:
            bgType = small ? bgType : R.drawable.main_bg_cloudy;
            break;
            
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
            bgType = small ? R.drawable.main_bg_rain_small : R.drawable.main_bg_rain;
            break;
            
        case 400:
        case 401:
        case 402:
        case 403:
        case 404:
        case 405:
        case 406:
        case 407:
            bgType = small ? R.drawable.main_bg_snow_small : R.drawable.main_bg_snow;
            break;
            
        case 500:
        case 501:
        case 502:
        case 503:
        case 504:
        case 505:
        case 506:
        case 507:
        case 508:
        case 509:
            bgType = small ? bgType : R.drawable.main_bg_fog;
            break;

        default:
            bgType = small ? bgType : R.drawable.main_bg_sun;
            break;
        }
        return bgType;
    }

    /**
     * Name-only version of the large backgrounds chosen by getWeatherBg, so "305" gives
     * "main_bg_rain" and an unparseable code "main_bg_sun".
     */
    public String getWeatherBgName(DataItemInfo weather) {
        String weatherText = weather.getWeatherCode();
        int weatherType = parseInt(weatherText);
        String bgType = "main_bg_sun";
        switch (weatherType) {
        case 100:
        case 102:
        case 200:
        case 201:
        case 202:
        case 203:
        case 204:
        case 900:
        case 901:
            bgType = "main_bg_sun";
            break;
        case 101:
        case 103:
        case 104:
        case 205:
        case 206:
        case 207:
        case 208:
        case 209:
        case 210:
        case 211:
        case 212:
        case 213:
        case 214:
            bgType = "main_bg_cloudy";
            break;
            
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
            bgType = "main_bg_rain";
            break;
            
        case 400:
        case 401:
        case 402:
        case 403:
        case 404:
        case 405:
        case 406:
        case 407:
            bgType = "main_bg_snow";
            break;
            
        case 500:
        case 501:
        case 502:
        case 503:
        case 504:
        case 505:
        case 506:
        case 507:
        case 508:
        case 509:
            bgType = "main_bg_fog";
            break;

        default:
            bgType = "main_bg_sun";
            break;
        }
        return bgType;
    }
    
    /**
     * Builds the resource name from the number, so 3 looks up string "week_3"; 0 returns null, and
     * a number with no such resource makes getIdentifier return 0 and getString throw
     * Resources.NotFoundException.
     */
    public String getDaynumToString(int daynum) {
        return (daynum == 0) ? null : mContext.getResources().getString(
                mContext.getResources().getIdentifier("week_"+daynum, "string", "com.syvovio.app.weather"));
    }
    
    /**
     * Day means now is at or after sunrise and before sunset, to the minute, in device local time:
     * with sunrise 6:10 and sunset 18:30, 6:09 is night, 18:29 is day and 18:30 is night.
     */
    public boolean isDay(int srh, int srm, int ssh, int ssm) {
        boolean isDay = true;
        if(mControlIsDay){
            isDay = mIsDay;
        }else{
            Date date = new Date();
            int hour = date.getHours();
            int minutes = date.getMinutes();
            if(hour > srh || (hour == srh && minutes >= srm)) {
                isDay = hour < ssh || (hour == ssh && minutes < ssm);
            }else {
                isDay = false;
            }
        }
        return isDay;
    }
    
    /**
     * Keeps one listener only; a later call replaces it and null stops the notifications sent from
     * mHandler.
     */
    public void setDataRefurbishListener(DataRefurbishListener listener) {
        mDataRefurbishListener = listener;
    }
    
    /**
     * stat is 1 after a successful download and 3 after any failure.
     */
    public interface DataRefurbishListener {
        void refurbishView(int stat);
    }
    
    private DataRefurbishListener mDataRefurbishListener;
    
    /**
     * Fetches through mWeatherDataInfo, replacing its listener. On a matching successful response
     * it either swaps the city into the place of WeatherView.mReplacedCity, in the database and in
     * mCities, or adds it to the database and appends it to mCities, then posts the success
     * message.
     */
    private void oneCityGetNetWorkData(final List<String> selectCity) {
        WeatherDataInfo.onDataListener listener = new WeatherDataInfo.onDataListener() {
            @Override
            public void onDataResponse(boolean gettedWeather, String cityName) {

                if (gettedWeather && selectCity.get(0).equals(cityName)) {
                    
                    // If the fetched list is empty, the placeholders that updateWeather(String)
                    // stored remain in mSelectCityWeatherlist.
                    if(mWeatherDataInfo.getWeatherDataItems(cityName)!=null && mWeatherDataInfo.getWeatherDataItems(cityName).size()>0){
                        mSelectCityWeatherlist =  mWeatherDataInfo.getWeatherDataItems(cityName);
                        Log.v(TAG, "selectCityWeatherlist===="+mSelectCityWeatherlist.size());
                    }
                    
                    if (mSelectCityWeatherlist!= null) {
                        Log.d(TAG, "isEditCity====6"+WeatherView.mIsEditCity);
                        if (WeatherView.mIsEditCity) {
                            // The new name takes the database id of the replaced city;
                            // mReplacedCity must still be in mCities, since indexOf would give -1
                            // and set would throw.
                            int id = mWeatherService.calID(WeatherView.mReplacedCity);
                            mWeatherService.updateCity(selectCity.get(0), id);
                            int index = mCities.indexOf(WeatherView.mReplacedCity);
                            mCities.set(index, selectCity.get(0));
                        } else {
                            addCity(selectCity.get(0));
                            mCities.add(selectCity.get(0));
                        }
                        mHandler.sendEmptyMessage(MSG_GETTED_WEATHER_DATA_TO_UPDATE_UI);
                    }else {
                        showLog(TAG, "failed to parse network weather_2 data!!!");
                        // Drops the placeholders added by updateWeather(String) so the failed city
                        // leaves no empty entry behind.
                        mData.remove(selectCity.get(0));
                        mHandler.sendEmptyMessage(MSG_FAILED_TO_GET_WEATHER_DATA_TO_UPDATE_UI);
                    }
                } else {
                    showLog(TAG, "failed to get network weather_2 data!!!");
                    mHandler.sendEmptyMessage(MSG_FAILED_TO_GET_WEATHER_DATA_TO_UPDATE_UI);
                }
            }
        };

        mWeatherDataInfo.setDataListener(listener);
        mWeatherDataInfo.getWeatherDetails(selectCity.get(0), SOURCE_FLAG_APK);
    }
    
    /**
     * Database row and list entry are removed only when mCities is non-empty, but the cached file
     * files/weather/weather.json_<name> is deleted either way; the result tells whether the name
     * was in mCities.
     */
    public boolean delCity(String name) {
        showLog(TAG, String.format("++++++++++delCity name = %s", name));
        boolean delRet = false;
        if (mCities != null && mCities.size() > 0) {
            mIDataBase.delete(name,0);
            delRet =  mCities.remove(name);
        }

        String path = mContext.getApplicationContext().getFilesDir().getAbsolutePath();
        path= path+"/weather/";
        String fileName = "weather.json" ;
        File weatherFile= new File(path,fileName+"_"+name);
        if(weatherFile.exists()){
            weatherFile.delete();
        }
        
        return delRet;
    }
    
    /**
     * Writes the name into row id and removes that name from mCities; it returns true whenever
     * mCities is non-empty, whatever the database did, and the caller in oneCityGetNetWorkData
     * puts the name back at the replaced position.
     */
    public boolean updateCity(String name, int id) {
        showLog(TAG, String.format("+++++++++++upCity name = %s", name));
        boolean upRet = false;
        if (mCities != null && mCities.size() > 0) {
            mIDataBase.update(name, id);
            mCities.remove(name);
            upRet = true;
        }
        return upRet;
    }
    
    /**
     * Database write only; mCities is left unchanged, so the new name shows only after the next
     * initWeather.
     */
    public void updateCity1(String name, int id) {
        mIDataBase.update(name, id);
    }
    
    /**
     * Adds to the database only when the name is not in mCities and fewer than six cities are
     * loaded; mCities itself is updated by the caller.
     */
    public boolean addCity(String name) {
        boolean ret = false;
        showLog(TAG, String.format("+++++++++addCity name = %s, size = %d", name, mCities.size()));
        if (!isHaveCity(name) &&  mCities.size() < 6) { // 最多添加6个城市
            mIDataBase.addCity(name);
            ret = true;
        }
        return ret;
    }
    
    /**
     * For boot and voice sources it returns at once with whatever mCityFourData already holds,
     * possibly null or an earlier city's data; the fresh result arrives later through BootListener
     * or VoiceListener and getCityFourData. For SOURCE_FLAG_APK and SOURCE_FLAG_CHANGE_FAV it
     * returns the list from mData, or null.
     */
    public List<DataItemInfo> getCityFourDaysWeather(final String city, int source) {
        if(2 == source) {
            Log.v("appdev-voice", "source=="+source+
                    "mGettedCityList= "+mGettedCityList + " mGettedWeatherType= "+mGettedWeatherType);
            // The download is skipped once both flags have been set by an earlier successful main
            // or voice download.
            if(mGettedCityList && mGettedWeatherType) {
                getVoiceWeather(city, source);
            } else {
                mCityListClass.getCityAndTypeData(new IGettedCityList() {

                    @Override
                    public void gettedCityList(boolean gettedList) {
                        if(gettedList) {
                            mGettedCityList = true;
                            // Each success adds one; at 2 the counter goes back to 0 before
                            // getVoiceWeather runs, so the next voice lookup counts from zero.
                            synchronized (mVoiceWeather) {
                                mVoiceWeather += 1;
                                Log.d("appdev-voice", "---gettedCityList 1 + mVoiceWeather "+String.valueOf(mVoiceWeather));
                                if(mVoiceWeather == 2) {
                                    mVoiceWeather = 0;
                                    getVoiceWeather(city, SOURCE_FLAG_VOICE);
                                }
                            }
                        }else {
                            Log.v("appdev-voice", "voice get city failed");
                        }
                    }
                }, new IGettedWeatherType() {

                    @Override
                    public void gettedWeatherType(boolean gettedType) {
                        if(gettedType) {
                            mGettedWeatherType = true;
                            synchronized (mVoiceWeather) {
                                mVoiceWeather += 1;
                                Log.d("appdev-voice", "---gettedWeatherType 1 + mVoiceWeather "+String.valueOf(mVoiceWeather));
                                if(mVoiceWeather == 2) {
                                    mVoiceWeather = 0;
                                    getVoiceWeather(city, SOURCE_FLAG_VOICE);
                                }
                            }
                        }else {
                            Log.v("appdev-voice", "voice get weathertype failed");
                        }
                    }
                });
            }
            return mCityFourData;
        }else if (SOURCE_FLAG_BOOT == source) {
            Log.v(TAG, "source=="+source);
            Log.v(TAG, "mGettedCityList= "+mGettedCityList + " mGettedWeatherType= "+mGettedWeatherType);
            // The boot callbacks below do not set mGettedCityList or mGettedWeatherType, so
            // repeated boot lookups download again until the main or voice path has set both.
            if(mGettedCityList && mGettedWeatherType) {
                getBootWeather(city, source);
            } else {
                mCityListClass.getCityAndTypeData(new IGettedCityList() {
                    
                    @Override
                    public void gettedCityList(boolean gettedList) {
                        if(gettedList) {
                            synchronized (mBootWeather) {
                                mBootWeather += 1;
                                Log.d(TAG, "----------------gettedCityList 1 + mBootWeather "+String.valueOf(mBootWeather));
                                if(mBootWeather == 2) {
                                    mBootWeather = 0;
                                    getBootWeather(city, SOURCE_FLAG_BOOT);
                                }
                            }
                        }else {
                            Log.v(TAG, "boot get city failed");
                        }
                    }
                }, new IGettedWeatherType() {
                    
                    @Override
                    public void gettedWeatherType(boolean gettedType) {
                        if(gettedType) {
                            synchronized (mBootWeather) {
                                mBootWeather += 1;
                                Log.d(TAG, "----------------gettedWeatherType 1 + mBootWeather "+String.valueOf(mBootWeather));
                                if(mBootWeather == 2) {
                                    mBootWeather = 0;
                                    getBootWeather(city, SOURCE_FLAG_BOOT);
                                }
                            }
                        }else {
                            Log.v(TAG, "boot get weathertype failed");
                        }
                    }
                });
            }
            return mCityFourData;
        } else if (source == SOURCE_FLAG_APK || SOURCE_FLAG_CHANGE_FAV == source) {
            Log.v(TAG, "source=="+source);
            if(mData != null) {
                Log.v(TAG, "mdata=="+mData.size());
                return mData.get(city);
            }
        }
        return null;
    }
    
    /**
     * Only a successful response whose name equals city, with a non-empty list, replaces
     * mCityFourData and calls bootListener; anything else is only logged.
     */
    private void getBootWeather(final String city, int source) {

        WeatherDataInfo.onBootDataListener listener = new WeatherDataInfo.onBootDataListener() {
            
            @Override
            public void onBootDataResponse(boolean gettedWeather, String cityName) {
                if(gettedWeather && cityName.equals(city)) {
                    showLog(TAG, "cityName== "+cityName+" city=="+city);
                    if(mWeatherDataInfo.getWeatherDataItems(cityName)!=null && mWeatherDataInfo.getWeatherDataItems(cityName).size()>0){
                        Log.v(TAG, "weatherDataInfo.getWeatherDataItems()" + mWeatherDataInfo.getWeatherDataItems(cityName).size());
                        mCityFourData = mWeatherDataInfo.getWeatherDataItems(cityName);
                        if(bootListener != null) {
                            bootListener.bootListener();
                        }
                    }
                }else {
                    Log.v(TAG, "failed to get cityfourweather");
                }
            }
        };
        mWeatherDataInfo.setBootDataListener(listener);
        mWeatherDataInfo.getWeatherDetails(city, source);
    }
    
    /**
     * Same as getBootWeather but through the voice listener of mWeatherDataInfo and voiceListener.
     */
    private void getVoiceWeather(final String city, int source) {
        WeatherDataInfo.onVoiceDataListener listener = new WeatherDataInfo.onVoiceDataListener() {
            
            @Override
            public void onVoiceDataResponse(boolean gettedWeather, String cityName) {
                if(gettedWeather && cityName.equals(city)) {
                    showLog("appdev-voice", "cityName== "+cityName+", city=="+city);
                    if(mWeatherDataInfo.getWeatherDataItems(cityName)!=null && mWeatherDataInfo.getWeatherDataItems(cityName).size()>0){
                        mCityFourData = mWeatherDataInfo.getWeatherDataItems(cityName);
                        if(voiceListener != null) {
                            voiceListener.voiceListener();
                        }
                    }
                }else {
                    Log.v("appdev-voice", "failed to get cityfourweather");
                }
            }
        };
        mWeatherDataInfo.setVoiceDataListener(listener);
        mWeatherDataInfo.getWeatherDetails(city, source);
    }
    
    /**
     * Result of the last successful boot or voice lookup, or null if none has succeeded.
     */
    public List<DataItemInfo> getCityFourData() {
        return mCityFourData;
    }
    
    /**
     * One listener per kind: addBootListener and addVoiceListener replace any earlier one instead
     * of adding to a list.
     */
    public interface BootListener {
        void bootListener();
    }
    
    private BootListener bootListener;
    
    public void addBootListener(BootListener onListener) {
        bootListener = onListener;
    }
    
    public interface VoiceListener {
        void voiceListener();
    }
    
    private VoiceListener voiceListener;
    
    public void addVoiceListener(VoiceListener onListener) {
        voiceListener = onListener;
    }
    
    /**
     * Exact, case-sensitive match against the loaded cities; a null argument never matches.
     */
    public boolean isHaveCity(String city) {
        for(String c : mCities) {
            if(c.equals(city)) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Logs at verbose level under the given tag.
     */
    public static void showLog(String tag, String log) {
        Log.v(tag, log);
    }
    
    /**
     * Accepts five names, compared without case, so "RAIN" passes; null, the sentinel and any
     * other name, "wind" among them, give false.
     */
    public boolean isSupportTheAnim(String animName){
        String mAnimationName = animName;
        boolean isSupportTheAnim = false;
        if(mAnimationName == null){
            isSupportTheAnim = false;
        }
        else if(NOT_SUPPORT_ANIM_STR.equalsIgnoreCase(mAnimationName)){
            isSupportTheAnim = false;
        }
        else if(("yellowwind").equalsIgnoreCase(mAnimationName)){
            isSupportTheAnim = true;
        }
        else if(("rain").equalsIgnoreCase(mAnimationName)){
            isSupportTheAnim = true;
        }
        else if(("thunder").equalsIgnoreCase(mAnimationName)){
            isSupportTheAnim = true;
        }
        else if(("snow").equalsIgnoreCase(mAnimationName)){
            isSupportTheAnim = true;
        }
        else if(("sun").equalsIgnoreCase(mAnimationName)){
            isSupportTheAnim = true;
        }
        return isSupportTheAnim;
    }
    
    /**
     * A null path or an exception from File gives false.
     */
    public static boolean isFileExists(String path){
        boolean isExits = false;
        if(path == null){
            isExits = false;
        }
        else {
            try {
                File f = new File(path);
                if(f.exists()){
                    showLog(TAG, "the file is exist");
                    isExits = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                isExits = false;
            }
        }            
        return isExits;
    }
    
    // true as soon as any city is currently outside its sunrise-sunset window
    public static boolean isNightDay(){
        boolean isNightDay = false;
        try {
            Date date = new Date();
            // Cities whose first entry lacks ':' in both times are skipped; any exception, such as
            // a city with no list in mData, ends the scan and returns the value found so far,
            // which is false.
            List<String> mTmpCitys  = mWeatherService.getCitis();
            for (String city : mTmpCitys) {
                List<DataItemInfo> dataItems = mWeatherService.getWeekWeather(city);
                if( dataItems.get(0).getSunRise().contains(":") && dataItems.get(0).getSunSet().contains(":") ){
                    String[] srr = dataItems.get(0).getSunRise().split(":");
                    String[] ssr = dataItems.get(0).getSunSet().split(":");
                    int srh, srm, ssh, ssm;
                    srh = parseInt(srr[0]);
                    srm = parseInt(srr[1]);
                    ssh = parseInt(ssr[0]);
                    ssm = parseInt(ssr[1]);
                    int hour = date.getHours();
                    int minutes = date.getMinutes();
                    isNightDay = !((hour > srh || (hour == srh && minutes >= srm)) &&
                            (hour < ssh || (hour == ssh && minutes < ssm)));
                    if (isNightDay) {
                        return isNightDay;
                    }
                }
            }
        } catch (Exception e) {
        }
        return isNightDay;
    }
    
    /**
     * Returns false as soon as one city is inside its sunrise-sunset window; cities without times
     * are skipped, and an empty city list or an exception leaves the result true.
     */
    public static boolean isAllCityNightDay(){
        boolean isAllCityNightDay = true;
        try {
            Date date = new Date();
            List<String> mTmpCitys  = mWeatherService.getCitis();
            for (String city : mTmpCitys) {
                List<DataItemInfo> dataItems = mWeatherService.getWeekWeather(city);
                if( dataItems.get(0).getSunRise().contains(":") && dataItems.get(0).getSunSet().contains(":") ){
                    String[] srr = dataItems.get(0).getSunRise().split(":");
                    String[] ssr = dataItems.get(0).getSunSet().split(":");
                    int srh, srm, ssh, ssm;
                    srh = parseInt(srr[0]);
                    srm = parseInt(srr[1]);
                    ssh = parseInt(ssr[0]);
                    ssm = parseInt(ssr[1]);
                    int hour = date.getHours();
                    int minutes = date.getMinutes();
                    boolean isDay = ((hour > srh || (hour == srh && minutes >= srm)) &&
                            (hour < ssh || (hour == ssh && minutes < ssm)));
                    if (isDay) {
                        return false;
                    }
                }
            }
        } catch (Exception e) {
        }
        return isAllCityNightDay;
    }
    
    /**
     * Does nothing for a null path and ignores any error while creating the file.
     */
    public static void createFile(String path){
        if(path == null){
        }
        else {
            try {
                File f = new File(path);
                if(!f.exists()){
                    f.createNewFile();
                }
            } catch (Exception e) {
            }
        }     
    }
    
    /**
     * Does nothing for a null path and ignores any error while deleting.
     */
    public static void deleteFile(String path){
        if(path == null){
        }
        else {
            try {
                File f = new File(path);
                f.delete();
            } catch (Exception e) {
            }
        }    
    }
    
    /**
     * False whenever WeatherView.mChangeFavCityUpdateWeatherImage is set. Otherwise it is true
     * when some city is at night and the flag file is absent; the flag file is created only once
     * every city is at night, so while cities are mixed this stays true on each call. Failing
     * that, it is true when the first city's update time differs from the saved one, and saving
     * that time makes the next call false.
     */
    public static boolean isNeedToUpdateWeatherImage(Context context){
        boolean isNeedToUpdate = true;
        if(WeatherView.mChangeFavCityUpdateWeatherImage){
            isNeedToUpdate = false;
        }else{
            isNeedToUpdate = false;
            try {
                if(isNightDay()){
                    if(!isFileExists("/tmp/it_is_night_day_flag")){
                        isNeedToUpdate = true;
                        // It is night day
                        if(isAllCityNightDay()){
                            createFile("/tmp/it_is_night_day_flag");
                        }
                    }
                }
                if(!isNeedToUpdate){
                    isNeedToUpdate = isChangedWeatherUpdateTime(context);
                    if(isNeedToUpdate){
                        saveUpdateTimeToSaveFile(context);
                    }
                }
            } catch (Exception e) {
                isNeedToUpdate = false;
            }
        }
        return isNeedToUpdate;
    }
    
    /**
     * Inverse of the window used in isDay, and it always reads the clock, ignoring mControlIsDay:
     * with "06:10" and "18:30", 05:59 and 18:30 are night and 12:00 is not. A null time, a time
     * without ':' or one without a minute part such as "6:" gives false.
     */
    public static boolean isNightDay(String SunRise, String SunSet){
        boolean isNightDay = false;
        try {
            if(SunRise != null && SunSet != null){
                if(SunRise.contains(":") && SunSet.contains(":")){
                    String[] srr = SunRise.split(":");
                    String[] ssr = SunSet.split(":");
                    int srh, srm, ssh, ssm;
                    srh = parseInt(srr[0]);
                    srm = parseInt(srr[1]);
                    ssh = parseInt(ssr[0]);
                    ssm = parseInt(ssr[1]);
                    Date date = new Date();
                    int hour = date.getHours();
                    int minutes = date.getMinutes();
                    isNightDay = (hour < srh || (hour == srh && minutes < srm)) ||
                            (hour > ssh || (hour == ssh && minutes >= ssm));
                }
            }
        } catch (Exception e) {
            isNightDay = false;
        }
        return isNightDay;
    }
    
    /**
     * Returns "" when nothing has been saved yet or reading fails.
     */
    public static String getUpdateTimeFromSaveFile(Context context){
        String updateTime = "";
        try {
            SharedPreferences savePreferences = context.getSharedPreferences(SAVE_WEATHER_UPDATE_TIME_FILE, Context.MODE_PRIVATE);
            updateTime = savePreferences.getString(WEATHER_UPDATE_TIME_KEY, "");
        } catch (Exception e) {
        }        
        return updateTime;
    }
    
    /**
     * Stores the first city's current update time; commit writes it synchronously, and any failure
     * is ignored.
     */
    public static void saveUpdateTimeToSaveFile(Context context){
        try {
            String updateTime = getCurWeatherUpdateTime();
            SharedPreferences savePreferences = context.getSharedPreferences(SAVE_WEATHER_UPDATE_TIME_FILE, Context.MODE_PRIVATE);
            Editor editor_instance = savePreferences.edit();
            editor_instance.putString(WEATHER_UPDATE_TIME_KEY, updateTime);
            editor_instance.commit();
        } catch (Exception e) {
        }        
    }
    
    /**
     * Only the first city counts, because of the break; no cities, no data or an exception leave
     * "".
     */
    public static String getCurWeatherUpdateTime(){
        String curWeatherUpdateTime = "";
        try {
            List<String> mTmpCitys  = mWeatherService.getCitis();
            for (String city : mTmpCitys) {
                List<DataItemInfo> dataItems = mWeatherService.getWeekWeather(city);
                curWeatherUpdateTime = dataItems.get(0).getUpDate();
                break;
            }

        } catch (Exception e) {
        }
        return curWeatherUpdateTime;
    }
    
    /**
     * Saved and current values are compared as strings: a stored "" against loaded data counts as
     * changed, and "" on both sides does not.
     */
    public static boolean isChangedWeatherUpdateTime(Context context){
        boolean isChanged = false;
        String lastUpdateTime = getUpdateTimeFromSaveFile(context);
        String curUpdateTime = getCurWeatherUpdateTime();
        if(lastUpdateTime != null && !lastUpdateTime.equals(curUpdateTime)){
            isChanged = true;
        }
        return isChanged;
    }

    /**
     * Returns 0 for null or non-numeric text, so "abc" and "0" give the same result and land in
     * the default branches of the switches above.
     */
    public static int parseInt(String numString) {
        int num = 0;
        if (numString != null) {
            try {
                num = Integer.parseInt(numString);
            } catch (Exception e) {
            }
        }
        return num;
    }
    
    /**
     * Passes the database's id for the name straight through.
     */
    public int calID(String name){
        int id = -1;
        id = mIDataBase.calID(name);
        return id;
    }
    
    /**
     * Reads the language of the current configuration locale, so "en" gives true; getInstance must
     * have run first, because mContext is set only there.
     */
    public static boolean isEnglish(){
        Resources resources = mContext.getResources();
        Configuration configuration = resources.getConfiguration();
        Locale locale = configuration.locale;
        String language = locale.getLanguage();
        return language.endsWith("en");
    }
    
    /**
     * Installed means getPackageInfo returns a package name; NameNotFoundException gives false.
     * The two methods below follow the same steps for their own package fields.
     */
    public boolean isExistXiriTts(){
        boolean isExist = false;
        PackageManager pm = mContext.getPackageManager();
        PackageInfo   info = null;
        try{
            info = pm.getPackageInfo(mXiriPkg, 0);
            if(info.packageName != null){
                isExist = true;
            }
        } catch (NameNotFoundException e) {
        }
        return isExist;
    }
    
    public boolean isExistXiriOldTts(){
        boolean isExist = false;
        PackageManager pm = mContext.getPackageManager();
        PackageInfo   info = null;
        try{
            info = pm.getPackageInfo(mXiriOldPkg, 0);
            if(info.packageName != null){
                isExist = true;
            }
        } catch (NameNotFoundException e) {
        }
        return isExist;
    }
    
    public boolean isExistBaiduTts(){
        boolean isExist = false;
        PackageManager pm = mContext.getPackageManager();
        PackageInfo   info = null;
        try{
            info = pm.getPackageInfo(mVoicePkg, 0);
            if(info.packageName != null){
                isExist = true;
            }
        } catch (NameNotFoundException e) {
        }
        return isExist;
    }

}
