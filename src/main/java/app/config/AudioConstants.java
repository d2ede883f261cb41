/*
 * Holds the constant VERSION, 1, and SourceOnly, an annotation the compiler discards.
 */
package app.config;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface AudioConstants {
    public static final int VERSION = 1;

    @Retention(RetentionPolicy.SOURCE)
    static @interface SourceOnly {
    }

}
