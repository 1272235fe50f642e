package com.soltefen.thcommon.util;

import java.util.Collection;
import java.util.List;

/**
 * Null-safe collection checks.
 */
public class CollectionUtils {

    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> c) {
        return !isEmpty(c);
    }

    /** Null when the list is null or the position is out of range. */
    public static <T> T get(List<T> list, int position) {
        return list != null && position >= 0 && position < list.size() ? list.get(position) : null;
    }
}
