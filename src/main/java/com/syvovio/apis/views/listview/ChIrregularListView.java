package com.syvovio.apis.views.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.widget.Adapter;
import android.widget.RelativeLayout;

import com.syvovio.apis.utils.ChLogger;
import com.syvovio.apis.views.ChBaseView;

/**
 * This class implements two interfaces: layoutChildView() and addChildView().
 */
public class ChIrregularListView extends ChBaseListView {
    // Used to manage the child view which is added into the parent view
    private SparseArray<ChBaseView> mChildViewManager = new SparseArray<ChBaseView>();

    /**
     * constructor.
     *
     * @param context    The context
     */
    public ChIrregularListView(Context context) {
        super(context);
    }

    /**
     * constructor.
     *
     * @param context The context
     * @param attrs   The attributes (like layout XML layout file)
     */
    public ChIrregularListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * update the data set, refresh the child view
     *
     * @param adapter set of data
     */
    protected void updateChildView(final Adapter adapter) {
        int size = adapter.getCount();
        for (int i = 0; i < size; i++) {
            // The cached child is passed back so the adapter rebinds it in place.
            adapter.getView(i, mChildViewManager.get(i), ChIrregularListView.this);
        }
    }

    /**
     * update the data set, refresh the child view.
     *
     * @param adapter set of data
     * @param index update data index
     */
    protected void updateChildView(final Adapter adapter, final int index) {
        // An out-of-range index is only logged.
        if (index >= 0 && index < adapter.getCount()) {
            adapter.getView(index, mChildViewManager.get(index), ChIrregularListView.this);
        } else {
            ChLogger.print(true, "Error Index !");
        }
    }

    /**
     * add the new data set, dont do anything.
     *
     * @param adapter set of data
     */
    protected void addChildView(final Adapter adapter) {

    }

    /**
     * lay out all the child views of the data set.
     *
     * @param adapter set of data
     */
    protected void layoutChildView(Adapter adapter) {
        // The container is cleared first so calling this again does not duplicate children.
        mViewContainer.removeAllViews();
        final int size = adapter.getCount();
        for (int i = 0; i < size; i++) {
            // There is no grid here. Each view supplies its own position.
            ChBaseView view = (ChBaseView) adapter.getView(i, null, ChIrregularListView.this);
            if (null != view) {
                view.setFocusable(true);
                view.setOnKeyListener(mOnKeyListener);
                view.setOnFocusChangeListener(mFocusChangeListener);
                // Click handling is attached here, on top of the key and focus listeners.
                view.setOnClickListener(mClickListener);
                // Views are keyed by adapter index so updateChildView can hand the same view back
                // for rebinding.
                mChildViewManager.put(i, view);
                addViewIntoParent(view);
            }
        }
    }

    /**
     *
     * Add new view in to parent view.
     *
     * @param view The new item view
     */
    private void addViewIntoParent(final ChBaseView view) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
        // The view's x and y become margins, so positions are measured from the container's
        // top-left corner.
        lp.leftMargin = view.getPosition().x;
        lp.topMargin = view.getPosition().y;
        mViewContainer.addView(view, lp);
    }
}
