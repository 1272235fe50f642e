/*
 * Shows a server notice in a dialog. launch adds the notice id to a shared set in GlobalData and
 * shows the dialog only when the id was new. initView fills the title, content and button from the
 * bean, and the button opens the notice's link, if it has one, before closing.
 */
package com.seltanex.soltefen.widgets;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.GlobalData;
import com.seltanex.soltefen.base.BaseDialog;
import com.seltanex.soltefen.helper.SwitchToUriHelper;
import com.seltanex.soltefen.repository.server.model.THSystemDialogBean;

import java.util.HashSet;

/**
 * A notice from the server, shown once per notice id; its button opens the notice's link.
 */
public class THSystemDialog extends BaseDialog {
    private THSystemDialogBean bean;

    public static void launch(THSystemDialogBean bean, FragmentManager fm) {
        if (GlobalData.readedTHSystemDialog == null)
            GlobalData.readedTHSystemDialog = new HashSet<>();
        // Set.add returns false for an id already in the set, so a notice is not shown again while
        // the set holds its id, whether or not its button was tapped.
        if (!GlobalData.readedTHSystemDialog.add(bean.id))
            return;
        THSystemDialog dialog = new THSystemDialog();
        dialog.bean = bean;
        dialog.show(fm);
    }

    @Override
    public int getLayoutInflate() {
        return R.layout.th_system_dialog;
    }

    @Override
    public void initView(View root) {
        // Only launch sets the bean, so a dialog built any other way has nothing to show and
        // closes at once.
        if (bean == null) {
            dismiss();
            return;
        }
        ((TextView) root.findViewById(R.id.th_system_dialog_title)).setText(bean.title);
        ((TextView) root.findViewById(R.id.th_system_dialog_content)).setText(bean.content);
        TextView btn = root.findViewById(R.id.th_system_dialog_btn);
        // An empty button_name keeps the layout's own button text.
        if (!TextUtils.isEmpty(bean.button_name))
            btn.setText(bean.button_name);
        btn.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(bean.open_url))
                SwitchToUriHelper.switchTo(v.getContext(), bean.open_url, null);
            dismiss();
        });
    }
}
