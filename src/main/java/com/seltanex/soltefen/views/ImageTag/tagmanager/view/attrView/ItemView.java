package com.seltanex.soltefen.views.ImageTag.tagmanager.view.attrView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.TagEntity;

/**
 * The editor of one tag attribute: builds its views on creation, shows the attribute given to
 * setData and gives back the value to store.
 */
public abstract class ItemView extends LinearLayout {
    protected TagEntity.TagAttribute tagAttribute;
    /** The photo's taken time in milliseconds, 0 if unknown. */
    protected long taken;

    public ItemView(Context context) {
        super(context);
        initView();
    }

    public ItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    protected abstract void initView();

    public abstract String getValue();

    public void setTaken(long taken) {
        this.taken = taken;
    }

    public void setData(TagEntity.TagAttribute attribute) {
        tagAttribute = attribute;
    }
}
