/*
 * Draws an animated line chart of up to four daily temperatures for one series, either highs or
 * lows, growing from the leftmost point toward the right. setData drops -55 entries and places the
 * remaining points right-aligned at fixed spacing. It then starts a background thread that moves a
 * head two pixels per frame and interpolates its height on the current segment. The thread and
 * onDraw share mCount, mEndX and mEndY: the thread updates them and posts redraws, and
 * drawLinesAndPoints renders the finished segments, the partial segment and the markers. setFocus
 * moves the highlighted marker.
 */
package com.syvovio.app.weather.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.syvovio.app.weather.R;
import com.syvovio.app.weather.service.ChAnimationUtil;
import com.syvovio.app.weather.service.WeatherService;

public class WeatherLineAnimView extends View {
    private static final String TAG = "zhurong-WeatherLineAnimView";

    /**
     * Type codes for the type argument: 2 selects the red line, point1 bitmaps and topTemp label,
     * and 1 selects the yellow line, point2 bitmaps and bottomTemp label.
     */
    private final int MAX_TEMP = 2;
    private final int MIN_TEMP = 1;
    /**
     * Pixel coordinates of the kept points, filled by setData, each holding mWeatherNum entries.
     */
    private int[] mYlist;
    private int[] mXlist;
    /**
     * Position of the moving head at the end of the partial segment.
     */
    private int mEndX = 0;
    private int mEndY = 0;
    private Paint mPaintLine;
    private Paint mPaintText;
    private Bitmap mSelectBitmap;
    private Paint mPaintSelect;
    private Bitmap mCommonBitmap;
    private Paint mPaintCommon;
    /**
     * Indexes the kept points, not the caller's list; see setData.
     */
    private int mFocusIndex = 0;
    private int mWeatherNum;
    /**
     * Index of the point the head is heading toward; it is 0 before the head leaves point 0 and
     * equals mWeatherNum when the animation is done.
     */
    private int mCount = 0;
    /**
     * Set by the animation thread and cleared by drawLinesAndPoints once every point is reached.
     */
    private boolean mIsRun = false;
    private float mScale;
    private int mType = 0;

    public WeatherLineAnimView(Context context, int[] weatherXlist, int type, int index) {
        super(context);
        mType = type;
        // Scales layout constants laid out against a 720-pixel screen height to the actual height.
        mScale = ChAnimationUtil.mScreenHeight / 720f;
        setData(context, weatherXlist, type, index);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With mCount 0 only a dot at the first point is drawn; values 1 to 4 draw lines and
        // markers.
        switch (mCount) {
            case 0: {
                if (mWeatherNum > 0) {
                    canvas.drawPoint(mXlist[0], mYlist[0], mPaintCommon);
                }
            }
            break;
            case 1:
            case 2:
            case 3:
            case 4: {
                drawLinesAndPoints(canvas, mCount);
            }
            break;
            default:
                break;
        }
        // The label sits 60 scaled pixels left of the first point.
        if (mWeatherNum > 0 && MAX_TEMP == mType) {
            canvas.drawText(getResources().getString(R.string.topTemp),
                    mXlist[0] - 60 * mScale, mYlist[0] + 5 * mScale, mPaintText);
        } else if (mWeatherNum > 0 && MIN_TEMP == mType) {
            canvas.drawText(getResources().getString(R.string.bottomTemp),
                    mXlist[0] - 60 * mScale, mYlist[0] + 5 * mScale, mPaintText);
        }
        super.onDraw(canvas);
    }

    /**
     * @param weaderList 查询的天气list
     * @param index      当前选中位置
     */
    private void setData(Context context, int[] weaderList, int type, int index) {
        if (type == MIN_TEMP) {
            mSelectBitmap = BitmapFactory.decodeResource(
                    context.getResources(), R.drawable.point_select2);
            mCommonBitmap = BitmapFactory.decodeResource(
                    context.getResources(), R.drawable.point2);
        } else if (type == MAX_TEMP) {
            mSelectBitmap = BitmapFactory.decodeResource(
                    context.getResources(), R.drawable.point_select1);
            mCommonBitmap = BitmapFactory.decodeResource(
                    context.getResources(), R.drawable.point1);
        }

        initPaint(type);
        // Only the first four entries are read, so weaderList needs at least four.
        int total = 4;

        mWeatherNum = total;
        // 过滤温度区间为-55的默认值
        int[] patchDataList = new int[total];
        int j = 0;
        for (int i = 0; i < total; i++) {
            // Matched entries are dropped and later values shift left, so {-55, 20, 25, 22} gives
            // patchDataList starting {20, 25, 22} and mWeatherNum 3.
            if (weaderList[i] == -55) {
                WeatherService.showLog(TAG, TAG + "weatherList[i]====="
                        + weaderList[i]
                        + ", i====="
                        + i);
                mWeatherNum--;
            } else {
                patchDataList[j++] = weaderList[i];
            }
        }

        mXlist = new int[mWeatherNum];
        mYlist = new int[mWeatherNum];

        for (int i = 0; i < mWeatherNum; i++) {
            // Points are right-aligned 280 scaled pixels apart: at scale 1 with three kept values,
            // x is 430, 710 and 990, leaving the first slot empty.
            mXlist[i] = (4 - mWeatherNum + i) * (int) (280 * mScale) + (int) (150 * mScale);
            // Temperatures are subtracted unscaled from a baseline of 352 scaled pixels, so warmer
            // days are drawn higher.
            mYlist[i] = (int) (352 * mScale) - patchDataList[i];
        }

        // Shifts the caller's index by the number of dropped entries so it still names the same
        // day: index 2 with one entry dropped gives 1.
        mFocusIndex = index - 4 + mWeatherNum;
        if (mWeatherNum > 0) {
            // With no kept points there is nothing to animate, and the thread would fail reading
            // mXlist[0].
            new Thread(new myThread()).start();
        }
    }

    class myThread implements Runnable {
        public myThread() {

        }

        @Override
        public void run() {
            mIsRun = true;
            mEndX = mXlist[0];
            // Each pass moves the head and posts one redraw, sleeping 8/scale ms between frames.
            while (mCount < mWeatherNum) {
                // First frame: mCount stays 0 and the head is nudged 2 px off point 0, so later
                // passes take the segment search.
                if (mEndX == mXlist[0]) {
                    mCount = 0;
                    mEndX = mEndX + 2;
                } else if (mCount < mWeatherNum) {
                    // A single point has no segment, so the head is at once past the last point.
                    mCount = mWeatherNum;
                    // Finds the first point at or right of the head and sets mCount to its index,
                    // making segment i-1..i the partial one.
                    for (int i = 1; i < mWeatherNum; i++) {
                        if (mEndX <= mXlist[i]) {
                            mCount = i;
                            updateXY(i);
                            break;
                        } else {
                            mCount = i + 1;

                        }
                    }
                } else if (mCount == mWeatherNum) {
                    mCount = mWeatherNum;
                    updateXY(mWeatherNum);
                }
                try {
                    Thread.sleep((int) (8f / mScale));
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // An interrupt ends the animation without posting the final frame.
                    break;
                }
                postInvalidate();
            }
        }
    }

    private void initPaint(int type) {
        //total line
        mPaintLine = new Paint();
        if (type == MIN_TEMP) {
            mPaintLine.setColor(android.graphics.Color.YELLOW);
        } else if (type == MAX_TEMP) {
            mPaintLine.setColor(android.graphics.Color.RED);
        }
        // The stroke widths of the Select and Common paints set the size of the lone dot drawn
        // when mCount is 0.
        mPaintLine.setStrokeWidth(5 * mScale);
        mPaintLine.setFlags(Paint.ANTI_ALIAS_FLAG);

        mPaintSelect = new Paint();
        mPaintSelect.setStyle(Paint.Style.FILL);
        mPaintSelect.setStyle(Paint.Style.STROKE);
        mPaintSelect.setAntiAlias(true);
        mPaintSelect.setStrokeWidth(25 * mScale);
        mPaintSelect.setFlags(Paint.ANTI_ALIAS_FLAG);

        mPaintCommon = new Paint();
        mPaintCommon.setStyle(Paint.Style.FILL);
        mPaintCommon.setStyle(Paint.Style.STROKE);
        mPaintCommon.setAntiAlias(true);
        mPaintCommon.setStrokeWidth(14 * mScale);
        mPaintCommon.setFlags(Paint.ANTI_ALIAS_FLAG);

        mPaintText = new Paint();
        mPaintText.setColor(android.graphics.Color.BLACK);
        mPaintText.setTextAlign(Paint.Align.CENTER);
        mPaintText.setTextSize(20 * mScale);
        mPaintText.setAntiAlias(true);
    }

    /**
     * Advances the head 2 px and interpolates its y on segment x-1..x in integer math: with x from
     * 150 to 430, y from 300 to 280 and the head at 290, y is 300 + (-20 * 140) / 280 = 290.
     */
    private void updateXY(int x) {
        mEndX += 2;
        mEndY = mYlist[x - 1] + (mYlist[x] - mYlist[x - 1]) * (mEndX - mXlist[x - 1])
                / (mXlist[x] - mXlist[x - 1]);
    }

    public void setFocus(int index) {
        WeatherService.showLog(TAG, String.format("+++++++++num = %d, index= %d", mWeatherNum, index));
        // While the animation runs the thread redraws every frame, so only a stopped view needs an
        // explicit redraw.
        mFocusIndex = index - 4 + mWeatherNum;
        if (!mIsRun) {
            postInvalidate();
        }
    }

    private void drawLinesAndPoints(Canvas canvas, int count) {
        // Full segments join points 0 through count-1, and the partial one runs from point count-1
        // to the head.
        for (int i = 0; i < count - 1; i++) {
            canvas.drawLine(mXlist[i], mYlist[i], mXlist[i + 1], mYlist[i + 1], mPaintLine);
        }
        if (count < mWeatherNum) {
            canvas.drawLine(mXlist[count - 1], mYlist[count - 1], mEndX, mEndY, mPaintLine);
        }

        for (int i = 0; i < count - 1; i++) {
            // Each bitmap is offset by its own amount so that the select and common images both
            // center on the point.
            if (mFocusIndex == i + 1) {
                canvas.drawBitmap(mSelectBitmap, mXlist[i + 1] - 12 * mScale,
                        mYlist[i + 1] - 14 * mScale, mPaintSelect);
            } else {
                canvas.drawBitmap(mCommonBitmap, mXlist[i + 1] - 10 * mScale,
                        mYlist[i + 1] - 9 * mScale, mPaintCommon);
            }
        }

        // Point 0 is drawn on every frame, whatever the progress.
        if (mFocusIndex == 0) {
            //今天特殊处理
            canvas.drawBitmap(mSelectBitmap, mXlist[0] - 14 * mScale, mYlist[0] - 14 * mScale,
                    mPaintCommon);
        } else {
            canvas.drawBitmap(mCommonBitmap, mXlist[0] - 10 * mScale, mYlist[0] - 9 * mScale,
                    mPaintCommon);
        }

        // Reaching every point ends the run so setFocus redraws on its own; otherwise the head
        // gets a marker.
        if (count >= mWeatherNum) {
            mIsRun = false;
        } else {
            canvas.drawBitmap(mCommonBitmap, mEndX - 12 * mScale, mEndY - 8 * mScale, mPaintCommon);
        }
    }
}
