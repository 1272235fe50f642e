/*
 * Lays out three equal-width options (dad, mom and other) and keeps the chosen relation key in
 * selected. Tapping dad or mom sets it directly. Tapping other opens the relation dialog, which
 * returns its pick through setChecked. After each tap's own action, the extra listener runs if one
 * is set. setFm supplies the fragment manager and name the dialog uses; until it is called, both
 * are null.
 */
package com.seltanex.soltefen.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.views.familytree.create.widget.NewSelectRelationDialog;

/**
 * The user's own relation to a new child: dad, mom, or another one picked in the relation dialog.
 * getSelected is the relation key, or null before a pick.
 */
public class LayoutGetRelationship extends LinearLayout {
    private final TextView dadTv;
    private final TextView momTv;
    private final TextView otherTv;
    private FragmentManager fm;
    private String memberName;
    private String selected;
    private View.OnClickListener extraListener;

    public LayoutGetRelationship(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        dadTv = addOption(StringHelper.getMemberInternationalizingRelation(null, null, "dad"), v -> setChecked("dad"));
        momTv = addOption(StringHelper.getMemberInternationalizingRelation(null, null, "mom"), v -> setChecked("mom"));
        // The current selection is passed to the dialog as its starting value, and
        // this::setChecked receives the relation it returns.
        otherTv = addOption(Global.getString(R.string.relation_other), v -> NewSelectRelationDialog.showDialog(fm, true, true,
                Global.getString(R.string.relationi2Sb, memberName), null, Global.getString(R.string.set_relationship), selected, this::setChecked));
    }

    private TextView addOption(String text, View.OnClickListener l) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(0, 24, 0, 24);
        tv.setOnClickListener(v -> {
            l.onClick(v);
            // Runs after the option's own action. For dad and mom the new value is therefore
            // already in getSelected. For other it runs right after the dialog is asked to show,
            // so selected may not yet hold the new pick.
            if (extraListener != null) extraListener.onClick(v);
        });
        addView(tv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return tv;
    }

    /**
     * The fragment manager the relation dialog is shown with, and the new member's name for its
     * title.
     */
    public void setFm(FragmentManager fm, String memberName) {
        this.fm = fm;
        this.memberName = memberName;
    }

    public void addOnClickListener(View.OnClickListener l) {
        extraListener = l;
    }

    public void setChecked(String relation) {
        selected = relation;
        // Any non-null key besides dad and mom counts as other. For example, "grandma" marks other
        // and puts that relation's StringHelper text on it, while null unmarks all three and
        // restores the plain label.
        boolean other = relation != null && !"dad".equals(relation) && !"mom".equals(relation);
        mark(dadTv, "dad".equals(relation));
        mark(momTv, "mom".equals(relation));
        mark(otherTv, other);
        otherTv.setText(other ? StringHelper.getMemberInternationalizingRelation(null, null, relation) : Global.getString(R.string.relation_other));
    }

    private static void mark(TextView tv, boolean checked) {
        tv.setTextColor(Global.getColor(checked ? R.color.screens_accent : R.color.soltefen_txt_darkGray));
    }

    public String getSelected() {
        return selected;
    }
}
