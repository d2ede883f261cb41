package com.app.model;

/**
 * Constants shared by the app; API_VERSION is the x-api-version header the application sets.
 */
public class BaseConst {
    public static String API_VERSION = "3";
}
