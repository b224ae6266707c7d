/*
 * Demo activity that advances a progress bar by one step every 100 ms after a one-second delay.
 * Each time the bar reaches its maximum, it shows a short toast and resets to zero, so the cycle
 * repeats. A background timer drives the steps, and the bar's listener handles the wrap.
 */
package com.syvovio.apis.views.numberprogressbar;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.syvovio.apis.R;

import java.util.Timer;
import java.util.TimerTask;

public class NumberProgressBarDemo extends Activity {
    private NumberProgressBar mNumberProgressBar;
    private Timer mTimer;
    /**
     * Runs after each progress change; resetting to zero when current equals max makes the bar
     * loop instead of stopping full.
     */
    private NumberProgressBar.OnProgressBarListener mOnProgressBarListener = new NumberProgressBar.OnProgressBarListener() {
        @Override
        public void onProgressChange(int current, int max) {
            if (current == max) {
                Toast.makeText(getApplicationContext(), "finish",
                        Toast.LENGTH_SHORT).show();
                mNumberProgressBar.setProgress(0);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.numberprogressbar_main);

        mNumberProgressBar = (NumberProgressBar) findViewById(R.id.numberbar2);
        mNumberProgressBar.setOnProgressBarListener(mOnProgressBarListener);

        mTimer = new Timer();
        // Timer.schedule with a delay and period uses fixed-delay timing: the first run comes
        // after 1000 ms, then one run every 100 ms after each previous run.
        mTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                // TimerTask runs on the timer's own thread and views may only be changed on the UI
                // thread, so the increment is posted there.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        mNumberProgressBar.incrementProgressBy(1);
                    }
                });
            }
        }, 1000, 100);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops the repeating task so no more increments are posted once the activity
        // is destroyed.
        mTimer.cancel();
    }
}
