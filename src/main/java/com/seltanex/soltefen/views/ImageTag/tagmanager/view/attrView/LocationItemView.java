/*
 * Shows one attribute as a name label over a single text field and returns the field's text
 * unchanged.
 */
package com.seltanex.soltefen.views.ImageTag.tagmanager.view.attrView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.TagEntity;

/** Edits a place attribute as its name, kept as typed. */
public class LocationItemView extends ItemView {
    /**
     * Has no initializer on purpose: initView runs from the superclass constructor before this
     * class's field initializers, so an initializer would reset the field to null.
     */
    EditText mAttrValueEt;

    public LocationItemView(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        // Inflates into this view and hides the unit label and the second input, so only one text
        // field remains.
        LayoutInflater.from(getContext()).inflate(R.layout.view_tag_attr_string, this);
        findViewById(R.id.tv_attr_unit).setVisibility(GONE);
        findViewById(R.id.et_attr_value_input).setVisibility(GONE);
        mAttrValueEt = findViewById(R.id.et_attr_value);
    }

    @Override
    public String getValue() {
        // Returns an empty string if the user cleared the field.
        return mAttrValueEt.getText().toString();
    }

    @Override
    public void setData(TagEntity.TagAttribute attribute) {
        // The superclass keeps the attribute in tagAttribute.
        super.setData(attribute);
        ((TextView) findViewById(R.id.tv_attr_name)).setText(attribute.columns_name);
        mAttrValueEt.setText(attribute.columns_value);
    }
}
