/*
 * Stacks page views inside one FrameLayout and shows one at a time, switching by visibility and,
 * optionally, sliding animations. Pages are collected into a list, and loadChildViewList then
 * attaches them all as hidden children. setCurrentItem later reveals the requested index and hides
 * the previous page. Both constructors load the four shared Animation objects once. The optional
 * listener is called from setCurrentItem at the end of the incoming page's animation on an
 * animated move, or directly on any non-animated call.
 */
package com.syvovio.apis.framework.chviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.syvovio.apis.R;

import java.util.ArrayList;

public class ChViewPager extends FrameLayout
{
	private Context mContext                        = null;

	private ArrayList<View> mChildViewList          = new ArrayList<View>();
	/**
	 * Index of the page last passed to setCurrentItem; it starts at 0, so a first call with index
	 * 0 only makes page 0 visible.
	 */
	private int mCurrentItem                        = 0;

	/**
	 * Shared animations: entry_left and exit_right serve a move to a lower index, entry_right and
	 * exit_left a move to a higher one. Each object is reused on every switch, so its listener is
	 * replaced each time.
	 */
	private Animation mAnimation_entry_left         = null;
	private Animation mAnimation_entry_right        = null;
	private Animation mAnimation_exit_left          = null;
	private Animation mAnimation_exit_right         = null;
	
	private OnViewPagerSwitchListener mViewPagerSwitchListener = null;
	
	
                                             
                                             
                                             
	/**
	 * contructors
	 */
	public ChViewPager(Context context)
	{
		super(context);
		mContext = context;
		
		// init
		initAnima();
	}

	public ChViewPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		
		// init
		initAnima();
	}

	
                                             
                                             

	
	public interface OnViewPagerSwitchListener
	{
		public void OnViewPagerSwitchDone();
	}
	
	public void setOnViewPagerSwitchListener(OnViewPagerSwitchListener viewPagerSwitchListener)
	{
		this.mViewPagerSwitchListener = viewPagerSwitchListener;
	}
	
	
                                             
                                             

	/**
	 * init all the animation
	 */
	private void initAnima()
	{
		// animation_entry_left
		mAnimation_entry_left = AnimationUtils.loadAnimation(mContext, R.anim.entry_left);
		
		// animation_entry_right
		mAnimation_entry_right = AnimationUtils.loadAnimation(mContext, R.anim.entry_right);
		
		// animation_exit_left
		mAnimation_exit_left = AnimationUtils.loadAnimation(mContext, R.anim.exit_left);
		
		// animation_exit_right
		mAnimation_exit_right = AnimationUtils.loadAnimation(mContext, R.anim.exit_right);
	}
	
	
	public void addChildView(View itemView)
	{
		// Only appends to the list; the view is not attached until loadChildViewList runs.
		mChildViewList.add(itemView);
	}
	
	
	public void addChildViews(ArrayList<View> childViewList)
	{
		if(childViewList != null)
		{
			// The caller's list replaces the current one, dropping earlier addChildView entries,
			// and is attached right away; a null list changes nothing.
			mChildViewList = childViewList;
			loadChildViewList();
		}
	}
	
	public void loadChildViewList()
	{
		int lenth = mChildViewList.size();
		for(int pos = 0; pos < lenth; pos++)
		{
			View childView = mChildViewList.get(pos);
			// Every page starts hidden; nothing is visible until setCurrentItem is called.
			childView.setVisibility(View.INVISIBLE);
			// Inserting at pos keeps the pages in list order inside the layout.
			addView(childView, pos);
		}
	}
	
	/**
	 * get the view selected current position
	 * @return index of the current page
	 */
	public int getCurrentItemIndex()
	{
		return mCurrentItem;
	}
	
	/**
	 * set current page index
	 * @param index
	 * @param hasAnima
	 */
	public void setCurrentItem(int index, boolean hasAnima)
	{
		// An index outside 0..size-1 throws IndexOutOfBoundsException from the list lookups, since
		// every branch calls get(index).
		if(hasAnima)
		{
			// cancel all the ongoing animations
			for(View childView : mChildViewList)
			{
				// Cancels animations left over from an earlier switch, so a quick second switch
				// starts from a clean state.
				childView.clearAnimation();
			}
			
			// Same page: it is only re-shown, as on the first call after loading; no animation
			// runs and no callback fires.
			if(mCurrentItem == index)
			{
				if(mChildViewList.get(index).getVisibility() == View.INVISIBLE)
				{
					mChildViewList.get(index).setVisibility(View.VISIBLE);
				}
			}
			else if(mCurrentItem > index)
			{
				// change briefly
				mChildViewList.get(index).setVisibility(View.VISIBLE);
				
				// add animation
				mAnimation_entry_left.setAnimationListener(new Animation.AnimationListener(){
					@Override
					public void onAnimationStart(Animation animation) {}
					@Override
					public void onAnimationRepeat(Animation animation) {}
					@Override
					public void onAnimationEnd(Animation animation) 
					{
						if(mViewPagerSwitchListener != null)
						{
							// callback
							mViewPagerSwitchListener.OnViewPagerSwitchDone();
						}
					}});
				// Moving back, e.g. from page 2 to page 0: page 0 slides in with entry_left while
				// page 2 leaves with exit_right. The listener fires when the entry animation ends.
				mChildViewList.get(index).startAnimation(mAnimation_entry_left);
				mChildViewList.get(mCurrentItem).startAnimation(mAnimation_exit_right);
				// The old page is hidden straight after its exit animation starts. The parent
				// still draws a child that has an animation attached, so the exit stays visible
				// until it ends.
				mChildViewList.get(mCurrentItem).setVisibility(View.INVISIBLE);
			}
			else if(mCurrentItem < index)
			{
				// change briefly
				mChildViewList.get(index).setVisibility(View.VISIBLE);
				
				// add animation
				mAnimation_entry_right.setAnimationListener(new Animation.AnimationListener(){
					@Override
					public void onAnimationStart(Animation animation) {}
					@Override
					public void onAnimationRepeat(Animation animation) {}
					@Override
					public void onAnimationEnd(Animation animation) 
					{
						if(mViewPagerSwitchListener != null)
						{
							// callback
							mViewPagerSwitchListener.OnViewPagerSwitchDone();
						}
					}});
				// Moving forward, e.g. from page 0 to page 1: entry_right runs on the new page and
				// exit_left on the old one, mirroring the backward case.
				mChildViewList.get(index).startAnimation(mAnimation_entry_right);
				mChildViewList.get(mCurrentItem).startAnimation(mAnimation_exit_left);
				mChildViewList.get(mCurrentItem).setVisibility(View.INVISIBLE);
			}
		}
		else
		{
			if(mCurrentItem == index)
			{
				if(mChildViewList.get(index).getVisibility() == View.INVISIBLE)
				{
					mChildViewList.get(index).setVisibility(View.VISIBLE);
				}
			}
			else
			{
				// change briefly
				mChildViewList.get(index).setVisibility(View.VISIBLE);
				mChildViewList.get(mCurrentItem).setVisibility(View.INVISIBLE);
			}
			
			// mCurrentItem is updated first, so getCurrentItemIndex() inside the callback returns
			// the new page.
			mCurrentItem = index;
			// Without animation the callback runs synchronously inside this call, including when
			// index equals the current page.
			if(mViewPagerSwitchListener != null)
			{
				// callback
				 mViewPagerSwitchListener.OnViewPagerSwitchDone();
			}
		}
		
		// update
		mCurrentItem = index;
	}
}
