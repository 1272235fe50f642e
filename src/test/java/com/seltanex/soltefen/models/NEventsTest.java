/*
 * Checks NEvents.isDescSortType: a new instance reports descending order, "asc" turns it off and
 * "desc" turns it back on.
 */
package com.seltanex.soltefen.models;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NEventsTest {

    @Test
    public void sortOrder() {
        NEvents e = new NEvents();
        assertTrue("default is newest first", e.isDescSortType());
        e.event_sort = "asc";
        assertFalse(e.isDescSortType());
        e.event_sort = "desc";
        assertTrue(e.isDescSortType());
    }
}
