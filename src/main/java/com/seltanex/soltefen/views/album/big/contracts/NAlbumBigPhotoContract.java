/*
 * The calls NAlbumBigPhotoPresenter makes on the moment viewer: reading the enter bean and pager
 * position, showing or ending the wait for a neighbouring event, swapping in its moments,
 * reloading the pager and closing.
 */
package com.seltanex.soltefen.views.album.big.contracts;

import android.content.Context;

import com.seltanex.soltefen.base.activity.ActivitySolteFenInterface;
import com.seltanex.soltefen.models.NEvents;
import com.seltanex.soltefen.views.album.big.beans.NAlbumBigPhotoEnterBean;
import com.seltanex.soltefen.views.album.big.presenters.NAlbumBigPhotoPresenter;

public interface NAlbumBigPhotoContract {

    interface View extends ActivitySolteFenInterface {
        NAlbumBigPhotoEnterBean getEnterBean();

        void showSwitchDataByDateLoading();

        /**
         * Ends the pull-to-switch wait without new data.
         */
        void resetScrollToChangeBarStatus();

        /** Shows the moments of the newer (isPreEvent) or older neighbouring event. */
        void resetEvent(boolean isPreEvent, NEvents events);

        void reloadVP();

        int getCurrentVPIndex();

        void setCurrentVPIndex(int index);

        void setPresenter(NAlbumBigPhotoPresenter presenter);

        Context getContext();

        void finish();
    }
}
