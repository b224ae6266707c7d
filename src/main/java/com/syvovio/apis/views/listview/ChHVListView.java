package com.syvovio.apis.views.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.widget.Adapter;
import android.widget.RelativeLayout;

import com.syvovio.apis.utils.ChLogger;
import com.syvovio.apis.views.ChBaseView;

import java.util.ArrayList;
import java.util.List;

/**
 * This class implements a view that comprises four interfaces: ChHVListView(),
 * setOrientation(), addChildView(), layoutChildView();
 * the class could implement horizontal layout or vertical layout by defining "horizontal list"
 * or "vertical list"
 */
public final class ChHVListView extends ChBaseListView {
    /** Items fill each column first, columns extend horizontally */
    public static final int HORIZONTAL_LIST = 0;

    /** Items fill each row first, rows extend vertically */
    public static final int VERTICAL_LIST = 1;

    // Specifies the direction vertically or horizontally in which the items are laid out
    private int mOrientation;

    // Records the number of column or rows as required
    private int mCol = 1;
    /**
     * Only one of mCol and mRow is read: vertical layouts use mCol as columns per row, horizontal
     * layouts use mRow as rows per column.
     */
    private int mRow = 1;

    // Horizontal and vertical interval space
    private int mGapX = 0;
    private int mGapY = 0;

    // Recoding the data set size
    private int mDataSize;
    /**
     * One rect per slot of a full grid, so the list can hold more entries than there are items.
     * Entry i is the slot of item i.
     */
    private List<ChBaseView.ViewRect> mViewRectList;

    // Recoding the child view by its index
    private SparseArray<ChBaseView> mChildViewManager = new SparseArray<ChBaseView>();

    // Specifies the child view size
    private int mWidth = 0;
    /**
     * Cell size is taken from item 0 in layoutChildView and shared by every cell.
     */
    private int mHeight = 0;

    /**
     * Constructor.
     * @param context The context
     */
    public ChHVListView(Context context) {
        super(context);
    }

    /**
     * Constructor.
     *
     * @param context   The context
     * @param spancount The number of column or rows
     * @param gapX  The Horizontal gap space
     * @param gapY The vertical gap space
     * @param orientation HORIZONTAL_LIST or VERTICAL_LIST
     */
    public ChHVListView(final Context context, int spancount, int gapX, int gapY, int orientation) {
        super(context);
        mGapX = gapX;
        mGapY = gapY;
        // spancount is stored in both fields, so the same value serves as the column count or the
        // row count, depending on orientation. It must be positive, since it is used as a divisor.
        mCol = spancount;
        mRow = spancount;
        setOrientation(orientation);
    }

    /**
     * Constructor.
     *
     * @param context The context
     * @param attrs   The attributes (like layout XML layout file)
     */
    public ChHVListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Set horizontal or vertical.
     *
     * @param orientation The horizontal or vertical
     */
    public void setOrientation(final int orientation) {
        if ((HORIZONTAL_LIST != orientation) && (VERTICAL_LIST != orientation)) {
            throw new IllegalArgumentException("invalid orientation");
        }
        mOrientation = orientation;
    }

    /**
     * Set layout rect of child view.
     */
    private void initChildViewRect() {
        if (VERTICAL_LIST == mOrientation) {
            initVerticalChildViewRect();
        } else {
            initHorizontalChildViewRect();
        }
    }

    /**
     * vertical list layout initial.
     */
    private void initVerticalChildViewRect() {
        int offsetwith;
        int offsetheight;
        int row;
        offsetheight = 0;

        // Ceiling division. For example, 7 items in 3 columns give 3 rows and 9 rects, the last 2
        // unused.
        if (mDataSize % mCol != 0) {
            row = mDataSize / mCol + 1;
        } else {
            row = mDataSize / mCol;
        }

        mViewRectList = new ArrayList<ChBaseView.ViewRect>();
        for (int j = 0; j < row; j++) {
            offsetwith = 0;
            for (int i = 0; i < mCol; i++) {
                // x = gapX + i * (width + gapX); y = gapY + j * (height + gapY). With gapX 50 and
                // width 400, the columns start at 50, 500 and 950.
                mViewRectList.add(new ChBaseView.ViewRect(mGapX + offsetwith, mGapY + offsetheight, mWidth,
                        mHeight));
                offsetwith = offsetwith + mWidth + mGapX;
            }
            offsetheight = offsetheight + mHeight + mGapY;
        }
    }

    /**
     * horizontal list layout initial.
     */
    private void initHorizontalChildViewRect() {
        int offsetwith;
        int offsetheight;
        int col;
        offsetwith = 0;

        // Ceiling division. For example, 5 items in 2 rows give 3 columns.
        if (mDataSize % mRow != 0) {
            col = mDataSize / mRow + 1;
        } else {
            col = mDataSize / mRow;
        }

        mViewRectList = new ArrayList<ChBaseView.ViewRect>();
        for (int j = 0; j < col; j++) {
            offsetheight = 0;
            for (int i = 0; i < mRow; i++) {
                // Items fill a column top to bottom first, so item k lands in column k / mRow, row
                // k % mRow.
                mViewRectList.add(new ChBaseView.ViewRect(mGapX + offsetwith, mGapY + offsetheight, mWidth,
                        mHeight));
                offsetheight = offsetheight + mHeight + mGapY;
            }
            offsetwith = offsetwith + mWidth + mGapX;
        }
    }

    /**
     * update the data set, refresh the child view
     *
     * @param adapter set of data
     */
    protected void updateChildView(final Adapter adapter) {
        int size = adapter.getCount();
        for (int i = 0; i < size; i++) {
            // The cached child is passed as convertView so the adapter rebinds the view already on
            // screen.
            adapter.getView(i, mChildViewManager.get(i), ChHVListView.this);
        }
    }

    /**
     * update the data set, refresh the child view
     *
     * @param adapter set of data
     * @param index update data index
     */
    protected void updateChildView(final Adapter adapter, final int index) {
        // An out-of-range index is only logged and nothing is refreshed.
        if (index >= 0 && index < adapter.getCount()) {
            adapter.getView(index, mChildViewManager.get(index), ChHVListView.this);
        } else {
            ChLogger.print(true, "Error Index !");
        }
    }

    /**
     * add new data to the list, add the child view finally
     *
     * @param adapter set of data
     */
    protected void addChildView(final Adapter adapter) {

        final int size = adapter.getCount();
        mDataSize = size;
        // The rects are rebuilt for the new size before the newest item is placed. They reuse the
        // cell size from the last layoutChildView.
        initChildViewRect();

        // Only the last item gets a new view. Earlier items keep their views and are rebound
        // below.
        ChBaseView view = (ChBaseView) adapter.getView(size - 1, null, ChHVListView.this);
        if (null != view) {
            view.setFocusable(true);
            view.setOnKeyListener(mOnKeyListener);
            view.setOnFocusChangeListener(mFocusChangeListener);
            mChildViewManager.put(size - 1, view);
            // The adapter's view must already carry RelativeLayout.LayoutParams, because they are
            // cast and changed in place here.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
            lp.leftMargin = mViewRectList.get(size - 1).x;
            lp.topMargin = mViewRectList.get(size - 1).y;

            mViewContainer.addView(view, lp);
        }

        for (int i = 0; i < size - 1; i++) {
            adapter.getView(i, mChildViewManager.get(i), ChHVListView.this);
        }
    }

    /**
     * set the clayout of all the child view
     *
     * @param adapter set of data
     */
    protected void layoutChildView(Adapter adapter) {
        // The container is cleared first so repeated layouts do not stack duplicate children.
        // Cached views are overwritten by index.
        mViewContainer.removeAllViews();
        final int size = adapter.getCount();
        mDataSize = size;
        // Item 0 is built only to read the cell size. Every cell then uses it, so all items are
        // laid out as the same size.
        ChBaseView mView = size > 0 ? (ChBaseView) adapter.getView(0, null, ChHVListView.this) : null;
        if (mView == null) {
            return;
        }
        mWidth = mView.getPosition().w;
        mHeight = mView.getPosition().h;
        initChildViewRect();
        for (int i = 0; i < size; i++) {
            // A fresh view is built per item with no convertView, separate from the one measured
            // above.
            ChBaseView view = (ChBaseView) adapter.getView(i, null, ChHVListView.this);
            if (null != view) {
                view.setFocusable(true);
                view.setOnKeyListener(mOnKeyListener);
                view.setOnFocusChangeListener(mFocusChangeListener);
                mChildViewManager.put(i, view);
                RelativeLayout.LayoutParams lp =
                        (RelativeLayout.LayoutParams) view.getLayoutParams();
                lp.leftMargin = mViewRectList.get(i).x;
                lp.topMargin = mViewRectList.get(i).y;

                mViewContainer.addView(view, lp);
            }
        }
    }
}
