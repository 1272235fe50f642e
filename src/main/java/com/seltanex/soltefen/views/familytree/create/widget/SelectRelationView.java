/*
 * Shows two relation choices with labels and icons, plus an add button, all configured from XML
 * attributes, and reports the chosen relation key to a listener. initView reads the attributes
 * once. When both keys are given, the add button fades itself away instead of reporting; otherwise
 * it reports the first key. After any reporting click the add button is made visible again.
 */
package com.seltanex.soltefen.views.familytree.create.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltanex.soltefen.R;

public class SelectRelationView extends RelativeLayout {
    public interface OnRelationShipSelectListener {
        void onSelected(String result);
    }

    private String relationKey1;
    private String relationKey2;
    private String relationKey1Des;
    private String relationKey2Des;
    private Drawable relationKey1Icon;
    private Drawable relationKey2Icon;

    private Drawable icon;
    private String text;
    private float drawPadding;

    // 0 puts the icon on the left, anything else on the right
    private int orientation;

    @BindView(R.id.tv_relationship_1)
    TextView relation1TV;
    @BindView(R.id.tv_relationship_2)
    TextView relation2TV;
    @BindView(R.id.iv_relationship_1)
    ImageView relation1IV;
    @BindView(R.id.iv_relationship_2)
    ImageView relation2IV;
    @BindView(R.id.tv_add)
    TextView addTv;

    /**
     * True only when both relation keys are non-empty.
     */
    boolean needCheck;

    public SelectRelationView(Context context) {
        // Delegates to the XML constructor, which inflates and binds the layout.
        this(context, null);
    }

    public SelectRelationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    private void initView(AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_select_relation, this, true);
        // Binding must follow inflation so that the annotated views exist.
        ButterKnife.bind(this);
        // Values are read by their position in the SelectRelationView styleable array, so these
        // indexes must match that declaration's order.
        TypedArray a = this.getContext().obtainStyledAttributes(attrs, R.styleable.SelectRelationView);
        relationKey1 = a.getString(3);
        relationKey1Des = a.getString(4);
        relationKey1Icon = a.getDrawable(5);
        relationKey2 = a.getString(6);
        relationKey2Des = a.getString(7);
        relationKey2Icon = a.getDrawable(8);
        text = a.getString(9);
        icon = a.getDrawable(1);
        // Padding falls back to 0 when the attribute is absent.
        drawPadding = a.getDimension(2, 0);
        orientation = a.getInteger(0, 0);
        a.recycle();

        needCheck = !(TextUtils.isEmpty(relationKey1) || TextUtils.isEmpty(relationKey2));

        if (relationKey1Icon != null)
            relation1IV.setImageDrawable(relationKey1Icon);
        if (relationKey2Icon != null)
            relation2IV.setImageDrawable(relationKey2Icon);

        // Without an icon, the add button keeps its layout text and drawables.
        if (icon != null) {
            addTv.setText(text);
            addTv.setCompoundDrawablePadding((int) drawPadding);
            addTv.setCompoundDrawablesWithIntrinsicBounds(orientation == 0 ? icon : null, null, orientation == 0 ? null : icon, null);
        }

        relation1TV.setText(relationKey1Des);
        relation2TV.setText(relationKey2Des);
    }

    @OnClick({R.id.layout_1,R.id.layout_2,R.id.tv_add})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add:
                // With both keys set, the button fades over 250 ms, then its alpha is restored and
                // it is hidden, so it is fully opaque when shown again. The return skips the
                // re-show below.
                if (needCheck) {
                    addTv.animate().alpha(0.f).setDuration(250).withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            addTv.setAlpha(1.f);
                            addTv.setVisibility(View.GONE);
                        }
                    }).start();
                    return;
                }
                // With a key missing, the add button reports relationKey1 directly, which may be
                // null or empty.
                if (listener != null)
                    listener.onSelected(relationKey1);
                break;
            case R.id.layout_1:
                if (listener != null)
                    listener.onSelected(relationKey1);
                break;
            case R.id.layout_2:
                if (listener != null)
                    listener.onSelected(relationKey2);
                break;
        }
        // Reached after every reporting branch, so the add button comes back after each choice.
        addTv.setVisibility(View.VISIBLE);
    }

    public OnRelationShipSelectListener listener;

    public void setListener(OnRelationShipSelectListener listener){
        this.listener = listener;
    }
}
