/*
 * Two-entry pop-up menu that starts hidden, with delete at index 0 and edit at index 1.
 * popMenuSelectItem holds the chosen index. The move, focus and hide methods each change that
 * index and restyle the entries: the chosen one gets the pop_select background and text size 28,
 * while the other loses its background and drops to 20. getPosition hands the index back to the
 * caller.
 */
package com.syvovio.app.weather.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvovio.app.weather.R;

public class SelectFavCityView extends RelativeLayout{
	private RelativeLayout deleteCity;
	private RelativeLayout editCity;
	private TextView textDeleteCity;
	private TextView textEditCity;
    
  //sys_update pop
   	private static final int popMenuDeleteCity = 0;
   	private static final int PopMenuEditCity = 1;   	
   	private int popMenuSelectItem = popMenuDeleteCity;
   	
    private Context mContext;
	public SelectFavCityView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public SelectFavCityView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public SelectFavCityView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}
	
	/**
	 * Adds the inflated layout as a child and looks up both entries and their labels; the view
	 * stays GONE until a caller shows it.
	 */
	private void init(){
		addView(inflate(mContext, R.layout.select_city, null));
		
		deleteCity = (RelativeLayout)findViewById(R.id.delete_weather_city);
		editCity = (RelativeLayout)findViewById(R.id.edit_weather_city);
		textDeleteCity = (TextView)findViewById(R.id.id_text_delete_city);
		textEditCity = (TextView)findViewById(R.id.id_text_edit_city);
		setVisibility(View.GONE);		
		
	}
	
    //sys_update pop-- 按上下键时，判断是哪个选项被选中，哪个选项获取焦点
	public void moveUpDownForMenu(boolean up_down) {
		// true steps forward and false steps back, each wrapping at the ends, so with two entries
		// every call toggles between 0 and 1.
		if (up_down) {
			if (popMenuSelectItem < PopMenuEditCity)
				popMenuSelectItem++;
			else
				popMenuSelectItem = popMenuDeleteCity;
		} else {
			if (popMenuSelectItem > popMenuDeleteCity)
				popMenuSelectItem--;
			else
				popMenuSelectItem = PopMenuEditCity;
		}
		switch (popMenuSelectItem) {
		case popMenuDeleteCity:
			deleteCity.setBackgroundDrawable(null);
			deleteCity
					.setBackgroundResource(R.drawable.pop_select);
		    editCity.setBackgroundDrawable(null);
		    
			textDeleteCity.setTextSize(28);
			textEditCity.setTextSize(20);
			
			break;
		case PopMenuEditCity:
			
			editCity.setBackgroundDrawable(null);
			editCity
					.setBackgroundResource(R.drawable.pop_select);			
			deleteCity.setBackgroundDrawable(null);
					
			textDeleteCity.setTextSize(20);
			textEditCity.setTextSize(28);
			break;
		}		
	}
	
	//获得当前位置
	public int getPosition(){
		// Yields 0 for delete or 1 for edit after any move or hide call.
		return popMenuSelectItem;
	}
	
	//sys_update pop-- 隐藏popMenu中的删除城市选项
		public void hideDelCityItem(boolean hide){
			// Hiding moves the selection to edit, since delete can no longer be chosen; showing
			// resets it to delete and restores its highlight.
			if(hide){
				popMenuSelectItem = PopMenuEditCity;
				editCity.setBackgroundDrawable(null);
				editCity
						.setBackgroundResource(R.drawable.pop_select);
				deleteCity.setVisibility(View.GONE);
				textEditCity.setTextSize(28);
			}else{
				popMenuSelectItem = popMenuDeleteCity;
				deleteCity.setVisibility(View.VISIBLE);
				deleteCity.setBackgroundResource(R.drawable.pop_select);
				textDeleteCity.setTextSize(28);
				
				editCity.setBackgroundDrawable(null);
				textEditCity.setTextSize(20);
			}
		}
		
		//改变弹出菜单中焦点
	   	public void moveFoucsToItems(int selection){
	   		// There is no range check: a value other than 0 or 1 is still stored and returned by
	   		// getPosition, but it matches no case, so both entries keep their old styling.
	   		popMenuSelectItem = selection;	 
	   		switch (popMenuSelectItem) {
			case popMenuDeleteCity:
				deleteCity.setBackgroundDrawable(null);
				deleteCity
						.setBackgroundResource(R.drawable.pop_select);
			    editCity.setBackgroundDrawable(null);
			    
				textDeleteCity.setTextSize(28);
				textEditCity.setTextSize(20);
				
				break;
			case PopMenuEditCity:
				
				editCity.setBackgroundDrawable(null);
				editCity
						.setBackgroundResource(R.drawable.pop_select);			
				deleteCity.setBackgroundDrawable(null);
						
				textDeleteCity.setTextSize(20);
				textEditCity.setTextSize(28);
				break;
			}	
	   	}

}
