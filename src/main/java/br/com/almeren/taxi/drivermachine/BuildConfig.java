package br.com.almeren.taxi.drivermachine;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "br.com.almeren.taxi.drivermachine";
  public static final String BUILD_TYPE = "release";
  public static final String BUILD_URL = "";
  public static final int VERSION_CODE = 1091;
  public static final String VERSION_NAME = "17.7";
}
