/*
 * Reads all appearance attributes once, in the constructor, falling back to density-scaled
 * defaults. It keeps mCurrent out of mMax. onDraw splits the padded width into a reached bar, the
 * percentage text and an unreached bar, all centred vertically. setProgress accepts only values in
 * range; incrementProgressBy clamps to max and notifies the listener.
 */
package com.syvovio.apis.views.numberprogressbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.syvovio.apis.R;

/**
 * A progress bar that writes its percentage between the reached and the unreached part.
 * Attributes: the progress_* of the NumberProgressBar styleable, themed by numberProgressBarStyle.
 */
public class NumberProgressBar extends View {

	public interface OnProgressBarListener {
		void onProgressChange(int current, int max);
	}

	private int mCurrent;
	private int mMax;
	private final float mReachedHeight;
	private final float mUnreachedHeight;
	private final float mTextOffset;
	private final boolean mTextVisible;
	private final Paint mReachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mUnreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnProgressBarListener mListener;

	public NumberProgressBar(Context context, AttributeSet attrs) {
		// Takes defaults from the theme's numberProgressBarStyle, and otherwise from the
		// NumberProgressBar_Default style.
		this(context, attrs, R.attr.numberProgressBarStyle);
	}

	public NumberProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// scaledDensity also follows the user's font scale, so the default sizes grow with it.
		float density = getResources().getDisplayMetrics().scaledDensity;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NumberProgressBar,
				defStyleAttr, R.style.NumberProgressBar_Default);
		mCurrent = a.getInt(R.styleable.NumberProgressBar_progress_current, 0);
		mMax = a.getInt(R.styleable.NumberProgressBar_progress_max, 100);
		mReachedPaint.setColor(a.getColor(R.styleable.NumberProgressBar_progress_reached_color, 0xFF3498DB));
		mUnreachedPaint.setColor(a.getColor(R.styleable.NumberProgressBar_progress_unreached_color, 0xFFCCCCCC));
		mReachedHeight = a.getDimension(R.styleable.NumberProgressBar_progress_reached_bar_height, 2 * density);
		mUnreachedHeight = a.getDimension(R.styleable.NumberProgressBar_progress_unreached_bar_height, density);
		mTextPaint.setTextSize(a.getDimension(R.styleable.NumberProgressBar_progress_text_size, 10 * density));
		mTextPaint.setColor(a.getColor(R.styleable.NumberProgressBar_progress_text_color, 0xFF3498DB));
		mTextOffset = a.getDimension(R.styleable.NumberProgressBar_progress_text_offset, 3 * density);
		// Attribute value 0 means the text is shown.
		mTextVisible = a.getInt(R.styleable.NumberProgressBar_progress_text_visibility, 0) == 0;
		a.recycle();
	}

	public void setOnProgressBarListener(OnProgressBarListener listener) {
		mListener = listener;
	}

	/** Values outside 0 to max are ignored. */
	public void setProgress(int progress) {
		// Values out of range leave the progress and the drawing unchanged.
		if (progress >= 0 && progress <= mMax) {
			mCurrent = progress;
			invalidate();
		}
	}

	/** Adds to the progress, up to max, and tells the listener the new value. */
	public void incrementProgressBy(int by) {
		// A step of zero or less changes nothing, but the listener is still told the current
		// value.
		if (by > 0) {
			setProgress(Math.min(mMax, mCurrent + by));
		}
		if (mListener != null) {
			mListener.onProgressChange(mCurrent, mMax);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Height is the tallest of the two bars and the text line, plus vertical padding; width is
		// taken from the spec as given.
		int height = (int) Math.max(Math.max(mReachedHeight, mUnreachedHeight),
				mTextPaint.descent() - mTextPaint.ascent()) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float left = getPaddingLeft();
		float right = getWidth() - getPaddingRight();
		float middle = getHeight() / 2f;
		// Integer percent, truncated: 2 of 3 gives 66%.
		String text = mCurrent * 100 / mMax + "%";
		float textWidth = mTextVisible ? mTextPaint.measureText(text) : 0;
		// The reached end is proportional to progress; with 200 px between paddings, 50 of 100
		// gives left + 100.
		float reachedEnd = left + (right - left) * mCurrent / mMax;
		if (mTextVisible) {
			// Leaves room for the text before the right edge, so at 100% the text is not pushed
			// out.
			reachedEnd = Math.min(reachedEnd, right - textWidth);
		}
		if (mCurrent > 0) {
			canvas.drawRect(left, middle - mReachedHeight / 2, reachedEnd, middle + mReachedHeight / 2, mReachedPaint);
		}
		float unreachedStart = reachedEnd;
		if (mTextVisible) {
			// The gap before the text is added only when a reached bar is drawn.
			float textStart = mCurrent > 0 ? reachedEnd + mTextOffset : reachedEnd;
			// ascent is negative, so this baseline centres the text's ascent-to-descent box on the
			// middle line.
			canvas.drawText(text, textStart, middle - (mTextPaint.descent() + mTextPaint.ascent()) / 2, mTextPaint);
			unreachedStart = textStart + textWidth + mTextOffset;
		}
		// The unreached bar is skipped when the text already reaches the right edge.
		if (unreachedStart < right) {
			canvas.drawRect(unreachedStart, middle - mUnreachedHeight / 2, right, middle + mUnreachedHeight / 2, mUnreachedPaint);
		}
	}
}
