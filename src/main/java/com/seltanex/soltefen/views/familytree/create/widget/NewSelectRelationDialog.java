/*
 * Shows a full-screen list of relation keys for the user to pick, chosen from one of several fixed
 * arrays according to flags set before showing. The static showDialog overloads create the dialog,
 * store the title texts, flags, preselected relation and listener through the setters, then show
 * it. initView builds the adapter and its click handling, and processData, which needs that
 * adapter, fills the list and highlights the preselected entry. Picking an ordinary key reports it
 * to the listener and dismisses; picking "custom" opens a text input whose result is reported the
 * same way.
 */
package com.seltanex.soltefen.views.familytree.create.widget;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.BaseDialog;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.views.babybook.circle.widget.InputDialog;
import com.seltanex.soltefen.views.familytree.create.adapter.SimpleRelationAdapter;
import com.seltanex.soltefen.views.milestone.base.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NewSelectRelationDialog extends BaseDialog {
    private String[] invite = new String[]{"mom", "dad", "grandpa", "grandma", "grandpa_law", "grandma_law", "custom"};
    private String[] edit_relation_male_en = new String[]{"dad", "grandpa", "grandpa_law", "custom"};
    private String[] edit_relation_female_en = new String[]{"mom", "grandma", "grandma_law", "custom"};
    /**
     * Each array is a fixed list of relation keys, and processData picks one by the editRelation,
     * editGender, isChild and isChildCreate flags. Every array ends with "custom", which opens the
     * text input instead of reporting directly.
     */
    private String[] childCreateRelationEN = new String[]{"grandpa", "grandma", "grandpa_law", "grandma_law", "custom"};    private String[] myRelation;

    {
        // Runs at construction, so the two in-law keys follow the user known at that moment: a
        // female user gets the _gonggong and _popo keys, while any other user, or no user, gets
        // the _yuefu and _yuemu keys.
        myRelation = new String[]{"child", "pet", "partner", "dad", "mom", "brother", "sister"
                , UserProvider.getUser() != null && UserProvider.getUser().isFemale() ? "dad_law_gonggong" : "dad_law_yuefu"
                , UserProvider.getUser() != null && UserProvider.getUser().isFemale() ? "mom_law_popo" : "mom_law_yuemu"
                , "daughter_law", "son_law", "grandpa", "grandma", "grandpa_law", "grandma_law", "custom"};
    }

    SimpleRelationAdapter mAdapter;
    @BindView(R.id.relation_rv)
    RecyclerView relationRv;
    @BindView(R.id.subtitle_tv)
    TextView subTitleTv;
    @BindView(R.id.title_tv)
    TextView titleTv;

    String title;
    String subTitle;
    String inputTitle;
    /**
     * The relation to highlight when the list opens. It may be a key outside every list, in which
     * case it shows as the custom text.
     */
    String defaultRelation;
    /**
     * Never empty after setEditGender, because null or "" become "unknown", which falls through to
     * the full invite list.
     */
    String editGender;

    boolean isChild;
    /**
     * When true, editGender alone picks the list and isChild and isChildCreate are ignored.
     */
    boolean editRelation;
    boolean showRelative;
    boolean isChildCreate;

    OnRelationSelectedListener listener;
    FragmentManager fm;

    List<String> relationList;

    @Override
    public void initView(View itemView) {
        super.initView(itemView);
        ButterKnife.bind(this, itemView);
        setFullScreen(true);

        getDialog().getWindow().setWindowAnimations(R.style.ActionSheetDialogAnimation);

        mAdapter = new SimpleRelationAdapter();
        relationRv.setItemAnimator(new DefaultItemAnimator());
        relationRv.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        relationRv.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<String>() {
            @Override
            public void onItemClick(int position, String obj) {
                // Choosing custom keeps this dialog open behind the input; the result arrives
                // through the callback in showInputDialog.
                if("custom".equals(obj)) {
                    showInputDialog();
                }else {
                    // Moves the highlight before reporting, so the refresh below draws the picked
                    // row.
                    mAdapter.setDefaultRelation(obj);
                    if(listener != null)
                        listener.onSelected(obj);
                    dismiss();
                }
                // Redraws the rows so a highlight change shows; this runs on both branches.
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void processData() {
        titleTv.setText(title);
        subTitleTv.setText(subTitle);
        // Set once from the raw value; the checks below may replace it with a list key such as
        // "partner".
        mAdapter.setDefaultRelation(defaultRelation);

        if (editRelation) {
            // Requires editGender to be set. Both showDialog overloads that turn on editRelation
            // call setEditGender, which maps an empty value to "unknown".
            switch (editGender) {
                case "female":
                    relationList = Arrays.asList(edit_relation_female_en);
                    break;
                case "male":
                    relationList = Arrays.asList(edit_relation_male_en);
                    break;
                case "unknown":
                default:
                    relationList = Arrays.asList(invite);
                    break;
            }
        } else {
            if (isChild) {
                // A child entry gets the grandparent-only list when isChildCreate is set, and the
                // invite list otherwise.
                relationList = Arrays.asList(isChildCreate ? childCreateRelationEN : invite);
            } else {
                relationList = Arrays.asList(myRelation);
            }
        }

        if (relationList != null) {
            if (showRelative) {
                // Copies first because Arrays.asList returns a fixed-size list whose add throws
                // UnsupportedOperationException; "relative" becomes the last row.
                List mList = new ArrayList(relationList);
                mList.add("relative");
                relationList = mList;
            }

            mAdapter.setData(relationList);

            // Maps variant keys onto the list's generic ones: "elder_sister" highlights "sister"
            // and "wife" highlights "partner". Any other value not in the list, such as "aunt",
            // highlights "custom" and shows "aunt" as its text. These checks ignore case but
            // contains() does not, so "Dad" counts as custom.
            if (!TextUtils.isEmpty(defaultRelation)) {
                if(defaultRelation.equalsIgnoreCase("husband") || defaultRelation.equalsIgnoreCase("wife")){
                    mAdapter.setDefaultRelation("partner");
                } else if(defaultRelation.equalsIgnoreCase("younger_brother") || defaultRelation.equalsIgnoreCase("elder_brother")){
                    mAdapter.setDefaultRelation("brother");
                } else if(defaultRelation.equalsIgnoreCase("younger_sister") || defaultRelation.equalsIgnoreCase("elder_sister")){
                    mAdapter.setDefaultRelation("sister");
                } else if(!relationList.contains(defaultRelation)) {
                    mAdapter.setDefaultRelation("custom");
                    mAdapter.setCustomRelation(defaultRelation);
                }
            }
        }
    }

    @OnClick(R.id.close_btn)
    void closeClick() {
        dismiss();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setInputTitle(String subTitle) {
        this.inputTitle = subTitle;
    }

    public void setListener(OnRelationSelectedListener listener) {
        this.listener = listener;
    }

    public void setFm(FragmentManager fm) {
        this.fm = fm;
    }

    public void setChild(boolean child) {
        isChild = child;
    }

    public void setChildCreate(boolean childCreate) {
        isChildCreate = childCreate;
    }

    public void setEditRelation(boolean editRelation) {
        this.editRelation = editRelation;
    }

    public void setDefaultRelation(String defaultRelation) {
        this.defaultRelation = defaultRelation;
    }

    public void setEditGender(String editGender) {
        this.editGender = editGender;
        if(TextUtils.isEmpty(editGender))
            this.editGender = "unknown";
    }

    public void setShowRelative(boolean showRelative) {
        this.showRelative = showRelative;
    }

    @Override
    public int getLayoutInflate() {
        return R.layout.dialog_select_relation_new;
    }

    @Override
    public boolean removeDimAmount() {
        return false;
    }

    /**
     * Passes defaultRelation on to InputDialog unless it is one of six preset keys (dad, mom,
     * grandpa, grandma and the two _law keys), in which case null is passed. The entered string
     * goes to the listener and this dialog closes. Any exception while showing is printed and
     * swallowed, and this dialog stays open. Uses fm, which every showDialog overload sets.
     */
    private void showInputDialog() {
        try {
            InputDialog.showDialog(fm, inputTitle, null, null,
                    !"dad".equalsIgnoreCase(defaultRelation)
                            && !"mom".equalsIgnoreCase(defaultRelation)
                            && !"grandpa_law".equalsIgnoreCase(defaultRelation)
                            && !"grandma_law".equalsIgnoreCase(defaultRelation)
                            && !"grandma".equalsIgnoreCase(defaultRelation)
                            && !"grandpa".equalsIgnoreCase(defaultRelation) ? defaultRelation : null,
                    s -> {
                        if(listener != null)
                            listener.onSelected(s);
                        dismiss();
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Edit mode: babyGender decides the list, and no relative row is added.
     */
    public static void showDialog(FragmentManager fm, String title, String subTitle, String inputTitle, String babyGender, String defaultRelation, OnRelationSelectedListener listener) {
        NewSelectRelationDialog dialog = new NewSelectRelationDialog();
        dialog.setFm(fm);
        dialog.setTitle(title);
        dialog.setSubTitle(subTitle);
        dialog.setInputTitle(inputTitle);
        dialog.setEditRelation(true);
        dialog.setEditGender(babyGender);
        dialog.setDefaultRelation(defaultRelation);
        dialog.setListener(listener);
        dialog.show(fm);
    }

    /**
     * Same as the overload above, with an optional trailing "relative" row.
     */
    public static void showDialog(FragmentManager fm, String title, String subTitle, String inputTitle, String babyGender, String defaultRelation, boolean showRelative, OnRelationSelectedListener listener) {
        NewSelectRelationDialog dialog = new NewSelectRelationDialog();
        dialog.setFm(fm);
        dialog.setTitle(title);
        dialog.setSubTitle(subTitle);
        dialog.setInputTitle(inputTitle);
        dialog.setEditRelation(true);
        dialog.setEditGender(babyGender);
        dialog.setDefaultRelation(defaultRelation);
        dialog.setShowRelative(showRelative);
        dialog.setListener(listener);
        dialog.show(fm);
    }

    /**
     * Non-edit mode: isChild and isChildCreate choose between the child lists and the user's own
     * myRelation list. editGender stays unset, which this path never reads.
     */
    public static void showDialog(FragmentManager fm, boolean isChild, boolean isChildCreate, String title, String subTitle, String inputTitle, String defaultRelation, OnRelationSelectedListener listener) {
        NewSelectRelationDialog dialog = new NewSelectRelationDialog();
        dialog.setFm(fm);
        dialog.setTitle(title);
        dialog.setSubTitle(subTitle);
        dialog.setInputTitle(inputTitle);
        dialog.setChildCreate(isChildCreate);
        dialog.setChild(isChild);
        dialog.setDefaultRelation(defaultRelation);
        dialog.setListener(listener);
        dialog.show(fm);
    }

    /**
     * Receives either a list key or the free text entered through the custom input.
     */
    public interface OnRelationSelectedListener {
        void onSelected(String relationStr);
    }
}
