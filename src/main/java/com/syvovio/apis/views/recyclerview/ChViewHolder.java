/*
 * Holds one row's poster and title views and turns the row's click, long-click, key and focus
 * events into callbacks tagged with a position. The constructor registers the holder as all four
 * listeners on the row view. Each handler reads getPosition when the event fires and then forwards
 * it. A null listener makes its event a no-op, and for long-click and key events it returns false,
 * so the view goes on with its default handling.
 */
package com.syvovio.apis.views.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvovio.apis.R;

public class ChViewHolder extends RecyclerView.ViewHolder implements
    View.OnClickListener, View.OnFocusChangeListener, View.OnKeyListener, View.OnLongClickListener{

    public ImageView mItemImageView;
    public TextView mItemTitle;
    private ChListener.OnItemClickListener mOnItemClickListener;
    private ChListener.OnKeyDownListener mOnKeyDownListener;
    private ChListener.OnItemFocusChangeListener mOnFocusChangeListener;
    private ChListener.OnItemLongClickListener mOnItemLongClickListener;

    public ChViewHolder(View view,
                        ChListener.OnItemClickListener onItemClickListener,
                        ChListener.OnItemFocusChangeListener onItemFocusChangeListener,
                        ChListener.OnKeyDownListener onKeyDownListener,
                        ChListener.OnItemLongClickListener onItemLongClickListener) {
        super(view);
        // If the inflated layout lacks these ids, findViewById returns null, and onBindViewHolder
        // would then fail with NullPointerException.
        mItemImageView = (ImageView) view.findViewById(R.id.item_poster);
        mItemTitle = (TextView) view.findViewById(R.id.item_title);
        this.mOnItemClickListener = onItemClickListener;
        this.mOnFocusChangeListener = onItemFocusChangeListener;
        this.mOnKeyDownListener = onKeyDownListener;
        this.mOnItemLongClickListener = onItemLongClickListener;

        // One holder per row receives all four events; setOnClickListener and
        // setOnLongClickListener also make the view clickable and long-clickable.
        view.setOnKeyListener(this);
        view.setOnClickListener(this);
        view.setOnFocusChangeListener(this);
        view.setOnLongClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (null != mOnItemClickListener){
            // The position is read when the click happens and not stored at bind time.
            mOnItemClickListener.onItemClick(v, getPosition());
        }
    }

    @Override
    public boolean onLongClick(View view) {
        // Returns false when no listener is set, so the view falls back to its normal long-press
        // handling.
        return null != mOnItemLongClickListener ?
                mOnItemLongClickListener.onItemLongClick(view, getPosition())
                : false;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Runs for both key down and key up; the listener gets the KeyEvent so it can tell them
        // apart.
        return null != mOnKeyDownListener ?
                mOnKeyDownListener.onKeyDown(v, getPosition(), keyCode, event)
                : false;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (null != mOnFocusChangeListener){
            // hasFocus picks gain or loss, so each focus change produces exactly one callback.
            if (hasFocus)
                mOnFocusChangeListener.onGetFocus(v, getPosition());
            else
                mOnFocusChangeListener.onReleaseFocus(v, getPosition());
        }
    }
}
