/*
 * Configurable message dialog with an optional icon, title and content, plus either up to three
 * stacked buttons or two side-by-side buttons. The builder-style setters only store values in
 * fields. No view is touched until the base class calls initView and then processData while it
 * creates the view, so every setter must run before showIt. processData shows or hides each part,
 * fills one button group, and can block cancelling. Every button click goes to onClick, which
 * passes the clicked view id to the SimpleDialogListener and then dismisses the dialog.
 */
package com.aliyun.svideo.recorder.util;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.aliyun.svideo.record.R;

/**
 * 基本的弹框，可通过一些属性进行标题，正文，以及按钮个数的设置
 */
public class ALiSimpleDialog extends ALiBaseDialog implements View.OnClickListener {
    TextView mContentTV;
    TextView mTitleTV;
    ViewGroup mIconBg;
    ImageView mIconIv;

    /**
     * 水平排列的按钮组
     */
    ViewGroup mHoriBtnLayout;
    /**
     * Two-slot horizontal group, used instead of mBtns when showHoriBtns is set.
     */
    TextView[] mHoriBtns;
    View[] mHoriDividers;

    /**
     * Three-slot vertical group, indexed in step with mDividers and with the setBtns arrays.
     */
    TextView[] mBtns;
    View[] mDividers;

    /**
     * 判断是否显示水平按钮组
     */
    boolean showHoriBtns;

    /**
     * A value of 0 hides the icon background container.
     */
    private int mIconBgResId;
    private int mIconResId;
    private String mTitle;
    private int mTitleColorRes;
    private int mContentColorRes;
    private String mContent;
    private boolean mCanCancel;
    /**
     * Per-button settings indexed by position. btnTexts must not be longer than the active button
     * group, which has 3 slots when vertical and 2 when horizontal.
     */
    private String[] btnTexts;
    /**
     * When this is null or shorter than btnTexts, a divider keeps the visibility it has in the
     * layout.
     */
    private boolean[] btnDividerShowFlags;
    /**
     * Color resource ids. An entry of 0 falls back to R.color.bb_light_gray, and a null array
     * keeps the layout colors.
     */
    private int[] btnColors;

    /** A button click closes the dialog once the listener has run. */
    private boolean dismissAfterClick = true;
    private SimpleDialogListener mSimpleDialogListener;

    public ALiSimpleDialog() {
        super();
    }

    @Override
    public int getLayoutInflate() {
        return R.layout.ali_simple_dialog;
    }

    @Override
    public void initView(View view) {
        mIconBg = view.findViewById(R.id.simple_dialog_icon_bg);
        mIconIv = view.findViewById(R.id.simple_dialog_icon);
        mTitleTV = view.findViewById(R.id.simple_dialog_title);
        mContentTV = view.findViewById(R.id.simple_dialog_content);

        mDividers = new View[3];
        mBtns = new TextView[3];
        mDividers[0] = view.findViewById(R.id.simple_dialog_divider1);
        mDividers[1] = view.findViewById(R.id.simple_dialog_divider2);
        mDividers[2] = view.findViewById(R.id.simple_dialog_divider3);
        mBtns[0] = view.findViewById(R.id.simple_dialog_btn1);
        mBtns[1] = view.findViewById(R.id.simple_dialog_btn2);
        mBtns[2] = view.findViewById(R.id.simple_dialog_btn3);

        mBtns[0].setOnClickListener(this);
        mBtns[1].setOnClickListener(this);
        mBtns[2].setOnClickListener(this);

        // 水平排列的按钮组
        mHoriDividers = new View[2];
        mHoriBtns = new TextView[2];

        mHoriBtnLayout = view.findViewById(R.id.hori_btn_layout);
        mHoriDividers[0] = view.findViewById(R.id.simple_dialog_hori_divider1);
        // 第二个按钮在布局中没有对应的分割线，使用未挂载的占位View
        mHoriDividers[1] = new View(view.getContext());
        mHoriBtns[0] = view.findViewById(R.id.simple_dialog_hori_btn1);
        mHoriBtns[1] = view.findViewById(R.id.simple_dialog_hori_btn2);

        mHoriBtns[0].setOnClickListener(this);
        mHoriBtns[1].setOnClickListener(this);
    }

    @Override
    public void processData() {
        // A zero background id both clears the background and hides the container.
        if (mIconBgResId != 0) {
            mIconBg.setBackgroundResource(mIconBgResId);
            mIconBg.setVisibility(View.VISIBLE);
        } else {
            mIconBg.setBackground(null);
            mIconBg.setVisibility(View.GONE);
        }
        mIconIv.setImageResource(mIconResId);

        // The title and content colors are resolved only when text is present, so their color ids
        // matter only in that case.
        if (TextUtils.isEmpty(mTitle)) {
            mTitleTV.setVisibility(View.GONE);
        } else {
            mTitleTV.setText(mTitle);
            mTitleTV.setTextColor(ContextCompat.getColor(getContext(), mTitleColorRes));
            mTitleTV.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(mContent)) {
            mContentTV.setVisibility(View.GONE);
        } else {
            mContentTV.setText(mContent);
            mContentTV.setTextColor(ContextCompat.getColor(getContext(), mContentColorRes));
            mContentTV.setVisibility(View.VISIBLE);
        }

        // Only the chosen group is filled from the button arrays.
        if (showHoriBtns) {
            mHoriBtnLayout.setVisibility(View.VISIBLE);
            initButtons(mHoriDividers, mHoriBtns);
        } else {
            mHoriBtnLayout.setVisibility(View.GONE);
            initButtons(mDividers, mBtns);
        }


        // mCanCancel defaults to false, so the dialog cannot be cancelled unless
        // setCanCancel(true) is called.
        if (!mCanCancel) {
            // 不可取消
            getDialog().setCancelable(false);
            getDialog().setCanceledOnTouchOutside(false);
            // 拦截back键
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Returning true for the back key consumes it, so back never closes the
                    // dialog; other keys pass through.
                    return keyCode == KeyEvent.KEYCODE_BACK;
                }
            });
        }
    }

    /**
     * Walks btnTexts by index. An empty text hides both the button and the divider at that
     * position; any other text sets the button's text, visibility, divider and color. When
     * btnTexts is null, the group is left untouched.
     */
    private void initButtons(View[] dividers, TextView[] buttons) {
        if (btnTexts != null) {
            for (int i = 0; i < btnTexts.length; i++) {
                if (TextUtils.isEmpty(btnTexts[i])) {
                    buttons[i].setVisibility(View.GONE);
                    dividers[i].setVisibility(View.GONE);
                } else {
                    buttons[i].setText(btnTexts[i]);
                    buttons[i].setVisibility(View.VISIBLE);
                    if (btnDividerShowFlags != null && i < btnDividerShowFlags.length) {
                        dividers[i].setVisibility(btnDividerShowFlags[i] ? View.VISIBLE : View.GONE);
                    }
                    if (btnColors != null && i < btnColors.length) {
                        buttons[i].setTextColor(ContextCompat.getColor(getContext(), btnColors[i] != 0 ? btnColors[i] : R.color.bb_light_gray));
                    }
                }
            }
        }
    }

    public ALiSimpleDialog setIconBg(int iconBgResId) {
        this.mIconBgResId = iconBgResId;
        return this;
    }

    public ALiSimpleDialog setIcon(int iconResId) {
        this.mIconResId = iconResId;
        return this;
    }

    public ALiSimpleDialog setTitle(String title, int titleColorRes) {
        this.mTitle = title;
        this.mTitleColorRes = titleColorRes;
        return this;
    }

    public ALiSimpleDialog setContent(String content, int contentColorRes) {
        this.mContent = content;
        this.mContentColorRes = contentColorRes;
        return this;
    }

    public ALiSimpleDialog setCanCancel(boolean canCancel) {
        mCanCancel = canCancel;
        return this;
    }

    private void setDismissAfterClick(boolean dismissAfterClick) {
        this.dismissAfterClick = dismissAfterClick;
    }

    /**
     * The arrays are stored as given and are read only when processData runs.
     */
    public ALiSimpleDialog setBtns(String[] btnTexts, boolean[] btnDividerShowFlags, int[] btnColors) {
        this.btnTexts = btnTexts;
        this.btnDividerShowFlags = btnDividerShowFlags;
        this.btnColors = btnColors;
        return this;
    }

    /**
     * 把布局改变为按钮水平排列
     *
     * @param btnTexts             按钮文字
     * @param btnDividerShowFlags  分割线显示设置
     * @param btnColors :按钮的color资源id
     * @return
     */
    public ALiSimpleDialog setHorizontalBtns(String[] btnTexts, boolean[] btnDividerShowFlags, int[] btnColors) {
        // Takes the same arrays as setBtns but sends them to the two-slot horizontal group; for
        // example, {"Cancel", "OK"} fills both horizontal buttons.
        showHoriBtns = true;
        return setBtns(btnTexts, btnDividerShowFlags, btnColors);
    }

    public ALiSimpleDialog setBtn(String btnText) {
        // Shows only the first button. The two empty texts hide the other buttons and their
        // dividers, and the null flags and colors keep the layout defaults.
        setBtns(new String[]{btnText, "", ""}, null, null);
        return this;
    }

    public ALiSimpleDialog setDialogListener(SimpleDialogListener simpleDialogListener) {
        this.mSimpleDialogListener = simpleDialogListener;
        return this;
    }

    /**
     * The listener runs first, with this dialog and the id of the clicked view, then the dialog is
     * dismissed unless dismissAfterClick was cleared.
     */
    @Override
    public void onClick(View view) {
        if (mSimpleDialogListener != null) {
            // view.getId() lets a listener tell the buttons apart by their layout ids, such as
            // R.id.simple_dialog_btn1.
            mSimpleDialogListener.onDialogBtnClick(this, view.getId());
        }
        if (dismissAfterClick) {
            dismiss();
        }
    }

    public ALiSimpleDialog showIt(FragmentManager manager) {
        // Delegates to the base show, so a null or destroyed manager shows nothing while this
        // method still returns the dialog.
        super.show(manager);
        return this;
    }

    @Override
    public boolean removeDimAmount() {
        return false;
    }

    public interface SimpleDialogListener {
        void onDialogBtnClick(ALiSimpleDialog dialog, int btnId);
    }

}
