package com.talredex.straxisuniversity;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.example.campus";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "campus";
  public static final int VERSION_CODE = 11;
  public static final String VERSION_NAME = "2.5.35";
}
