/*
 * Fades the box in from transparent to opaque over 200 ms.
 */
package com.syvovio.apis.views.focusbox;

/**
 * 焦点框出现动画: the box fades in.
 */
public class EntryAnimation implements ChBaseFocusBoxView.IEntryAnimation {

	@Override
	public void playEntry(ChBaseFocusBoxView box) {
		box.setAlpha(0f);
		// Clearing the listener keeps a listener left on the view's animator by an earlier exit
		// from running when this fade ends.
		box.animate().alpha(1f).setDuration(200).setListener(null).start();
	}
}
