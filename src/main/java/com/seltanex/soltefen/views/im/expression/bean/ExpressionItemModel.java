package com.seltanex.soltefen.views.im.expression.bean;

/** One sticker: its id, picture and style ("common" or "bubble"). */
public class ExpressionItemModel {
    public String id;
    public String url;
    public String style_type;
}
