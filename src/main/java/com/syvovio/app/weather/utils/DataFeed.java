/*
 * Top-level container for one fetch of weather data, holding three independent flat lists of
 * provinces, cities and item records. Each list is paired with a counter that its add method
 * increments. It also keeps single-object slots for a current province and city, plus an update
 * string. The lists are returned live, so adding through them instead of through the add methods
 * leaves the counters behind.
 */
package com.syvovio.app.weather.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 这个类的作用为存储每次所需的基本信息
 *
 */
public class DataFeed {
	
	 private String update;//更新时间
	 
	 private int dataBigPositionCount = 0;//大地点总数
	 private int dataPositonCount = 0;//城市数
	 private int dataItemCount = 0;//条目数
	 
	 private List<DataPositionInfo> dataPositonList = new ArrayList<DataPositionInfo>();//城市列表
	 private DataPositionInfo dataPosition = null;//某个城市
	 
	 private List<DataItemInfo> dataItemList = new ArrayList<DataItemInfo>();//所有数据条目 
	 private DataBigPositionInfo dataBigPosition = null;//大地点
	 private List<DataBigPositionInfo> dataBigPositionList = new ArrayList<DataBigPositionInfo>();//大地点列表

	/**
	 * 获取所有城市的各种条目数据
	 * @return
	 */
	public List<DataItemInfo> getAllItems(){
		return dataItemList;
	}
	/**
	 * 获取所有城市列表
	 * @return
	 */
	public List<DataPositionInfo> getAllPositions(){
		return dataPositonList;
	}
	/**
	 * 获取所有大地点列表
	 * @return
	 */
	public List<DataBigPositionInfo> getAllBigPositions(){
		return dataBigPositionList;
	}
	/**
	 * 获取下标为index的大地点
	 * @param index 
	 * @return
	 */
	public DataBigPositionInfo getDataBigPosition(int index){
		// All three lists are built at field initialization and have no setters, so the null
		// branch is never taken here or in the other indexed getters. Out-of-range indexes throw
		// from ArrayList.get.
		if(dataBigPositionList != null){
			return dataBigPositionList.get(index);
		}
		return null;
	}
	/**
	 * 获取大地点
	 * @return
	 */
	public DataBigPositionInfo getDataBigPosition(){
		return dataBigPosition;
	}
	/**
	 * 设置大地点
	 * @param Bigpos
	 */
	public void setDataBigPostion(DataBigPositionInfo Bigpos){
		dataBigPosition = Bigpos;
	}
	/**
	 * 获取下标为index的城市
	 * @param index 
	 * @return DataPositionInfo
	 */
	public DataPositionInfo getDataPosition(int index){
		if(dataPositonList != null){
			return dataPositonList.get(index);
		}
		return null;
	}
	/**
	 * 获取城市
	 * @return DataPositionInfo
	 */
	public DataPositionInfo getDataPosition(){
		return dataPosition;
	}
	/**
	 * 设置城市
	 * @param Pos
	 */
	public void setDataPostion(DataPositionInfo Pos){
		dataPosition = Pos;
	}
	
	/**
	 * Indexes the flat item list, so the position is independent of which city or province the
	 * item came from.
	 */
	public DataItemInfo getDataItem(int index){
		if(dataItemList != null){
			return dataItemList.get(index);
		}
		return null;
	}
	
	/**
	 * 添加一个大地点，并记录
	 * @param bigpos
	 * @return
	 */
	public int addBigPosition(DataBigPositionInfo bigpos){
		dataBigPositionList.add(bigpos);
		// Returns the new count, for example 3 after the third call, unless
		// setDataBigPositionCount changed the starting value.
		dataBigPositionCount = dataBigPositionCount + 1;
		return dataBigPositionCount;
	}
	/**
	 * 添加一个城市,并记录
	 * @param pos
	 * @return
	 */
	public int addPosition(DataPositionInfo pos){
		dataPositonList.add(pos);
		dataPositonCount = dataPositonCount + 1;
		
		return dataPositonCount;
	}
	/**
	 * 添加一个条目，并记录
	 * @param item
	 * @return
	 */
	public int addItem(DataItemInfo item){
		dataItemList.add(item);
		dataItemCount = dataItemCount +1;
		
		return dataItemCount;
	}
	
	public int getDataBigPositionCount() {
		return dataBigPositionCount;
	}
	
	/**
	 * Overwrites the counter without touching the list, so the count and the list size can differ
	 * afterwards.
	 */
	public void setDataBigPositionCount(int count) {
		this.dataBigPositionCount = count;
	}
	
	public int getDataPositionCount() {
		return dataPositonCount;
	}

	public void setDataPositionCount(int count) {
		this.dataPositonCount = count;
	}

	public int getDataItemcount() {
		return dataItemCount;
	}

	public void setDataItemcount(int itemcount) {
		this.dataItemCount = itemcount;
	}


	public String getUpdate() {
		return update;
	}

	public void setUpdate(String update) {
		this.update = update;
	}
	
	

}
