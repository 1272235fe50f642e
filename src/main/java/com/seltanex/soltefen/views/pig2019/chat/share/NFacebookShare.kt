/*
 * Shares to the Facebook app through ACTION_SEND intents restricted to its package. When Facebook
 * is not installed, checkShareTypeCanUsable shows a toast and fails, which stops both sharePicture
 * and shareUrl. A picture is sent as a JPEG stream from the local photoUrl with shareDesc
 * attached; a URL share sends only shareDesc as plain text.
 */
package com.seltanex.soltefen.views.pig2019.chat.share

import android.content.Intent
import com.seltanex.soltefen.R
import com.seltanex.soltefen.helper.DeviceUtils
import com.seltanex.soltefen.widgets.THToast
import velvenor.freedom.os.io.FileUtils

class NFacebookShare(shareBean: THNewShareHelper.Builder) : ITHNewShare(shareBean) {

    override fun checkShareTypeCanUsable(): Boolean {
        return if(DeviceUtils.isFacebookInstalled()) {
            true
        } else {
            THToast.show(R.string.prompt_exception_Facebook)
            false
        }
    }

    override fun reallySharePicture() {
        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        intent.setPackage(DeviceUtils.getFacebookPackageName())
        intent.putExtra(Intent.EXTRA_TEXT, shareBean.shareDesc)
        // By this point sharePicture has swapped any http address for a local file path.
        intent.putExtra(Intent.EXTRA_STREAM, FileUtils.getFileUri(shareBean.photoUrl))

        intent.setType("image/jpeg")
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        shareBean.activity.startActivity(intent)
    }

    override fun shareUrl(): Boolean {
        // Returns false without starting anything when Facebook is absent.
        if(!super.shareUrl())  {
            return false
        }
        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        intent.setPackage(DeviceUtils.getFacebookPackageName())
        intent.putExtra(Intent.EXTRA_TEXT, shareBean.shareDesc)

        intent.setType("text/plain")
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        shareBean.activity.startActivity(intent)
        return true
    }
}
