package com.valrano.mobile.lyzzb;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
