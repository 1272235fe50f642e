/*
 * Saves album moments from an activity to device storage. For videos, startDownload enqueues a
 * system DownloadManager request under DCIM and records the returned id in downloadTable. The
 * receiver that init registers matches completion broadcasts against that table, then posts a
 * MomentDownloadEvent or shows a failure toast for the reason given. Pictures go through
 * downloadPicture on a new thread: it fetches the URL or falls back to the image loader's cached
 * copy, and keeps a full-quality JPEG re-encode only if that is larger. On the main thread it then
 * notifies the media scanner, sends a notification and shows a toast. onDestroy unregisters the
 * receiver.
 */
package com.seltanex.soltefen.views.album.singleDetail.singleDetailFragment;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.app.LogForServer;
import com.seltanex.soltefen.base.BaseActivityHelper;
import com.seltanex.soltefen.base.activity.ActivitySolteFenInterface;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.helper.statistics.THStatisticsUtils;
import com.seltanex.soltefen.models.Baby;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.repository.provider.BabyProvider;
import com.seltanex.soltefen.views.album.event.MomentDownloadEvent;
import com.seltanex.soltefen.widgets.THToast;
import com.soltefen.thcommon.SharedPreferenceProvider;
import com.soltefen.thcommon.notification.NotificationHelper;
import com.soltefen.thcommon.thread.BaseRxSubscriber;
import com.soltefen.thcommon.util.NetworkUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import velvenor.freedom.os.io.FileUtils;
import velvenor.freedom.os.io.IOHelper;
import velvenor.freedom.os.io.StreamHelper;

import org.greenrobot.eventbus.EventBus;

import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class FileDownloadHelper extends BaseActivityHelper<ActivitySolteFenInterface> {

    public FileDownloadHelper(ActivitySolteFenInterface activity) {
        super(activity);
    }

    /**
     * Maps DownloadManager ids to the moments they download; getDownloadTable creates it on first
     * use.
     */
    private HashMap<Long, NMoment> downloadTable;

    public HashMap<Long, NMoment> getDownloadTable() {
        if(downloadTable==null) {
            downloadTable = new HashMap<>();
        }
        return downloadTable;
    }

    private BroadcastReceiver receiver;

    public void init() {
        if(mActivity==null)
            return;

        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // Receives every system download-complete broadcast; ids missing from downloadTable are
        // ignored, so downloads started elsewhere trigger no toast.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                DownloadManager.Query query;

                // A missing extra gives -1, which only matches if that key was ever stored.
                long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

                if (getDownloadTable().containsKey(downloadId)) {
                    NMoment mData = getDownloadTable().get(downloadId);
                    if (mData != null) {
                        // Check download status
                        query = new DownloadManager.Query();
                        query.setFilterById(downloadId);

                        if(getActivity()==null)
                            return;

                        DownloadManager downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
                        Cursor c = downloadManager.query(query);

                        // The query filters on a single id, so there is at most one row; an empty
                        // cursor reports nothing but is still closed.
                        if (c.moveToFirst()) {
                            int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                            int fileNameIndex = c.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME);
                            int uriIndex = c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
                            int reasonIndex = c.getColumnIndex(DownloadManager.COLUMN_REASON);

                            int status = c.getInt(columnIndex);
                            int reason = c.getInt(reasonIndex);

                            // Any status other than STATUS_SUCCESSFUL is reported as a failure and
                            // described by its reason code.
                            if (status == DownloadManager.STATUS_SUCCESSFUL) {
                                EventBus.getDefault().post(new MomentDownloadEvent(mData.id));
                                THToast.show(R.string.prompt_download_finish_video);
                            } else {
                                String statusString = "";
                                switch (reason) {
                                    case DownloadManager.ERROR_CANNOT_RESUME:
                                        statusString = Global.getString(R.string.system_download_error_cannot_resume);
                                        break;
                                    case DownloadManager.ERROR_DEVICE_NOT_FOUND:
                                        statusString = Global.getString(R.string.system_download_error_device_not_found);
                                        break;
                                    case DownloadManager.ERROR_FILE_ALREADY_EXISTS:
                                        statusString = Global.getString(R.string.system_download_error_file_already_exists);
                                        break;
                                    case DownloadManager.ERROR_FILE_ERROR:
                                        statusString = Global.getString(R.string.system_download_error_file_error);
                                        //记下来以后都不会在走系统下载
                                        SharedPreferenceProvider.getInstance().putAppSPBoolean("ERROR_FILE_ERROR", true);
                                        // startDownload reads this flag, and once it is set, later
                                        // video downloads open the link in a viewer instead of
                                        // enqueuing.
                                        break;
                                    case DownloadManager.ERROR_HTTP_DATA_ERROR:
                                        statusString = Global.getString(R.string.system_download_error_http_data_error);
                                        break;
                                    case DownloadManager.ERROR_INSUFFICIENT_SPACE:
                                        statusString = Global.getString(R.string.system_download_error_insufficient_space);
                                        break;
                                    case DownloadManager.ERROR_TOO_MANY_REDIRECTS:
                                        statusString = Global.getString(R.string.system_download_error_too_many_redirects);
                                        break;
                                    case DownloadManager.ERROR_UNHANDLED_HTTP_CODE:
                                        statusString = Global.getString(R.string.system_download_error_unhandled_http_code);
                                        break;
                                    default:
                                        // Unlisted codes appear as their number, for example
                                        // "404-UNKNOWN" for an HTTP status that DownloadManager
                                        // reports as the reason.
                                        statusString = reason + "-UNKNOWN";
                                        break;
                                }

                                THToast.show(Global.getString(R.string.prompt_download_failed) + " : " + statusString);
                            }
                        }
                        c.close();
                    }

                    // The receiver stays registered until onDestroy, so every download is reported.
                }
            }
        };

        if(getActivity()==null)
            return;

        // Registration failures are only logged; completions will then never be reported.
        try {
            getActivity().registerReceiver(receiver, filter);
        }catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * A video whose file already exists is reported as finished with no download. Non-video
     * moments and null go to downloadPicture, which returns at once on null.
     */
    public void startDownload(NMoment mData) {
        if(mActivity==null)
            return;

        if(mData!=null && mData.isVideo()) {
            if(FileUtils.isFileExists(mData.getDownloadFilePath())) {
                EventBus.getDefault().post(new MomentDownloadEvent(mData.id));
                THToast.show(R.string.prompt_download_finish_video);
                return;
            }

            // Prefers video_path and falls back to original_video_path; if both are empty, the
            // failure toast is shown.
            String link = TextUtils.isEmpty(mData.video_path)?mData.original_video_path:mData.video_path;
            if(TextUtils.isEmpty(link)){
                THToast.show(R.string.prompt_download_failed);
            }else{
                if(getActivity()==null)
                    return;

                DownloadManager downloadManager = (DownloadManager)getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
                Uri uri = Uri.parse(link);
                DownloadManager.Request request = new DownloadManager.Request(uri);
                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
                request.setTitle(Global.getString(R.string.app_name));
                Baby baby = BabyProvider.getInstance().getBabyById(mData.baby_id);
                // The description is the baby's display name, or empty if the baby is unknown,
                // followed by a date built from months and days.
                request.setDescription((baby!=null ? baby.getDisplayName() : "") + DateHelper.ymddayFromMD(mData.months, mData.days));
                request.setVisibleInDownloadsUi(true);
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                request.allowScanningByMediaScanner();

                try {
                    // After an ERROR_FILE_ERROR has been recorded, every video download skips
                    // DownloadManager: the link is logged with SD card free and total sizes and
                    // handed to an ACTION_VIEW intent.
                    String errorLink = SharedPreferenceProvider.getInstance().getAppSP().getBoolean("ERROR_FILE_ERROR", false) ? link : null;
                    if(!TextUtils.isEmpty(errorLink)) {
                        LogForServer.e("下载视频出错", "link:"+errorLink + "  _size:" + DeviceUtils.getSDCardFreeSize() + "=" + DeviceUtils.getSDCardTotalSize());
                        Intent it = new Intent(Intent.ACTION_VIEW, uri);
                        if(getActivity()==null)
                            return;

                        getActivity().startActivity(it);
                    }else{
                        // The path is relative to public DCIM: the camera photo path with the DCIM
                        // prefix stripped, plus "/TH_", the MD5 of the moment id and ".mp4". If
                        // the camera path is <DCIM>/Camera, the file becomes
                        // DCIM/Camera/TH_<md5>.mp4.
                        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DCIM, FileUtils.getSystemCameraTakePhotoFilePath().replace(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath(), "") + "/TH_" + StringHelper.MD5(mData.getId()) + ".mp4");
                        long enqueue = downloadManager.enqueue(request);
                        // Storing the id is what lets the receiver recognise this download's
                        // completion.
                        getDownloadTable().put(enqueue, mData);

                        THToast.show(R.string.prompt_download_start_video);
                    }
                }catch (Exception e){
                    // A failure while building the path or enqueuing shows an I/O toast, and
                    // nothing is added to downloadTable.
                    THToast.show(R.string.io_exception);
                }
            }

        }else{
            downloadPicture(mData);
        }
    }

    /**
     * Skips null, local moments and videos without a video_path. The statistic and the start toast
     * are emitted before any work runs.
     */
    public void downloadPicture(NMoment m) {
        if (m == null || m.isLocal || (m.isVideo() && TextUtils.isEmpty(m.video_path))) {
            return;
        }

        THStatisticsUtils.recordEventOnlyToOurServer("moment_download", "moment");
        THToast.show(R.string.prompt_download_start);

        Single.just(m)
                .map(new Func1<NMoment, File>() {
                    @Override
                    public File call(NMoment m) {
                        String src = m.getPicture();
                        File fo = null;
                        if (NetworkUtils.isNetAvailable()) {
                            if(src.contains("?")) {
                                // Drops the query string before fetching, so "a.jpg?w=100" becomes
                                // "a.jpg".
                                src = src.split("\\?")[0];
                            }
                            // The web fetch is only tried when the network is available; the file
                            // is written to getDownloadFilePath.
                            fo = FileUtils.saveWebUrlToFile(src, m.getDownloadFilePath());
                        }

                        // Fall back to the cached image
                        if (fo == null || !fo.exists()) {
                            // getPath asks the image loader for its cached big-size file; this
                            // runs on the background thread, and a missing cache leaves fo null.
                            String path = getPath(m);
                            if (FileUtils.isFileExists(path) && StreamHelper.copyFile(path, m.getDownloadFilePath())) {
                                fo = new File(m.getDownloadFilePath());
                            }
                        }

                        if (fo != null && fo.exists()) {
                            long picture_file_size = m.picture_file_size;
                            // Starts from the size reported on the moment, but is replaced with
                            // the real length because fo is known to exist here.
                            long opath_length=picture_file_size;
                            if (fo != null) {
                                opath_length=fo.length();
                            }
                            String absolutePath = fo.getAbsolutePath();
                            File file_fitted;
                            // Inserts "_fit" before the extension, so "/x/a.png" becomes
                            // "/x/a_fit.png"; names without a dot get "_fit.jpg" appended.
                            if (fo.getName().contains(".")) {
                                String s1 = absolutePath.substring(0, absolutePath.lastIndexOf("."));
                                String s2 = absolutePath.substring(absolutePath.lastIndexOf("."));
                                file_fitted = new File(s1 + "_fit" + s2);
                            } else {
                                file_fitted = new File(absolutePath + "_fit.jpg");
                            }
                            photoAutoAddFattening(fo, file_fitted);
                            // The quality-100 JPEG replaces the original only when it is larger,
                            // otherwise it is deleted. If decoding failed, no fitted file exists,
                            // its length reads 0, and the original is kept.
                            if (file_fitted.length() > opath_length) {
                                fo.delete();
                                fo = file_fitted;
                                THStatisticsUtils.recordEventOnlyToOurServer("A_AUTO_FIT_PICTURE_SUCCESS", StringHelper.formatFileSize(opath_length), StringHelper.formatFileSize(file_fitted.length()));
                            } else {
                                THStatisticsUtils.recordEventOnlyToOurServer("A_AUTO_FIT_PICTURE_FAIL", StringHelper.formatFileSize(opath_length), StringHelper.formatFileSize(file_fitted.length()));
                                file_fitted.delete();
                            }
                            // Stamps the saved file with the moment's taken_at_gmt time.
                            fo.setLastModified(m.taken_at_gmt);
                            return fo;
                        }
                        // A null result reaches onNext, which routes it to onError with an empty
                        // message.
                        return null;
                    }
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<File>() {
                    @Override
                    public void onNext(File fo) {
                        if (FileUtils.isFileExists(fo)) {
                            // The notification's intent opens an image picker:
                            // ACTION_OPEN_DOCUMENT on KitKat and later, ACTION_GET_CONTENT before.
                            Intent intent = new Intent();
                            intent.addCategory(Intent.CATEGORY_OPENABLE);
                            intent.setType("image/*");
                            if (DeviceUtils.isUpAsKitkat()) {
                                intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
                            } else {
                                intent.setAction(Intent.ACTION_GET_CONTENT);
                            }

                            notyfyMediaAdd(fo.getPath());

                            NotificationHelper.sendSimpleNotification(Global.getString(R.string.prompt_download_finish_video),
                                    Global.getString(R.string.prompt_download_successfully, fo.getAbsolutePath()), intent);
                            THToast.show(Global.getString(R.string.prompt_download_successfully, fo.getAbsolutePath()));
                        } else {
                            onError(null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        THToast.show(Global.getString(R.string.prompt_download_failed) + " : " + (e != null ? e.getMessage() : ""));
                    }
                });
    }

    /**
     * Returns the path of the image loader's big-size copy of the picture, or null when there is
     * none.
     */
    public String getPath(NMoment t) {
        File f = ImageLoaderHelper.getInstance().syncGetBmpAsFile(t.getPicture(ImageLoaderHelper.IMG_WIDTH_BIG));
        if (FileUtils.isFileExists(f)) {
            return f.getAbsolutePath();
        }
        return null;
    }

    /**
     * Copies a local file into DCIM under a millisecond timestamp name. The extension is "gif" for
     * GIF MIME types, otherwise the image subtype via substring(6) ("image/png" gives ".png"),
     * otherwise "jpg". It then re-encodes the file in place as JPEG, stamps its time, notifies the
     * media scanner and reports the result on the UI thread; an empty path does nothing.
     */
    private void downLoadSavePicture(NMoment t, String path) {
        boolean isGif = false;
        String mimeType = FileUtils.getMimeType(t.getPicture());
        if (mimeType != null && mimeType.endsWith("gif")) {
            isGif = true;
        }

        String name = System.currentTimeMillis() + "";
        name = name.replace(" ", "");
        String systemFilePath = "";
        boolean isCopy = false;
        if (!TextUtils.isEmpty(path)) {
            if (isGif) {
                systemFilePath = IOHelper.getDCIMPath(String.format("%s.gif", name), false);
            } else if (mimeType != null && mimeType.startsWith("image")) {
                systemFilePath = IOHelper.getDCIMPath(String.format("%s.", name) + mimeType.substring(6), false);
            } else {
                systemFilePath = IOHelper.getDCIMPath(String.format("%s.jpg", name), false);
            }

            isCopy = StreamHelper.copyFile(path, systemFilePath);
            if (isCopy) {
                File file = new File(systemFilePath);
                photoAutoAddFattening(file);
                file.setLastModified(t.taken_at_gmt);
                notyfyMediaAdd(systemFilePath);
            }

            if(getActivity()!=null) {
                String finalSystemFilePath = systemFilePath;
                boolean finalIsCopy = isCopy;
                getActivity().runOnUiThread(() -> {
                    if (finalIsCopy) {
                        Intent intent = new Intent();
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        intent.setType("image/*");
                        if (DeviceUtils.isUpAsKitkat()) {
                            intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
                        } else {
                            intent.setAction(Intent.ACTION_GET_CONTENT);
                        }

                        NotificationHelper.sendSimpleNotification(Global.getString(R.string.prompt_download_finish_video),
                                Global.getString(R.string.prompt_download_successfully, finalSystemFilePath), intent);
                        THToast.show(Global.getString(R.string.prompt_download_successfully, finalSystemFilePath));
                    } else {
                        THToast.show(R.string.prompt_download_failed);
                    }
                });
            }
        }
    }

    private void notyfyMediaAdd(String save_path) {
        ImageLoaderHelper.sendBroadcastToRefreshSystemMediaDB(save_path);
    }

    @Override
    public void onDestroy() {
        // Unregistering is attempted only when a receiver was built, and exceptions such as a
        // receiver that was never registered are swallowed.
        if(mActivity!=null &&  mActivity.get()!=null && receiver!=null)
            try {
                ((AppCompatActivity)mActivity.get()).unregisterReceiver(receiver);
            }catch (Exception e){}
        super.onDestroy();
    }

    public static void photoAutoAddFattening(File file) {
        photoAutoAddFattening(file, file);
    }

    /**
     * Decodes input and writes it to output as JPEG at quality 100; if decoding fails, nothing is
     * written. The bitmap is recycled only after a successful write.
     */
    public static void photoAutoAddFattening(File input, File output) {
        Bitmap bitmap = BitmapFactory.decodeFile(input.getAbsolutePath());
        if (bitmap == null || bitmap.isRecycled())
            return;

        FileOutputStream fos = null;
        try {
            // When input and output are the same file, opening the stream truncates it, but the
            // image is already decoded in memory.
            fos = new FileOutputStream(output);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            bitmap.recycle();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
