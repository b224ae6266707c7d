/*
 * Serves a list of ChIrregularViewBean items by position, with each item's id equal to its
 * position.
 */
package com.syvovio.apis.views.listview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.syvovio.apis.views.posterview.ChPosterView;

import java.util.List;

/**
 * Adapter of ChIrregularListView: one colour-animated poster per bean, placed by the bean's rect.
 */
public class ChIrregularListViewAdapter extends ChBaseAdapter {
	private final Context mContext;
	private final List<ChIrregularViewBean> mList;

	public ChIrregularListViewAdapter(Context context, List<ChIrregularViewBean> list) {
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
		ChIrregularViewBean bean = mList.get(position);
		// The bean's rect is used only when a new poster is built; a recycled poster keeps the
		// rect it was created with. A given convertView must be a ChPosterView.
		ChPosterView view = convertView == null
				? new ChPosterView(mContext, bean.getViewRect()) : (ChPosterView) convertView;
		// The index is set on every bind because a recycled poster may have held another position.
		view.setNormalItemIndex(position);
		view.setTitle(bean.getTitle());
		view.setPoster(bean.getContent());
		return view;
	}
}
