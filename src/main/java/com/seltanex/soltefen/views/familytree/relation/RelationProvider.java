package com.seltanex.soltefen.views.familytree.relation;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;

/**
 * Relations outside the direct line (uncle, aunt, cousin, ...). Their display is the key in words;
 * a custom relation typed by the user is shown as typed.
 */
public class RelationProvider {
    private static final RelationProvider INSTANCE = new RelationProvider();
    private static final List<String> RELATIVES = Arrays.asList("uncle", "aunt", "cousin", "nephew", "niece",
            "brother_law", "sister_law", "great_grandpa", "great_grandma", "godfather", "godmother", "nanny", "friend");

    public static RelationProvider getInstance() {
        return INSTANCE;
    }

    public boolean isRelativeRelation(String relation) {
        return relation != null && RELATIVES.contains(relation);
    }

    public String getRelativeDisplay(String relation) {
        if (TextUtils.isEmpty(relation) || !isRelativeRelation(relation)) {
            return relation;
        }
        String words = relation.replace('_', ' ');
        return Character.toUpperCase(words.charAt(0)) + words.substring(1);
    }
}
