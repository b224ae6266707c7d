/*
 * A poster tile with a title strip over an image, sized to the given rectangle and without
 * animation. A request to enter reports completion at once, and the exit and marquee hooks do
 * nothing. init inflates the layout, caches the title and poster views in a holder and sets the
 * size, and every setter then writes straight into those cached views. show toggles both views
 * together whether or not a title was set.
 */
package com.syvovio.apis.views.posterview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvovio.apis.R;
import com.syvovio.apis.utils.ChLogger;
import com.syvovio.apis.views.ChBaseView;

public class ChPosterNoAnimView extends ChBaseView {
	private OnEntryAnimDoneLinstener mOnEntryAnimDoneLinstener;
	private OnEntryAnimStartLinstener mOnEntryAnimStartLinstener;
	private OnExitAnimDoneLinstener mOnExitAnimDoneLinstener;
	private OnExitAnimStartLinstener mOnExitAnimStartLinstener;
	private Context mContext = null;
	private CacheView mCacheView = null;
	private int index = 0;
	private boolean mHasTitle = false;

	/**
	 * init must run after mContext and mViewRect are assigned, since it inflates with the context
	 * and sizes itself from the rectangle.
	 */
	public ChPosterNoAnimView(Context context, ViewRect viewRect) {
		super(context, viewRect);
		mContext = context;
		mViewRect = viewRect;
		init();
	}

	@Override
	public int getFocusViewResId() {
		return R.id.parent_poster_normal_noanim;
	}

	@Override
	public void playEntryAnim() {
		// Entry completes synchronously: the done listener is called inside this method, so
		// setOnEntryAnimDone must have been called first.
		ChLogger.print(false, "playEntryAnim");
		mOnEntryAnimDoneLinstener.onAnimDone();
	}

	@Override
	public void playExitAnim() {

	}

	@Override
	public void playMarqueeAnim(boolean play) {

	}

	@Override
	public void setOnEntryAnimDone(OnEntryAnimDoneLinstener listener) {
		mOnEntryAnimDoneLinstener = listener;
	}

	@Override
	public void setOnExitAnimDone(OnExitAnimDoneLinstener listener) {
		mOnExitAnimDoneLinstener = listener;
	}

	@Override
	public void setOnEntryAnimStart(OnEntryAnimStartLinstener listener) {

	}

	@Override
	public void setOnExitAnimStart(OnExitAnimStartLinstener listener) {

	}

	public void setNormalItemIndex(int index) {
		this.index = index;
	}

	public int getNormalItemIndex() {
		return index;
	}

	public void setTitleBkColor(int bkColor) {
		mCacheView.mTitleView.setBackgroundColor(bkColor);
	}

	public void setTitleColor(int color) {
		mCacheView.mTitleView.setTextColor(color);
	}

	/**
	 * A null title hides the strip, but a non-null title only sets the text and leaves visibility
	 * unchanged, so a hidden strip comes back only through show(true).
	 */
	public void setTitle(String title) {
		if (title == null) {
			mHasTitle = false;
			mCacheView.mTitleView.setVisibility(View.INVISIBLE);
		} else {
			mHasTitle = true;
			mCacheView.mTitleView.setText(title);
		}
	}

	public void setLabel(int labelRid) {
		
	}

	/**
	 * The bitmap is used as a background drawable, so it is stretched to the view's bounds rather
	 * than scaled by the ImageView.
	 */
	public void setPoster(Bitmap poster) {
		mCacheView.mPosterView.setBackground(new BitmapDrawable(mContext.getResources(), poster));
	}

	private View getPosterView() {
		return mCacheView.mPosterView;
	}

	@Override
	public void show(boolean show) {
		if (show) {
			mCacheView.mTitleView.setVisibility(View.VISIBLE);
			mCacheView.mPosterView.setVisibility(View.VISIBLE);
		} else {
			mCacheView.mTitleView.setVisibility(View.INVISIBLE);
			mCacheView.mPosterView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Views are looked up after addView, because findViewById searches only this view's children.
	 */
	private void init() {
		addView(LayoutInflater.from(mContext).inflate(
				R.layout.normal_noanim_recommend_item, null));
		setVisibility(VISIBLE);
		mCacheView = new CacheView();
		mCacheView.mTitleView = (TextView) findViewById(R.id.info_title_normal_noanim);
		mCacheView.mPosterView = (ImageView) findViewById(R.id.image_poster_normal_noanim);
		// A marquee title scrolls only while the text view is selected.
		mCacheView.mTitleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// An alpha of 204 out of 255 gives a black backing about 80% opaque behind the title text.
		mCacheView.mTitleView.setBackgroundColor(Color.argb(204, 0, 0, 0));
		// The tile is exactly w by h pixels of the rectangle, with RelativeLayout parameters.
		setLayoutParams(new RelativeLayout.LayoutParams(mViewRect.w, mViewRect.h));
	}

	/**
	 * Holds the views found once in init so setters need no repeated lookups.
	 */
	private class CacheView {
		public TextView mTitleView;
		public ImageView mPosterView;
	}
}
