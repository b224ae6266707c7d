/*
 * A poster tile whose entry and exit are driven by a color animation view laid over it.
 * playEntryAnim and playExitAnim only forward to that view, and its five callbacks, wired in init,
 * hide and show the title and poster and relay start and done events to this tile's listeners.
 * During entry, the content is hidden at the start, shown again at the halfway point, and the
 * entry-done listener runs at the end. During exit, the content is hidden at the start and the
 * exit-done listener runs at the end. The title's marquee runs by selecting the title view.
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
import com.syvovio.apis.animations.coloranim.ColorAnimView;
import com.syvovio.apis.utils.ChLogger;
import com.syvovio.apis.views.ChBaseView;

public final class ChPosterView extends ChBaseView {
	/**
	 * Screen width in pixels assumed by the horizontal on-screen test in hideViewIfOnScreen.
	 */
	private static final int SCREEN_WIDTH = 1920;
	/**
	 * Extra pixels added to the rectangle's height in init: a rectangle 300 high gives a tile 350
	 * high.
	 */
	private static final int COLOR_ANIM_DELTA = 50;
	private Context mContext = null;
	private CacheView mCacheView = null;
	private int index = 0;
	private boolean mHasTitle = false;

	public ChPosterView(Context context, ViewRect viewRect) {
		super(context, viewRect);
		mContext = context;
		mViewRect = viewRect;
		init();
	}

	@Override
	public int getFocusViewResId() {
		return R.id.image_poster_normal;
	}

	@Override
	public void playEntryAnim() {
		ChLogger.print(false, "playEntryAnim");
		playEntryColorAnim();
	}

	@Override
	public void playExitAnim() {
		playExitColorAnim();
	}

	@Override
	public void playMarqueeAnim(boolean play) {

		// The title scrolls only while selected; playHorseLamp sets that selection.
		playHorseLamp(play);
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
		// Forwards the index to the color animation view as well, so both hold the same value.
		mCacheView.mColorAnimView.setColorViewIndex(index);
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
	 * A null title hides the strip and clears mHasTitle, which then stops show(true) from
	 * revealing it. A non-null title sets the text and flag but does not change visibility itself.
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

	public void setPoster(Bitmap poster) {
		mCacheView.mPosterView.setBackground(new BitmapDrawable(mContext.getResources(), poster));
	}

	private View getPosterView() {
		return mCacheView.mPosterView;
	}

	@Override
	public void show(boolean show) {
		if (show) {
			// The title is revealed only when a non-null title was last set, so an untitled tile
			// keeps its strip hidden.
			if (mHasTitle) {
				mCacheView.mTitleView.setVisibility(View.VISIBLE);
			}
			mCacheView.mPosterView.setVisibility(View.VISIBLE);
		} else {
			mCacheView.mTitleView.setVisibility(View.INVISIBLE);
			mCacheView.mPosterView.setVisibility(View.INVISIBLE);
		}
	}

	private void playHorseLamp(boolean isScroll) {
		mCacheView.mTitleView.setSelected(isScroll);
	}

	private void playEntryColorAnim() {
		mCacheView.mColorAnimView.playEntryAnima();
	}

	private void playExitColorAnim() {
		ChLogger.print(false, "playExitColorAnim---1---");
		mCacheView.mColorAnimView.playExitAnim();
	}

	/**
	 * A tile counts as on screen when its left x lies in 0..1920, or when x is negative but the
	 * right edge is past zero. For example, x = -100 and width 300 give a right edge of 200, so
	 * the tile is hidden. x = -400 with the same width leaves it alone, and so does x = 2000.
	 */
	private void hideViewIfOnScreen() {
		boolean onScreen = false;
		int[] location = new int[2];
		getLocationOnScreen(location);
		int x = location[0];
		if (x <= SCREEN_WIDTH && x >= 0) {
			onScreen = true;
		} else if (x < 0) {
			if (x + getWidth() > 0) {
				onScreen = true;
			}
		}
		if (onScreen) {
			show(false);
		}
	}

	private void init() {
		addView(LayoutInflater.from(mContext).inflate(R.layout.normal_recommend_item, null));
		setVisibility(VISIBLE);
		mCacheView = new CacheView();
		mCacheView.mTitleView = (TextView) findViewById(R.id.info_title_normal);
		mCacheView.mPosterView = (ImageView) findViewById(R.id.image_poster_normal);
		mCacheView.mColorAnimView = (ColorAnimView) findViewById(R.id.color_anima_normal);
		// All five color callbacks are registered before any animation can run; they are the only
		// route by which entry and exit events reach this tile's listeners.
		mCacheView.mColorAnimView.setColorEntryAnimStartListener(mOnColorEntryAnimStartListener);
		mCacheView.mColorAnimView
				.setColorEntryAnimDoneHalfListener(mOnColorEntryAnimDoneHalfListener);
		mCacheView.mColorAnimView.setColorEntryAnimDoneListener(mOnColorEntryAnimDoneListener);
		mCacheView.mColorAnimView.setColorExitAnimStartListener(mOnColorExitAnimStartListener);
		mCacheView.mColorAnimView.setColorExitAnimDoneListener(mOnColorExitAnimDoneListener);
		mCacheView.mTitleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		mCacheView.mTitleView.setBackgroundColor(Color.argb(204, 0, 0, 0));
		// Height includes COLOR_ANIM_DELTA, so the tile is taller than the rectangle while its
		// width matches.
		setLayoutParams(new RelativeLayout.LayoutParams(mViewRect.w, mViewRect.h + COLOR_ANIM_DELTA));
	}

	private class CacheView {
		public TextView mTitleView;
		public ImageView mPosterView;
		public ColorAnimView mColorAnimView;
	}

	private OnEntryAnimStartLinstener mOnEntryAnimStartLinstener;
	private OnEntryAnimDoneLinstener mOnEntryAnimDoneLinstener;
	private OnExitAnimDoneLinstener mOnExitAnimDoneLinstener;
	private OnExitAnimStartLinstener mOnExitAnimStartLinstener;

	/**
	 * At entry start the poster and title are hidden; they return in the halfway callback below.
	 */
	private ColorAnimView.OnColorEntryAnimaStartListener mOnColorEntryAnimStartListener = new ColorAnimView.OnColorEntryAnimaStartListener() {

		@Override
		public void OnColorEntryAnimaStart() {
			ChLogger.print(false, "OnColorEntryAnimStartListener-------- OnColorEntryAnimStart");
			show(false);
			if (mOnEntryAnimStartLinstener != null) {
				mOnEntryAnimStartLinstener.onAnimStart();
			}
		}
	};

	/**
	 * Halfway through entry the content is revealed, the title only if one was set.
	 */
	private ColorAnimView.OnColorEntryAnimDoneHalfListener mOnColorEntryAnimDoneHalfListener = new ColorAnimView.OnColorEntryAnimDoneHalfListener() {

		@Override
		public void OnColorEntryAnimDoneHalf() {
			ChLogger.print(false, "OnColorEntryAnimDoneHalfListener-------- OnColorEntryAnimDoneHalf");
			show(true);
		}
	};

	/**
	 * End of the color entry: the index is logged and the entry-done listener is notified if one
	 * is set.
	 */
	private ColorAnimView.OnColorEntryAnimDoneListener mOnColorEntryAnimDoneListener = new ColorAnimView.OnColorEntryAnimDoneListener() {

		@Override
		public void OnColorEntryAnimDone() {
			ChLogger.print(false, "OnColorAnimaDoneListener--------index==" + index);
			if (mOnEntryAnimDoneLinstener != null) {
				mOnEntryAnimDoneLinstener.onAnimDone();
			}
		}
	};

	/**
	 * Exit hides the content as soon as the color exit begins, before any start listener runs.
	 */
	private ColorAnimView.OnColorExitAnimStartListener mOnColorExitAnimStartListener = new ColorAnimView.OnColorExitAnimStartListener() {

		@Override
		public void OnColorExitAnimStart() {
			show(false);
			if (mOnExitAnimStartLinstener != null) {
				mOnExitAnimStartLinstener.onAnimStart();
			}
		}
	};

	/**
	 * The exit-done listener is notified only when the color exit reports completion.
	 */
	private ColorAnimView.OnColorExitAnimDoneListener mOnColorExitAnimDoneListener = new ColorAnimView.OnColorExitAnimDoneListener() {

		@Override
		public void OnColorExitAnimDone() {
			if (mOnExitAnimDoneLinstener != null) {
				mOnExitAnimDoneLinstener.onAnimDone();
			}
		}

	};
}
