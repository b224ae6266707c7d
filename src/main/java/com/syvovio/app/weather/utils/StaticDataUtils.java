/*
 * Groups static helpers: city names read from string resources, detection of the product model
 * from the TV firmware version string, and lookup of the foreground activity. getProductVersion
 * stores its result in public static fields, so callers must run it before reading mProductVersion
 * or mProductVersionString, which otherwise stay null.
 */
package com.syvovio.app.weather.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.util.Log;

import com.syvovio.app.weather.R;
import com.syvovio.app.weather.service.WeatherService;
import com.syvovio.tvos.common.MiscManager;
import com.syvovio.tvos.common.TVManager;
import com.syvovio.tvos.common.exception.TVManagerNotInitException;

import java.util.List;

public class StaticDataUtils {
	public final static String TAG = "dev-StaticDataUtils";
	/**
	 * Each getter rereads its resource on every call and caches the result here, so these fields
	 * hold whatever the last context passed returned.
	 */
	private static String mBeijing = "";
	private static String mShanghai = "";
	private static String mChongqing = "";
	private static String mTianjin = "";
	private static String mXianggang = "";
	private static String mAomen = "";

	public static String getBeijingName(Context mContext) {
		mBeijing = mContext.getResources().getString(R.string.init_city_second);
		return mBeijing;
	}

	public static String getShanghaiName(Context mContext) {
		mShanghai = mContext.getResources().getString(R.string.init_city_third);
		return mShanghai;
	}

	public static String getChongqingName(Context mContext) {
		mChongqing = mContext.getResources().getString(R.string.init_city_fourth);
		return mChongqing;
	}

	public static String getTianjin(Context mContext) {
		mTianjin = mContext.getResources().getString(R.string.init_city_fifth);
		return mTianjin;
	}

	public static String getXianggang(Context mContext) {
		mXianggang = mContext.getResources().getString(R.string.init_city_sixth);
		return mXianggang;
	}

	public static String getAomen(Context mContext) {
		mAomen = mContext.getResources().getString(R.string.init_city_seventh);
		return mAomen;
	}

	public final static String PRODUCT_VERSION_5327 = "5327";
	public final static String PRODUCT_VERSION_628Q1 = "628Q1";
	public final static String PRODUCT_VERSION_628Q2 = "628Q2";
	public final static String PRODUCT_VERSION_5508Q1 = "5508Q1";
	public final static String PRODUCT_VERSION_5508Q2 = "5508Q2";
	public final static String PRODUCT_VERSION_818 = "818";
	public static String mProductVersion = null;
	public static String mProductVersionString = null;
	/**
	 * Prefixes are tested in order and most include a trailing hyphen, so ZLM60HiS2- does not
	 * match the ZLM60HiS- branch. A version matching none leaves both fields as they were, null on
	 * the first run.
	 */
	public static void getProductVersion(Context context) {
		/**
		 * 通过 miscManager.getSWVersion()返回的固件版本字符串前缀来判断产品类型
		 */
		try {
			MiscManager miscManager = TVManager.getInstance(context).getMiscManager();
			// A missing manager or version returns early, skipping the closing log.
			if (miscManager == null) return;
			String mSWVersion = miscManager.getSWVersion();
			if (mSWVersion == null) return;
			WeatherService.showLog(TAG,"getProductVersion mSWVersion is :" + mSWVersion);
			if (mSWVersion.startsWith("ZLM50HiS-")) {
				mProductVersionString = "ZLM50HiS";
				mProductVersion = PRODUCT_VERSION_5327;
			} else if (mSWVersion.startsWith("ZLS59Gi-")) {
				mProductVersionString = "ZLS59Gi";
				mProductVersion = PRODUCT_VERSION_628Q1;
			} else if(mSWVersion.startsWith("ZLS59GiQ2-")){
                mProductVersionString="ZLS59GiQ2";
                mProductVersion = PRODUCT_VERSION_628Q2;
            } else if (mSWVersion.startsWith("ZLM60HiS-")) {
				mProductVersionString = "ZLM60HiS";
				mProductVersion = PRODUCT_VERSION_5508Q1;
			} else if(mSWVersion.startsWith("ZLM60HiS2-")){
				mProductVersionString="ZLM60HiS2";
				mProductVersion = PRODUCT_VERSION_5508Q2;
			} else if(mSWVersion.startsWith("ZLS47HiS")){
				mProductVersionString="ZLS47HiS";
				mProductVersion = PRODUCT_VERSION_818;
			}
		} catch (TVManagerNotInitException e) {
			e.printStackTrace();
		}

		WeatherService.showLog(TAG,"getProductVersion mProductVersion is :" + mProductVersion);
	}

	public static ComponentName getTopActivity(final Context pContext) {
		ComponentName topActivity = null;
		ActivityManager am = (ActivityManager) pContext.getSystemService(Context.ACTIVITY_SERVICE);
		// Asks for at most one task; the list is ordered most recent first, so entry 0 is the
		// current foreground task.
		List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);
		if (taskList != null) {
			ActivityManager.RunningTaskInfo info = taskList.get(0);
			if (info != null) {
				topActivity = info.topActivity;
			} else {
				Log.d(TAG, "runningtaskinfo = null");
			}
		} else {
			Log.d(TAG, "taskList = null");
		}
		// Null when the task list or its first entry is null.
		return topActivity;
	}
}
