/*
 * Shares to Facebook Messenger by sending ACTION_SEND intents addressed to its package.
 * checkShareTypeCanUsable shows a toast and returns false when Messenger is missing, and both the
 * inherited sharePicture and shareUrl stop on that result. Pictures go as a JPEG stream with
 * shareDesc as text, and URLs go as plain shareDesc text.
 */
package com.seltanex.soltefen.views.pig2019.chat.share

import android.content.Intent
import com.seltanex.soltefen.R
import com.seltanex.soltefen.helper.DeviceUtils
import com.seltanex.soltefen.widgets.THToast
import velvenor.freedom.os.io.FileUtils

/**
 * 直接调起FB Msg
 */
class NFBMsgShare(shareBean: THNewShareHelper.Builder) : ITHNewShare(shareBean) {

    override fun checkShareTypeCanUsable(): Boolean {
        return if(DeviceUtils.isFacebookMessageInstalled()) {
            true
        } else {
            THToast.show(R.string.non_install_fbmsg)
            false
        }
    }

    override fun reallySharePicture() {
        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        intent.setPackage(DeviceUtils.getMessengerPackageName())
        intent.putExtra(Intent.EXTRA_TEXT, shareBean.shareDesc)
        // photoUrl is a local path here, because sharePicture replaces remote addresses before
        // calling this.
        intent.putExtra(Intent.EXTRA_STREAM, FileUtils.getFileUri(shareBean.photoUrl))

        intent.setType("image/jpeg")
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        shareBean.activity.startActivity(intent)
    }

    override fun shareUrl(): Boolean {
        // The base check has already shown the toast, so this just returns without launching.
        if(!super.shareUrl()) {
            return false
        }
        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        intent.setPackage(DeviceUtils.getMessengerPackageName())
        intent.putExtra(Intent.EXTRA_TEXT, shareBean.shareDesc)

        intent.setType("text/plain")
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        shareBean.activity.startActivity(intent)

        return true
    }
}
