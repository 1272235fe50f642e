/*
 * Shares through the Android chooser rather than a fixed app, so its usability check always
 * passes. Pictures and videos go through shareMedia, which needs an existing local file and takes
 * the MIME type from the file. URLs send shareDesc as plain text. Both routes end in launchShare.
 * It attaches a PendingIntent for SystemShareBroadcastReceiver as the chooser's callback and
 * records any launch exception in launchFailed. Each route reads that flag straight away as its
 * return value.
 */
package com.seltanex.soltefen.views.pig2019.chat.share

import android.app.PendingIntent
import android.content.Intent
import android.text.TextUtils
import com.seltanex.soltefen.R
import com.seltanex.soltefen.app.Global
import com.seltanex.soltefen.base.SystemShareBroadcastReceiver
import com.seltanex.soltefen.widgets.THToast
import velvenor.freedom.os.io.FileUtils

/**
 * 调起系统Share
 */
class NSystemShare(shareBean: THNewShareHelper.Builder) : ITHNewShare(shareBean) {

    /**
     * Reset at the start of every launchShare, so it only reflects the latest launch.
     */
    private var launchFailed = false

    override fun checkShareTypeCanUsable(): Boolean {
        return true
    }

    override fun reallySharePicture() {
        shareMedia(false, shareBean.photoUrl)
    }

    override fun shareVideo(): Boolean {
        super.shareVideo()
        // videoUrl is used as given, with no download step like the one for photos, so it must
        // already be a local path.
        return shareMedia(true, shareBean.videoUrl)
    }

    fun shareMedia(isVideo: Boolean, localPath: String?): Boolean {
        // A missing file shows a failure toast and returns false without opening the chooser.
        if(!FileUtils.isFileExists(localPath)) {
            THToast.show(R.string.prompt_share_failed)
            return false
        }
        val uri = FileUtils.getFileUri(localPath)
        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        intent.putExtra(Intent.EXTRA_STREAM, uri)
        var mimeType = FileUtils.getMimeType(localPath)

        if(TextUtils.isEmpty(mimeType)) {
            mimeType = if(isVideo) {
                "video/*"
            } else {
                "image/*"
            }
        }
        intent.type = mimeType

        launchShare(intent)

        return !launchFailed
    }

    /**
     * Skips the availability check and sends shareDesc, like the app-specific targets.
     */
    override fun shareUrl(): Boolean {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_TEXT, shareBean.shareDesc)

        launchShare(intent)
        return !launchFailed
    }

    private fun launchShare(intent: Intent) {
        launchFailed = false
        try {
            // FLAG_UPDATE_CURRENT reuses an existing PendingIntent with the same request code and
            // replaces its extras, rather than creating a second one.
            val pendingIntent = PendingIntent.getBroadcast(shareBean.activity, 20, Intent(shareBean.activity, SystemShareBroadcastReceiver::class.java), PendingIntent.FLAG_UPDATE_CURRENT)
            intent.putExtra(Intent.EXTRA_SUBJECT, Global.getString(R.string.app_name))
            shareBean.activity.startActivityForResult(Intent.createChooser(intent, Global.getString(R.string.label_share), pendingIntent.intentSender), 20)
        } catch (e: Throwable) {
            e.printStackTrace()
            launchFailed = true
        }

    }
}
