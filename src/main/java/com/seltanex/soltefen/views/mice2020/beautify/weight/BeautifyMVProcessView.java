/*
 * Shows a horizontal row of MV covers on a dark backdrop with a done button at the top right. A
 * pick reported by the adapter goes to applyMV, which shows its cover on the activity and either
 * clears the MV for a null pick or downloads it, feeding progress back to the adapter and applying
 * it as the editor's MV effect when the download reports state 200 while it is still the pick.
 * cutMode is only a flag that showOrHideClipView sets, save, cancel and recycle clear, and
 * isCutMode reads; save also hides the view.
 */
package com.seltanex.soltefen.views.mice2020.beautify.weight;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.svideo.sdk.external.struct.effect.EffectBean;
import com.seltanex.soltefen.base.DataCallback;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.views.mice2020.beautify.MiceBeautifyMainActivity;
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBMVAPIBean;
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBMVServerBean;
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBResInterface;
import com.seltanex.soltefen.views.mice2020.beautify.beans.MVCoversAdapter;
import com.seltanex.soltefen.views.mice2020.utils.VideoResourceHelper;

/**
 * MV mode of the editor: the MV covers; a picked MV is downloaded, then becomes the editor's MV
 * effect and its cover is shown on the MV button. In cut mode the MV start is being set.
 */
public class BeautifyMVProcessView extends FrameLayout {
    private final MVCoversAdapter adapter = new MVCoversAdapter();
    private MiceBeautifyMainActivity activity;
    /**
     * The last pick, null included; download callbacks compare against it so an older pick that
     * finishes later is not applied.
     */
    private BBMVServerBean currentMV;
    private boolean cutMode;

    public BeautifyMVProcessView(Context context) {
        this(context, null);
    }

    public BeautifyMVProcessView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xCC000000);
        RecyclerView rv = new RecyclerView(context);
        rv.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        rv.setAdapter(adapter);
        addView(rv, new LayoutParams(LayoutParams.MATCH_PARENT, DeviceUtils.dpToPx(88), Gravity.BOTTOM));
        TextView doneBtn = new TextView(context);
        doneBtn.setText(android.R.string.ok);
        doneBtn.setTextColor(Color.WHITE);
        doneBtn.setPadding(DeviceUtils.dpToPx(16), DeviceUtils.dpToPx(6), DeviceUtils.dpToPx(16), DeviceUtils.dpToPx(6));
        // The done button takes the save path: it leaves cut mode and hides the view.
        doneBtn.setOnClickListener(v -> saveBtnClick());
        addView(doneBtn, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        // Every pick from the adapter goes through applyMV; load failures are ignored.
        adapter.setItemSelectedLoaderHelper(new DataCallback<BBMVServerBean>() {
            @Override
            public void dataLoadSuccess(BBMVServerBean mv, Object... info) {
                applyMV(mv);
            }

            @Override
            public void dataLoadFail(Object... info) {
            }
        });
    }

    /**
     * Sets only the activity and leaves the list as it was; the other overload also fills the
     * adapter.
     */
    public void setData(MiceBeautifyMainActivity activity) {
        this.activity = activity;
    }

    public void setData(MiceBeautifyMainActivity activity, BBMVAPIBean data) {
        this.activity = activity;
        // data.list is handed to the adapter as is, then the whole row is redrawn.
        adapter.setData(data.list);
        adapter.notifyDataSetChanged();
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    private void applyMV(BBMVServerBean mv) {
        currentMV = mv;
        // With no activity the pick is only remembered; nothing is shown or applied.
        if (activity == null) {
            return;
        }
        activity.showMVCover(mv);
        // A null pick clears both the activity's MV effect and the editor's MV.
        if (mv == null) {
            activity.setMvEffect(null);
            activity.getEditor().applyMV(null);
            return;
        }
        VideoResourceHelper.INSTANCE.getLocalResFromServer(mv, new VideoResourceHelper.VideoResProcessListener() {
            @Override
            public void onVideoResStateChanged(BBResInterface bean, int state, String info, float progress) {
                // States 200 and 400 show a full bar (1f); any other state shows the reported
                // progress, keyed by the resource id.
                adapter.addDownloadTask(bean.getFId(), state == 200 || state == 400 ? 1f : progress);
                // Identity check: only the MV still picked is applied, and only on state 200.
                if (state == 200 && activity != null && currentMV == bean) {
                    EffectBean effect = new EffectBean();
                    effect.setId(bean.getFId());
                    // The cast holds because the check above made bean the same object as
                    // currentMV.
                    effect.setPath(((BBMVServerBean) bean).getConfigFile());
                    activity.setMvEffect(effect);
                    activity.getEditor().applyMV(effect);
                }
            }
        });
    }

    public boolean isCutMode() {
        return cutMode;
    }

    public void showOrHideClipView(boolean show) {
        cutMode = show;
    }

    public BBMVServerBean getCurrentMV() {
        return currentMV;
    }

    public void cancelBtnClick() {
        showOrHideClipView(false);
    }

    public void saveBtnClick() {
        showOrHideClipView(false);
        setVisibility(GONE);
    }

    /**
     * recycle only leaves cut mode; totallyRecycle also releases the adapter and drops the
     * activity, after which picks are remembered but not applied.
     */
    public void recycle() {
        showOrHideClipView(false);
    }

    public void totallyRecycle() {
        recycle();
        adapter.recycle();
        activity = null;
    }
}
