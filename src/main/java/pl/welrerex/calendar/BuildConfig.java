package pl.welrerex.calendar;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "pl.welrerex.calendar";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "prodBaseApp";
  public static final int VERSION_CODE = 705010;
  public static final String VERSION_NAME = "7.5";
  public static final long PLAY_STORE_RATE_DIALOG_TRIGGER = 40L;
  public static final String FLAVOR_name = "baseApp";
  public static final String FLAVOR_env = "prod";
}
