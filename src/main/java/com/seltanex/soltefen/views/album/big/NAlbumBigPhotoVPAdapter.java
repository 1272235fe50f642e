/*
 * Pager adapter that makes one item fragment per moment in the current data and remembers the
 * fragment now shown. Fragments are created from their position alone. needRecycler is switched on
 * only around a refresh, so getItemPosition returns POSITION_NONE and the pager drops and
 * re-creates every page; at other times it keeps existing pages.
 */
package com.seltanex.soltefen.views.album.big;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.seltanex.soltefen.views.album.big.beans.NAlbumBigPhotoEnterBean;

public class NAlbumBigPhotoVPAdapter extends FragmentStatePagerAdapter {
    private NAlbumBigPhotoVPItemFragment mCurrentFragment;
    private NAlbumBigPhotoEnterBean mData;

    public NAlbumBigPhotoVPAdapter(FragmentManager fm) {
        super(fm);
    }

    private boolean needRecycler = false;
    public void setNeedRecycler(boolean needRecycler) {
        this.needRecycler = needRecycler;
    }

    public void setData(NAlbumBigPhotoEnterBean data){
        NAlbumBigPhotoVPAdapter.this.mData = data;
        // Any Throwable from the refresh is ignored, so the new data stays set even if the pager
        // cannot redraw.
        try{
            setNeedRecycler(true);
            notifyDataSetChanged();
            setNeedRecycler(false);
        }catch (Throwable e){}
    }

    public void recyclerNotifyDataSetChanged(){
        // The same forced full refresh as setData, but without swapping data or catching errors.
        setNeedRecycler(true);
        super.notifyDataSetChanged();
        setNeedRecycler(false);
    }

    @Override
    public Fragment getItem(int position) {
        return NAlbumBigPhotoVPItemFragment.newInstance(position);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // Updated each time the pager marks a page as primary; null until the first one.
        mCurrentFragment = (NAlbumBigPhotoVPItemFragment)object;
    }

    @Override
    public int getCount() {
        // Zero pages when there is no data or its moments list is null.
        return mData != null && mData.moments != null ? mData.moments.size() : 0;
    }

    //当adapter添加notifyDataSetChanged()时，必须重写来返回POSITION_NONE
    @Override
    public int getItemPosition(Object object) {
        if(needRecycler)
            return POSITION_NONE;
        else
            return super.getItemPosition(object);
    }

    public View getCurrentImageView(){
        // Returns null before any page has become primary.
        return (mCurrentFragment != null ? mCurrentFragment.mPhotoView : null);
    }

    public NAlbumBigPhotoVPItemFragment getCurrentFragment(){
        return mCurrentFragment;
    }
}
