/*
 * Defines an abstract RelativeLayout base for views that keep the rectangle they were created
 * with. Subclasses must supply their own entry and exit animations, marquee toggling, show/hide
 * and a focus-box resource id. Nested listener interfaces let callers hook the start and end of
 * each animation, and ViewRect holds the x, y, w, h placement.
 */
package com.syvovio.apis.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 视图的基类。 每个子类都要自己实现自己的进出动画、跑马灯效果
 * 以及提供浮动框的资源ID。
 */
public abstract class ChBaseView extends RelativeLayout {

	/**
	 * 初始化时候的位置
	 */
	protected ViewRect mViewRect;


	public ChBaseView(Context context, ViewRect rect) {
		super(context);
		// The rect is stored by reference, so later changes to its fields show through
		// getPosition.
		mViewRect = rect;
	}

	public ChBaseView(Context context, AttributeSet attrs, ViewRect rect) {
		super(context, attrs);
		mViewRect = rect;
	}

	/**
	 * 得到视图的位置
	 */
	public ViewRect getPosition() {
		// Returns the same ViewRect object given to the constructor, or null if null was passed.
		return mViewRect;
	}

	/**
	 * 播放出来动画
	 */
	public abstract void playEntryAnim();

	/**
	 * 播放出去动画
	 */
	public abstract void playExitAnim();
	
	/**
	 * 设置退出动画开始前的监听器
	 */
	public abstract void setOnExitAnimStart(OnExitAnimStartLinstener l);

	/**
	 * 设置退出动画结束后的监听器
	 */
	public abstract void setOnExitAnimDone(OnExitAnimDoneLinstener l);

	/**
	 * 设置进入动画开始前的监听器
	 */
	public abstract void setOnEntryAnimStart(OnEntryAnimStartLinstener l);

	/**
	 * 设置进入动画结束后的监听器
	 */
	public abstract void setOnEntryAnimDone(OnEntryAnimDoneLinstener l);
	
	/**
	 * 启动或关闭跑马灯效果
	 * @param isNeedOpen: true：开启跑马灯， false:关闭跑马灯
	 */
	public abstract void playMarqueeAnim(boolean isNeedOpen);

	/**
	 * 显示隐藏
	 */
	public abstract void show(boolean flag);

	/**
	* 退出动画执行开始前的监听器。
	*/
	public interface OnExitAnimStartLinstener {
	public void onAnimStart();
	}

	
	/**
	 * 退出动画结束后的监听器
	* */
	public interface OnExitAnimDoneLinstener {
	public void onAnimDone();
	}

	
	 /** 进入动画执行开始前的监听器。 
	 * 
	 * */
	public interface OnEntryAnimStartLinstener {
	public void onAnimStart();
	}

	
	 /** 
	 * 进入动画执行结束后的监听器。
	 * 
	 * */
	public interface OnEntryAnimDoneLinstener {
	public void onAnimDone();
	}

	/**
	 * 初始化时候的位置
	 * 
	 */
	public static class ViewRect {

		/**
		 * Public and mutable fields; the constructor assigns them as given, with no range checks
		 * on size or position.
		 */
		public int x,y,w,h;

		public ViewRect(int x, int y, int w, int h) {
			super();
			this.x = x;
			this.y = y;
			this.w = w;
			this.h = h;
		}

	}

	/**
	 * 浮动框的资源ID
	 */
	public abstract int getFocusViewResId();

}
