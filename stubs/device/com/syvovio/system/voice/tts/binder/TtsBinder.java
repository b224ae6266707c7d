/*
 * Stand-in for the system voice service's binder (stubs/device): it binds at once, logs what it
 * is asked to speak, and reports speakBegin at the start and speakEnd when the speech is over
 * (a tenth of a second a character) or stopped.
 */
package com.syvovio.system.voice.tts.binder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.syvovio.system.voice.tts.callback.aidl.ITtsListener;

public class TtsBinder {
	private static final String TAG = "TtsBinder";
	private static final long MILLIS_PER_CHAR = 100;
	private static TtsBinder sInstance;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private ITtsListener mListener;
	private String mContent = "";
	private boolean mSpeaking;

	private final Runnable mEnd = new Runnable() {
		@Override
		public void run() {
			finish();
		}
	};

	public static synchronized TtsBinder getInstance(final Context context,
			final ITtsBinderListener listener) {
		if (sInstance == null) {
			sInstance = new TtsBinder();
			sInstance.mHandler.post(new Runnable() {
				@Override
				public void run() {
					listener.onBinded(context, true);
				}
			});
		}
		return sInstance;
	}

	public void setSpeakContent(String text) throws RemoteException {
		mContent = text == null ? "" : text;
	}

	public synchronized void startPlay() throws RemoteException {
		Log.i(TAG, "speak: " + mContent);
		mSpeaking = true;
		if (mListener != null) {
			mListener.speakBegin();
		}
		mHandler.postDelayed(mEnd, MILLIS_PER_CHAR * mContent.length());
	}

	public void stopPlay() throws RemoteException {
		mHandler.removeCallbacks(mEnd);
		finish();
	}

	public void setListener(ITtsListener listener) throws RemoteException {
		mListener = listener;
	}

	public void release() {
		synchronized (this) {
			mHandler.removeCallbacks(mEnd);
			mSpeaking = false;
			mListener = null;
		}
		synchronized (TtsBinder.class) {
			sInstance = null;
		}
	}

	private synchronized void finish() {
		if (mSpeaking) {
			mSpeaking = false;
			Log.i(TAG, "speech ended");
			try {
				if (mListener != null) {
					mListener.speakEnd();
				}
			} catch (RemoteException e) {
				Log.e(TAG, "speakEnd", e);
			}
		}
	}
}
