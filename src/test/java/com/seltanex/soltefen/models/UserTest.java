/*
 * Checks that User.himOrHer returns "be him" for the gender "male" and "be her" for "female".
 */
package com.seltanex.soltefen.models;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserTest {

    @Test
    public void objectPronounFollowsTheGender() {
        User u = new User();
        u.gender = "male";
        assertEquals("be him", u.himOrHer());
        u.gender = "female";
        assertEquals("be her", u.himOrHer());
    }
}
