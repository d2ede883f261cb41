package com.ixbevan.app.oledu;

public final class BuildConfig {
  public static final boolean isDebug = false;
  public static final String packageName = "com.ixbevan.app.oledu";
  public static final String buildType = "release";
  public static final int versionCode = 7;
  public static final String versionName = "1.0.5";
  public static final String encryptedKey = "G+2N/QQORnlS1nqeeeff3MD7Jde3ILAapxm4lqO2IyP09+NQf8JZPcFTg9vqOiusAfsoMuLlvsWZ/3ZuE6TpZNO3qMfuigIcMhAXQhfJu9fwI7UpcepRbFntH+fJ0Ud3EAOrGwB0vOL+jNIUl62ltYjCnqUrfq8LdnLnMhhm75haG+N5r6EiDbWyX2Bj2MqmnK8f3ZpcOigJMlsFd9K05mC59voSYr0HFBTv8hmBerMPfyrYoGvJJLpGTHMf/n3o6xu9TVhCrG6Vsgp2UTq32ENjWXlS9RT9R+O6je9nE4GizYmpNOu/T0se/xiDzAGb";
}
