/*
 * Holds the package's custom JPush message permission name as a constant.
 */
package com.lantelor.got.eng;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.lantelor.got.eng.permission.JPUSH_MESSAGE";
  }
}
