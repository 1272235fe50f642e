/*
 * Binds the views of the music dialog layout onto VideoMusicDialog's fields and wires five click
 * handlers to the dialog's methods. The constructor looks up every view under source and fails at
 * once if one is missing or has the wrong type. The clickable views are also kept in this object's
 * private fields so that unbind can detach their listeners. unbind clears the dialog's fields and
 * those listeners, and it works only once: a second call throws IllegalStateException.
 */
package com.seltanex.soltefen.views.mice2020.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class VideoMusicDialog_ViewBinding implements Unbinder {
  /**
   * Kept so unbind can null the dialog's fields; it is set to null there, which marks the binding
   * as cleared.
   */
  private VideoMusicDialog target;

  /**
   * This and the four fields below each keep one clicked view so unbind can remove its listener;
   * cancel and done have no field on the dialog, so this is their only reference.
   */
  private View view7f0a0a06;

  private View view7f0a0a13;

  private View view7f0a0a15;

  private View view7f0a0a07;

  private View view7f0a0a08;

  public VideoMusicDialog_ViewBinding(final VideoMusicDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is absent or the view is not of the given class;
    // the quoted text only names the field in that error.
    target.albumRoot = Utils.findRequiredViewAsType(source, R.id.music_dialog_album_root, "field 'albumRoot'", ViewGroup.class);
    target.emptyView = Utils.findRequiredView(source, R.id.video_music_empty, "field 'emptyView'");
    target.rv = Utils.findRequiredViewAsType(source, R.id.video_music_rv, "field 'rv'", RecyclerView.class);
    // The view is looked up once as a plain View, then cast for the field, so the field and the
    // listener share the same instance.
    view = Utils.findRequiredView(source, R.id.music_cut_btn, "field 'cutBtn' and method 'cutEditClick'");
    target.cutBtn = Utils.castView(view, R.id.music_cut_btn, "field 'cutBtn'", ImageView.class);
    view7f0a0a06 = view;
    // ButterKnife's debouncing listener ignores a click that arrives while a previous click is
    // still being handled, so a double tap calls cutEditClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cutEditClick(v);
      }
    });
    target.tab1SD = Utils.findRequiredView(source, R.id.music_tab1_sd, "field 'tab1SD'");
    target.tab2SD = Utils.findRequiredView(source, R.id.music_tab2_sd, "field 'tab2SD'");
    view = Utils.findRequiredView(source, R.id.music_tab1_btn, "field 'tab1' and method 'tab1Click'");
    target.tab1 = Utils.castView(view, R.id.music_tab1_btn, "field 'tab1'", TextView.class);
    view7f0a0a13 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.tab1Click(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.music_tab2_btn, "field 'tab2' and method 'tab2Click'");
    target.tab2 = Utils.castView(view, R.id.music_tab2_btn, "field 'tab2'", TextView.class);
    view7f0a0a15 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.tab2Click(v);
      }
    });
    target.osSB = Utils.findRequiredViewAsType(source, R.id.os_seekbar, "field 'osSB'", SeekBar.class);
    target.soundSB = Utils.findRequiredViewAsType(source, R.id.sound_seekbar, "field 'soundSB'", SeekBar.class);
    target.cutRoot = Utils.findRequiredViewAsType(source, R.id.music_cut_root, "field 'cutRoot'", ViewGroup.class);
    target.cutTitle = Utils.findRequiredViewAsType(source, R.id.music_cut_title, "field 'cutTitle'", TextView.class);
    target.cutTime1 = Utils.findRequiredViewAsType(source, R.id.music_cut_time1, "field 'cutTime1'", TextView.class);
    target.cutTime2 = Utils.findRequiredViewAsType(source, R.id.music_cut_time2, "field 'cutTime2'", TextView.class);
    target.cutRV = Utils.findRequiredViewAsType(source, R.id.music_cut_rv, "field 'cutRV'", RecyclerView.class);
    target.progressRoot = Utils.findRequiredViewAsType(source, R.id.music_cut_process_root, "field 'progressRoot'", ViewGroup.class);
    target.pbRoot = Utils.findRequiredViewAsType(source, R.id.music_cut_pb_root, "field 'pbRoot'", ViewGroup.class);
    target.pb = Utils.findRequiredViewAsType(source, R.id.music_cut_pb, "field 'pb'", ProgressBar.class);
    // Cancel and done are bound only to methods, so the dialog gets no field for them.
    view = Utils.findRequiredView(source, R.id.music_cut_cancel_btn, "method 'cutCancelClick'");
    view7f0a0a07 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cutCancelClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.music_cut_done_btn, "method 'cutDoneClick'");
    view7f0a0a08 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cutDoneClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    VideoMusicDialog target = this.target;
    // Stops a second unbind from touching fields that may already have been rebound.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the work below so any later call hits the guard above.
    this.target = null;

    target.albumRoot = null;
    target.emptyView = null;
    target.rv = null;
    target.cutBtn = null;
    target.tab1SD = null;
    target.tab2SD = null;
    target.tab1 = null;
    target.tab2 = null;
    target.osSB = null;
    target.soundSB = null;
    target.cutRoot = null;
    target.cutTitle = null;
    target.cutTime1 = null;
    target.cutTime2 = null;
    target.cutRV = null;
    target.progressRoot = null;
    target.pbRoot = null;
    target.pb = null;

    // Removing the listeners drops the anonymous listeners, which capture the dialog, from views
    // that may outlive it.
    view7f0a0a06.setOnClickListener(null);
    view7f0a0a06 = null;
    view7f0a0a13.setOnClickListener(null);
    view7f0a0a13 = null;
    view7f0a0a15.setOnClickListener(null);
    view7f0a0a15 = null;
    view7f0a0a07.setOnClickListener(null);
    view7f0a0a07 = null;
    view7f0a0a08.setOnClickListener(null);
    view7f0a0a08 = null;
  }
}
