package com.vellaria.paopaobing.aligames;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
