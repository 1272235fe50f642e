package com.seltanex.soltefen.views.mice2020.beautify.beans;

import java.util.List;

/**
 * Response of the materials lists (filters, stickers, effects, transitions).
 */
public class BBResServerAPI {
    private List<BBResServerBean> list;

    public List<BBResServerBean> getList() {
        return list;
    }
}
