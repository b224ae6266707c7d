/*
 * Fetches a remote update-stamp record, then decides separately for the city list and the weather
 * types whether to reuse the JSON cached in the app's files directory or download it again, and
 * reports each outcome through its own callback. getCityAndTypeData prepares the directories and
 * file fields and must run first, because every request helper relies on those fields. Each
 * request is given a temporary file name beside its cached file, and that temporary file is
 * renamed over the cached one only after a response parses. Parsed city data is flattened into
 * static lookup tables shared by every instance. All requests carry device-identity headers read
 * from a content provider.
 */
package com.syvovio.app.weather.data;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.syvovio.apis.tools.volley.toolbox.JsonObjectRequest;
import com.syvovio.app.weather.service.WeatherService;
import com.syvovio.app.weather.utils.DataBigPositionInfo;
import com.syvovio.app.weather.utils.DataFeed;
import com.syvovio.app.weather.utils.DataItemInfo;
import com.syvovio.app.weather.utils.DataPositionInfo;
import com.syvovio.app.weather.utils.JsonParseUtils;
import com.syvovio.app.weather.utils.StaticDataUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.util.EncodingUtils;
import org.json.JSONObject;

/**
 * Holds no lock and does no threading of its own, so the static tables below are changed wherever
 * the request queue delivers responses.
 */
public class CityList {
    /**
     * The base names of the cached files; each request uses the same name with "_tmp" appended as
     * its temporary file.
     */
    private String mUpdateFileName;
    private String mCityFileName;
    private String mTypeFileName;
    private String mPath;
    private String mUpdatePath;
    private String mCityPath;
    private String mTypePath;
    private String mUpdateUrl = "https://api.weather.example/weatherservice/getUpdateStatus.do";
    private String mCityUrl = "https://api.weather.example/weatherservice/getCitys.do?country=CN";
    private String mTypeUrl = "https://api.weather.example/weatherservice/getWeatherType.do";
    /**
     * These file fields stay null until getCityAndTypeData runs, so the private request methods
     * must not be called before it.
     */
    private File mUpdateFile;
    private File mCityFile;
    private File mTypeFile;
    /**
     * Temporary files are the names handed to each request; a successful parse renames them onto
     * the matching cached file above.
     */
    private File mTmpUpdateFile;
    private File mTmpCityFile;
    private File mTmpTypeFile;
    /**
     * The most recently parsed feeds; mCityDataFeed must be set before resetCityData is called,
     * since that method reads it without a null check.
     */
    private DataFeed mUpdateDataFeed = null;
    private DataFeed mCityDataFeed = null;
    private DataFeed mTypeDataFeed = null;
    private static final String TAG = "alice-CityList";

    /**
     * Reports whether the city tables are ready: true after cached or downloaded city data parsed
     * and the static tables were rebuilt, false on any failure path that calls it.
     */
    public interface IGettedCityList{

        void gettedCityList(boolean is_success);

    }

    /**
     * Reports whether weather-type data parsed, from either the cache or a fresh download.
     */
    public interface IGettedWeatherType{
        void gettedWeatherType(boolean is_success);
    }

    /**
     * Province names in the order the parsed feed lists them; cleared and refilled on every
     * rebuild.
     */
    public static List<String> mProvinceList = new ArrayList<String>();
    /**
     * Maps a province name to its city names; entries are only ever added or replaced, never
     * cleared, so provinces missing from a newer feed keep their old entry.
     */
    public static Map<String, List<String>> mCityList = new HashMap<String, List<String>>();
    /**
     * Maps a city name to its region names; cities of the six provinces excluded in resetCityData
     * never get an entry here.
     */
    public static Map<String, List<String>> mRegionList = new HashMap<String, List<String>>();
    public static Map<String, String> mCidList = new HashMap<String, String>();
    private Context mContext;


    /**
     * Only computes paths and names; no directories or files are touched until getCityAndTypeData.
     */
    public CityList(Context context)
    {
        mContext = context;
        // The application context's files directory is used so the cache paths do not depend on
        // which component created this object.
        mPath = mContext.getApplicationContext().getFilesDir().getAbsolutePath();
        mUpdatePath = mPath + "/update/";
        mCityPath = mPath + "/city/";
        mTypePath = mPath + "/weathertype/";
        mUpdateFileName = "update.json";
        mCityFileName = "city.json";
        mTypeFileName = "weathertype.json";
    }

    /**
     * Gets city data and weathertype data.
     * 1.check if local update file exists, if not new one and save updatetime json data;
     * 2.if local update file exists, compare updatetime json data with updatetime json data new download;
     * 3.then download city or weathertype json data, and save it.
     * @param iGettedCityList Callback interface
     * @param iGettedWeatherType Callback interface
     */
    public void getCityAndTypeData(IGettedCityList iGettedCityList, IGettedWeatherType iGettedWeatherType)
    {
        // Each directory is created only if missing; the result of mkdirs is not checked, so a
        // failure shows up later as missing or unreadable files.
        File mUpdateDir = new File(mUpdatePath);
        if(!mUpdateDir.exists())
        {
            mUpdateDir.mkdirs();
        }

        File mCityDir = new File(mCityPath);
        if(!mCityDir.exists())
        {
            mCityDir.mkdirs();
        }

        File mTypeDir = new File(mTypePath);
        if(!mTypeDir.exists())
        {
            mTypeDir.mkdirs();
        }

        // Temporary and cached file objects are rebuilt on every call, from the paths fixed in the
        // constructor.
        mTmpUpdateFile = new File(mUpdatePath, mUpdateFileName + "_tmp");
        mUpdateFile = new File(mUpdatePath, mUpdateFileName);
        mTmpCityFile = new File(mCityPath, mCityFileName + "_tmp");
        mCityFile = new File(mCityPath, mCityFileName);
        mTmpTypeFile = new File(mTypePath, mTypeFileName + "_tmp");
        mTypeFile = new File(mTypePath, mTypeFileName);
        // Everything else runs asynchronously from the update-stamp response, so callbacks fire
        // after this method returns.
        getUpdatetime(iGettedCityList,iGettedWeatherType);
    }

    /**
     * Compares the freshly fetched update stamps with the stored ones to choose, independently for
     * city and type data, between the local cache and a new download; city handling runs first,
     * but a download finishes later, so callbacks may arrive in either order.
     */
    private void getUpdatetime(final IGettedCityList iGettedCityList, final IGettedWeatherType iGettedWeatherType)
    {
        // An empty update file makes readFile return "", which sends the first run down the branch
        // that downloads both data sets.
        if (!mUpdateFile.exists()){
            try {
                mUpdateFile.createNewFile();
                Log.d(TAG,"whether mUpdateFile exist: "+ mUpdateFile.exists());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }



        // The request is handed the update directory and the temporary update file name, which is
        // renamed onto the stored update file once the response parses.
        JsonObjectRequest updatetimeJsonObjRequest = new JsonObjectRequest(0, mUpdateUrl,
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                // A null response and an unparseable one are handled the same way: both callbacks
                // receive false and nothing is read from the cache.
                if (response != null)
                {
                    mUpdateDataFeed = JsonParseUtils.parseJsonString(response.toString(),"updatetime");

                    //if Getted response ,then compared to the last version updatetime,then goto download
                    if (mUpdateDataFeed != null)
                    {
                        // The stored stamp is read before the rename below, so the comparison uses
                        // the previous run's stamps rather than the ones just fetched.
                        String localupdateString = readFile(mUpdateFile);
                        // An empty string and null (unreadable file) both count as having no
                        // stored stamp.
                        if(!"".equals(localupdateString) && localupdateString != null)
                        {
                            Log.d(TAG,"read local update file more times!!!");
                            DataFeed localDataFeed = JsonParseUtils.parseJsonString(localupdateString,"updatetime");

                            // After the old stamps are captured, the newly fetched stamp file
                            // becomes the stored one, so the next run compares against today's
                            // values.
                            mTmpUpdateFile.renameTo(mUpdateFile);

                            // Only the first data item's city stamp is compared; for example, a
                            // remote stamp equal to the stored one keeps the cached city file,
                            // while any difference forces a download.
                            if(mUpdateDataFeed.getDataItem(0).getCityUpdate().equals(localDataFeed.getDataItem(0).getCityUpdate()))
                            {
                                // Even with matching stamps the cache is used only if the city
                                // file exists and has content; otherwise the city list is
                                // downloaded as if the stamp had changed.
                                if(mCityFile.exists())
                                {
                                    Log.d(TAG,"localcityjsondata exist");

                                    String localcityString = readFile(mCityFile);
                                    if(localcityString != null && !"".equals(localcityString)){
                                        mCityDataFeed = JsonParseUtils.parseJsonString(localcityString,"getCityCid");
                                        if(mCityDataFeed != null ){
                                            Log.d(TAG,"localcityDataFeed is not null");
                                            // The static tables are rebuilt before the callback so
                                            // a listener can read them immediately.
                                            resetCityData();
                                            if(iGettedCityList != null)
                                            {
                                                iGettedCityList.gettedCityList(true);
                                            }
                                        }else {
                                            // A cached city file that exists but does not parse is
                                            // reported as failure; no download is attempted in
                                            // this case.
                                            Log.d(TAG,"localcityDataFeed is null");
                                            if(iGettedCityList != null)
                                            {
                                                iGettedCityList.gettedCityList(false);
                                            }
                                        }
                                    }else {
                                        getCityDetails(iGettedCityList);
                                    }
                                }else {
                                    Log.d(TAG,"localcityjsondata doesn't exist");
                                    getCityDetails(iGettedCityList);
                                }
                            }else {
                                Log.d(TAG,"need to update city data");
                                getCityDetails(iGettedCityList);
                            }

                            // The weather-type stamp is checked independently of the city stamp,
                            // so one data set can come from the cache while the other is
                            // downloaded.
                            if(mUpdateDataFeed.getDataItem(0).getTypeUpdate().equals(localDataFeed.getDataItem(0).getTypeUpdate()))
                            {
                                if(mTypeFile.exists())
                                {
                                    Log.d(TAG,"localtypejsondata exist");

                                    String localTypeString = readFile(mTypeFile);
                                    // As with the city file, an empty or unreadable cached type
                                    // file falls through to a download, while one that fails to
                                    // parse is reported as false.
                                    if(localTypeString != null && !"".equals(localTypeString))
                                    {
                                        mTypeDataFeed = JsonParseUtils.parseJsonString(localTypeString,"weatherType");
                                        if(mTypeDataFeed != null) {
                                            if(iGettedWeatherType != null)
                                            {
                                                iGettedWeatherType.gettedWeatherType(true);
                                            }
                                        }else{
                                            if(iGettedWeatherType != null)
                                            {
                                                iGettedWeatherType.gettedWeatherType(false);
                                            }
                                        }
                                    }else {
                                        getWeatherTypeDetails(iGettedWeatherType);
                                    }


                                }else {

                                    Log.d(TAG,"localtypejsondata doesn't exist");
                                    getWeatherTypeDetails(iGettedWeatherType);


                                }
                            }else {
                                Log.d(TAG,"need to update weathertype data");
                                getWeatherTypeDetails(iGettedWeatherType);
                            }

                        }else {
                            // No stored stamps exist, so nothing can be compared and both data
                            // sets are downloaded.
                            Log.d(TAG,"read local update file firstly!!!");
                            mTmpUpdateFile.renameTo(mUpdateFile);
                            getCityDetails(iGettedCityList);
                            getWeatherTypeDetails(iGettedWeatherType);

                        }



                    }else {
                        // The response arrived but did not parse as an update record; both
                        // listeners are told the data is unavailable.
                        Log.d(TAG, "dont parse update jsondata");
                        if(iGettedCityList != null)
                        {
                            iGettedCityList.gettedCityList(false);
                        }
                        if(iGettedWeatherType != null)
                        {
                            iGettedWeatherType.gettedWeatherType(false);
                        }
                    }

                }else {
                    Log.d(TAG,"dont get update jsondata");
                    if(iGettedCityList != null)
                    {
                        iGettedCityList.gettedCityList(false);
                    }
                    if(iGettedWeatherType != null)
                    {
                        iGettedWeatherType.gettedWeatherType(false);
                    }
                }
            }
        }, new Response.ErrorListener() {

            // On a network error the stamps cannot be compared, so the cached files are used
            // whenever both exist.
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "alice-weather --sorry,Error updatetime");
                // Both cached files must exist to take this branch; if either is missing, both
                // data sets are downloaded again.
                if(mCityFile.exists() && mTypeFile.exists())
                {
                    // Within this branch a cached file that is empty or fails to parse produces no
                    // callback for that data set.
                    String localcityString = readFile(mCityFile);
                    if(localcityString != null && !"".equals(localcityString)){
                        mCityDataFeed = JsonParseUtils.parseJsonString(localcityString,"getCityCid");
                        if(mCityDataFeed != null ){
                            Log.d(TAG,"localcityDataFeed is not null");
                            resetCityData();
                            if(iGettedCityList != null)
                            {
                                iGettedCityList.gettedCityList(true);
                            }
                        }
                    }

                    String localTypeString = readFile(mTypeFile);
                    if(localTypeString != null && !"".equals(localTypeString))
                    {
                        mTypeDataFeed = JsonParseUtils.parseJsonString(localTypeString,"weatherType");
                        if(mTypeDataFeed != null) {
                            if(iGettedWeatherType != null)
                            {
                                iGettedWeatherType.gettedWeatherType(true);
                            }
                        }
                    }
                }else {
                    // At least one cached file is missing, so both downloads are queued even if
                    // one cache is present.
                    getCityDetails(iGettedCityList);
                    getWeatherTypeDetails(iGettedWeatherType);
                }
            }
        },mUpdatePath,mUpdateFileName + "_tmp",false){

            // Builds the identity headers sent with the update-stamp request; the city and type
            // requests repeat the same logic.
            @Override
            public Map<String,String> getHeaders() throws AuthFailureError  {
                boolean suscess = false;
                Map<String, String> headers = new HashMap<String, String>();
                ContentResolver resolver = mContext.getContentResolver();
                // The device identity comes from another app's content provider, queried on every
                // request.
                Uri uri = Uri
                        .parse("content://com.syvovio.dmt.itv.userloginmanager.userinfo/userinfo");
                String devModel = "";
                String devid = "";
                String devtoken = "";
                // The query can return null, in which case the loop is skipped and the fallback
                // headers are used.
                Cursor cursor = resolver.query(uri, null, null, null, null);
                if (cursor != null) {
                    // Takes the first row whose three columns are all non-null and non-empty; rows
                    // with any blank value are skipped.
                    while (cursor.moveToNext()) {
                        devModel = cursor.getString(cursor.getColumnIndex("devModel"));
                        devid = cursor.getString(cursor.getColumnIndex("devid"));
                        devtoken = cursor.getString(cursor.getColumnIndex("devtoken"));
                        if (devModel == null || devid == null || devtoken == null
                                || devModel.isEmpty() || devid.isEmpty() || devtoken.isEmpty()) {
                            continue;
                        }
                        suscess = true;
                        headers.put("devModel", devModel);
                        headers.put("devid", devid);
                        headers.put("devtoken", devtoken);
                        // Breaking out still reaches the close call below, so the cursor is closed
                        // on both the success and the exhausted paths.
                        break;
                    }
                    cursor.close();
                }

                // With no usable row, all three headers get the same fixed fallback value, so the
                // request is still sent with a complete header set.
                if(!suscess){
                    headers.put("devModel", "ch_general_device");
                    headers.put("devid", "ch_general_device");
                    headers.put("devtoken", "ch_general_device");
                }
                Log.d(TAG,"updatetimesuscess: " + suscess + "headers: " + headers);
                return headers;
            }};
        // Sent through the static request queue kept by WeatherDataInfo; the listeners above run
        // when it delivers a result.
        WeatherDataInfo.mRequestQueue.add(updatetimeJsonObjRequest);

    }

    /**
     * Downloads the city list; callers reach this when the stamp changed or the city cache is
     * empty, missing or unavailable after a network error.
     */
    private void getCityDetails(final IGettedCityList iGettedCityList)
    {
        JsonObjectRequest cityJsonObjectRequest = new JsonObjectRequest(0,
                mCityUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // A null or unparseable response leaves the cached city file untouched and reports
                // false.
                if (response != null)
                {
                    Log.d(TAG, "cityjson====");
                    // On a successful parse the temporary file is renamed onto the cached city
                    // file, so a bad download never replaces a good cache.
                    mCityDataFeed = JsonParseUtils.parseJsonString(response.toString(),"getCityCid");
                    if (mCityDataFeed == null){
                        Log.d(TAG, " alice--weatheroh! dont get city and cid dataitem");
                        if(iGettedCityList != null)
                        {
                            iGettedCityList.gettedCityList(false);
                        }
                    }else {
                        //---------- save the right data
                        mTmpCityFile.renameTo(mCityFile);
                        // Rebuilds the static province, city and region tables from the feed just
                        // parsed, before the success callback.
                        resetCityData();
                        if(iGettedCityList != null)
                        {
                            iGettedCityList.gettedCityList(true);
                        }
                    }
                }else{
                    Log.d(TAG," alice-weather --oh! dont get city and cid jsondata");
                    if(iGettedCityList != null)
                    {
                        iGettedCityList.gettedCityList(false);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error only reports failure; the existing cached city file is not read
                // here.
                Log.d(TAG, " alice-weather --sorry,Error city");
                if(iGettedCityList != null)
                {
                    iGettedCityList.gettedCityList(false);
                }
            }
        },mCityPath,mCityFileName + "_tmp",false){

            // Same header rules as the update-stamp request: first complete provider row, or the
            // fixed fallback values.
            @Override
            public Map<String,String> getHeaders() throws AuthFailureError  {
                boolean suscess = false;
                Map<String, String> headers = new HashMap<String, String>();
                ContentResolver resolver = mContext.getContentResolver();
                Uri uri = Uri
                        .parse("content://com.syvovio.dmt.itv.userloginmanager.userinfo/userinfo");
                String devModel = "";
                String devid = "";
                String devtoken = "";
                Cursor cursor = resolver.query(uri, null, null, null, null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        devModel = cursor.getString(cursor.getColumnIndex("devModel"));
                        devid = cursor.getString(cursor.getColumnIndex("devid"));
                        devtoken = cursor.getString(cursor.getColumnIndex("devtoken"));
                        if (devModel == null || devid == null || devtoken == null
                                || devModel.isEmpty() || devid.isEmpty() || devtoken.isEmpty()) {
                            continue;
                        }
                        suscess = true;
                        headers.put("devModel", devModel);
                        headers.put("devid", devid);
                        headers.put("devtoken", devtoken);
                        break;
                    }
                    cursor.close();
                }

                if(!suscess){
                    headers.put("devModel", "ch_general_device");
                    headers.put("devid", "ch_general_device");
                    headers.put("devtoken", "ch_general_device");
                }
                return headers;
            }};
        WeatherDataInfo.mRequestQueue.add(cityJsonObjectRequest);
    }

    /**
     * Downloads the weather-type data; a parsed response replaces the cached type file, while any
     * failure leaves it as it was and reports false.
     */
    private void getWeatherTypeDetails(final IGettedWeatherType iGettedWeatherType)
    {
        JsonObjectRequest typeJsonObjectRequest = new JsonObjectRequest(0,
                mTypeUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null)
                {
                    Log.d(TAG,"typejson====");
                    // Only the parse result is kept in mTypeDataFeed; no tables are built from the
                    // weather types here.
                    mTypeDataFeed = JsonParseUtils.parseJsonString(response.toString(),"weatherType");
                    if(mTypeDataFeed == null){
                        if(iGettedWeatherType != null)
                        {
                            iGettedWeatherType.gettedWeatherType(false);
                        }
                    }else {
                        //---------- save the right
                        mTmpTypeFile.renameTo(mTypeFile);
                        if(iGettedWeatherType != null)
                        {
                            iGettedWeatherType.gettedWeatherType(true);
                        }
                    }
                }else{

                    Log.d(TAG,"dont download type jsondata");
                    if(iGettedWeatherType != null)
                    {
                        iGettedWeatherType.gettedWeatherType(false);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // As in the city request, a network error does not fall back to the cached type
                // file.
                Log.d(TAG,"alice-weather--sorry,Error type");
                if(iGettedWeatherType != null)
                {
                    iGettedWeatherType.gettedWeatherType(false);
                }
            }
        },mTypePath,mTypeFileName + "_tmp",false) {
            // Identical identity-header logic to the other two requests, computed afresh for this
            // request.
            @Override
            public Map<String,String> getHeaders() throws AuthFailureError  {
                boolean suscess = false;
                Map<String, String> headers = new HashMap<String, String>();
                ContentResolver resolver = mContext.getContentResolver();
                Uri uri = Uri
                        .parse("content://com.syvovio.dmt.itv.userloginmanager.userinfo/userinfo");
                String devModel = "";
                String devid = "";
                String devtoken = "";
                Cursor cursor = resolver.query(uri, null, null, null, null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        devModel = cursor.getString(cursor.getColumnIndex("devModel"));
                        devid = cursor.getString(cursor.getColumnIndex("devid"));
                        devtoken = cursor.getString(cursor.getColumnIndex("devtoken"));
                        if (devModel == null || devid == null || devtoken == null
                                || devModel.isEmpty() || devid.isEmpty() || devtoken.isEmpty()) {
                            continue;
                        }
                        suscess = true;
                        headers.put("devModel", devModel);
                        headers.put("devid", devid);
                        headers.put("devtoken", devtoken);
                        break;
                    }
                    cursor.close();
                }

                if(!suscess){
                    headers.put("devModel", "ch_general_device");
                    headers.put("devid", "ch_general_device");
                    headers.put("devtoken", "ch_general_device");
                }
                return headers;
            }
        };
        WeatherDataInfo.mRequestQueue.add(typeJsonObjectRequest);
    }



    /**
     * Reads the data of a file in assets.
     * @param fileName asset file name
     * @return file content as a string
     */
    private String getFileUpdatetime(String fileName){
        // On an IOException the empty string is returned, so callers cannot tell a failed read
        // from an empty asset.
        String result = "";
        InputStream in = null;
        try {
            in = mContext.getResources().getAssets().open(fileName);
            //获取文件的字节数
            int lenght = in.available();
            //创建byte数组
            byte[]  buffer = new byte[lenght];
            //将文件中的数据读到byte数组中
            in.read(buffer);
            // The whole buffer is decoded as UTF-8; its size comes from available(), and the
            // result of the single read call is not checked.
            result = EncodingUtils.getString(buffer, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
        Log.d(TAG,"result-------"+result);
        return result;
    }

    /**
     * Reads each line of the given file.
     * @param file file to read
     * @return file content, or null if it cannot be read
     */
    private String readFile(File file)
    {
        // A null file yields null, matching the result for an unreadable file.
        if(file == null)
        {
            return null;
        }

        String line = "";
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null ;
        try {
            reader = new BufferedReader(new FileReader(file));
            while((line = reader.readLine()) != null)
            {
                // Every line, including the last, gets a trailing newline, so a file holding one
                // line "x" returns "x\n" and an empty file returns "".
                sb.append(line + "\n");
            }
            // Returning from inside try still runs the finally block, so the reader is closed on
            // success as well.
            return sb.toString();
        } catch (FileNotFoundException e) {
            WeatherService.showLog(TAG, "FileNotFoundException");
        } catch (IOException e) {
            WeatherService.showLog(TAG, "IOException");
        }finally{
            try {
                if(reader!=null)
                {
                    reader.close();
                }
            } catch (IOException e) {
                WeatherService.showLog(TAG, "IOException");
            }
        }
        // Reached only after a FileNotFoundException or IOException was logged; callers treat null
        // like an empty file.
        return null;
    }

    /**
     * Flattens mCityDataFeed into the static tables; it must only be called after that feed parsed
     * successfully, since it is dereferenced directly.
     */
    protected  void resetCityData(){
        List<DataBigPositionInfo> bigposlist = mCityDataFeed.getAllBigPositions();
        if(bigposlist != null)
        {
            // Only the province list is cleared; city and region maps are overwritten key by key.
            mProvinceList.clear();
            for (DataBigPositionInfo bigpos : bigposlist) {
                if(bigpos != null)
                {
                    mProvinceList.add(bigpos.getProvince());
                    List<DataPositionInfo> poslist = bigpos.getAllPositions();
                    // One list object per province is put into the map for each city and filled as
                    // the loop goes, so a province with cities C1 and C2 ends mapped to [C1, C2].
                    List<String> citylist = new ArrayList<String>();
                    for (DataPositionInfo pos : poslist) {
                        if (pos != null)
                        {
                            citylist.add(pos.getCity());
                            // Repeated puts with the same key and the same list object are
                            // harmless; the map ends holding the fully filled list.
                            mCityList.put(bigpos.getProvince(), citylist);
                            // municipalities and special regions have no region list
                            if (StaticDataUtils.getBeijingName(mContext).equals(bigpos.getProvince())
                                    || StaticDataUtils.getShanghaiName(mContext).equals(bigpos.getProvince())
                                    || StaticDataUtils.getTianjin(mContext).equals(bigpos.getProvince())
                                    || StaticDataUtils.getChongqingName(mContext).equals(bigpos.getProvince())
                                    || StaticDataUtils.getXianggang(mContext).equals(bigpos.getProvince())
                                    || StaticDataUtils.getAomen(mContext).equals(bigpos.getProvince())) {
                                // For the six provinces matched above, the city is still recorded
                                // but no region list is built; continue moves on to the next city.
                                continue;
                            }
                            List<DataItemInfo> itemlist = pos.getAllItems();
                            if(itemlist != null)
                            {
                                // Built the same way as the city list: one list per city, re-put
                                // on every item, so a city with regions R1, R2, R3 maps to [R1,
                                // R2, R3].
                                List<String> regionlist = new ArrayList<String>();
                                for (DataItemInfo item : itemlist) {
                                    if(item != null)
                                    {
                                        regionlist.add(item.getRegion());
                                        // If two provinces contain cities of the same name, the
                                        // later province's regions replace the earlier entry.
                                        mRegionList.put(pos.getCity(),regionlist);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }


    }
}
