/*
 * Base for list-style views that build their children in a RelativeLayout container from a
 * ChBaseAdapter through subclass hooks and move a shared focus box onto the focused child.
 * setAdapter lays the children out hidden. show(true) plays each child's entry animation; once
 * every child reports done, the children are shown and the box goes to the focused child, or to
 * the first one. Data changes reach the container through an observer that waits for that point,
 * then chooses update, append or trim by comparing the adapter count with the last seen count. Key
 * handling widens the scroll target by the neighbour's size and reports edges to a boundary
 * listener.
 */
package com.syvovio.apis.views.listview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.RelativeLayout;

import com.syvovio.apis.utils.ChLogger;
import com.syvovio.apis.views.ChBaseView;
import com.syvovio.apis.views.focusbox.ChBaseFocusBoxView;

/**
 * 列表类型控件基础类
 */

public abstract class ChBaseListView extends ChBaseHVScrollView {

	// 焦点边界方向：左、右、上、下
	private static final int FOCUS_LEFT_DIRECTION = 0;
	private static final int FOCUS_RIGHT_DIRECTION = 1;
	private static final int FOCUS_UP_DIRECTION = 2;
	private static final int FOCUS_DOWN_DIRECTION = 3;

	private Handler mHandler = new Handler();

	/**
	 * With this value the whole child is the box target; otherwise the target is the view with
	 * this id inside the child.
	 */
	private static final int INVALID_FOCUS_VIEW_RESID = -1;

	private IEntryAnimation mIEntryAnimation;
	private IExitAnimation mIExitAnimation;
	// Focused box object
	private ChBaseFocusBoxView mFocusBoxView;
	// Listener for item clicks
	private OnItemClickListener mOnItemClickListener;
	private OnKeyDownListener mOnKeyDownListener;
	private OnGetFocusListener mOnGetFocusListener;
	private OnReleaseFocusListener mOnReleaseFocusListener;
	

	protected Context mContext;
	// The container holding the child views of the ListView
	protected RelativeLayout mViewContainer = null;

	// The observer used for ListView
	private CHListViewDataSetObserver mListViewDataSetObserver = null;
	/**
	 * Subclass hooks: layoutChildView builds the children in setAdapter, addChildView runs when
	 * the adapter grows, updateChildView(adapter) runs when the count is unchanged or after a
	 * trim, and the indexed form handles a single-item change.
	 */
	protected abstract void layoutChildView(Adapter adapter);

	protected abstract void addChildView(Adapter adapter);
	protected abstract void updateChildView(Adapter adapter);

	protected abstract void updateChildView(Adapter adapter, final int index);

	protected OnFocusBoundaryListener mOnFocusBoundaryListener = null;

	/**
	 * Extra pixels added to the matching edge of the scroll target rect; the key listener sets
	 * them from the size of the neighbour being moved to.
	 */
	private int rightDelta = 0;

	private int leftDelta = 0;

	private int upDelta = 0;
	private int downDelta = 0;

	/**
	 * Adapter count as of the last sync with the container, compared against the new count in
	 * onChanged.
	 */
	private int mAdapterSize = 0;

	private ChBaseAdapter mAdapter = null;

	protected View mFocusedView = null;

	public int SCREEN_WIDTH = 1920;
	public int SCREEN_HEIGHT = 1080;

	/**
	 * Adds an indexed onChanged that ChBaseAdapter.notifyItemChanged calls; the default does
	 * nothing.
	 */
	public abstract class CHListViewDataSetObserver extends DataSetObserver{
		public void onChanged(int index){}
	};

	// Constructures
	public ChBaseListView(Context context) {
		super(context);
		init(context);
	}


	public ChBaseListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Must be called before setAdapter or show, since both can dereference the box. The done
	 * listener turns each finished box move into an OnGetFocusListener callback.
	 */
	public void setFocusBoxView(ChBaseFocusBoxView view) {
		mFocusBoxView = view;
		mFocusBoxView.setOnFocusChangeAnimDoneListener(new FocusBoxChangeAnimDoneListener());
	}

	/**
	 * A null adapter is ignored. Children are laid out and then hidden until the entry animation
	 * completes. The focus id is read from the first child, so it needs the layout step before it.
	 * An adapter that produces no children triggers show(false).
	 */
	public void setAdapter(ChBaseAdapter adapter) {
		if (adapter != null) {
			if (mAdapter != null) {
				mAdapter.unregisterDataSetObserver(mListViewDataSetObserver);
			}
			mAdapter = adapter;
			mAdapterSize = mAdapter.getCount();
			mAdapter.registerDataSetObserver(mListViewDataSetObserver);
			layoutChildView(mAdapter);
			showChildView(false);
			mFocusViewResId = getFocusViewResId();
			if(mViewContainer.getChildCount() <= 0) {
				show(false);
			}
		}
	}

	// The common logic of the ChBaseListView
	public void show(boolean show) {
		// The view starts unfocusable (see init) and becomes focusable only here.
		if (show) {
			setFocusable(true);
			setFocusableInTouchMode(true);
			performEntryAnim();
		} else {
			mFocusBoxView.show(false);
			performExitAnim();
		}
	}

	public void setOnFocusBoundaryListener(
			OnFocusBoundaryListener onFocusBoundaryListener) {
		mOnFocusBoundaryListener = onFocusBoundaryListener;
	}

	/**
	 * Every call in this class passes false as the second argument.
	 */
	private void setFocusBoundary(int position, boolean keyType) {
		if (mOnFocusBoundaryListener != null) {
			mOnFocusBoundaryListener.OnFocusBoundary(position, keyType);
		}
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	public void setOnKeyDownListener(OnKeyDownListener listener) {
		mOnKeyDownListener = listener;
	}

	public void setOnGetFocus(OnGetFocusListener listener) {
		mOnGetFocusListener = listener;
	}

	public void setOnReleaseFocus(OnReleaseFocusListener listener) {
		mOnReleaseFocusListener = listener;
	}

	public void setIEntryAnimation(IEntryAnimation entryAnim) {
		mIEntryAnimation = entryAnim;
	}

	public void setIExitAnimation(IExitAnimation exitAnim) {
		mIExitAnimation = exitAnim;
	}

	// ====================================implementation detail

	private void init(Context context) {
		setFocusable(false);
		setFocusableInTouchMode(false);
		setHorizontalScrollBarEnabled(false);
		mContext = context;
		mViewContainer = new RelativeLayout(context);
		addView(mViewContainer);
		initDataSetObserver();
	}

	// Update the focus box when the animation players done.
	protected void resetFocus() {
		if (mFocusedView == null) {
			mFocusedView = mViewContainer.getChildAt(0);
		}

		setFocus(mFocusedView);
	}

	private int mChildEntryAnimIndex = 0;
	private int mChildExitAnimIndex = 0;
	/**
	 * mAnimDone is cleared only if at least one child is a ChBaseView. Completion is counted
	 * against the total child count, so onEntryAnimDone fires only when every child is a
	 * ChBaseView and has reported.
	 */
	private void performEntryAnim() {
		mChildEntryAnimIndex = 0;
		for (int i = 0; i < mViewContainer.getChildCount(); i++) {
			if (mViewContainer.getChildAt(i) instanceof ChBaseView) {
				mAnimDone = false;
				ChBaseView view = (ChBaseView)mViewContainer.getChildAt(i);
				view.setOnEntryAnimDone(new ChildViewOnEntryAnimDoneLinstener());
				view.playEntryAnim();
			}
		}
	}

	private void performExitAnim() {
		for (int i = 0; i < mViewContainer.getChildCount(); i++) {
			if (mViewContainer.getChildAt(i) instanceof ChBaseView) {
				mAnimDone = false;
				ChBaseView view = (ChBaseView)mViewContainer.getChildAt(i);
				view.setOnExitAnimDone(new ChildViewOnExitAnimDoneLinstener());
				view.playExitAnim();
			}
		}
	}
	
	private int mFocusViewResId = INVALID_FOCUS_VIEW_RESID;

	/**
	 * Example: with mFocusViewResId set to the id of an image inside each item, the box frames
	 * that image rather than the whole item.
	 */
	private View getFocusView(View view) {
		View focusView;
		if (mFocusViewResId == INVALID_FOCUS_VIEW_RESID) {
			focusView = view;
		} else {
			focusView = view.findViewById(mFocusViewResId);
		}
		return focusView;
	}

	/**
	 * 将焦点框移到指定View
	 * 
	 * @param view
	 */
	protected void setFocus(View view) {
		mFocusBoxView.start(getFocusView(view));
	}

	/**
	 * 获取焦点框是否显示
	 * 
	 * @return 焦点框是否显示
	 */
	public boolean getFocusWindowShow() {
		return mFocusBoxView.isFocusWindowShow();
	}

	/**
	 * Focus gains before the entry animation ends are ignored entirely and not even recorded.
	 * Afterwards the focused item is recorded, and the box moves only when no trim is pending and
	 * the box is showing.
	 */
	protected OnFocusChangeListener mFocusChangeListener = new OnFocusChangeListener() {
		public void onFocusChange(View itemView, boolean hasFocus) {
			if (hasFocus) {
				if(mAnimDone) {
					mFocusedView = itemView;
					if (mDataChangeOver&&getFocusWindowShow()) {
						setFocus(mFocusedView);
					}
	
					ChLogger.print(false,"-----onFocusChange index = "
							+ mViewContainer.indexOfChild(itemView));
				}
				
			}

		}
	};

	/**
	 * mAnimDone gates focus and data handling, mDataChangeOver is false while a trim is pending,
	 * and the third flag remembers a data change that arrived before the animation finished.
	 */
	private boolean mAnimDone = false;
	private boolean mDataChangeOver = true;
	private boolean HasWaittingDataChangedMsg = false;
	/**
	 * mAnimDone is set before the deferred change is replayed, so onChanged takes its normal path
	 * instead of deferring again.
	 */
	private void onEntryAnimDone() {
		mAnimDone = true;
		if (HasWaittingDataChangedMsg) {
			HasWaittingDataChangedMsg = false;
			mListViewDataSetObserver.onChanged();
		}
		showChildView(true);
		resetFocus();
	}

	private void onExitAnimDone() {

	}
	
	/**
	 * ChBaseView children use their own show; other children switch between VISIBLE and INVISIBLE,
	 * which keeps their layout space.
	 */
	private void showChildView(boolean show){
		for (int i = 0; i < mViewContainer.getChildCount(); i++) {
			View view = mViewContainer.getChildAt(i);
			if(view instanceof ChBaseView) {
				((ChBaseView)mViewContainer.getChildAt(i)).show(show);
			} else {
				view.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
			}
		}
	}

	/**
	 * The first child's id applies to all children; an empty container or a first child that is
	 * not a ChBaseView gives the invalid id.
	 */
	private int getFocusViewResId() {
		int focusResId;
		View view = mViewContainer.getChildAt(0);
		if (view instanceof ChBaseView) {
			ChBaseView firstChild = (ChBaseView) view;
			focusResId = firstChild.getFocusViewResId();
		} else {
			focusResId = INVALID_FOCUS_VIEW_RESID;
		}

		return focusResId;
	}

	/**
	 * Example: moving right to a 300 px wide item sets rightDelta to 300, so the rect's right edge
	 * extends by 300 px before the superclass computes the scroll. Left deltas are negative, so
	 * they push the left edge outward.
	 */
	protected int computeScrollDeltaToGetChildRectOnScreenH(Rect rect) {
		rect.right += rightDelta;
		ChLogger.print(false,"rightDelta=======" + rightDelta);
		rect.left += leftDelta;

		return super.computeScrollDeltaToGetChildRectOnScreenH(rect);
	}

	/**
	 * Same as the horizontal case, with the negative upDelta on the top edge and downDelta on the
	 * bottom edge.
	 */
	protected int computeScrollDeltaToGetChildRectOnScreenV(Rect rect) {
		rect.top += upDelta;
		ChLogger.print(false,"rightDelta=======" + rightDelta);
		rect.bottom += downDelta;

		return super.computeScrollDeltaToGetChildRectOnScreenV(rect);
	}

	/**
	 * Always returns false, so the normal focus search still moves focus. This listener only
	 * observes key-downs, forwards them with the item's index and prepares the scroll delta.
	 */
	protected OnKeyListener mOnKeyListener = new OnKeyListener() {

		public boolean onKey(View v, int keyCode, KeyEvent event) {
			ChLogger.print(false,"mOnKeyListener-----event.getAction()==="
					+ event.getAction());
			switch (event.getAction()) {
			case KeyEvent.ACTION_DOWN:
				if (mOnKeyDownListener != null) {
					mOnKeyDownListener.onKeyDown(v,
							mViewContainer.indexOfChild(v), keyCode, event);
				}

				switch (keyCode) {
				case KeyEvent.KEYCODE_DPAD_RIGHT:
					View view1 = v.focusSearch(View.FOCUS_RIGHT);
					// A missing neighbour, or one that is not a ChBaseView, counts as the list
					// edge, and the delta keeps its previous value.
					if (view1 == null || (!(view1 instanceof ChBaseView))) {
						setFocusBoundary(FOCUS_RIGHT_DIRECTION, false);
					} else {
						setMoveRightDelta(view1.getWidth());
					}
					break;
				case KeyEvent.KEYCODE_DPAD_LEFT:
					View view2 = v.focusSearch(View.FOCUS_LEFT);
					if (view2 == null || (!(view2 instanceof ChBaseView))) {
						setFocusBoundary(FOCUS_LEFT_DIRECTION, false);
					} else {
						setMoveLeftDelta(-view2.getWidth());
					}
					break;
				case KeyEvent.KEYCODE_DPAD_UP:
					View view3 = v.focusSearch(View.FOCUS_UP);
					if (view3 == null || (!(view3 instanceof ChBaseView))) {
						setFocusBoundary(FOCUS_UP_DIRECTION, false);
					} else {
						setMoveUpDelta(-view3.getHeight());
					}
					break;
				case KeyEvent.KEYCODE_DPAD_DOWN:
					View view4 = v.focusSearch(View.FOCUS_DOWN);
					if (view4 == null || (!(view4 instanceof ChBaseView))) {
						setFocusBoundary(FOCUS_DOWN_DIRECTION, false);
					} else {
						setMoveDownDelta(view4.getHeight());
					}
					break;
				default:
					break;
				}
				break;
			}
			return false;
		}

	};

	/**
	 * The reported position is the item's index in the container.
	 */
	protected OnClickListener mClickListener = new OnClickListener() {

		public void onClick(View itemview) {
			if (mOnItemClickListener != null) {
				mOnItemClickListener.onClick(itemview,
						mViewContainer.indexOfChild(itemview));
			}
		}

	};

	public void setMoveLeftDelta(int delta) {
		leftDelta = delta;
	}

	public void setMoveRightDelta(int delta) {
		rightDelta = delta;
	}

	public void setMoveUpDelta(int delta) {
		upDelta = delta;
	}

	public void setMoveDownDelta(int delta) {
		downDelta = delta;
	}

	public interface OnItemClickListener {
		public void onClick(View itemView, int position);
	}

	public interface OnKeyDownListener {
		public boolean onKeyDown(View itemView, int position, int keyCode,
				KeyEvent event);
	}

	public interface OnGetFocusListener {
		public void onGetFocus(View itemView, int position);
	}

	public interface OnReleaseFocusListener {
		public void onReleaseFocus(View itemView, int position);
	}

	public interface IEntryAnimation {
		public void playEntryAnimation();
	}

	public interface IExitAnimation {
		public void playExitAnimation();
	}

	public interface OnFocusBoundaryListener {
		public void OnFocusBoundary(int position, boolean isAdapter);
	}

	private void initDataSetObserver() {
		mListViewDataSetObserver = new CHListViewDataSetObserver() 
		{
			public void onChanged(int index) {
				super.onChanged(index);
				updateChildView(mAdapter,index);
			}
			
			public void onChanged() {
				ChLogger.print(false,"onDataChanged = " + mViewContainer.getChildCount());
				// Before the entry animation ends, the change is only flagged; onEntryAnimDone
				// replays it once.
				if (!mAnimDone) {
					HasWaittingDataChangedMsg = true;
				} else if (mViewContainer.getChildCount() > 0) {
					// An empty adapter hides the list and removes all children.
					if (mAdapter.getCount() <= 0) {
						show(false);
						mViewContainer.removeAllViews();
					} else if (mAdapter.getCount() == mAdapterSize) {
						updateChildView(mAdapter);
					} else if (mAdapter.getCount() < mAdapterSize) {
						// The children from the new count on are removed. For example, going
						// from 5 items to 3 removes indexes 3 and 4. If one of them holds focus,
						// focus moves to index 2 first.
						mDataChangeOver = false;
						if(mViewContainer.indexOfChild(mFocusedView) >= mAdapter.getCount()){					
							mViewContainer.getChildAt(mAdapter.getCount() - 1).requestFocus();
						}
						// Removal runs on a later turn of the message loop, after the focus
						// request above. mAdapterSize is synced only after the views are gone.
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								mViewContainer.removeViews(mAdapter.getCount(),
										mViewContainer.getChildCount() - mAdapter.getCount());
								updateChildView(mAdapter);
								mAdapterSize = mAdapter.getCount();
							}
						});
						// About 300 ms later the focus listener may move the box again, and the
						// box is sent to the focused item if it still holds focus.
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								mDataChangeOver = true;
								if(mFocusedView != null && mFocusedView.hasFocus()){
									setFocus(mFocusedView);
								}
							}
						}, 300);
					} else if (mAdapter.getCount() > mAdapterSize) {
						addChildView(mAdapter);
						mAdapterSize = mAdapter.getCount();
					}
				}
			}
		};
	}

	/**
	 * Each finished child increments a shared counter, and the whole entry animation is done when
	 * it reaches the child count. performEntryAnim resets the counter.
	 */
	private class ChildViewOnEntryAnimDoneLinstener implements
			ChBaseView.OnEntryAnimDoneLinstener {
		@Override
		public void onAnimDone() {
			mChildEntryAnimIndex++;
			if (mChildEntryAnimIndex == mViewContainer.getChildCount()) {
				onEntryAnimDone();
			}
		}
	}
	
	private class ChildViewOnExitAnimDoneLinstener implements ChBaseView.OnExitAnimDoneLinstener {

		@Override
		public void onAnimDone() {
			mChildExitAnimIndex ++;
			if(mChildExitAnimIndex == mViewContainer.getChildCount()) {
				onExitAnimDone();
			}
		}
		
	}
	
	/**
	 * Reports the focused item and its container index after each box move finishes.
	 */
	private class FocusBoxChangeAnimDoneListener implements ChBaseFocusBoxView.OnFocusChangeAnimDoneListener {

		@Override
		public void onFocusChangeAnimDone() {
			if(mOnGetFocusListener != null) {
				mOnGetFocusListener.onGetFocus(mFocusedView, mViewContainer.indexOfChild(mFocusedView));
			}
		}
		
	}
}
