package velvenor.freedom.controller;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.BaseDialog;

/**
 * A spinning circle while data loads; back closes it.
 */
public class WaitingCircleView extends BaseDialog {

    public static WaitingCircleView newInstance() {
        return new WaitingCircleView();
    }

    @Override
    public int getLayoutInflate() {
        return R.layout.dialog_waiting_circle;
    }
}
