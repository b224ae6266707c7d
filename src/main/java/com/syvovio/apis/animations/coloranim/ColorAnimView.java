/*
 * Draws a band in app_anim_color whose height follows mCover, which rises from 0 to 1 over the
 * first half of a 400 ms run and falls back to 0 over the second half. Entry and exit share play()
 * and look the same; they differ only in which listeners fire. Both fire their start listener
 * before play. Entry fires its half listener on the first frame at or past the midpoint. Each
 * fires its done listener when the animator ends. mColorViewIndex is stored but is not read by the
 * drawing or animation code.
 */
package com.syvovio.apis.animations.coloranim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.syvovio.apis.R;

/**
 * Colour animation of a poster: a band of colour rises from the bottom until it covers the view,
 * then falls away. Entry reports its start, its half (the view is covered) and its end; exit
 * reports its start and its end. Each play reports each of its steps once.
 */
public class ColorAnimView extends View {
	/**
	 * Length in milliseconds of the whole rise and fall.
	 */
	private static final long DURATION = 400;

	public interface OnColorEntryAnimaStartListener {
		void OnColorEntryAnimaStart();
	}

	public interface OnColorEntryAnimDoneHalfListener {
		void OnColorEntryAnimDoneHalf();
	}

	public interface OnColorEntryAnimDoneListener {
		void OnColorEntryAnimDone();
	}

	public interface OnColorExitAnimStartListener {
		void OnColorExitAnimStart();
	}

	public interface OnColorExitAnimDoneListener {
		void OnColorExitAnimDone();
	}

	private final Paint mPaint = new Paint();
	private ValueAnimator mAnimator;
	/**
	 * Fraction of the view height the band covers, from 0 to 1; onDraw draws nothing at 0.
	 */
	private float mCover = 0f;
	private int mColorViewIndex = 0;
	private OnColorEntryAnimaStartListener mEntryStartListener;
	private OnColorEntryAnimDoneHalfListener mEntryHalfListener;
	private OnColorEntryAnimDoneListener mEntryDoneListener;
	private OnColorExitAnimStartListener mExitStartListener;
	private OnColorExitAnimDoneListener mExitDoneListener;

	public ColorAnimView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(getResources().getColor(R.color.app_anim_color));
	}

	/** The index of the poster that owns this view. */
	public void setColorViewIndex(int index) {
		mColorViewIndex = index;
	}

	public void setColorEntryAnimStartListener(OnColorEntryAnimaStartListener listener) {
		mEntryStartListener = listener;
	}

	public void setColorEntryAnimDoneHalfListener(OnColorEntryAnimDoneHalfListener listener) {
		mEntryHalfListener = listener;
	}

	public void setColorEntryAnimDoneListener(OnColorEntryAnimDoneListener listener) {
		mEntryDoneListener = listener;
	}

	public void setColorExitAnimStartListener(OnColorExitAnimStartListener listener) {
		mExitStartListener = listener;
	}

	public void setColorExitAnimDoneListener(OnColorExitAnimDoneListener listener) {
		mExitDoneListener = listener;
	}

	public void playEntryAnima() {
		if (mEntryStartListener != null) {
			mEntryStartListener.OnColorEntryAnimaStart();
		}
		play(true);
	}

	public void playExitAnim() {
		if (mExitStartListener != null) {
			mExitStartListener.OnColorExitAnimStart();
		}
		play(false);
	}

	private void play(final boolean entry) {
		// The old animator's listeners are removed before cancel, because cancel ends the
		// animator. Otherwise its onAnimationEnd would report a done step for a play that was
		// replaced, and reset mCover under the new play.
		if (mAnimator != null) {
			mAnimator.removeAllListeners();
			mAnimator.removeAllUpdateListeners();
			mAnimator.cancel();
		}
		mAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(DURATION);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			// Each play gets a new listener object, so this flag starts false every time and the
			// half listener fires only once, even though several frames have a fraction of 0.5 or
			// more.
			private boolean mHalf = false;

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float f = animation.getAnimatedFraction();
				// Triangle wave over the fraction: 0.25 gives 0.5, 0.5 gives 1 (fully covered),
				// and 0.75 gives 0.5.
				mCover = f < 0.5f ? f * 2 : (1 - f) * 2;
				if (entry && !mHalf && f >= 0.5f) {
					mHalf = true;
					if (mEntryHalfListener != null) {
						mEntryHalfListener.OnColorEntryAnimDoneHalf();
					}
				}
				invalidate();
			}
		});
		mAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// The band is cleared before the done listeners run, so they see the view
				// uncovered.
				mCover = 0f;
				invalidate();
				if (entry && mEntryDoneListener != null) {
					mEntryDoneListener.OnColorEntryAnimDone();
				} else if (!entry && mExitDoneListener != null) {
					mExitDoneListener.OnColorExitAnimDone();
				}
			}
		});
		mAnimator.start();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mCover > 0f) {
			// The band is anchored at the bottom; with height 100 and cover 0.3 it spans y = 70 to
			// 100.
			canvas.drawRect(0, getHeight() * (1 - mCover), getWidth(), getHeight(), mPaint);
		}
	}
}
