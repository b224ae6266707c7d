/*
 * Lazily created singleton, reached through getInstance, that holds a screen ratio, zero until
 * set, and the layout parameters for a floating window.
 */
package com.syvovio.app.weather.utils;

import android.view.WindowManager;

public class RatioApplication{
	private static RatioApplication mInstance = null;
	/**
	 * 屏幕分辨率
	 */	
	private float ratio = 0.0f;
	/**
	 * 悬浮窗口信息
	 */
	private WindowManager.LayoutParams wmParam = new WindowManager.LayoutParams();
	
	public static RatioApplication getInstance() {
		if (mInstance == null) {
			mInstance = new RatioApplication();
		}
		return mInstance;
	}

	public float getRatio() {
		return ratio;
	}

	public void setRatio(float ratio) {
		this.ratio = ratio;
	}

	public WindowManager.LayoutParams getWmParam() {
		return wmParam;
	}

	public void setWmParam(WindowManager.LayoutParams wmParam) {
		this.wmParam = wmParam;
	}
		
}
