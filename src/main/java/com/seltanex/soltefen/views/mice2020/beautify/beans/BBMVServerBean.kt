/*
 * Models one server-side video effect and its aspect variants, and maps it through BBResInterface
 * to a download URL and local storage paths. getFilePathUrl chooses which variant to fetch, and
 * getFinalLocalFilePath names a folder keyed by eid under the SDK resource directory.
 * getConfigFile searches that folder for a config.json once the effect has been unpacked.
 */
package com.seltanex.soltefen.views.mice2020.beautify.beans

import com.aliyun.svideo.recorder.util.RecordCommon
import com.google.gson.annotations.SerializedName
import com.seltanex.soltefen.app.SolteFenApplication
import com.seltanex.soltefen.uploader.helpers.UploaderTokenManager

import java.io.File

import velvenor.freedom.os.io.FileUtils

/**
 * 服务器描述
 *
 * 代表一个视频特效效果
 */
class BBMVServerBean(
    val eid: Int?,
    val name: String?,
    @SerializedName("groupName")
    val groupName: String?,

    /**
     * 精灵视频长度
     */
    val duration: Int?,

    /**
     * 是否重复多个视频
     */
    val repeat: Boolean?,

    /**
     * 视频封面
     */
    val icon_path: String?,

    /**
     * 每个精灵视频支持的视频比列，可能为多个
     */
    @SerializedName("aspectList")
    val aspectList: Array<BBMVAspect>?
) : BBResInterface {
    override fun getFId(): Int {
        return eid ?: 0
    }

    override fun getCover(): String {
        return UploaderTokenManager.getOSSViewerUrl(icon_path!!)
    }

    /**
     * Starts with the first entry and switches to the first later entry named 16_9: [4_3, 1_1,
     * 16_9] picks 16_9, [4_3, 1_1] keeps 4_3, and a null or empty list gives null.
     */
    override fun getFilePathUrl(): String? {
        // 优先选择 16:9的比列
        var bean: BBMVAspect? = null
        if (aspectList != null) {
            for (aspect in aspectList!!) {
                if (bean == null) {
                    bean = aspect
                } else {
                    if (aspect.aspectName == "16_9") {
                        bean = aspect
                        break
                    }
                }
            }
        }
        return bean?.getDownload()
    }

    /**
     * A null eid is written into the path as the text null, giving .../mv/null.
     */
    override fun getFinalLocalFilePath(): String? {
        return RecordCommon.getSVideoResourceDirPath(SolteFenApplication.getInstance()) + "mv/" + eid
    }

    override fun getLocalZipFilePath(): String? {
        // The zip sits beside the folder: eid 12 gives .../mv/12.zip.
        return finalLocalFilePath + ".zip"
    }

    /**
     * Looks one level down only: each direct child of the folder is checked for config.json and
     * the first match is returned, so a config.json in the folder itself is not found.
     */
    fun getConfigFile(): String? {
        val file = File(finalLocalFilePath)
        if (file.exists()) {
            val files = file.listFiles()
            for (item in files) {
                val path = item.absolutePath + "/config.json"
                if (FileUtils.isFileExists(path)) {
                    return path
                }
            }
        }
        return null
    }
}
