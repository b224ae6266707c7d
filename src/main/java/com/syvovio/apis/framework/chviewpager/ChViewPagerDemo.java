package com.syvovio.apis.framework.chviewpager;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.syvovio.apis.R;

import java.util.ArrayList;

public class ChViewPagerDemo extends Activity
{
	/**
	 * These indices must match the order the pages are added to mChildViewList in initViews: 0
	 * all, 1 video, 2 game.
	 */
	private static final int APP_ALL      = 0;
	private static final int APP_VIDEO    = 1;
	private static final int APP_GAME     = 2;
	
	
                                                 
                                                 
	
	// for custom viewpager
	private ChViewPager mChViewPager  = null;
	private ArrayList<View> mChildViewList  = new ArrayList<View>();
	
	
                                                 
	                                             
	                                             
                                                 
                                                 

	@Override
	protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.viewpager_demo_main);
        
        // init views
        initViews();
    }
	
	
                                                 
                                                 

	/**
	 * init all the widgets: the tab buttons and the view pager with its pages.
	 */
	private void initViews()
	{
		// stripe layout init
		final Button buttonAppAll   = (Button)findViewById(R.id.app_all);
		final Button buttonAppVideo = (Button)findViewById(R.id.app_video);
		final Button buttonAppGame  = (Button)findViewById(R.id.app_game);
		
		// set listeners
		buttonAppAll.setOnFocusChangeListener(mOnFocusChangeListener);
		buttonAppVideo.setOnFocusChangeListener(mOnFocusChangeListener);
		buttonAppGame.setOnFocusChangeListener(mOnFocusChangeListener);
		
		// view pager
		LayoutInflater layoutInflater = getLayoutInflater();
		
		// With a null parent, the layout_ attributes on each inflated root are not applied.
		View viewAppAll = layoutInflater.inflate(R.layout.viewpager_app_all, null);
		View viewAppVideo = layoutInflater.inflate(R.layout.viewpager_app_video, null);
		View viewAppGame = layoutInflater.inflate(R.layout.viewpager_app_game, null);
		
		// The add order fixes the page indices that APP_ALL, APP_VIDEO and APP_GAME refer to.
		mChildViewList.add(viewAppAll);
		mChildViewList.add(viewAppVideo);
		mChildViewList.add(viewAppGame);
		
		// find view pager's parent view
		mChViewPager  = (ChViewPager)findViewById(R.id.content_parent);
		mChViewPager.setOnViewPagerSwitchListener(viewPagerSwitchListener);
		
		// add child view
		for(View childView : mChildViewList)
		{
			// Pages are collected first and attached in one step by loadChildViewList. All of them
			// stay invisible until a tab gains focus.
			mChViewPager.addChildView(childView);
		}
		
		// view pager parent
		mChViewPager.loadChildViewList();
	}
	
	/* for view pager*/
	private ChViewPager.OnViewPagerSwitchListener viewPagerSwitchListener = new ChViewPager.OnViewPagerSwitchListener(){

		// Nothing is done after a page switch.
		@Override
		public void OnViewPagerSwitchDone() {
		}
		
	};

	/*
	 * Handling the focus change of the tab buttons: the focused tab selects
	 * its page in the view pager.
	 */

	private View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View view, boolean hasFocus) {
			// This is the button's resource id. It is compared against the tab ids and is not used
			// as a page index.
			final int index = view.getId();

			// Only gaining focus switches pages, so moving focus from one tab to another causes
			// exactly one switch.
			if (hasFocus == true) {
				if (index == R.id.app_all) {
					/* for view pager */
					mChViewPager.setCurrentItem(APP_ALL, true);
                    
				} else if (index == R.id.app_video) {
					/* for view pager */
					mChViewPager.setCurrentItem(APP_VIDEO, true);
				} else if (index == R.id.app_game) {
					/* for view pager */
					mChViewPager.setCurrentItem(APP_GAME, true);
				}
			}
		}
	};
}
