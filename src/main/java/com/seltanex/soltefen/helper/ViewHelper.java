package com.seltanex.soltefen.helper;

import android.text.Editable;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.exifinterface.media.ExifInterface;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.models.base.Lnglat;
import com.seltanex.soltefen.widgets.SimpleTextWatcher;
import com.seltanex.soltefen.widgets.THToast;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Small view chores shared by the screens.
 */
public class ViewHelper {

    /** Changes the view's layout params in a chain; end it with requestLayout(). */
    public static LayoutParamsBuilder resetLayoutParams(View view) {
        return new LayoutParamsBuilder(view);
    }

    public static class LayoutParamsBuilder {
        private final View view;
        private final ViewGroup.LayoutParams params;

        LayoutParamsBuilder(View view) {
            this.view = view;
            this.params = view.getLayoutParams();
        }

        public LayoutParamsBuilder setWidth(int width) {
            params.width = width;
            return this;
        }

        public LayoutParamsBuilder setHeight(int height) {
            params.height = height;
            return this;
        }

        private ViewGroup.MarginLayoutParams margins() {
            return (ViewGroup.MarginLayoutParams) params;
        }

        public LayoutParamsBuilder setLeftMargin(int margin) {
            margins().leftMargin = margin;
            return this;
        }

        public LayoutParamsBuilder setRightMargin(int margin) {
            margins().rightMargin = margin;
            return this;
        }

        public LayoutParamsBuilder setTopMargin(int margin) {
            margins().topMargin = margin;
            return this;
        }

        public LayoutParamsBuilder setEndMargin(int margin) {
            margins().setMarginEnd(margin);
            return this;
        }

        public LayoutParamsBuilder setBottomMargin(int margin) {
            margins().bottomMargin = margin;
            return this;
        }

        public void requestLayout() {
            view.setLayoutParams(params);
        }
    }

    /** The shared-element transition name of a view. */
    /** The width and height the view wants when nothing limits it, e.g. before its first layout. */
    public static int[] getViewSize(View view) {
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        return new int[]{view.getMeasuredWidth(), view.getMeasuredHeight()};
    }

    public static void setTransitionName(View view, String name) {
        view.setTransitionName(name);
    }

    /** Shows the chosen birthday as a formatted date on its button. */
    public static void refreshBtnBirthday(java.util.Calendar birthday, TextView button) {
        button.setText(DateHelper.prettifyDate(birthday.getTime()));
    }

    /** Compound drawables by resource id; 0 leaves that side empty. */
    public static void setTextViewDrawable(TextView textView, int left, int top, int right, int bottom) {
        textView.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    }

    /** A baby's avatar as a circle. */
    public static void showBabyCircleAvatar(com.seltanex.soltefen.models.Baby baby, ImageView iv) {
        ImageLoaderHelper.getInstance().showCircle(Global.getTHResourceUrl(baby.avatar), iv);
    }

    /** A user's avatar (server path or URL) as a circle. */
    public static void showUserAvatar(String avatar, ImageView iv) {
        ImageLoaderHelper.getInstance().showCircle(Global.getTHResourceUrl(avatar), iv);
    }

    /** A valid address; toast tells the user when it is not. */
    public static boolean checkEmailAndToast(String email, boolean toast) {
        boolean ok = !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
        if (!ok && toast) THToast.show(R.string.prompt_email_empty_enter);
        return ok;
    }

    /** 6 to 128 characters; toast tells the user when it is not. */
    public static boolean checkPasswordAndToast(String pwd, boolean toast) {
        int len = pwd == null ? 0 : pwd.length();
        if (toast && len < 6) THToast.show(Global.getString(R.string.prompt_password_too_short, 6));
        if (toast && len > 128) THToast.show(Global.getString(R.string.prompt_password_too_long, 128));
        return len >= 6 && len <= 128;
    }

    /** Marks the field as wrong with an error sign at its end, or clears the mark. */
    public static void setEmailDrawable(EditText editText, boolean valid) {
        editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, valid ? 0 : android.R.drawable.stat_notify_error, 0);
    }

    /** The clear button shows while the field has text and clears it when tapped. */
    public static void setBtnDelete(EditText editText, View deleteBtn) {
        deleteBtn.setVisibility(editText.length() > 0 ? View.VISIBLE : View.GONE);
        deleteBtn.setOnClickListener(v -> editText.setText(""));
        editText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                deleteBtn.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    /** The keyboard's done or enter key taps the button, if it is enabled. */
    public static void bindEnterToButton(EditText editText, View button) {
        editText.setOnEditorActionListener((v, actionId, event) -> {
            boolean enter = actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO
                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN);
            if (enter && button.isEnabled()) {
                button.performClick();
                return true;
            }
            return false;
        });
    }

    /** Disables the button and shows that work is under way; the caller restores its text. */
    public static void setButtonWaitingState(TextView button) {
        button.setEnabled(false);
        button.setText("…");
    }

    /** When the photo was taken (ms) by its EXIF data, else the fallback. */
    public static long getDateTakenFromPath(String path, long fallback) {
        try {
            String taken = new ExifInterface(path).getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL);
            if (taken != null)
                return new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US).parse(taken).getTime();
        } catch (Exception ignored) {
        }
        return fallback;
    }

    /** Where the photo was taken by its EXIF data, or null. */
    public static Lnglat getGPSInfoByFilePath(String path) {
        try {
            double[] latLong = new ExifInterface(path).getLatLong();
            if (latLong != null)
                return new Lnglat(latLong[1], latLong[0]);
        } catch (Exception ignored) {
        }
        return null;
    }

    /** Turns off the change animations, so a refreshed item does not flash. */
    public static void removeRecyclerViewAnim(androidx.recyclerview.widget.RecyclerView rv) {
        if (rv != null)
            rv.setItemAnimator(null);
    }

    /** How many lines the text takes at that text size (px) within that width (px). */
    public static int measureTextViewlineCount(String text, int textSizePx, int widthPx) {
        android.text.TextPaint paint = new android.text.TextPaint();
        paint.setTextSize(textSizePx);
        return android.text.StaticLayout.Builder.obtain(text, 0, text.length(), paint, Math.max(1, widthPx)).build().getLineCount();
    }
}
