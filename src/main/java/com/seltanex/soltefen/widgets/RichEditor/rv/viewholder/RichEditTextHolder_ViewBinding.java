/*
 * Binds a RichEditTextHolder's two view fields through ButterKnife's helpers. The constructor
 * finds the text field and its root layout in the source view by id and type. unbind nulls both
 * and drops the holder.
 */
package com.seltanex.soltefen.widgets.RichEditor.rv.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.widgets.RichEditor.rv.widgets.RichEditText;

public class RichEditTextHolder_ViewBinding implements Unbinder {
  private RichEditTextHolder target;

  public RichEditTextHolder_ViewBinding(RichEditTextHolder target, View source) {
    this.target = target;

    target.richEditText = Utils.findRequiredViewAsType(source, R.id.richEditText, "field 'richEditText'", RichEditText.class);
    target.root = Utils.findRequiredViewAsType(source, R.id.rich_edit_text_root, "field 'root'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RichEditTextHolder target = this.target;
    // A second unbind throws, because the first one already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.richEditText = null;
    target.root = null;
  }
}
