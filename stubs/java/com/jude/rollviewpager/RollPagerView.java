/*
 * Stand-in for jude's RollPagerView (com.jude.rollviewpager), a looping image banner. Built on
 * android.widget.ViewAnimator: the adapter's pages are made once when it is set, turn every
 * 3 seconds (while attached and shown, and when there is more than one; a touch holds them),
 * follow a horizontal swipe either way, and a tap on a page calls the OnItemClickListener with its
 * position. A row of dots (the hint view) marks the page shown; setHintView(null) removes it.
 */
package com.jude.rollviewpager;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ViewAnimator;

import com.jude.rollviewpager.adapter.StaticPagerAdapter;

public class RollPagerView extends RelativeLayout {

    private static final int PLAY_DELAY_MS = 3000;
    private static final int ANIM_MS = 300;

    private final ViewAnimator flipper;
    private final GestureDetector gestures;
    private HintView hintView;
    private OnItemClickListener itemClickListener;
    private boolean flung;

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            if (flipper.getChildCount() > 1 && isShown()) flipper.showNext();
            schedule();
        }
    };

    public RollPagerView(Context context) {
        this(context, null);
    }

    public RollPagerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RollPagerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        flipper = new ViewAnimator(context) {
            @Override
            public void setDisplayedChild(int whichChild) {
                super.setDisplayedChild(whichChild);
                if (hintView != null) hintView.setCurrent(getDisplayedChild());
            }
        };
        setSlide(true);
        addView(flipper, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // A page turns only once a fling ends, with a fixed 300 ms slide, whereas the real
        // RollPagerView pages through a ViewPager, which moves the page along with the finger
        // while it drags.
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                if (flipper.getChildCount() < 2 || Math.abs(vx) <= Math.abs(vy)) return false;
                flung = true;
                setSlide(vx < 0);
                if (vx < 0) flipper.showNext();
                else flipper.showPrevious();
                setSlide(true);
                return true;
            }
        });
        setHintView(new DotHintView(context));
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /** Builds all pages from the adapter, replacing the old ones, and starts turning them. */
    public void setAdapter(StaticPagerAdapter adapter) {
        flipper.removeAllViews();
        int count = adapter != null ? adapter.getCount() : 0;
        for (int i = 0; i < count; i++) {
            View page = adapter.getView(flipper, i);
            final int position = i;
            page.setOnClickListener(v -> {
                if (itemClickListener != null) itemClickListener.onItemClick(position);
            });
            flipper.addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (hintView != null) {
            hintView.initView(count);
            hintView.setCurrent(0);
        }
        schedule();
    }

    public void setHintView(HintView hintView) {
        if (this.hintView instanceof View) removeView((View) this.hintView);
        this.hintView = hintView;
        if (hintView instanceof View) {
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.addRule(ALIGN_PARENT_BOTTOM);
            lp.addRule(CENTER_HORIZONTAL);
            addView((View) hintView, lp);
        }
        if (hintView != null) {
            hintView.initView(flipper.getChildCount());
            hintView.setCurrent(flipper.getDisplayedChild());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            flung = false;
            removeCallbacks(turn);
        }
        gestures.onTouchEvent(ev);
        boolean result;
        if (flung && action == MotionEvent.ACTION_UP) {
            // A swipe is not a tap: the page gets a cancel instead of the up.
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(cancel);
            cancel.recycle();
            result = true;
        } else {
            result = super.dispatchTouchEvent(ev);
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) schedule();
        return result;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(turn);
    }

    private void schedule() {
        removeCallbacks(turn);
        if (flipper.getChildCount() > 1 && isAttachedToWindow()) postDelayed(turn, PLAY_DELAY_MS);
    }

    private void setSlide(boolean forward) {
        float from = forward ? 1f : -1f;
        flipper.setInAnimation(slide(from, 0f));
        flipper.setOutAnimation(slide(0f, -from));
    }

    private static Animation slide(float fromX, float toX) {
        TranslateAnimation a = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, fromX,
                Animation.RELATIVE_TO_PARENT, toX, Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 0f);
        a.setDuration(ANIM_MS);
        return a;
    }

    /** The default hint: one dot per page, the current one opaque. */
    private static final class DotHintView extends LinearLayout implements HintView {
        DotHintView(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER);
            int pad = dp(8);
            setPadding(pad, pad, pad, pad);
        }

        @Override
        public void initView(int length) {
            removeAllViews();
            if (length < 2) return;
            int size = dp(6);
            for (int i = 0; i < length; i++) {
                View dot = new View(getContext());
                GradientDrawable circle = new GradientDrawable();
                circle.setShape(GradientDrawable.OVAL);
                circle.setColor(Color.WHITE);
                dot.setBackground(circle);
                LayoutParams lp = new LayoutParams(size, size);
                lp.leftMargin = lp.rightMargin = size / 2;
                addView(dot, lp);
            }
        }

        @Override
        public void setCurrent(int current) {
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).setAlpha(i == current ? 1f : 0.4f);
            }
        }

        private int dp(int value) {
            return Math.round(value * getResources().getDisplayMetrics().density);
        }
    }
}
