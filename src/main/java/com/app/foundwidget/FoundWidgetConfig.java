/*
 * Constants naming this module's package and marking it as a release build with debugging off.
 */
package com.app.foundwidget;

public final class FoundWidgetConfig {
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.app.foundwidget";

    public FoundWidgetConfig() {
    }
}
