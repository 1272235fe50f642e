package com.seltanex.soltefen.views.ImageTag.tagmanager.bean;

import java.util.List;

/**
 * A tag on a moment: the tag (tag_id, tag_name, look), the record that puts it on the moment
 * (tag_record_id) and that record's attribute values (tag_field_info, e.g. a height).
 */
public class TagEntity {
    public String tag_id;
    public String tag_name;
    public String tag_record_id;
    public String tag_color;
    public String tag_icon;
    /** "family" for a tag shared by the whole family, else the baby's own. */
    public String type;
    public List<TagAttribute> tag_field_info;
    /** Client side: whether the tag is kept (true) or dropped (false) when tags are modified. */
    public boolean l_tag_4_modify;

    public String getName() {
        return tag_name;
    }

    public boolean isFamilyTag() {
        return "family".equals(type);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /** Builds an empty tag to fill field by field. */
    public static class Builder {
        public TagEntity build() {
            return new TagEntity();
        }
    }

    /** One attribute of a tagging record: its column, type, unit and value (as text). */
    public static class TagAttribute {
        public String columns_name;
        public String columns_type;
        public String columns_value;
        public String data_type;
        public String data_unit;
    }
}
