package com.seltanex.soltefen.views.album.singleDetail.singleDetailFragment;

/** An entry of a moment's menu, told apart by its id. */
public class MenuItem {
    public int id;
}
