/*
 * Turns JSON text from the weather service into DataFeed objects, with the flag choosing one of
 * four layouts: update times, a multi-day forecast, the city tree, or the weather type names. The
 * city and weather-type branches also write into collections held by the WeatherService singleton,
 * so they change shared state besides building the result. The resource lookups and those
 * singleton calls use the static context set by the constructor, so an instance must be created
 * before such input is parsed.
 */
package com.syvovio.app.weather.utils;

import android.content.Context;
import android.util.Log;

import com.syvovio.apis.utils.ChLogger;
import com.syvovio.app.weather.R;
import com.syvovio.app.weather.service.WeatherService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParseUtils {
	/**
	 * Static, so the most recently constructed instance sets the context for every later static
	 * parse call.
	 */
	private static Context mContext = null;

	public JsonParseUtils(Context context) {
		mContext = context;
	}

	/**
	 * Returns null for an unknown flag, for any JSONException, for a too-short calendar date, or
	 * when one of the three city arrays is absent; otherwise returns the filled DataFeed.
	 */
	public static DataFeed parseJsonString(String jsonString, String flag) {
		JSONObject jsonObject = null;
		JSONObject jsonProvinces = null;
		JSONArray jsonProvincesArray = null;
		JSONObject jsonTBXZQs = null;
		JSONArray jsonTBXZQArray = null;
		JSONObject jsonCitys = null;
		JSONArray jsonCitysArray = null;
		JSONObject jsonRegions = null;
		JSONObject jsonForecast = null;
		JSONObject jsonCalendar = null;
		JSONArray jsonRegionArray = null;
		JSONObject jsonzxs = null;
		JSONArray jsonzxsArray = null;
		DataFeed dataGroupInfo = new DataFeed();
		try {
			if ("updatetime".equals(flag)) {
				jsonObject = new JSONObject(jsonString);
				if (jsonObject != null) {
					// getJSONObject and getString throw when the key is missing, so an absent
					// update block or stamp ends in the catch and a null return rather than an
					// empty feed.
					JSONObject updateJson = jsonObject.getJSONObject("update");
					if (updateJson != null) {
						DataItemInfo dataItemInfo = new DataItemInfo();
						String cityUpdate = updateJson.getString("city_update");
						String typeUpdate = updateJson.getString("weather_type_update");
						dataItemInfo.setCityUpdate(cityUpdate);
						dataItemInfo.setTypeUpdate(typeUpdate);
						// Only one item is added, carrying both update stamps.
						dataGroupInfo.addItem(dataItemInfo);
					}
				}
				ChLogger.print(true, "dataItemInfoList44444444---");
				return dataGroupInfo;
			} else if ("weather".equals(flag)) {
				ChLogger.print(true, "dataItemInfoList12121212---");
				jsonObject = new JSONObject(jsonString);
				if (jsonObject != null) {
					// forecast has several datas
					JSONArray jsonForecastArray = jsonObject.optJSONArray("forecast");
					JSONArray jsonCalendarArray = jsonObject.optJSONArray("calendar");

					int forecastArrayLength = 0;
					int calendarArrayLength = 0;
					// Both lengths stay zero unless both arrays exist, so a missing forecast or
					// calendar gives an empty feed and the loop never dereferences a null array.
					if (jsonForecastArray != null && jsonCalendarArray != null) {
						calendarArrayLength = jsonCalendarArray.length(); // data
																			// length
						forecastArrayLength = jsonForecastArray.length();
					}

					// Example: 7 forecast days and 5 calendar days give 5 items, and the two extra
					// forecast entries are ignored.
					int dataListLength = calendarArrayLength < forecastArrayLength ? calendarArrayLength
							: forecastArrayLength; // use the smaller of the two lengths

					for (int i = 0; i < dataListLength; i++) {
						DataItemInfo dataItemInfo = new DataItemInfo();
						// Region and update time sit at the top level, so every day's item repeats
						// them.
						dataItemInfo.setRegion(jsonObject.optString("region"));
						dataItemInfo.setUpDate(jsonObject.optString("updatetime"));

						jsonForecast = jsonForecastArray.optJSONObject(i);
						if (jsonForecast != null) {
							dataItemInfo.setSunRise(jsonForecast.optString("sunrise"));
							dataItemInfo.setSunSet(jsonForecast.optString("sunset"));
							dataItemInfo.setMax(jsonForecast.optString("maxtemp"));
							dataItemInfo.setMin(jsonForecast.optString("mintemp"));
							dataItemInfo.setRadiation(jsonForecast.optString("radiation"));
						}

						jsonCalendar = jsonCalendarArray.optJSONObject(i);
						if (jsonCalendar != null) {
							dataItemInfo.setYue(jsonCalendar.optString("yue"));
							dataItemInfo.setRi(jsonCalendar.optString("ri"));
							dataItemInfo.setDaynum(jsonCalendar.optString("week"));
							// optString returns an empty string for a missing key, so this check
							// rejects any date of eight characters or fewer. One bad date discards
							// the whole feed, including the days already parsed.
							if (jsonCalendar.optString("date") == null || jsonCalendar.optString("date").length() <= 8) {
								return null;
							}
							// For a date shaped yyyy-MM-dd, characters 5 and 6 give the month and
							// everything from index 8 gives the day.
							dataItemInfo.setMonth(jsonCalendar.optString("date").substring(5, 7));
							dataItemInfo.setDay(jsonCalendar.optString("date").substring(8));
						}
						// Only the first day takes live readings from now, plus air quality and
						// the suggestion briefs; later days take their weather code and wind text
						// from their own forecast entry.
						if (i == 0) {
							JSONObject jsonnow = null;
							jsonnow = jsonObject.optJSONObject("now");
							if (jsonnow != null) {
								dataItemInfo.setCurrent(jsonnow.optString("temp"));
								dataItemInfo.setWeatherCode(jsonnow.optString("weatherType"));
								dataItemInfo.setWdir(jsonnow.optString("dir"));
								// The wind scale gets the grade suffix from resources; an empty
								// scale shows -- before that suffix instead.
								if (!"".equals(jsonnow.optString("scale")) && jsonnow.optString("scale") != null) {
									dataItemInfo.setWstr(new StringBuilder(jsonnow.optString("scale")).append(
											mContext.getResources().getString(R.string.day_wpower_grade)).toString());
								} else {
									dataItemInfo.setWstr(new StringBuilder("--").append(
											mContext.getResources().getString(R.string.day_wpower_grade)).toString());
								}
							}
							jsonnow = jsonObject.optJSONObject("aqi");
							if (jsonnow != null) {
								// PM2.5 is set only when the key exists, while quality and aqi
								// fall back to empty strings.
								if (jsonnow.has("pm25")) {
									dataItemInfo.setPM25(jsonnow.optString("pm25"));
								}
								dataItemInfo.setQuality(jsonnow.optString("quality"));
								dataItemInfo.setAQI(jsonnow.optString("aqi"));
							}
							jsonnow = jsonObject.optJSONObject("suggestion");
							JSONObject jsonCarWashing = null;
							// Each suggestion category is copied only when present as an object,
							// and only its brief text is kept; one variable is reused across all
							// five categories.
							if (jsonnow != null) {
								if (jsonnow.has("car_washing")) {
									jsonCarWashing = jsonnow.optJSONObject("car_washing");
									if(jsonCarWashing != null){
										dataItemInfo.setCarWashing(jsonCarWashing.optString("brief"));
									}
								}
								if (jsonnow.has("dressing")) {
									jsonCarWashing = jsonnow.optJSONObject("dressing");
									if(jsonCarWashing != null){
										dataItemInfo.setDressing(jsonCarWashing.optString("brief"));
									}
								}
								if (jsonnow.has("flu")) {
									jsonCarWashing = jsonnow.optJSONObject("flu");
									if(jsonCarWashing != null){
										dataItemInfo.setFlu(jsonCarWashing.optString("brief"));
									}
								}
								if (jsonnow.has("sport")) {
									jsonCarWashing = jsonnow.optJSONObject("sport");
									if(jsonCarWashing != null){
										dataItemInfo.setSport(jsonCarWashing.optString("brief"));
									}
								}
								if (jsonnow.has("travel")) {
									jsonCarWashing = jsonnow.optJSONObject("travel");
									if(jsonCarWashing != null){
										dataItemInfo.setTravel(jsonCarWashing.optString("brief"));
									}
								}
							}
						} else if (jsonForecast != null) {
							// Forecast entries spell the key weathertype in lower case, unlike
							// weatherType in the now block.
							dataItemInfo.setWeatherCode(jsonForecast.optString("weathertype"));
							dataItemInfo.setWstr(jsonForecast.optString("wind"));
						}
						dataGroupInfo.addItem(dataItemInfo);
					}
				}
				ChLogger.print(true, "dataItemInfoList1111111---");
				return dataGroupInfo;
			} else if ("getCityCid".equals(flag)) {
				jsonObject = new JSONObject(jsonString);

				/**
				 * 获取省份信息
				 */
				jsonProvincesArray = jsonObject.optJSONArray("provinces");
				// Each of the three region arrays must exist or the whole result is null, even
				// though earlier sections may already have written into the shared cid map.
				if(jsonProvincesArray == null){
					return null;
				}
				if (jsonProvincesArray != null) {
					if (jsonProvincesArray.length() > 0) {
						// Provinces nest three levels: province, its citys, then each city's
						// regions; every region item carries its city's cid, not a cid of its own.
						for (int i = 0; i < jsonProvincesArray.length(); i++) {
							DataBigPositionInfo bigPostionInfo = new DataBigPositionInfo();
							jsonProvinces = jsonProvincesArray.optJSONObject(i);
							bigPostionInfo.setProvince(jsonProvinces.optString("name"));
							dataGroupInfo.setDataBigPostion(bigPostionInfo);
							jsonCitysArray = jsonProvinces.optJSONArray("citys");
							if (jsonCitysArray != null) {
								if (jsonCitysArray.length() > 0) {
									for (int j = 0; j < jsonCitysArray.length(); j++) {
										DataPositionInfo postionInfo = new DataPositionInfo();
										jsonCitys = jsonCitysArray.optJSONObject(j);
										postionInfo.setCity(jsonCitys.optString("cname"));

										bigPostionInfo.setDataPostion(postionInfo);
										jsonRegionArray = jsonCitys.optJSONArray("region");
										if (jsonRegionArray != null) {
											if (jsonRegionArray.length() > 0) {
												for (int k = 0; k < jsonRegionArray.length(); k++) {
													DataItemInfo dataIteminfo = new DataItemInfo();
													jsonRegions = jsonRegionArray.optJSONObject(k);
													dataIteminfo.setCid(jsonCitys.optString("cid"));
													dataIteminfo.setRegion(jsonRegions.optString("name"));
													postionInfo.addItem(dataIteminfo);
													// Keys are region names, so a name repeated anywhere
													// in the data keeps only the cid written last.
													WeatherService.getInstance(mContext).mCityListClass.mCidList.put(
															jsonRegions.optString("name"),
															jsonCitys.optString("cid"));
												}
											}
										}
										bigPostionInfo.addTagPosition(postionInfo);
									}
								}
							}
							dataGroupInfo.addBigPosition(bigPostionInfo);
						}
					}
				}

				/**
				 * 获取直辖市信息
				 */
				jsonzxsArray = jsonObject.optJSONArray("zxs");
				if(jsonzxsArray == null){
					return null;
				}
				if (jsonzxsArray != null) {
					if (jsonzxsArray.length() > 0) {
						// Municipalities have two levels: each region becomes a position entry
						// directly, holding the parent's cid.
						for (int i = 0; i < jsonzxsArray.length(); i++) {
							DataBigPositionInfo bigPostionInfo = new DataBigPositionInfo();
							jsonzxs = jsonzxsArray.optJSONObject(i);
							bigPostionInfo.setProvince(jsonzxs.optString("cname"));
							dataGroupInfo.setDataBigPostion(bigPostionInfo);

							jsonRegionArray = jsonzxs.optJSONArray("region");

							if (jsonRegionArray != null) {
								if (jsonRegionArray.length() > 0) {
									for (int k = 0; k < jsonRegionArray.length(); k++) {
										DataPositionInfo postionInfo = new DataPositionInfo();
										postionInfo.setCid(jsonzxs.optString("cid"));
										jsonRegions = jsonRegionArray.optJSONObject(k);
										postionInfo.setCity(jsonRegions.optString("name"));

										bigPostionInfo.setDataPostion(postionInfo);
										bigPostionInfo.addTagPosition(postionInfo);
										WeatherService.getInstance(mContext).mCityListClass.mCidList.put(
												jsonRegions.optString("name"), jsonzxs.optString("cid"));
									}

								}
							}
							dataGroupInfo.addBigPosition(bigPostionInfo);

						}
					}
				}

				/**
				 * 获取特别行政区信息
				 */
				jsonTBXZQArray = jsonObject.optJSONArray("tbxzq");
				if(jsonTBXZQArray == null){
					return null;
				}
				if (jsonTBXZQArray != null) {
					if (jsonTBXZQArray.length() > 0) {
						// Same two-level layout as the zxs section, read from tbxzq.
						for (int i = 0; i < jsonTBXZQArray.length(); i++) {
							DataBigPositionInfo bigPostionInfo = new DataBigPositionInfo();
							jsonTBXZQs = jsonTBXZQArray.optJSONObject(i);
							bigPostionInfo.setProvince(jsonTBXZQs.optString("cname"));
							dataGroupInfo.setDataBigPostion(bigPostionInfo);

							jsonRegionArray = jsonTBXZQs.optJSONArray("region");

							if (jsonRegionArray != null) {
								if (jsonRegionArray.length() > 0) {
									for (int k = 0; k < jsonRegionArray.length(); k++) {
										DataPositionInfo postionInfo = new DataPositionInfo();
										postionInfo.setCid(jsonTBXZQs.optString("cid"));
										jsonRegions = jsonRegionArray.optJSONObject(k);
										postionInfo.setCity(jsonRegions.optString("name"));

										bigPostionInfo.setDataPostion(postionInfo);
										bigPostionInfo.addTagPosition(postionInfo);
										WeatherService.getInstance(mContext).mCityListClass.mCidList.put(
												jsonRegions.optString("name"), jsonTBXZQs.optString("cid"));
									}

								}
							}
							dataGroupInfo.addBigPosition(bigPostionInfo);

						}
					}
				}
				ChLogger.print(true, "dataItemInfoList222222 ====");
				return dataGroupInfo;
			} else if ("weatherType".equals(flag)) {
				jsonObject = new JSONObject(jsonString);
				// Each entry's code keys both its name and its ename in separate maps.
				JSONArray mTypeList = jsonObject.optJSONArray("weatherType");
				if(mTypeList != null){
					if (mTypeList.length() > 0) {
						Map<String, String> typeMap = new HashMap<String, String>();
						Map<String, String> enTypeMap = new HashMap<String, String>();
						for (int i = 0; i < mTypeList.length(); i++) {
							JSONObject object = mTypeList.optJSONObject(i);
							typeMap.put(object.optString("code"), object.optString("name"));
							enTypeMap.put(object.optString("code"), object.optString("ename"));
						}
						// add with an index inserts and shifts existing entries, so repeated
						// parsing pushes older maps to higher positions while 0 and 1 hold the
						// newest name and ename maps.
						WeatherService.getInstance(mContext).mWeatherTypes.add(0, typeMap);
						WeatherService.getInstance(mContext).mWeatherTypes.add(1, enTypeMap);
					}
				}
				ChLogger.print(true, "dataItemInfoList333333---");
				// The returned feed stays empty; the parsed types live only in the service's list.
				return dataGroupInfo;
			}
		} catch (JSONException e) {
			// A parse failure only logs and falls through to the null return.
			Log.d("", "jsonexception");
		}
		return null;
	}
}
