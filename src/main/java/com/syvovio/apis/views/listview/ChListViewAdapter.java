/*
 * Serves a list of ChListViewBean items by position, with each item's id equal to its position.
 */
package com.syvovio.apis.views.listview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.syvovio.apis.views.posterview.ChPosterNoAnimView;

import java.util.List;

/**
 * Adapter of ChHVListView: one poster without animation per bean, sized by the bean's rect.
 */
public class ChListViewAdapter extends ChBaseAdapter {
	private final Context mContext;
	private final List<ChListViewBean> mList;

	public ChListViewAdapter(Context context, List<ChListViewBean> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** A given convertView is rebound in place from the bean. */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChListViewBean bean = mList.get(position);
		// The bean's rect sizes only newly built posters; a recycled poster keeps its first rect.
		// A given convertView must be a ChPosterNoAnimView.
		ChPosterNoAnimView view = convertView == null
				? new ChPosterNoAnimView(mContext, bean.getViewRect()) : (ChPosterNoAnimView) convertView;
		view.setTitle(bean.getTitle());
		view.setPoster(bean.getContent());
		return view;
	}
}
