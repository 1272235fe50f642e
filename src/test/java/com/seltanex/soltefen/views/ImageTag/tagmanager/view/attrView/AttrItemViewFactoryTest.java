/*
 * Builds attribute editors with AttrItemViewFactory from TagEntity.TagAttribute values, then
 * checks what each editor shows and what getValue returns for typed text. The height and weight
 * editors read the HEIGHT_UNIT and WEIGHT_UNIT preferences, so each preference is set before its
 * editor is built.
 */
package com.seltanex.soltefen.views.ImageTag.tagmanager.view.attrView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.seltanex.soltefen.Stand;
import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.TagEntity;
import com.soltefen.thcommon.SharedPreferenceProvider;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The tag attribute editors, height and weight shown in the chosen unit and saved in cm/kg. */
@RunWith(RobolectricTestRunner.class)
public class AttrItemViewFactoryTest {

    @BeforeClass
    public static void up() {
        Stand.up();
    }

    /**
     * Every attribute is marked float; only the type, name, stored value and unit vary.
     */
    private static ItemView editor(String type, String name, String value, String unit) {
        TagEntity.TagAttribute a = new TagEntity.TagAttribute();
        a.columns_type = type;
        a.columns_name = name;
        a.columns_value = value;
        a.data_type = "float";
        a.data_unit = unit;
        return AttrItemViewFactory.createItemView(RuntimeEnvironment.getApplication(), a, 0);
    }

    /**
     * Sets the text and then reads getValue, so the result is what would be saved for that input.
     */
    private static String typed(StringItemView v, String text) {
        v.mAttrValueEt.setText(text);
        return v.getValue();
    }

    @Test
    public void unitsShownConvertedAndSavedBack() {
        SharedPreferenceProvider.getInstance().putUserSPString("HEIGHT_UNIT", "inch");
        SharedPreferenceProvider.getInstance().putUserSPString("WEIGHT_UNIT", "lb");
        StringItemView h = (StringItemView) editor("text", "height", "100", null);
        // 100 cm shown in inches: 100 / 2.54 = 39.37 to two places.
        assertEquals("39.37", h.mAttrValueEt.getText().toString());
        assertEquals("inch", h.mAttrUnitTv.getText().toString());
        assertEquals("100", h.getValue());          // shown inches saved back as cm
        // 39 inches saved as cm: 39 × 2.54 = 99.06.
        assertEquals("99.06", typed(h, "39"));
        assertEquals("tall", typed(h, "tall"));     // plain text is saved as typed
        // A typed 0 is saved as an empty string.
        assertEquals("", typed(h, "0"));

        StringItemView w = (StringItemView) editor("text", "weight", "10", null);
        // 10 kg shown in lb: 10 × 2.2046 ≈ 22.05. Typing 22 saves 22 / 2.2046 ≈ 9.98.
        assertEquals("22.05", w.mAttrValueEt.getText().toString());
        assertEquals("9.98", typed(w, "22"));

        SharedPreferenceProvider.getInstance().putUserSPString("HEIGHT_UNIT", "cm");
        StringItemView cm = (StringItemView) editor("text", "height", "100", null);
        assertEquals("100", cm.mAttrValueEt.getText().toString());
        assertEquals("39", typed(cm, "39"));
        assertEquals("12345678901", typed(cm, "12345678901")); // past int range

        StringItemView other = (StringItemView) editor("text", "mood", "happy", "pt");
        assertEquals("happy", other.mAttrValueEt.getText().toString());
        assertEquals("pt", other.mAttrUnitTv.getText().toString());

        // neither name nor unit: only the bare input, as stored
        StringItemView bare = (StringItemView) editor("unknown", null, "3.5", null);
        // This editor shows its text in mAttrValueInputEt, not mAttrValueEt.
        EditText input = bare.mAttrValueInputEt;
        assertEquals("3.5", input.getText().toString());
        assertEquals("3.5", bare.getValue());

        // A datetime type gets a DateItemView even when the value is null.
        assertTrue(editor("datetime", "birthday", null, null) instanceof DateItemView);
    }
}
