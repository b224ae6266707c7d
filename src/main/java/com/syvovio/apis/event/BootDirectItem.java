/*
 * A tile that inflates the boot direct item layout, shows the given app name, and shows a toast
 * when its inner RelativeLayout01 is tapped or gets a D-pad center press. The dispatch, intercept,
 * touch and key overrides only log through ChLogger and then defer to the RelativeLayout defaults,
 * so the log traces the order in which Android routes each event through this item. Every instance
 * shares one static Toast, so a message from any tile replaces the text of the toast already
 * showing rather than queuing another.
 */
package com.syvovio.apis.event;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovio.apis.R;
import com.syvovio.apis.utils.ChLogger;

public class BootDirectItem extends RelativeLayout {

    private RelativeLayout mFocus;
    private Context mContext;

    /**
     * Positions from the touch listener on mFocus, in that view's coordinates; each ACTION_DOWN
     * overwrites the start pair and each ACTION_UP the stop pair.
     */
    public float mStartX = 0;
    public float mStartY = 0;
    public float mStopX = 0;
    public float mStopY = 0;
    public float mMoveValue = 50;


    /**
     * Created with the context of whichever item first calls showToast, then reused by every item
     * in the process.
     */
    private static Toast toast = null;

    public BootDirectItem(Context context, String appName) {
        super(context);
        mContext = context;
        initView(appName);
    }

    public void initView(final String appName) {
        // With attachToRoot true the inflated views become children of this item, so the
        // findViewById calls below search them; a second call to initView would add another copy
        // of the layout.
        LayoutInflater.from(mContext).inflate(R.layout.event_list_boot_direct_item, this, true);
        final TextView textView = (TextView) findViewById(R.id.itemText1);
        textView.setText(appName);

        mFocus = (RelativeLayout) findViewById(R.id.RelativeLayout01);

        // Returning true for every action consumes the whole gesture, which is what makes the
        // later ACTION_UP reach this listener; it also means mFocus's own onTouchEvent never runs,
        // so no click or pressed state comes from touch.
        mFocus.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // getAction() is not masked, so multi-touch pointer-down and pointer-up events
                // match no case and are ignored.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mStartX = event.getX();
                        mStartY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        mStopX = event.getX();
                        mStopY = event.getY();

                        // Counts as a tap when both axes moved less than 50 pixels. A drag of
                        // (200, 20) shows no toast. The literal is used here, so changing
                        // mMoveValue has no effect on this check.
                        if (Math.abs(mStopX - mStartX) < 50 && Math.abs(mStopY - mStartY) < 50) {
                            showToast(appName + "-------Touch-----");
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;

                }
                return true;
            }
        });

        // Returning false lets the key continue to mFocus's default handling, so the center press
        // is not swallowed here.
        mFocus.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // A held key sends repeated ACTION_DOWN events, each of which resets the toast
                // text and shows it again.
                if(keyCode == KeyEvent.KEYCODE_DPAD_CENTER&&event.getAction()==KeyEvent.ACTION_DOWN){
                    showToast(appName + "-------onKey-----");
                }
                return false;
            }
        });
    }

    /**
     * Exposed so the owner can attach listeners to the focusable inner layout rather than to this
     * wrapper.
     */
    public RelativeLayout getFocusView() {
        return mFocus;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                ChLogger.print(false, "BootDirectItem---dispatchTouchEvent---DOWN");
                break;
            case MotionEvent.ACTION_UP:
                ChLogger.print(false, "BootDirectItem---dispatchTouchEvent---UP");
                break;
            case MotionEvent.ACTION_MOVE:
                ChLogger.print(false, "BootDirectItem---dispatchTouchEvent---MOVE");
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                ChLogger.print(false, "BootDirectItem---onTouchEvent---DOWN");
                break;
            case MotionEvent.ACTION_UP:
                ChLogger.print(false, "BootDirectItem---onTouchEvent---UP");
                break;
            case MotionEvent.ACTION_MOVE:
                ChLogger.print(false, "BootDirectItem---onTouchEvent---MOVE");
                break;
        }

        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            ChLogger.print(false, "BootDirectItem---dispatchKeyEvent---key_down");
        } else if (event.getAction() == KeyEvent.ACTION_UP) {
            ChLogger.print(false, "BootDirectItem---dispatchKeyEvent---key_up");
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        ChLogger.print(false, "BootDirectItem---onKeyDown");
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        ChLogger.print(false, "BootDirectItem---onKeyUp");
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                ChLogger.print(false, "BootDirectItem---onInterceptTouchEvent---DOWN");
                break;
            case MotionEvent.ACTION_UP:
                ChLogger.print(false, "BootDirectItem---onInterceptTouchEvent---UP");
                break;
            case MotionEvent.ACTION_MOVE:
                ChLogger.print(false, "BootDirectItem---onInterceptTouchEvent---MOVE");
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }





    /**
     * Setting new text on the existing toast and calling show again keeps one toast on screen, so
     * fast taps on several items show only the newest name.
     */
    public void showToast(String str) {
        if (toast == null) {
            toast = Toast.makeText(mContext, str, Toast.LENGTH_SHORT);
        }else {
            toast.setText(str);
        }
            toast.show();
    }

}
