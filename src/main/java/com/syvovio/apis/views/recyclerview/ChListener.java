/*
 * Groups the callback interfaces that ChViewHolder forwards row events to, each adding the adapter
 * position of the row. The boolean results of the long-click and key callbacks go back to the view
 * as its consumed flag.
 */
package com.syvovio.apis.views.recyclerview;

import android.view.KeyEvent;
import android.view.View;

public class ChListener {

    public interface OnItemClickListener {
        void onItemClick(View view, int postion);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(View view, int postion);
    }

    public interface OnKeyDownListener {
        boolean onKeyDown(View v, int position, int keyCode, KeyEvent event);
    }

    public interface OnItemFocusChangeListener {
        void onGetFocus(View v, int position);
        void onReleaseFocus(View v, int position);
    }

}
