/*
 * Treats null and zero-length text alike as empty; whitespace such as " " counts as not empty.
 */
package com.soltefen.thcommon.util;

/**
 * Null-safe emptiness of text.
 */
public class StringUtils {

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence s) {
        return !isEmpty(s);
    }
}
