/*
 * Hosts a MorphAnimViewT of 408 by 205 pixels at margins of 400 left and 200 top; each D-pad
 * center press restarts its morph from one four-point outline to another. The public delta, set to
 * 96, is read by MorphAnimView when its morph begins, and setEndRela and setmiddleRela resize and
 * shift the view in the mMorphView field.
 */
package com.syvovio.apis.animations.morphanim;

import android.app.Activity;
import android.graphics.Path;
import android.graphics.Point;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import com.syvovio.apis.R;

import java.util.ArrayList;

public class MorphAnimViewDemo extends Activity {

	private MorphAnimView mMorphView = null;
	private MorphAnimViewT mMorphViewT = null;
	public int delta = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mMorphViewT = new MorphAnimViewT(this);
		
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
				408,205);
		
		params1.topMargin = 200;
		params1.leftMargin = 400;
		mMorphViewT.setLayoutParams(params1);		
		setContentView(R.layout.main);

		RelativeLayout parent = (RelativeLayout) findViewById(R.id.parent);
		if (parent != null) {
			parent.addView(mMorphViewT);
		}
		
		// Assigned after the view is built, since it is read only when a morph starts.
		delta = 96;
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(event.getAction() == KeyEvent.ACTION_DOWN) {
			if(KeyEvent.KEYCODE_DPAD_CENTER == keyCode) {
				// Points pair up by index, so the order decides which corner travels where; the
				// third start point (276, 205) moves to (0, 205).
				ArrayList<Point> fromPoints = new ArrayList<>();
				ArrayList<Point> toPoints = new ArrayList<>();
				
				fromPoints.add(new Point(0, 0));
				fromPoints.add(new Point(425, 0));
				fromPoints.add(new Point(276, 205));
				fromPoints.add(new Point(0, 205));
				
				toPoints.add(new Point(150, 0));
				toPoints.add(new Point(408, 0));
				toPoints.add(new Point(0, 205));
				toPoints.add(new Point(258, 205));
				
				mMorphViewT.playAnim(fromPoints,toPoints);
			}
		}
		// Returns the base result, so the key press is not consumed here.
		return super.onKeyDown(keyCode, event);
	}
	
	public void setmiddleRela(){
		((RelativeLayout.LayoutParams)mMorphView.getLayoutParams()).width = 258;
		mMorphView.requestLayout();
	}
	
	/**
	 * Moving the view left by delta while MorphAnimView shifts its points right by delta keeps the
	 * outline in place as the width grows to 450.
	 */
	public void setEndRela(){
		RelativeLayout.LayoutParams params = ((RelativeLayout.LayoutParams)mMorphView.getLayoutParams());
		params.leftMargin -= delta;
		params.width = 450;
		mMorphView.requestLayout();
	}
	
	/**
	 * Corners are the same as MorphAnimView's Before points, multiplied by scaledDensity.
	 */
	private Path getSampleMaskPath() {
		Path path = new Path();
		final float scaleDensity = getResources().getDisplayMetrics().scaledDensity;
		path.moveTo(150 * scaleDensity, 0);
		path.lineTo(408 * scaleDensity, 0);
		path.lineTo(258 * scaleDensity, 205* scaleDensity);
		path.lineTo(0, 205* scaleDensity);
		path.close();
		
		return path;
	}
	
	/**
	 * Unscaled pixel corners equal to MorphAnimView's After points.
	 */
	public Path getDistMaskPath() {
		Path path = new Path();
		path.moveTo(150, 0);
		path.lineTo(300, 0);
		path.lineTo(450, 205);
		path.lineTo(0, 205);
		path.close();
		
		return path;
	}
}
