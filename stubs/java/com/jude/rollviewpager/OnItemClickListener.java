/*
 * Stand-in for jude's RollPagerView (com.jude.rollviewpager): the page tap callback.
 */
package com.jude.rollviewpager;

public interface OnItemClickListener {
    void onItemClick(int position);
}
