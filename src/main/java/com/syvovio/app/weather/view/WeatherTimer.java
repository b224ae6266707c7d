/*
 * Wraps java.util.Timer to run onTask once after a delay, or repeatedly at a period, depending on
 * which constructor was used. Subclasses override onTask, which runs on the timer's background
 * thread. start and restart cancel any current timer and build a new Timer and task, since a
 * cancelled Timer cannot be scheduled again. setDelay and setPeriod take effect only at the next
 * start or restart.
 */
package com.syvovio.app.weather.view;

import java.util.Timer;
import java.util.TimerTask;

public class WeatherTimer {
    private long mDelay;
    private long mPeriod;
    private boolean havePeriod = false;
    private Timer mTimer;
    private TimerTask mTask;
    private boolean mIsStarted = false;

    public WeatherTimer(long delay) {
        this.mDelay = delay;
        havePeriod = false;
        mIsStarted = false;
    }

    public WeatherTimer(long delay, long period) {
        this.mDelay = delay;
        this.mPeriod = period;
        havePeriod = true;
        mIsStarted = false;

    }

    public void start() {
        // Before the first start mTimer is null; pause catches the resulting NullPointerException.
        pause();
        this.schedule();
        mIsStarted = true;
    }

    public void restart(long delay) {
        this.mDelay = delay;
        try {
            mTimer.cancel();
        } catch (Exception e) {

        }
        this.schedule();
        mIsStarted = true;
    }

    public void setPeriod(long period) {
        this.mPeriod = period;
    }

    public void setDelay(long delay) {
        this.mDelay = delay;
    }

    public void pause() {
        try {
            mTimer.cancel();
            // mIsStarted is cleared only when there was a timer to cancel.
            mIsStarted = false;
        } catch (Exception e) {

        }
    }

    protected void onTask() {

    }

    private void schedule() {
        mTimer = new Timer();
        mTask = new TimerTask() {
            @Override
            public void run() {
                onTask();
            }
        };

        // Scheduling exceptions, such as for a negative delay, are swallowed.
        try {
            if (havePeriod)
                mTimer.schedule(mTask, mDelay, mPeriod);
            else
                mTimer.schedule(mTask, mDelay);
        } catch (Exception e) {
        }
    }

    public boolean isStarted() {
        return mIsStarted;
    }

}
