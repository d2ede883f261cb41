/*
 * Checks StringUtils.formatCount under a pinned US locale: 10000 stays plain and 12345 becomes
 * 1.23W. The previous default locale is restored afterwards.
 */
package com.app.utils;

import static org.junit.Assert.assertEquals;

import java.util.Locale;
import org.junit.Test;

public class StringUtilsTest {

    @Test
    public void countsAboveTenThousandAreShownInWan() {
        Locale saved = Locale.getDefault();
        Locale.setDefault(Locale.US);
        try {
            assertEquals("10000", StringUtils.formatCount(10000));
            assertEquals("1.23W", StringUtils.formatCount(12345));
        } finally {
            Locale.setDefault(saved);
        }
    }
}
