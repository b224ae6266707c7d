/*
 * Shows a multi-day temperature chart: four day labels, seven axis labels and two animated line
 * views, one for daily highs and one for daily lows. setData reads the first four forecast
 * entries, rescales their temperatures to pixel heights and clears the drawing area. It then uses
 * mTimer and mHandler to add the high line after one second and the low line a second later, on
 * the handler's thread. After the low line is added, WeatherView.mIsFinishedDrawing is set.
 * selectDaynum colours the chosen day label and moves the focus of both line views, once they
 * exist.
 */
package com.syvovio.app.weather.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvovio.app.weather.R;
import com.syvovio.app.weather.service.ChAnimationUtil;
import com.syvovio.app.weather.service.WeatherService;
import com.syvovio.app.weather.utils.DataItemInfo;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Starts hidden; the temperature arrays are only valid after setData has run.
 */
public class ChartView extends RelativeLayout
{
    private final static String TAG = "zhurong-ChartView----->>>";

    private RelativeLayout mCanvas;
    private TextView mFirDay;
    private TextView mSecDay;
    private TextView mThrDay;
    private TextView mFouDay;
    private TextView mFirTemp;
    private TextView mSecTemp;
    private TextView mThrTemp;
    private TextView mFouTemp;
    private TextView mFifTemp;
    private TextView mSixTemp;
    private TextView mSevTemp;
    /**
     * Day labels in list order; setData and selectDaynum index this array from 0 to 3.
     */
    private TextView[] mDateTextArray;
    /**
     * Axis labels in reverse layout order, so index 0 (temp7) gets the lowest value and index 6
     * (temp1) the highest.
     */
    private TextView[] mTempTextArray;

    /**
     * Both line views are null until the handler has run messages 2 and 1, so selectDaynum checks
     * them before use.
     */
    private WeatherLineAnimView mChartMin;
    private WeatherLineAnimView mChartMax;
    /** 最高温度 **/
    private int[] mMaxTempList;
    /** 最低温度 **/
    private int[] mMinTempList;

    /**
     * Passed unchanged to each WeatherLineAnimView when it is created.
     */
    private int mIndex;
    /**
     * Height factor relative to a 720-pixel-high screen; a 1080-pixel screen gives 1.5.
     */
    private float mScale;

    private Context mContext;
    /**
     * Shared by setData and the handler; its tasks run on a background thread and only post
     * messages, so all view changes happen in the handler.
     */
    Timer mTimer = new Timer();

    /**
     * Bound to the looper of the thread that builds the view; it runs message 1 first, and message
     * 1 schedules message 2.
     */
    private Handler mHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {

            switch (msg.what)
            {
                case 1:
                {
                    // Type 2 marks the high line; the low line below uses 1.
                    mChartMax = new WeatherLineAnimView(mContext, mMaxTempList, 2, mIndex);
                    mCanvas.addView(mChartMax);

                    // Delays the low line by another second, so the two lines appear one after the
                    // other.
                    mTimer.schedule(new TimerTask()
                    {
                        public void run()
                        {
                            mHandler.sendEmptyMessage(2);
                        }
                    }, 1000);
                    break;
                }
                case 2:
                {
                    mChartMin = new WeatherLineAnimView(mContext, mMinTempList, 1, mIndex);
                    mCanvas.addView(mChartMin);
                    // Set only after the second line is attached, so it means both lines are in
                    // place.
                    WeatherView.mIsFinishedDrawing = true;

                    break;
                }
                default:
                    break;
            }
            super.handleMessage(msg);
        }

    };

    public ChartView(Context context)
    {
        super(context);
        mContext = context;
        init();
    }

    public ChartView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mContext = context;
        init();
    }

    public ChartView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    private void init()
    {
        // Hidden until a caller makes it visible.
        setVisibility(View.GONE);
        View mChartView = inflate(mContext, R.layout.chart, null);
        addView(mChartView);
        mFirDay = (TextView) findViewById(R.id.day1);
        mSecDay = (TextView) findViewById(R.id.day2);
        mThrDay = (TextView) findViewById(R.id.day3);
        mFouDay = (TextView) findViewById(R.id.day4);
        mFirTemp = (TextView) findViewById(R.id.temp1);
        mSecTemp = (TextView) findViewById(R.id.temp2);
        mThrTemp = (TextView) findViewById(R.id.temp3);
        mFouTemp = (TextView) findViewById(R.id.temp4);
        mFifTemp = (TextView) findViewById(R.id.temp5);
        mSixTemp = (TextView) findViewById(R.id.temp6);
        mSevTemp = (TextView) findViewById(R.id.temp7);

        mCanvas = (RelativeLayout) findViewById(R.id.canvas);
        mDateTextArray = new TextView[] {mFirDay, mSecDay, mThrDay, mFouDay};
        mTempTextArray = new TextView[] {mSevTemp, mSixTemp, mFifTemp, mFouTemp, mThrTemp, mSecTemp, mFirTemp};
        // Read once here, so later changes to the screen height are not picked up.
        mScale = ChAnimationUtil.mScreenHeight / 720f;
    }

    public void setData(List<DataItemInfo> weatherList, int index)
    {
        // Read later by the handler when it creates the line views.
        mIndex = index;

        mMaxTempList = new int[7];
        mMinTempList = new int[7];
        // Starting values sit outside the expected range, so the first real reading replaces each
        // of them.
        int tempMin = 100;
        int tempMax = -55;

        // With fewer than four entries nothing changes except a log line; the old labels and lines
        // stay.
        if (weatherList.size() >= 4)
        {
            for (int i = 0; i < 4; i++)
            {
                mDateTextArray[i].setText(WeatherService.parseInt(weatherList.get(i).getDay()) + mContext.getResources().getString(R.string.chart_day));

                if (weatherList.get(i).getMax().trim().length() > 0)
                {
                    mMaxTempList[i] = Integer.valueOf(weatherList.get(i).getMax().trim());

                    if (mMaxTempList[i] > tempMax)
                    {
                        tempMax = mMaxTempList[i];
                    }

                }
                else
                {
                    // -55 marks a missing value; scaling keeps it as -55 instead of converting it.
                    mMaxTempList[i] = -55;
                }

                if (weatherList.get(i).getMin().trim().length() > 0)
                {
                    mMinTempList[i] = Integer.valueOf(weatherList.get(i).getMin().trim());

                    if (mMinTempList[i] < tempMin)
                    {
                        tempMin = mMinTempList[i];
                    }
                }
                else
                {
                    mMinTempList[i] = -55;
                }

            }
            // A spread under 17 degrees uses a 3-degree axis step (18 degrees in all); otherwise
            // the step is 6. For example, highs up to 30 and lows down to 20 give a spread of 10,
            // so the axis runs 19, 22, 25 and so on up to 37.
            if (tempMax - tempMin < 17)
            {
                for (int i = 0; i < 7; i++)
                {
                    // Labels start one degree below the lowest low, which matches the +1 offset in
                    // the height formulas.
                    mTempTextArray[i].setText(String.valueOf(tempMin - 1 + i * 3));
                    // Maps a temperature to a pixel height: with mScale 1 and tempMin 20, a high
                    // of 30 gives (30-20+1)*325/17+10 ≈ 220.
                    mMaxTempList[i] = (int) ((mMaxTempList[i] == -55) ? -55 : ((mMaxTempList[i] - tempMin + 1) * (325 * mScale) / 17f + 10f));
                    // Lows are divided by 19 rather than 17; with mScale 1, a low of 20 gives
                    // 325/19+10 ≈ 27.
                    mMinTempList[i] = (int) ((mMinTempList[i] == -55) ? -55 : ((mMinTempList[i] - tempMin + 1) * (325 * mScale) / 19f + 10f));

                }
            }
            else
            {
                for (int i = 0; i < 7; i++)
                {
                    mTempTextArray[i].setText(String.valueOf(tempMin - 1 + i * 6));
                    mMaxTempList[i] = (int) ((mMaxTempList[i] == -55) ? -55 : ((mMaxTempList[i] - tempMin + 1) * (325 * mScale) / 34f + 10f));
                    mMinTempList[i] = (int) ((mMinTempList[i] == -55) ? -55 : ((mMinTempList[i] - tempMin + 1) * (325 * mScale) / 37f + 10f));
                }
            }

            // Removes the previous lines before the timer adds new ones, so repeated calls do not
            // stack lines.
            mCanvas.removeAllViews();
            // Starts the one-second chain: message 1 adds the high line, then message 2 adds the
            // low line.
            mTimer.schedule(new TimerTask()
            {
                public void run()
                {
                    mHandler.sendEmptyMessage(1);
                }
            }, 1000);

        }else
        {
            WeatherService.showLog(TAG,"weatherList.size=="+weatherList.size());
        }

    }

    /**
     * Positions 0 to 3 highlight that day; position 4 highlights the first day and sends 0, then
     * 4, to setFocus.
     */
    public void selectDaynum(int position)
    {
        // Colours are applied before the null check, so labels update even before the lines exist.
        if (4 == position)
        {
            mDateTextArray[0].setTextColor(mContext.getResources().getColor(R.color.yellow));
            mDateTextArray[1].setTextColor(mContext.getResources().getColor(R.color.white));
            mDateTextArray[2].setTextColor(mContext.getResources().getColor(R.color.white));
            mDateTextArray[3].setTextColor(mContext.getResources().getColor(R.color.white));
            if ((mChartMin == null) || (mChartMax == null))
            {
                WeatherService.showLog(TAG, TAG+"mChartMin is " + (mChartMin == null) + "mChartMax is " + (mChartMax == null));

                return;
            }
            mChartMin.setFocus(0);
            mChartMax.setFocus(0);

        }
        // Position 4 matches no index here, so all four labels turn white; the check below turns
        // the first one yellow again.
        for (int i = 0; i < 4; i++)
        {
            if (i == position)
            {
                mDateTextArray[i].setTextColor(mContext.getResources().getColor(R.color.yellow));
            }
            else
            {
                mDateTextArray[i].setTextColor(mContext.getResources().getColor(R.color.white));
            }
        }
        if (position == 4)
        {
            mDateTextArray[0].setTextColor(mContext.getResources().getColor(R.color.yellow));
        }
        // Skips focus changes while the delayed line views have not yet been created.
        if ((mChartMin == null) || (mChartMax == null))
        {
            return;
        }
        mChartMin.setFocus(position);
        mChartMax.setFocus(position);
    }
}
