/*
 * setLikes turns a list of likes into one line built from the likes_by string and hides the view
 * for a null or empty list.
 */
package com.seltanex.soltefen.views.babybook.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.repository.server.model.LikesModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Who liked an item: "♥ name, name"; hidden without likes.
 */
public class BabyBookLikesView extends AppCompatTextView {

    public BabyBookLikesView(Context context) {
        super(context);
    }

    public BabyBookLikesView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLikes(List<LikesModel> likes) {
        if (likes == null || likes.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        List<String> names = new ArrayList<>();
        // A like with no display name shows its user_id instead, so each like adds exactly one
        // name, and duplicates repeat.
        for (LikesModel like : likes)
            names.add(TextUtils.isEmpty(like.display_name) ? String.valueOf(like.user_id) : like.display_name);
        setText(getContext().getString(R.string.likes_by, TextUtils.join(", ", names)));
        // Shown again here because an earlier empty list left the view GONE.
        setVisibility(VISIBLE);
    }
}
