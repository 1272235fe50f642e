/*
 * Looks up colours, strings and drawables through the application instance, so callers need no
 * Context.
 */
package com.seltanex.soltefen.helper;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.seltanex.soltefen.R;
import com.soltefen.thcommon.app.BaseApplication;

/**
 * The app's resources without a Context at hand.
 */
public class ResourceUtils {

    public static Resources getResource() {
        return BaseApplication.getInstance().getResources();
    }

    public static int getColorResource(int colorRes) {
        return ContextCompat.getColor(BaseApplication.getInstance(), colorRes);
    }

    public static int getAppMainColor() {
        return getColorResource(R.color.colorPrimary);
    }

    public static String getString(int resId) {
        return getResource().getString(resId);
    }

    public static String getString(int resId, Object... formatArgs) {
        // formatArgs fill the string's placeholders; for example "%1$d items" with 3 gives "3
        // items".
        return getResource().getString(resId, formatArgs);
    }

    /** The drawable tinted with the colour; a copy, so other users of it keep their colour. */
    public static Drawable getDrawableWithColorRes(int drawableRes, int colorRes) {
        // mutate gives this drawable its own state, so the tint doesn't reach other drawables
        // loaded from the same resource. wrap lets DrawableCompat apply the tint on older platform
        // versions.
        Drawable d = DrawableCompat.wrap(ContextCompat.getDrawable(BaseApplication.getInstance(), drawableRes).mutate());
        DrawableCompat.setTint(d, getColorResource(colorRes));
        return d;
    }
}
