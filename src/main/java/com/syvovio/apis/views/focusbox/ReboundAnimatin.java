/*
 * Once the box arrives, its frame swells outward and then settles back.
 */
package com.syvovio.apis.views.focusbox;

import android.animation.ValueAnimator;

/**
 * 焦点框回弹动画: once arrived, the frame swells a little and settles back.
 */
public class ReboundAnimatin implements ChBaseFocusBoxView.IReboundAnimation {

	@Override
	public void playRebound(final ChBaseFocusBoxView box) {
		// Swell goes 0 to 8 to 0 px over 150 ms, so the frame ends at its normal offset.
		ValueAnimator swell = ValueAnimator.ofInt(0, 8, 0).setDuration(150);
		swell.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// ofInt produces Integer values, so the cast matches.
				box.setSwell((Integer) animation.getAnimatedValue());
			}
		});
		swell.start();
	}
}
