package it.quanolio.shopping;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "it.quanolio.sillebroen";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "slb";
  public static final int VERSION_CODE = 228;
  public static final String VERSION_NAME = "2022.40";
}
