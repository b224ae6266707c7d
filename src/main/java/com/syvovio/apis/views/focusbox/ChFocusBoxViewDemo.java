/*
 * Activity that puts a tip text, a full-screen focus box and two identical sample images in one
 * RelativeLayout, then drives the box with remote keys. The box is started on the first image
 * shortly after resume. The center key swaps between the non-animated and the translate-animated
 * box classes, and the left and right keys move the box between the two images. mFocusBoxView is
 * replaced on each swap, so every later start call goes to whichever box is attached at that
 * moment.
 */
package com.syvovio.apis.views.focusbox;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvovio.apis.R;

/**
 * ChFocusBox使用Demo
 */
public class ChFocusBoxViewDemo extends Activity {

    private ChBaseFocusBoxView mFocusBoxView;

    /**
     * Both images use the same drawable and top margin 100 and differ only in left margin (100
     * versus 500), so a move between them is a purely horizontal jump.
     */
    private ImageView mSampleView1, mSampleView2;

    /**
     * Each flag flips on every press of its own key, and the three flags are independent of each
     * other.
     */
    private boolean mPlay = false;
    private boolean mRightKey = false;
    private boolean mLeftKey = false;

    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main);

        TextView textView = (TextView) findViewById(R.id.tip);
        textView.setText(R.string.Activity_focus_demo_tips);

        RelativeLayout parent = (RelativeLayout) findViewById(R.id.parent);
        // The first box is added before the two images, whereas the replacement boxes in onKeyDown
        // are added after them.
        mFocusBoxView = new ChFocusBoxNoAnimView(this);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        parent.addView(mFocusBoxView, lp);
        mFocusBoxView.setFront(false);

        mSampleView1 = new ImageView(this);
        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp1.topMargin = 100;
        lp1.leftMargin = 100;
        mSampleView1.setImageResource(R.drawable.mediavideo);
        parent.addView(mSampleView1, lp1);

        mSampleView2 = new ImageView(this);
        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp2.topMargin = 100;
        lp2.leftMargin = 500;
        mSampleView2.setImageResource(R.drawable.mediavideo);
        parent.addView(mSampleView2, lp2);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first start call runs 100 ms after resume rather than inside it.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mFocusBoxView.start(mSampleView1);
            }
        }, 100);
    }

    /*
     * 按下操作
     * 确定键:为展示不同的焦点框形式
     * 向左向右键：为展示不同的类型切换
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (KeyEvent.KEYCODE_DPAD_CENTER == keyCode) {
                mPlay = !mPlay;
                RelativeLayout parent = (RelativeLayout) findViewById(R.id.parent);
                if (mPlay) {
                    parent.removeView(mFocusBoxView);
                    mFocusBoxView = new ChFocusBoxTranslateAnimView(this);
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    parent.addView(mFocusBoxView, lp);
                } else {
                    parent.removeView(mFocusBoxView);
                    mFocusBoxView = new ChFocusBoxNoAnimView(this);
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    parent.addView(mFocusBoxView, lp);
                }
                // Only the center key reports the event as consumed; arrow-key presses also reach
                // the superclass handler.
                return true;
            } else if (KeyEvent.KEYCODE_DPAD_RIGHT == keyCode) {
                // The target alternates: the first right press goes to the second image and the
                // next one goes back to the first. The left key keeps its own flag, so a left
                // press after a single right press still selects the first image.
                mRightKey = !mRightKey;
                if (mRightKey) {
                    mFocusBoxView.start(mSampleView2);
                } else {
                    mFocusBoxView.start(mSampleView1);
                }
            } else if (KeyEvent.KEYCODE_DPAD_LEFT == keyCode) {
                mLeftKey = !mLeftKey;
                if (mLeftKey) {
                    mFocusBoxView.start(mSampleView1);
                } else {
                    mFocusBoxView.start(mSampleView2);
                }
            }
        }

        return super.onKeyDown(keyCode, event);
    }
}
