/*
 * Moves the frame over 200 ms by interpolating each edge linearly from `from` to the target's
 * rect, which is read again on every frame so a target that moves is still reached. At the end it
 * calls onFocusChangeDone.
 */
package com.syvovio.apis.views.focusbox;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Rect;

/**
 * 移动模式焦点框切换: the box slides and resizes from its old frame to the target's.
 */
public class FocusBoxChangeAnimationT implements ChBaseFocusBoxView.IFocusChangeAnimation {
	private static final long DURATION = 200;
	private ValueAnimator mAnimator;

	@Override
	public void playChange(final ChBaseFocusBoxView box, final Rect from) {
		// The previous move is cancelled with its listeners removed, so only the new move calls
		// onFocusChangeDone.
		if (mAnimator != null) {
			mAnimator.removeAllListeners();
			mAnimator.cancel();
		}
		mAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(DURATION);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float f = animation.getAnimatedFraction();
				Rect to = box.targetRect();
				// Each edge is start plus the fraction of the distance, truncated; from.left 0 to
				// left 100 at fraction 0.25 gives 25.
				box.setFrame(new Rect(from.left + (int) ((to.left - from.left) * f),
						from.top + (int) ((to.top - from.top) * f),
						from.right + (int) ((to.right - from.right) * f),
						from.bottom + (int) ((to.bottom - from.bottom) * f)));
			}
		});
		mAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				box.onFocusChangeDone();
			}
		});
		mAnimator.start();
	}
}
