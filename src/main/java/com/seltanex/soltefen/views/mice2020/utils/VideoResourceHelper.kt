/*
 * Fetches video resources such as filters, MVs and music to local storage and reports each step to
 * listeners. getLocalResFromServer reuses a finished file, unzips an existing zip, or downloads
 * and then unzips. Every step goes through notifyCallback, which posts to the UI thread and calls
 * the listeners stored under the bean's URL in processingCache. A 200 or 400 state removes that
 * URL's entry, so a later call starts a fresh pipeline. preLoad warms the cache with a capped
 * number of beans, and getFilterByIndex serves items from the shared filters list once it has been
 * loaded.
 */
package com.seltanex.soltefen.views.mice2020.utils

import android.text.TextUtils
import com.aliyun.svideo.recorder.util.RecordCommon
import com.seltanex.soltefen.R
import com.seltanex.soltefen.app.Global
import com.seltanex.soltefen.app.SolteFenApplication
import com.seltanex.soltefen.base.BBSimpleCallback
import com.seltanex.soltefen.base.DataCallback
import com.seltanex.soltefen.network.APICache
import com.seltanex.soltefen.network.THDataCallback
import com.seltanex.soltefen.repository.server.factory.MediaProcessFactory
import com.seltanex.soltefen.repository.server.model.ServerError
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBMVAPIBean
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBMusicServerAPI
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBResInterface
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBResServerAPI
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBResServerBean
import com.soltefen.thcommon.thread.ThreadHelper
import com.soltefen.thcommon.util.NetworkUtils
import java.io.File
import java.lang.ref.SoftReference
import velvenor.freedom.os.io.FileUtils

object VideoResourceHelper {
    /**
     * Share of total progress given to the download phase: a download at 50% reports 0.4, and one
     * at 100% reports 0.8.
     */
    const val DOWNLOAD_MAX_PROGRESS = .8f
    /**
     * Shared by preLoad and getFilterByIndex. Null means no load has happened; an empty list means
     * getFilterByIndex has started a load that has not returned data yet.
     */
    private var filters: List<BBResServerBean>? = null

    /**
     * Keyed by the bean's filePathUrl, and a present key means a pipeline for that URL is running.
     * Listeners are held through soft references, so one the garbage collector has reclaimed is
     * skipped in notifyCallback.
     */
    val processingCache = hashMapOf<String, ArrayList<SoftReference<VideoResProcessListener>>>()

    interface VideoResProcessListener {
        /**
         * 状态改变
         * state:
         * 0:Checking local has file or not AND reset state
         * 2:can't found local file, downloading from server...
         * 3:downloading succeed, unzip file to local
         * 200:all pipeline done
         * 400:Error
         */
        fun onVideoResStateChanged(bean: BBResInterface, state: Int, info: String?, progress: Float)
    }

    /**
     * Dropping the entry means later notifications for this URL reach no one, and the next
     * getLocalResFromServer call starts a new pipeline.
     */
    fun resetTask(url: String) {
        if(!processingCache.containsKey(url)) {
            return
        }

        processingCache.remove(url)
    }

    fun getLocalResFromServer(bean: BBResInterface, listener: VideoResProcessListener?) {
        val key = bean.filePathUrl
        // Read before the listener is registered, because registering creates the key and a later
        // check would always find a running task for a manual call.
        var isProcessing = processingCache.containsKey(key)
        // A null listener, as passed by preLoad, registers nothing, so that call creates no key
        // and gets no notifications.
        val isManualRetry = listener != null
        if(isManualRetry) {
            if(processingCache[key] == null) {
                processingCache[key] = arrayListOf()
            }
            processingCache[key]?.add(SoftReference(listener))
        }
        // The new listener was stored above, so it receives the rest of the running pipeline's
        // notifications.
        if(isProcessing) {//Download task is already process
            return
        }

        val localTargetFilePath = bean.finalLocalFilePath
        when {
            FileUtils.isFileExists(localTargetFilePath) -> {//找到本地文件 无需下载
                notifyCallback(bean, 200, localTargetFilePath, 1.0f)
            }
            else -> {//本地无文件
                // State 0 is reported before choosing between unzip, no-network error and
                // download.
                notifyCallback(bean, 0, null, 0f)
                val localZipFilePath = bean.localZipFilePath
                when {
                    FileUtils.isFileExists(localZipFilePath) -> {//本地无文件，但是有Zip
                        unzipFile(bean, listener)
                    }
                    !NetworkUtils.isNetAvailable() -> {//本地无文件，网络不可用
                        notifyCallback(bean, 400, Global.getString(R.string.uploading_error_state_tips_no_network), 0f)
                    }
                    else -> {
                        notifyCallback(bean, 2, null, 0f)
                        // A bean with no zip path downloads straight to its final path and ends
                        // with 200 at percentage 100, without unzipping.
                        val downloadFilePath = if(!TextUtils.isEmpty(localZipFilePath)) {
                            localZipFilePath
                        } else {
                            localTargetFilePath
                        }
                        // The download runs off the UI thread; its progress reaches listeners
                        // through the UI-thread post in notifyCallback.
                        ThreadHelper.runOnPrimeThread {
                            FileUtils.downloadFile(bean.filePathUrl , downloadFilePath , object : FileUtils.FileDownloadListener {
                                override fun onFileDownload(percentage: Int, downloadSize: Long, totalSize: Long) {
                                    // Every tick, including 100, posts state 2 before any 200 or
                                    // 400 state that follows.
                                    notifyCallback(bean, 2, null, (percentage / 100f) * DOWNLOAD_MAX_PROGRESS)
                                    when {
                                        percentage == 100 -> {
                                            if (FileUtils.isFileExists(downloadFilePath)) {//download success
                                                if (TextUtils.isEmpty(localZipFilePath)) {
                                                    notifyCallback(bean, 200, downloadFilePath, 1.0f)
                                                } else {
                                                    unzipFile(bean, listener)
                                                }
                                            } else {
                                                notifyCallback(bean, 400, "download error", 0f)
                                            }
                                        }
                                        // A negative percentage from downloadFile is handled as a
                                        // failure.
                                        percentage < 0 -> {
                                            notifyCallback(bean, 400, "download fail", 0f)
                                        }
                                        else -> {
                                        }
                                    }
                                }
                            })
                        }
                    }
                }
            }
        }

        // Runs on the calling thread on every call that did not join a running task, even while a
        // download it just scheduled is still going.
        improveCache(bean)
    }

    /**
     * Expands the zip into finalLocalFilePath on a minor thread. Success is judged only by whether
     * the target path exists afterwards.
     */
    private fun unzipFile(bean: BBResInterface , listener: VideoResProcessListener?) {
        val localTargetFilePath = bean.finalLocalFilePath
        val localZipFilePath = bean.localZipFilePath

        notifyCallback(bean, 3, null, 0.90000004f)
        ThreadHelper.runOnMinorThread {
            try {
                RecordCommon.unZipFolder(localZipFilePath, localTargetFilePath)
                if (FileUtils.isFileExists(localTargetFilePath)) {
                    notifyCallback(bean, 200, localTargetFilePath, 1.0f)
                    return@runOnMinorThread
                }
            } catch (e: Throwable) {
            }

            // Reached on any exception or when the target is still missing. Deleting the zip makes
            // the next request download it again instead of reusing the same archive.
            notifyCallback(bean, 400, "ZIP error 1", 0f)
            FileUtils.delete(localZipFilePath)
        }
    }

    /**
     * Prunes the folder holding finalLocalFilePath based on lastModified. Any error is swallowed,
     * so pruning never breaks the request that triggered it.
     */
    private fun improveCache(bean: BBResInterface) {
        try {
            val dirFileObject = File(bean.finalLocalFilePath).parentFile
            if (dirFileObject?.exists() == true) {
                val files = dirFileObject.listFiles()
                if (files != null) {
                    val sortedFiles = arrayListOf<File>()
                    files.forEach {
                        // older than 30 days: delete; zip files older than 14 days: delete
                        if (System.currentTimeMillis() - it.lastModified() >= 30L * 24 * 60 * 60 * 1000) {
                            it.delete()
                        } else if (System.currentTimeMillis() - it.lastModified() >= 14L * 24 * 60 * 60 * 1000 && it.name.endsWith(".zip")) {
                            it.delete()
                        } else if (it.name.endsWith(".zip")) {
                            sortedFiles.add(it)
                        }
                    }
                    // With more than 30 young zips, entries from the end down to index 5 are
                    // deleted in listFiles order; for example, 32 zips lose indices 31 to 5, which
                    // is 27 files.
                    if (sortedFiles.size > 30) {
                        for(i in (sortedFiles.size - 1) downTo 5) {
                            sortedFiles[i].delete()
                        }
                    }
                }
            }
        } catch (e: Throwable) {
        }
    }

    /**
     * Runs on the UI thread, so listener calls and processingCache removals happen there in
     * posting order.
     */
    private fun notifyCallback(bean: BBResInterface, state: Int, info: String?, progress: Float) {
        val key = bean.filePathUrl
        ThreadHelper.runOnUIThread {
            processingCache[key]?.forEach {
                it.get()?.apply {
                    onVideoResStateChanged(bean, state, info, progress)
                }
            }

            // A 200 or 400 state ends the pipeline. Removing the key lets a later call start over.
            if(state == 200 || state == 400) {
                processingCache.remove(key)
            }
        }
    }

    /**
     * Runs clearProjectJson first, then clearVideoCache.
     */
    fun smartClear() {
        clearProjectJson()
        clearVideoCache()
    }

    fun clearVideoCache() {
    }

    /**
     * Removes only empty subdirectories of project_json in the files cache dir; files and
     * non-empty folders stay.
     */
    fun clearProjectJson() {
        val jsonDir = File(RecordCommon.getFilesCacheDirPath(SolteFenApplication.getInstance()) + "project_json")
        if(jsonDir.exists()) {
            jsonDir.listFiles().forEach {
                if(it.isDirectory && it.listFiles().isNullOrEmpty()) {
                    it.delete()
                }
            }
        }
    }

    /**
     * The flag is set before any request is made, so preLoad runs at most once per process, even
     * if its requests fail.
     */
    private var isPreLoaded = false
    fun preLoad() {
        if(isPreLoaded) {
            return
        } else {
            isPreLoaded = true
        }

        // Reuses filters that are already loaded. Otherwise it fetches them and keeps the result
        // only if nothing else filled filters in the meantime.
        if(filters!=null) {
            preLoadFilters(filters)
        } else {
            MediaProcessFactory.getFilters(object : THDataCallback<BBResServerAPI> {
                override fun dataLoadSuccess(code: Int, t: BBResServerAPI?) {
                    if (filters == null) {
                        filters = t?.list
                    }
                    preLoadFilters(t?.list)
                }

                override fun dataLoadFail(code: Int, e: ServerError?) {
                }
            })
        }

        // The MV and music requests start right away, without waiting for filters.
        MediaProcessFactory.getMV(object : THDataCallback<BBMVAPIBean> {
            override fun dataLoadSuccess(code: Int, t: BBMVAPIBean?) {
                if(t?.list==null || t.list.isNullOrEmpty()) {
                    return
                }

                var i = 0
                t.list?.forEach {
                    // i counts only non-null beans, so at most 10 MVs are requested. Later
                    // elements are passed over by returning from the lambda, not by ending the
                    // loop.
                    if (i > 9) {
                        return@forEach
                    }
                    it?.apply {
                        VideoResourceHelper.getLocalResFromServer(this, null)
                        i++
                    }
                }
            }

            override fun dataLoadFail(code: Int, e: ServerError?) {
            }
        })

        MediaProcessFactory.getMusicTrending(object : THDataCallback<BBMusicServerAPI> {
            override fun dataLoadSuccess(code: Int, t: BBMusicServerAPI?) {
                if(t?.list==null || t.list.isNullOrEmpty()) {
                    return
                }

                var i = 0
                t.list?.forEach {
                    // The same pattern applies here, with a cap of 8 trending tracks.
                    if (i > 7) {
                        return@forEach
                    }
                    it?.apply {
                        VideoResourceHelper.getLocalResFromServer(this, null)
                        i++
                    }
                }
            }

            override fun dataLoadFail(code: Int, e: ServerError?) {
            }
        })
    }

    private fun preLoadFilters(data : List<BBResServerBean>?) {
        if(data == null || data.isNullOrEmpty()) {
            return
        }

        var i = 0
        for(item in data) {
            // Up to 6 items are taken from each end. When the list has fewer than 12, the walk
            // stops where the two ends meet, so no bean is requested twice.
            if(i > 5 || i > data.size - 1 - i) {
                break
            }

            VideoResourceHelper.getLocalResFromServer(item, null)
            // With 5 items, i = 2 points both ends at index 2, so only one request is made; at i =
            // 3 the check above breaks the loop.
            if(data.size - 1 - i > i) {
                VideoResourceHelper.getLocalResFromServer(data[data.size - 1 - i], null)
            }

            i++
        }
    }

    /**
     * The callback fires only once filters holds data, possibly from the repeated call made after
     * a load. Nothing is delivered while loading or after a failed load.
     */
    fun getFilterByIndex(index: Int, callback: BBSimpleCallback<BBResServerBean>?) {
        if(filters==null) {
            // An empty list marks the load as started, so calls made in the meantime take the else
            // branch and get no callback.
            filters = arrayListOf()

            ThreadHelper.runOnPrimeThread {
                APICache.query("api_filters", object : DataCallback<String> {
                    override fun dataLoadSuccess(cache: String?, vararg info: Any?) {
                        if(TextUtils.isEmpty(cache)) {
                            return
                        }
                        val localData = Global.getGson().fromJson(cache, BBResServerAPI::class.java)
                        // The cached list is used only while filters is still empty, meaning the
                        // server has not answered yet. The call is then retried on the UI thread
                        // to deliver the item.
                        if(localData?.list!=null && !localData?.list.isNullOrEmpty()) {
                            //如果已经从服务器上下载过，那么就忽略本地数据
                            if(filters?.isEmpty() == true) {
                                filters = localData.list

                                ThreadHelper.runOnUIThread {
                                    getFilterByIndex(index, callback)
                                }
                            }
                        }
                    }

                    override fun dataLoadFail(vararg info: Any?) {
                    }
                })
            }

            MediaProcessFactory.getFilters(object : THDataCallback<BBResServerAPI> {
                override fun dataLoadSuccess(code: Int, t: BBResServerAPI?) {
                    // Read before filters is overwritten. If the list was still empty, no caller
                    // has a result yet, so the call is repeated once. If the cache filled it
                    // first, the server data replaces it without a second callback.
                    val isEmpty = filters!!.isEmpty()
                    filters = t?.list
                    if(isEmpty && filters != null) {
                        getFilterByIndex(index, callback)
                    }
                }

                override fun dataLoadFail(code: Int, e: ServerError?) {
                }
            })
        } else {
            if(filters!!.isNotEmpty()) {
                // Any index wraps: with 5 filters, -1 gives 4, -6 gives 4 and 7 gives 2.
                callback?.onCallback(filters!![Math.floorMod(index, filters!!.size)])
            }
        }
    }
}
