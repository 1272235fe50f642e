package com.seltanex.soltefen.views.common;

import android.os.Bundle;
import android.widget.TextView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.BaseActivityV2;

/**
 * Base of the screens this build only reaches as launch targets: the screen shows its name and what
 * it was handed (each Intent extra, then any lines a subclass adds) and does nothing more.
 */
public class PlainTargetActivity extends BaseActivityV2 {

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
    }

    @Override
    public int onCreateBase() {
        return R.layout.plain_target_activity;
    }

    @Override
    protected void initActivityBaseView() {
        StringBuilder text = new StringBuilder(getClass().getSimpleName());
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                text.append('\n').append(key).append(": ").append(extras.get(key));
            }
        }
        String handed = describeHanded();
        if (handed != null) text.append('\n').append(handed);
        ((TextView) findViewById(R.id.plain_target_text)).setText(text);
    }

    @Override
    protected void loadDataOnCreate() {
    }

    /**
     * What the screen was handed besides its extras (a sticky bean), or null.
     */
    protected String describeHanded() {
        return null;
    }
}
