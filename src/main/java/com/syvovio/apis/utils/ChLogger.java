/*
 * Writes log messages to Android's logcat under the fixed tag "Logger"; print passes each message
 * through buildMsg and emits it at verbose level.
 */
package com.syvovio.apis.utils;

import android.util.Log;

/**
 * 日志输出类
 */
public final class ChLogger {
    private static final String TAG = "Logger";

    public static final boolean LOG_ENABLE = true;
    private static final boolean DETAIL_ENABLE = false;


    /**
     * Returns the message text unchanged; a null msg comes back as the string "null".
     */
    private static String buildMsg(String msg) {
        StringBuilder build = new StringBuilder();
        build.append(msg);
        return build.toString();
    }

    /**
     * 打印日志，全部以 v 级别输出
     *
     * @param saveWhenRelease:发布版本中是否保留
     * @param msg:日志内容
     */
    public static void print(boolean saveWhenRelease, String msg) {
        // Every branch calls Log.v with the same tag and text, so the output does not depend on
        // saveWhenRelease or DETAIL_ENABLE.
        if (saveWhenRelease)
            Log.v(TAG, buildMsg(msg));
        else {
            if (DETAIL_ENABLE)
                Log.v(TAG, buildMsg(msg));
            else
                Log.v(TAG, buildMsg(msg));
        }
    }

}
