/*
 * A LinearLayout into which each picked widget's view is appended with an explicit width and
 * height.
 */
package com.syvovio.apis.functions.widgetpicker;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The screen that holds the picked widgets, side by side.
 */
public class WidgetLayout extends LinearLayout {

	public WidgetLayout(Context context) {
		super(context);
	}

	/** Adds a widget's view at the given size. */
	public void addInScreen(View child, int width, int height) {
		addView(child, new LinearLayout.LayoutParams(width, height));
	}
}
