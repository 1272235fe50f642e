/*
 * Runs a rating prompt dialog on top of BaseDialog, with three buttons bound through ButterKnife.
 * When the view is built, it fixes the width at 280dp, blocks cancelling, and logs an entry event
 * tagged with fromWhere. Each button reports to the optional listener and then always dismisses
 * the dialog.
 */
package com.seltanex.soltefen.widgets;

import android.view.View;

import androidx.fragment.app.FragmentManager;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.BaseDialog;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.statistics.THStatisticsUtils;
import com.seltanex.soltefen.repository.provider.UserProvider;

public class CommonRateDialog extends BaseDialog {
    /**
     * Only set through setFromWhere, so it is null when showDialog is used alone.
     */
    private String fromWhere;

    @Override
    public void initView(View view) {
        super.initView(view);
        ButterKnife.bind(this, view);
        setCustomWidthAndHeight(DeviceUtils.dpToPx(280), null);
        // Back press and outside taps do nothing, so only the three buttons close the dialog.
        setCancelable(false);
        THStatisticsUtils.recordEventOnlyToOurServer("enter_rating_dialog", fromWhere,
                UserProvider.hasUser()?UserProvider.getUser().getRegistrationDays()+"":"没孩子");
    }

    @OnClick({R.id.rate_btn, R.id.market_btn, R.id.close_btn})
    void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.rate_btn:
                // The rate button reports 3 stars and the market button reports 5. Both are passed
                // as float.
                if(null != listener) listener.onComplete(3, fromWhere);
                break;
            case R.id.market_btn:
                if(null != listener) listener.onComplete(5, fromWhere);
                break;
            case R.id.close_btn:
                if(null != listener) listener.onClose(fromWhere);
                break;
        }
        // Runs for every id, including one that matches no case.
        dismiss();
    }

    @Override
    public boolean removeDimAmount() {
        return false;
    }

    public void setFromWhere(String fromWhere) {
        this.fromWhere = fromWhere;
    }

    @Override
    public int getLayoutInflate() {
        return R.layout.dialog_common_rate;
    }

    public void setListener(OnRateClickListener listener) {
        this.listener = listener;
    }

    private OnRateClickListener listener;

    public interface OnRateClickListener {
        void onComplete(float stars, String fromWhere);

        void onClose(String fromWhere);
    }

    /**
     * Never sets fromWhere, so the event and the callbacks see null unless the caller sets it
     * before showing.
     */
    public static void showDialog(FragmentManager fragmentManager, OnRateClickListener listener){
        CommonRateDialog dialog = new CommonRateDialog();
        dialog.setListener(listener);
        dialog.show(fragmentManager);
    }
}
