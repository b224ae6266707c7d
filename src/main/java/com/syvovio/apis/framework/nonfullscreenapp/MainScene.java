/*
 * Service that prepares a full-screen system dialog window for WindowManager. onCreate sets up the
 * view and the layout parameters, and showWindow attaches or detaches that view with those
 * parameters.
 */
package com.syvovio.apis.framework.nonfullscreenapp;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

public class MainScene extends Service
{
	private View mView                              = null;
	private WindowManager mWindowManager            = null;
	private WindowManager.LayoutParams mWndParams   = null;
	                                             
	                                             
	                                             
	                                             
	@Override
	public IBinder onBind(Intent intent)
	{
		// Returning null means clients cannot bind; the service can only be started.
		return null;
	}
	
	@Override
	public void onCreate()
	{
		/**
		 * init all the views
		 */
		initView();
		
		/**
		 * init windows parameters
		 */
		initWindowParam(this);
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public void onDestroy()
	{
		
	}
	
	/**
	 * 显示或隐藏悬浮窗口
	 */
	private void showWindow(boolean bShow)
	{
		try
		{
			if(bShow)
			{
				// addView throws if the view is already attached, and removeView throws if it is
				// not. Such errors are only printed, so a repeated call leaves the window
				// unchanged.
				mWindowManager.addView(mView, mWndParams);
			}
			else
			{
				mWindowManager.removeView(mView);
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	private void initView()
	{
		
	}
	
	
	/**
	 * 
	 * @param context
	 */
	private void initWindowParam(Context context)
	{
		/**
		 * init window manager
		 */
		if(mWindowManager == null)
		{
			mWindowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		}

		/**
		 * init window parameter
		 */
		if(mWndParams == null)
		{
			// Built once per service instance; the null check keeps a later call from discarding
			// existing parameters.
			mWndParams = new WindowManager.LayoutParams();
       	
			DisplayMetrics dm = getResources().getDisplayMetrics();
			// Width and height are the display's pixel size when the parameters are built, so the
			// window covers the whole screen in that orientation.
			mWndParams.width = dm.widthPixels;
			mWndParams.height = dm.heightPixels;
			mWndParams.format = 1;
        	
	       	// enable hardware acceleration for the window
	       	mWndParams.flags |= WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED; 
	       	
	       	// set window display type
	       	mWndParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG; 
		}
	}
}
