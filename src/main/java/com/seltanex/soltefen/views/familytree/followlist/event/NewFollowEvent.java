/*
 * Fieldless signal; FollowCollectionActivity receives it on the main thread.
 */
package com.seltanex.soltefen.views.familytree.followlist.event;

public class NewFollowEvent {
}
