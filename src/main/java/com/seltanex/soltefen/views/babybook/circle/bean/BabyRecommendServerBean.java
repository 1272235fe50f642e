package com.seltanex.soltefen.views.babybook.circle.bean;

/** Bean of the server API. */
public class BabyRecommendServerBean {
}
