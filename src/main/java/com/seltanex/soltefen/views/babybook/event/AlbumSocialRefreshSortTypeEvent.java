/*
 * Carries no data, so only its type tells one message from another.
 */
package com.seltanex.soltefen.views.babybook.event;

public class AlbumSocialRefreshSortTypeEvent {
}
