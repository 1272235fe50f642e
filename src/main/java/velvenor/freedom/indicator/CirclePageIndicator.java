/*
 * Keeps SwitchPoint's dots in step with a ViewPager: setViewPager sizes the dots from the adapter,
 * marks the current page, then marks each page selected later.
 */
package velvenor.freedom.indicator;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import com.seltanex.soltefen.widgets.SwitchPoint;

/**
 * Dots that follow a ViewPager's pages.
 */
public class CirclePageIndicator extends SwitchPoint {

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager pager) {
        // Without an adapter the total is 0; the count is read only once, so pages added later
        // leave the dot count as it was.
        setTotal(pager.getAdapter() == null ? 0 : pager.getAdapter().getCount());
        setSelection(pager.getCurrentItem());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setSelection(position);
            }
        });
    }
}
