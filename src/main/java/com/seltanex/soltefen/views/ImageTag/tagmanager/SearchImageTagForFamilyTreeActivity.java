/*
 * Loads all tags of one baby from the server, filters them as the user types, and turns a tap into
 * a pick. The two launchActivity overloads decide where a pick goes by setting or clearing the
 * static callback before the screen starts, and pick reads that callback later. The overridden
 * BaseActivityV2 hooks supply the layout, wire the views and start the load. onDestroy undoes the
 * EventBus registration and, when the screen is really closing, clears the static callback.
 */
package com.seltanex.soltefen.views.ImageTag.tagmanager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.BBSimpleCallback;
import com.seltanex.soltefen.base.activity.BaseActivityV2;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.server.factory.ImageTagServiceFactory;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.TagEntity;
import com.seltanex.soltefen.views.ImageTag.tagmanager.event.SendSelectedTagEvent;
import com.seltanex.soltefen.views.mice2020.tag.MiceTagFlowView;
import com.seltanex.soltefen.views.milestone.bean.TagsForServer;
import com.seltanex.soltefen.widgets.SimpleTextWatcher;
import com.seltanex.soltefen.widgets.THToast;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks one of the child's tags, or the typed name as a new tag. Opened for a moment, the pick is
 * posted as SendSelectedTagEvent; opened for a tag list, it answers the list's callback.
 */
public class SearchImageTagForFamilyTreeActivity extends BaseActivityV2 {
    /** The tag list waiting for the pick; null when opened for a moment. */
    private static BBSimpleCallback<MiceTagFlowView.MiceTag> sCallback;
    /**
     * Starts empty, so filtering before the load returns shows no tags; a successful load replaces
     * the whole list.
     */
    private List<TagEntity> mTags = new ArrayList<>();
    private EditText mSearchET;
    private TextView mNewTagTV;
    private MiceTagFlowView mTagView;

    /**
     * Clears any callback left by an earlier list launch, so this pick goes out as an event
     * instead.
     */
    public static void launchActivity(Context context, String momentId, long babyId) {
        sCallback = null;
        context.startActivity(new Intent(context, SearchImageTagForFamilyTreeActivity.class).putExtra("moment_id", momentId).putExtra("baby_id", babyId));
    }

    /**
     * The callback is kept in a static field because an Intent extra cannot hold it.
     */
    public static void launchActivity(Context context, boolean singlePick, long babyId, BBSimpleCallback<MiceTagFlowView.MiceTag> callback) {
        sCallback = callback;
        context.startActivity(new Intent(context, SearchImageTagForFamilyTreeActivity.class).putExtra("single_pick", singlePick).putExtra("baby_id", babyId));
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
    }

    @Override
    public int onCreateBase() {
        return R.layout.search_image_tag_activity;
    }

    @Override
    protected void initActivityBaseView() {
        mSearchET = findViewById(R.id.search_tag_et);
        mNewTagTV = findViewById(R.id.search_tag_new_tv);
        mTagView = findViewById(R.id.search_tag_flow_view);
        mTagView.setShowAddTagBtn(false);
        mTagView.setGrayMode(true);
        mTagView.setTagClickListener(this::pick);
        // A typed name becomes a tag with a null id; its name is the trimmed search text.
        mNewTagTV.setOnClickListener(v -> pick(new MiceTagFlowView.MiceTag(null, MiceTagFlowView.MiceTag.POSITIVE, true, name())));
        mSearchET.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                filter();
            }
        });
        // Registering lets this screen receive its own SendSelectedTagEvent and close; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void loadDataOnCreate() {
        // If the baby_id extra is missing, -1 is sent.
        ImageTagServiceFactory.getAllTagsByBaby(getIntent().getLongExtra("baby_id", -1L), new THDataCallback<TagsForServer>() {
            @Override
            public void dataLoadSuccess(int code, TagsForServer data) {
                // With null data or null tags, the previous list is kept, and filter still runs to
                // refresh the view.
                if (data != null && data.tags != null)
                    mTags = data.tags;
                filter();
            }

            @Override
            public void dataLoadFail(int code, ServerError error) {
                // On a failed load, the screen shows a network error and closes, since there is
                // nothing to pick.
                THToast.show(R.string.prompt_network_error);
                finish();
            }
        });
    }

    private String name() {
        return mSearchET.getText().toString().trim();
    }

    /** Shows the tags whose name holds the typed text, and offers the text when no tag has that name. */
    private void filter() {
        // Matching ignores case and uses contains, so empty text shows every tag. For example,
        // with tags Walk and Walking, typing walk shows both and hides the new-tag row because
        // Walk matches exactly; typing wal shows both and offers wal.
        String name = name();
        List<TagEntity> shown = new ArrayList<>();
        boolean known = false;
        for (TagEntity t : mTags) {
            if (t.tag_name.toLowerCase().contains(name.toLowerCase()))
                shown.add(t);
            known |= t.tag_name.equalsIgnoreCase(name);
        }
        mTagView.setTags(shown);
        // The text is set even when the row is hidden, so it is current whenever the row appears.
        mNewTagTV.setText(getString(R.string.search_tag_new, name));
        mNewTagTV.setVisibility(name.isEmpty() || known ? View.GONE : View.VISIBLE);
    }

    private void pick(MiceTagFlowView.MiceTag tag) {
        // On the list path, the pick is handed back and the screen closes at once.
        if (sCallback != null) {
            sCallback.onCallback(tag);
            finish();
            return;
        }
        // A new tag carries a null tag_id, taken from the MiceTag built for the typed name.
        TagEntity entity = TagEntity.newBuilder().build();
        entity.tag_id = tag.getId();
        entity.tag_name = tag.getTagName();
        // The screen does not close here; it closes when this event reaches onEvent below.
        EventBus.getDefault().post(new SendSelectedTagEvent(0, entity));
    }

    /** The pick went to the moment: the picker is done. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SendSelectedTagEvent event) {
        // Any SendSelectedTagEvent closes the screen, whoever posted it.
        finish();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // isFinishing is false when the activity is recreated, for example on rotation, so the
        // callback survives for the new instance and is cleared only on a real close.
        if (isFinishing())
            sCallback = null;
        super.onDestroy();
    }
}
