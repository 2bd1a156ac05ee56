package com.velteno.frightheights.android.ajagplay;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
