/*
 * Strokes a four-corner outline that morphs in two linear stages over 80 frames, one frame per
 * onDraw. Frames 1 to 35 move the corners from the Before points to the Middle points; frames 36
 * to 80 move them from Middle1, which is Middle shifted right by the host's delta, to the After
 * points. At frame 35 it calls the host's setEndRela so the layout can move and resize with the
 * shape. The Context must be a MorphAnimViewDemo, and after one completed run playMorphAnim does
 * nothing.
 */
package com.syvovio.apis.animations.morphanim;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.view.View;

import com.syvovio.apis.utils.ChLogger;

public class MorphAnimView extends View {
	
	/**
	 * Set by casting the constructor's Context, which throws if the context is another kind of
	 * activity; it supplies delta and receives setEndRela.
	 */
	private MorphAnimViewDemo parent;

	/**
	 * The two stages add up to this total, 35 plus 45, so the last frame lands exactly on the
	 * After points.
	 */
	private static final int SHAPE_CHANGE_FRAMES = 80;
	private static final int SHAPE_CHANGE_MIDDLE_FRAMES = 35;
	private static final int SHAPE_CHANGE_SECOND_FRAMES = 45;
	
	/**
	 * Counts frames drawn since the morph started; onDraw increments it before drawing.
	 */
	private int mMorphAnimFrames = 0;
	
	/**
	 * Corners are joined in the order A, B, C, D and then closed, and each one moves only toward
	 * its own counterpart in the next set.
	 */
	private Point ShapeChangeBeforeA = new Point();
	private Point ShapeChangeBeforeB = new Point();
	private Point ShapeChangeBeforeC = new Point();
	private Point ShapeChangeBeforeD = new Point();	
	
	private Point ShapeChangeMiddleA = new Point();
	private Point ShapeChangeMiddleB = new Point();
	private Point ShapeChangeMiddleC = new Point();
	private Point ShapeChangeMiddleD = new Point();
	
	private Point ShapeChangeMiddleA1 = new Point();
	private Point ShapeChangeMiddleB1 = new Point();
	private Point ShapeChangeMiddleC1 = new Point();
	private Point ShapeChangeMiddleD1 = new Point();
	
	private Point ShapeChangeAfterA = new Point();
	private Point ShapeChangeAfterB = new Point();
	private Point ShapeChangeAfterC = new Point();
	private Point ShapeChangeAfterD = new Point();
		
	private final Paint mPaint = new Paint();
	
	/**
	 * Set once the last frame is drawn and never cleared, which blocks any later playMorphAnim.
	 */
	private boolean mAnimDone = false;
	private boolean mStartAnim = false;
 
	public MorphAnimView(Context context, Path path) {
		super(context);
		setLayerType(View.LAYER_TYPE_HARDWARE, mPaint);
		parent = (MorphAnimViewDemo)context;
		mPaint.setAntiAlias(true);	
		// Opaque light gray, used for the stroked outline.
		mPaint.setARGB(255, 229, 229, 229);
				
	}
	

	@Override
	protected void onDraw(Canvas canvas) {
		
		ChLogger.print(false, "------------onDraw 1");
		// Before playMorphAnim, and after the last frame, onDraw draws nothing.
		if(mStartAnim){
			mPaint.setStyle(Paint.Style.STROKE);
			mMorphAnimFrames++;			
			ChLogger.print(false, "onDraw---changeSceneAnimaFrames==111="+mMorphAnimFrames);
			// Frame 35 draws exactly the Middle points; frame 36 jumps to Middle1, and setEndRela
			// moves the view left by the same delta, so the outline stays put on screen.
			if(mMorphAnimFrames <= SHAPE_CHANGE_MIDDLE_FRAMES){
				canvas.drawPath(getPathMiddleByFrams(mMorphAnimFrames), mPaint);
				if(mMorphAnimFrames == SHAPE_CHANGE_MIDDLE_FRAMES)
					parent.setEndRela();
				invalidate();
			}
			else if(mMorphAnimFrames < SHAPE_CHANGE_FRAMES){
				canvas.drawPath(getPathByFrams(mMorphAnimFrames), mPaint);
				invalidate();
			}
			else{
				canvas.drawPath(getPathByFrams(mMorphAnimFrames), mPaint);
				mAnimDone = true;
				mStartAnim = false;
			}
		}
		
	}
	
	private Path getPathByFrams(int changeSceneAnimaFrames){
		Path path = new Path();
		// Integer math multiplies before dividing and truncates toward zero; for corner B going
		// from 354 (258 plus delta 96) to 300, frame 58 gives 354 + (-54 * 23) / 45 = 354 - 27 =
		// 327, and frame 80 gives exactly 300.
		path.moveTo(ShapeChangeMiddleA1.x+(ShapeChangeAfterA.x-ShapeChangeMiddleA1.x)*(changeSceneAnimaFrames - SHAPE_CHANGE_MIDDLE_FRAMES)/SHAPE_CHANGE_SECOND_FRAMES,
				ShapeChangeMiddleA1.y+(ShapeChangeAfterA.y-ShapeChangeMiddleA1.y)*(changeSceneAnimaFrames - SHAPE_CHANGE_MIDDLE_FRAMES)/SHAPE_CHANGE_SECOND_FRAMES);
		path.lineTo(ShapeChangeMiddleB1.x+(ShapeChangeAfterB.x-ShapeChangeMiddleB1.x)*(changeSceneAnimaFrames - SHAPE_CHANGE_MIDDLE_FRAMES)/SHAPE_CHANGE_SECOND_FRAMES,
				ShapeChangeMiddleB1.y+(ShapeChangeAfterB.y-ShapeChangeMiddleB1.y)*(changeSceneAnimaFrames - SHAPE_CHANGE_MIDDLE_FRAMES)/SHAPE_CHANGE_SECOND_FRAMES);
		path.lineTo(ShapeChangeMiddleC1.x+(ShapeChangeAfterC.x-ShapeChangeMiddleC1.x)*(changeSceneAnimaFrames - SHAPE_CHANGE_MIDDLE_FRAMES)/SHAPE_CHANGE_SECOND_FRAMES,
				ShapeChangeMiddleC1.y+(ShapeChangeAfterC.y-ShapeChangeMiddleC1.y)*(changeSceneAnimaFrames - SHAPE_CHANGE_MIDDLE_FRAMES)/SHAPE_CHANGE_SECOND_FRAMES);	
		path.lineTo(ShapeChangeMiddleD1.x+(ShapeChangeAfterD.x-ShapeChangeMiddleD1.x)*(changeSceneAnimaFrames - SHAPE_CHANGE_MIDDLE_FRAMES)/SHAPE_CHANGE_SECOND_FRAMES,
				ShapeChangeMiddleD1.y+(ShapeChangeAfterD.y-ShapeChangeMiddleD1.y)*(changeSceneAnimaFrames - SHAPE_CHANGE_MIDDLE_FRAMES)/SHAPE_CHANGE_SECOND_FRAMES);
		path.close();
		return path;		
	}
	private Path getPathMiddleByFrams(int changeSceneAnimaFrames){
		Path path = new Path();
		// Progress runs from frame 1 to 35; corner B going from 408 to 258 is at 408 + (-150 * 7)
		// / 35 = 378 on frame 7.
		path.moveTo(ShapeChangeBeforeA.x+(ShapeChangeMiddleA.x-ShapeChangeBeforeA.x)*changeSceneAnimaFrames/SHAPE_CHANGE_MIDDLE_FRAMES,
				ShapeChangeBeforeA.y+(ShapeChangeMiddleA.y-ShapeChangeBeforeA.y)*changeSceneAnimaFrames/SHAPE_CHANGE_MIDDLE_FRAMES);
		path.lineTo(ShapeChangeBeforeB.x+(ShapeChangeMiddleB.x-ShapeChangeBeforeB.x)*changeSceneAnimaFrames/SHAPE_CHANGE_MIDDLE_FRAMES,
				ShapeChangeBeforeB.y+(ShapeChangeMiddleB.y-ShapeChangeBeforeB.y)*changeSceneAnimaFrames/SHAPE_CHANGE_MIDDLE_FRAMES);
		path.lineTo(ShapeChangeBeforeC.x+(ShapeChangeMiddleC.x-ShapeChangeBeforeC.x)*changeSceneAnimaFrames/SHAPE_CHANGE_MIDDLE_FRAMES,
				ShapeChangeBeforeC.y+(ShapeChangeMiddleC.y-ShapeChangeBeforeC.y)*changeSceneAnimaFrames/SHAPE_CHANGE_MIDDLE_FRAMES);	
		path.lineTo(ShapeChangeBeforeD.x+(ShapeChangeMiddleD.x-ShapeChangeBeforeD.x)*changeSceneAnimaFrames/SHAPE_CHANGE_MIDDLE_FRAMES,
				ShapeChangeBeforeD.y+(ShapeChangeMiddleD.y-ShapeChangeBeforeD.y)*changeSceneAnimaFrames/SHAPE_CHANGE_MIDDLE_FRAMES);	
		path.close();
		return path;
	}
	
	public void playMorphAnim(){
		if(!mAnimDone){
			mStartAnim = true;
			// The background is cleared so only the stroked outline is visible during the morph.
			this.setBackgroundResource(0);
			initPoints();
			postInvalidate();
		}
	}
	
	/**
	 * Coordinates are raw pixels, not scaled by density; delta is read here, so the host must set
	 * it before the morph starts.
	 */
	private void initPoints(){
		ShapeChangeBeforeA.x = 150;
		ShapeChangeBeforeA.y = 0;	
		ShapeChangeBeforeB.x = 150 + 258;
		ShapeChangeBeforeB.y = 0;	
		ShapeChangeBeforeC.x = 258;
		ShapeChangeBeforeC.y = 0 + 205;	
		ShapeChangeBeforeD.x = 0;
		ShapeChangeBeforeD.y = 0 + 205;	
		
		ShapeChangeMiddleA.x = 150 - 150;
		ShapeChangeMiddleA.y = 0;	
		ShapeChangeMiddleB.x = 150 + 258 - 150;
		ShapeChangeMiddleB.y = 0;	
		ShapeChangeMiddleC.x = 150 + 258 - 150;
		ShapeChangeMiddleC.y = 0 + 205;	
		ShapeChangeMiddleD.x = 0;
		ShapeChangeMiddleD.y = 0 + 205;	
		
		ShapeChangeMiddleA1.x = 150 - 150 + parent.delta;
		ShapeChangeMiddleA1.y = 0;
		
		ShapeChangeMiddleB1.x = 150 + 258 - 150 + parent.delta;
		ShapeChangeMiddleB1.y = 0;
		
		ShapeChangeMiddleC1.x = 150 + 258 - 150 + parent.delta;
		ShapeChangeMiddleC1.y = 0 + 205;
		
		ShapeChangeMiddleD1.x = 0 + parent.delta;
		ShapeChangeMiddleD1.y = 0 + 205;	
		
		ShapeChangeAfterA.x = 150;
		ShapeChangeAfterA.y = 0;	
		ShapeChangeAfterB.x = 300;
		ShapeChangeAfterB.y = 0;	
		ShapeChangeAfterC.x = 150 + 300;
		ShapeChangeAfterC.y = 0 + 205;	
		ShapeChangeAfterD.x = 0;
		ShapeChangeAfterD.y = 0 + 205;	
		
	}

}
