/*
 * Contains no fields, so its instances hold nothing to tell them apart.
 */
package com.seltanex.soltefen.views.home.event;

public class RefreshHomeListHintEvent {
}
