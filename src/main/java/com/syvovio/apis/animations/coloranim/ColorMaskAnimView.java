/*
 * Paints a flat color over the view's background bitmap, clipped to a mask path, using a circle
 * centered on the bottom-left corner whose radius grows or shrinks. onLayout passes the mask path
 * and local bounds to AnimData, which derives the target radius and the gradient. playColorAnim or
 * setColor captures the background as a bitmap shader and sets the direction; each onDraw then
 * draws one frame in an offscreen layer, steps the radius by 60 and invalidates until the step
 * reports done.
 */
package com.syvovio.apis.animations.coloranim;

import android.content.Context;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.syvovio.apis.R;
import com.syvovio.apis.utils.ChLogger;

public class ColorMaskAnimView extends ImageView {

	
	/**
	 * Supplied by the constructor and handed to AnimData on every layout pass.
	 */
	private Path mMaskPath = null;
	
	private AnimData mAnimData = new AnimData();

	private final Paint mPaint = new Paint();
 
	/**
	 * 动画数据实体类，radius可动态改变以达到动画的效果 屏幕刷新重绘时，先画图标，再画颜色
	 * 实际是用颜色遮蔽图标，创建一个新图层，画完图标和颜色后，新建的图层再覆盖到view上
	 *
	 */
	class AnimData{
		//掩码图的路径
		public Path path = new Path();
		//view的矩形
		public Rect viewRect;
		//图标和颜色的着色器
		private Shader oldIconShader = null;
		private Shader iconShader = null;
		private Shader colorShader = null;
		
		//掩码的圆半径：决定颜色遮蔽多少图标，根据动画播放，改变该半径大小
		public int radius = 20;
		//默认圆的目标半径：到达目标半径时，完整显示颜色在掩码里
		private int dstRadius = 0;
		//掩码的起点坐标
		public Point startPoint = new Point();
		//是否动画播放完成
		public boolean mIsAnimDone = true;
		//专注颜色，画两种色彩
		private int[] color_2 = {			
				getResources().getColor(R.color.app_anim_color),
				getResources().getColor(R.color.app_anim_color)
		};
		//专注动画，还是失专动画
		public boolean mFocus = false;
		
		/**
		 * SRC_ATOP keeps the color only where the icon path already left pixels in the layer, so
		 * the circle tints the masked icon and nothing outside it.
		 */
		public PorterDuffXfermode fermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);
		
		public AnimData(){
			
		}
				
		/**
		 * The target radius is the view's diagonal, so a circle centered on the bottom-left corner
		 * just reaches the far top-right corner; for a 300 by 205 view, sqrt(90000 + 42025) is
		 * about 363.35, stored as 363.
		 */
		public void setData(Path path,Rect rect){
			this.path = path;
			this.viewRect = rect;
						
			//view矩形的对角线长度
			dstRadius = (int) Math.sqrt((rect.left-rect.right)*(rect.left-rect.right) + (rect.top-rect.bottom)*(rect.top-rect.bottom));
			//三角形左下角坐标（起点）
			startPoint.x = 0;
			// The rect from onLayout starts at 0,0, so bottom equals the view height.
			startPoint.y = rect.bottom ;
			
			//参数：三角形左下角坐标（起点）以及渐变色色组
			colorShader = new SweepGradient(startPoint.x, startPoint.y, color_2, null);
			
			Log.d("","--------------AnimData dstRadius = " + dstRadius);
		}
		
		/**
		 * Starting from zero makes a focus pass grow from an empty circle.
		 */
		public void resetData(){
			radius = 0;
			mIsAnimDone = false;
		}
		
		/**
		 * Done is reported only on the call after the radius has reached the target, so it can
		 * overshoot; with a target of 363 the radius goes 0, 60 up to 360, then 420, and the next
		 * call sets done.
		 */
		public void startAnim(){
				if(radius < dstRadius){
					radius += 60;
					mIsAnimDone = false;
				}
				else{
					mIsAnimDone = true;
				}
			
		}
		/**
		 * The radius can drop below zero; from 363 it steps down to 3 and then -57, after which
		 * the next call reports done.
		 */
		public void startAnimInverse(){
				if(radius > 0){
					radius -= 60;
					mIsAnimDone = false;
				}
				else{
					mIsAnimDone = true;
				}			
		}
		public Shader getIconShader(){
			return iconShader;			
		}
		
		public Shader getColorShader(){
			return colorShader;
		}
		
	}
	
	public ColorMaskAnimView(Context context, Path path) {
		super(context);
		// mPaint is passed as the layer paint and is also the paint every frame draws with.
		setLayerType(View.LAYER_TYPE_HARDWARE, mPaint);
		mPaint.setAntiAlias(true);	
		mMaskPath = path;		
	}

	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		ChLogger.print(false, "------------onLayout l = " + l);
		ChLogger.print(false, "------------onLayout t = " + t);
		ChLogger.print(false, "------------onLayout r = " + r);
		ChLogger.print(false, "------------onLayout b = " + b);
		
		// Called on every layout, which rebuilds the target radius, start point and gradient for
		// the current size.
		mAnimData.setData(mMaskPath, new Rect(0,0,r-l,b-t));
		
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		
		// While idle without focus, onDraw adds nothing on top of the background; with focus it
		// keeps drawing the full color cover.
		if(mAnimData.mIsAnimDone && !mAnimData.mFocus){
			return;
		}
		//创建一个新图层
		int sc = canvas.saveLayer(mAnimData.viewRect.left,mAnimData.viewRect.top,mAnimData.viewRect.right,mAnimData.viewRect.bottom,
				null, 30);
		
		//先画需要遮蔽的图标，并用circle的xfermode画颜色
		mPaint.setShader(mAnimData.getIconShader());
		// The icon bitmap fills only the mask path, which gives SRC_ATOP its destination pixels.
		canvas.drawPath(mAnimData.path, mPaint);
		
		mPaint.setXfermode(mAnimData.fermode);
		mPaint.setShader(mAnimData.getColorShader());
		canvas.drawCircle(mAnimData.startPoint.x, mAnimData.startPoint.y, mAnimData.radius, mPaint);
		
		// The paint is shared between frames, so the mode is cleared before the next frame draws
		// the icon path.
		mPaint.setXfermode(null);
		//画完颜色色彩后，把该层覆盖到view canvas
		canvas.restoreToCount(sc);
		
		// The step comes after drawing, so each frame shows the radius from before its step.
		if(mAnimData.mFocus)
			mAnimData.startAnim();
		else
			mAnimData.startAnimInverse();
		if(!mAnimData.mIsAnimDone){
			//是否需要重绘，动画还没还完，需要发送重绘的消息调到对应的onDraw，根据radius在onDraw画颜色，实现动画效果 
			invalidate();
		}
			
	}
	
	public void playColorAnim(boolean focus){
		ChLogger.print(focus, "------------playColorAnim 1");
		// The background must be a BitmapDrawable or this cast throws; with no background nothing
		// happens.
		BitmapDrawable bd = (BitmapDrawable)getBackground();
		if(bd!=null){
			mAnimData.mFocus = focus;
			mAnimData.oldIconShader = new BitmapShader(bd.getBitmap(), Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			mAnimData.iconShader = mAnimData.oldIconShader;		
			// Focus restarts the growth from zero, while losing focus shrinks from whatever radius
			// is current, so interrupting a growth reverses it from its present size.
			if(focus)
				mAnimData.resetData();
			else
				mAnimData.mIsAnimDone = false;
			ChLogger.print(focus, "------------playColorAnim 2");
			invalidate();
		}
	}
	
	/**
	 * Jumps straight to the end state: done is cleared so onDraw draws one frame at the full or
	 * zero radius, and the following step then reports done.
	 */
	public void setColor(boolean focus){
		BitmapDrawable bd = (BitmapDrawable)getBackground();
		if(bd!=null){
			mAnimData.mFocus = focus;
			mAnimData.oldIconShader = new BitmapShader(bd.getBitmap(), Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			mAnimData.iconShader = mAnimData.oldIconShader;		
			if(focus){
				mAnimData.mIsAnimDone = false;
				mAnimData.radius = mAnimData.dstRadius;
			}
			else{
				mAnimData.radius = 0;
				mAnimData.mIsAnimDone = false;
			}
			
			invalidate();
		}
	}
}
