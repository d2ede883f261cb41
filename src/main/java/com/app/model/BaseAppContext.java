package com.app.model;

/**
 * Process-wide switches set by the application at start.
 */
public class BaseAppContext {
    /** running on an x86 device (some animations are turned off there) */
    public static boolean X86 = false;
    /** the main screen hides its left drawer */
    public static boolean hideLeftDrawLayout = false;
}
