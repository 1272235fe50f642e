/*
 * Stand-in for jude's RollPagerView (com.jude.rollviewpager.adapter): the adapter whose pages are
 * built once, when it is set on the RollPagerView.
 */
package com.jude.rollviewpager.adapter;

import android.view.View;
import android.view.ViewGroup;

public abstract class StaticPagerAdapter {

    public abstract View getView(ViewGroup container, int position);

    public abstract int getCount();
}
