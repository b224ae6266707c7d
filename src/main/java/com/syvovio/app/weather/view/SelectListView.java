/*
 * Wraps a ListView that shows each entry's "name" value and reports choices to a
 * SelectItemLinster. setData binds the list and registers this view as the click, key and
 * selection listener. show toggles visibility and focusability together, and a click passes the
 * chosen name to the listener and then hides the list.
 */
package com.syvovio.app.weather.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import com.syvovio.app.weather.R;
import com.syvovio.app.weather.service.WeatherService;

import java.util.List;
import java.util.Map;

public class SelectListView extends RelativeLayout implements AdapterView.OnItemClickListener, View.OnKeyListener, AdapterView.OnItemSelectedListener {
	private static final String TAG = "SelectList------->>>";
	private Context mContext;
	private ListView listView;
	private List<Map<String, String>> data;
	//存放activity高度
	private int activityHeight = 0;
	private static final int heightScroll = 480;
	private static final int topScroll = 10;
	public SelectListView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public SelectListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public SelectListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}
	
	private void init(){
		addView(inflate(mContext, R.layout.select_list, null));
		
		//ListView
		listView = (ListView)findViewById(R.id.listView);
		// The list is kept unfocusable while hidden so it does not take key focus; show(true)
		// makes it focusable.
		listView.setFocusable(false);
	}
	
	public void setData(List<Map<String, String>> list){
		// A null list is ignored, leaving any earlier adapter and listeners in place; listeners
		// are attached only here, so no events arrive before the first non-null list.
		if(null != list){
			data = list;
			
			SimpleAdapter adapter = new SimpleAdapter(mContext, data, R.layout.list_city, new String[]{"name"}, new int[]{R.id.name});
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);
			listView.setOnKeyListener(this);
			listView.setOnItemSelectedListener(this);
			listView.setItemChecked(0, true);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> av, View view, int position, long id) {
		WeatherService.showLog(TAG, "click:"+id+"/"+position+"/"+data.get(position).get("name"));
		// setSelectItemLinster must have been called before the first click or selection, because
		// both callbacks use the listener without a null check.
		selectItemLinster.selectItem(data.get(position).get("name"));
		show(false);
	}
	
	
	@Override
	public void onItemSelected(AdapterView<?> av, View view, int position, long id) {
		WeatherService.showLog(TAG, "click:"+id+"/"+position);
		selectItemLinster.onItemSelected(av, view, position, id);
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}
	
	// 用来获取用户所选城市名，据此作相应操作
	interface SelectItemLinster{
		void selectItem(String city);
		void onItemSelected(AdapterView<?> av, View view, int position, long id);
	}
	private SelectItemLinster selectItemLinster;
	public void setSelectItemLinster(SelectItemLinster s){
		selectItemLinster = s;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Returning false leaves every key to the ListView's default handling.
		return false;
	}	
	
	//设置显示或隐藏
	public void show(boolean isShow){
		if(isShow){
			listView.setFocusable(true);
			setVisibility(View.VISIBLE);
			// Each reopening starts at the first row.
			listView.setSelection(0);
		} else{ 
			setVisibility(View.INVISIBLE);
			listView.setFocusable(false);
		}
		
			
	}
}
