/*
 * Demo screen: it builds 10001 items that share one decoded bitmap, sets up the adapter with its
 * listeners, and shows them through ChGridLayoutManager with a focus box overlay. onCreate must
 * run initData before initView, because initView attaches the adapter that initData creates.
 * Pressing MENU on an item replaces its bean and refreshes only that row. When the manager reports
 * an upward focus boundary, focus moves to the button, and clicking the button resets the
 * manager's focus view and shows its focus window.
 */
package com.syvovio.apis.views.recyclerview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.syvovio.apis.R;
import com.syvovio.apis.utils.ChLogger;
import com.syvovio.apis.views.focusbox.ChBaseFocusBoxView;
import com.syvovio.apis.views.focusbox.ChFocusBoxTranslateAnimView;

import java.util.ArrayList;
import java.util.List;

public class RecyclerViewDemoActivity extends Activity implements
        ChListener.OnItemFocusChangeListener,
        ChListener.OnKeyDownListener,
        ChListener.OnItemLongClickListener{

    private static final String TAG = "ZZY";

    private Button mButton;
    private ChAdapter mAdapter;
    private List<ChItemBean> mData;
    private RecyclerView mRecyclerView;
    private ChGridLayoutManager mManager;
    private ChBaseFocusBoxView mFocusBoxView;
    private Context mContext;
    private RelativeLayout mParent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.recyclerview_main);
        mContext = this;
        mParent = (RelativeLayout)findViewById(R.id.parent);
        mButton = (Button)findViewById(R.id.button);

        // The focus box fills the whole parent in both directions. It is created before initView
        // so that the manager can be given it there.
        mFocusBoxView = new ChFocusBoxTranslateAnimView(this);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mParent.addView(mFocusBoxView, lp);

        // Order matters: mAdapter is created in initData and set on the RecyclerView in initView.
        initData();
        initView();

        mButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {

                mManager.reSetFocusView();
                mManager.showFocusWindow();
            }
        });
    }

    private void initView() {
        mManager = new ChGridLayoutManager(mContext, 3, OrientationHelper.VERTICAL);
        // The manager gets the same focus box added in onCreate and the boundary listener defined
        // below.
        mManager.setFocusBoxView(mFocusBoxView);
        mManager.setOnFocusBoundaryListener(mOnFocusBoundaryListener);

        // Gaps of 5 pixels per side put 10 pixels between neighbouring items and 5 at the list's
        // outer edges.
        RecyclerView.ItemDecoration decoration = new ChDecoration(5, 5);

        mRecyclerView = (RecyclerView)findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(mManager);
        mRecyclerView.addItemDecoration(decoration);
        // Tells RecyclerView that adapter changes don't alter its own size, so item updates such
        // as notifyItemChanged need not re-measure it.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(mAdapter);
    }

    private ChListener.OnItemClickListener mOnItemClickListener = new ChListener.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int postion) {
            // The position comes from ChViewHolder.getPosition at click time.
            ChItemBean bean = mData.get(postion);
        }
    };

    private void initData() {
        mData = new ArrayList<ChItemBean>();
        // Decoded once and shared by every bean, so the 10001 items hold one bitmap between them.
        Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.recyclerview_default_item);
        // i runs from 0 to 10000, giving 10001 beans titled item0 to item10000.
        for (int i =0; i<10001; i++) {
            ChItemBean bean = new ChItemBean();
            bean.setTitle("item"+i);
            bean.setPoster(bm);
            mData.add(bean);
        }

        // The listeners are set here, before initView attaches the adapter, so every holder
        // created later receives them.
        mAdapter = new ChAdapter(mContext, mData);
        mAdapter.setOnItemClickListener(mOnItemClickListener);
        mAdapter.setOnItemFocusChangeListener(this);
        mAdapter.setOnKeyDownListener(this);
        mAdapter.setOnItemLongClickListener(this);
    }


    @Override
    public boolean onItemLongClick(View view, int postion) {
        // Returning true marks the long press as consumed, so the view does no further long-click
        // handling.
        ChItemBean bean = mData.get(postion);
        return true;
    }
    @Override
    public boolean onKeyDown(View v, int position, int keyCode, KeyEvent event) {
        // Only key-down events act; key-up events go straight to return false.
        if (event.getAction() == KeyEvent.ACTION_DOWN){
            Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.default_230_310);

            switch (keyCode){
            case KeyEvent.KEYCODE_MENU: {
                mManager.showFocusWindow();
                ChItemBean updataBean = new ChItemBean();
                updataBean.setTitle("update");
                updataBean.setPoster(bm);
                // A new bean replaces the old one at this position, and notifyItemChanged rebinds
                // only that row, showing the title "update" and the new poster.
                mData.set(position, updataBean);
                mAdapter.notifyItemChanged(position);
                Toast.makeText(this, "onkeydown====" + position, Toast.LENGTH_SHORT).show();
                break;
            }
            }
        }
        // Always returns false, even after handling MENU, so the view system still processes every
        // key, including arrow-key focus moves.
        return false;
    }

    @Override
    public void onGetFocus(View v, int position) {
        ChItemBean bean = mData.get(position);
    }

    @Override
    public void onReleaseFocus(View v, int position) {
        ChItemBean bean = mData.get(position);
    }

    private ChGridLayoutManager.OnFocusBoundaryListener mOnFocusBoundaryListener = new ChGridLayoutManager.OnFocusBoundaryListener() {
        @Override
        public void OnFocusBoundary(int direction) {
            switch (direction){
                case View.FOCUS_UP:
                    // The focus box is hidden before focus moves to the button, so the box isn't
                    // left drawn over the grid.
                    mManager.setFocusBoxCanShow(false);
                    mButton.requestFocus();
                    ChLogger.print(false, "ZZY=======onFocusSearchFailed========FOCUS_UP" + direction);
                    break;
                // Down, left and right only log the direction.
                case View.FOCUS_DOWN:
                    ChLogger.print(false, "ZZY=======onFocusSearchFailed========FOCUS_DOWN" + direction);
                    break;
                case View.FOCUS_LEFT:
                    ChLogger.print(false, "ZZY=======onFocusSearchFailed========FOCUS_LEFT" + direction);
                    break;
                case View.FOCUS_RIGHT:
                    ChLogger.print(false, "ZZY=======onFocusSearchFailed========FOCUS_RIGHT" + direction);
                    break;
            }
        }
    };


}
