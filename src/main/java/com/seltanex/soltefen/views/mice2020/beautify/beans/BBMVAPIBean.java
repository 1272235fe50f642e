/*
 * Holds the MV list; BeautifyMVProcessView hands this list to its covers adapter.
 */
package com.seltanex.soltefen.views.mice2020.beautify.beans;

import java.util.List;

/**
 * Response of materials/mv.
 */
public class BBMVAPIBean {
    public List<BBMVServerBean> list;
}
