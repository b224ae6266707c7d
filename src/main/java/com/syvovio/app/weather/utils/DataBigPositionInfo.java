/*
 * Holds one province-level grouping of weather data: a list of cities and a flat list of item
 * records. Each list has a running counter that its add method increments. A single-city slot and
 * an update string are also kept, and nothing here links that slot to the city list.
 */
package com.syvovio.app.weather.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 该类的作用为存储一个大地点所需的基本信息
 *
 */
public class DataBigPositionInfo {

     private String province = "";//大地点的省级名称
     
	 private int dataPositonCount = 0;//省级内的城市个数
	 private int dataItemCount = 0;//省级内的条目个数
	 
	 private List<DataPositionInfo> dataPositonList = new ArrayList<DataPositionInfo>();//省级内的城市列表
	 private DataPositionInfo dataPosition = null;//省级内的某个城市
	 
	 private List<DataItemInfo> dataItemList = new ArrayList<DataItemInfo>();//省级内的所有条目
	 private String update;//省级内的更新时间

	/**
	 * 获取所有省级的条目
	 * @return List<DataItemInfo>
	 */
	public List<DataItemInfo> getAllItems(){
		return dataItemList;
	}
	
	/**
	 * 获取所有省级的城市列表
	 * @return List<DataPositionInfo>
	 */
	public List<DataPositionInfo> getAllPositions(){
		return dataPositonList;
	}
	
	/**
	 * 获取省级的某个城市
	 * @param index 下标
	 * @return 城市
	 */
	public DataPositionInfo getDataPosition(int index){
		// The list is created at field initialization and has no setter, so this check always
		// passes. An index outside 0..size-1 throws IndexOutOfBoundsException from ArrayList.get.
		if(dataPositonList != null){
			return dataPositonList.get(index);
		}
		return null;
	}
	
	/**
	 * 获取内部城市
	 * @return 城市
	 */
	public DataPositionInfo getDataPosition(){
		return dataPosition;
	}
	
	/**
	 * 设置内部城市
	 * @param Pos 城市
	 */
	public void setDataPostion(DataPositionInfo Pos){
		dataPosition = Pos;
	}
	
	/**
	 * 添加一个城市,并记录
	 * @param pos 城市
	 * @return 添加的城市数
	 */
	public int addTagPosition(DataPositionInfo pos){
		dataPositonList.add(pos);
		// The count tracks the list only through this method, because setDataPositionCount
		// overwrites it. After setDataPositionCount(0) and one add, this returns 1 even if the
		// list holds more.
		dataPositonCount = dataPositonCount + 1;
		
		return dataPositonCount;
	}
	
	/**
	 * 添加一个条目，并记录
	 * @param item 条目
	 * @return 条目数
	 */
	public int addItem(DataItemInfo item){
		dataItemList.add(item);
		dataItemCount = dataItemCount +1;
		
		return dataItemCount;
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


	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}


	public String getUpdate() {
		return update;
	}

	public void setUpdate(String update) {
		this.update = update;
	}
	
	

}
