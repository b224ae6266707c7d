/*
 * Represents one city with its identifying strings and its own list of weather items. A counter
 * mirrors the list size, and the add and remove methods update the two together. The list can also
 * be replaced or read directly, and neither of those paths adjusts the counter.
 */
package com.syvovio.app.weather.utils;

import java.util.ArrayList;
import java.util.List;

public class DataPositionInfo {

    private String cid;//城市编号
    private String city = "";//城市
    private String region;//地区
    private String imageUrl;//图标地址
    private String upDate;//更新时间

    private int dataItemCount;//下属条目数
    private List<DataItemInfo> dataItemInfoList = null;//该城市的下属条目

    public DataPositionInfo() {
        // The list is created here because addItem, getItem and the remove methods use it without
        // creating it themselves.
        dataItemInfoList = new ArrayList<DataItemInfo>();
    }

    /**
     * 添加一个条目
     *
     * @param item 添加的条目
     * @return 该城市的条目数
     */
    public int addItem(DataItemInfo item) {
        dataItemInfoList.add(item);
        dataItemCount = dataItemCount + 1;

        return dataItemCount;
    }

    /**
     * 获取第[location]个条目，从0开始
     *
     * @param location
     * @return 第[location]个条目
     */
    public DataItemInfo getItem(int location) {
        // Returns null for location >= size, for example location 2 on a two-item list. A negative
        // location passes the check, and ArrayList.get then throws.
        if (dataItemInfoList != null && dataItemInfoList.size() > location) {
            return dataItemInfoList.get(location);
        }
        return null;
    }

    /**
     * 删除第[location]个条目
     *
     * @param location
     */
    public void removeDataItem(int location) {
        if (dataItemInfoList != null && dataItemInfoList.size() > location) {
            dataItemInfoList.remove(location);
            // The counter drops only when an element was actually removed, so out-of-range calls
            // leave both the list and the counter unchanged.
            dataItemCount = dataItemCount - 1;
        }
    }

    /**
     * 删除当前城市所有的条目
     */
    public void removeAllDataItem() {
        // On an empty list nothing runs, so a counter set through setDataItemcount keeps its
        // value.
        if (dataItemInfoList != null && dataItemInfoList.size() > 0) {
            dataItemInfoList.clear();
            dataItemCount = 0;
        }
    }

    /**
     * 获取所有条目
     *
     * @return dataItemInfoList 当前城市所有的条目
     */
    public List<DataItemInfo> getAllItems() {
        return dataItemInfoList;
    }

    public int getDataItemcount() {
        return dataItemCount;
    }

    public void setDataItemcount(int itemcount) {
        this.dataItemCount = itemcount;
    }

    public List<DataItemInfo> getItemlist() {
        return dataItemInfoList;
    }

    /**
     * Replaces the list without updating dataItemCount. After a null list is passed in, getItem
     * returns null and the remove methods do nothing, while addItem throws.
     */
    public void setItemlist(List<DataItemInfo> itemlist) {
        this.dataItemInfoList = itemlist;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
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
        return upDate;
    }

    public void setUpDate(String upDate) {
        this.upDate = upDate;
    }


}
