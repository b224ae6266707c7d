/*
 * Binds a list of ChItemBean entries to RecyclerView rows. Each row is inflated from
 * recyclerview_item, wrapped in a ChViewHolder and filled with the bean's poster bitmap and title.
 * The listener setters store callbacks that onCreateViewHolder hands to each new holder, so they
 * should be set before the RecyclerView starts creating holders.
 */
package com.syvovio.apis.views.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syvovio.apis.R;

import java.util.List;

public class ChAdapter extends RecyclerView.Adapter<ChViewHolder> {

    /**
     * Held as passed and not copied; later changes by the caller reach getItemCount and binding
     * only after a notify call.
     */
    private List<ChItemBean> mData;
    private Context mContext;
    private ChListener.OnItemClickListener mOnItemClickListener;
    private ChListener.OnKeyDownListener mOnKeyDownListener;
    private ChListener.OnItemFocusChangeListener mOnFocusChangeListener;
    private ChListener.OnItemLongClickListener mOnItemLongClickListener;

    public ChAdapter(Context context, List<ChItemBean> data) {
        mData = data;
        mContext = context;
    }

    @Override
    public int getItemCount() {
        // Throws NullPointerException if the adapter was built with a null list.
        return this.mData.size();
    }

    @Override
    public void onBindViewHolder(ChViewHolder holder, int position) {
        // position indexes mData directly, so it must lie in 0 to size-1 as reported by
        // getItemCount.
        ChItemBean bean = mData.get(position);
        holder.mItemImageView.setImageBitmap(bean.getPoster());
        holder.mItemTitle.setText(bean.getTitle());
    }

    @Override
    public ChViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself, while the parent still
        // supplies the layout params.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_item,
                parent, false);
        // The listener values current at this moment go to the holder; a null one turns that
        // callback into a no-op there.
        ChViewHolder vh = new ChViewHolder(itemView,
                mOnItemClickListener,
                mOnFocusChangeListener,
                mOnKeyDownListener,
                mOnItemLongClickListener);
        return vh;
    }

    /**
     * Affects only holders created after this call, since onCreateViewHolder reads the field at
     * creation time.
     */
    public void setOnItemClickListener(ChListener.OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public void setOnItemFocusChangeListener(ChListener.OnItemFocusChangeListener listener) {
        this.mOnFocusChangeListener = listener;
    }

    public void setOnKeyDownListener(ChListener.OnKeyDownListener onKeyListener) {
        this.mOnKeyDownListener = onKeyListener;
    }

    public void setOnItemLongClickListener(ChListener.OnItemLongClickListener listener) {
        this.mOnItemLongClickListener = listener;
    }
}
