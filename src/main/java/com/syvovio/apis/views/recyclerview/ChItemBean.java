/*
 * Holds the data for one list entry: a poster bitmap and a title, which the adapter binds, plus a
 * second bitmap and an int resource id. The fields are public and also reachable through getters
 * and setters. Until they are set, the fields are null or zero.
 */
package com.syvovio.apis.views.recyclerview;

import android.graphics.Bitmap;

public class ChItemBean {

    public Bitmap mPoster;
    public String mTitle;
    public Bitmap mLable;
    public int mResId;

    public Bitmap getPoster() {
        return mPoster;
    }

    public void setPoster(Bitmap poster) {
        this.mPoster = poster;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public Bitmap getLable() {
        return mLable;
    }

    public void setLable(Bitmap lable) {
        this.mLable = lable;
    }

    public int getResId() {
        return mResId;
    }


    public void setResId(int resId) {
        this.mResId = resId;
    }
}
