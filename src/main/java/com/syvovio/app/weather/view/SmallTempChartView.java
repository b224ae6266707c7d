/*
 * Builds the small temperature chart. setData converts the first four forecast days into pixel
 * heights for a high line and a low line, using -55 for missing values. It then replaces the inner
 * canvas's children with one SmallWeatherLineAnimView per line and sets
 * WeatherView.mIsSmallFinishedDrawing. The Handler adds the same two lines in two steps, the high
 * line on message 1 and the low line on message 2.
 */
package com.syvovio.app.weather.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.syvovio.app.weather.R;
import com.syvovio.app.weather.service.ChAnimationUtil;
import com.syvovio.app.weather.service.WeatherService;
import com.syvovio.app.weather.utils.DataItemInfo;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SmallTempChartView extends RelativeLayout {
	private static final String TAG = "zhurong-SmallTempChartView";
	private Context mContext;
	private RelativeLayout mSmallCanvas;
	private SmallWeatherLineAnimView mChartMax;
	private SmallWeatherLineAnimView mChartMin;
	private float mScale;

	private int[] mXList;
	private int[] mIList;
	private int mIndex;
	Timer mTimer = new Timer();

	public SmallTempChartView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public SmallTempChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public SmallTempChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	private void init() {
		setVisibility(View.GONE);
		View layout = inflate(mContext, R.layout.small_temp_chart, null);
		addView(layout);

		mSmallCanvas = (RelativeLayout) findViewById(R.id.small_canvas);
		// Scale relative to a screen 720 pixels high; for example, a height of 1080 gives 1.5.
		mScale = ChAnimationUtil.mScreenHeight / 720.f;
	}
	
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
				case 1:
					System.out.println("start");
					mChartMax = new SmallWeatherLineAnimView(mContext, mXList, 2, mIndex);
					mSmallCanvas.addView(mChartMax);
					// Message 2 is queued through a timer task with no delay, so the low line is
					// added on a later pass of the handler's message queue rather than inside this
					// call.
					mTimer.schedule(new TimerTask() {
						@Override
						public void run() {
							mHandler.sendEmptyMessage(2);
						}
					},0);
				break;
				
				case 2:
					mChartMin = new SmallWeatherLineAnimView(mContext,
							mIList, 1, mIndex);
					mSmallCanvas.addView(mChartMin);
					WeatherView.mIsSmallFinishedDrawing = true;
					
				break;
			}
			super.handleMessage(msg);
		}
	};

	public void setData(List<DataItemInfo> list, int index) {
		mIndex = index;
		WeatherService.showLog(TAG, "small chart");
		Integer temp;
		mXList = new int[7];
		mIList = new int[7];
		int maxTemp, minTemp, maxTempValue, minTempValue;
		maxTempValue = -55;
		minTempValue = 100;

		// With fewer than four entries the method only logs the size and the previous chart stays.
		// Blank strings become -55, while non-numeric text makes Integer.valueOf throw
		// NumberFormatException.
		if (list.size() >= 4) {
			for (int i = 0; i < 4; i++) {
				// 获得最高气温的最大值
				if (list.get(i).getMax().trim().length() > 0) {
					temp = Integer.valueOf(list.get(i).getMax());
					mXList[i] = temp;
					if (temp > maxTempValue)
						maxTempValue = temp;
				} else {
					mXList[i] = -55;
				}
				// 获得最低气温的最小值
				if (list.get(i).getMin().trim().length() > 0) {
					temp = Integer.valueOf(list.get(i).getMin());
					mIList[i] = temp;
					if (temp < minTempValue)
						minTempValue = temp;
				} else {
					mIList[i] = -55;
				}
			}
			maxTemp = maxTempValue;
			minTemp = minTempValue;
			// 缺失的气温保持为-55
			if (maxTemp - minTemp < 17) {
				for (int i = 0; i < 7; i++) {
					mXList[i] = (int) (mXList[i] == -55 ? -55
							: (325 * mScale) * (mXList[i] - minTemp + 1)
									/ 17.f + 10);
					mIList[i] = (int) (mIList[i] == -55 ? -55
							: (325 * mScale) * (mIList[i] - minTemp + 1)
									/ 19.f + 10);
				}
			} else {
				for (int i = 0; i < 7; i++) {
					mXList[i] = (int) (mXList[i] == -55 ? -55
							: (325 * mScale) * (mXList[i] - minTemp + 1)
									/ 34.f + 10);
					// 设置最低气温折线底部高度
					mIList[i] = (int) (mIList[i] == -55 ? -55
							: (325 * mScale) * (mIList[i] - minTemp + 1)
									/ 37.f + 10);
				}
			}
			
			
			
			// Clearing first keeps repeated setData calls from stacking lines.
			mSmallCanvas.removeAllViews();
			//动画效果
			mChartMax = new SmallWeatherLineAnimView(mContext, mXList, 2, index);
			mSmallCanvas.addView(mChartMax);
			
			mChartMin = new SmallWeatherLineAnimView(mContext, mIList, 1, index);
			mSmallCanvas.addView(mChartMin);

			WeatherView.mIsSmallFinishedDrawing = true;
			
		}else
			WeatherService.showLog(TAG, "list.size=="+list.size());
	}
	
	/**
	 * Measures and lays out the view at exactly width by height, then renders it into a new
	 * ARGB_8888 bitmap at 4 bytes per pixel, so 200 by 100 needs 80,000 bytes. If allocation runs
	 * out of memory, the error is logged and null is returned.
	 */
	public static Bitmap loadBitmapFromView(View view, int width, int height) {
        Bitmap bitmap = null;
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        try
        {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bitmap);
            view.draw(c);
        }
        catch (OutOfMemoryError e)
        {
        	WeatherService.showLog(TAG, "OutOfMemoryError exception");
            e.printStackTrace();
        }
        return bitmap;
    }

}
