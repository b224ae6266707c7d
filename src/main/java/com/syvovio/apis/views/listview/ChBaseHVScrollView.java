/*
 * Scrolls one child in both directions with scrollBy. The child is measured UNSPECIFIED in both
 * directions, so it can be larger than this view. A child that takes focus or asks for a rectangle
 * has that rectangle converted into content coordinates, and delta then computes the scroll for
 * each axis. Each result is kept within the child's extent and never scrolls before 0.
 */
package com.syvovio.apis.views.listview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A view that scrolls its one child in both directions. The child is measured without bounds, and
 * a child that takes focus or asks for a rectangle is scrolled onto the screen at once.
 */
public class ChBaseHVScrollView extends FrameLayout {

	public ChBaseHVScrollView(Context context) {
		super(context);
	}

	public ChBaseHVScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed,
			int parentHeightMeasureSpec, int heightUsed) {
		int unbounded = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		// The parent specs, used space and margins are all ignored, so the child always reports
		// its own natural size.
		child.measure(unbounded, unbounded);
	}

	@Override
	public void requestChildFocus(View child, View focused) {
		super.requestChildFocus(child, focused);
		Rect rect = new Rect();
		focused.getDrawingRect(rect);
		// Converts the focused view's drawing rect from its own coordinates into this view's
		// content coordinates.
		offsetDescendantRectToMyCoords(focused, rect);
		scrollToRect(rect);
	}

	@Override
	public boolean requestChildRectangleOnScreen(View child, Rect rect, boolean immediate) {
		// The rect arrives in the child's coordinates; adding the child's position and subtracting
		// its scroll puts it in this view's content coordinates.
		rect.offset(child.getLeft() - child.getScrollX(), child.getTop() - child.getScrollY());
		return scrollToRect(rect);
	}

	private boolean scrollToRect(Rect rect) {
		int dx = computeScrollDeltaToGetChildRectOnScreenH(rect);
		int dy = computeScrollDeltaToGetChildRectOnScreenV(rect);
		// Returns true only if it actually scrolled.
		if (dx != 0 || dy != 0) {
			scrollBy(dx, dy);
			return true;
		}
		return false;
	}

	/** The horizontal scroll that brings the rect, in this view's content coordinates, on screen. */
	protected int computeScrollDeltaToGetChildRectOnScreenH(Rect rect) {
		return delta(rect.left, rect.right, getScrollX(), getWidth(),
				getChildCount() == 0 ? 0 : getChildAt(0).getRight());
	}

	/** The vertical scroll that brings the rect, in this view's content coordinates, on screen. */
	protected int computeScrollDeltaToGetChildRectOnScreenV(Rect rect) {
		return delta(rect.top, rect.bottom, getScrollY(), getHeight(),
				getChildCount() == 0 ? 0 : getChildAt(0).getBottom());
	}

	/**
	 * Scrolls forward when the rect ends past the screen, back when it starts before it, within
	 * the child's extent.
	 */
	private static int delta(int start, int end, int scroll, int size, int contentEnd) {
		int screenStart = scroll;
		int screenEnd = scroll + size;
		int delta = 0;
		// The rect runs past the far edge and does not start before the near edge.
		if (end > screenEnd && start > screenStart) {
			// With the screen at 0..100: a rect at 50..180 is taller than the space left, so its
			// start goes to the near edge (delta 50). A rect at 50..130 has its end aligned with
			// the far edge (delta 30).
			delta = end - size > start ? start - screenStart : end - screenEnd;
			// The scroll never runs past the child's far edge; contentEnd 120 with screenEnd 100
			// allows at most 20.
			delta = Math.min(delta, Math.max(0, contentEnd - screenEnd));
		} else if (start < screenStart && end < screenEnd) {
			// A rect larger than the screen has its end aligned to the far edge; otherwise its
			// start goes to the near edge.
			delta = end - start > size ? end - screenEnd : start - screenStart;
			// The scroll never goes back past position 0.
			delta = Math.max(delta, -scroll);
		}
		return delta;
	}
}
