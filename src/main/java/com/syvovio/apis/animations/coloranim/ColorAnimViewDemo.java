/*
 * Shows an inflated poster item inside the main layout and drives its color animation view with
 * the D-pad center key. The callback registered for entry-done reveals the poster image and title,
 * and the callback registered for exit-start hides them again, so both stay invisible until an
 * entry completes.
 */
package com.syvovio.apis.animations.coloranim;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvovio.apis.R;

public class ColorAnimViewDemo extends Activity {
	private ColorAnimView mColorView;
	private ImageView mPosterView;
	private TextView mTextView;
	private boolean mOpen = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.main);
		
		RelativeLayout parent = (RelativeLayout)findViewById(R.id.parent);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(230,350);
		// The item is inflated with no root, so its own root layout attributes are dropped and the
		// size comes from params, 230 by 350 pixels; it must be added before the findViewById
		// calls below can find its children.
		parent.addView(LayoutInflater.from(this).inflate(R.layout.componentsource_recommend_item, null),params);
		mColorView = (ColorAnimView)findViewById(R.id.color_anima_component);
		mPosterView = (ImageView)findViewById(R.id.image_poster_component);
		mPosterView.setImageResource(R.drawable.mediavideo);
		mPosterView.setVisibility(View.INVISIBLE);
		mTextView =  (TextView)findViewById(R.id.info_title_component);
		mTextView.setText("I'm poster");		
		mTextView.setVisibility(View.INVISIBLE);
		
		// Only visibility changes here, so the poster and title keep their image and text across
		// repeated open and close cycles.
		mColorView.setColorEntryAnimDoneListener(new ColorAnimView.OnColorEntryAnimDoneListener(){

			@Override
			public void OnColorEntryAnimDone() {
				mPosterView.setVisibility(View.VISIBLE);
				mTextView.setVisibility(View.VISIBLE);
			}
			
		});
		
		mColorView.setColorExitAnimStartListener(new ColorAnimView.OnColorExitAnimStartListener()
											 {

													@Override
													public void OnColorExitAnimStart() {
														mPosterView.setVisibility(View.INVISIBLE);
														mTextView.setVisibility(View.INVISIBLE);
														
													}
		    									 }
		);

	}
	
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		if(event.getAction() == KeyEvent.ACTION_DOWN) {
			if(KeyEvent.KEYCODE_DPAD_CENTER == keyCode) {
				// Each center press flips the state, so odd presses play the entry animation and
				// even presses the exit.
				mOpen = !mOpen;
				if(mOpen) {
					mColorView.playEntryAnima();
				}else {
					mColorView.playExitAnim();
				}				
				
			}
		}
		// The event still goes to the base class, so the key is not reported as consumed.
		return super.onKeyDown(keyCode, event);
	}
	
}
