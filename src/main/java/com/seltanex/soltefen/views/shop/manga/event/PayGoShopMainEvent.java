/*
 * Has no fields; MyBookShelfActivity and ManageOrderActivity handle it.
 */
package com.seltanex.soltefen.views.shop.manga.event;

public class PayGoShopMainEvent {
}
