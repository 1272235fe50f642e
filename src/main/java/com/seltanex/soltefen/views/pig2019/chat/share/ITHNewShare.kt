/*
 * Base class for share targets that work from a THNewShareHelper.Builder. Subclasses supply
 * checkShareTypeCanUsable and reallySharePicture, and may override the text, URL and video routes.
 * shareText falls through to shareUrl, which here only reports whether the target is usable.
 * sharePicture turns a remote photoUrl into a local file before handing off: it tries the image
 * loader's cache, then a cache-folder file named after the URL's last path segment, then a
 * download. It writes the local path back into shareBean.photoUrl, so reallySharePicture reads the
 * photo from that field.
 */
package com.seltanex.soltefen.views.pig2019.chat.share

import android.text.TextUtils
import com.seltanex.soltefen.base.BBSimpleCallback
import com.seltanex.soltefen.base.DataCallback
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper
import com.soltefen.thcommon.thread.ThreadHelper
import java.io.File
import velvenor.freedom.os.io.FileUtils
import velvenor.freedom.os.io.IOHelper

abstract class ITHNewShare(val shareBean: THNewShareHelper.Builder) {

    open fun shareText(): Boolean {
        return shareUrl()
    }

    open fun shareUrl(): Boolean {
        return if(!checkShareTypeCanUsable()) {
            false
        } else true
    }

    /**
     * Returns true once sharing has started or been scheduled, not when it has finished. If no
     * local file is ever found, reallySharePicture is not called.
     */
    fun sharePicture(): Boolean {
        if(!checkShareTypeCanUsable()) {
            return false
        }
        // Only addresses starting with http, which includes https, are resolved; local paths and
        // empty values go straight to reallySharePicture.
        if(!TextUtils.isEmpty(shareBean.photoUrl)
            && shareBean.photoUrl!!.startsWith("http")) {
            getPictureFromCache(shareBean.photoUrl, object : BBSimpleCallback<File> {
                override fun onCallback(obj: File?) {
                    if(FileUtils.isFileExists(obj)) {
                        shareBean.photoUrl = obj!!.absolutePath
                        reallySharePicture()
                    } else {
                        // For example, a photoUrl ending in /img/a.jpg maps to the cache folder
                        // path plus a.jpg.
                        val filePath = IOHelper.getCacheFolder() + shareBean.photoUrl?.let { it.substring(it.lastIndexOf("/")+1) }
                        if(FileUtils.isFileExists(filePath)) {
                            shareBean.photoUrl = filePath
                            reallySharePicture()
                        } else {
                            // The download runs through runOnPrimeThread; only the final share
                            // call is posted back to the UI thread, because it starts an activity.
                            ThreadHelper.runOnPrimeThread {
                                val resFile = FileUtils.saveWebUrlToFile(shareBean.photoUrl, filePath)
                                if(FileUtils.isFileExists(resFile)) {
                                    shareBean.photoUrl = resFile.absolutePath
                                    ThreadHelper.runOnUIThread {
                                        reallySharePicture()
                                    }
                                }
                            }
                        }
                    }
                }
            })
        } else {
            reallySharePicture()
        }
        return true
    }

    open fun shareVideo(): Boolean {
        return false
    }

    abstract fun checkShareTypeCanUsable(): Boolean
    abstract fun reallySharePicture()

    /**
     * Always answers through the callback, with null for an empty uri or a failed cache lookup.
     */
    fun getPictureFromCache(uri: String?, callback: BBSimpleCallback<File>?) {
        if(TextUtils.isEmpty(uri)){
            callback?.onCallback(null);
            return
        }
        ImageLoaderHelper.getInstance().getBmpFileInCache(uri, object : DataCallback<File> {
            override fun dataLoadSuccess(t: File?, vararg info: Any?) {
                callback?.onCallback(t)
            }
            override fun dataLoadFail(vararg info: Any?) {
                callback?.onCallback(null)
            }
        })
    }
}
