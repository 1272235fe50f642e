/*
 * Shows at most one loading dialog per activity class and dismisses it later, tracking each in a
 * static map keyed by the activity's class name. Both public show methods go through showDialog,
 * which reserves the map entry right away and then builds and shows the dialog on the main thread.
 * removeDialog dismisses whatever the entry holds and clears it, which is what allows a later show
 * call for that class to display a dialog again.
 */
package velvenor.freedom.os.helper;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.BaseDialog;
import com.seltanex.soltefen.widgets.DialogLoadingProcess;
import com.soltefen.thcommon.thread.BaseRxSubscriber;

import java.lang.ref.SoftReference;
import java.util.HashMap;

import velvenor.freedom.controller.WaitingCircleView;
import velvenor.freedom.tools.LogHelper;

import rx.Single;
import rx.android.schedulers.AndroidSchedulers;

public class ActivityDialogHelper {

    /**
     * Two instances of the same activity class share one entry. A null value means a dialog is
     * reserved but not yet shown, and the soft reference lets an unused dialog be
     * garbage-collected.
     */
    private static HashMap<String, SoftReference<BaseDialog>> dialogCache = new HashMap<>();

    public static void showWaitingUncancelDialog(FragmentActivity activity) {
        showDialog(activity, false);
    }

    public static void showDataLoadProgressDialog(FragmentActivity activity) {
        showDialog(activity, true);
    }

    /**
     * isCanCancel picks the dialog: the cancelable circle, or the uncancelable one with a wait text.
     */
    private static void showDialog(FragmentActivity activity, final boolean isCanCancel) {
        if (activity == null) return;
        final String name = activity.getClass().getName();

        // Dropping the entry of a finishing activity keeps a stale reservation from blocking the
        // next instance of the same class.
        if (activity.isFinishing()) {
            dialogCache.remove(name);
            return;
        }

        // Any entry, reserved or shown, blocks a new dialog; a second call for the same class
        // returns here until removeDialog clears it.
        if (dialogCache.containsKey(name)) {
            return;
        }

        boolean isVisible = dialogCache.containsKey(name) && dialogCache.get(name) != null && dialogCache.get(name).get() != null && dialogCache.get(name).get().isVisible();
        if (!isVisible) {
            // Reserve the slot so repeated calls don't show a second dialog before this one appears
            dialogCache.put(name, null);
            // Creating and showing the dialog is posted to the main thread, since fragment
            // transactions must run there.
            Single.just(activity)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseRxSubscriber<FragmentActivity>() {
                        @Override
                        public void onNext(FragmentActivity activity) {
                            String name = activity.getClass().getName();
                            BaseDialog dialog;
                            if (isCanCancel) {
                                dialog = WaitingCircleView.newInstance();
                            } else {
                                dialog = DialogLoadingProcess.newInstance(Global.getString(R.string.dlg_waiting));
                            }
                            dialog.show(activity.getSupportFragmentManager());
                            // Replacing the null reservation with a reference is what lets
                            // removeDialog find and dismiss this dialog.
                            dialogCache.put(name, new SoftReference<BaseDialog>(dialog));
                        }
                    });
        }

    }

    /**
     * Runs on the main thread, dismisses the cached dialog if it is still reachable, and clears
     * the entry.
     */
    public static void removeDialog(Activity activity) {
        Single.just(activity)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<Activity>() {
                    @Override
                    public void onNext(Activity activity) {
                        String name = activity.getClass().getName();
                        if (dialogCache.containsKey(name)) {
                            if (dialogCache.get(name) != null) {
                                BaseDialog dialog = dialogCache.get(name).get();
                                if(dialog!=null){
                                    dialog.dismiss();
                                }
                            }
                            // The entry is removed even when it was only a reservation or its
                            // dialog was already collected.
                            dialogCache.remove(name);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogHelper.e("FE:"+e);
                    }

                });
    }
}
