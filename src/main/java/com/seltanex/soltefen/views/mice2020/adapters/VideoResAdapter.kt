/*
 * Supplies the rows of a video resource picker, optionally prefixed by a "none" entry, and holds
 * the shared selection and download progress that VH reads on bind. Progress updates are stored
 * per id and trigger list refreshes that are throttled on the main thread. Removing a task
 * refreshes the list at once.
 */
package com.seltanex.soltefen.views.mice2020.adapters

import android.view.View

import com.seltanex.soltefen.R
import com.seltanex.soltefen.base.BaseRecycleViewAdapter
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBResServerBean
import com.soltefen.thcommon.thread.BaseRxSubscriber
import com.soltefen.thcommon.thread.ThreadHelper

import java.util.HashMap
import java.util.concurrent.TimeUnit

import rx.android.schedulers.AndroidSchedulers
import rx.subjects.PublishSubject

class VideoResAdapter(val category: String) : BaseRecycleViewAdapter<BBResServerBean, VH>() {

    private var refreshSubscriber:PublishSubject<Int>? = null
    /**
     * Maps a resource id to its download fraction. The map is created lazily and set back to null
     * by recycle.
     */
    var downloadingState:HashMap<Int, Float>? = null

    var showNoneBtn = false

    var listener:ResSelectedListener? = null
    var currentRes: BBResServerBean? = null

    override fun createNewViewHolder(rootView: View): VH {
        return VH(rootView)
    }

    override fun onBaseBindViewHolder(holder: VH, position: Int) {
        holder.setPosition(position)
        // With the "none" button shown, position 0 is that button and data items are shifted by one
        holder.bindData(if(showNoneBtn && position == 0) null else getDataWithPosition(position + if(showNoneBtn) -1 else 0), this)
    }

    override fun setLayoutContent(): Int {
        return R.layout.video_res_item
    }

    override fun getItemCount(): Int {
        // Adds one extra row for the none entry. For example, 5 beans give 6 rows, and row 3 binds
        // bean index 2.
        return super.getItemCount() + if(showNoneBtn) 1 else 0
    }

    fun addDownloadTask(id:Int, progress:Float) {
        if(progress >= 1)
            removeDownloadTask(id)
        else {
            if(downloadingState == null)
                downloadingState = HashMap()
            downloadingState!![id] = progress
        }
        refreshProgress()
    }

    fun removeDownloadTask(id:Int) {
        downloadingState?.remove(id)

        if(downloadingState?.isEmpty() == true) {
            // Dropping the subject once no downloads remain makes the next refreshProgress create
            // a new throttled one.
            refreshSubscriber = null
        }
        // Refreshes immediately on the UI thread, outside the throttle.
        ThreadHelper.runOnUIThread { notifyDataSetChanged() }
    }

    fun refreshProgress() {
        if(refreshSubscriber == null) {
            refreshSubscriber = PublishSubject.create()
            // throttleFirst passes the first signal in each 500 ms window and drops the rest, so
            // bursts of progress updates cause one redraw.
            refreshSubscriber?.throttleFirst(500, TimeUnit.MILLISECONDS)
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(object : BaseRxSubscriber<Any?>() {
                    override fun onNext(o: Any?) {
                        notifyDataSetChanged()
                    }
                })
        }
        refreshSubscriber?.onNext(0)
    }

    fun getDownloadTaskProgress(id:Int):Float? {
        return downloadingState?.get(id)
    }

    fun recycle() {
        downloadingState?.clear()
        downloadingState = null
    }
}
