/*
 * Draws a vertical page indicator for a city list. A thumb bitmap shows the current page number
 * above the page count, with a line between them. The thumb sits at a height proportional to the
 * current page. The part of the track above the thumb is drawn with one bitmap and, except on the
 * last page, the part below with another. setPosition and setCount supply the numbers, and onDraw
 * reads them on each draw.
 */
package com.syvovio.app.weather.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.syvovio.app.weather.R;
import com.syvovio.app.weather.service.ChAnimationUtil;

public class CityListProgressBar extends View
{
    private Paint mPaint;
    private Canvas mCanvas;

    private int mScrollbarSize = 2;
    private int mPageIndex;

    /**
     * Same 720-pixel reference as the chart, applied to the text size and thumb coordinates.
     */
    private float scale = 1;
    private int mPositon;
    private int mCount;

    private Bitmap mScrollBarBlack;
    private Bitmap mScrollMidlleBar;
    private Bitmap mScrollBarMidlleThumb;
    private Bitmap mScrollBarGreen;

    public CityListProgressBar(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public CityListProgressBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Bitmaps, canvas and paint are created only in this constructor; the other two leave them
        // null.
        mScrollMidlleBar = BitmapFactory.decodeResource(context.getResources(), R.drawable.scrollbarthumb);
        mScrollBarGreen = BitmapFactory.decodeResource(context.getResources(), R.drawable.scrollbardrawable);

        mScrollBarBlack = Bitmap.createBitmap(6, 6, Bitmap.Config.ARGB_8888);

        // Offscreen target the same size as the thumb image, redrawn with the page text on every
        // draw.
        mScrollBarMidlleThumb = Bitmap.createBitmap(mScrollMidlleBar.getWidth(), mScrollMidlleBar.getHeight(), Bitmap.Config.ARGB_8888);
        scale = ChAnimationUtil.mScreenHeight / 720f;
        mCanvas = new Canvas();
        mPaint = new Paint();
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(12 * scale);
        mPaint.setAntiAlias(true);
    }

    public CityListProgressBar(Context context)
    {
        super(context);

    }

    /**
     * 设置是哪一页
     * 
     * @param pos
     */
    public void setPosition(int pos)
    {
        mPositon = pos;
    }

    /**
     * 设置总页数
     * 
     * @param max
     */
    public void setCount(int max)
    {
        mCount = max;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        Bitmap barMiddleBmp = drawScrollBarMiddleText(mPositon, mCount);

        // Only the position modulo 10000 sets the offset, and mCount must be nonzero. Example:
        // height 400, thumb 40, index 3 and count 10 give a top of 360*3/10 = 108.
        int index = mPositon % 10000;
        // --------画选中进度条的上边；
        int pos = (getHeight() - barMiddleBmp.getHeight()) * index / mCount;
        // Track starts 3 pixels left of the thumb centre; the 6-pixel-wide bitmap below is
        // stretched to fill that width.
        int startX = barMiddleBmp.getWidth() / 2 - 3;
        canvas.drawBitmap(mScrollBarGreen, null, new Rect(startX, 0, startX + mScrollBarGreen.getWidth(), pos), null);

        // -------画进度条中的滚动条
        canvas.drawBitmap(barMiddleBmp, null, new Rect(0, pos, barMiddleBmp.getWidth(), pos + barMiddleBmp.getHeight()), null);

        // -------画进度条的下边
        if (mPositon + 1 != mCount)
        {
            // Fills the track from the bottom of the thumb to the view bottom, using the green
            // bitmap's width so both track parts line up.
            canvas.drawBitmap(mScrollBarBlack, null, new Rect(startX, pos + barMiddleBmp.getHeight(), startX + mScrollBarGreen.getWidth(), getHeight()),
                    null);
        }

    }

    /**
     * Returns the same shared bitmap on every call, so its contents are valid only until the next
     * call.
     */
    private Bitmap drawScrollBarMiddleText(int pageIndex, int pageMax)
    {
        mCanvas.setBitmap(mScrollBarMidlleThumb);
        // Clears the previous numbers; without this, new text would draw over old text.
        mCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        mCanvas.drawBitmap(mScrollMidlleBar, 0, 0, null);
        // Page number centred near the top; the count is drawn further down, with a slanted line
        // between them.
        mCanvas.drawText(String.valueOf(pageIndex), 12 * scale, 16 * scale, mPaint);
        mCanvas.drawLine(18 * scale, 19 * scale, 6 * scale, 24 * scale, mPaint);
        mCanvas.drawText(String.valueOf(pageMax), 12 * scale, 36 * scale, mPaint);

        return mScrollBarMidlleThumb;

    }

}
