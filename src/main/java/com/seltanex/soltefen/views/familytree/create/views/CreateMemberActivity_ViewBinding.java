/*
 * The second constructor looks up every view as required, so a layout missing any id fails at
 * construction. It casts the typed views and keeps each clickable view in a field of its own. All
 * nine click targets call the single target.onClick, each passing the clicked view. unbind nulls
 * the target's twenty view fields and then removes the nine listeners; calling it twice throws.
 */
package com.seltanex.soltefen.views.familytree.create.views;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.widgets.LayoutGetGender;
import com.seltanex.soltefen.widgets.LayoutGetRelationship;

/**
 * Binds the add-member form and the avatar step; the nine click targets go to onClick.
 */
public class CreateMemberActivity_ViewBinding implements Unbinder {
  private CreateMemberActivity target;
  /**
   * Held only so unbind can remove the listener set on it; the same is true of the eight fields
   * below.
   */
  private View viewAvatarIv;
  private View viewTxtNameBtn;
  private View viewBtnBirthday;
  private View viewBtnAvatarDone;
  private View viewBtnCreate;
  private View viewAddBabyForRegisterInviteBtn;
  private View viewAddBabyForRegisterBackBtn;
  private View viewLayoutGetGender;
  private View viewLayoutGetRelationship;

  public CreateMemberActivity_ViewBinding(CreateMemberActivity target) {
    // Searches the window's decor view, so the whole activity layout must already be set when this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  public CreateMemberActivity_ViewBinding(final CreateMemberActivity target, View source) {
    this.target = target;

    // A scratch variable reused for each clickable view before that view is stored.
    View view;
    target.avatarLayout = Utils.findRequiredViewAsType(source, R.id.avatar_layout, "field 'avatarLayout'", ViewGroup.class);
    // The description string appears only in the error raised when the view is missing.
    view = Utils.findRequiredView(source, R.id.avatar_iv, "field 'avatarIv' and method 'onClick'");
    target.avatarIv = Utils.castView(view, R.id.avatar_iv, "field 'avatarIv'", ImageView.class);
    viewAvatarIv = view;
    // The debouncing listener ignores a click that follows another too closely, so a quick double
    // tap runs onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.txtName = Utils.findRequiredViewAsType(source, R.id.txtName, "field 'txtName'", EditText.class);
    target.tvBirthday = Utils.findRequiredViewAsType(source, R.id.tvBirthday, "field 'tvBirthday'", TextView.class);
    target.rootView = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'rootView'", ViewGroup.class);
    target.addAvatarTitleTv = Utils.findRequiredViewAsType(source, R.id.add_avatar_title_tv, "field 'addAvatarTitleTv'", TextView.class);
    target.addAvatarTipsTv = Utils.findRequiredViewAsType(source, R.id.add_avatar_tips_tv, "field 'addAvatarTipsTv'", TextView.class);
    target.addMemberLayout = Utils.findRequiredViewAsType(source, R.id.add_member_layout, "field 'addMemberLayout'", ViewGroup.class);
    // The custom gender and relationship widgets are cast to their own types and also route their
    // clicks to onClick.
    view = Utils.findRequiredView(source, R.id.layoutGetGender, "field 'layoutGetGender' and method 'onClick'");
    target.layoutGetGender = Utils.castView(view, R.id.layoutGetGender, "field 'layoutGetGender'", LayoutGetGender.class);
    viewLayoutGetGender = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutGetRelationship, "field 'layoutGetRelationship' and method 'onClick'");
    target.layoutGetRelationship = Utils.castView(view, R.id.layoutGetRelationship, "field 'layoutGetRelationship'", LayoutGetRelationship.class);
    viewLayoutGetRelationship = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The relation_tv id fills the titleTv field; the id name and the field name differ.
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.relation_tv, "field 'titleTv'", TextView.class);
    target.gendarLayout = Utils.findRequiredViewAsType(source, R.id.gender_layout, "field 'gendarLayout'", ViewGroup.class);
    target.parentLayout = Utils.findRequiredViewAsType(source, R.id.parent_layout, "field 'parentLayout'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.btn_create, "field 'tvCreate' and method 'onClick'");
    target.tvCreate = Utils.castView(view, R.id.btn_create, "field 'tvCreate'", TextView.class);
    viewBtnCreate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // mBackBtn and mInviteBtn are plain View fields, so no cast is made.
    view = Utils.findRequiredView(source, R.id.add_baby_for_register_back_btn, "field 'mBackBtn' and method 'onClick'");
    target.mBackBtn = view;
    viewAddBabyForRegisterBackBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.add_baby_for_register_invite_btn, "field 'mInviteBtn' and method 'onClick'");
    target.mInviteBtn = view;
    viewAddBabyForRegisterInviteBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.fakeLayout = Utils.findRequiredViewAsType(source, R.id.fake_layout, "field 'fakeLayout'", ViewGroup.class);
    target.fakeTitleTv = Utils.findRequiredViewAsType(source, R.id.fake_title_tv, "field 'fakeTitleTv'", TextView.class);
    target.simpleInfoLayout = Utils.findRequiredViewAsType(source, R.id.simple_info_layout, "field 'simpleInfoLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_avatar_done, "field 'mDoneBtn' and method 'onClick'");
    target.mDoneBtn = Utils.castView(view, R.id.btn_avatar_done, "field 'mDoneBtn'", TextView.class);
    viewBtnAvatarDone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // txtNameBtn and btnBirthday only get listeners; the activity has no field for either of them.
    view = Utils.findRequiredView(source, R.id.txtNameBtn, "method 'onClick'");
    viewTxtNameBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnBirthday, "method 'onClick'");
    viewBtnBirthday = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CreateMemberActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so a repeat call fails at the check above.
    this.target = null;

    target.avatarLayout = null;
    target.avatarIv = null;
    target.txtName = null;
    target.tvBirthday = null;
    target.rootView = null;
    target.addAvatarTitleTv = null;
    target.addAvatarTipsTv = null;
    target.addMemberLayout = null;
    target.layoutGetGender = null;
    target.layoutGetRelationship = null;
    target.titleTv = null;
    target.gendarLayout = null;
    target.parentLayout = null;
    target.tvCreate = null;
    target.mBackBtn = null;
    target.mInviteBtn = null;
    target.fakeLayout = null;
    target.fakeTitleTv = null;
    target.simpleInfoLayout = null;
    target.mDoneBtn = null;

    // The views are still reachable through the binding's own fields after the target's fields are
    // nulled, which lets their listeners be detached here.
    viewAvatarIv.setOnClickListener(null);
    viewAvatarIv = null;
    viewTxtNameBtn.setOnClickListener(null);
    viewTxtNameBtn = null;
    viewBtnBirthday.setOnClickListener(null);
    viewBtnBirthday = null;
    viewBtnAvatarDone.setOnClickListener(null);
    viewBtnAvatarDone = null;
    viewBtnCreate.setOnClickListener(null);
    viewBtnCreate = null;
    viewAddBabyForRegisterInviteBtn.setOnClickListener(null);
    viewAddBabyForRegisterInviteBtn = null;
    viewAddBabyForRegisterBackBtn.setOnClickListener(null);
    viewAddBabyForRegisterBackBtn = null;
    viewLayoutGetGender.setOnClickListener(null);
    viewLayoutGetGender = null;
    viewLayoutGetRelationship.setOnClickListener(null);
    viewLayoutGetRelationship = null;
  }
}
