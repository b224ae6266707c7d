package com.syvovio.apis.views.listview;

import android.graphics.Bitmap;

import com.syvovio.apis.views.ChBaseView;

/**
 * init the Bean that contains Title,Content,Label,Background.
 */
public class ChListViewBean {

    private String mTitle;
    private Bitmap mContent;
    private Bitmap mLabel;
    private Bitmap mBackground;
    /**
     * Size and position of the item. The rect constructor keeps the caller's object by reference.
     */
    private ChBaseView.ViewRect mViewRect = null;

    /**
     * constructor.
     *
     * @param width The view width
     * @param height The view height
     * @param title Title
     * @param content Content
     * @param label Label
     * @param background Background
     */
    public ChListViewBean(int width, int height, String title, Bitmap content, Bitmap label,
            Bitmap background) {

        mTitle = title;
        mContent = content;
        mLabel = label;
        mBackground = background;
        // The field initializer has just run, so mViewRect is null here and a new rect is built.
        if (mViewRect != null) {
            mViewRect.w = width;
            mViewRect.h = height;
        } else {
            // Only width and height are given here. The position starts at 0, 0.
            mViewRect = new ChBaseView.ViewRect(0, 0, width, height);
        }
    }

    /**
     * constructor.
     *
     * @param viewRect The view rectangle
     * @param title Title
     * @param content Content
     * @param label Label
     * @param background Background
     */
    public ChListViewBean(ChBaseView.ViewRect viewRect, String title, Bitmap content, Bitmap label,
            Bitmap background) {

        mTitle = title;
        mContent = content;
        mLabel = label;
        mBackground = background;
        // Stored by reference, so the caller and this bean share one rect.
        mViewRect = viewRect;
    }

    /**
     * Acquire the title of the ViewItem.
     *
     * @return title
     */
    public String getTitle() {
        return mTitle;
    }

    /**
     * OP: set Title.
     *
     * @param title the title of the ViewItem
     */
    public void setTitle(String title) {
        mTitle = title;
    }

    /**
     * Acquire the content of the ViewItem.
     *
     * @return content
     */
    public Bitmap getContent() {
        return mContent;
    }

    /**
     * OP: set Content.
     *
     * @param content the content of the ViewItem
     */
    public void setContent(Bitmap content) {
        // Only the field changes. The view redraws after notifyItemChanged, as in refershItemView.
        mContent = content;
    }

    /**
     * Acquire the Label of the ViewItem.
     *
     * @return Label
     */
    public Bitmap getLabel() {
        return mLabel;
    }

    /**
     * OP: set Label.
     *
     * @param label the Label of the ViewItem
     */
    public void setLabel(Bitmap label) {
        mLabel = label;
    }

    /**
     * Acquire the background of the ViewItem.
     *
     * @return Background
     */
    public Bitmap getBackground() {
        return mBackground;
    }

    /**
     * OP: set Background.
     *
     * @param background the Background of the ViewItem
     */
    public void setBackground(Bitmap background) {
        mBackground = background;
    }

    /**
     * Acquire the rectangle information of the ViewItem.
     *
     * @return rect
     */
    public ChBaseView.ViewRect getViewRect() {
        return mViewRect;
    }

    /**
     * OP: set Rectangle.
     *
     * @param viewRect the rectangle of the ViewItem
     */
    public void setViewRect(ChBaseView.ViewRect viewRect) {
        // Replaces the reference. Items already laid out keep their old rect until the next
        // layout.
        mViewRect = viewRect;
    }
}
