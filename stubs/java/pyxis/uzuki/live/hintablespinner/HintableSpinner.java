/*
 * Stand-in for pyxis' HintableSpinner (pyxis.uzuki.live.hintablespinner): an android.widget.Spinner
 * whose first row is a hint. The hint text is the layout's android:hint, else android:prompt.
 * addDropdownList sets the choices after the hint row. Its OnItemSelectedListener hears the hint
 * row as "nothing selected" (position -1, content null), and a choice as its index in the list
 * given to addDropdownList with its text.
 */
package pyxis.uzuki.live.hintablespinner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HintableSpinner extends Spinner {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    public interface OnItemSelectedListener extends AdapterView.OnItemSelectedListener {
        void onItemSelected(boolean isNothingSelected, View view, int position, String content);

        @Override
        default void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            Object item = parent.getItemAtPosition(position);
            onItemSelected(false, view, position, item != null ? item.toString() : null);
        }

        @Override
        default void onNothingSelected(AdapterView<?> parent) {
            onItemSelected(true, null, -1, null);
        }
    }

    private String hint = "";

    public HintableSpinner(Context context) {
        super(context);
        init(null);
    }

    public HintableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public HintableSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        CharSequence text = null;
        if (attrs != null) {
            int res = attrs.getAttributeResourceValue(ANDROID_NS, "hint", 0);
            text = res != 0 ? getContext().getText(res) : attrs.getAttributeValue(ANDROID_NS, "hint");
        }
        if (text == null) text = getPrompt();
        hint = text != null ? text.toString() : "";
        addDropdownList();
    }

    /** The choices, shown after the hint row; the hint row is selected again. */
    public void addDropdownList(String... items) {
        List<String> rows = new ArrayList<>();
        rows.add(hint);
        rows.addAll(Arrays.asList(items));
        setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, rows) {
            {
                setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return dim(super.getView(position, convertView, parent), position);
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                return dim(super.getDropDownView(position, convertView, parent), position);
            }
        });
        setSelection(0);
    }

    private static View dim(View row, int position) {
        row.setAlpha(position == 0 ? 0.5f : 1f);
        return row;
    }

    @Override
    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        if (!(listener instanceof OnItemSelectedListener)) {
            super.setOnItemSelectedListener(listener);
            return;
        }
        final OnItemSelectedListener hintable = (OnItemSelectedListener) listener;
        super.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position <= 0) {
                    hintable.onItemSelected(true, view, -1, null);
                } else {
                    Object item = parent.getItemAtPosition(position);
                    hintable.onItemSelected(false, view, position - 1, item != null ? item.toString() : null);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                hintable.onItemSelected(true, null, -1, null);
            }
        });
    }
}
