/*
 * Uploads a video in two stages, cover image first and then the video file, and afterwards turns
 * the local moment into a server moment. The Runnable from createTask runs the pre-checks and both
 * uploads, reporting each outcome as a numeric state through setState. uploadedToNotifyServer then
 * reads the fields the Runnable left behind (thumbPhotoPath, serverPath, duration, width, height)
 * to patch and create the moment. Local-to-server path mappings in MultiUploadProcessDBA let a
 * rerun skip a cover or video that was already uploaded.
 */
package com.seltanex.soltefen.uploader.beans;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.seltanex.soltefen.app.LogForServer;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ImageHelper;
import com.seltanex.soltefen.helper.VideoHelper;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.moment.NMomentFactory;
import com.seltanex.soltefen.moment.upload.impl.UploadFileInterface;
import com.seltanex.soltefen.network.THNetworkHelper;
import com.seltanex.soltefen.repository.db.dba.MultiUploadProcessDBA;
import com.seltanex.soltefen.repository.db.dba.NMomentUploadedDaoOfflineDBA;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.uploader.helpers.UploaderTokenManager;
import com.seltanex.soltefen.uploader.interfaces.ITHUploadTaskListener;
import com.soltefen.thcommon.util.NetworkUtils;

import java.io.File;

import velvenor.freedom.os.io.FileUtils;
import velvenor.freedom.tools.LogHelper;

public class THVideoUploadTask extends THImageUploadTask {

    /**
     * Length of the video; when it is zero at run time it is filled from the video's metadata
     * duration divided by 1000.
     */
    public long duration;
    /**
     * Starts as the moment's local picture and is replaced by the cover's server path once the
     * cover upload succeeds; whether it is null also sets the progress weighting.
     */
    public String thumbPhotoPath;
    /**
     * Reset to false at the start of every run and set true only once a server cover path is
     * known.
     */
    private boolean isCoverUploaded;

    public THVideoUploadTask(UploadFileInterface uploadFile) {
        super(uploadFile);
        // Reads filePath, so the superclass constructor must already have set it.
        size = new File(filePath).length();
        mime_type = FileUtils.getMimeType(filePath);
        duration = uploadFile.getDduration();
        thumbPhotoPath = uploadFile.getRealPicture();
        // If this is already a server URI, the video stage reports success without uploading
        // again.
        tmpServerPath = uploadFile.getVideoUrl();
        type4Statistics = "video";
        duration4Statistics = duration;
    }

    @Override
    public Runnable createTask(final ITHUploadTaskListener listener) {
        // The Runnable returned by the superclass is discarded; only its effect on this task is
        // kept.
        super.createTask(listener);
        return new Runnable() {
            @Override
            public void run() {
                isCoverUploaded = false;
                // A task in state 500 leaves run without touching its state.
                if(getState() == 500)
                    return;
                LogHelper.e("THUPLOADER_TAG", "上传视频:" + filePath);
                setState(0);

                //some inspect of upload task
                if(!isNetworkForUploadAvailable()){
                    setState(601);
                    return;
                }
                if(TextUtils.isEmpty(THNetworkHelper.getAuthToken())){
                    setState(655);
                    return;
                }
                IMember m = MemberProvider.getInstance().getMemberByBabyId(babyId);
                if(m != null && m.getBaby() != null && m.getBaby().isNeedMoney()){
                    setState(634);
                    return;
                }
                //some inspect of upload task

                if(duration == 0 || width == 0 || height == 0) {
                    VideoHelper.VideoInfoBean videoInfo = VideoHelper.getVideoInfo(filePath);
                    if(duration == 0)
                        duration = videoInfo.videoDuration / 1000;
                    if(width == 0)
                        width = videoInfo.videoWidth;
                    if(height == 0)
                        height = videoInfo.videoHeight;
                }
                if(duration == 0){
                    setState(619, "D1:"+duration+"="+new File(filePath).length()+"="+filePath);
                    return;
                }
                duration4Statistics = duration;
                if(TextUtils.isEmpty(filePath) || !FileUtils.isFileExists(filePath)){
                    setState(602, filePath);
                    return;
                }
                // A missing upload token ends the run with 607 before any file work starts.
                uploadToken = UploaderTokenManager.getUploaderToken();
                if(uploadToken == null){
                    setState(607);
                    return;
                }

                // On devices where isUpAsQ is true, filePath is swapped for the media copy when
                // that copy exists; any exception is ignored and the original path is kept.
                if(DeviceUtils.isUpAsQ()) {
                    try {
                        File newFile = FileUtils.getBBMediaFileByOriginalFilePath(filePath);
                        if (FileUtils.isFileExists(newFile)) {
                            filePath = newFile.getAbsolutePath();
                        }
                    } catch (Throwable e) {
                    }
                }
                // The cover's local file path, built from the video path and orientation, is also
                // the key used to look up an already-uploaded cover.
                processedFilePath = getCompressFilePath(filePath, orientation);
                //check whether the cover has already been uploaded
                thumbPhotoPath = MultiUploadProcessDBA.getInstance().getServerPathByLocalPath(processedFilePath);
                // The cover stage is skipped only when the stored path is a server URI that does
                // not look like a video file.
                if(!isTHServerUri(thumbPhotoPath) || isVideoFilePath(thumbPhotoPath)){
                    //reuse a cached cover if there is one, otherwise create it from the video
                    if(hasCache(filePath, orientation)){
                        processedFilePath = getCompressFilePath(filePath, orientation);
                    }
                    else {
                        String customCoverPath = VideoHelper.getVideoCustomCoverPath(filePath);
                        Bitmap bitmap;
                        // A custom cover file is preferred; otherwise a frame is taken from the
                        // video itself.
                        if(FileUtils.isFileExists(customCoverPath)){
                            bitmap = BitmapFactory.decodeFile(customCoverPath);
                        }else {
                            bitmap = ImageHelper.createVideoFrame(filePath, 2);
                        }
                        if (bitmap == null || bitmap.isRecycled()) {
                            setState(609, filePath);
                            return;
                        }

                        // Width and height from the bitmap are used only when the video metadata
                        // left one of them at zero.
                        if(height == 0 || width == 0){
                            height = bitmap.getHeight();
                            width = bitmap.getWidth();
                        }

                        if(height == 0 || width == 0){
                            LogForServer.e("A无法修复视频高宽吗", "h:"+height+" w:"+width+"="+bitmap.getByteCount()+"="+bitmap.getHeight()+"="+bitmap.getWidth()+"="+bitmap.isRecycled()+"P:"+filePath);
                        }

                        // The cover is written at quality 100 to the compress path, and that
                        // returned path becomes what is uploaded.
                        processedFilePath = saveBmpToFile(bitmap, getCompressFilePath(filePath, orientation), 100);
                    }
                    
                    if(!FileUtils.isFileExists(processedFilePath)){
                        setState(606, "视频缩略图压缩失败"+filePath+"="+FileUtils.isFileExists(filePath));
                        return;
                    }
                    // Any later getCompressFilePath call in this task sees orientation 0.
                    orientation = 0;

                    LogHelper.e("THUPLOADER_TAG", "视频缩略图开始上传");
                    // State 100 is held while the server file name is created, and 300 while the
                    // upload runs.
                    setState(100);
                    String serverName = createUploadServerFileName("picture", processedFilePath);
                    setState(300);
                    uploadToServer(processedFilePath, serverName);
                    holdTask();
                    // The state is read right after holdTask, so the upload's outcome must be
                    // settled by then; on 200, serverPath holds the cover's server path.
                    if (getState() == 200) {
                        thumbPhotoPath = serverPath;

                        if (TextUtils.isEmpty(thumbPhotoPath)) {
                            setState(621, "RE:" + isRetryTimes + "=" + processedFilePath + "=" + serverPath);
                            return;
                        }

                        // A cover whose server path looks like a video file is rejected with 620.
                        if(isVideoFilePath(thumbPhotoPath)){
                            LogForServer.e("上传缩略图变视频了", "path:"+tmpServerPath+"="+serverName+"="+filePath+"="+processedFilePath+"="+thumbPhotoPath+"="+duration);
                            setState(620, tmpServerPath);
                            return;
                        }

                        LogHelper.e("THUPLOADER_TAG", "视频缩略图上传完成");

                        if(getState() != 200){
                            //如果没有成功不继续
                            return;
                        }

                        // Saves the cover mapping so a later run finds it at the lookup above and
                        // skips the cover upload.
                        MultiUploadProcessDBA.getInstance().simpleInsertAUploadedUrl(processedFilePath, thumbPhotoPath);
                    } else {
                        // A failure that is not an error state is reset so the task can run again.
                        if (!isErrorState()) {
                            resetTask();
                        }
                        LogForServer.e("上传缩略图出错", "ST:"+getState()+"="+tmpServerPath+"="+serverName+"="+filePath+"="+processedFilePath+"="+thumbPhotoPath+"="+duration);
                        return;
                    }
                }

                isCoverUploaded = true;

                //处理视频本身
                setState(100);
                // A video already uploaded from the same local path is reused as a shared URL
                // instead of being uploaded again.
                String sp = MultiUploadProcessDBA.getInstance().getUploadedUrlByLocalPath(filePath);
                if (isTHServerUri(sp)) {
                    isShareUrl = true;
                    serverPath = sp;
                    setState(200, sp);
                } else {
                    // The stored key for this path and token is reused so a retry targets the same
                    // server name; otherwise a new name is made, and an empty name fails with 607.
                    String sName = MultiUploadProcessDBA.getInstance().getKeyByLocalPath(filePath, uploadToken, "video");
                    if(sName == null)
                        sName = createUploadServerFileName("video", filePath);
                    if(TextUtils.isEmpty(sName)){
                        setState(607);
                        return;
                    }
                    // A video URL already on the server, or one equal to the chosen name, counts
                    // as uploaded without a transfer.
                    if(isTHServerUri(tmpServerPath)){
                        if (tmpServerPath == null || tmpServerPath.contains("DCIM")) {
                            LogForServer.e("上传逻辑存在缺陷9", tmpServerPath);
                        }
                        setState(200, tmpServerPath);
                    }else if(sName.equals(tmpServerPath)){
                        setState(200, tmpServerPath);
                    }else {
                        // Progress is reset so the video stage starts from the 10% mark.
                        setProgress(0f);
                        setState(300);
                        uploadToServer(filePath, sName);
                        holdTask();
                    }
                }
            }
        };
    }

    @Override
    public void setProgress(double progress) {
        // The cover takes the first 10% and the video the remaining 90%. At progress 0.5 this
        // gives 0.1 + 0.45 = 0.55 once thumbPhotoPath is set, and 0.05 while it is null.
        this.progress = (thumbPhotoPath == null) ? progress * 0.1 : (0.1 + progress * 0.9);
    }

    @Override
    public void uploadedToNotifyServer(String partner) {
        // Only a moment that is still local is patched and sent; anything else returns without a
        // state change.
        NMoment moment = NMomentFactory.getInstance().getDataByClientId(id, false);
        if(moment == null || !moment.isLocal)
            return;

        moment.isSharedMoment = isShareUrl;
        // A moment with no duration takes the task's duration; if it is still zero the task fails
        // with 619.
        if(moment.getDduration() == 0)
            moment.duration = duration;
        if(moment.getDduration() == 0){
            LogForServer.e("A视频时长为0", "M:"+moment.id+" L:"+moment.getDduration()+" R:"+ VideoHelper.getVideoDuration(moment.getLocalResPath()));
            setState(619, "D2:"+moment.getDduration());
            return;
        }

        if(moment.picture_height == 0 || moment.picture_width == 0){
            moment.picture_height = height;
            moment.picture_width = width;
        }

        if(moment.picture_height == 0 || moment.picture_width == 0){
            LogForServer.e("B视频高宽还是可能为0", "H:"+moment.picture_height+"="+height+"W:"+moment.picture_width+"="+width+"P:"+moment.getPicture()+"="+moment.getRealPicture()+"="+moment.getLocalResPath());
        }

        // A 90 or 270 degree moment has its sides swapped and its orientation cleared; for
        // example, 1920x1080 at 90 becomes 1080x1920 at 0.
        if(moment.orientation%180 != 0){
            int tmpInt = moment.picture_width;
            moment.picture_width = moment.picture_height;
            moment.picture_height = tmpInt;
            moment.orientation = 0;
        }

        //物理方案一，没有缩略图时若服务器路径是图片则用作缩略图
        if(TextUtils.isEmpty(thumbPhotoPath) && isTHServerUri(serverPath) && isPhotoFilePath(serverPath))
            thumbPhotoPath = serverPath;

        // A moment without a picture takes the server cover, but a cover that looks like a video
        // is rejected with 618. A moment that already has a picture fails with 626 if the cover is
        // non-empty but not a server URI.
        if(TextUtils.isEmpty(moment.getRealPicture()) ) {
            if(isTHServerUri(thumbPhotoPath)){
                //物理方案二，缩略图检查
                if(isVideoFilePath(thumbPhotoPath)) {
                    LogForServer.e("视频缩略图错误", moment.getClientId()+"="+thumbPhotoPath+"="+serverPath+"="+moment.isVideo()+"="+moment.getPicture()+"="+moment.getRealPicture()+"="+moment.getVideoUrl()+"===RETRY:"+isRetryTimes);
                    setState(618, thumbPhotoPath);
                    thumbPhotoPath = null;
                    return;
                }
                moment.setPicture(thumbPhotoPath);
            }
        }else if(!TextUtils.isEmpty(thumbPhotoPath) && !isTHServerUri(thumbPhotoPath)){
            LogForServer.e("小明发现的缩略图路径错误", moment.getClientId()+"="+thumbPhotoPath+"="+serverPath+"="+moment.isVideo()+"="+moment.getPicture()+"="+moment.getRealPicture()+"="+moment.getVideoUrl()+"===RETRY:"+isRetryTimes);
            setState(626, thumbPhotoPath);
            thumbPhotoPath = null;
            return;
        }

        // A server video path becomes the moment's video URL, a photo path passes through
        // unchanged, and any other server path fails with 623.
        if(!isTHServerUri(moment.getVideoUrl()) && isTHServerUri(serverPath)) {
            if (isVideoFilePath(serverPath)) {
                moment.setVideoPath(serverPath);
            } else if (!isPhotoFilePath(serverPath)) {
                //物理方案三，视频文件检查
                LogForServer.e("A视频上传不是MP4", "文件:"+serverPath);
                setState(623, thumbPhotoPath);
                return;
            }
        }

        // The patched moment is saved locally before the server call, so the fixes survive a
        // failed creation.
        NMomentFactory.getInstance().addOrUpdateDataNoNotify(moment);

        //创建Moment到服务器
        if(isTHServerUri(moment.getVideoUrl()) && isVideoFilePath(moment.getVideoUrl())) {
            NMoment finalMoment = createMomentToServer(moment);
            if (finalMoment != null) {
                // For a moment uploaded in a tag, the server copy keeps the local client id and
                // the local record is deleted before the server copy is stored.
                if(moment.isUploadedInTag()){
                    finalMoment.client_id = moment.client_id;
                    NMomentFactory.getInstance().deleteDataById(moment.id);
                }
                NMomentFactory.getInstance().updateMomentFromServer(finalMoment);
                NMomentUploadedDaoOfflineDBA.getInstance().addData(finalMoment.id, moment);
                // State 201 marks the moment as created on the server.
                setState(201);
            } else {
                //创建失败
                thumbPhotoPath = null;
                NMomentFactory.getInstance().addOrUpdateDataNoNotify(moment);
                if(!NetworkUtils.isNetAvailable()) {
                    setState(601);
                }else if(!isErrorState() || getState() == 600 || getState() == 699) {
                    setState(611, moment.isVideo() + "=" + moment.getPicture() + "=" + moment.getVideoUrl() + "=" + moment.getLocalResPath() + "=ErrorCode:"+serverErrorCode);
                }
                LogHelper.e("THUPLOADER_TAG", "创建Moment失败:" + moment.getPicture() + "===" + moment.getVideoUrl());
            }
        }
    }

    public boolean isCoverUploaded() {
        return isCoverUploaded;
    }

    @Override
    public void clearDBPathCache() {
        super.clearDBPathCache();
        thumbPhotoPath = null;
    }
}
