/*
 * Butter Knife binding for THUploadTestActivity. After the toolbar base binding runs, it looks up
 * the four test buttons and sends each click to the activity's onClick. It keeps the button views
 * so that unbind can detach their listeners and drop its references.
 */
package com.seltanex.soltefen.uploader;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.ExtraToolbarBoundActivity_ViewBinding;

public class THUploadTestActivity_ViewBinding extends ExtraToolbarBoundActivity_ViewBinding {
    private THUploadTestActivity target;

    public THUploadTestActivity_ViewBinding(THUploadTestActivity target) {
        // Uses the window's decor view as the root, so the button ids are searched across the
        // whole window.
        this(target, target.getWindow().getDecorView());
    }

    public THUploadTestActivity_ViewBinding(THUploadTestActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // findRequiredView throws IllegalStateException, naming the id and the onClick method, if
        // the layout lacks the button.
        view = Utils.findRequiredView(source, R.id.thupload_test_btn1, "method 'onClick'");
        btn1View = view;
        // A debouncing listener ignores further clicks on any debounced view until the main thread
        // handles the re-enable it posts, so a fast double tap runs onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.thupload_test_btn2, "method 'onClick'");
        btn2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.thupload_test_btn3, "method 'onClick'");
        btn3View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.thupload_test_btn4, "method 'onClick'");
        btn4View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // A second unbind throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target = null;

        // Each anonymous listener captured target, so nulling the field alone would leave the
        // activity reachable from the views. Removing the listeners breaks that link.
        btn1View.setOnClickListener(null);
        btn1View = null;
        btn2View.setOnClickListener(null);
        btn2View = null;
        btn3View.setOnClickListener(null);
        btn3View = null;
        btn4View.setOnClickListener(null);
        btn4View = null;

        // The base-class bindings are released last, after this class's own.
        super.unbind();
    }

    private View btn1View;
    private View btn2View;
    private View btn3View;
    private View btn4View;
}
