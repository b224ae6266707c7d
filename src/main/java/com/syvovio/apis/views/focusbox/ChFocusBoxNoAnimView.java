/*
 * Provides a focus box that moves focus without animation by installing a
 * FocusBoxChangeNoAnimation strategy on its base view.
 */
package com.syvovio.apis.views.focusbox;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 这个FocusBox是没有动画的。
 */
public class ChFocusBoxNoAnimView extends ChBaseFocusBoxView {

	public ChFocusBoxNoAnimView(Context context) {
		super(context);
		init();
	}

	public ChFocusBoxNoAnimView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Both constructors call this after super, so the strategy is set however the view is created.
	 */
	private void init() {
		setIFocusChangeAnimtion(new FocusBoxChangeNoAnimation());
	}
}
