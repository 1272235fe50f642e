/*
 * Uploads one picture and then registers it as a moment on the server. The constructor records the
 * file's mime type, orientation, byte size and pixel size. The Runnable from createTask runs a
 * series of precondition checks, then takes one of three paths: it reuses a server URI the file
 * already has, reuses a URL recorded in MultiUploadProcessDBA, or prepares processedFilePath (a
 * cached or new compressed copy, or the original) and uploads it under a storage key. After the
 * upload, uploadedToNotifyServer calls createMomentToServer, which turns the server's reply or the
 * exception message into a numeric state. The fields processedFilePath, orientation, width,
 * height, confirmPhotoOritation, isShareUrl and serverErrorCode carry data between these steps,
 * and setState deletes the temporary processed copy on states 200, 400 and 606.
 */
package com.seltanex.soltefen.uploader.beans;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageDecoder;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.app.GlobalData;
import com.seltanex.soltefen.app.LogForServer;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ImageHelper;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.helper.ViewHelper;
import com.seltanex.soltefen.helper.statistics.THStatisticsUtils;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.models.base.Lnglat;
import com.seltanex.soltefen.moment.NEventsFactory;
import com.seltanex.soltefen.moment.NMomentFactory;
import com.seltanex.soltefen.moment.upload.impl.UploadFileInterface;
import com.seltanex.soltefen.network.THNetworkHelper;
import com.seltanex.soltefen.repository.db.dba.MultiUploadProcessDBA;
import com.seltanex.soltefen.repository.db.dba.NMomentUploadedDaoOfflineDBA;
import com.seltanex.soltefen.repository.db.helper.EventUUIDMappingHelper;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.uploader.helpers.THUploadTaskManager;
import com.seltanex.soltefen.uploader.helpers.UploaderTokenManager;
import com.seltanex.soltefen.uploader.interfaces.ITHUploadTaskListener;
import com.soltefen.thcommon.SharedPreferenceProvider;
import com.soltefen.thcommon.util.NetworkUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import velvenor.freedom.os.io.FileUtils;
import velvenor.freedom.os.io.IOHelper;
import velvenor.freedom.tools.LogHelper;

import retrofit2.Response;

/**
 * Picture upload task; filePath, serverPath, babyId, id, uploadToken, skipCompress and the state
 * handling used below come from THUploadTask rather than being declared here.
 */
public class THImageUploadTask extends THUploadTask {

    /**
     * Copied from uploadFile.getRealPicture(); when isTHServerUri accepts it, the run reports it
     * as the result with state 200 and neither compresses nor uploads.
     */
    public String tmpServerPath;
    /**
     * Degrees of rotation, tested with % 360 and % 180; the run sets it to 0 once a processed file
     * exists, and a non-zero value turns off the DB URL reuse in checkHasDBCache.
     */
    public int orientation;// 0 no rotate

    /**
     * Set to true only when compressImage decoded a bitmap and took width and height from it after
     * rotating; uploadedToNotifyServer then stores those values as they are instead of swapping
     * them.
     */
    private boolean confirmPhotoOritation;

    /**
     * Byte length of the original file when the task is built, or 0 if the file did not exist
     * then.
     */
    public long size;
    /**
     * Width and height start from the NMoment's picture size, fall back to a header-only decode,
     * and are overwritten by compressImage with the pixel size of the decoded, rotated bitmap.
     */
    public int width;
    public int height;
    public String mime_type;

    public float latitude;
    public float longitude;

    /**
     * Path of the file that is actually uploaded: a cached compressed copy, the original, or a
     * newly written compressed copy; clearCache deletes it when it is a separate temporary copy.
     */
    public String processedFilePath;
    /**
     * True when checkHasDBCache reused a URL from an earlier upload; createMomentToServer copies
     * it into moment.isSharedMoment.
     */
    public boolean isShareUrl;

    /**
     * Set by compressImage from the source file size: 95 up to 3 MB, 90 up to 13 MB, otherwise 80.
     */
    public int compressQuality;

    /**
     * Reset to 0 at the start of each createMomentToServer call and set from the server error
     * body, so the state 611 message in uploadedToNotifyServer can include it.
     */
    public int serverErrorCode;

    public THImageUploadTask(UploadFileInterface uploadFile) {
        super(uploadFile);
        // filePath is read here after super(uploadFile) has run, so it already holds the value the
        // superclass gave it.
        mime_type = FileUtils.getMimeType(filePath);

        orientation = uploadFile.getOrientation();
        tmpServerPath = uploadFile.getRealPicture();

        // If the file is missing, size keeps its default of 0.
        if(FileUtils.isFileExists(filePath)) {
            File file = new File(filePath);
            size = file.length();
        }

        if(uploadFile instanceof NMoment) {
            NMoment mom = (NMoment) uploadFile;
            width = mom.picture_width;
            height = mom.picture_height;
        }

        // inJustDecodeBounds reads only the image header, so no pixel memory is allocated; if the
        // header cannot be decoded, BitmapFactory reports -1 for both dimensions.
        if((width == 0 || height == 0) && uploadFile.isPicture()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);

            width = options.outWidth;
            height = options.outHeight;
        }
        type4Statistics = "picture";
    }

    //================================================ 任务运行 ============================================
    @Override
    public Runnable createTask(ITHUploadTaskListener listener) {
        // Cleared before every run, so a URL reused on an earlier attempt does not mark this
        // attempt as shared.
        isShareUrl = false;
        super.createTask(listener);
        return new Runnable() {
            @Override
            public void run() {
                // A task already in state 500 exits without changing its state.
                if (getState() == 500)
                    return;

                LogHelper.e("THUPLOADER_TAG", "上传图片:" + filePath);
                // Each check below sets its own state and returns before any file work starts:
                // network (unless skipNetworkCheck), auth token, member payment flag, source file
                // present, upload token.
                setState(0);
                if (!skipNetworkCheck && !isNetworkForUploadAvailable()) {
                    setState(601);
                    return;
                }

                if (TextUtils.isEmpty(THNetworkHelper.getAuthToken())) {
                    setState(655);
                    return;
                }

                // The payment check applies only when a member and its baby are found for babyId;
                // an unknown baby passes.
                IMember m = MemberProvider.getInstance().getMemberByBabyId(babyId);
                if (m != null && m.getBaby() != null && m.getBaby().isNeedMoney()) {
                    setState(634);
                    return;
                }

                if (!FileUtils.isFileExists(filePath)) {
                    setState(602, filePath);
                    return;
                }
                //上传Token是否有效
                uploadToken = UploaderTokenManager.getUploaderToken();
                // The token is kept in uploadToken because the key lookup below and moment.service
                // in createMomentToServer both read it.
                if(uploadToken == null) {
                    setState(607);
                    return;
                }

                // Reset on every run, so only a compression done in this run counts as confirming
                // the dimensions.
                confirmPhotoOritation = false;
                // The file already has a server URI, so nothing is uploaded; serverPath is
                // replaced by tmpServerPath when it is null or still contains "DCIM".
                if (isTHServerUri(tmpServerPath)) {
                    if(serverPath == null || serverPath.contains("DCIM")) {
                        serverPath = tmpServerPath;
                    }

                    // This runs after the replacement, so it logs only when tmpServerPath itself
                    // is null or contains "DCIM".
                    if(serverPath == null || serverPath.contains("DCIM")) {
                        LogForServer.e("上传逻辑存在缺陷4X", serverPath);
                    }

                    setState(200, tmpServerPath);
                    if(TextUtils.isEmpty(tmpServerPath)) {
                        LogForServer.e("上传逻辑错误Flag", "1:");
                    }
                } else {

                    // The first DB check uses the original path, before any compression work is
                    // spent on it.
                    if(checkHasDBCache(filePath))
                        return;

                    // On devices where isUpAsQ holds, filePath is switched to the media file
                    // derived from it when that file exists; any exception leaves filePath
                    // unchanged.
                    if (DeviceUtils.isUpAsQ()) {
                        try {
                            File f = FileUtils.getBBMediaFileByOriginalFilePath(filePath);
                            if (FileUtils.isFileExists(f)) {
                                filePath = f.getAbsolutePath();
                            }
                        } catch (Throwable e) {

                        }
                    }

                    // sb records which branch chose processedFilePath (S1 cached, S2 uncompressed,
                    // S3 newly compressed), so a state 606 message can report it.
                    StringBuffer sb = new StringBuffer();
                    // hasCache passes only if a compressed file for this path and orientation
                    // exists and is less than three days old.
                    if (hasCache(filePath, orientation)) {
                        processedFilePath = getCompressFilePath(filePath, orientation);
                        sb.append("S1-:" + filePath);
                    } else if (skipCompress || Global.isNotCompressUser()) {
                        sb.append("S2-:" + filePath);
                        processedFilePath = filePath;
                    } else {
                        sb.append("S3-:" + filePath + "+" + getCompressFilePath(filePath, orientation) + "+" + FileUtils.isFileExists(filePath));
                        // compressImage returns null on failure (with a state already set), or the
                        // source path when it decides no compression is needed.
                        processedFilePath = compressImage(filePath, getCompressFilePath(filePath, orientation));
                    }

                    // Example: compressImage returns null and orientation is 90, so the task ends
                    // in 606, because an unrotated original cannot be sent; with orientation 0 the
                    // original is used instead. Any existing processedFilePath resets orientation
                    // to 0.
                    if (FileUtils.isFileExists(processedFilePath)) {
                        orientation = 0;//压缩后的图片已旋转，orientation置为0
                    } else if (orientation != 0) {
                        setState(606, filePath + "= orientation:" + orientation +"= pfp:" + processedFilePath + "= sb:" + sb.toString() + "= SDCardFreeSpace:" + DeviceUtils.getSDCardFreeSize() + "= SDCardTotalSize:" + DeviceUtils.getSDCardTotalSize());
                        return;
                    } else {
                        processedFilePath = filePath;
                    }

                    // Repeated with the processed path and, by now, an orientation of 0, so a URL
                    // recorded for the compressed copy can also be reused.
                    if(checkHasDBCache(processedFilePath))
                        return;

                    // States 100 and then 300 are set one after the other, with progress reset to
                    // 0 in between.
                    setState(100);
                    setProgress(0);

                    /**开始上传*/
                    setState(300);

                    // A key already recorded for the same processed path, upload token and
                    // "picture" type is reused; only when none exists is a new server file name
                    // generated.
                    String key = MultiUploadProcessDBA.getInstance().getKeyByLocalPath(processedFilePath, uploadToken, "picture");
                    if (key == null) {
                        key = createUploadServerFileName("picture", processedFilePath);
                    }
                    uploadToServer(processedFilePath, key);
                    holdTask();
                }

            }
        };
    }

    /**
     * Reuse is skipped for rotated files (orientation 90 gives false at once) and for blacklisted
     * users. When the stored URL for fp passes isTHServerUri, it sets isShareUrl and state 200 and
     * returns true, and the caller stops its run.
     */
    private boolean checkHasDBCache(String fp) {
        if(orientation % 360 != 0 ||Global.isInBlackListUser())
            return false;

        String uploadedUrl = MultiUploadProcessDBA.getInstance().getUploadedUrlByLocalPath(fp);
        LogHelper.e("H6c", "数据库缓存："+uploadedUrl);
        if(isTHServerUri(uploadedUrl)) {
            isShareUrl = true;
            setState(200, uploadedUrl);
            return true;
        }
        return false;
    }

    //=================================================== 图片压缩 =========================================
    public String compressImage(String sourceFilePath, String targetFilePath) {
        // Returns null without setting any state when the source is missing; the run then falls
        // back on the orientation rule at the processed-file check.
        if (TextUtils.isEmpty(sourceFilePath) || !FileUtils.isFileExists(sourceFilePath)) return null;
        Bitmap bmp = null;
        FileInputStream fis = null;
        String statisticsKey = null;
        File sourceFile = new File(sourceFilePath);
        long sourceFileSize = sourceFile.length();

        /** 根据文件大小压缩
        src_size <= 3M  --> 95q
        3M  < src_size <= 13M  --> 90q
        13M  < src_size <= 40M  --> 565
        40M < src_size <= 100M  --> inSampleSize = 2
        src_size > 100M --> inSampleSize = 4
         */
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Worked cases: a 20 MB file is decoded as RGB_565 at quality 80; a 50 MB file is decoded
        // at half size (inSampleSize 2); a 5 MB file stays full size and is re-encoded at quality
        // 90.
        compressQuality = 80;
        if(sourceFileSize > 100 * 1024 * 1024) {
            options.inSampleSize = 4;
            statisticsKey = "compress_log_size_4";
        } else if(sourceFileSize > 40 * 1024 * 1024) {
            options.inSampleSize = 2;
            statisticsKey = "compress_log_size_2";
        } else if(sourceFileSize > 13 * 1024 * 1024) {
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            statisticsKey = "compress_config_to_565";
        } else if(sourceFileSize > 3 * 1024 * 1024){
            compressQuality = 90;
            statisticsKey = "compress_quality_90";
        } else {
            compressQuality = 95;
            statisticsKey = "compress_quality_95";
        }
        // Only files of 3 MB or less (quality 95) qualify, and only when they need no rotation and
        // are not HEIF; they are uploaded as they are, with no new file.
        if(compressQuality > 90 && orientation % 360 == 0 && !FileUtils.isHEIFFile(sourceFilePath)) {
            THStatisticsUtils.recordEventOnlyToOurServer("A_photo_compress", "compress_none");
            return sourceFilePath;
        }

        THStatisticsUtils.recordEventOnlyToOurServer("A_photo_compress", statisticsKey);
        try {
            // HEIF files on isUpAsQ devices are decoded by ImageDecoder, so the size-based options
            // are not applied there; a drawable that is not a BitmapDrawable throws on the cast
            // and is handled by the catch below.
            if(FileUtils.isHEIFFile(sourceFilePath) && DeviceUtils.isUpAsQ()) {
                Drawable imageD = ImageDecoder.decodeDrawable(ImageDecoder.createSource(sourceFile));
                BitmapDrawable bd = (BitmapDrawable) imageD;
                bmp = bd.getBitmap();
            } else {
                bmp = BitmapFactory.decodeFile(sourceFilePath, options);
            }
            // Second attempt reads through a stream without the size-based options; fis is kept so
            // the finally block can close it.
            if (bmp == null) {
                fis = new FileInputStream(sourceFilePath);
                bmp = BitmapFactory.decodeStream(fis);
            }
            // The unrotated bitmap is recycled only when rotateBitmap returned a different object;
            // recycling a bitmap that was returned unchanged would break the save.
            if (orientation % 360 != 0) {
                Bitmap bmp90 = ImageHelper.rotateBitmap(orientation, bmp);//长宽对调
                if (bmp90 != bmp) {
                    bmp.recycle();
                }
                bmp = bmp90;
            }
            // Third decode attempt, through the image loader.
            if (null == bmp) {
                bmp = ImageLoaderHelper.getInstance().syncGetBmp(sourceFilePath);
            }
            // Width and height are read after rotation, so a 4000x3000 source rotated by 90 is
            // recorded as 3000x4000.
            if (null != bmp) {
                width = bmp.getWidth();
                height = bmp.getHeight();
                confirmPhotoOritation = true;
            } else {
                setState(606, "图片是否存在：" + FileUtils.isFileExists(sourceFilePath)+"==="+new File(sourceFilePath).length());
                return null;
            }
        } catch (OutOfMemoryError e) {
            // Out-of-memory gives 605; other exceptions give 613 when the source is larger than
            // the free SD space and 699 otherwise, each with the size and orientation appended.
            setState(605, e.getMessage() + "= fileSize:" + sourceFileSize + "= orientation:" + orientation);
            return null;
        } catch (Exception e) {
            if(sourceFileSize > DeviceUtils.getSDCardFreeSize()) {
                setState(613, e.getMessage() + "= fileSize:" + sourceFileSize + "= orientation:" + orientation);
            } else {
                setState(699, e.getMessage() + "= fileSize:" + sourceFileSize + "= orientation:" + orientation);
            }
            return null;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        if(bmp == null && FileUtils.isHEIFFile(sourceFilePath)) {
            setState(654, "path:"+sourceFilePath);
            return null;
        }

        // The bitmap is written with the quality chosen from the source size.
        return saveBmpToFile(bmp, targetFilePath, compressQuality);
    }

    /**
     * A null or recycled bitmap sets 606, which also triggers clearCache; an existing target file
     * is returned without writing anything again.
     */
    public String saveBmpToFile(Bitmap bmp, String targetFilePath, int quality) {
        if (null == bmp || bmp.isRecycled()) {
            setState(606, "图片被回收："+bmp+"="+targetFilePath+"="+quality);
            return null;
        }

        if(FileUtils.isFileExists(targetFilePath)) {
            return targetFilePath;
        }

        /**压缩完成，图片先存入临时文件*/
        String tmpFile = targetFilePath + "." + Thread.currentThread().getName() + "_" + System.currentTimeMillis();
        // Writing first to a name made unique by thread name and current time keeps two threads
        // saving the same target from writing into one file; the copy is renamed into place
        // afterwards.
        tmpFile = ImageHelper.saveBitmapToFile(bmp, tmpFile, quality, false);

        //有可能保存的时候其他线程已经保存到这个地址了
        if (FileUtils.isFileExists(targetFilePath)) {
            return targetFilePath;
        } else if (FileUtils.isFileExists(tmpFile)) {
            try {
                File hisFile = new File(tmpFile);
                File realFile = new File(targetFilePath);
                hisFile.renameTo(realFile);
                return targetFilePath;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        // Reached when neither the target nor the temporary file exists after the save.
        return null;
    }

    public boolean hasCache(String sourceFilePath, int orientation) {
        // DateHelper.getDatesBetween counts days from the file's last-modified time to now; a copy
        // written two days ago is reused, and one from three days ago is not.
        String targetFilePath = getCompressFilePath(sourceFilePath, orientation);
        //有压缩文件并且小于三天
        return FileUtils.isFileExists(targetFilePath) && DateHelper.getDatesBetween(new File(targetFilePath).lastModified(), System.currentTimeMillis()) < 3;
    }

    public String getCompressFilePath(String filePath, int orientation) {
        // The cache name is the MD5 of the path followed by the orientation; for "/a.jpg" the
        // string hashed is "/a.jpg0" at 0 degrees and "/a.jpg90" at 90, so each rotation has its
        // own cached copy.
        return IOHelper.getTmpUploadFilePath(StringHelper.MD5(filePath + orientation));
    }

    /**
     * States 200, 400 and 606 also delete the temporary processed copy through clearCache.
     */
    @Override
    public void setState(int state) {
        super.setState(state);
        if (state == 200 || state == 400 || state == 606) {
            clearCache();
        }
    }

    /**
     * 清除缓存
     */
    public void clearCache() {
        //删除处理文件，如果是临时文件
        if(!TextUtils.isEmpty(processedFilePath) && !TextUtils.isEmpty(filePath) && !processedFilePath.equals(filePath) && processedFilePath.contains(DeviceUtils.getPackageName())) {
            // The file is deleted only when it differs from filePath and its path contains the
            // app's package name, so the original picture is never removed this way.
            File f = new File(processedFilePath);
            if (f.exists()) {
                f.delete();
            }
        }
    }

    //=================================================== 上传完成 ==============================================================
    /**
     * 上传完毕，通知Server
     */
    @Override
    public void uploadedToNotifyServer(String key) {
        // The state is captured on entry so the log messages below can show it next to any later
        // state.
        int stateForLog = getState();
        // Only a task in state 200 goes on to create the moment, which is found by the client id
        // held in id.
        if (getState() == 200) {
            NMoment moment = NMomentFactory.getInstance().getDataByClientId(id, false);
            if (moment != null) {
                // A serverPath that isUnder isTHServerUri check fails sets 645 and no moment is
                // created.
                if(isTHServerUri(serverPath) == false) {
                    setState(645, serverPath);
                } else {

                    moment.setPicture(serverPath);
                    moment.picture_width = width;
                    moment.picture_height = height;
                    //未确认方向时，根据orientation调换宽高
                    if(!confirmPhotoOritation) {
                        if (moment.orientation % 180 != 0) {
                            moment.picture_width = height;
                            moment.picture_height = width;
                        }
                    }

                    // Returns null for any failure and leaves a specific state set when it can.
                    NMoment _moment = createMomentToServer(moment);

                    if (_moment != null) {

                        // For moments uploaded in a tag, the local row is deleted and the server
                        // copy takes over its client_id.
                        if (moment.isUploadedInTag()) {
                            _moment.client_id = moment.client_id;
                            NMomentFactory.getInstance().deleteDataById(moment.id);
                        }
                        // For picture tasks, the moment's local picture path is pointed at the
                        // file that was actually uploaded.
                        if(!(this instanceof THVideoUploadTask))
                            NMomentFactory.getInstance().replacePicturePath(moment.id, processedFilePath);
                        // The server moment replaces the local data, the local moment is kept in
                        // the offline DB under the server id, and the task ends in 201.
                        NMomentFactory.getInstance().updateMomentFromServer(_moment);
                        NMomentUploadedDaoOfflineDBA.getInstance().addData(_moment.id, moment);
                        setState(201);
                    } else {
                        // On failure the local moment is kept. With no network the state becomes
                        // 601; otherwise 611 replaces the state only when it is not an error or is
                        // the generic 600 or 699, so specific codes from createMomentToServer are
                        // kept.
                        NMomentFactory.getInstance().addOrUpdateDataNoNotify(moment);
                        if(!NetworkUtils.isNetAvailable()) {
                            setState(601);
                        } else if (isErrorState() == false || getState() == 600 || getState() == 699) {
                            stateForLog = getState();
                            setState(611, moment.isVideo() + "=" + moment.getPicture() + "=" + key + "=" + serverPath + "=" + moment.getLocalResPath() + "=" + FileUtils.isFileExists(moment.getLocalResPath()) + "=ErrorCode:" + serverErrorCode + "=State4Log:" + stateForLog);
                        }
                        LogHelper.e("THUPLOADER_TAG", "创建Moment失败");
                    }
                }
            }
        } else {
            // The three log tags tell apart the state this branch was entered with; a task that is
            // not in an error state is handed back to THUploadTaskManager to be reset.
            if (getState() == 200) {
                LogForServer.e("错误状态还想上传A", "O:" + stateForLog + " S:" + getState() + "=P:" + key);
            } else if (isErrorState()) {
                LogForServer.e("错误状态还想上传B", "O:" + stateForLog + " S:" + getState() + "=P:" + key);
            } else {
                LogForServer.e("错误状态还想上传C", "O:" + stateForLog + " S:" + getState() + "=P:" + key);
            }
            if (!isErrorState()) {
                THUploadTaskManager.getInstance().resetTask(id);
            }
        }
    }

    /**
     * Besides the base cache, removes the upload record keyed by the processed path, which the key
     * and URL lookups in the run use.
     */
    @Override
    public void clearDBUrlCache() {
        super.clearDBUrlCache();
        MultiUploadProcessDBA.getInstance().deleteByKey(processedFilePath);
    }

    /**
     * Skips UUIDs, empty ids and local moments, so only server ids are recorded. START_UPLOAD_MID
     * is written once, while END_UPLOAD_MID is overwritten on every success.
     */
    private void recordMomentIdToServer(NMoment moment) {
        if(moment != null && !TextUtils.isEmpty(moment.getId()) && !StringHelper.isUUID(moment.getId()) && !moment.isLocal) {
            //最近一次上传成功的Moment id
            SharedPreferences.Editor editor = SharedPreferenceProvider.getInstance().getUserSPEditor();
            //是否上传过
            String success = SharedPreferenceProvider.getInstance().getUserSPString("START_UPLOAD_MID", null);
            if(TextUtils.isEmpty(success))
                editor.putString("START_UPLOAD_MID", moment.getId());
            editor.putString("END_UPLOAD_MID", moment.getId());
            editor.apply();
        }
    }

    /**
     * 创建Moment到服务器
     * @return 返回创建成功的Moment
     */
    public NMoment createMomentToServer(NMoment moment) {
        // Every step below assumes a finished upload, so any state other than 200 returns null;
        // only non-error states are logged.
        if (getState() != 200) {//因为后续的代码并没有判断状态，所以不正常状态需要退出
            if (!isErrorState())
                LogForServer.e("错误状态还想上传D", "S:"+getState()+"=P:"+moment.getPicture()+"=VP:"+moment.getVideoPath()+"=V:"+moment.isVideo());
            return null;
        }

        NMoment newMom = null;
        boolean isNoErrorWhenServerCreateMoment = false;
        // sb collects step markers and is appended to 699 messages to show how far the call got.
        serverErrorCode = 0;
        StringBuffer sb = new StringBuffer();
        try {
            sb.append("0.| ");
            // A client id listed in forceRepeatMomentClientIds makes the server request force
            // creation of the moment.
            if (GlobalData.forceRepeatMomentClientIds.contains(moment.client_id)) {
                moment.isForceCreate = true;
            }
            moment.isSharedMoment = isShareUrl;
            moment.service = uploadToken != null ? uploadToken.service : null;

            sb.append("0.x1| ");
            // Coordinates are read from the original file only when the moment has none.
            if(moment.getLatlng() == null) {
                Lnglat latlng = ViewHelper.getGPSInfoByFilePath(filePath);
                if (latlng != null) {
                    moment.latitude = latlng.lat;
                    moment.longitude = latlng.lng;
                }
            }
            // When isNeedDelayToCreateMoment is set, the next step sleeps five seconds; an
            // interruption lands in the catch block below.
            sb.append("0.x2| ");
            //延迟5秒
            if (isNeedDelayToCreateMoment)
                Thread.sleep(5000);
            sb.append("0.x3| ");

            // Sizes are rounded down for statistics: 2.5 MB gives "2M" and 768000 bytes gives
            // 768000/102400 = 7, so "700KB". A missing processed file has length -1, which gives
            // "000KB".
            if (FileUtils.isFileExists(moment.getLocalResPath()) && moment.isPicture()) {
                long fileLength = new File(moment.getLocalResPath()).length();
                int fileSize = (int)(fileLength / (1024*1024));
                long processedFileLength = -1;
                int processedFilePathSize = -1;
                if(FileUtils.isFileExists(processedFilePath)) {
                    processedFileLength = new File(processedFilePath).length();
                    processedFilePathSize = (int)(processedFileLength / (1024*1024));
                }
                THStatisticsUtils.recordEventOnlyToOurServer("A_photo_compress_final_file_size",
                        fileSize >= 1 ? fileSize + "M" : (int)(fileLength/(100*1024))+"00KB",//精确到100KB
                        processedFilePathSize >= 1 ? processedFilePathSize + "M" : (int)(processedFileLength/(100*1024))+"00KB");//精确到100KB
            }
            Response<NMoment> r = NMomentFactory.getInstance().createMomentResponseToServer(moment);
            sb.append("1.|" + r);
            // On success the server moment takes the local client_id, a local UUID event id is
            // mapped to the server event id, the ids are recorded, the moment is marked "uploaded"
            // and the middle-size image is preloaded.
            if (r != null && r.isSuccessful()) {
                sb.append(" 2.|" + r);
                isNoErrorWhenServerCreateMoment = true;
                newMom = r.body();
                newMom.client_id = moment.client_id;
                if(StringHelper.isUUID(moment.event_id)) {
                    EventUUIDMappingHelper.getInstance().addEventUUIDMapping(moment.event_id, newMom.event_id);
                    NEventsFactory.getInstance().convertUUIDToServerId(moment.event_id, newMom.event_id);
                }
                recordMomentIdToServer(newMom);
                newMom.setState("uploaded");
                NMomentUploadedDaoOfflineDBA.getInstance().addData(newMom.id, moment);

                GlobalData.forceRepeatMomentClientIds.remove(id);
                //预加载图片，中图
                ImageLoaderHelper.getInstance().preLoad(newMom.getPicture(ImageLoaderHelper.IMG_WIDTH_MIDDLE));
                sb.append(" 6.|" + r);
            } else {
                sb.append(" 3.|" + r);
                // Server error codes are mapped only for non-text moments; a text moment or a
                // missing error body gives 699 with the step markers.
                ServerError error = THNetworkHelper.getServerError(r);
                sb.append(" 4.|" + r);
                if (error != null && !moment.isText()) {
                    serverErrorCode = error.code;

                    switch (error.code) {
                        // Both sizes are logged as -1 when the file is missing: the one at
                        // moment.getPicture() and the original.
                        case 1000://图片太小
                            isNoErrorWhenServerCreateMoment = true;
                            File serverF = new File(moment.getPicture());
                            long serverSize = -1;
                            if(serverF != null && serverF.exists()) {
                                serverSize = serverF.length();
                            }
                            File originF = new File(filePath);
                            long originSize = -1;
                            if(originF != null && originF.exists()) {
                                originSize = originF.length();
                            }
                            setState(614, "SIZE:"+serverSize+"=O:"+ originSize +"=P:" + moment.getPicture());
                            LogHelper.e("判定图片太小");
                            break;
                        // Clears the moment's picture and video path and deletes the upload
                        // records keyed by both the original and the processed path.
                        case 1020:
                            setState(615, "=P:" + moment.getPicture() + "=V:" + moment.getVideoPath() + "=ISV:" + moment.isVideo() + "=L:" + moment.getLocalResPath());
                            moment.setPicture("");
                            moment.setVideoPath(null);
                            isNoErrorWhenServerCreateMoment = true;
                            MultiUploadProcessDBA.getInstance().deleteByKey(filePath);
                            MultiUploadProcessDBA.getInstance().deleteByKey(processedFilePath);
                            break;
                        case 1030:
                            isNoErrorWhenServerCreateMoment = true;
                            setState(638);
                            break;
                        case 1043:
                            isNoErrorWhenServerCreateMoment = true;
                            setState(653);
                            break;
                        case 1024:
                            isNoErrorWhenServerCreateMoment = true;
                            setState(637);
                            break;
                        // Example: error code 1025 gives state 603 and sets the flag, so the
                        // monitor log below is skipped.
                        case 1025://重复上传
                            isNoErrorWhenServerCreateMoment = true;
                            setState(603);
                            LogHelper.e("判定为重复上传");
                            break;
                        case 1026:
                            isNoErrorWhenServerCreateMoment = true;
                            setState(634);
                            break;
                        // Unmapped codes: an HTTP 500 response gives 636, anything else gives 699
                        // with the server error code.
                        default:
                            if(r != null) {
                                if(r.code() == 500) {
                                    isNoErrorWhenServerCreateMoment = true;
                                    setState(636);
                                } else {
                                    setState(699, "Log699-1:"+serverErrorCode);
                                }
                            } else {
                                setState(699, "Log699-3:"+serverErrorCode);
                            }

                            break;
                    }
                } else {
                    setState(699, "Log699-4:"+serverErrorCode+"丨=丨"+sb);
                }
                sb.append(" 5.|" + r);

                // Only failures not handled above go to the server-side monitor log.
                if (!isNoErrorWhenServerCreateMoment) {
                    LogForServer.e("监控上传错误是否会被Cache2", "=" + (error != null? error.code : "NULL") + "=" + moment.getClientId() + "=" + serverPath + "=" + moment.isVideo() + "=" + moment.getPicture() + "=" + moment.getRealPicture() + "=" + moment.getVideoPath() + "=TOBaby:" + moment.getBabyId() + "===RETRY:" + isRetryTimes + "---LOG:" + sb + "==RES:" + (r != null ? (r.code() + "=" + r.message()) : "N"));
                }
            }
        } catch (Exception e) {
            /**根据异常信息设置错误状态*/
            String errorInfo = e.getMessage();
            // The first match wins, and "502" anywhere in the message is checked first. For
            // example, "Failed to connect to host" gives 656, the same state as "Unable to resolve
            // host". An unmatched message gives 699 with the step markers, while a null or empty
            // message leaves the state unchanged.
            boolean findType = false;
            if (!TextUtils.isEmpty(errorInfo)) {
                if(errorInfo.contains("502")) {
                    setState(633);
                    findType = true;
                } else if("timeout".equals(errorInfo)) {
                    setState(612);
                    findType = true;
                } else if ("Read timed out".equalsIgnoreCase(errorInfo)) {
                    setState(640);
                    findType = true;
                } else if ("connect timed out".equalsIgnoreCase(errorInfo)) {
                    setState(629);
                    findType = true;
                } else if ("Connection reset".equals(errorInfo)) {
                    setState(635);
                    findType = true;
                } else if (errorInfo.startsWith("SSL handshake timed out") || "Handshake failed".equals(errorInfo)) {
                    setState(625, "阿里云4:"+errorInfo);
                    findType = true;
                } else if (errorInfo.startsWith("Unable to resolve host")) {
                    setState(656, "阿里云5:"+errorInfo);
                    findType = true;
                } else if (errorInfo.contains("CertPathValidatorException")) {
                    setState(644, errorInfo);
                    findType = true;
                } else if (errorInfo.startsWith("stream was reset:")) {
                    setState(648, errorInfo);
                    findType = true;
                } else if(errorInfo.startsWith("failed to connect to") || errorInfo.startsWith("Failed to connect to")) {
                    setState(656, errorInfo);
                    findType = true;
                } else if(errorInfo.startsWith("Connection closed by peer")) {
                    setState(649, errorInfo);
                    findType = true;
                } else if(errorInfo.startsWith("SSL handshake aborted")) {
                    setState(650, errorInfo);
                    findType = true;
                } else if(errorInfo.startsWith("recvfrom failed")) {
                    setState(651, errorInfo);
                    findType = true;
                } else if(errorInfo.startsWith("unexpected end of stream on Connection")) {
                    setState(652, errorInfo);
                    findType = true;
                }

                if(!findType) {
                    setState(699, "Log699-2:"+e.getMessage() + "===" + e.getLocalizedMessage() + "===" + e.getCause() + "===" + e + "===" + sb.toString());
                    LogForServer.e("监控上传错误是否会被Cache2", e.getMessage() + "=" + "NULL" + "=" + moment.getClientId() + "=" + serverPath + "=" + moment.isVideo() + "=" + moment.getPicture() + "=" + moment.getRealPicture() + "=" + moment.getVideoPath() + "=TOBABY:" + moment.getBabyId() + "===RETRY:" + isRetryTimes);
                }
            }
        }
        // null means no moment was created; the state set above tells uploadedToNotifyServer why.
        return newMom;
    }
}
