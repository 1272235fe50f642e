/*
 * Stand-in for jude's RollPagerView (com.jude.rollviewpager): the page indicator shown over the
 * banner. RollPagerView.setHintView takes one; null shows none. An implementation that is a View
 * is laid at the bottom centre of the banner.
 */
package com.jude.rollviewpager;

public interface HintView {
    /** The banner now has this many pages. */
    void initView(int length);

    /** The page now shown. */
    void setCurrent(int current);
}
