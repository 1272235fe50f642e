/*
 * Connects the sticker view's three annotated fields to views found under source. It also attaches
 * click listeners to the cancel, delete and save buttons that call the view's handler methods. The
 * button views are kept so unbind can detach their listeners. unbind clears the fields and throws
 * IllegalStateException if it is called a second time.
 */
package com.seltanex.soltefen.views.mice2020.beautify.weight;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.views.mice2020.camera.VideoDurationBar;

public class BeautifyStickerProcessView_ViewBinding implements Unbinder {
  private BeautifyStickerProcessView target;

  private View cancelBtnView;
  private View deleteBtnView;
  private View saveBtnView;

  /**
   * Uses the view itself as the root for every lookup.
   */
  public BeautifyStickerProcessView_ViewBinding(BeautifyStickerProcessView view) {
    this(view, view);
  }

  public BeautifyStickerProcessView_ViewBinding(final BeautifyStickerProcessView target, View source) {
    this.target = target;

    View view;
    // The required lookups throw when the id is absent or the view has the wrong type. The string
    // names the field or method in that error.
    target.vdb = Utils.findRequiredViewAsType(source, R.id.sticker_process_vdb, "field 'vdb'", VideoDurationBar.class);
    target.previewView = Utils.findRequiredViewAsType(source, R.id.sticker_process_bccv, "field 'previewView'", BeautifyClipCutView.class);
    target.dragBar = Utils.findRequiredView(source, R.id.sticker_process_drag_bar, "field 'dragBar'");
    view = Utils.findRequiredView(source, R.id.sticker_process_cancel_btn, "method 'clickCancel'");
    cancelBtnView = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks before calling the handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCancel(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sticker_process_delete_btn, "method 'clickDelete'");
    deleteBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickDelete(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sticker_process_save_btn, "method 'clickSave'");
    saveBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSave(p0);
      }
    });
  }

  @Override
  public void unbind() {
    BeautifyStickerProcessView target = this.target;
    // Nulling target first marks this binder as spent, so a repeated unbind fails fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vdb = null;
    target.previewView = null;
    target.dragBar = null;

    // Detaching the listeners stops the buttons from holding the target through the anonymous
    // classes.
    cancelBtnView.setOnClickListener(null);
    cancelBtnView = null;
    deleteBtnView.setOnClickListener(null);
    deleteBtnView = null;
    saveBtnView.setOnClickListener(null);
    saveBtnView = null;
  }
}
