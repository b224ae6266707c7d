package com.syvovio.app.weather;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
