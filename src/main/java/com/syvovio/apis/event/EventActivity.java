/*
 * A screen with three buttons and two swappable LinearLayouts inside mBg, plus swipe detection
 * done at the activity level. Only chLayout starts attached; releasing button1 attaches chLayout1
 * and, 100 ms later, detaches chLayout and moves focus to button3, while button3 does the reverse,
 * so only one layout stays attached once the delay has passed. button2 opens EventDemoActivity.
 * dispatchTouchEvent sees every touch before any view does and writes the swipe direction into
 * textView2, and the other key and touch overrides log then defer to Activity defaults.
 */
package com.syvovio.apis.event;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvovio.apis.R;
import com.syvovio.apis.utils.ChLogger;
import com.syvovio.apis.views.focusbox.ChBaseFocusBoxView;

public class EventActivity extends Activity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_event);

        mButton1 = (Button) findViewById(R.id.button1);
        mButtonDemo = (Button) findViewById(R.id.button2);
        mButton2 = (Button) findViewById(R.id.button3);
        mTextView = (TextView) findViewById(R.id.textView2);

        mLineraLayout1 = (LinearLayout) findViewById(R.id.chLayout);
        mLinearLayout2 = (LinearLayout) findViewById(R.id.chLayout1);
        mBg = (RelativeLayout) findViewById(R.id.mBg);

        // The layout stays referenced by mLinearLayout2 after removal, so the button listeners can
        // re-add the same instance later.
        mBg.removeView(mLinearLayout2);

        // Returning true consumes the touch, so the button gets no click or pressed state and the
        // swap runs on ACTION_UP even if the finger was lifted off the button; a D-pad center
        // press does not trigger it since no key or click listener is set.
        mButton1.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        ChLogger.print(false, "mButton1--->ACTION_DOWN");
                        break;
                    case MotionEvent.ACTION_UP:
                        ChLogger.print(false, "mButton1--->ACTION_UP");
                        mLinearLayout2.setVisibility(View.VISIBLE);
                        // addView throws if the child already has a parent, so the check keeps a
                        // second tap, before the delayed removal, from failing.
                        if (mLinearLayout2.getParent() == null) {
                            mBg.addView(mLinearLayout2);
                        }
                        // A Handler created on the UI thread posts to its looper, so the Runnable
                        // runs on the UI thread; during the 100 ms both layouts are attached.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                mLineraLayout1.setVisibility(View.INVISIBLE);
                                mBg.removeView(mLineraLayout1);
                                mButton2.requestFocus();
                            }
                        }, 100);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        ChLogger.print(false, "mButton1--->ACTION_MOVE");
                        break;
                }

                return true;
            }
        });

        // Mirror of mButton1: attaches chLayout, then after 100 ms detaches chLayout1 and focuses
        // mButton1.
        mButton2.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        ChLogger.print(false, "mButton2--->ACTION_DOWN");
                        break;
                    case MotionEvent.ACTION_UP:
                        ChLogger.print(false, "mButton2--->ACTION_UP");
                        mLineraLayout1.setVisibility(View.VISIBLE);
                        if (mLineraLayout1.getParent() == null) {
                            mBg.addView(mLineraLayout1);
                        }
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                mLinearLayout2.setVisibility(View.INVISIBLE);
                                mBg.removeView(mLinearLayout2);
                                mButton1.requestFocus();
                            }
                        }, 100);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        ChLogger.print(false, "mButton2--->ACTION_MOVE");
                        break;
                }
                return true;
            }
        });

        // The only button here wired through a click listener, so it also responds to D-pad center
        // and Enter.
        mButtonDemo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(EventActivity.this, EventDemoActivity.class);
                startActivity(intent);
            }
        });
        // default focus
        mButtonDemo.requestFocus();
    }

    private Context mContext;

    public ChBaseFocusBoxView mFocusBoxView;
    public RelativeLayout mBg;

    private Button mButton1;
    private Button mButtonDemo;
    private Button mButton2;

    private TextView mTextView;

    private LinearLayout mLineraLayout1;
    private LinearLayout mLinearLayout2;

    /**
     * Swipe endpoints written by dispatchTouchEvent; mMoveValue is the minimum travel in pixels
     * along the dominant axis for a swipe to count.
     */
    public float mStartX = 0;
    public float mStartY = 0;
    public float mStopX = 0;
    public float mStopY = 0;
    public float mMoveValue = 50;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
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
        // Runs before any view in the window, so the swipe text updates even when a button's touch
        // listener consumes the same gesture.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                ChLogger.print(false, "activity---dispatchTouchEvent---TOUCH_DOWN");
                mStartX = ev.getX();
                mStartY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                ChLogger.print(false, "activity---dispatchTouchEvent---TOUCH_UP");
                mStopX = ev.getX();
                mStopY = ev.getY();

                // The larger absolute delta picks the axis; a tie goes to the vertical branch.
                // Down at (100, 300) and up at (20, 310) gives 80 against 10, horizontal, and 100
                // - 20 = 80 > 50, so the text becomes page left. Down (100, 100) and up (110, 140)
                // gives vertical 40, not over 50, so the text keeps its previous value.
                if (Math.abs(mStopX - mStartX) > Math.abs(mStopY - mStartY)) {
                    if (mStartX - mStopX > mMoveValue) {
                        mTextView.setText("---page left---");
                    } else if (mStopX - mStartX > mMoveValue) {
                        mTextView.setText("---page right---");
                    }
                } else {
                    // Screen y grows downward, so a start below the stop point is an upward swipe.
                    if (mStartY - mStopY > mMoveValue) {
                        mTextView.setText("---page up---");
                    } else if (mStopY - mStartY > mMoveValue) {
                            mTextView.setText("---page down---");
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                ChLogger.print(false, "activity---dispatchTouchEvent---TOUCH_MOVE");
                break;
        }

        // Must still call super or no view in the window would receive the touch.
        return super.dispatchTouchEvent(ev);
    }
}
