/*
 * Shares to Instagram through ACTION_SEND intents aimed at its package. The install check shows a
 * toast on failure and gates both picture and URL sharing. Pictures are sent as a JPEG stream
 * built from the local photoUrl together with shareDesc, while shareUrl sends shareDesc alone as
 * plain text.
 */
package com.seltanex.soltefen.views.pig2019.chat.share

import android.content.Intent
import com.seltanex.soltefen.R
import com.seltanex.soltefen.helper.DeviceUtils
import com.seltanex.soltefen.widgets.THToast
import velvenor.freedom.os.io.FileUtils

class NInstagramShare(shareBean: THNewShareHelper.Builder) : ITHNewShare(shareBean) {

    override fun checkShareTypeCanUsable(): Boolean {
        return if(DeviceUtils.isInstagramInstalled()) {
            true
        } else {
            THToast.show(R.string.prompt_exception_Instagram)
            false
        }
    }

    override fun reallySharePicture() {
        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        intent.setPackage(DeviceUtils.getInstagramPackageName())
        intent.putExtra(Intent.EXTRA_TEXT, shareBean.shareDesc)
        // photoUrl holds a local file path here, since the base sharePicture resolves remote
        // images first.
        intent.putExtra(Intent.EXTRA_STREAM, FileUtils.getFileUri(shareBean.photoUrl))

        intent.setType("image/jpeg")
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        shareBean.activity.startActivity(intent)
    }

    override fun shareUrl(): Boolean {
        // A missing Instagram app ends the call here, after the toast from the check.
        if(!super.shareUrl()) {
            return false
        }

        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        intent.setPackage(DeviceUtils.getInstagramPackageName())
        intent.putExtra(Intent.EXTRA_TEXT, shareBean.shareDesc)

        intent.setType("text/plain")
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        shareBean.activity.startActivity(intent)

        return true
    }
}
