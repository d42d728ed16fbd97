package rs.belnorex.android;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "rs.belnorex.android";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "PL";
  public static final int VERSION_CODE = 42;
  public static final String VERSION_NAME = "1.0.14";
  public static final String APP_ID = "YOUR_APP_ID";
  public static final String playStoreUrl = "market://details?id=rs.belnorex.android";
}
