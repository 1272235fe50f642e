/*
 * Defines the resource categories and the Gson model for downloadable effects, filters, stickers
 * and transitions, and gets these resources onto disk. The URL comes from resource_path and the
 * zip location from l_category, and the unpacked folder sits beside the zip. getLocalFile
 * downloads and unzips on a worker thread. It then reports either the folder or a failure through
 * DataCallback on the UI thread.
 */
package com.seltanex.soltefen.views.mice2020.beautify.beans

import android.content.Context
import android.text.TextUtils

import com.aliyun.svideo.recorder.util.RecordCommon
import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils
import com.google.gson.annotations.SerializedName
import com.seltanex.soltefen.app.SolteFenApplication
import com.seltanex.soltefen.base.DataCallback
import com.seltanex.soltefen.uploader.helpers.UploaderTokenManager

import java.io.File

import kotlin.concurrent.thread

import velvenor.freedom.os.io.FileUtils

/**
 * These strings go into l_category and are passed to RecordCommon to choose the local folder.
 */
const val CATEGORY_EFFECT = "effect"        // 视频特效
const val CATEGORY_FILTER = "filters"       // 滤镜
const val CATEGORY_STICK = "sticker"        // 贴纸
const val CATEGORY_TRANS = "trans"          // 视频转场

/**
 * 服务器下载的响应bean
 *
 * 根据字段不同可能有很多类型
 */
class BBResServerBean(
    val id: Int?,               // 为空时使用 eid
    val eid: Int?,
    val name: String?,
    @SerializedName("groupName")
    val groupName: String?,
    val icon_path: String,

    val url: String?,

    /**
     * 资源包地址
     */
    val resource_path: String?,

    /**
     * 2-视频特效,1-包里面有一个Json配置，按配置来,0-普通的图片
     */
    val effectType: Int?,
    val md5: String?,

    /**
     * android内部使用的字段
     *
     * effect filters sticker trans
     */
    var l_category: String?
) : BBResInterface {

    /**
     * Uses id first, then eid, then 0: id null and eid 7 gives 7.
     */
    fun resolvedId(): Int {
        return id ?: eid ?: 0
    }

    override fun getFId(): Int {
        return resolvedId()
    }

    override fun getCover(): String? {
        return UploaderTokenManager.getOSSViewerUrl(icon_path)
    }

    override fun getFilePathUrl(): String? {
        return UploaderTokenManager.getOSSViewerUrl(resource_path!!)
    }

    /**
     * The unpacked folder is a sibling of the zip: id 5 with name glow gives <zip dir>/5_glow, and
     * a null name gives 5_null.
     */
    override fun getFinalLocalFilePath(): String? {
        val dirs = File(localZipFilePath).parent
        return "$dirs/${getFId()}_${name}"
    }

    /**
     * A null or empty category uses the general others location; any other value selects that
     * category's folder.
     */
    override fun getLocalZipFilePath(): String? {
        return if (TextUtils.isEmpty(l_category)) {
            RecordCommon.getOthersLocalPath(SolteFenApplication.getInstance(), filePathUrl)
        } else {
            RecordCommon.getSVideoResLocalPath(SolteFenApplication.getInstance(), l_category, filePathUrl)
        }
    }

    /**
     * dataLoadSuccess.加载到的值为解压后地址
     */
    fun getLocalFile(context: Context, callback: DataCallback<String>) {
        // The zip path comes from the sticker location whatever l_category holds, and the folder
        // name is built from id and name.
        val localZipFilePath = RecordCommon.getSVideoStickerLocalPath(context, getFilePathUrl())
        val unZipDir = "${File(localZipFilePath).parent}/${id}_${name}"
        // A folder that is already unpacked is reported at once on the calling thread, and no
        // worker thread is started.
        if (FileUtils.isFileExists(unZipDir)) {
            callback.dataLoadSuccess(unZipDir)
        } else {
            thread {
                // An existing zip is reused instead of being downloaded again.
                if (!FileUtils.isFileExists(localZipFilePath)) {
                    FileUtils.downloadFile(getFilePathUrl(), localZipFilePath);
                }

                if (FileUtils.isFileExists(localZipFilePath)) {
                    // Unzip errors are logged and the partial folder removed; the folder check below
                    // decides between success and failure.
                    try {
                        RecordCommon.unZipFolder(localZipFilePath, unZipDir);
                    } catch (e: Exception) {
                        e.printStackTrace()
                        File(unZipDir).deleteRecursively()
                    }
                }

                // Success is decided by whether the folder exists, not by the result of the
                // download or unzip calls.
                if (FileUtils.isFileExists(unZipDir)) {
                    ThreadUtils.runOnUiThread(BBResServerBeanLocalFileRunnable(callback, unZipDir))
                } else {
                    // Failure, like success, is posted to the UI thread.
                    ThreadUtils.runOnUiThread { callback.dataLoadFail() }
                }
            }
        }
    }
}

/**
 * Delivers the unpacked folder path to dataLoadSuccess when it is posted to the UI thread.
 */
private class BBResServerBeanLocalFileRunnable(private val callback: DataCallback<String>, private val unZipDir: String) : Runnable {
    override fun run() {
        callback.dataLoadSuccess(unZipDir)
    }
}
