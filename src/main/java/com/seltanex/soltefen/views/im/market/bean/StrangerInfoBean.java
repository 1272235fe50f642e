package com.seltanex.soltefen.views.im.market.bean;

/** Bean of the server API. */
public class StrangerInfoBean {
}
