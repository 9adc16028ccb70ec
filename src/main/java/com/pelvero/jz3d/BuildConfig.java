package com.pelvero.jz3d;

/**
 * Build time constants.
 */
public final class BuildConfig {
  public static final String APPLICATION_ID = "com.jzru.ld";

  /**
   * Build type.
   */
  public static final String BUILD_TYPE = "release";

  public static final boolean DEBUG = false;

  /**
   * Product flavor.
   */
  public static final String FLAVOR = "ld_moniqi";

  /**
   * LD platform app id.
   */
  public static final String LD_APP_ID = "YOUR_LD_APP_ID";

  public static final String STORE_PAY_MODE = "NONE";

  public static final int VERSION_CODE = 12;

  public static final String VERSION_NAME = "1.0.7";
}
