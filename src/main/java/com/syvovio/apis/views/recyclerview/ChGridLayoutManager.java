/*
 * Remembers the adapter position of the focused child and, unless turned off, moves the focus box
 * onto each child that takes focus. setFocusBoxCanShow(false) hides the box and stops it following
 * focus. showFocusWindow turns it back on at the remembered position, and reSetFocusView gives
 * focus back to that position. A focus search the base class cannot satisfy is reported to the
 * listener with its direction.
 */
package com.syvovio.apis.views.recyclerview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.syvovio.apis.views.focusbox.ChBaseFocusBoxView;

/**
 * Grid layout that moves a focus box onto each focused item, and reports a focus search that
 * leaves the grid, with the View.FOCUS_ direction it took.
 */
public class ChGridLayoutManager extends GridLayoutManager {

	public interface OnFocusBoundaryListener {
		void OnFocusBoundary(int direction);
	}

	private ChBaseFocusBoxView mFocusBoxView;
	private OnFocusBoundaryListener mOnFocusBoundaryListener;
	private boolean mFocusBoxCanShow = true;
	/**
	 * Stays NO_POSITION until the first child takes focus.
	 */
	private int mFocusedPosition = RecyclerView.NO_POSITION;

	public ChGridLayoutManager(Context context, int spanCount, int orientation) {
		super(context, spanCount, orientation, false);
	}

	public void setFocusBoxView(ChBaseFocusBoxView focusBoxView) {
		mFocusBoxView = focusBoxView;
	}

	public void setOnFocusBoundaryListener(OnFocusBoundaryListener listener) {
		mOnFocusBoundaryListener = listener;
	}

	/** false hides the box and keeps it hidden when focus moves. */
	public void setFocusBoxCanShow(boolean canShow) {
		mFocusBoxCanShow = canShow;
		if (!canShow && mFocusBoxView != null) {
			mFocusBoxView.show(false);
		}
	}

	/** Lets the box show again, on the focused item. */
	public void showFocusWindow() {
		mFocusBoxCanShow = true;
		// findViewByPosition returns null when that item has no laid-out view, and then the box is
		// not moved.
		View focused = findViewByPosition(mFocusedPosition);
		if (focused != null && mFocusBoxView != null) {
			mFocusBoxView.start(focused);
		}
	}

	/** Gives focus back to the item that had it last. */
	public void reSetFocusView() {
		View focused = findViewByPosition(mFocusedPosition);
		if (focused != null) {
			focused.requestFocus();
		}
	}

	@Override
	public boolean onRequestChildFocus(RecyclerView parent, RecyclerView.State state, View child,
			View focused) {
		// The position is recorded even while the box is hidden, so showFocusWindow and
		// reSetFocusView can use it later.
		mFocusedPosition = getPosition(child);
		if (mFocusBoxCanShow && mFocusBoxView != null) {
			mFocusBoxView.start(child);
		}
		// The base class still does the focus scroll and supplies the return value.
		return super.onRequestChildFocus(parent, state, child, focused);
	}

	@Override
	public View onFocusSearchFailed(View focused, int focusDirection, RecyclerView.Recycler recycler,
			RecyclerView.State state) {
		View next = super.onFocusSearchFailed(focused, focusDirection, recycler, state);
		// A null result means no view in the grid takes focus in that direction.
		if (next == null && mOnFocusBoundaryListener != null) {
			mOnFocusBoundaryListener.OnFocusBoundary(focusDirection);
		}
		return next;
	}
}
