/*
 * Holds one weather record as strings: identity, air quality, sun times, temperatures, wind and
 * several advisory values. Most text fields start empty, and their getters substitute
 * WEATHER_DEFAULT_STR for display. The temperature-like fields start at "0". Values are stored as
 * given, and no field is parsed or checked.
 */
package com.syvovio.app.weather.utils;

/**
 * 该类的作用为存储天气信息提供的各种信息
 *
 */
public class DataItemInfo {

	/**
	 * Placeholder that getters return when their field holds no text.
	 */
	public static final String WEATHER_DEFAULT_STR = "----"; //天气数据默认值。

	/**
	 * cid, aqi, pm25, imageUrl, daynum and weatherCode start null, while the other fields start
	 * empty or "0".
	 */
	private String cid;//城市编号
	private String aqi;//空气质量指数
	private String pm25;//PM25
	private String region= "";//区域
	private String cityUpdate= "";//城市更新时间
	private String typeUpdate= "";//数据更新时间
	private String imageUrl;//图标地址
	private String daynum;//第几天
	private String upDate="";//更新时间
	private String weatherCode;//天气代码
	private String weatherName="";//天气
	private String weatherEname="";//天气的英文
	private String sunRise="";//日出
	private String sunSet="";//日落
	/**
	 * min, max, month, day and current start at "0", so they read as zero before a value is set.
	 */
	private String min = "0";//最低气温 
	private String max = "0";//最高气温
	private String month = "0";//月率数值
	private String yue= "";//月率等级
	private String current = "0";//当前气温
	private String day="0";//日率数值
	private String ri="";//日率等级
	private String wDir="";//风向
	private String wStr="";//风速
	private String radiation="";
	private String flu="";
	private String car_washing="";
	private String dressing="";
	private String sport="";
	private String travel="";
	private String quality=""; //空气质量

	public String getCityUpdate() {
		return cityUpdate;
	}

	public void setCityUpdate(String cityUpdate) {
		this.cityUpdate = cityUpdate;
	}

	public String getTypeUpdate() {
		return typeUpdate;
	}

	public void setTypeUpdate(String typeUpdate) {
		this.typeUpdate = typeUpdate;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getUpDate() {
		// Calls length() on the field, so it expects a non-null value. An empty string, the
		// initial state, yields "----".
		if(upDate.length()> 0) return upDate;
		else return WEATHER_DEFAULT_STR;
	}

	public void setUpDate(String upDate) {
		this.upDate = upDate;
	}

	public String getDaynum() {
		return daynum;
	}

	public void setDaynum(String daynum) {
		this.daynum = daynum;
	}

	public String getWeatherCode() {
		return weatherCode;
	}

	public void setWeatherCode(String weatherCode) {
		this.weatherCode = weatherCode;
	}

	public String getWeatherName() {
		return weatherName;
	}

	public void setWeatherName(String weatherName) {
		this.weatherName = weatherName;
	}
	
	public String getWeatherEname() {
		return weatherEname;
	}

	public void setWeatherEname(String weatherEname) {
		this.weatherEname = weatherEname;
	}

	public String getSunRise() {
		return sunRise;
	}

	public void setSunRise(String sunRise) {
		this.sunRise = sunRise;
	}

	public String getSunSet() {
		return sunSet;
	}

	public void setSunSet(String sunSet) {
		this.sunSet = sunSet;
	}

	public String getMin() {
		return min;
	}

	public void setMin(String min) {
		this.min = min;
	}

	public String getMax() {
		return max;
	}

	public void setMax(String max) {
		this.max = max;
	}

	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public String getYue() {
		return yue;
	}

	public void setYue(String yue) {
		this.yue = yue;
	}
	public String getRi() {
		return ri;
	}

	public void setRi(String ri) {
		this.ri = ri;
	}

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}
	
	/**
	 * Uses the same empty-to-placeholder rule as getUpDate, and likewise expects the setter never
	 * to have been given null.
	 */
	public String getWdir() {
		if(wDir.length()> 0) return wDir;
		else return WEATHER_DEFAULT_STR;
	}

	public void setWdir(String wDir) {
		this.wDir = wDir;
	}

	public String getWstr() {
		if(wStr.length() > 0) return wStr;
		else return WEATHER_DEFAULT_STR;
	}

	public void setWstr(String wstr) {
		this.wStr = wstr;
	}

	public String getRadiation() {
		if(radiation.length() > 0) return radiation;
		else return WEATHER_DEFAULT_STR;
	}

	public void setRadiation(String radiation) {
		this.radiation = radiation;
	}

	/**
	 * Unlike its neighbours, returns the raw value, so an unset field gives an empty string rather
	 * than "----".
	 */
	public String getFlu() {
		return flu;
	}

	public void setFlu(String flu) {
		this.flu = flu;
	}

	public String getCarWashing() {
		if(car_washing.length() > 0 ) return car_washing;
		else return WEATHER_DEFAULT_STR;
	}

	public void setCarWashing(String car_washing) {
		this.car_washing = car_washing;
	}

	/**
	 * Falls back to "0" rather than the placeholder, so an empty value reads as a numeric zero.
	 */
	public String getCurrent() {
		if (current.length() > 0) return current;
		else return "0";
	}

	public void setCurrent(String current) {
		this.current = current;
	}

	public String getDressing() {
		if (dressing.length() > 0) return dressing;
		else return WEATHER_DEFAULT_STR;
	}

	public void setDressing(String dressing) {
		this.dressing = dressing;
	}

	public String getSport() {
		if (sport.length() > 0) return sport;
		else return WEATHER_DEFAULT_STR;
	}

	public void setSport(String sport) {
		this.sport = sport;
	}

	public String getTravel() {
		if (travel.length() > 0) return travel;
		else return WEATHER_DEFAULT_STR;
	}

	public void setTravel(String travel) {
		this.travel = travel;
	}

	/**
	 * Returns null until setPM25 is called, with no placeholder.
	 */
	public String getPM25() {
		return pm25;
	}

	public void setPM25(String pm25) {
		this.pm25 = pm25;
	}

	public String getAQI() {
		// Checks for null rather than emptiness. Because aqi starts null, this gives "----" before
		// setAQI is called, but setAQI("") makes it return an empty string.
		if(aqi!=null) return aqi;
		else return WEATHER_DEFAULT_STR;
	}

	public void setAQI(String aqi) {
		this.aqi = aqi;
	}
	
	public String getQuality() {
		// quality starts as an empty string, not null. So before setQuality this returns "", and
		// the placeholder appears only after setQuality(null).
		if(quality!=null) return quality;
		else return WEATHER_DEFAULT_STR;
	}

	public void setQuality(String quality) {
		this.quality = quality;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	

}
