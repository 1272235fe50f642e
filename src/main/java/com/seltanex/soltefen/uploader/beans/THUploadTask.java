package com.seltanex.soltefen.uploader.beans;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.app.SolteFenApplication;
import com.seltanex.soltefen.moment.models.AliUploadToken;
import com.seltanex.soltefen.moment.models.UploadTokenFile;
import com.seltanex.soltefen.moment.upload.impl.UploadFileInterface;
import com.seltanex.soltefen.repository.db.dba.MultiUploadProcessDBA;
import com.seltanex.soltefen.uploader.interfaces.ITHUploadTaskListener;
import com.soltefen.thcommon.util.NetworkUtils;

import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

/**
 * One file of one local moment on its way to the server. States: -1 waiting, 0 started, 100
 * preparing, 300 sending the file, 200 file on the server (serverPath set), 201 moment created,
 * 500 paused, 600 and above failed. The file goes to the storage endpoint the upload token names,
 * through an OSS client made with the token's credentials.
 */
public abstract class THUploadTask {
    public static final int STATE_WAITING = -1;

    public String id;
    public String filePath;
    public String serverPath;
    public long babyId;
    public UploadTokenFile uploadToken;

    public boolean skipNetworkCheck;
    public boolean skipCompress;
    public boolean isNeedDelayToCreateMoment;
    public int isRetryTimes;

    public String type4Statistics;
    public long duration4Statistics;

    public double progress;
    public String errorInfo;

    private volatile int state = STATE_WAITING;
    private ITHUploadTaskListener listener;
    private CountDownLatch holdLatch;

    public THUploadTask(UploadFileInterface uploadFile) {
        id = uploadFile.getClientId();
        filePath = uploadFile.getLocalResPath();
        babyId = uploadFile.getBabyId();
    }

    /** Keeps the listener; subclasses return the work to run. */
    public Runnable createTask(ITHUploadTaskListener listener) {
        this.listener = listener;
        return null;
    }

    /** Called once the file is on the server (state 200): creates the moment there. */
    public abstract void uploadedToNotifyServer(String key);

    public int getState() {
        return state;
    }

    public void setState(int state) {
        changeState(state, null);
    }

    /** At 200 the text is the server path; otherwise it tells what went wrong. */
    public void setState(int state, String info) {
        changeState(state, info);
    }

    private void changeState(int newState, String info) {
        state = newState;
        if (newState == 200 && info != null) {
            serverPath = info;
        } else if (newState >= 600) {
            errorInfo = info;
        }
        if (listener != null) {
            listener.onUploadTaskEvent(newState, this, progress, info);
        }
    }

    public boolean isErrorState() {
        return state >= 600;
    }

    public boolean isDone() {
        return state == 201;
    }

    public void setProgress(double progress) {
        this.progress = progress;
    }

    public double getProgress() {
        return progress;
    }

    /** Back to waiting, for another run. */
    public void resetTask() {
        progress = 0;
        errorInfo = null;
        state = STATE_WAITING;
    }

    /** A path on our storage rather than a file on the device. */
    public boolean isTHServerUri(String path) {
        return !TextUtils.isEmpty(path) && !path.startsWith("/") && !path.startsWith("file:") && !path.startsWith("content:");
    }

    public boolean isVideoFilePath(String path) {
        return path != null && path.toLowerCase(Locale.ROOT).matches(".*\\.(mp4|mov|3gp|m4v|mkv|webm|avi)$");
    }

    public boolean isPhotoFilePath(String path) {
        return path != null && path.toLowerCase(Locale.ROOT).matches(".*\\.(jpg|jpeg|png|gif|webp|heic|heif|bmp)$");
    }

    /** Connected, and on Wi-Fi unless the user allowed uploads over mobile data. */
    public boolean isNetworkForUploadAvailable() {
        return NetworkUtils.isNetAvailable() && (NetworkUtils.isWifiAvailable() || !Global.getUploadWifi());
    }

    /** A new object name under the token's folder for the type, keeping the file's extension. */
    public String createUploadServerFileName(String type, String localPath) {
        if (uploadToken == null)
            return null;
        String folder = "video".equals(type) ? uploadToken.videos : "audio".equals(type) ? uploadToken.audios : uploadToken.pictures;
        if (folder == null)
            return null;
        int dot = localPath == null ? -1 : localPath.lastIndexOf('.');
        String ext = dot >= 0 && dot > localPath.lastIndexOf('/') ? localPath.substring(dot).toLowerCase(Locale.ROOT) : ("video".equals(type) ? ".mp4" : ".jpg");
        return (folder.endsWith("/") ? folder : folder + "/") + UUID.randomUUID() + ext;
    }

    /**
     * Sends the file to the token's storage endpoint without waiting; holdTask() waits for the
     * end. Success gives 200 with the object name as server path and remembers it for the file.
     */
    public void uploadToServer(final String localPath, final String key) {
        holdLatch = new CountDownLatch(1);
        AliUploadToken ali = uploadToken == null ? null : uploadToken.getGlobalAliUploadToke() != null ? uploadToken.getGlobalAliUploadToke() : uploadToken.getCNAliUploadToken();
        if (ali == null || ali.endpoint == null) {
            setState(607, "no storage credentials");
            holdLatch.countDown();
            return;
        }
        // An endpoint given by IP address (a local stand-in) is addressed by path and needs the
        // Host header named.
        ClientConfiguration conf = new ClientConfiguration();
        conf.setIpWithHeader(Uri.parse(ali.endpoint).getEncodedAuthority());
        OSSClient client = new OSSClient(SolteFenApplication.getInstance(), ali.endpoint,
                new OSSStsTokenCredentialProvider(ali.access_key_id, ali.access_key_secret, ali.sts_token), conf);
        PutObjectRequest put = new PutObjectRequest(ali.bucket, key, localPath);
        put.setProgressCallback((request, currentSize, totalSize) -> {
            if (totalSize > 0) {
                setProgress((double) currentSize / totalSize);
                if (listener != null)
                    listener.onUploadTaskEvent(ITHUploadTaskListener.EVENT_PROGRESS, this, progress, null);
            }
        });
        client.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                MultiUploadProcessDBA.getInstance().simpleInsertAUploadedUrl(localPath, key);
                setProgress(1);
                setState(200, key);
                holdLatch.countDown();
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                if (!isNetworkForUploadAvailable()) {
                    setState(601);
                } else if (serviceException != null) {
                    setState(624, serviceException.getStatusCode() + ":" + serviceException.getErrorCode());
                } else {
                    setState(622, clientException != null ? clientException.getMessage() : null);
                }
                holdLatch.countDown();
            }
        });
    }

    /** Waits until the upload started by uploadToServer has ended. */
    public void holdTask() {
        try {
            if (holdLatch != null)
                holdLatch.await();
        } catch (InterruptedException e) {
            setState(600, "interrupted");
        }
    }

    /** Forgets the server path remembered for the file. */
    public void clearDBUrlCache() {
        MultiUploadProcessDBA.getInstance().deleteByKey(filePath);
    }

    public void clearDBPathCache() {
        serverPath = null;
    }
}
