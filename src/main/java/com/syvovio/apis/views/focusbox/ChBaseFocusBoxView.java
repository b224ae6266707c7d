/*
 * Keeps the frame in mFrame, in this view's coordinates, and strokes it FRAME_WIDTH wide, standing
 * mSwell further out. start(target) records the target, shows the box if hidden, sets mMoving and
 * passes the old frame to the focus-change strategy. That strategy updates the frame through
 * setFrame and must end with onFocusChangeDone, which clears mMoving, snaps to the target and runs
 * the rebound and the listener. While shown and not moving, a pre-draw listener registered during
 * attachment snaps the frame to the target whenever it has moved. The focus-change strategy must
 * be set before start, which calls it without a null check.
 */
package com.syvovio.apis.views.focusbox;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import com.syvovio.apis.R;

/**
 * 焦点框基础类: a frame drawn around the view it is started on. It follows that view when it
 * moves (a scroll, a layout), and its subclasses choose how it appears, disappears, moves and
 * settles. Added with any layout params, it covers its parent and draws in front of its siblings
 * unless setFront(false) is called.
 */
public class ChBaseFocusBoxView extends View {

	/** How the box appears; it ends with the box fully shown. */
	public interface IEntryAnimation {
		void playEntry(ChBaseFocusBoxView box);
	}

	/** How the box disappears; it ends with box.setVisibility(INVISIBLE). */
	public interface IExitAnimation {
		void playExit(ChBaseFocusBoxView box);
	}

	/** How the box moves from one frame to the next; it ends with box.onFocusChangeDone(). */
	public interface IFocusChangeAnimation {
		void playChange(ChBaseFocusBoxView box, Rect from);
	}

	/** What the box does once it has arrived. */
	public interface IReboundAnimation {
		void playRebound(ChBaseFocusBoxView box);
	}

	public interface OnFocusChangeAnimDoneListener {
		void onFocusChangeAnimDone();
	}

	/**
	 * Stroke width in pixels.
	 */
	private static final int FRAME_WIDTH = 4;

	private final Paint mPaint = new Paint();
	private final Rect mFrame = new Rect();
	private View mTarget;
	/**
	 * mShow changes at once when show is called, even while an exit fade is still running, so it
	 * is the state asked for rather than what is on screen.
	 */
	private boolean mShow = false;
	private boolean mFront = true;
	/**
	 * True from start until onFocusChangeDone, so that mFollow does not overwrite the frames the
	 * move animation sets.
	 */
	private boolean mMoving = false;
	private int mSwell = 0;
	private IEntryAnimation mIEntryAnimation;
	private IExitAnimation mIExitAnimation;
	private IFocusChangeAnimation mIFocusChangeAnimation;
	private IReboundAnimation mIReboundAnimation;
	private OnFocusChangeAnimDoneListener mOnFocusChangeAnimDoneListener;

	private final ViewTreeObserver.OnPreDrawListener mFollow = new ViewTreeObserver.OnPreDrawListener() {
		@Override
		public boolean onPreDraw() {
			// A frame is only replaced when it differs from the target, which avoids an invalidate
			// and a redraw loop on every pass.
			if (mShow && !mMoving && mTarget != null) {
				Rect now = targetRect();
				if (!now.equals(mFrame)) {
					setFrame(now);
				}
			}
			// Returning true lets the current draw go ahead.
			return true;
		}
	};

	public ChBaseFocusBoxView(Context context) {
		super(context);
		init();
	}

	public ChBaseFocusBoxView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(FRAME_WIDTH);
		mPaint.setColor(getResources().getColor(R.color.app_anim_color));
		setVisibility(INVISIBLE);
	}

	protected void setIEntryAnimtion(IEntryAnimation animation) {
		mIEntryAnimation = animation;
	}

	protected void setIExitAnimtion(IExitAnimation animation) {
		mIExitAnimation = animation;
	}

	protected void setIFocusChangeAnimtion(IFocusChangeAnimation animation) {
		mIFocusChangeAnimation = animation;
	}

	protected void setIReboundAnimtion(IReboundAnimation animation) {
		mIReboundAnimation = animation;
	}

	public void setOnFocusChangeAnimDoneListener(OnFocusChangeAnimDoneListener listener) {
		mOnFocusChangeAnimDoneListener = listener;
	}

	/** Whether the box keeps itself in front of its siblings. */
	public void setFront(boolean front) {
		mFront = front;
	}

	public boolean isFocusWindowShow() {
		return mShow;
	}

	/** Shows the box on the target and moves it there. */
	public void start(View target) {
		if (target == null) {
			return;
		}
		// Copy of the current frame, taken before mTarget changes, to use as the starting point of
		// the move.
		Rect from = new Rect(mFrame);
		mTarget = target;
		if (mFront) {
			bringToFront();
		}
		// On first show the start point is the target itself, so the box appears in place and the
		// move has zero length.
		if (!mShow) {
			from = targetRect();
			setFrame(from);
			show(true);
		}
		mMoving = true;
		mIFocusChangeAnimation.playChange(this, from);
	}

	public void show(boolean show) {
		// Asking for the current state again does nothing, so the entry or exit animation is not
		// restarted.
		if (show == mShow) {
			return;
		}
		mShow = show;
		if (show) {
			setVisibility(VISIBLE);
			if (mIEntryAnimation != null) {
				mIEntryAnimation.playEntry(this);
			}
		} else if (mIExitAnimation != null) {
			mIExitAnimation.playExit(this);
		} else {
			setVisibility(INVISIBLE);
		}
	}

	/** The target's frame in this view's coordinates, as it is on screen now. */
	public Rect targetRect() {
		// Both positions are in window coordinates, and their difference places the target
		// relative to this view. A target at (300, 200) with the box at (100, 50) gives left 200
		// and top 150. mTarget must already be set.
		int[] target = new int[2];
		int[] self = new int[2];
		mTarget.getLocationInWindow(target);
		getLocationInWindow(self);
		int left = target[0] - self[0];
		int top = target[1] - self[1];
		return new Rect(left, top, left + mTarget.getWidth(), top + mTarget.getHeight());
	}

	void setFrame(Rect frame) {
		mFrame.set(frame);
		invalidate();
	}

	/** How far the frame stands out beyond the target, in pixels. */
	void setSwell(int swell) {
		mSwell = swell;
		invalidate();
	}

	/** Called by the focus-change animation when the box has arrived. */
	void onFocusChangeDone() {
		mMoving = false;
		// The frame snaps to where the target is now, in case it moved during the animation.
		setFrame(targetRect());
		if (mIReboundAnimation != null) {
			mIReboundAnimation.playRebound(this);
		}
		if (mOnFocusChangeAnimDoneListener != null) {
			mOnFocusChangeAnimDoneListener.onFocusChangeAnimDone();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The listener is added while attached and removed on detach, so the box only follows
		// while it is in a window.
		getViewTreeObserver().addOnPreDrawListener(mFollow);
	}

	@Override
	protected void onDetachedFromWindow() {
		getViewTreeObserver().removeOnPreDrawListener(mFollow);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The frame stays empty until the first start, so nothing is drawn before then.
		if (!mFrame.isEmpty()) {
			// The stroke is centred on the rectangle, so an offset of half its width puts the
			// whole 4 px stroke just outside the target. With swell 8 the offset is 10.
			int out = mSwell + FRAME_WIDTH / 2;
			canvas.drawRect(mFrame.left - out, mFrame.top - out, mFrame.right + out,
					mFrame.bottom + out, mPaint);
		}
	}
}
