/*
 * Edits a text or numeric tag attribute in one of two layouts: a labelled field with name and
 * unit, or a bare input when the attribute has neither a name nor a unit. setData fills the
 * visible field, converts height and weight from their stored unit when TagUtil selects inches or
 * pounds, and toggles the soft keyboard. getValue reads whichever field is visible and runs
 * numbers back through processFloatOrIntegerUnit into the stored unit. A value therefore survives
 * a display-and-save round trip, within two-decimal rounding.
 */
package com.seltanex.soltefen.views.ImageTag.tagmanager.view.attrView;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.views.ImageTag.tagmanager.TagUtil;
import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.TagEntity;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 封装 普通字符串
 */
public class StringItemView extends ItemView {

    TextView mAttrNameTv;
    TextView mAttrUnitTv;
    EditText mAttrValueEt;
    EditText mAttrValueInputEt;

    /**
     * Formats with at most two decimals and the default locale's symbols, which may use a comma as
     * the decimal separator.
     */
    DecimalFormat df = new DecimalFormat("#.##");

    /** A plain non-negative number, such as "12" or "3.5". */
    private static final String NUMBER = "\\d+(\\.\\d+)?";

    public StringItemView(Context context) {
        super(context);
    }

    public StringItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_tag_attr_string, this);

        mAttrNameTv = (TextView) view.findViewById(R.id.tv_attr_name);
        mAttrValueEt = (EditText) view.findViewById(R.id.et_attr_value);
        mAttrUnitTv = (TextView) view.findViewById(R.id.tv_attr_unit);

        mAttrValueInputEt = (EditText) view.findViewById(R.id.et_attr_value_input);
    }

    @Override
    public String getValue() {
        // The field that is read follows the visibility chosen in setData.
        EditText et = mAttrValueEt.getVisibility() == VISIBLE ? mAttrValueEt :
                mAttrValueInputEt;
        // Negative numbers such as "-5" do not match NUMBER, so they are saved as typed text.
        String text = et.getText().toString();
        // Plain text is saved as typed; only numbers go through the unit conversion.
        return text.isEmpty() || text.matches(NUMBER) ? processFloatOrIntegerUnit(false, text) : text;
    }

    @Override
    public void setData(TagEntity.TagAttribute attribute) {
        super.setData(attribute);

        switch (attribute.data_type) {
            case "float":
                // Only the labelled field gets a decimal keyboard for "float" attributes; the bare
                // input keeps the input type from its layout.
                mAttrValueEt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                break;
            default:
                mAttrValueEt.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
        }
        // An attribute with neither a name nor a unit gets the bare input, and its value is shown
        // without any unit conversion.
        if (TextUtils.isEmpty(attribute.columns_name) && TextUtils.isEmpty(attribute.data_unit)) {
            mAttrNameTv.setVisibility(GONE);
            mAttrUnitTv.setVisibility(GONE);
            mAttrValueEt.setVisibility(GONE);
            mAttrValueInputEt.setVisibility(VISIBLE);

            String value = attribute.columns_value;
            mAttrValueInputEt.setText(value);
            if (!TextUtils.isEmpty(value)) {
                // Moving the cursor past the text lets typing continue at the end.
                mAttrValueInputEt.setSelection(value.length());
            }
        } else {
            mAttrNameTv.setVisibility(VISIBLE);
            mAttrUnitTv.setVisibility(VISIBLE);
            mAttrValueEt.setVisibility(VISIBLE);
            mAttrValueInputEt.setVisibility(GONE);

            String value = attribute.columns_value;
            // Height and weight are recognised by name through TagUtil and take their unit label
            // from it; every other attribute shows its own data_unit.
            if (TagUtil.isHeightTag(attribute.columns_name)) {
                if (!TextUtils.isEmpty(value)) {
                    if (TagUtil.isINCH()) {
                        // Example in inches: a stored "170" becomes 170 / 2.54 ≈ 66.929, which is
                        // shown as "66.93".
                        value = df.format(StringHelper.valueToDouble(value) / 2.54f);
                    } else {
                        value = df.format(StringHelper.valueToDouble(value));
                    }
                }
                mAttrUnitTv.setText(TagUtil.getHeightUnit());
            } else if (TagUtil.isWeightTag(attribute.columns_name)) {
                if (!TextUtils.isEmpty(value)) {
                    if (TagUtil.isLB()) {
                        // Example in pounds: a stored "10" becomes 10 × 2.2046225 ≈ 22.046, which
                        // is shown as "22.05".
                        value = df.format(StringHelper.valueToDouble(value) * 2.2046225f);
                    } else {
                        value = df.format(StringHelper.valueToDouble(value));
                    }
                }
                mAttrUnitTv.setText(TagUtil.getWeightUnit());
            } else {
                mAttrUnitTv.setText(attribute.data_unit);
            }
            if (value != null) {
                // Swapping the comma undoes a locale decimal comma from df, so the text can match
                // NUMBER and be parsed by Double.valueOf.
                value = value.replace(",", ".");
            }
            // Zero numbers leave the field empty; plain text is shown as stored.
            mAttrValueEt.setText(!TextUtils.isEmpty(value) && (!value.matches(NUMBER) || Double.valueOf(value) > 0) ? value : "");
            mAttrNameTv.setText(attribute.columns_name);

            if (!TextUtils.isEmpty(value)) {
                mAttrValueEt.setSelection(mAttrValueEt.length());
            }
        }

        // The labelled field takes focus. After 300 ms, the Timer's thread toggles the soft
        // keyboard once and then cancels the timer so that it does not linger.
        mAttrValueEt.requestFocus();
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, 0);
                timer.cancel();
            }
        }, 300);
    }

    private String processUnit(boolean convert, String strValue) {
        float value;
        if (TextUtils.isEmpty(strValue)) {
            value = 0.0f;
        } else {
            value = StringHelper.valueToFloat(strValue);
        }
        if (0.0f == value) {
            return "";
        }
        if (TagUtil.isHeightTag(tagAttribute.columns_name)
                && TagUtil.isINCH()) {
            if (convert) {
                value /= 2.54f;
            } else {
                value *= 2.54f;
            }
        } else if (TagUtil.isWeightTag(tagAttribute.columns_name)
                && TagUtil.isLB()) {
            if (convert) {
                value *= 2.2046225f;
            } else {
                value /= 2.2046225f;
            }
        }
        return df.format(value);
    }

    /**
     * With convert false, turns the displayed text back into the stored unit; with true, it does
     * the reverse. Empty or zero input returns "". Text without a "." must be a whole number,
     * and it is parsed as a double. Units are converted whenever the unit is "inch" or
     * "lb", as setData converts them for display.
     */
    private String processFloatOrIntegerUnit(boolean convert, String strValue) {
        // Input without a "." is parsed as a double, while input with one goes through
        // StringHelper.valueToFloat, so decimal input is handled in float precision.
        if (!strValue.contains(".")) {
            double value;
            if (TextUtils.isEmpty(strValue)) {
                value = 0;
            } else {
                value = Double.parseDouble(strValue);
            }
            // Zero maps to "", so saving "0" clears the value, just as setData shows a zero as an
            // empty field.
            if (0 == value) {
                return "";
            } else {
                if (TagUtil.isHeightTag(tagAttribute.columns_name)
                        && TagUtil.isINCH()) {
                    if (convert) {
                        return df.format(value / 2.54f);
                    } else {
                        // Example: "67" typed in inches is saved as 67 × 2.54 = 170.18, giving
                        // "170.18".
                        return df.format(value * 2.54f);
                    }
                } else if (TagUtil.isWeightTag(tagAttribute.columns_name)
                        && TagUtil.isLB()) {
                    if (convert) {
                        return df.format(value * 2.2046225f);
                    } else {
                        return df.format(value / 2.2046225f);
                    }
                }
                return df.format(value);
            }
        } else {
            float value;
            if (TextUtils.isEmpty(strValue)) {
                value = 0.0f;
            } else {
                value = StringHelper.valueToFloat(strValue);
            }
            if (0.0f == value) {
                return "";
            }
            if (TagUtil.isHeightTag(tagAttribute.columns_name)
                    && TagUtil.isINCH()) {
                if (convert) {
                    value /= 2.54f;
                } else {
                    // Example: "66.93" typed in inches gives 66.93 × 2.54 ≈ 170.0022, which df
                    // rounds to "170", the stored value setData started from.
                    value *= 2.54f;
                }
            } else if (TagUtil.isWeightTag(tagAttribute.columns_name)
                    && TagUtil.isLB()) {
                if (convert) {
                    value *= 2.2046225f;
                } else {
                    value /= 2.2046225f;
                }
            }
            return df.format(value);
        }
    }
}
