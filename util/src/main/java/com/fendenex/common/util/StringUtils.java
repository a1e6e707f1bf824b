package com.fendenex.common.util;

/***
 * This class provides helpers for examining strings.
 */
public class StringUtils {

    /***
     * Determines if the incoming string holds no text.
     * @param value The string to examine.
     * @return True if the string is null, empty or only white space, false otherwise.
     */
    public static boolean isNullOrBlank(String value) {
        return value == null || value.isBlank();
    }
}
