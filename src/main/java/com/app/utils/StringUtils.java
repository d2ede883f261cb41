/*
 * Formats counts compactly and removes all whitespace from strings.
 */
package com.app.utils;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    /**
     * @param count (count > 1W --> 1.23W  )
     * @return
     */
    public static String formatCount(int count) {
        // Only values above 10000 are shown in units of ten thousand, with two decimals: 12345
        // becomes "1.23W", while 10000 stays "10000". The decimal separator follows the default
        // locale.
        if (count > 10000) {

            return String.format(Locale.getDefault(), "%.2fW", (double) (count / 10000f));
        } else {
            return String.valueOf(count);
        }
    }

    public static String removeWhitespace(String content) {
        String rs = "";
        if (content != null) {
            // Removes every whitespace character; null input gives an empty string.
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(content);
            rs = m.replaceAll("");
        }
        return rs;
    }
}
