/*
 * Defines one level value, 1, and an empty source-only LevelDef annotation.
 */
package com.ixbevan.app.oledu.constants;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface LevelConstants {
    int LEVEL_FIRST = 1;

    @Retention(RetentionPolicy.SOURCE)
    @interface LevelDef {

    }
}
