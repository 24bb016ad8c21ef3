package com.lantelor.explore;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
