package pl.com.fenvovex.test_fhome2;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "pl.com.fenvovex.test_fhome2";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 20010031;
  public static final String VERSION_NAME = "2.1.3";
}
