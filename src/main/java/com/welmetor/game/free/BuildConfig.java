package com.welmetor.game.free;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
