/*
 * Strokes a closed polygon whose corners move linearly from one point list to another over 200
 * frames, advancing one frame per draw. playAnim copies both lists, pads the shorter one, seeds
 * the current points from the start list and requests a draw. onDraw strokes the current points
 * and then calls calPath, which moves them one frame further and reports when the last frame is
 * reached.
 */
package com.syvovio.apis.animations.morphanim;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.view.View;

import java.util.ArrayList;

public class MorphAnimViewT extends View {
	
	private Context mContext = null;
	private final Paint mPaint = new Paint();
	private int mFrame = 0;
	private static final int FRAMES = 200;
	        
	
	private boolean mStart = false;
	private ArrayList<Point> mFromPoints = new ArrayList<>(); 
	private ArrayList<Point> mToPoints = new ArrayList<>(); 
	private ArrayList<Point> mCurPoints = new ArrayList<>(); 
	
	public MorphAnimViewT(Context context) {
		super(context);
		mContext = context;
		setLayerType(View.LAYER_TYPE_HARDWARE, mPaint);
		mPaint.setAntiAlias(true);
		mPaint.setARGB(255, 229, 229, 229);
	}
	
	/**
	 * Both lists need at least one point, since padding reads the last element; calling it
	 * mid-animation restarts from frame 0.
	 */
	public void playAnim(ArrayList<Point> fromPoints,ArrayList<Point> toPoints){
		mFromPoints.clear();
		mToPoints.clear();
		mCurPoints.clear();
		mFrame = 0;
		
		// the shorter list is padded with its last point so both have the same size
		if(fromPoints.size()<toPoints.size()){
			for(int i=0;i<fromPoints.size();i++){
				mFromPoints.add(fromPoints.get(i));
			}
			for(int i=fromPoints.size();i<toPoints.size();i++){
				mFromPoints.add(fromPoints.get(fromPoints.size()-1));
			}
			for(int i=0;i<toPoints.size();i++){
				mToPoints.add(toPoints.get(i));
			}
		}
		else{
			for(int i=0;i<toPoints.size();i++){
				mToPoints.add(toPoints.get(i));
			}
			for(int i=toPoints.size();i<fromPoints.size();i++){
				mToPoints.add(toPoints.get(toPoints.size()-1));
			}
			for(int i=0;i<fromPoints.size();i++){
				mFromPoints.add(fromPoints.get(i));
			}
		}
		for(int i=0;i<mFromPoints.size();i++){
			// New Point copies keep calPath's updates from changing the caller's start points.
			Point point = new Point(mFromPoints.get(i).x, mFromPoints.get(i).y);
			mCurPoints.add(point);
		}
		mStart = true;
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if(mStart){
			mPaint.setStyle(Paint.Style.STROKE);
			canvas.drawPath(getDrawPath(), mPaint);
			// The step happens after the draw, so the first frame shows the start outline exactly.
			if(!calPath())
				invalidate();
		}
	}
	
	private Path getDrawPath(){
		
		Path path = new Path();
		path.moveTo(mCurPoints.get(0).x,mCurPoints.get(0).y);
		for(int i=1;i<mCurPoints.size();i++){
			path.lineTo(mCurPoints.get(i).x,mCurPoints.get(i).y);
		}
		path.close();
		return path;
	}
	
	private boolean calPath(){
		mFrame++;
		for(int i=0;i<mCurPoints.size();i++){
			// The product is divided as a float and then truncated; from x 425 to 408 at frame
			// 100, 425 - 1700 / 200f = 416.5 becomes 416.
			mCurPoints.get(i).x = (int)(mFromPoints.get(i).x+(mToPoints.get(i).x-mFromPoints.get(i).x)*mFrame/(float)FRAMES);
			mCurPoints.get(i).y = (int)(mFromPoints.get(i).y+(mToPoints.get(i).y-mFromPoints.get(i).y)*mFrame/(float)FRAMES);
		}
		// At frame 200 the points equal the targets and no further redraw is requested.
		if(mFrame >= FRAMES){
			return true;//if finished
		}
			
		return false;
	}
	

}
