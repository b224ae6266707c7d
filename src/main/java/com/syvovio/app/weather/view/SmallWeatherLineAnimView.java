/*
 * Draws one temperature polyline across four slots. The constructor's setData picks the red line
 * and point1 bitmaps for mode 2, or yellow and point2 for mode 1. It drops slots holding -55 and
 * places the remaining points right-aligned on a fixed horizontal grid, with y measured down from
 * 352 scaled pixels. It then starts a short thread that requests the first redraw, and onDraw
 * connects the points and overlays the marker bitmaps.
 */
package com.syvovio.app.weather.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.syvovio.app.weather.R;
import com.syvovio.app.weather.service.ChAnimationUtil;

public class SmallWeatherLineAnimView extends View {
	private Paint mPaintLine;
	private Paint mPaintCommon;
	private Paint mPaintSelect;
	private Bitmap mSelectBitmap, mCommonBitmap;
	private final int MAX_TEMP = 2;
	private final int MIN_TEMP = 1;

	private int[] mXlist;
	private int[] mYlist;
	private int mWeatherNum;
	private int mFocuxIndex = 0;
	public int mCount = 0;
	private float mScale;

	public SmallWeatherLineAnimView(Context context, int[] yList, int lineMode,
			int index) {
		super(context);
		mScale = ChAnimationUtil.mScreenHeight / 720.f;
		setData(context, yList, lineMode, index);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (int i = 0; i < mWeatherNum; i++) {
			canvas.drawPoint(mXlist[i], mYlist[i], mPaintCommon);
			if (i < mWeatherNum - 1) {
				canvas.drawLine(mXlist[i], mYlist[i], mXlist[i + 1],
						mYlist[i + 1], mPaintLine);
			}
		}

		// Point bitmaps are drawn only when the focus index is 0: the selected one on the first
		// point and the common one on each point there is after it.
		if (mFocuxIndex == 0) {
			canvas.drawBitmap(mSelectBitmap, mXlist[0] - 14 * mScale, mYlist[0]
					- 14 * mScale, mPaintCommon);
			for (int i = 1; i < mWeatherNum; i++) {
				canvas.drawBitmap(mCommonBitmap, (float) (mXlist[i] - 9.5 * mScale),
						mYlist[i] - 9 * mScale, mPaintCommon);
			}
		}

		super.onDraw(canvas);
	}

	private void setData(Context context, int[] yList, int lineMode, int index) {
		// Any mode other than 1 or 2 leaves both bitmaps null and the line paint at its default
		// color.
		if (lineMode == MIN_TEMP) {
			mSelectBitmap = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.point_select2);
			mCommonBitmap = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.point2);
		} else if (lineMode == MAX_TEMP) {
			mSelectBitmap = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.point_select1);
			mCommonBitmap = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.point1);
		}
		initPaint(lineMode);

		mWeatherNum = 4;
		int[] tempList = new int[4];
		int m = 0;

		// 跳过值为-55的缺失气温
		for (int i = 0; i < 4; i++) {
			if (yList[i] == -55) {
				mWeatherNum = mWeatherNum - 1;
			} else {
				tempList[m] = yList[i];
				m = m + 1;
			}

		}

		mXlist = new int[mWeatherNum];
		mYlist = new int[mWeatherNum];

		for (int i = 0; i < mWeatherNum; i++) {
			// Skipped slots shift the remaining points right so the last stays in the fourth
			// column. With mScale 1 and three points, x is 430, 710 and 990, and a stored height
			// of 220 gives y = 352 - 220 = 132.
			mXlist[i] = (int) (150 * mScale) + (4 - mWeatherNum + i) * (int) (280 * mScale);
			mYlist[i] = (int) (352 * mScale) - tempList[i];
		}

		// This reduces to index minus the number of skipped slots; for example, index 1 with one
		// slot skipped gives 0.
		mFocuxIndex = 4 - (4 - index) - (4 - mWeatherNum);

		// With every slot skipped, no thread starts and no redraw is requested here.
		if(mWeatherNum > 0) {
			new Thread(new myThread()).start();
		}
	}

	// 设置画笔属性
	private void initPaint(int lineMode) {
		mPaintLine = new Paint();
		if (lineMode == MIN_TEMP) {
			mPaintLine.setColor(Color.YELLOW);

		} else if (lineMode == MAX_TEMP) {
			mPaintLine.setColor(Color.RED);
		}
		mPaintLine.setStrokeWidth(5 * mScale);
		mPaintLine.setFlags(Paint.ANTI_ALIAS_FLAG);

		// 包含圆点和光环的bitmap画笔设置
		mPaintSelect = new Paint();
		mPaintSelect.setStyle(Paint.Style.FILL);
		mPaintSelect.setStyle(Paint.Style.STROKE);
		mPaintSelect.setAntiAlias(true);
		mPaintSelect.setStrokeWidth(25 * mScale);
		mPaintSelect.setFlags(Paint.ANTI_ALIAS_FLAG);

		// 只包含圆点的bitmap画笔设置
		mPaintCommon = new Paint();
		mPaintCommon.setStyle(Paint.Style.FILL);
		mPaintCommon.setStyle(Paint.Style.STROKE);
		mPaintCommon.setAntiAlias(true);
		mPaintCommon.setStrokeWidth(16 * mScale);
		mPaintCommon.setFlags(Paint.ANTI_ALIAS_FLAG);
	}

	class myThread implements Runnable {
		public myThread() {
		}

		@Override
		public void run() {
			try {
				// Waits 8 / mScale milliseconds, truncated to int (8 at mScale 1, 5 at 1.5), then
				// postInvalidate schedules onDraw from this background thread.
				Thread.sleep((int) (8 / mScale));
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			postInvalidate();
		}
	}

}
