/*
 * Supplies frame sequences for weather animations, keyed by day or night plus a weather code. The
 * constructor looks up drawable resource IDs by name once and shares one ID array across many
 * codes. getImages turns an array into Drawables on first request and caches the list per key. A
 * single instance is created lazily and keeps the Context passed on that first call; contexts
 * passed later are ignored.
 */
package com.syvovio.app.weather.service;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WeatherAnimFactory {

	private static WeatherAnimFactory weatherAnimFactory;
	private Context mContext;
	private Map<String, List<Drawable>> images;
	private Map<String, int[]> ids;

	private WeatherAnimFactory(Context mContext) {
		this.mContext = mContext;
		images = new HashMap<String, List<Drawable>>();
		ids = new HashMap<String, int[]>();
		initIds();
	}

	public static WeatherAnimFactory getInstance(Context mContext) {
		if (weatherAnimFactory == null)
			weatherAnimFactory = new WeatherAnimFactory(mContext);
		return weatherAnimFactory;
	}

	public List<Drawable> getImages(int code, boolean isDay) {
		List<Drawable> list = null;
		// For example, code 4 with isDay false gives "night4", which maps to the rain frames.
		String key = (isDay ? "day" : "night") + code;
		if (null != images.get(key)) {
			return images.get(key);
		} else {
			if (null != ids.get(key)) {
				list = new ArrayList<Drawable>();
				for (int id : ids.get(key)) {
					list.add(mContext.getResources().getDrawable(id));
				}
				// Caching is per key, so keys that share one ID array, such as day4 and day8, each
				// load their own Drawable list.
				images.put(key, list);
				return list;
			} else {
				// Codes with no registered frames, such as day2 or night3, yield null, which
				// callers must handle.
				return null;
			}
		}
	}

	/**
	 * The init methods write disjoint keys, so their order does not change the map.
	 */
	private void initIds() {
		initSun();
		initMoon();
		initRain();
		initThunder();
		initSnow();
		initCloud();
	}

	private void initMoon() {
		// Moon and snow use 150 frames; the other sequences use 90.
		int[] id = new int[150];
		// getIdentifier returns 0 when no drawable of that name exists in the package
		// com.syvovio.app.weather.
		for (int i = 0; i < 150; i++)
			id[i] = mContext.getResources().getIdentifier("moon_" + i,
					"drawable", "com.syvovio.app.weather");
		ids.put("night1", id);
	}

	private void initSun() {
		int[] id = new int[90];
		for (int i = 0; i < 90; i++)
			id[i] = mContext.getResources().getIdentifier("sun_" + i,
					"drawable", "com.syvovio.app.weather");
		ids.put("day1", id);
	}

	private void initRain() {
		int[] id = new int[90];
		for (int i = 0; i < 90; i++)
			id[i] = mContext.getResources().getIdentifier("rain_" + i,
					"drawable", "com.syvovio.app.weather");
		// This one array serves 13 codes, each registered for both day and night.
		ids.put("day4", id);
		ids.put("day8", id);
		ids.put("day9", id);
		ids.put("day10", id);
		ids.put("day11", id);
		ids.put("day12", id);
		ids.put("day13", id);
		ids.put("day20", id);
		ids.put("day21", id);
		ids.put("day22", id);
		ids.put("day23", id);
		ids.put("day24", id);
		ids.put("day25", id);

		ids.put("night4", id);
		ids.put("night8", id);
		ids.put("night9", id);
		ids.put("night10", id);
		ids.put("night11", id);
		ids.put("night12", id);
		ids.put("night13", id);
		ids.put("night20", id);
		ids.put("night21", id);
		ids.put("night22", id);
		ids.put("night23", id);
		ids.put("night24", id);
		ids.put("night25", id);
	}

	private void initThunder() {
		int[] id = new int[90];
		for (int i = 0; i < 90; i++)
			id[i] = mContext.getResources().getIdentifier("thunder_" + i,
					"drawable", "com.syvovio.app.weather");
		ids.put("day5", id);
		ids.put("day6", id);
		ids.put("night5", id);
		ids.put("night6", id);
	}

	private void initSnow() {
		int[] id = new int[150];
		for (int i = 0; i < 150; i++)
			id[i] = mContext.getResources().getIdentifier("snow_" + i,
					"drawable", "com.syvovio.app.weather");
		ids.put("day7", id);
		ids.put("day15", id);
		ids.put("day16", id);
		ids.put("day17", id);
		ids.put("day18", id);
		ids.put("day26", id);
		ids.put("day27", id);
		ids.put("day28", id);
		
		ids.put("night7", id);
		ids.put("night15", id);
		ids.put("night16", id);
		ids.put("night17", id);
		ids.put("night18", id);
		ids.put("night26", id);
		ids.put("night27", id);
		ids.put("night28", id);
	}

	private void initCloud() {
		int[] id = new int[90];
		for (int i = 0; i < 90; i++)
			id[i] = mContext.getResources().getIdentifier("cloud_" + i,
					"drawable", "com.syvovio.app.weather");
		// Cloud frames are registered for day code 3 only.
		ids.put("day3", id);
	}

}
