/*
 * A pop-up menu with three rows, update weather, add city and change city, that is moved with up
 * and down steps rather than touch. popMenuSelectItem holds the selected row index from 0 to 2.
 * moveUpDownForMenu steps it with wrap-around and restyles all three rows, getPosition reports it
 * 1-based, and resetPopMenuSelectItem returns it to the first row with the matching style. The
 * view starts invisible after init, so the caller must show it.
 */
package com.syvovio.app.weather.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvovio.app.weather.R;

public class MenuView extends RelativeLayout {

	private static final int SETUP_MENU_ITEM_STEP = 56;
	private RelativeLayout menu;
	private ImageView refurbishWeather, addCity, delCity;
	private int position = 1;
	
	/**
	 * Row indices in menu order. Stepping down adds one and stepping up subtracts one, so the
	 * switch below depends on these staying consecutive from 0.
	 */
	private static final int PopMenuUpdateWeather = 0;
    private static final int PopMenuAddCity = 1;
    private static final int PopMenuChangeCity = 2;
	/**
	 * Starts on the update row, which matches the styling resetPopMenuSelectItem applies.
	 */
	private int popMenuSelectItem = PopMenuUpdateWeather;
	
	private Context mContext;

	public MenuView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public MenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public MenuView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	/**
	 * Inflates the menu layout as a child and hides the whole view.
	 */
	private void init() {
		View view = inflate(mContext, R.layout.menu, null);
		addView(view);
		setVisibility(View.INVISIBLE);

		menu = (RelativeLayout) findViewById(R.id.menu);
		refurbishWeather = (ImageView) findViewById(R.id.refurbishWeather);
		addCity = (ImageView) findViewById(R.id.addCity);
		delCity = (ImageView) findViewById(R.id.delCity);
	}

	/**
	 * Moves the selection by one row and restyles the menu. The rows are looked up again on every
	 * call rather than cached.
	 */
	public void moveUpDownForMenu(boolean isMoveDown){
		if (isMoveDown == true) {
		    // Down from the last row wraps to the first, so index 2 becomes 0.
		    if (popMenuSelectItem < PopMenuChangeCity) {
		     popMenuSelectItem++;
		    } else {
		    	popMenuSelectItem = PopMenuUpdateWeather;
		    }
		   } else {
		    // Up from the first row wraps to the last, so index 0 becomes 2.
		    if (popMenuSelectItem > PopMenuUpdateWeather) {
		    	popMenuSelectItem--;
		    } else {
		    	popMenuSelectItem = PopMenuChangeCity;
		    }
		   }
		
		   RelativeLayout layoutUpdateWeather = (RelativeLayout) findViewById(R.id.update_weather_item);
		   RelativeLayout layoutLookupCity = (RelativeLayout) findViewById(R.id.add_city_item);
		   RelativeLayout layoutChangeCity = (RelativeLayout) findViewById(R.id.change_city_item);
		   TextView textViewUpdateWeather = (TextView) findViewById(R.id.id_text_update_weather);
		   TextView textViewLookupCity = (TextView) findViewById(R.id.id_text_lookup_city);
		   TextView textViewChangeCity = (TextView) findViewById(R.id.id_text_change_city);
		   // Each case gives the selected row the pop_select background, text size 28 and top
		   // margin 0. The other two rows lose their background and get size 20 with top margin 5.
		   // All three share one grey text colour, so size, margin and background alone mark the
		   // selection.
		   switch (popMenuSelectItem) {
		    case PopMenuUpdateWeather:
		     layoutUpdateWeather.setBackgroundDrawable(null);
		     layoutUpdateWeather.setBackgroundResource(R.drawable.pop_select);
		     layoutLookupCity.setBackgroundDrawable(null);
		     layoutChangeCity.setBackgroundDrawable(null);
		     textViewUpdateWeather.setTextColor(0xff565656);
		     textViewLookupCity.setTextColor(0xff565656);
		     textViewChangeCity.setTextColor(0xff565656);
		     textViewUpdateWeather.setTextSize(28);
		     textViewLookupCity.setTextSize(20);
		     textViewChangeCity.setTextSize(20);
		     // The layout params are changed in place and then set again so the new top margin
		     // takes effect.
		     RelativeLayout.LayoutParams tvUpdateRelativeLayout = (RelativeLayout.LayoutParams) textViewUpdateWeather
		       .getLayoutParams();
		     tvUpdateRelativeLayout.topMargin = 0;
		     textViewUpdateWeather.setLayoutParams(tvUpdateRelativeLayout);
		     RelativeLayout.LayoutParams tvLookupRelativeLayout = (RelativeLayout.LayoutParams) textViewLookupCity
		       .getLayoutParams();
		     tvLookupRelativeLayout.topMargin = 5;
		     textViewLookupCity.setLayoutParams(tvLookupRelativeLayout);
		     RelativeLayout.LayoutParams tvChangeRelativeLayout = (RelativeLayout.LayoutParams) textViewChangeCity
		       .getLayoutParams();
		     tvChangeRelativeLayout.topMargin = 5;
		     textViewChangeCity.setLayoutParams(tvChangeRelativeLayout);
		     break;
		    // Same styling pattern with the add-city row selected.
		    case PopMenuAddCity:
		     layoutLookupCity.setBackgroundDrawable(null);
		     layoutLookupCity.setBackgroundResource(R.drawable.pop_select);
		     layoutUpdateWeather.setBackgroundDrawable(null);
		     layoutChangeCity.setBackgroundDrawable(null);
		     textViewUpdateWeather.setTextColor(0xff565656);
		     textViewLookupCity.setTextColor(0xff565656);
		     textViewChangeCity.setTextColor(0xff565656);
		     textViewUpdateWeather.setTextSize(20);
		     textViewLookupCity.setTextSize(28);
		     textViewChangeCity.setTextSize(20);
		     RelativeLayout.LayoutParams tvLookupRelativeLayout2 = (RelativeLayout.LayoutParams) textViewLookupCity
		       .getLayoutParams();
		     tvLookupRelativeLayout2.topMargin = 0;
		     textViewLookupCity.setLayoutParams(tvLookupRelativeLayout2);
		     RelativeLayout.LayoutParams tvUpdateRelativeLayout2 = (RelativeLayout.LayoutParams) textViewUpdateWeather
		       .getLayoutParams();
		     tvUpdateRelativeLayout2.topMargin = 5;
		     textViewUpdateWeather.setLayoutParams(tvUpdateRelativeLayout2);
		     RelativeLayout.LayoutParams tvChangeRelativeLayout2 = (RelativeLayout.LayoutParams) textViewChangeCity
		       .getLayoutParams();
		     tvChangeRelativeLayout2.topMargin = 5;
		     textViewChangeCity.setLayoutParams(tvChangeRelativeLayout2);
		     break;
		    // Same styling pattern with the change-city row selected.
		    case PopMenuChangeCity:
		     layoutChangeCity.setBackgroundDrawable(null);
		     layoutChangeCity.setBackgroundResource(R.drawable.pop_select);
		     layoutLookupCity.setBackgroundDrawable(null);
		     layoutUpdateWeather.setBackgroundDrawable(null);
		     textViewUpdateWeather.setTextColor(0xff565656);
		     textViewLookupCity.setTextColor(0xff565656);
		     textViewChangeCity.setTextColor(0xff565656);
		     textViewUpdateWeather.setTextSize(20);
		     textViewLookupCity.setTextSize(20);
		     textViewChangeCity.setTextSize(28);
		     RelativeLayout.LayoutParams tvChangeRelativeLayout4 = (RelativeLayout.LayoutParams) textViewChangeCity
		       .getLayoutParams();
		     tvChangeRelativeLayout4.topMargin = 0;
		     textViewChangeCity.setLayoutParams(tvChangeRelativeLayout4);
		     RelativeLayout.LayoutParams tvUpdateRelativeLayout4 = (RelativeLayout.LayoutParams) textViewUpdateWeather
		       .getLayoutParams();
		     tvUpdateRelativeLayout4.topMargin = 5;
		     textViewUpdateWeather.setLayoutParams(tvUpdateRelativeLayout4);
		     RelativeLayout.LayoutParams tvLookupRelativeLayout4 = (RelativeLayout.LayoutParams) textViewLookupCity
		       .getLayoutParams();
		     tvLookupRelativeLayout4.topMargin = 5;
		     textViewLookupCity.setLayoutParams(tvLookupRelativeLayout4);
		     break;
		    default:
		     break;
		   }
	}
	
	/**
	 * Returns 1 for update weather, 2 for add city and 3 for change city.
	 */
	public int getPosition(){
		return popMenuSelectItem+1;
	}
	
	/**
	 * Puts the selection on the update row and applies the same styling as the
	 * PopMenuUpdateWeather case of moveUpDownForMenu. This styling has to match that case, or the
	 * first step after a reset starts from a different look.
	 */
	public void resetPopMenuSelectItem(){
		   popMenuSelectItem = PopMenuUpdateWeather;
		   RelativeLayout layoutUpdateWeather = (RelativeLayout) findViewById(R.id.update_weather_item);
		   RelativeLayout layoutLookupCity = (RelativeLayout) findViewById(R.id.add_city_item);
		   RelativeLayout layoutChangeCity = (RelativeLayout) findViewById(R.id.change_city_item);
		   TextView textViewUpdateWeather = (TextView) findViewById(R.id.id_text_update_weather);
		   TextView textViewLookupCity = (TextView) findViewById(R.id.id_text_lookup_city);
		   TextView textViewChangeCity = (TextView) findViewById(R.id.id_text_change_city);
		   textViewUpdateWeather.setTextColor(0xff565656);
		   textViewLookupCity.setTextColor(0xff565656);
		   textViewChangeCity.setTextColor(0xff565656);
		   textViewUpdateWeather.setTextSize(28);
		   textViewLookupCity.setTextSize(20);
		   textViewChangeCity.setTextSize(20);
		   RelativeLayout.LayoutParams tvUpdateRelativeLayout = (RelativeLayout.LayoutParams) textViewUpdateWeather
		     .getLayoutParams();
		   tvUpdateRelativeLayout.topMargin = 0;
		   textViewUpdateWeather.setLayoutParams(tvUpdateRelativeLayout);
		   RelativeLayout.LayoutParams tvLookupRelativeLayout = (RelativeLayout.LayoutParams) textViewLookupCity
		     .getLayoutParams();
		   tvLookupRelativeLayout.topMargin = 5;
		   textViewLookupCity.setLayoutParams(tvLookupRelativeLayout);
		   RelativeLayout.LayoutParams tvChangeRelativeLayout = (RelativeLayout.LayoutParams) textViewChangeCity
		     .getLayoutParams();
		   tvChangeRelativeLayout.topMargin = 5;
		   textViewChangeCity.setLayoutParams(tvChangeRelativeLayout);
		   // The backgrounds are cleared before the highlight is set, as in moveUpDownForMenu, so
		   // only the update row keeps pop_select.
		   layoutUpdateWeather.setBackgroundDrawable(null);
		   layoutUpdateWeather.setBackgroundResource(R.drawable.pop_select);
		   layoutLookupCity.setBackgroundDrawable(null);
		   layoutChangeCity.setBackgroundDrawable(null);
	}

}
