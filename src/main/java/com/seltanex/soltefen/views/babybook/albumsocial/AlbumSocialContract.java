/*
 * Declares what a view of the album social screen must answer: take an event and date titles,
 * refresh its list, and return getVPIndex and its enter bean.
 */
package com.seltanex.soltefen.views.babybook.albumsocial;

import com.seltanex.soltefen.models.NEvents;

public interface AlbumSocialContract {

    interface View {
        void setEvent(NEvents events);

        void setTitleByDate(String dateTitle, String sub_title);

        void refreshList();

        int getVPIndex();

        AlbumSocialEnterBean getEnterBean();

        void setPresenter(AlbumSocialPresenter presenter);
    }
}
