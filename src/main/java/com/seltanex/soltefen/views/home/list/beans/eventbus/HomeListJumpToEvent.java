/*
 * Bears no payload, so its type is the only information it holds.
 */
package com.seltanex.soltefen.views.home.list.beans.eventbus;

public class HomeListJumpToEvent {
}
