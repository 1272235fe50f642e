/*
 * Empty class; VIP_PolicyV2_DetailPresenter subscribes to it.
 */
package com.seltanex.soltefen.views.VideoSpace.models;

public class PurchaseEvent {
}
