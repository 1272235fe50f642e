package com.seltanex.soltefen.widgets.adapter;

import com.seltanex.soltefen.models.base.Role;

/**
 * Names of the privacy choices.
 */
public class PrivacyAdapter {

    /** The label of a privacy value ("private", "myself", "custom"). */
    public static String getPrivacyName(String privacy) {
        return Role.getPrivacyScope(privacy)[0];
    }

    /** The same label, for a moment of that member (the label does not depend on the member). */
    public static String getPrivacyName(String privacy, String memberId) {
        return getPrivacyName(privacy);
    }
}
