/*
 * Worker thread that keeps popping Runnables from the shared ChQueue and runs them at background
 * priority until quit is called.
 */
package com.syvovio.apis.tools.asyncloader;

public class ThreadDispatcher extends Thread {

	private ChQueue<Runnable> mCQueue = null;

	private volatile boolean mQuit = false;

	public ThreadDispatcher(ChQueue<Runnable> queue) {
		mCQueue = queue;
	}

	@Override
	public void run() {
		final int THREAD_PRIORITY_BACKGROUND = 10;// 定为10
		android.os.Process.setThreadPriority(THREAD_PRIORITY_BACKGROUND);
		while (null != mCQueue && !mQuit) {
			Runnable mRunnable = mCQueue.pop();
			if (null != mRunnable) {
				mRunnable.run();
			}
		}
	}

	public void quit() {
		mQuit = true;
		// The interrupt ends a wait inside pop, so the loop can check mQuit again.
		interrupt();
	}
}
