/*
 * Shows a text page of the login guide using FragmentBase's hooks. The page index read from the
 * arguments picks a title and a content string from two parallel four-entry arrays. The content
 * shows only on screens at least 1080 px wide, with its text size chosen from the screen's aspect
 * ratio. Only page 3 gets a heart that pulses forever.
 */
package com.seltanex.soltefen.views.auth.loading.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.fragment.FragmentBase;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ViewHelper;

public class LoginGuideTextFragment extends FragmentBase {
    /**
     * Parallel to CONTENTS, so the page must be 0 to 3.
     */
    private static final int[] TITLES_IM = new int[] { R.string.login_guide_1_title_im, R.string.login_guide_2_title_im,
                                                        R.string.login_guide_3_title_im, R.string.login_guide_4_title_im };
    private static final int[] CONTENTS = new int[] { R.string.login_guide_arrange_content, R.string.login_guide_share_content,
                                                        R.string.login_guide_safety_content, R.string.login_guide_book_content };


    /**
     * Butterknife sets these fields from LoginGuideTextFragment_ViewBinding, so they cannot be
     * private.
     */
    @BindView(R.id.login_guide_title_iv)
    ImageView mIV;
    @BindView(R.id.login_guide_title)
    TextView mTitleTV;
    @BindView(R.id.login_guide_content)
    TextView mContentTV;

    int mPage;

    public static LoginGuideTextFragment newInstance(int page, String title, String content) {
        LoginGuideTextFragment fragment = new LoginGuideTextFragment();

        Bundle args = new Bundle();
        args.putInt("page", page);
        args.putString("title", title);
        args.putString("content", content);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        Bundle args = getArguments();
        mPage = args.getInt("page");
    }

    @Override
    protected void initActivityBaseView() {
        String im = Global.getString(TITLES_IM[mPage]);
        String content = Global.getString(CONTENTS[mPage]);

        mTitleTV.setText(im);
        // The content is hidden when it is empty or when the screen is narrower than 1080 px.
        if(TextUtils.isEmpty(content) || DeviceUtils.screenWPixels < 1080) {
            mContentTV.setVisibility(View.GONE);
        }
        else {
            // The height-to-width ratio picks the size. A 2340×1080 screen gives about 2.17, which
            // is above 1.9, so 14 sp. A 1920×1080 screen gives 1.78, so 12 sp.
            float radio = (DeviceUtils.screenHPixels * 1.0f) / DeviceUtils.screenWPixels;
            if(radio > 1.9)
                mContentTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            else
                mContentTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

            mContentTV.setText(content);
            mContentTV.setVisibility(View.VISIBLE);
        }

        // On screens shorter than 1280 px, a negative top margin lifts the title image by 30 dp.
        if(DeviceUtils.screenHPixels < 1280) {
            ViewHelper.resetLayoutParams(mIV).setTopMargin(-DeviceUtils.dpToPx(30)).requestLayout();
        }

        mTitleTV.setText(im);
    }

    @Override
    public int onCreateBase() {
        return R.layout.login_guide_text_fragment;
    }

    @Override
    protected void loadDataOnCreate() {
        // getView() is dereferenced here, so this hook needs the view to exist already.
        if(mPage == 3) {
            ImageView heartView = (ImageView) getView().findViewById(R.id.login_guide_heart);
            heartView.setVisibility(View.VISIBLE);
            // Each animator goes through two pulses per 2000 ms cycle, up to a scale of 1.3 and
            // down to an alpha of 0.8, and repeats without end. The set starts all three together.
            ObjectAnimator anim1 = ObjectAnimator.ofFloat(heartView, "scaleX", 1.0f, 1.3f, 1.0f, 1.3f, 1.0f);
            anim1.setRepeatCount(ObjectAnimator.INFINITE);
            ObjectAnimator anim2 = ObjectAnimator.ofFloat(heartView, "scaleY", 1.0f, 1.3f, 1.0f, 1.3f, 1.0f);
            anim2.setRepeatCount(ObjectAnimator.INFINITE);
            ObjectAnimator anim3 = ObjectAnimator.ofFloat(heartView, "alpha", 1.0f, 0.8f, 1.0f, 0.8f, 1.0f);
            anim3.setRepeatCount(ObjectAnimator.INFINITE);


            AnimatorSet set = new AnimatorSet();
            set.play(anim1).with(anim2).with(anim3);
            set.setDuration(2000);
            set.start();
        }
        else {
            ((ImageView) getView().findViewById(R.id.login_guide_heart)).setVisibility(View.GONE);
        }
    }
}
