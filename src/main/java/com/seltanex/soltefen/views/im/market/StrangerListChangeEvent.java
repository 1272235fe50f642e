/*
 * Event with no fields; MarketChatFragment subscribes to it on the main thread.
 */
package com.seltanex.soltefen.views.im.market;

public class StrangerListChangeEvent {
}
