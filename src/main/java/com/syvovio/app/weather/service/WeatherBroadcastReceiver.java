/*
 * Receives broadcasts and routes each one by action. Refresh requests start WeatherGetDataService
 * with the boot source flag, and the wizard city action asks a WeatherView to switch cities. The
 * show-weather action hands seven string lists to the WeatherWidgetProvider singleton and redraws
 * it, the voice request forwards city and date to WeatherDataToVoiceService, and the display-mode
 * switch only redraws the widget. Null intents and other actions do nothing, and a Handler field
 * can also start the refresh when it receives message 0.
 */
package com.syvovio.app.weather.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.syvovio.app.weather.view.WeatherView;
import com.syvovio.app.weather.widget.WeatherWidgetProvider;

import java.io.File;
import java.util.List;

public class WeatherBroadcastReceiver extends BroadcastReceiver {

	private static final String TAG = "devtag-" + WeatherBroadcastReceiver.class.getSimpleName();
	private Context mContext;
	public static final String KEY_SOURCE_FLAG = "KEY_SOURCE_FLAG";

	@Override
	public void onReceive(Context context, Intent intent) {
		
		// The local directory path is built for every broadcast, but only the wizard branch
		// creates it.
		String path = context.getApplicationContext().getFilesDir().getAbsolutePath();
		
		path += "/local/";
		File destDir = new File(path);

		if (intent != null) {
			String action = intent.getAction();
			WeatherService.showLog(TAG, "onReceive: " + action);
			// Both actions trigger a data refresh, with SOURCE_FLAG_BOOT. Any failure to start the
			// service is dropped silently.
			if ("UPDATE_HOME_WEATHER_CITY".equals(action) || "com.syvovio.widget.UPDATE_WEATHER".equals(action)) {
				try {
					Intent intRedirect = new Intent(context, WeatherGetDataService.class);
					Bundle bundle = new Bundle();
					bundle.putInt(KEY_SOURCE_FLAG, WeatherService.SOURCE_FLAG_BOOT);
					intRedirect.putExtras(bundle);
					context.startService(intRedirect);
				} catch (Exception e) {
				}
			}
			else if ("com.syvovio.ch_wizard.city".equals(action)) {                       
				String city = intent.getStringExtra("city");                    

				Log.d("devtag-wizard", "citys====" + city);
				
				// mkdirs also creates missing parent folders and does nothing if the directory
				// already exists.
				destDir.mkdirs();
				int index = 1;
				// A fresh WeatherView on the application context is built for each broadcast, with
				// the index fixed at 1.
				WeatherView mWeatherView = new WeatherView(context.getApplicationContext());         
				
				mWeatherView.changeCity1_updateCities(city,index);    
			} 
			else if("MTK_SYVOVIO_SHOW_HOME_WEATHER".equals(action))
			{
				Bundle bundle = intent.getExtras();
				// Without extras the widget is left unchanged.
				if (bundle == null) {
					return;
				}
				// Any missing key yields a null list, which is passed on as is.
				List<String> mlist_current = bundle.getStringArrayList("WEATHER_CURRENT_KEY");
				List<String> mlist_city = bundle.getStringArrayList("WEATHER_CITY_NAME_KEY");
				List<String> mlist_radiation = bundle.getStringArrayList("WEATHER_RADIATION_KEY");
				List<String> mlist_code = bundle.getStringArrayList("WEATHER_INFO_CODE_FOUR_KEY");
				List<String> mlist_sunrise = bundle.getStringArrayList("WEATHER_SUN_RISE_FOUR_KEY");
				List<String> mlist_sunset = bundle.getStringArrayList("WEATHER_SUN_SET_FOUR_KEY");
				List<String> mlist_maxtemp = bundle.getStringArrayList("WEATHER_MAX_TEMP_FOUR_KEY");
				
				WeatherWidgetProvider mWidgetProvider = WeatherWidgetProvider.getInstance(context);
				mWidgetProvider.setWidgetInfo(mlist_current, mlist_city, mlist_radiation, mlist_code, mlist_sunrise, mlist_sunset, mlist_maxtemp);
				// The data and the flag value 2 are set before onUpDate so that the redraw reads
				// them.
				mWidgetProvider.WeatherCityChangeFlag(2);
				mWidgetProvider.onUpDate(context);
			}
			else if("com.syvovio.weather.voice.REQUEST_WEATHER".equals(action))
			{
				try {
					Intent intRedirect = new Intent(context, WeatherDataToVoiceService.class);
					Bundle bundle = new Bundle();
					Log.d("devtag-voice", "***********onReceive city=" + intent.getStringExtra("city"));
					// A missing date falls back to 0 in both the log and the forwarded bundle, and
					// a missing city is forwarded as null.
					Log.d("devtag-voice", "***********onReceive date=" + intent.getIntExtra("date", 0));
					bundle.putString("city", intent.getStringExtra("city"));	
					bundle.putInt("date", intent.getIntExtra("date", 0));
					intRedirect.putExtras(bundle);
					context.startService(intRedirect);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			else if("com.android.intent.action.DISPLAY_MODE_SWITCH_TO_FHD".equals(action))
			{
                // Redraws with whatever info the provider already holds; no new data is requested.
                WeatherWidgetProvider mWidgetProvider = WeatherWidgetProvider.getInstance(context);
                mWidgetProvider.onUpDate(context);                
			}
		}
	}

	/**
	 * This starts the same refresh as the UPDATE_HOME_WEATHER_CITY branch, with SOURCE_FLAG_BOOT, but
	 * prints the stack trace on failure.
	 */
	private void UpdateData(Context context) {
		try {
			WeatherService.showLog(TAG, "UpdateData-----------");

			Intent intRedirect = new Intent(context, WeatherGetDataService.class);
			Bundle bundle = new Bundle();
			bundle.putInt(KEY_SOURCE_FLAG, WeatherService.SOURCE_FLAG_BOOT);
			intRedirect.putExtras(bundle);
			
			context.startService(intRedirect);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handler bound to the thread that creates the receiver; message 0 runs UpdateData with the
	 * mContext field, and any other value only reaches the default handling.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 0:
				UpdateData(mContext);
				break;

			default:
				break;
			}

			// After the switch, the base dispatch still passes the message on to any callback or
			// to handleMessage.
			super.dispatchMessage(msg);
		}

	};
}
