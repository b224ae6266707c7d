/*
 * Stand-in for the TV firmware's TVManager (stubs/device): the device supplies the real one. This
 * one hands out managers that do on the host what they can.
 */
package com.syvovio.tvos.common;

import android.content.Context;

import com.syvovio.tvos.common.exception.TVManagerNotInitException;

public class TVManager {
	private static TVManager sInstance;
	private final Context mContext;

	private TVManager(Context context) {
		mContext = context.getApplicationContext();
	}

	public static synchronized TVManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new TVManager(context);
		}
		return sInstance;
	}

	public MiscManager getMiscManager() throws TVManagerNotInitException {
		return new MiscManager();
	}

	public SoundManager getSoundManager() throws TVManagerNotInitException {
		return new SoundManager(mContext);
	}
}
