/*
 * Pager adapter that builds one BigPhotoShowerFragment per IBigPhotoShower item and records the
 * fragment the pager marks as its primary page. setData and recyclerNotifyDataSetChanged raise
 * needRecycler only for the length of notifyDataSetChanged. During that call getItemPosition
 * answers POSITION_NONE, so the pager rebuilds every page; at other times the default answer
 * applies. The constructor casts the context to FragmentActivity to get its fragment manager, so
 * it must be given an activity.
 */
package com.seltanex.soltefen.views.common.BigPhoto.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.seltanex.soltefen.views.common.BigPhoto.fragment.BigPhotoShowerFragment;
import com.seltanex.soltefen.views.common.BigPhoto.model.IBigPhotoShower;

import java.util.List;

public class BigPhotoShowerAdapter extends FragmentStatePagerAdapter {
    private List<IBigPhotoShower> mImages;
    /**
     * True only while this class's own notifyDataSetChanged calls are running.
     */
    private boolean needRecycler = false;
    private Context mContext;
    private ViewPager mVP;
    private BigPhotoShowerFragment currentFragment;
    /**
     * Only the page at this position is told to run the shared-element transition.
     */
    private int defaultIndex;
    /**
     * Set to true in the constructor and never changed here, so every page it builds gets a video
     * player.
     */
    private boolean needVideo;

    public BigPhotoShowerAdapter(Context context, ViewPager vp, int index, List<IBigPhotoShower> images) {
        super(((FragmentActivity) context).getSupportFragmentManager());
        mContext = context;
        mVP = vp;
        defaultIndex = index;
        needVideo = true;
        setData(images);
    }


    public List<IBigPhotoShower> getImages() {
        return mImages;
    }

    public Context getContext() {
        return mContext;
    }

    public void setData(List<IBigPhotoShower> images) {
        mImages = images;
        setNeedRecycler(true);
        notifyDataSetChanged();
        setNeedRecycler(false);
    }

    public void recyclerNotifyDataSetChanged() {
        setNeedRecycler(true);
        notifyDataSetChanged();
        setNeedRecycler(false);
    }

    public List<IBigPhotoShower> getData() {
        return mImages;
    }

    public void setNeedRecycler(boolean need) {
        needRecycler = need;
    }

    @Override
    public int getCount() {
        // A null list yields zero pages rather than an exception.
        return mImages != null ? mImages.size() : 0;
    }

    @Override
    public Fragment getItem(int position) {
        // The item and the adapter go to the fragment directly, not through its arguments. For
        // example, with defaultIndex 2, only the fragment at position 2 gets showTransitionAnim
        // true.
        BigPhotoShowerFragment fragment = BigPhotoShowerFragment.newInstance(mImages.get(position), defaultIndex == position, needVideo);
        fragment.setAdapter(this);
        return fragment;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // The pager calls this for the page it settles on, so currentFragment follows the visible
        // page. It is null until the first call.
        currentFragment = (BigPhotoShowerFragment) object;
    }


    @Override
    public int getItemPosition(Object object) {
        if (needRecycler)
            return POSITION_NONE;
        else
            return super.getItemPosition(object);
    }

    public View getCurrentImageView() {
        // Null until the pager has reported a primary item.
        if (currentFragment != null)
            return currentFragment.mPhotoView;
        else
            return null;
    }

    public BigPhotoShowerFragment getCurrentFragment() {
        return currentFragment;
    }

}
