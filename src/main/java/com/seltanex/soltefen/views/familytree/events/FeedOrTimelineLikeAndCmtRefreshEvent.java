/*
 * Carries no data, so subscribers can react only to its arrival.
 */
package com.seltanex.soltefen.views.familytree.events;

public class FeedOrTimelineLikeAndCmtRefreshEvent {
}
