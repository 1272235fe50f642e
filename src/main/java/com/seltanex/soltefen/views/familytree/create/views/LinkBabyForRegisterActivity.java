/*
 * Screen shown after a link request is sent, listing babies that launchActivity hands over as a
 * sticky EventBus event. On load it sets the user preference that skips baby creation during
 * registration. It shows the list and uses the "title" extra as the message. The enter button and
 * back both log the same event, open the main screen, request a location update and finish. Only
 * enter also refreshes members from the server.
 */
package com.seltanex.soltefen.views.familytree.create.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.activity.BaseActivityV2;
import com.seltanex.soltefen.helper.statistics.THStatisticsUtils;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.repository.provider.BabyProvider;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.server.factory.UserServerFactory;
import com.seltanex.soltefen.views.familytree.create.adapter.LinkBabyResultAdapter;
import com.seltanex.soltefen.views.familytree.create.event.LinkBabyResultEvent;
import com.soltefen.thcommon.SharedPreferenceProvider;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

@Deprecated
public class LinkBabyForRegisterActivity extends BaseActivityV2 {

    @BindView(R.id.title_tips_tv)
    TextView titleTv;
    @BindView(R.id.rv_baby)
    RecyclerView rvBaby;
    @BindView(R.id.message_tips_tv)
    TextView msgTv;

    @Override
    protected void initActivityBaseView() {
        hideActionBar();
        setNavBarTransparent();
        titleTv.setText(R.string.request_sent);
    }

    @Override
    protected void loadDataOnCreate() {
        // Written on every load, so reaching this screen alone marks baby creation as skipped for
        // this user.
        SharedPreferenceProvider.getInstance().putUserSPBoolean("SKIP_CREATE_BABY_IN_REGISTER_LOGIC", true);

        // Removing the sticky event consumes it, so a later opening cannot reuse an old list. If
        // no event is pending, no adapter is set and the list stays empty.
        LinkBabyResultEvent event = EventBus.getDefault().removeStickyEvent(LinkBabyResultEvent.class);
        if(event != null){
            LinkBabyResultAdapter adapter = new LinkBabyResultAdapter();
            adapter.setData(event.babyList);
            rvBaby.setAdapter(adapter);
        }

        // The "title" extra fills the message line; the title view always shows the fixed
        // request_sent text.
        msgTv.setText(getIntent().getStringExtra("title"));
    }

    @OnClick({R.id.btn_enter})
    public void onClick(View view){
        THStatisticsUtils.recordEvent(BabyProvider.getInstance().getCurrentBabyId(), "login_connected_babies_enter");

        MemberProvider.getInstance().refreshFromServer("link_baby", null);
        Global.fastLaunchPigMainActivity(this);
        UserServerFactory.updateUserLocationInfo();
        finish();
    }

    public static void launchActivity(Activity context, List<IMember> babyList, String s){
        // Posted before the activity starts, so loadDataOnCreate can pick it up.
        EventBus.getDefault().postSticky(new LinkBabyResultEvent(babyList));
        Intent intent = new Intent(context,LinkBabyForRegisterActivity.class);
        intent.putExtra("title", s);
        context.startActivity(intent);
    }

    /**
     * Back mirrors the enter button except for the member refresh.
     */
    @Override
    public void onBackPressed() {
        THStatisticsUtils.recordEvent(BabyProvider.getInstance().getCurrentBabyId(), "login_connected_babies_enter");

        Global.fastLaunchPigMainActivity(this);
        UserServerFactory.updateUserLocationInfo();
        finish();
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {

    }

    @Override
    public int onCreateBase() {
        return R.layout.activity_link_baby_after_register;
    }
}
