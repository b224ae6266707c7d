/*
 * Hosts a ColorMaskAnimView masked by a triangle and alternates its focus and unfocus color passes
 * on each D-pad center press. The view gets wrap-content params with a 200 pixel top margin and a
 * drawable background, and is attached to the main layout's parent.
 */
package com.syvovio.apis.animations.coloranim;

import android.app.Activity;
import android.graphics.Path;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.syvovio.apis.R;

public class ColorMaskAnimViewDemo extends Activity {
		private boolean mOpen = false;
	private ColorMaskAnimView mColorMaskView = null;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mColorMaskView = new ColorMaskAnimView(this,getSampleMaskPath());
		
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		
		params1.topMargin = 200;
		mColorMaskView.setLayoutParams(params1);
		// playColorAnim reads this background as a bitmap, so it has to be set before any key
		// press.
		mColorMaskView.setBackgroundResource(R.drawable.trangle);
		setContentView(R.layout.main);

		RelativeLayout parent = (RelativeLayout) findViewById(R.id.parent);
		// Without a parent in the layout, the view is never attached and never drawn.
		if (parent != null) {
			parent.addView(mColorMaskView);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(event.getAction() == KeyEvent.ACTION_DOWN) {
			if(KeyEvent.KEYCODE_DPAD_CENTER == keyCode) {
				// Odd presses grow the color and even presses shrink it.
				mOpen = !mOpen;
				if(mOpen)
					mColorMaskView.playColorAnim(true);
				else 
					mColorMaskView.playColorAnim(false);				
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Builds a closed triangle with its apex at (150, 0) and base corners at height 205, all
	 * multiplied by scaledDensity; at a density of 2 the corners are (300, 0), (600, 410) and (0,
	 * 410).
	 */
	private Path getSampleMaskPath() {
		Path path = new Path();
		final float scaleDensity = getResources().getDisplayMetrics().scaledDensity;
		path.moveTo(150* scaleDensity, 0);
		path.lineTo(300* scaleDensity, 205* scaleDensity);
		path.lineTo(0, 205* scaleDensity);
		path.close();
		
		return path;
	}
}
