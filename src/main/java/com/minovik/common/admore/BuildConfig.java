package com.minovik.common.admore;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.minovik.common.admore";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "3.2.1";
}
