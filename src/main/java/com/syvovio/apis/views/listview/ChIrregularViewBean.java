package com.syvovio.apis.views.listview;

import android.graphics.Bitmap;

import com.syvovio.apis.views.ChBaseView;

/**
 * init the Bean that contains Title,Content,Label,Background.
 */
public class ChIrregularViewBean {

    private String mTitle;
    private Bitmap mContent;
    private Bitmap mLabel;
    private Bitmap mBackground;
    /**
     * Position and size of the poster. The rect passed in is kept by reference, so later edits to
     * it show up here.
     */
    private ChBaseView.ViewRect mViewRect = null;

    /**
     * constructor.
     *
     * @param viewRect The view rectangle
     * @param title Title
     * @param content Content
     * @param label Label
     * @param background Background
     */
    public ChIrregularViewBean(ChBaseView.ViewRect viewRect, String title, Bitmap content, Bitmap label,
            Bitmap background) {

        mTitle = title;
        mContent = content;
        mLabel = label;
        mBackground = background;
        // Any of the bitmaps may be null; the demo passes null for label and background.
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
        // Only the field changes. The item redraws after the adapter is notified, as refreshPoster
        // does.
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
        // Replaces the reference. Any layout already done keeps the old position until items are
        // laid out again.
        mViewRect = viewRect;
    }
}
