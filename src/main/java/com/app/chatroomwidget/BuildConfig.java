package com.app.chatroomwidget;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.app.chatroomwidget";
  public static final String BUILD_TYPE = "release";
}
