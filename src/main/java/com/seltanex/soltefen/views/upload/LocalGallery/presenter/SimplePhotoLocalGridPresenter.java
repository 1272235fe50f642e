/*
 * Drives the local gallery screen. loadData starts two background loads on the io scheduler, one
 * for the grid's media and one for the folder list, and both results are delivered on the main
 * thread. Picking a folder calls reloadAlbumFolder, which replaces any media load still running.
 * All subscriptions live in one composite, so destory cancels them together.
 */
package com.seltanex.soltefen.views.upload.LocalGallery.presenter;

import android.content.Context;

import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.views.upload.LocalGallery.SimplePhotoLocalGridActivity;
import com.seltanex.soltefen.views.upload.LocalGallery.adapter.AlbumFolderCursorAdapter;
import com.seltanex.soltefen.views.upload.LocalGallery.adapter.SimplePhotoLocalGridAdapter2;
import com.seltanex.soltefen.views.upload.LocalGallery.model.Album;
import com.seltanex.soltefen.views.upload.LocalGallery.model.AlbumCollection;
import com.seltanex.soltefen.views.upload.LocalGallery.model.AlbumMediaCollection;
import com.seltanex.soltefen.views.upload.LocalGallery.model.MediaEntity;
import com.seltanex.soltefen.views.upload.LocalGallery.model.MimeType;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import rx.Single;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Loads the local gallery off the main thread: the media (of the stored folder in the normal
 * picker) into the grid, with the launcher's preselection, and the folder list for the popup.
 */
public class SimplePhotoLocalGridPresenter {

    public interface View {
        Context getContext();

        void setPresenter(SimplePhotoLocalGridPresenter presenter);

        RecyclerView.Adapter getAdapter();

        AlbumFolderCursorAdapter getFolderAdapter();

        void setAlbumFolderAdapter(AlbumFolderCursorAdapter adapter);

        LoaderManager getMediaLoaderManager();

        void showEmpty(boolean show);

        void hideLoadingProgress();

        void checkUploadBtnEnable();

        void loadFail(Throwable e);
    }

    /**
     * Set to null by destory; callbacks reach it only while their subscription is live.
     */
    private View view;
    private final AlbumMediaCollection mediaCollection;
    private final AlbumCollection albumCollection;
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private Subscription mediaSubscription;
    /**
     * The media callable reads this field when it runs, so it must be set before loadMedia is
     * called, as loadData does.
     */
    private int type;

    public SimplePhotoLocalGridPresenter(View view, AlbumMediaCollection mediaCollection, AlbumCollection albumCollection) {
        this.view = view;
        this.mediaCollection = mediaCollection;
        this.albumCollection = albumCollection;
        view.setPresenter(this);
    }

    public void loadData(int type, boolean enableCapture) {
        this.type = type;
        // Only the all-media picker starts in the folder remembered by Global. Image-only or
        // video-only loads cover every folder.
        loadMedia(type == MimeType.ofAll() ? Global.getAlbumFolderBucketId() : null);
        subscriptions.add(Single.fromCallable(() -> albumCollection.load(type))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(albums -> view.setAlbumFolderAdapter(new AlbumFolderCursorAdapter(view.getContext(), albums)), e -> { }));
    }

    public void reloadAlbumFolder(Album album) {
        loadMedia(album.getBucketId());
    }

    private void loadMedia(String bucketId) {
        // Removing a subscription from a CompositeSubscription also unsubscribes it, so an older
        // folder's load cannot finish later and overwrite a newer one.
        if (mediaSubscription != null)
            subscriptions.remove(mediaSubscription);
        mediaSubscription = Single.fromCallable(() -> mediaCollection.load(type, bucketId))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showMedia, e -> view.loadFail(e));
        subscriptions.add(mediaSubscription);
    }

    private void showMedia(List<MediaEntity> list) {
        SimplePhotoLocalGridAdapter2 adapter = (SimplePhotoLocalGridAdapter2) view.getAdapter();
        adapter.setData(list);
        // The launcher's sticky preselection is taken off the bus. It is applied to the first
        // loaded list only, not again after a folder switch.
        SimplePhotoLocalGridActivity.SimplePhotoLocalGridEnterBean enter = EventBus.getDefault().removeStickyEvent(SimplePhotoLocalGridActivity.SimplePhotoLocalGridEnterBean.class);
        if (enter != null)
            adapter.preselect(enter.defaultSelectedList);
        // The empty state shows when the adapter has no first media item after the new data and
        // preselection.
        view.showEmpty(adapter.getFirstMedia() == null);
        view.hideLoadingProgress();
        view.checkUploadBtnEnable();
    }

    public void destory() {
        // An unsubscribed composite also cancels anything added later, so the presenter cannot be
        // reused after this.
        subscriptions.unsubscribe();
        view = null;
    }
}
