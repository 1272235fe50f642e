package com.seltanex.soltefen.views.shop.manga.model;

/** Bean of the server API. */
public class CartoonAvatarCreateInfo {
}
