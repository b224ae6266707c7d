/*
 * Builds a demo screen for ChIrregularListView, where each item sits at its own absolute rectangle
 * rather than in a grid slot. onCreate adds a focus box and the list to the root RelativeLayout,
 * fills a bean list with eighteen posters of mixed sizes, and sets an adapter built from that list
 * on the list view. Item key presses go to the listener set on the list, while centre presses that
 * reach the activity are handled in its own onKeyDown.
 */
package com.syvovio.apis.views.listview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovio.apis.R;
import com.syvovio.apis.utils.ChLogger;
import com.syvovio.apis.utils.Utils;
import com.syvovio.apis.views.ChBaseView;
import com.syvovio.apis.views.focusbox.ChBaseFocusBoxView;
import com.syvovio.apis.views.focusbox.ChFocusBoxTranslateAnimView;

import java.util.ArrayList;

public class ChIrregularListViewDemo extends Activity {

    private RelativeLayout mParent;
    private ChBaseFocusBoxView mFocusBoxView;
    /**
     * Declared as the base type, so only ChBaseListView methods are called on it here.
     */
    private ChBaseListView mHoriListView;

    private ArrayList<ChIrregularViewBean> mDataList;
    private ChBaseAdapter mAdapter;
    private Context mContext;

    /**
     * Holds the bean most recently changed by refreshPoster; nothing else in this class reads it.
     */
    private ChIrregularViewBean mChIrregularViewChanged;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.main);
        mParent = (RelativeLayout) findViewById(R.id.parent);
        TextView textView = (TextView) findViewById(R.id.tip);
        textView.setText(R.string.HoriListView_tips);
        mHoriListView = new ChIrregularListView(this);
        mFocusBoxView = new ChFocusBoxTranslateAnimView(this);
        RelativeLayout.LayoutParams lp =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The focus box is added to the same parent before the list, so the list is drawn above it
        // in this RelativeLayout.
        mParent.addView(mFocusBoxView, lp);
        mHoriListView.setFocusBoxView(mFocusBoxView);
        mParent.addView(mHoriListView);

        mDataList = new ArrayList<ChIrregularViewBean>();
        Bitmap bitmap_230_150 =
                BitmapFactory.decodeResource(getResources(), R.drawable.default_230_150);
        Bitmap bitmap_230_310 =
                BitmapFactory.decodeResource(getResources(), R.drawable.default_230_310);
        Bitmap bitmap_710_310 =
                BitmapFactory.decodeResource(getResources(), R.drawable.default_710_310);
        Bitmap bitmap_470_630 =
                BitmapFactory.decodeResource(getResources(), R.drawable.default_470_630);

        // Left column, indexes 0 to 3: four 230x150 posters at x 0 and y 100, 260, 420 and 580,
        // because offset grows by 160 and leaves a 10 pixel gap.
        int offset = 100;
        int i = 0;
        for (i = 0; i < 4; i++) {
            mDataList.add(new ChIrregularViewBean(new ChBaseView.ViewRect(0, offset, 230, 150), "poster1-"
                    + i, bitmap_230_150, null, null));
            offset += 160;
        }

        // Middle block, indexes 4 to 7: two 710x310 and two 230x310 posters tiled from x 240 to
        // 1190 and from y 100 to 730.
        mDataList.add(new ChIrregularViewBean(new ChBaseView.ViewRect(240, 100, 710, 310), "poster000",
                bitmap_710_310, null, null));
        mDataList.add(new ChIrregularViewBean(new ChBaseView.ViewRect(240, 420, 230, 310), "poster000",
                bitmap_230_310, null, null));
        mDataList.add(new ChIrregularViewBean(new ChBaseView.ViewRect(960, 100, 230, 310), "poster000",
                bitmap_230_310, null, null));
        mDataList.add(new ChIrregularViewBean(new ChBaseView.ViewRect(480, 420, 710, 310), "poster000",
                bitmap_710_310, null, null));

        // Right strip, indexes 8 to 17: ten 470x630 posters at y 100, with x stepping by 480 from
        // 1200 up to 5520.
        offset = 0;
        for (i = 0; i < 10; i++) {
            mDataList.add(new ChIrregularViewBean(new ChBaseView.ViewRect(offset + 1200, 100, 470, 630),
                    "poster1-" + i, bitmap_470_630, null, null));
            offset += 480;
        }

        mAdapter = new ChIrregularListViewAdapter(this, mDataList);
        mHoriListView.setAdapter(mAdapter);
        mHoriListView.setOnItemClickListener(new ChBaseListView.OnItemClickListener() {

            @Override
            public void onClick(View v, int position) {
                Toast.makeText(mContext, "click" + position, Toast.LENGTH_SHORT).show();
            }
        });
        mHoriListView.setOnFocusBoundaryListener(new ChBaseListView.OnFocusBoundaryListener() {

            @Override
            public void OnFocusBoundary(int direction, boolean keyType) {
                Toast.makeText(mContext, "band" + direction, Toast.LENGTH_SHORT).show();
            }
        });

        // Returning true marks the key as handled: centre shows the list, Menu swaps the poster at
        // position for a default image decoded with a 200x400 size request, and Down is consumed
        // with no action.
        mHoriListView.setOnKeyDownListener(new ChBaseListView.OnKeyDownListener() {

            @Override
            public boolean onKeyDown(final View view, final int position, final int keyCode,
                    final KeyEvent event) {
                boolean ret = false;
                if (KeyEvent.KEYCODE_DPAD_CENTER == keyCode) {
                    ChLogger.print(false, "------position = " + position);
                    mHoriListView.show(true);
                    ret = true;
                } else if (KeyEvent.KEYCODE_MENU == keyCode) {
                    // position is used directly as an index into mDataList, so it must lie in 0 to
                    // 17 here.
                    refreshPoster(position, Utils.decodeSampledBitmapFromResource(
                            getResources(), R.drawable.recyclerview_default_item, 200, 400));
                    ret = true;
                } else if (KeyEvent.KEYCODE_DPAD_DOWN == keyCode) {
                    ret = true;
                }
                return ret;// true when the key has been handled
            }
        });
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Starts as true so a centre press is reported as handled, while every other key goes to
        // the Activity default handling.
        boolean ret = true;

        if (KeyEvent.KEYCODE_DPAD_CENTER == keyCode) {
            ChLogger.print(false, "---------onKeyDown good");
            mHoriListView.show(true);
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    /**
     * Changes the bean at index in place, inside the same list object given to the adapter, then
     * asks the adapter to refresh only that position.
     */
    private void refreshPoster(final int index, final Bitmap content) {
        mChIrregularViewChanged = mDataList.get(index);
        // refer to ChIrregularViewBean
        mChIrregularViewChanged.setContent(content);
        mAdapter.notifyItemChanged(index);
    }

}
