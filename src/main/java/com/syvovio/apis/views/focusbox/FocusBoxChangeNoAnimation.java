/*
 * Ends the move at once; onFocusChangeDone snaps the frame to the target, and `from` is not used.
 */
package com.syvovio.apis.views.focusbox;

import android.graphics.Rect;

/**
 * 无动画焦点框切换: the box jumps to its new place.
 */
public class FocusBoxChangeNoAnimation implements ChBaseFocusBoxView.IFocusChangeAnimation {

	@Override
	public void playChange(ChBaseFocusBoxView box, Rect from) {
		box.onFocusChangeDone();
	}
}
