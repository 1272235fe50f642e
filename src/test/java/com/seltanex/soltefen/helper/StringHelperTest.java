/*
 * Pins StringHelper's checks and formatters with fixed inputs: email, phone and UUID validation,
 * equality that tolerates null, display width, URL joining, size units and phone grouping.
 */
package com.seltanex.soltefen.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StringHelperTest {

    @Test
    public void checks() {
        assertTrue(StringHelper.isEmail("ann.lee@mail.example.com"));
        assertFalse(StringHelper.isEmail("ann@"));
        // A null input is rejected with false rather than an exception.
        assertFalse(StringHelper.isEmail(null));
        assertTrue(StringHelper.isRightPhoneNum("4915112345"));
        assertFalse(StringHelper.isRightPhoneNum("12345"));
        assertTrue(StringHelper.isUUID("0f8fad5b-d9cb-469f-a165-70867728950e"));
        assertFalse(StringHelper.isUUID("12345"));
        // null and "" count as equal.
        assertTrue(StringHelper.equal(null, ""));
        assertTrue(StringHelper.equalsIgnoreCase("Mom", "mom"));
        // "a" and "b" count 1 each and each of the two Chinese characters 2: 1 + 1 + 2 + 2 = 6.
        assertEquals("a Chinese character counts 2", 6, StringHelper.visibleLengthOf("ab宝宝"));
    }

    @Test
    public void formats() {
        assertEquals("https://h.com/api/things/7", StringHelper.joinUrl("https://h.com/", "api", "things/7"));
        // Sizes are shown in whole units: 1500 / 1024 ≈ 1.46 reads as 1KB.
        assertEquals("1KB", StringHelper.formatFileSize(1500));
        assertEquals("3MB", StringHelper.formatFileSize(3L * 1024 * 1024 + 5));
        assertEquals("2GB", StringHelper.formatFileSize(2L * 1024 * 1024 * 1024));
        assertEquals("138 1234 5678", StringHelper.showPrettyPhoneNum("13812345678"));
        // Brackets, spaces and dashes are dropped before the digits are grouped 3, 4 and the rest.
        assertEquals("123 4567 89012", StringHelper.getFormatPhoneNum("(123) 4567-89012"));
        assertEquals("900", StringHelper.getOriginalPhone("9-0-0"));
    }
}
