/*
 * ImageView subclass that starts invisible, reports false from setWeather for every code and day
 * flag, and replaces onDraw with an empty body.
 */
package com.syvovio.app.weather.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.syvovio.app.weather.service.WeatherAnimFactory;

import java.util.List;
import java.util.Timer;

public class WeatherAnimView extends ImageView{
	private Context mContext;
	private List<Drawable> images;
	private WeatherAnimFactory weatherAnimFactory;
	private int i;
	private Timer timer = new Timer();
	
	public WeatherAnimView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public WeatherAnimView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public WeatherAnimView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}
	
	private void init(){
		
		// Hidden from construction; only a caller's setVisibility shows it.
		setVisibility(View.INVISIBLE);
	}
	
	public boolean setWeather(int code, boolean isDay){
		return false;
	}

	/**
	 * Since super.onDraw is not called, nothing is painted, including any drawable set through the
	 * ImageView methods.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
	}

}
