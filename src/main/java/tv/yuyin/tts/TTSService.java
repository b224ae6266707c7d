/*
 * Bridges the app and an external speech package through intents. The static doSpeak and cancel
 * calls start that package's service with a DOSPEAK or CANCEL request. Replies come back by
 * starting this service with the stop action and an END or CANCEL extra, which onStartCommand
 * forwards to the single static listener. onCreate calls the subclass's onInit, where the listener
 * is registered.
 */
package tv.yuyin.tts;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public abstract class TTSService extends Service {
	public final static String TTSSTOPACTION = "com.iflytek.xiri.tts.STOP";
	
	private static String TAG = TTSService.class.getSimpleName();
	
	/**
	 * Static, so one listener is shared by all instances and replaced by each setSpeakListener
	 * call; callbacks are skipped while it is null.
	 */
	private static ISpeakListener mSpeakListener = null;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		onInit();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// A null intent or another action skips both callbacks; an unknown _action value does
		// nothing too.
		if (intent != null && TTSSTOPACTION.equals(intent.getAction())) {
			Log.d(TAG, "intent:" + intent.toURI());
			String action = intent.getStringExtra("_action");
			if ("END".equals(action)) {
				if(mSpeakListener != null){
					mSpeakListener.onSpeakEnd();
				}
			}

			if ("CANCEL".equals(action)) {
				if(mSpeakListener != null){
					mSpeakListener.onSpeakCancel();
				}
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	protected abstract void onInit();

	public static void cancel(Context context) {
		Log.d(TAG, "TTSService cancel");
		Intent intent = new Intent("com.iflytek.xiri.tts.START");
		intent.putExtra("_action", "CANCEL");
		intent.setPackage("com.iflytek.xiri");
		context.startService(intent);
	}

	public static void doSpeak(Context context, String text, boolean english,
			String pkg) {
		Log.d(TAG, "TTSService doSpeak");
		Intent intent = new Intent("com.iflytek.xiri.tts.START");
		intent.putExtra("_action", "DOSPEAK");
		intent.putExtra("text", text);
		intent.putExtra("english", english);
		intent.putExtra("pkg", pkg);
		intent.setPackage("com.iflytek.xiri");
		context.startService(intent);

	}

	public static void setSpeakListener(ISpeakListener listener){
		Log.d(TAG, "setSpeakListener mSpeakListener");
		mSpeakListener = listener;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
