/*
 * Shows a drawable in an ImageView placed 100 pixels in from the top and left of the parent
 * layout, and swaps between two ColorFilter tints of it each time the center key is pressed.
 */
package com.syvovio.apis.algorithms.colorfilter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.syvovio.apis.R;

public class ColorFilterDemo extends Activity {
    private Bitmap mBmp;
    private ImageView mView;
    private boolean mOpen = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        this.mView = new ImageView(this);
        // Decoded once and kept, then passed to getBitmapT on every toggle.
        this.mBmp = BitmapFactory.decodeResource(getResources(), R.drawable.tv_family);
        this.mView.setImageBitmap(this.mBmp);
        RelativeLayout parent = (RelativeLayout) findViewById(R.id.parent);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = 100;
        lp.leftMargin = 100;
        parent.addView(this.mView, lp);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A held key repeats the toggle but a key release does not.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                // Because mOpen starts false, the first press applies app_anim_color.
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    // Flips on each down event, so presses alternate between the two color
                    // resources.
                    this.mOpen = !this.mOpen;
                    if (this.mOpen) {
                        // The resource color is read again on each press, and only its RGB bytes
                        // become the tint.
                        this.mView.setImageBitmap(ColorFilter.getInstance().getBitmapT(this.mBmp, getResources().getColor(R.color.app_anim_color)));
                        break;
                    } else {
                        this.mView.setImageBitmap(ColorFilter.getInstance().getBitmapT(this.mBmp, getResources().getColor(R.color.app_text_onfocus_color)));
                        break;
                    }
            }
        }
        // The event always goes on to the Activity's default handling, so the press is not
        // consumed here.
        return super.onKeyDown(keyCode, event);
    }
}
