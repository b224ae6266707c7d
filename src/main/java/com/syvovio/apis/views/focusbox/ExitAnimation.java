/*
 * Fades the box out over 200 ms, then hides it and restores full alpha.
 */
package com.syvovio.apis.views.focusbox;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * 焦点框消失动画: the box fades out, then hides.
 */
public class ExitAnimation implements ChBaseFocusBoxView.IExitAnimation {

	@Override
	public void playExit(final ChBaseFocusBoxView box) {
		box.animate().alpha(0f).setDuration(200).setListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// If the box was shown again during the fade, it stays visible.
				if (!box.isFocusWindowShow()) {
					box.setVisibility(View.INVISIBLE);
				}
				// Alpha is restored so the box is opaque the next time it becomes visible.
				box.setAlpha(1f);
			}
		}).start();
	}
}
