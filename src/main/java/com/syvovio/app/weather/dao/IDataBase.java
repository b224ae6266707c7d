/*
 * Contract for the city list store: reading, counting, adding, deleting, rotating and renaming
 * cities, plus string settings. DataBase implements it and adds weather and integer-setting
 * methods.
 */
package com.syvovio.app.weather.dao;

import java.util.List;

public interface IDataBase {
	public List<String> readCitis();

	public int readCityNum();

	public void addCity(String cityName);
	
	public void addCityPosition();

	public void delete(String cityName, int position);

	public int calID(String cityName);

	public void lastCityPosition();

	public void nextCityPosition();
	
	public void update(String cityName, int id);

	public boolean isHaveCity(String cityName);

	public String getStrValue(String name);

	public void setStrValue(String name, String value);
}
