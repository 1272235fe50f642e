package com.seltanex.soltefen.widgets.RichEditor;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;

/**
 * The rich diary editor's shared settings.
 */
public class RichEditorView {

    /** The hint of an empty text paragraph. */
    public static String editHint = Global.getString(R.string.rich_edit_hint);
}
