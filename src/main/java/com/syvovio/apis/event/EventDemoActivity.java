/*
 * Lays out 30 BootDirectItem tiles in a grid inside mScrollRL and adds a
 * ChFocusBoxTranslateAnimView over mBg. When a tile's inner focus view gains focus, the shared
 * listener passes that view to the focus box's start method, but only if the static mFocusViewShow
 * flag is true. dispatchKeyEvent sets the flag true and dispatchTouchEvent sets it false before
 * each event is dispatched, so the focus box follows focus only while the most recent input was a
 * key.
 */
package com.syvovio.apis.event;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.syvovio.apis.R;
import com.syvovio.apis.utils.ChLogger;
import com.syvovio.apis.views.focusbox.ChBaseFocusBoxView;
import com.syvovio.apis.views.focusbox.ChFocusBoxTranslateAnimView;

import java.util.ArrayList;
import java.util.List;

public class EventDemoActivity extends Activity {

    private Context mContext;
    private RelativeLayout mScrollRL;
    public ChBaseFocusBoxView mFocusBoxView;
    private List<BootDirectItem> mAllAppViews = new ArrayList<BootDirectItem>();
    public RelativeLayout mBg;
    /**
     * Static, so its value is shared by every instance of this activity and outlives each one.
     */
    public static boolean mFocusViewShow = true;

    public float mStartX = 0;
    public float mStartY = 0;
    public float mStopX = 0;
    public float mStopY = 0;
    public float mMoveValue = 50;
    /**
     * Reassigned on each loop pass, so after initAllApp it refers to the last tile created.
     */
    BootDirectItem view = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_demo);
        mContext = this;

        mScrollRL = (RelativeLayout) findViewById(R.id.loc);
        mBg = (RelativeLayout) findViewById(R.id.mBg);

        // Added after setContentView as the last child of mBg, so it is drawn over mBg's earlier
        // children and spans its full size.
        mFocusBoxView = new ChFocusBoxTranslateAnimView(this);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        mBg.addView(mFocusBoxView, lp);

        initAllApp();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initAllApp() {
        int max = 30;
        for (int i = 0; i < max; i++) {
            view = new BootDirectItem(mContext, "item" + i);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Integer arithmetic, evaluated left to right, fills columns of four top to bottom.
            // For i = 5: 5 / 4 = 1, 1 * 415 * 12 / 10 = 498 and 5 % 4 = 1, 1 * 75 * 12 / 10 = 90.
            // Tiles 28 and 29 start an eighth column at left 3486.
            params.leftMargin = i / 4 * 415 * 12 / 10;
            params.topMargin = i % 4 * 75 * 12 / 10;

            mScrollRL.addView(view, params);
            mAllAppViews.add(view);
            // The listener goes on the inner layout, which is the part that takes focus, not on
            // the tile itself.
            view.getFocusView().setOnFocusChangeListener(mFocusListener);
        }
    }



    public View.OnFocusChangeListener mFocusListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {

            // Losing focus does nothing; the box moves only when the next view gains focus.
            if (hasFocus) {
				if (mFocusViewShow)
					mFocusBoxView.start(v);
				return;
            }
        }
    };

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Set before super so focus changes caused by this key, such as a D-pad move, already see
        // true.
        mFocusViewShow = true;
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            ChLogger.print(false, "activity---dispatchKeyEvent---key_down");
        } else if (event.getAction() == KeyEvent.ACTION_UP) {
            ChLogger.print(false, "activity---dispatchKeyEvent---key_up");
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        ChLogger.print(false, "activity---onKeyDown");
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        ChLogger.print(false, "activity---onKeyUp");
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                ChLogger.print(false, "activity---onTouchEvent--->TOUCH_DOWN");
                break;
            case MotionEvent.ACTION_UP:
                ChLogger.print(false, "activity---onTouchEvent--->TOUCH_UP");
                break;
            case MotionEvent.ACTION_MOVE:
                ChLogger.print(false, "activity---onTouchEvent--->TOUCH_MOVE");
                break;
        }

        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Cleared for every touch action before views receive it, so focus gained by touch leaves
        // the focus box where it is.
        mFocusViewShow = false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                ChLogger.print(false, "activity---dispatchTouchEvent---TOUCH_DOWN");
                break;
            case MotionEvent.ACTION_UP:
                ChLogger.print(false, "activity---dispatchTouchEvent---TOUCH_UP");
                break;
            case MotionEvent.ACTION_MOVE:
                ChLogger.print(false, "activity---dispatchTouchEvent---TOUCH_MOVE");
                break;
        }

        return super.dispatchTouchEvent(ev);
    }
}
