/*
 * Defines three mode values, 1 to 3, and an empty source-only ModeDef annotation.
 */
package com.ixbevan.app.oledu.constants;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface ModeConstants {
    int MODE_FIRST = 1;
    int MODE_SECOND = 2;
    int MODE_THIRD = 3;

    @Retention(RetentionPolicy.SOURCE)
    @interface ModeDef {

    }
}
