package com.seltanex.soltefen.views.im.views.map.skin.model;

/** Bean of the server API. */
public class MapSkinsServerModel {
}
