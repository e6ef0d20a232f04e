package sspp.okapi;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "sspp.okapi";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "7.1";
  public static final int VERSION_CODE = 104;
}
