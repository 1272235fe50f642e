/*
 * Builds the launch Intent for a tag detail screen and declares seven EventBus subscribers that
 * run on the main thread. Callers fill an EnterBean, getLaunchIntent copies its four values into
 * extras, and launchActivity starts the screen with that Intent. Each event type has its own
 * onEvent overload, chosen by parameter type, and every body is empty.
 */
package com.seltanex.soltefen.views.ImageTag.tagDetails;

import android.content.Context;
import android.content.Intent;

import com.seltanex.soltefen.views.ImageTag.tagDetails.events.TagDetailInsertTagsEvent;
import com.seltanex.soltefen.views.ImageTag.upload.event.ImageUploadInTagEvent;
import com.seltanex.soltefen.views.album.event.CommentCountChangeEvent;
import com.seltanex.soltefen.views.common.PlainTargetActivity;
import com.seltanex.soltefen.views.home.MainHome.event.UploadTaskFinishEvent;
import com.seltanex.soltefen.views.milestone.event.BatchDelMomentsInTagEvent;
import com.seltanex.soltefen.views.milestone.event.BatchUpdateMomentsInTagEvent;
import com.seltanex.soltefen.views.milestone.event.DelOneDayMomentsInTagEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NTagDetailActivity extends PlainTargetActivity {
    public static class EnterBean {
        private final String tagId;
        private final long babyId;
        /**
         * Both flags default to true, so a bean built with only the constructor asks for both the
         * option menu and the social bar.
         */
        private boolean showOptionMenu = true;
        private boolean showSocialBar = true;

        public EnterBean(String tagId, long babyId) {
            this.tagId = tagId;
            this.babyId = babyId;
        }

        /**
         * Returns this so that setters chain; for example, new EnterBean(id,
         * 7).setShowOptionMenu(false).setShowSocialBar(false) turns both flags off.
         */
        public EnterBean setShowOptionMenu(boolean showOptionMenu) {
            this.showOptionMenu = showOptionMenu;
            return this;
        }

        public EnterBean setShowSocialBar(boolean showSocialBar) {
            this.showSocialBar = showSocialBar;
            return this;
        }
    }

    /**
     * The extras keys are tag_id (String), baby_id (long), show_option_menu and show_social_bar
     * (boolean), so any reader must use exactly these keys and types.
     */
    public static Intent getLaunchIntent(Context context, EnterBean bean) {
        return new Intent(context, NTagDetailActivity.class).putExtra("tag_id", bean.tagId).putExtra("baby_id", bean.babyId)
                .putExtra("show_option_menu", bean.showOptionMenu).putExtra("show_social_bar", bean.showSocialBar);
    }

    public static void launchActivity(Context context, EnterBean bean) {
        context.startActivity(getLaunchIntent(context, bean));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TagDetailInsertTagsEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CommentCountChangeEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ImageUploadInTagEvent event) {
    }

    /**
     * THUploadTaskManager posts this from its worker thread after an upload reaches state 200 and
     * has been reported to the server; MAIN mode moves delivery to the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UploadTaskFinishEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DelOneDayMomentsInTagEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BatchDelMomentsInTagEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BatchUpdateMomentsInTagEvent event) {
    }
}
