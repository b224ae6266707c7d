/*
 * Fetches a region's weather forecast as JSON over a shared Volley queue, keeps the parsed items
 * in memory by region, and reports success or failure to one of three listeners picked by the
 * caller's source flag. getWeatherDetails builds the request URL from the region and its cid,
 * passes a temporary file path to the request, and after a successful parse renames that file to
 * the region's cache file. On a request error it parses the cached file instead, so the last good
 * forecast can still be served. Parsed items get display names from WeatherService's weather-type
 * tables or, failing that, from string resources chosen by code range. getWeatherDataItems reads
 * the map filled by these callbacks, so it returns null for a region until a request for it has
 * finished.
 */
package com.syvovio.app.weather.data;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.syvovio.apis.tools.volley.toolbox.JsonObjectRequest;
import com.syvovio.apis.tools.volley.toolbox.Volley;
import com.syvovio.apis.utils.ChLogger;
import com.syvovio.app.weather.R;
import com.syvovio.app.weather.service.WeatherService;
import com.syvovio.app.weather.utils.DataFeed;
import com.syvovio.app.weather.utils.DataItemInfo;
import com.syvovio.app.weather.utils.JsonParseUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class WeatherDataInfo {
    private static final String TAG = "jdoe-WeatherDataInfo";
    /**
     * Disk cache limit handed to the Volley queue: 100 * 1024 * 1024 = 104,857,600 bytes.
     */
    private final static int mMaxCacheSizeInBytes = 100*1024*1024;
    private final static int mVolleyThreadPoolSize = 4;
    /**
     * Static and public, so one queue serves every instance; only the first constructor that finds
     * it null creates it.
     */
    public static RequestQueue mRequestQueue = null;
    private Context mContext;

    /**
     * Lazily created by getInstance, which keeps the context of its first caller.
     */
    private static WeatherDataInfo mWeatherInstance = null;
    private DataFeed mWeatherDataFeed = null;
    /**
     * Holds whatever list the last getWeatherDataItems call returned, or null.
     */
    private List<DataItemInfo> mWeatherDataItems = new ArrayList<DataItemInfo>();

    /**
     * Region to parsed items; written by both the success and the error callbacks, so an entry may
     * come from the network or from the cache file.
     */
    private HashMap<String, List<DataItemInfo>> tmpWeatherMap = new HashMap<String, List<DataItemInfo>>();

    private String mWeatherUrl;
    /**
     * URL template: buildUrl puts the encoded region right after "region=" and appends the cid at
     * the end, after "cid=".
     */
    private String mWeatherDefUrl = "https://api.weather.example/weatherservice/getWeather.do?region=&cid=";

    private String mWeatherPath;
    /**
     * Base name of the per-region files: for region "Paris" the cache is "weather.json_Paris" and
     * the request's temporary file is "weather.json_Paris_tmp".
     */
    private String mWeatherFileName;

    private onDataListener mOnDatalistener = null;
    private JsonParseUtils mJsonParseUtils = null;
    private String mRootDirectory;

    private onVoiceDataListener mOnVoiceDataListener = null;
    private onBootDataListener mOnBootDataListener = null;

    /**
     * mRootDirectory is only set when this constructor creates the shared queue; later instances
     * leave it null.
     */
    public WeatherDataInfo(Context context) {
        this.mContext = context;
        mJsonParseUtils = new JsonParseUtils(mContext);
        // The queue is built from the application context, not the passed one, and with the files
        // directory as its root.
        if (mRequestQueue == null) {
            mRootDirectory = context.getApplicationContext().getFilesDir().getAbsolutePath();
            mRequestQueue = Volley.newRequestQueue(context.getApplicationContext(), mRootDirectory, mMaxCacheSizeInBytes, mVolleyThreadPoolSize);
        }

        // Both the cache file and the temporary file live in this subdirectory, which
        // getWeatherDetails creates on demand.
        mWeatherPath = context.getApplicationContext().getFilesDir().getAbsolutePath();
        mWeatherPath += "/weather/";
        mWeatherFileName="weather.json";
    }

    /**
     * Not synchronized; two threads calling at once could each build an instance, though the queue
     * check in the constructor still limits queue creation.
     */
    public static WeatherDataInfo getInstance(Context context) {
        if (mWeatherInstance == null) {
            mWeatherInstance = new WeatherDataInfo(context);
        }
        return mWeatherInstance;
    }

    /**
     * Returns the same list object stored by the callbacks, already renamed by resetWeatherType,
     * or null when the region has not been loaded yet.
     */
    public List<DataItemInfo> getWeatherDataItems(String region) {
        if (tmpWeatherMap != null) {
            mWeatherDataItems = tmpWeatherMap.get(region);
            return mWeatherDataItems;
        }

        return null;
    }

    /**
     * Asynchronous: it returns once the request is queued, and the result arrives through a
     * listener. SOURCE_FLAG_BOOT goes to the boot listener and SOURCE_FLAG_VOICE to the voice
     * listener. SOURCE_FLAG_APK also copies items into WeatherService.mData, and any other value
     * goes to the data listener. A null or empty region sends nothing and calls no listener.
     */
    public void getWeatherDetails(final String region, final int source) {
        // The directory must exist before the request runs, because the temporary file path handed
        // to it points inside this directory.
        File aFile = new File(mWeatherPath);
        if (!aFile.exists()) {
            aFile.mkdirs();
        }

        final File tmpWeatherFile = new File(mWeatherPath, mWeatherFileName + "_" + region + "_tmp");
        final File weatherFile = new File(mWeatherPath, mWeatherFileName + "_" + region);
        CityList mCityListClass = WeatherService.getInstance(mContext).mCityListClass;
        String cid = CityList.mCidList.get(region);
        Log.d(TAG, "region is :" + region + " cid is :" + cid);
        // buildUrl returns null for a null or empty region, which skips the request entirely.
        mWeatherUrl = buildUrl(region, cid);

        Log.d(TAG, "----------------weatherUrl = " + mWeatherUrl);
        if (mWeatherUrl != null) {
            // Method 0 is Volley's GET; the body argument is null because a GET sends none.
            JsonObjectRequest weatherJsonObjectRequest = new JsonObjectRequest(0, mWeatherUrl, null,
            new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject weatherjson) {
                    // A null body counts as a failed download, and the listener for the source is
                    // told false.
                    if (weatherjson != null) {
                        Log.d(TAG, "jdoe-weatherdatainfo weatherjson====source== " + source);
                        // A null feed means the JSON could not be parsed under the "weather" key;
                        // the cache file is then left untouched.
                        mWeatherDataFeed = JsonParseUtils.parseJsonString(weatherjson.toString(), "weather");
                        if (mWeatherDataFeed == null) {
                            Log.d(TAG, "jdoe-weather oh! dont parse weather details");
                            if (source == WeatherService.SOURCE_FLAG_BOOT) {
                                if (mOnBootDataListener != null) {
                                    mOnBootDataListener.onBootDataResponse(false, region);
                                }
                            } else if (source == WeatherService.SOURCE_FLAG_VOICE) {
                                if (mOnVoiceDataListener != null) {
                                    mOnVoiceDataListener.onVoiceDataResponse(false, region);
                                }
                            } else {
                                if (mOnDatalistener != null) {
                                    mOnDatalistener.onDataResponse(false, region);
                                }
                            }
                        } else {
                            // The temporary file becomes the cache file only after a successful
                            // parse, so an unparsable download never replaces the last good cache.
                            tmpWeatherFile.renameTo(weatherFile);
                            List<DataItemInfo> tmpDataItems = mWeatherDataFeed.getAllItems();
                            // The list is stored before it is renamed, but it is the same object,
                            // so the names set by resetWeatherType are visible through the map.
                            tmpWeatherMap.put(region, tmpDataItems);
                            resetWeatherType(tmpDataItems);
                            Log.d(TAG, "jdoe-weather mSource------>>>" + source);
                            Log.d(TAG, "jdoe-weather region------>>>" + region);
                            if (source == WeatherService.SOURCE_FLAG_APK) {
                                Log.d(TAG, "jdoe-weather mSource------>>>" + source);
                                // Locks WeatherService's shared mData while refilling the region's
                                // existing list in place, so anyone holding that list sees the new
                                // items. If the region has no list there, nothing is copied but
                                // the listener is still told true.
                                synchronized (WeatherService.getInstance(mContext).mData) {
                                    List<DataItemInfo> ds = WeatherService.getInstance(mContext).mData.get(region);
                                    if (ds != null) {
                                        ds.clear();
                                        for (DataItemInfo item : tmpDataItems) {
                                            ds.add(item);
                                        }
                                    }
                                }
                                if (mOnDatalistener != null) {
                                    mOnDatalistener.onDataResponse(true, region);
                                }
                            } else if (source == WeatherService.SOURCE_FLAG_BOOT) {
                                if (mOnBootDataListener != null) {
                                    mOnBootDataListener.onBootDataResponse(true, region);
                                }
                            } else if (source == WeatherService.SOURCE_FLAG_VOICE) {
                                if (mOnVoiceDataListener != null) {
                                    mOnVoiceDataListener.onVoiceDataResponse(true, region);
                                }
                            } else {
                                if (mOnDatalistener != null) {
                                    mOnDatalistener.onDataResponse(true, region);
                                }
                            }
                        }
                    } else {
                        Log.d(TAG, "jdoe-weather --oh! dont download weather jsondata");
                        if (source == WeatherService.SOURCE_FLAG_BOOT) {
                            if (mOnBootDataListener != null) {
                                mOnBootDataListener.onBootDataResponse(false, region);
                            }
                        } else if (source == WeatherService.SOURCE_FLAG_VOICE) {
                            if (mOnVoiceDataListener != null) {
                                mOnVoiceDataListener.onVoiceDataResponse(false, region);
                            }
                        } else {
                            if (mOnDatalistener != null) {
                                mOnDatalistener.onDataResponse(false, region);
                            }
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Any request failure lands here; the region's last cache file, if present, is
                    // parsed instead of the network response.
                    Log.d(TAG, "jdoe-weather --sorry, Error weather");
                    if (weatherFile.exists()) {
                        Log.d(TAG, "local weather jsondata exist-----1");
                        String weatherLocalString=null;
                        weatherLocalString = readFile(weatherFile);
                        // A null or empty read is treated like a missing file, and the final else
                        // below reports false.
                        if (weatherLocalString != null && !"".equals(weatherLocalString)) {
                            mWeatherDataFeed = JsonParseUtils.parseJsonString(weatherLocalString, "weather");
                            // A non-null feed only logs here; the item handling after this if/else
                            // does the real work.
                            if (mWeatherDataFeed != null) {
                                Log.d(TAG, "localweatherDataFeed is not null");
                            } else {
                                if (source == WeatherService.SOURCE_FLAG_BOOT) {
                                    if (mOnBootDataListener != null) {
                                        mOnBootDataListener.onBootDataResponse(false, region);
                                    }
                                } else if (source == WeatherService.SOURCE_FLAG_VOICE) {
                                    if (mOnVoiceDataListener != null) {
                                        mOnVoiceDataListener.onVoiceDataResponse(false, region);
                                    }
                                } else {
                                    if (mOnDatalistener != null) {
                                        mOnDatalistener.onDataResponse(false, region);
                                    }
                                }
                                // Returning here keeps the code below from calling getAllItems on
                                // a null feed.
                                return;
                            }
                            // Same handling as the success path, minus the rename, since nothing
                            // new was downloaded.
                            List<DataItemInfo> tmpDataItems = mWeatherDataFeed.getAllItems();
                            tmpWeatherMap.put(region, tmpDataItems);
                            resetWeatherType(tmpDataItems);
                            if (source == WeatherService.SOURCE_FLAG_APK) {
                                Log.d(TAG, "jdoe-weather mSource------>>>" + source);
                                synchronized (WeatherService.getInstance(mContext).mData) {
                                    List<DataItemInfo> ds = WeatherService.getInstance(mContext).mData.get(region);
                                    if (ds != null) {
                                        ds.clear();
                                        for (DataItemInfo item : tmpDataItems) {
                                            ds.add(item);
                                        }
                                    }
                                }
                                if (mOnDatalistener != null) {
                                    mOnDatalistener.onDataResponse(true, region);
                                }
                            } else if (source == WeatherService.SOURCE_FLAG_BOOT) {
                                if (mOnBootDataListener != null) {
                                    mOnBootDataListener.onBootDataResponse(true, region);
                                }
                            } else if (source == WeatherService.SOURCE_FLAG_VOICE) {
                                if (mOnVoiceDataListener != null) {
                                    mOnVoiceDataListener.onVoiceDataResponse(true, region);
                                }
                            } else {
                                if (mOnDatalistener != null) {
                                    mOnDatalistener.onDataResponse(true, region);
                                }
                            }
                        } else {
                            // Reached when the cache file exists but reading it gave null or an
                            // empty string.
                            if (source == WeatherService.SOURCE_FLAG_BOOT) {
                                if (mOnBootDataListener != null) {
                                    mOnBootDataListener.onBootDataResponse(false, region);
                                }
                            } else if (source == WeatherService.SOURCE_FLAG_VOICE) {
                                if (mOnVoiceDataListener != null) {
                                    mOnVoiceDataListener.onVoiceDataResponse(false, region);
                                }
                            } else {
                                if (mOnDatalistener != null) {
                                    mOnDatalistener.onDataResponse(false, region);
                                }
                            }
                        }
                    } else {
                        // No cache file for this region, so there is nothing to fall back on.
                        if (source == WeatherService.SOURCE_FLAG_BOOT) {
                            if (mOnBootDataListener != null) {
                                mOnBootDataListener.onBootDataResponse(false, region);
                            }
                        } else if (source == WeatherService.SOURCE_FLAG_VOICE) {
                            if (mOnVoiceDataListener != null) {
                                mOnVoiceDataListener.onVoiceDataResponse(false, region);
                            }
                        } else {
                            if (mOnDatalistener != null) {
                                mOnDatalistener.onDataResponse(false, region);
                            }
                        }
                    }
                }
            }, mWeatherPath, mWeatherFileName + "_" + region + "_tmp", false) {
                // Builds the request headers from a content provider. It uses the first row whose
                // devModel, devid and devtoken are all non-null and non-empty. For example, if the
                // first row has an empty devtoken and the second is complete, the second row's
                // three values are sent. With no such row, or a null cursor, all three headers get
                // the same fixed string.
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    boolean suscess =false;
                    Map<String, String> headers = new HashMap<String, String>();
                    ContentResolver mContentResolver = mContext.getContentResolver();
                    Uri uri = Uri.parse("content://com.syvovio.dmt.itv.userloginmanager.userinfo/userinfo");
                    Cursor mCursor = mContentResolver.query(uri,null,null,null,null);
                    if (mCursor != null) {
                        while(mCursor.moveToNext()){
                            String devModel = mCursor.getString(mCursor.getColumnIndex("devModel"));
                            String devIdSig =  mCursor.getString(mCursor.getColumnIndex("devid"));
                            String devTokenSig =  mCursor.getString(mCursor.getColumnIndex("devtoken"));
                            if (devModel != null && devIdSig != null && devTokenSig != null
                                    && !devModel.isEmpty() && !devIdSig.isEmpty() && !devTokenSig.isEmpty()){
                                  suscess = true;
                                headers.put("devModel", devModel);
                                headers.put("devid", devIdSig);
                                headers.put("devtoken", devTokenSig);
                                // Stops at the first complete row, so later rows are never read.
                                break;
                            }
                        }
                    
                        // Runs after the loop whether it ended by break or by running out of rows,
                        // so the cursor is always closed when it was opened.
                        mCursor.close();
                    }
                    if (suscess == false){
                        headers.put("devModel", "ch_general_device");
                        headers.put("devid", "ch_general_device");
                        headers.put("devtoken", "ch_general_device");
                    }                    
                    return headers;
                }
            };
            // The queue runs the request on its own workers; one of the two callbacks above fires
            // later.
            mRequestQueue.add(weatherJsonObjectRequest);
        }
    }

    /**
     * suc is true only when items were parsed and stored for the region; city is the region string
     * passed to getWeatherDetails.
     */
    public interface onDataListener {
        void onDataResponse(boolean suc, String city);
    }

    /**
     * One listener per kind; setting a new one replaces the old, and null stops those callbacks.
     */
    public void setDataListener(onDataListener ml) {
        this.mOnDatalistener = ml;
    }

    public interface onVoiceDataListener {
        void onVoiceDataResponse(boolean suc, String city);
    }

    public void setVoiceDataListener(onVoiceDataListener ml) {
        this.mOnVoiceDataListener = ml;
    }

    public interface onBootDataListener {
        void onBootDataResponse(boolean suc, String city);
    }

    public void setBootDataListener(onBootDataListener ml) {
        this.mOnBootDataListener = ml;
    }

    /**
     * Sets each item's display name from its weather code. When WeatherService's weather-type
     * tables are non-empty, table 1 is used for English and table 0 otherwise. Otherwise a switch
     * maps code ranges to string resources; for example code "305" gets weather_3 and "101" gets
     * weather_2. Codes outside every listed group keep their current name.
     */
    private void resetWeatherType(List<DataItemInfo> mDataItems) {
        for (int i = 0; i < mDataItems.size(); i++) {
            // The table check is repeated for every item, so the branch is chosen per item against
            // the tables as they are at that moment.
            if (WeatherService.getInstance(mContext).mWeatherTypes != null && !WeatherService.getInstance(mContext).mWeatherTypes.isEmpty()
                && WeatherService.getInstance(mContext).mWeatherTypes.size() > 0) {
                if (WeatherService.isEnglish()) {
                    mDataItems.get(i).setWeatherName(WeatherService.getInstance(mContext).mWeatherTypes.get(1).get(mDataItems.get(i).getWeatherCode()));
                } else {
                    mDataItems.get(i).setWeatherName(WeatherService.getInstance(mContext).mWeatherTypes.get(0).get(mDataItems.get(i).getWeatherCode()));
                }
            } else {
                String mCode = mDataItems.get(i).getWeatherCode();
                // The code string is converted through WeatherService.parseInt before the switch.
                switch (WeatherService.parseInt(mCode)) {
                    case 100:
                    case 102:
                    case 103:
                    case 200:
                    case 201:
                    case 202:
                    case 203:
                    case 204:
                        mDataItems.get(i).setWeatherName(mContext.getResources().getString(R.string.weather_1));
                        break;

                    case 101:
                    case 104:
                        mDataItems.get(i).setWeatherName(mContext.getResources().getString(R.string.weather_2));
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
                        mDataItems.get(i).setWeatherName(mContext.getResources().getString(R.string.weather_3));
                        break;

                    case 400:
                    case 401:
                    case 402:
                    case 403:
                    case 404:
                    case 405:
                    case 406:
                    case 407:
                        mDataItems.get(i).setWeatherName(mContext.getResources().getString(R.string.weather_4));
                        break;

                    case 500:
                    case 501:
                    case 502:
                        mDataItems.get(i).setWeatherName(mContext.getResources().getString(R.string.weather_5));
                        break;

                    case 503:
                    case 504:
                    case 505:
                    case 506:
                    case 507:
                    case 508:
                    case 509:
                        mDataItems.get(i).setWeatherName(mContext.getResources().getString(R.string.weather_7));
                        break;
                    // Placed after the 500s, but case order in a switch does not matter; 205 to
                    // 214 always go to weather_6.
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
                        mDataItems.get(i).setWeatherName(mContext.getResources().getString(R.string.weather_6));
                        break;
                    // An unknown code leaves the name the parser gave the item.
                    default:
                        break;
                }

            }
        }
    }

    /**
     * Returns null for a null or empty region. Example: region "New York" and cid "42" give
     * "region=New+York", because URLEncoder turns a space into '+', with "42" appended after
     * "cid=". If encoding failed, the region would stay empty in the URL.
     */
    private String buildUrl(String region, String cid) {
        String url = null;
        String encodeRegion="";
        if (region != null && !"".equals(region)) {
            try {
                encodeRegion = URLEncoder.encode(region, "UTF-8");
            } catch (UnsupportedEncodingException e) {
            }
            url = mWeatherDefUrl.replace("region=", "region="+encodeRegion) + cid;
        }
        return url;
    }

    @SuppressWarnings("unused")
    private void deleteFilesinFolder(File mFile){
        File file[] = mFile.listFiles();
        if (null != file && file.length > 0) {
            ChLogger.print(false, " jdoe-weather -- resetFiles delete all files.");
            for (int i = 0; i < file.length; i++) {
                file[i].delete();
            }
        }
    }

    /**
     * Reads the whole file line by line and adds '\n' after every line, so a non-empty result
     * always ends with a newline. It returns null for a null argument, a missing file, or an
     * IOException during reading, because dataString is only set after the loop finishes.
     */
    private String readFile(File afile) {
        String dataString = null;
        if (afile == null) {
            return null;
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(afile));
            String temp;
            StringBuilder sb = new StringBuilder();
            while ((temp = reader.readLine()) != null) {
                sb.append(temp + "\n");
            }
            dataString = sb.toString();
        } catch (FileNotFoundException e) {
            WeatherService.showLog(TAG, "dataString is null");
        } catch (IOException e) {

        } finally {
            // The reader is closed in finally so it is released on every path; a failure while
            // closing is ignored and does not change the returned string.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
        return dataString;
    }

    private boolean isNetworkAvailable(Context mContext) {
        // 获得网络联接服务
        ConnectivityManager connectivity = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            ChLogger.print(true, "rlee connect the network failed!");
        } else {
            // 获取网络连接管理的对象
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    // 判断当前网络是否已经连接
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        ChLogger.print(true, "rlee connect the network!");
                        return true;
                    }
                }
            }

            ChLogger.print(false, "rlee connect the network error!");
        }

        return false;
    }
}
