package com.cloud.weather;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
