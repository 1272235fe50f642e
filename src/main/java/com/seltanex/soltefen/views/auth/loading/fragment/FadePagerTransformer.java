/*
 * Cross-fades ViewPager pages in place. Pages more than one width away are hidden, and pages in
 * between are shifted against the scroll so they stay still while alpha follows 1 - |position|.
 */
package com.seltanex.soltefen.views.auth.loading.fragment;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class FadePagerTransformer implements ViewPager.PageTransformer {

    private static final float MIN_ALPHA = 0.0f;

    @Override
    public void transformPage(View page, float position) {
        int pageWidth = page.getWidth();

        if (position < -1) { // [-Infinity,-1)
            //此时，这个view不可见
            page.setAlpha(0);

        } else if (position <= 1) { // 滑动过程中，包括[-1,0] and (0,1]

            if (position < 0) { //[-1,0]

                page.setTranslationX(-position * page.getWidth());
            } else {//(0,1]
                page.setTranslationX(pageWidth);
                // Translating by -position × width cancels the pager's own offset, e.g. at 0.5 the
                // page moves left by half its width.
                page.setTranslationX(-position * pageWidth);

            }
            // At -0.25 alpha is 0.75. With MIN_ALPHA at 0 the max only guards against negatives.
            page.setAlpha(Math.max(MIN_ALPHA, 1 - Math.abs(position)));

        } else { // (1,+Infinity]
            // 此时，这个view不可见
            page.setAlpha(0);
        }
    }
}
