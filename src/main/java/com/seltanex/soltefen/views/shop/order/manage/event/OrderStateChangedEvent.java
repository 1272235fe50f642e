/*
 * Has no fields; ManageOrdersFragment declares a handler for it.
 */
package com.seltanex.soltefen.views.shop.order.manage.event;

public class OrderStateChangedEvent {
}
