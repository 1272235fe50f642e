package com.seltanex.soltefen.views.mice2020.adapters;

import com.seltanex.soltefen.views.mice2020.beautify.beans.BBResServerBean;

/**
 * Told which resource a list row picked; null is the "none" row.
 */
public interface ResSelectedListener {
    void onResSelected(BBResServerBean res);
}
