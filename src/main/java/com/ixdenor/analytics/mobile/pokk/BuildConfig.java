package com.ixdenor.analytics.mobile.pokk;

public final class BuildConfig {
  // Fields from default config.
  public static final String APPLICATION_ID = "com.ixdenor.analytics.mobile.pokk";
  public static final int MIN_SUPPORTED_VERSION = 16;
  public static final String JMMAK_VERSION = "2.4.0";
  public static final String NAMESPACE = "POKK";
  public static final String REVISION = "54acc4b2062cf1d27aa7df04e7801a15438193e3";
  public static final String VERSION_NAME = "1.0";
  // Fields from build type: release
  public static final String BUILD_TYPE = "release";
  public static final boolean DEBUG = false;
  // Fields from product flavor: basic
  public static final String FLAVOR = "basic";
  public static final int VERSION_CODE = 1;
}
