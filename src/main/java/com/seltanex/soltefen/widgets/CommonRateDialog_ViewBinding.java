/*
 * Connects the three buttons of CommonRateDialog to its onViewClick method and removes those
 * connections again on unbind. The constructor finds each required view in source and attaches a
 * debouncing click listener that forwards to the target. The fields keep each view so unbind can
 * clear its listener.
 */
package com.seltanex.soltefen.widgets;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class CommonRateDialog_ViewBinding implements Unbinder {
    private CommonRateDialog target;

    /**
     * Each field holds one bound button, kept only so unbind can reach it.
     */
    private View view2131297153;
    private View view2131297756;
    private View view2131297213;

    public CommonRateDialog_ViewBinding(CommonRateDialog target, View source) {
        this.target = target;

        View view;
        // Throws if the id is missing from source. The description text is used in that error
        // message.
        view = Utils.findRequiredView(source, R.id.rate_btn, "method 'onViewClick'");
        view2131297153 = view;
        // DebouncingOnClickListener drops repeated clicks that arrive in quick succession, so one
        // tap gives one onViewClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.market_btn, "method 'onViewClick'");
        view2131297756 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.close_btn, "method 'onViewClick'");
        view2131297213 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // A second unbind throws, because target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        // Clearing listeners drops the references to target held by the anonymous listeners.
        view2131297153.setOnClickListener(null);
        view2131297153 = null;
        view2131297756.setOnClickListener(null);
        view2131297756 = null;
        view2131297213.setOnClickListener(null);
        view2131297213 = null;
    }
}
