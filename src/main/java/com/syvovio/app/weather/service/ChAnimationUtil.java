/*
 * Builds 500 ms vertical slide animations for the day, week and chart views, each moving one full
 * screen height as given by the shared static mScreenHeight.
 */
package com.syvovio.app.weather.service;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class ChAnimationUtil 
{
    public static final String TAG = "ChAnimationUtil";
    /**
     * Read on every call, so the real height must be set before animations are built; the 1080
     * default applies until then.
     */
    public static int mScreenHeight = 1080;

    public static final int ANIM_DAY_UP = 0;
    public static final int ANIM_DAY_DOWN = 1;
    public static final int ANIM_WEEK_UP = 2;
    public static final int ANIM_WEEK_DOWN = 3;
    public static final int ANIM_CHART_UP = 4;
    public static final int ANIM_CHART_DOWN = 5;
    
    /* Builds a vertical slide animation of one screen height for the given type. */
    public static Animation getTranslateAnim(int animFlag)
    {
        TranslateAnimation animation = null;
        switch(animFlag)
        {
            case ANIM_DAY_UP:
            case ANIM_WEEK_UP:
                // Slides from rest up by one height, e.g. from 0 to -1080, moving the view off the
                // top.
                animation = new TranslateAnimation(0.0f, 0.0f, 0.0f, -mScreenHeight);
                break;
            case ANIM_DAY_DOWN:
            case ANIM_WEEK_DOWN:
                // Reverse of the up case: starts one height above and returns to rest.
                animation = new TranslateAnimation(0.0f, 0.0f, -mScreenHeight, 0.0f);
                break;
            case ANIM_CHART_UP:
                // Starts one height below, e.g. at 1080, and rises to rest at 0.
                animation = new TranslateAnimation(0.0f, 0.0f, mScreenHeight, 0.0f);
                break;
            case ANIM_CHART_DOWN:
                animation = new TranslateAnimation(0.0f, 0.0f, 0.0f, mScreenHeight);
                break;
            default:
                WeatherService.showLog(TAG, "come to default, maybe have some err");
                // Unknown flags fall back to the up slide, so the method never returns null.
                animation = new TranslateAnimation(0.0f, 0.0f, 0.0f, -mScreenHeight);
                break;
        }
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        // Keeps the view at its end offset after the animation instead of letting it snap back.
        animation.setFillAfter(true);
        animation.setDuration(500);
        return animation;
    }
}
