/*
 * Builds one page of the login guide. The page index read from the arguments picks a background, a
 * text image and a wave image from three parallel arrays. View sizes are worked out from the
 * screen's dimensions. Only page 0 also plays a looping bundled video, which starts in onResume,
 * and only page 1 shows the four figure views. Instances must come from newInstance, because
 * onCreate reads the "page" argument from a Bundle that getArguments() returns as null otherwise.
 */
package com.seltanex.soltefen.views.auth.loading.fragment;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ViewHelper;

public class LoginGuideFragment extends Fragment {
    /**
     * All three arrays are indexed by page and hold three entries each, so the page must be 0, 1
     * or 2.
     */
    private static final int[] IMAGES_IM = new int[] { R.drawable.guide_bg1, R.drawable.guide_bg2, R.drawable.guide_bg3 };
    private static final int[] TXT_IM = new int[] { R.drawable.guide_txt1, R.drawable.guide_txt2, R.drawable.guide_txt3 };
    private static final int[] FROUNT_BG = new int[] { R.drawable.guide_wave1, R.drawable.guide_wave2, R.drawable.guide_wave3 };

    private int mPage;

    private ImageView bgIv;
    private VideoView videoView;

    public static LoginGuideFragment newInstance(int page, boolean isLast) {
        LoginGuideFragment fragment = new LoginGuideFragment();

        Bundle args = new Bundle();
        args.putInt("page", page);
        args.putBoolean("is_last_page", isLast);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        mPage = args.getInt("page");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.login_guide_fragment_1, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        bgIv = (ImageView) view.findViewById(R.id.guide_bg_iv);
        // The background is 1.36 times the screen width tall, e.g. a screen 1080 px wide gives
        // 1468 px.
        int bkHeight = (int) (DeviceUtils.screenWPixels * 1.36f);
        ViewHelper.resetLayoutParams(bgIv).setHeight(bkHeight).requestLayout();

        int availH = DeviceUtils.screenHPixels - bkHeight;
        // The foreground fills the space below the background plus an overlap of 80/375 of the
        // screen width. At density 3 on a 1080 px screen that overlap is 1080×240/1125 = 230 px,
        // and the foreground grows by the navigation bar's height when the device has one.
        int tvh = DeviceUtils.screenWPixels * DeviceUtils.dpToPx(80) / DeviceUtils.dpToPx(375);
        int fgH = availH + tvh;
        if(DeviceUtils.hasNavBar(getContext()))
            fgH += DeviceUtils.getNavigationBarHeight(getContext());
        View fg = view.findViewById(R.id.guide_fg);
        ViewHelper.resetLayoutParams(fg).setHeight(fgH).requestLayout();

        int tvHeight = DeviceUtils.dpToPx(220);
        int mg = DeviceUtils.dpToPx(55);
        // A 220 dp tall text image with this top margin ends 55 dp above the foreground's bottom.
        ViewHelper.resetLayoutParams(view.findViewById(R.id.guide_tv_iv)).setTopMargin(fgH - tvHeight - mg).requestLayout();

        bgIv.setImageResource(IMAGES_IM[mPage]);
        ((ImageView)view.findViewById(R.id.guide_tv_iv)).setImageResource(TXT_IM[mPage]);
        ((ImageView)view.findViewById(R.id.guide_wave_iv)).setImageResource(FROUNT_BG[mPage]);

        // Only page 1 shows the figure views.
        view.findViewById(R.id.guide_daddy).setVisibility(mPage == 1 ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.guide_baby1).setVisibility(mPage == 1 ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.guide_baby2).setVisibility(mPage == 1 ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.guide_baby3).setVisibility(mPage == 1 ? View.VISIBLE : View.GONE);

        videoView = (VideoView)view.findViewById(R.id.video_view);
        if(mPage == 0) {
            // Side margins are 0.1778 of the screen width, e.g. 192 px on a 1080 px screen. The
            // top margin is 0.1516 of the background height.
            ViewHelper.resetLayoutParams(videoView)
                    .setLeftMargin((int) (DeviceUtils.screenWPixels * 0.17777777777777778))
                    .setRightMargin((int) (DeviceUtils.screenWPixels * 0.17777777777777778))
                    .setTopMargin((int) (bkHeight * 0.15163398692810456))
                    .requestLayout();

            videoView.setVisibility(View.VISIBLE);

            //本地视频
            Uri uri = Uri.parse("android.resource://" + DeviceUtils.getPackageName() +
                    "/" + R.raw.login_guide_video);
            videoView.setVideoURI(uri);
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    // Looping is set in onPrepared, because the MediaPlayer is only handed over
                    // once it is ready.
                    mediaPlayer.setLooping(true); //设置循环播放
                }
            });
        } else {
            videoView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Starting here means playback resumes every time the fragment resumes. videoView stays
        // null until onViewCreated has run.
        if(videoView != null && mPage == 0)
            videoView.start();
    }
}
