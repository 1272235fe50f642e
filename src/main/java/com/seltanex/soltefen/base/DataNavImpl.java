package com.seltanex.soltefen.base;

import java.util.TreeMap;

/**
 * A timeline that a date drawer can steer: it lists its years and months with content and
 * scrolls to a date or position.
 */
public interface DataNavImpl {
    void closeNav();

    void scrollToDate(int year, int month);

    void scrollToPosition(int index, int total);

    int getCurrentIndex();

    /** Year to (month to has content). */
    TreeMap<Integer, TreeMap<Integer, Boolean>> getNavContent();
}
