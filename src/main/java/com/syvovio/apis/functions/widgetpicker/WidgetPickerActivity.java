/*
 * Hosts app widgets in a custom layout and adds new ones through the system widget picker.
 * Pressing the D-pad center key allocates a widget id and opens the picker. onActivityResult then
 * releases the id, opens the widget's configuration activity, or goes straight to
 * completeAddAppWidget, which creates the host view and places it at the widget's minimum size.
 * The AppWidgetHost starts listening in onCreate and stops in onDestroy, so hosted views get
 * updates only while the activity exists.
 */
package com.syvovio.apis.functions.widgetpicker;

import android.app.Activity;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import java.util.List;

public class WidgetPickerActivity extends Activity {
	private static final String TAG = "Widget2HomeActivity";
	private Context context;

	private AppWidgetHost mAppWidgetHost;
	private AppWidgetManager mAppWidgetManager;

	private WidgetLayout mWidgetLayout;

	private static final int REQUEST_PICK_APPWIDGET = 0;
	private static final int REQUEST_CREATE_APPWIDGET = 1;
	private static final int APPWIDGET_HOST_ID = 256;
	private static final String EXTRA_CUSTOM_WIDGET = "custom_widget";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		/* test */
		AppWidgetManager mAppWidgetManagerT=AppWidgetManager.getInstance(this);
		List<AppWidgetProviderInfo> providers = mAppWidgetManagerT.getInstalledProviders();
		int providerCount=providers.size();
		
		for(int i=0;i<providerCount;i++){
			ComponentName provider=providers.get(i).provider;
			Log.i("xxx",">>>>> package name :  "+provider.getPackageName()+">>>>>> class name : " + provider.getClassName());

			int[]ids=mAppWidgetManagerT.getAppWidgetIds(providers.get(i).provider);
			Log.i("xxx","---------------ids = "+ids.length);
		}
		/* test */

		context = getApplicationContext();
		mAppWidgetManager = AppWidgetManager.getInstance(context);
		// The widget ids allocated and deleted below belong to this host id.
		mAppWidgetHost = new AppWidgetHost(context, APPWIDGET_HOST_ID);
		mAppWidgetHost.startListening();
		

		mWidgetLayout = new WidgetLayout(this);
		setContentView(mWidgetLayout);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_PICK_APPWIDGET:
				Log.i("xxx","---------------onActivityResult 1");
				addAppWidget(data);
				break;
			case REQUEST_CREATE_APPWIDGET:
				Log.i("xxx","---------------onActivityResult 2");
				completeAddAppWidget(data);
				break;
			}
		} else if ((requestCode == REQUEST_PICK_APPWIDGET || requestCode == REQUEST_CREATE_APPWIDGET)
				&& resultCode == RESULT_CANCELED && data != null) {
			Log.i("xxx","---------------onActivityResult 3");
			// If the picker or configuration step is cancelled, the id allocated in onLongClickT
			// is released, so it is not left without a widget.
			int appWidgetId = data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
			if (appWidgetId != -1) {
				mAppWidgetHost.deleteAppWidgetId(appWidgetId);
			}
		}
	}

	/* 添加 */
	private void addAppWidget(Intent data) {
		int appWidgetId = data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);

		String customWidget = data.getStringExtra(EXTRA_CUSTOM_WIDGET);
		// A picker result marked with this custom extra gets no widget view; its id is only
		// released.
		if ("search_widget".equals(customWidget)) {
			Log.i("xxx","---------------addAppWidget 1");
			mAppWidgetHost.deleteAppWidgetId(appWidgetId);
		} else {
			Log.i("xxx","---------------addAppWidget 2");
			AppWidgetProviderInfo appWidget = mAppWidgetManager.getAppWidgetInfo(appWidgetId);
			Log.d("addAppWidget", "configure:" + appWidget.configure);
			// Widgets with a configuration activity are finished in onActivityResult when that
			// activity returns. Others re-enter onActivityResult directly with
			// REQUEST_CREATE_APPWIDGET, reusing the picker's intent, which carries the same id.
			if (appWidget.configure != null) {// if need config
				Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
				intent.setComponent(appWidget.configure);
				intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
				startActivityForResult(intent, REQUEST_CREATE_APPWIDGET);
			} else
				onActivityResult(REQUEST_CREATE_APPWIDGET, RESULT_OK, data);
		}
	}

	/* 成功后回调 */
	private void completeAddAppWidget(Intent data) {
		Log.i("xxx","---------------completeAddAppWidget 1");
		Bundle extras = data.getExtras();
		// The id comes in the extras of either the configuration result or the picker result
		// forwarded from addAppWidget.
		int appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
		AppWidgetProviderInfo appWidget = mAppWidgetManager.getAppWidgetInfo(appWidgetId);
		View hostView = mAppWidgetHost.createView(this, appWidgetId, appWidget);
		mWidgetLayout.addInScreen(hostView, appWidget.minWidth, appWidget.minHeight);
	}

	@Override
	protected void onDestroy() {

		try {
			mAppWidgetHost.stopListening();
		} catch (NullPointerException ex) {
			Log.i(TAG, "problem while stopping AppWidgetHost during Launcher destruction", ex);
		}
		super.onDestroy();
	}

	public boolean onLongClickT() {
		Log.i("xxx","---------------onLongClickT 1");
		Intent pickIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_PICK);
		// A fresh id is allocated before the picker opens. The picker binds the chosen provider to
		// it and returns it in EXTRA_APPWIDGET_ID.
		int appWidgetId = mAppWidgetHost.allocateAppWidgetId();
		pickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		startActivityForResult(pickIntent, REQUEST_PICK_APPWIDGET);
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// The D-pad center key is consumed here to open the picker; every other key goes to the
		// default handling.
		if (KeyEvent.KEYCODE_DPAD_CENTER == keyCode) {
			Log.d("", "-------------------onKeyDown widget");
			onLongClickT();

			ret = true;
		
		}else{
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

}
