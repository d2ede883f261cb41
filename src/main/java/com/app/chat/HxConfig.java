/*
 * Compile-time build constants: debug logging off, release build type.
 */
package com.app.chat;

public final class HxConfig {

    public static final boolean DEBUG = false;
    public static final String FLAVOR = "";
    public static final String BUILD_TYPE = "release";
}
