package com.lantelor.got.eng;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean("true");
}
