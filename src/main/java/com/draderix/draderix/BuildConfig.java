package com.draderix.draderix;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
