/*
 * Opens the SQLite database db_weather at schema version 1 and, on first creation, makes three
 * tables: config holds named settings with a string slot and an integer slot, city holds saved
 * cities with a display position, and weather holds per-day forecast rows tied to a city by name.
 * The public constants give callers the table and column names so that their queries match the
 * created schema.
 */
package com.syvovio.app.weather.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.syvovio.app.weather.service.WeatherService;

public class DB extends SQLiteOpenHelper {

	public static final String DB_NAME = "db_weather";
	public static final String TABLE_CONFIG = "config";
	public static final String TABLE_CITY = "city";
	public static final String TABLE_WEATHER = "weather";

	public static final String CONFIG_ID = "id";
	public static final String CONFIG_NAME = "name";
	public static final String CONFIG_STR_VALUE = "str_value";
	public static final String CONFIG_INT_VALUE = "int_value";

	public static final String CITY_ID = "city_id";
	public static final String CITY_NAME = "city_name";
	public static final String CITY_POSITION = "city_position";

	/**
	 * Column of the weather table, not the city table, despite the CITY_ prefix; CITY_NAME
	 * likewise names a column in both city and weather rows.
	 */
	public static final String CITY_TIME = "time";
	public static final String WEATHER_ID = "weather_id";
	public static final String WEATHER = "weather";
	public static final String DAYNUM = "daynum";
	public static final String SUN_RISE = "sunrise";
	public static final String SUN_SET = "sunset";
	public static final String MIN = "min";
	public static final String MAX = "max";
	public static final String MONTH = "month";
	public static final String DAY = "day";
	public static final String UPDATE = "up_date";
	public static final String WDIR = "wdir";
	public static final String RADIATION = "radiation";
	public static final String HEALTH = "health";
	public static final String COLD = "cold";
	public static final String CLEAN = "clean";

	public DB(Context context) {
		// SQLiteOpenHelper runs onCreate only when the database file does not exist yet, so a
		// schema change reaches installed databases only if this version number rises and
		// onUpgrade applies it.
		super(context, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		WeatherService.showLog("DB", "++++++++++++++++++++++++++++++++++++++DB onCreate");
		db.execSQL("create table if not exists " + TABLE_CONFIG + " (id integer primary key,name varchar,str_value varchar,int_value integer)");
		db.execSQL("create table if not exists " + TABLE_CITY + " (city_id integer primary key,city_name varchar,city_position integer)");
		// Weather rows link to a city through the city_name text, not city_id, and temperatures,
		// dates and sun times are all stored as varchar.
		db.execSQL("create table if not exists " + TABLE_WEATHER + " (weather_id integer primary key,city_name varchar,time integer,weather varchar,daynum integer,sunrise varchar,sunset varchar,min varchar,max varchar,month varchar,day varchar,up_date varchar,wdir varchar,radiation varchar,health varchar,cold varchar,clean varchar)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int arg1, int arg2) {

	}

}
