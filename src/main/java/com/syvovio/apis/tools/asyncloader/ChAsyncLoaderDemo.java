/*
 * Activity that shows the loader in use: it sets up one rank and two dispatcher threads, then
 * queues one task that sends a random number from 0 to 999999 to the main thread for display.
 */
package com.syvovio.apis.tools.asyncloader;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.syvovio.apis.R;

import java.util.concurrent.ThreadLocalRandom;

public class ChAsyncLoaderDemo extends Activity {
	public ChAsyncLoader mAsyncLoader = null;
	public TextView mTextView = null;
	/**
	 * The handler is created with the activity on the main thread, so handleMessage runs there and
	 * can safely update the view, while the task itself runs on a dispatcher thread.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			mTextView.setText((CharSequence) msg.obj);
		}
	};
	private Runnable mRunnableTask = new Runnable() {
		@Override
		public void run() {
			Message msg = new Message();
			msg.obj = "text=" + ThreadLocalRandom.current().nextInt(0, 1000000);
			mHandler.sendMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chasyncloader_layout);
		mTextView = (TextView) findViewById(R.id.async_textview);
		mAsyncLoader = ChAsyncLoader.getInstance();
		mAsyncLoader.initAsyncLoader(1, 2);

		mAsyncLoader.addTask(mRunnableTask);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
