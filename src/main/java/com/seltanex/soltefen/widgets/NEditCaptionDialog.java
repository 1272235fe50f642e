/*
 * Shows an AlertDialog with one text field, prefilled from either a moment's content or an event's
 * caption. On OK it sends the trimmed text with a form-encoded PUT through Retrofit. Each
 * showDialog sets one target in a field, not in the arguments, so a dialog rebuilt by the system
 * has neither and closes itself in onCreate. For a moment, a successful reply updates the local
 * object, stores it in NMomentFactory and posts UpdateMomentContentEvent. For an event, the
 * callback receives the text. Failed or unsuccessful calls only show a toast.
 */
package com.seltanex.soltefen.widgets;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.DataCallback;
import com.seltanex.soltefen.models.NEvents;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.models.event.UpdateMomentContentEvent;
import com.seltanex.soltefen.moment.NMomentFactory;
import com.seltanex.soltefen.network.THNetworkHelper;

import org.greenrobot.eventbus.EventBus;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.PUT;
import retrofit2.http.Path;

/**
 * Edits the caption of a moment (its content, then UpdateMomentContentEvent) or of an event (the
 * callback gets the new caption) and saves it on the server.
 */
public class NEditCaptionDialog extends DialogFragment {

    /**
     * Paths are relative to the base URL of the Retrofit instance from THNetworkHelper. The moment
     * reply is typed as NMoment, but its body is never read.
     */
    interface CaptionService {
        @FormUrlEncoded
        @PUT("moments/{id}")
        Call<NMoment> updateContent(@Path("id") String id, @Field("moment[content]") String content);

        @FormUrlEncoded
        @PUT("events/{id}")
        Call<ResponseBody> updateCaption(@Path("id") String id, @Field("event[caption]") String caption);
    }

    private NMoment moment;
    private NEvents event;
    private DataCallback<String> callback;

    public static void showDialog(FragmentManager fm, NMoment moment) {
        NEditCaptionDialog dialog = new NEditCaptionDialog();
        dialog.moment = moment;
        dialog.show(fm, "edit_caption");
    }

    public static void showDialog(FragmentManager fm, NEvents event, DataCallback<String> callback) {
        NEditCaptionDialog dialog = new NEditCaptionDialog();
        dialog.event = event;
        dialog.callback = callback;
        dialog.show(fm, "edit_caption");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        EditText et = new EditText(getContext());
        // The moment takes precedence; with neither set, the field starts empty.
        et.setText(moment != null ? moment.content : event != null ? event.caption : null);
        return new AlertDialog.Builder(getContext())
                .setTitle(R.string.edit_caption)
                .setView(et)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (d, w) -> save(et.getText().toString().trim()))
                .create();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Rebuilt by the system without its moment or event: nothing to edit.
        if (moment == null && event == null)
            dismissAllowingStateLoss();
    }

    /**
     * Text that is empty after trimming is still sent; nothing here checks for it.
     */
    private void save(String text) {
        if (moment != null) {
            NMoment target = moment;
            THNetworkHelper.getRetrofit().create(CaptionService.class).updateContent(target.id, text).enqueue(new Callback<NMoment>() {
                @Override
                public void onResponse(Call<NMoment> call, Response<NMoment> response) {
                    // A non-2xx status is handled like a network failure and changes nothing
                    // locally.
                    if (!response.isSuccessful()) {
                        THToast.show(R.string.prompt_update_failed);
                        return;
                    }
                    // Local state changes only after the server accepts the edit, so a failed save
                    // leaves the moment's content as it was.
                    target.content = text;
                    // The factory copy is updated before the event is posted, so subscribers that
                    // read from the factory see the new text.
                    NMomentFactory.getInstance().addOrUpdateDataNoNotify(target);
                    EventBus.getDefault().post(new UpdateMomentContentEvent(target));
                }

                @Override
                public void onFailure(Call<NMoment> call, Throwable t) {
                    // Retrofit calls this for network errors or when the request or its response
                    // could not be processed.
                    THToast.show(R.string.prompt_update_failed);
                }
            });
        } else if (event != null) {
            // The callback is copied to a local for the anonymous class. A null callback still
            // saves on the server but reports nothing.
            DataCallback<String> cb = callback;
            THNetworkHelper.getRetrofit().create(CaptionService.class).updateCaption(event.id, text).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (!response.isSuccessful()) {
                        THToast.show(R.string.prompt_update_failed);
                        return;
                    }
                    if (cb != null)
                        cb.dataLoadSuccess(text);
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    THToast.show(R.string.prompt_update_failed);
                }
            });
        }
    }
}
