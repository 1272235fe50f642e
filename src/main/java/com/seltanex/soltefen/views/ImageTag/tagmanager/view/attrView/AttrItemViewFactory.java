/*
 * Builds the editor view for one tag attribute by choosing a view class from the attribute's
 * columns_type, then handing it the photo's taken time and the attribute. Both date types share
 * DateItemView and differ only in the mode they set, and an unrecognised type falls back to the
 * plain string view.
 */
package com.seltanex.soltefen.views.ImageTag.tagmanager.view.attrView;

import android.content.Context;

import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.TagEntity;

/**
 * 创建TagAttr的AttrView
 */
public class AttrItemViewFactory {

    public static final String TYPE_TEXT   = "text";
    public static final String TYPE_DATE   = "datetime";
    public static final String TYPE_AGE    = "dateage";
    public static final String TYPE_LOCATION = "location";
    public static final String TYPE_SELECT   = "select";

    public static ItemView createItemView(Context context,
                                          TagEntity.TagAttribute attribute,
                                          long img_taken_date) {
        ItemView itemView;
        switch (attribute.columns_type) {
            case TYPE_TEXT:
                itemView = new StringItemView(context);
                break;
            case TYPE_DATE:
                itemView = new DateItemView(context);
                ((DateItemView)itemView).setMode(TYPE_DATE);
                break;
            case TYPE_AGE:
                itemView = new DateItemView(context);
                ((DateItemView)itemView).setMode(TYPE_AGE);
                break;
            case TYPE_LOCATION:
                itemView = new LocationItemView(context);
                break;
            case TYPE_SELECT:
                itemView = new SpinnerItemView(context);
                break;
            default:
                itemView = new StringItemView(context);
                break;
        }
        // The taken time is set before setData because DateItemView.setData falls back to it when
        // the attribute holds no numeric value.
        itemView.setTaken(img_taken_date);
        itemView.setData(attribute);
        return itemView;
    }
}
