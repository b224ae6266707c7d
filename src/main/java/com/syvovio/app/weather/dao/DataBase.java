/*
 * Stores the city list, per-city daily forecasts and name/value settings in SQLite through the DB
 * helper, as one process-wide instance. Cities live in a city table whose city_position column
 * gives display order. addCity, delete and the two rotate methods shift positions so they stay a
 * run 0..n-1, which getCitis needs to place each name. readCitis seeds up to three default cities
 * from string resources when it reads nothing. Forecast rows are stored per city name with a day
 * count since the epoch, and getWeather returns a seven-day window around today.
 */
package com.syvovio.app.weather.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.syvovio.app.weather.R;
import com.syvovio.app.weather.db.DB;
import com.syvovio.app.weather.service.WeatherService;
import com.syvovio.app.weather.utils.DataItemInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DataBase implements IDataBase {
	private static final String TAG = "jdoe-DataBase";
	/**
	 * Created on the first getInstance call and reused after that; the Context passed then is kept
	 * for resource lookups.
	 */
	private static DataBase mDataBase = null;
	private Context mContext = null;
	private DB mDB = null;

	private DataBase(Context context) {
		mContext = context;
		mDB = new DB(context);
	}

	public static DataBase getInstance(Context context) {
		if (mDataBase == null) {
			mDataBase = new DataBase(context);
		}
		return mDataBase;
	}

	@Override
	public List<String> readCitis() {
		List<String> citis = new ArrayList<String>();
		try {
			// Names come back in the cursor's row order, not by city_position, with column 1
			// holding the name. Any exception leaves the list empty, and that triggers the default
			// seeding below.
			SQLiteDatabase db = mDB.getReadableDatabase();
			Cursor cursor = db.query("city", null, null, null, null, null, null);
			WeatherService.showLog(TAG, String.format(
					"+++++++++cursor.getCount() = %d", cursor.getCount()));
			for (int i = 0; i < cursor.getCount(); i++) {
				citis.add("");
			}
			int index = 0;
			while (cursor.moveToNext()) {
				if (index < citis.size()) {
					citis.set(index++, cursor.getString(1));
				}
			}
			cursor.close();
		} catch (Exception e) {
		}
		// Each addCity inserts at position 0 and pushes the others down, so the city added last
		// ends up first. In the final branch, adding local, second and third leaves third at 0,
		// second at 1 and local at 2. Both the table count and the list size are checked against
		// three before each add.
		if (citis.size() == 0) {
			// 没有城市时按本地城市添加默认的三个城市
			String local_city = getLocalCityName();

			String init_city_1 = mContext.getResources().getString(
					R.string.init_city_first);
			String init_city_2 = mContext.getResources().getString(
					R.string.init_city_second);
			String init_city_3 = mContext.getResources().getString(
					R.string.init_city_third);
			WeatherService.showLog(TAG,
					String.format("local city = %s", local_city));
			// local_city is the first row's name, or the first init city when the table reads
			// empty. The branch chosen rotates the three defaults so that the matching one is
			// added first.
			if (local_city.equals(init_city_2)) {
				if (getCitis().size() < 3 && citis.size() < 3) {
					citis.add(init_city_2);
					addCity(init_city_2);
				}
				if (getCitis().size() < 3 && citis.size() < 3) {
					citis.add(init_city_3);
					addCity(init_city_3);
				}
				if (getCitis().size() < 3 && citis.size() < 3) {
					citis.add(init_city_1);
					addCity(init_city_1);
				}
			} else if (local_city.equals(init_city_3)) {
				if (getCitis().size() < 3 && citis.size() < 3) {
					citis.add(init_city_3);
					addCity(init_city_3);
				}
				if (getCitis().size() < 3 && citis.size() < 3) {
					citis.add(init_city_1);
					addCity(init_city_1);
				}
				if (getCitis().size() < 3 && citis.size() < 3) {
					citis.add(init_city_2);
					addCity(init_city_2);
				}
			} else {

				if (getCitis().size() < 3 && citis.size() < 3) {
					citis.add(local_city);
					addCity(local_city);
				}
				if (getCitis().size() < 3 && citis.size() < 3) {
					citis.add(init_city_2);
					addCity(init_city_2);
				}
				if (getCitis().size() < 3 && citis.size() < 3) {
					citis.add(init_city_3);
					addCity(init_city_3);
				}
			}
		}
		return citis;
	}

	/**
	 * Same read as readCitis, in row order, but without seeding defaults. Errors are printed, and
	 * the list is returned as filled so far.
	 */
	public List<String> readCitiesFromDB() {
		List<String> citys = new ArrayList<String>();

		try {
			SQLiteDatabase db = mDB.getReadableDatabase();
			Cursor cursor = db.query("city", null, null, null, null, null, null);

			WeatherService.showLog(TAG, String.format(
					"*********cursor.getCount() = %d", cursor.getCount()));
			for (int i = 0; i < cursor.getCount(); i++) {
				citys.add("");
			}

			int index = 0;
			while (cursor.moveToNext()) {
				if (index < citys.size()) {
					citys.set(index++, cursor.getString(1));
				}

			}
			cursor.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return citys;
	}

	/**
	 * Orders names by city_position (column 2) by writing each name into its slot. Positions must
	 * be exactly 0..n-1 with no repeats: a position at or beyond n throws
	 * IndexOutOfBoundsException, and a gap leaves an empty string. Unlike the read methods, it
	 * does not catch exceptions.
	 */
	private List<String> getCitis() {
		List<String> citis = new ArrayList<String>();
		SQLiteDatabase db = mDB.getReadableDatabase();
		Cursor cursor = db.query("city", null, null, null, null, null, null);
		for (int i = 0; i < cursor.getCount(); i++) {
			citis.add("");
		}

		while (cursor.moveToNext()) {
			// 按 city_position 排列城市
			citis.set(cursor.getInt(2), cursor.getString(1));

		}
		cursor.close();
		return citis;
	}

	public int readCityNum() {
		SQLiteDatabase db = mDB.getReadableDatabase();
		Cursor cursor = db.query("city", null, null, null, null, null, null);
		int num = cursor.getCount();
		cursor.close();
		return num;
	}

	/**
	 * A new city always goes to position 0: every existing position is bumped by one first, then
	 * the row is inserted with 0. String.valueOf turns a null name into the text "null".
	 */
	public void addCity(String cityname) {
		addCityPosition();

		try {
			SQLiteDatabase db = mDB.getWritableDatabase();
			String sql = "insert into city(city_name, city_position) values(?, 0)";
			db.execSQL(sql, new Object[] { String.valueOf(cityname) });
			for (String cityname_ : getCitis()) {
				WeatherService.showLog(TAG, "haved add city:" + cityname_);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	public void addCityPosition() {
		WeatherService.showLog(TAG, "update city");
		try {
			String sql = "update city set city_position=city_position+1";
			SQLiteDatabase db = mDB.getWritableDatabase();
			db.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Rotates forward. Position 0 is parked at -1 so the decrement cannot collide with it, the
	 * rest move down, and the parked row goes last. With A0, B1, C2 the result is B0, C1, A2.
	 * Nothing changes with fewer than two cities.
	 */
	public void nextCityPosition() {
		List<String> citys = getCitis();
		try {
			SQLiteDatabase db = mDB.getWritableDatabase();
			if(citys.size() > 1) {
				String sql1 = "update city set city_position=-1 where city_position=0";
				String sql2 = "update city set city_position=city_position-1 where city_position>0";
				String sql3 = "update city set city_position="+(citys.size()-1)+" where city_position=-1";
				db.execSQL(sql1);
				db.execSQL(sql2);
				db.execSQL(sql3);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	

	/**
	 * Inverse rotation: the last position is parked at -1, the rest move up, and the parked row
	 * becomes 0. With A0, B1, C2 the result is C0, A1, B2.
	 */
	public void lastCityPosition() {
		List<String> citys = getCitis();
		try {
			SQLiteDatabase db = mDB.getWritableDatabase();
			if(citys.size() > 1) {
				String sql1 = "update city set city_position=-1 where city_position="+(citys.size()-1);
				String sql2 = "update city set city_position=city_position+1 where city_position<"+(citys.size()-1);
				String sql3 = "update city set city_position=0 where city_position=-1";
				db.execSQL(sql1);
				db.execSQL(sql2);
				db.execSQL(sql3);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Removes every row with this name, then closes the gap by decrementing positions above index,
	 * so index must be the removed city's position. Deleting B at index 1 from A0, B1, C2 leaves
	 * A0, C1.
	 */
	public void delete(String cityname, int index) {
		try {
			SQLiteDatabase db = mDB.getWritableDatabase();
			String where = "city_name=?";
			String[] whereValues = { cityname };
			db.delete("city", where, whereValues);
			db.execSQL("update city set city_position=city_position-1 where city_position>"
					+ index);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns city_id of the first row with this name, or 0 when none matches or the query fails.
	 */
	public int calID(String cityname) {
		int id = 0;
		try {
			SQLiteDatabase db = mDB.getWritableDatabase();
			String sql = "select city_id from city where city_name =?";
			String[] value = { cityname };
			Cursor cursor = db.rawQuery(sql, value);
			while (cursor.moveToNext()) {
				id = cursor.getInt(cursor.getColumnIndex("city_id"));
				cursor.close();
				return id;
			}
			cursor.close();
			return id;
		} catch (Exception e) {
			e.printStackTrace();
			return id;
		}

	}

	/**
	 * Renames the row whose city_id is id1. If the new name was already present among more than
	 * two cities, and equals the second or third name in row order, the row with city_id 2 or 3
	 * takes the previous first name. If ids 1, 2, 3 hold A, B, C, update("B", 1) leaves B, A, C.
	 */
	public void update(String cityname, int id1) {
		List<String> oldCities = readCitiesFromDB();
		String oldLocCity = "";
		if(oldCities.size() > 0) {
			oldLocCity = oldCities.get(0);
		}
		boolean exists = oldCities.contains(cityname);
		try {
			SQLiteDatabase db = mDB.getWritableDatabase();
			String where = "city_id=" + id1;
			ContentValues values = new ContentValues();
			values.put("city_name", cityname);
			db.update("city", values, where, null);
			
			// Any other case returns after the single rename.
			if(exists && oldCities.size() > 2) {
				if(cityname.equals(oldCities.get(1))) {
					where = "city_id=2";
				} else if(cityname.equals(oldCities.get(2))) {
					where = "city_id=3";
				} else {
					return;
				}
				values.put("city_name", oldLocCity);
				db.update("city", values, where, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Exact, case-sensitive match against the position-ordered list, so the position rule of
	 * getCitis applies here too.
	 */
	public boolean isHaveCity(String cityname) {
		for (String city : getCitis()) {
			if (city.equals(cityname)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True when any weather row matches both the city name and the given time value.
	 */
	private boolean isHaveWeather(String name, String time) {
		String where = "city_name=? and time=?";
		SQLiteDatabase db = mDB.getReadableDatabase();
		Cursor cursor = db.query("weather", null, where,
				new String[] { name, String.valueOf(time) },
				null, null, null);
		WeatherService.showLog(TAG, "is have weather:" + cursor.getCount());
		if (cursor.getCount() > 0) {
			cursor.close();
			return true;
		}
		cursor.close();
		return false;
	}

	/**
	 * Reads str_value from column 2 of the config row. If several rows share the name, the last
	 * one read wins; a missing name gives null.
	 */
	public String getStrValue(String name) {
		SQLiteDatabase db = mDB.getReadableDatabase();
		Cursor cursor = db.query("config", null, "name=?", new String[] { name },
				null, null, null);
		String value = null;
		while (cursor.moveToNext()) {
			value = cursor.getString(2);
		}
		cursor.close();
		return value;
	}

	public void setStrValue(String name, String value) {
		String sql;
		Object[] args;
		// A stored null str_value reads as missing, so that case inserts a new row instead of
		// updating.
		if (getStrValue(name) != null) {
			sql = "update config set str_value=? where name=?";
			args = new Object[] { String.valueOf(value), name };
		} else {
			sql = "insert into config(name, str_value) values(?, ?);";
			args = new Object[] { name, String.valueOf(value) };
		}
		try {
			SQLiteDatabase db = mDB.getWritableDatabase();
			db.execSQL(sql, args);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Column 3 holds int_value; -1 is returned when the name is not found.
	 */
	public int getIntValue(String name) {
		SQLiteDatabase db = mDB.getReadableDatabase();
		Cursor cursor = db.query("config", null, "name=?", new String[] { name },
				null, null, null);
		int result = -1;
		while (cursor.moveToNext()) {
			result = cursor.getInt(3);
		}
		cursor.close();
		return result;
	}

	public void setIntValue(String name, int value) {
		String sql;
		Object[] args;
		// -1 also marks "not found", so a name whose stored value is -1 gets a new row inserted
		// here.
		if (getIntValue(name) != -1) {
			sql = "update config set int_value=? where name=?";
			args = new Object[] { String.valueOf(value), name };
		} else {
			sql = "insert into config(name, int_value) values(?, ?);";
			args = new Object[] { name, String.valueOf(value) };
		}
		try {
			SQLiteDatabase db = mDB.getWritableDatabase();
			db.execSQL(sql, args);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Updates the row matching the forecast's region and cid, or inserts a new one. An insert
	 * stores the day count from getTime as time and also sets daynum, month and day. An update
	 * leaves those three columns as they were.
	 */
	public void addWeather(DataItemInfo weather) {
		String sql;
		Object[] args;
		if (isHaveWeather(weather.getRegion(), weather.getCid())) {
			sql = "update weather set weather=? , sunrise=? , sunset=? , min=? , max=? , up_date=? , wdir=?"
					+ " , radiation=? , health=? , cold=? , clean=? where city_name=? and time=?";
			args = new Object[] { String.valueOf(weather.getWeatherCode()),
					String.valueOf(weather.getSunRise()), String.valueOf(weather.getSunSet()),
					String.valueOf(weather.getMin()), String.valueOf(weather.getMax()),
					String.valueOf(weather.getUpDate()), String.valueOf(weather.getWdir()),
					String.valueOf(weather.getRadiation()), String.valueOf(weather.getDressing()),
					String.valueOf(weather.getSport()), String.valueOf(weather.getCarWashing()),
					String.valueOf(weather.getRegion()), String.valueOf(weather.getCid()) };
		} else {
			sql = "insert into weather(city_name , "
					+ "time , "
					+ "weather , " + "daynum , " + "sunrise , " + "sunset , "
					+ "min , " + "max , " + "month , "
					+ "day , " + "up_date , " + "wdir , " + "radiation , "
					+ "health , " + "cold , " + "clean " + ") "
					+ "values(? , ? , ? , ? , ? , ? , ? , ? , ? , ? , ? , ? , ? , ? , ? , ? );";
			args = new Object[] { String.valueOf(weather.getRegion()), getTime(weather),
					String.valueOf(weather.getWeatherCode()), String.valueOf(weather.getDaynum()),
					String.valueOf(weather.getSunRise()), String.valueOf(weather.getSunSet()),
					String.valueOf(weather.getMin()), String.valueOf(weather.getMax()),
					String.valueOf(weather.getMonth()), String.valueOf(weather.getDay()),
					String.valueOf(weather.getUpDate()), String.valueOf(weather.getWdir()),
					String.valueOf(weather.getRadiation()), String.valueOf(weather.getDressing()),
					String.valueOf(weather.getSport()), String.valueOf(weather.getCarWashing()) };
		}

		try {
			SQLiteDatabase db = mDB.getWritableDatabase();
			db.execSQL(sql, args);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public List<DataItemInfo> getWeather(String name) {
		List<DataItemInfo> result = new ArrayList<DataItemInfo>();
		SQLiteDatabase db = mDB.getReadableDatabase();
		String where = "city_name=? and time>? and time<?";
		WeatherService.showLog(TAG, "where:" + where);

		// The exclusive bounds select day counts from three days before to three days after today,
		// seven values. With today at 20000, that is 19997 through 20003.
		Cursor cursor = db.query(
				"weather",
				null,
				where,
				new String[] { name,
						String.valueOf(getCurrentTime() - 4),
						String.valueOf(getCurrentTime() + 4) }, null, null,
				null);
		// The result always has seven entries, and slots with no matching row stay as empty
		// DataItemInfo objects. Rows fill slots in cursor order, not by date.
		for (int i = 0; i < 7; i++) {
			result.add(new DataItemInfo());
		}
		int num = 0;
		while (cursor.moveToNext()) {
			DataItemInfo info = result.get(num);
			// Column 2, the stored day count, goes into cid; columns 1 and 3 to 16 map to the
			// other fields in table order.
			info.setCid(cursor.getString(2));
			info.setRegion(cursor.getString(1));
			info.setWeatherCode(cursor.getString(3));
			info.setDaynum(cursor.getString(4));
			info.setSunRise(cursor.getString(5));
			info.setSunSet(cursor.getString(6));
			info.setMin(cursor.getString(7));
			info.setMax(cursor.getString(8));
			info.setMonth(cursor.getString(9));
			info.setDay(cursor.getString(10));
			info.setUpDate(cursor.getString(11));
			info.setWdir(cursor.getString(12));
			info.setRadiation(cursor.getString(13));
			info.setDressing(cursor.getString(14));
			info.setSport(cursor.getString(15));
			info.setCarWashing(cursor.getString(16));
			result.set(num, info);
			num++;
		}
		cursor.close();
		return result;
	}

	// 天数（自纪元起）；日期比今天早三天以上时视为明年
	private int getTime(DataItemInfo weather) {
		// Day counts divide UTC milliseconds by one day's length, so each day starts at UTC
		// midnight rather than local midnight.
		Date date = new Date();
		int now = (int) (date.getTime() / (24 * 60 * 60 * 1000));
		// Day is set to 1 before the month changes so the current day cannot spill over. On the
		// 31st, moving to a 30-day month would otherwise roll into the month after.
		date.setDate(1);
		date.setMonth(WeatherService.parseInt(weather.getMonth()) - 1);
		date.setDate(WeatherService.parseInt(weather.getDay()));
		int time = (int) (date.getTime() / (24 * 60 * 60 * 1000));
		// For example, today is Dec 30 and the forecast says Jan 2. This year's Jan 2 is about 362
		// days back, so a year is added.
		if ((time - now) < -3) {
			date.setYear(date.getYear() + 1);
			time = (int) (date.getTime() / (24 * 60 * 60 * 1000));
		}

		return time;
	}

	/**
	 * The same UTC day count as getTime, taken for today.
	 */
	private int getCurrentTime() {
		Date date = new Date();
		return (int) (date.getTime() / (24 * 60 * 60 * 1000));
	}
	
	/**
	 * Uses the first city in row order as the local one, or the first init city string when the
	 * table is empty or unreadable.
	 */
	private String getLocalCityName() {
		String localCityName = "";
		List<String> citysFromDB = readCitiesFromDB();
		if(citysFromDB.size() > 0) {
			localCityName = citysFromDB.get(0);
			WeatherService.showLog(TAG,"getLocalCityName++++" + localCityName);
		} else {
			WeatherService.showLog(TAG,"getLocalCityName-------");
			localCityName = mContext.getResources().getString(R.string.init_city_first);
		}
		return localCityName;
	} 
}
