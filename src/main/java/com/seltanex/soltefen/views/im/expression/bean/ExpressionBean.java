package com.seltanex.soltefen.views.im.expression.bean;

/** Bean of the server API. */
public class ExpressionBean {
}
