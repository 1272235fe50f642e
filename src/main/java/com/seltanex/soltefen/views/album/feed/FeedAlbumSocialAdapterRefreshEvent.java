package com.seltanex.soltefen.views.album.feed;

public class FeedAlbumSocialAdapterRefreshEvent {
}
