/*
 * Adapter base that keeps the list view's observer from registration and adds per-item
 * notification: notifyItemChanged passes an index in [0, getCount()) to that observer's
 * onChanged(index), and logs any other index instead.
 */
package com.syvovio.apis.views.listview;

import android.widget.BaseAdapter;

import com.syvovio.apis.utils.ChLogger;

public abstract class ChBaseAdapter extends BaseAdapter{

	private ChBaseListView.CHListViewDataSetObserver mDataSetObserver;
	
	public void registerDataSetObserver(ChBaseListView.CHListViewDataSetObserver data) {
		mDataSetObserver = data;
		super.registerDataSetObserver(mDataSetObserver);
	}
	
	public void unregisterDataSetObserver(ChBaseListView.CHListViewDataSetObserver data) {
		mDataSetObserver = data;
		super.unregisterDataSetObserver(mDataSetObserver);
	}
	
	public void notifyItemChanged(int index) {
		if (index >= 0 && index < getCount()) {
			mDataSetObserver.onChanged(index);
		} else {
			ChLogger.print(true, "Not Accessable index!!");
		}
	}

}
