/*
 * Describes one aspect-ratio variant of a video effect as parsed by Gson, and converts it into the
 * Aliyun SDK's AspectForm with a viewable download URL.
 */
package com.seltanex.soltefen.views.mice2020.beautify.beans

import com.aliyun.svideo.base.Form.AspectForm
import com.google.gson.annotations.SerializedName
import com.seltanex.soltefen.uploader.helpers.UploaderTokenManager

class BBMVAspect(
    val aspect: Int?,

    // 可能为 16_9
    @SerializedName("aspectName")
    val aspectName: String?,

    val download_path: String?,

    val filesize: Long?,

    val md5: String?
) {
    /**
     * A missing aspect becomes 0, and md5 is copied as it is; the download URL comes from
     * getDownload, so download_path must be set.
     */
    fun getALIAspect(): AspectForm {
        return AspectForm().apply {
            setAspect(this@BBMVAspect.aspect ?: 0)
            setDownload(this@BBMVAspect.getDownload())
            setMd5(this@BBMVAspect.md5)
        }
    }

    /**
     * Throws NullPointerException when download_path is null; otherwise UploaderTokenManager turns
     * the stored path into a viewer URL.
     */
    fun getDownload(): String {
        return UploaderTokenManager.getOSSViewerUrl(download_path!!)
    }
}
