/*
 * Computes and caches pixel rectangles that tile one, two or three album thumbnails inside a view
 * of a given width, then applies them to thumbnail views and fills those views with moments.
 * getViewRectAndSetIt picks a tiling from the bean's type and gets that tiling's cached Rect
 * array, which is rebuilt only when the width changes. It then writes each rect into the matching
 * view's FrameLayout size and top-left margins. showPictures walks a rect array alongside the
 * bean's moments, giving each view its moment and rect, a transition name and visibility. All
 * state is the per-tiling cache held by the lazily created single instance.
 */
package com.seltanex.soltefen.views.home.list.views;

import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ViewHelper;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.views.home.list.beans.MainAlbumBean;
import com.seltanex.soltefen.widgets.VideoStateImageView;
import com.seltanex.soltefen.widgets.VideoStateImageViewNew;

public class MainAlbumLayoutHelper {
    /**
     * Each tiling keeps its own Rect array and, below, the view width it was built for; together
     * they act as a one-entry cache per type.
     */
    private Rect[] layoutOldType1Rects;

    private Rect[] layoutOldType2_HHRects;
    private Rect[] layoutOldType2_VSRects;
    private Rect[] layoutOldType2_VVRects;

    private Rect[] layoutOldType3_VSSRects;
    private Rect[] layoutOldType3_VVSRects;
    private Rect[] layoutOldType3_HHSRects;
    private Rect[] layoutOldType3_HSHRects;

    /**
     * The widths the arrays above were computed for; a call with a different width rebuilds that
     * array.
     */
    private int layoutOldType1ViewWidth;
    private int layoutOldType2_HHViewWidth;
    private int layoutOldType2_VSViewWidth;
    private int layoutOldType2_VVViewWidth;
    private int layoutOldType3_VSSViewWidth;
    private int layoutOldType3_VVSViewWidth;
    private int layoutOldType3_HHSViewWidth;
    private int layoutOldType3_HSHViewWidth;

    private static MainAlbumLayoutHelper instance = null;
    private MainAlbumLayoutHelper(){}
    /**
     * The instance is created on the first call and returned unchanged afterwards.
     */
    public static MainAlbumLayoutHelper getInstance() {
        if(instance == null) {
            instance = new MainAlbumLayoutHelper();
        }
        return instance;
    }

    /**
     * Unknown types fall to the default branch and get the single full-square tiling. The returned
     * array is the cached field itself, so it is shared with every later call for the same type
     * and width.
     */
    public Rect[] getViewRectAndSetIt(MainAlbumBean mainAlbumBean, View[] imageView, int viewWidth) {
        Rect[] rects;
        switch (mainAlbumBean.getType()) {
            case MainAlbumBean.TYPE_OLD_2_VV:
                rects = getLayoutOldType2_VVRects(viewWidth, mainAlbumBean);
                break;
            case MainAlbumBean.TYPE_OLD_2_VS:
                rects = getLayoutOldType2_VSRects(viewWidth, mainAlbumBean);
                break;
            case MainAlbumBean.TYPE_OLD_2_HH:
                rects = getLayoutOldType2_HHRects(viewWidth, mainAlbumBean);
                break;
            case MainAlbumBean.TYPE_OLD_3_VSS:
                rects = getLayoutOldType3_VSSRects(viewWidth, mainAlbumBean);
                break;
            case MainAlbumBean.TYPE_OLD_3_VVS:
                rects = getLayoutOldType3_VVSRects(viewWidth, mainAlbumBean);
                break;
            case MainAlbumBean.TYPE_OLD_3_HSH:
                rects = getLayoutOldType3_HSHRects(viewWidth, mainAlbumBean);
                break;
            case MainAlbumBean.TYPE_OLD_3_HHS:
                rects = getLayoutOldType3_HHSRects(viewWidth, mainAlbumBean);
                break;
            default:
                rects = getLayoutOldType1Rects(viewWidth, mainAlbumBean);
                break;
        }
        setLayoutPositions(imageView, rects);
        return rects;
    }

    /**
     * Gap in pixels between neighbouring tiles: 2dp, converted once when the class loads.
     */
    private static final int DIVIDER_WIDTH = DeviceUtils.dpToPx(2.0);

    private Rect[] getLayoutOldType1Rects(int viewWidth, MainAlbumBean mainAlbumBean) {
        // Every getter below rebuilds only when its array is null or the width differs. A later
        // bean of the same type at the same width reuses these rects without its own dimensions
        // being read.
        if(layoutOldType1Rects == null || layoutOldType1ViewWidth != viewWidth) {
            layoutOldType1Rects = new Rect[1];
            initRectArr(layoutOldType1Rects);
            layoutOldType1ViewWidth = viewWidth;
            // On a rebuild the bean's height is set equal to its width, making it square; for
            // viewWidth 1080 the one rect is (0,0,1080,1080).
            mainAlbumBean.oldStyleViewHeight = mainAlbumBean.oldStyleViewWidth;
            layoutOldType1Rects[0].set(0, 0, viewWidth, viewWidth);
        }
        return layoutOldType1Rects;
    }
    private Rect[] getLayoutOldType2_HHRects(int viewWidth, MainAlbumBean mainAlbumBean) {
        if(layoutOldType2_HHRects == null || layoutOldType2_HHViewWidth != viewWidth) {
            layoutOldType2_HHRects = new Rect[2];
            initRectArr(layoutOldType2_HHRects);
            layoutOldType2_HHViewWidth = viewWidth;
            // Scales the bean's stored aspect ratio to viewWidth. For example, a 340x600 bean at
            // viewWidth 680 gives height 1200. The arithmetic is floating-point, so a zero
            // oldStyleViewWidth does not throw.
            int height = (int) ((float) viewWidth * mainAlbumBean.oldStyleViewHeight / mainAlbumBean.oldStyleViewWidth);

            // The top tile spans the full width at a 340:255 ratio, so a width of 340 gives bottom
            // 255. The second tile starts one divider lower and runs down to the total height.
            layoutOldType2_HHRects[0].set(0, 0, viewWidth, (int) (viewWidth * 255.0 / 340.0));
            layoutOldType2_HHRects[1].set(0, layoutOldType2_HHRects[0].bottom + DIVIDER_WIDTH, viewWidth, height);
        }
        return layoutOldType2_HHRects;
    }
    private Rect[] getLayoutOldType2_VSRects(int viewWidth, MainAlbumBean mainAlbumBean) {
        if(layoutOldType2_VSRects == null || layoutOldType2_VSViewWidth != viewWidth) {
            layoutOldType2_VSRects = new Rect[2];
            initRectArr(layoutOldType2_VSRects);
            layoutOldType2_VSViewWidth = viewWidth;
            int height = (int) ((float) viewWidth * mainAlbumBean.oldStyleViewHeight / mainAlbumBean.oldStyleViewWidth);

            // The left tile's width is height*135/200, so height 400 gives a right edge of 270.
            // The right tile fills from 270 plus the divider to viewWidth at full height.
            layoutOldType2_VSRects[0].set(0, 0, (int) (height * 135.0f / 200.0f), height);
            layoutOldType2_VSRects[1].set(layoutOldType2_VSRects[0].right + DIVIDER_WIDTH, 0, viewWidth, height);
        }
        return layoutOldType2_VSRects;
    }
    private Rect[] getLayoutOldType2_VVRects(int viewWidth, MainAlbumBean mainAlbumBean) {
        if(layoutOldType2_VVRects == null || layoutOldType2_VVViewWidth != viewWidth) {
            layoutOldType2_VVRects = new Rect[2];
            initRectArr(layoutOldType2_VVRects);
            layoutOldType2_VVViewWidth = viewWidth;
            int height = (int) ((float) viewWidth * mainAlbumBean.oldStyleViewHeight / mainAlbumBean.oldStyleViewWidth);

            // Same split as VS, but the left tile's width is three quarters of the height, so
            // height 400 gives a right edge of 300.
            layoutOldType2_VVRects[0].set(0, 0, (int) (height * 180.0f / 240.0f), height);
            layoutOldType2_VVRects[1].set(layoutOldType2_VVRects[0].right + DIVIDER_WIDTH, 0, viewWidth, height);
        }
        return layoutOldType2_VVRects;
    }

    private Rect[] getLayoutOldType3_HHSRects(int viewWidth, MainAlbumBean mainAlbumBean) {
        if(layoutOldType3_HHSRects == null || layoutOldType3_HHSViewWidth != viewWidth) {
            layoutOldType3_HHSRects = new Rect[3];
            initRectArr(layoutOldType3_HHSRects);
            layoutOldType3_HHSViewWidth = viewWidth;
            int height = (int) ((float) viewWidth * mainAlbumBean.oldStyleViewHeight / mainAlbumBean.oldStyleViewWidth);

            // The top row is the same as in HH. The bottom row splits at 180/340 of the width, so
            // viewWidth 340 with a 2px divider puts the second tile at 0..180 and the third at
            // 182..340.
            layoutOldType3_HHSRects[0].set(0, 0, viewWidth, (int) (viewWidth * 255.0 / 340.0));
            layoutOldType3_HHSRects[1].set(0, layoutOldType3_HHSRects[0].bottom + DIVIDER_WIDTH, (int) (viewWidth / 340.0 * 180.0), height);
            layoutOldType3_HHSRects[2].set(layoutOldType3_HHSRects[1].right + DIVIDER_WIDTH, layoutOldType3_HHSRects[0].bottom + DIVIDER_WIDTH, viewWidth, height);
        }
        return layoutOldType3_HHSRects;
    }
    private Rect[] getLayoutOldType3_HSHRects(int viewWidth, MainAlbumBean mainAlbumBean) {
        if(layoutOldType3_HSHRects == null || layoutOldType3_HSHViewWidth != viewWidth) {
            layoutOldType3_HSHRects = new Rect[3];
            initRectArr(layoutOldType3_HSHRects);
            layoutOldType3_HSHViewWidth = viewWidth;
            int height = (int) ((float) viewWidth * mainAlbumBean.oldStyleViewHeight / mainAlbumBean.oldStyleViewWidth);

            layoutOldType3_HSHRects[0].set(0, 0, viewWidth, (int) (viewWidth * 255.0 / 340.0));
            // Same as HHS, except the bottom row splits at 150/340 of the width, which is 150 at
            // viewWidth 340.
            layoutOldType3_HSHRects[1].set(0, layoutOldType3_HSHRects[0].bottom + DIVIDER_WIDTH, (int) (viewWidth / 340.0 * 150.0), height);
            layoutOldType3_HSHRects[2].set(layoutOldType3_HSHRects[1].right + DIVIDER_WIDTH, layoutOldType3_HSHRects[0].bottom + DIVIDER_WIDTH, viewWidth, height);
        }
        return layoutOldType3_HSHRects;
    }
    private Rect[] getLayoutOldType3_VSSRects(int viewWidth, MainAlbumBean mainAlbumBean) {
        if(layoutOldType3_VSSRects == null || layoutOldType3_VSSViewWidth != viewWidth) {
            layoutOldType3_VSSRects = new Rect[3];
            initRectArr(layoutOldType3_VSSRects);
            layoutOldType3_VSSViewWidth = viewWidth;
            int height = (int) ((float) viewWidth * mainAlbumBean.oldStyleViewHeight / mainAlbumBean.oldStyleViewWidth);

            // The left column is 195/340 of the width at full height. The right column is halved
            // after removing one divider, so height 402 and a 2px divider give tiles at 0..200 and
            // 202..402.
            layoutOldType3_VSSRects[0].set(0, 0, (int) (viewWidth / 340.0 * 195.0), height);
            layoutOldType3_VSSRects[1].set(layoutOldType3_VSSRects[0].right + DIVIDER_WIDTH, 0, viewWidth, (height - DIVIDER_WIDTH) / 2);
            layoutOldType3_VSSRects[2].set(layoutOldType3_VSSRects[0].right + DIVIDER_WIDTH, layoutOldType3_VSSRects[1].bottom + DIVIDER_WIDTH, viewWidth, height);
        }
        return layoutOldType3_VSSRects;
    }
    private Rect[] getLayoutOldType3_VVSRects(int viewWidth, MainAlbumBean mainAlbumBean) {
        if(layoutOldType3_VVSRects == null || layoutOldType3_VVSViewWidth != viewWidth) {
            layoutOldType3_VVSRects = new Rect[3];
            initRectArr(layoutOldType3_VVSRects);
            layoutOldType3_VVSViewWidth = viewWidth;
            int height = (int) ((float) viewWidth * mainAlbumBean.oldStyleViewHeight / mainAlbumBean.oldStyleViewWidth);

            // The left tile's width is height*195/285, and the upper right tile ends at 175/285 of
            // the height. For height 285 these are 195 and 175, and the lower right tile runs from
            // 175 plus the divider down to 285.
            layoutOldType3_VVSRects[0].set(0, 0, (int) (height * 195.0 / 285.0), height);
            layoutOldType3_VVSRects[1].set(layoutOldType3_VVSRects[0].right + DIVIDER_WIDTH, 0, viewWidth, (int) (height / 285.0 * 175.0));
            layoutOldType3_VVSRects[2].set(layoutOldType3_VVSRects[0].right + DIVIDER_WIDTH, layoutOldType3_VVSRects[1].bottom + DIVIDER_WIDTH, viewWidth, height);
        }
        return layoutOldType3_VVSRects;
    }

    /** 初始化rect */
    private void initRectArr(Rect[] rectArr) {
        // A new Rect array holds only nulls, so each slot needs an object before the getters call
        // set() on it.
        for (int i = 0; i < rectArr.length; ++i) {
            rectArr[i] = new Rect();
        }
    }

    private void setLayoutPositions(View[] imageViewArr, Rect[] rectArr) {
        for (int i = 0; i < imageViewArr.length; ++i) {
            // The cast requires each view to carry FrameLayout.LayoutParams. Views are placed by
            // left/top margins, and their width and height come from the rect.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageViewArr[i].getLayoutParams();
            if (i < rectArr.length) {
                Rect rect = rectArr[i];
                layoutParams.width = rect.width();
                layoutParams.height = rect.height();
                layoutParams.setMargins(rect.left, rect.top, 0, 0);
            } else {
                // Views past the tiling's rect count are collapsed to zero size, so a three-view
                // container showing a two-tile layout hides its third view this way. Their old
                // margins are left as they were.
                layoutParams.width = 0;
                layoutParams.height = 0;
            }
            // Setting the params back on the view is what makes the changed values take effect.
            imageViewArr[i].setLayoutParams(layoutParams);
        }
    }

    /**
     * 设置图片
     *
     * @param mAlbumOld  老状态数据
     * @param layoutOld  老状态layout
     * @param rectArr    rect数组
     * @param isExpanded 是否展开状态
     */
    public void showPictures(MainAlbumBean mAlbumOld, MainAlbumLayout layoutOld, Rect[] rectArr, boolean isExpanded) {
        // Without a layout there is nothing to fill, so the call does nothing.
        if(layoutOld == null) {
            return;
        }
        VideoStateImageView[] ivs = layoutOld.ivs;
        // With no bean or no moments, every view is hidden and nothing else is touched.
        if (mAlbumOld == null || mAlbumOld.getData() == null || mAlbumOld.getData().size() < 1) {
            if (ivs != null) {
                for (VideoStateImageView iv : ivs) {
                    iv.setVisibility(View.GONE);
                }
            }
            return;
        }

        int length = ivs.length;
        int rectLen = rectArr.length;
        boolean isGif = false;
        NMoment moment;
        // The loop goes through the views in order and stops showing them at whichever runs out
        // first, rects or moments.
        for (int i = 0; i < length; ++i) {
            if (i < rectLen) {
                Rect rect = rectArr[i];
                if (i < mAlbumOld.getData().size()) {
                    moment = mAlbumOld.getData().get(i);
                    //显示缩略图
                    boolean result = ivs[i].setData(moment, rect);
                    if(result || isGif) {
                        isGif = true;
                    }

                    // When expanded, the transition name goes on the inner image view; otherwise
                    // it goes on the wrapper view. The moment's selected id is used as the name in
                    // both cases.
                    if(isExpanded) {
                        ViewHelper.setTransitionName(ivs[i].imageView, moment.getSelectedId());
                    } else {
                        ViewHelper.setTransitionName(ivs[i], moment.getSelectedId());
                    }
                    ivs[i].setVisibility(View.VISIBLE);
                } else {
                    // Once the moments run out, the loop ends. Any remaining views, including
                    // those past the rect count, keep whatever visibility an earlier call left
                    // them with.
                    break;
                }
            } else {
                // Views with no rect are hidden, as long as moments are still left at this index.
                ivs[i].setVisibility(View.GONE);
            }
        }
    }

    /**
     * Mirrors the overload above step for step, for MainAlbumLayoutNew holding
     * VideoStateImageViewNew views.
     */
    public void showPictures(MainAlbumBean mAlbumOld, MainAlbumLayoutNew layoutOld, Rect[] rectArr, boolean isExpanded) {
        if(layoutOld == null) {
            return;
        }
        VideoStateImageViewNew[] ivs = layoutOld.ivs;
        // Same early exit as above: with no moments, every view of the new layout is hidden.
        if (mAlbumOld == null || mAlbumOld.getData() == null || mAlbumOld.getData().size() < 1) {
            if (ivs != null) {
                for (VideoStateImageViewNew iv : ivs) {
                    iv.setVisibility(View.GONE);
                }
            }
            return;
        }

        int length = ivs.length;
        int rectLen = rectArr.length;
        boolean isGif = false;
        NMoment moment;
        for (int i = 0; i < length; ++i) {
            if (i < rectLen) {
                Rect rect = rectArr[i];
                if (i < mAlbumOld.getData().size()) {
                    moment = mAlbumOld.getData().get(i);
                    //显示缩略图
                    boolean result = ivs[i].setData(moment, rect);
                    if(result || isGif) {
                        isGif = true;
                    }

                    if(isExpanded) {
                        ViewHelper.setTransitionName(ivs[i].imageView, moment.getSelectedId());
                    } else {
                        ViewHelper.setTransitionName(ivs[i], moment.getSelectedId());
                    }
                    ivs[i].setVisibility(View.VISIBLE);
                } else {
                    // As above, running out of moments ends the loop and leaves later views as
                    // they were.
                    break;
                }
            } else {
                ivs[i].setVisibility(View.GONE);
            }
        }
    }
}
