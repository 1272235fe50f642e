/*
 * Lists MV cover items behind a leading "no MV" slot and tracks download progress for each item.
 * Progress reports are stored by id and trigger list refreshes, throttled through a shared subject
 * to one per second. Finished downloads are removed and refreshed at once on the UI thread. Bound
 * MVCoversVH cells read currentMV and itemSelectedLoaderHelper, and set currentMV when tapped.
 */
package com.seltanex.soltefen.views.mice2020.beautify.beans

import android.view.View

import com.seltanex.soltefen.R
import com.seltanex.soltefen.base.BaseRecycleViewAdapter
import com.seltanex.soltefen.base.DataCallback
import com.soltefen.thcommon.thread.BaseRxSubscriber
import com.soltefen.thcommon.thread.ThreadHelper

import java.util.concurrent.TimeUnit

import rx.android.schedulers.AndroidSchedulers
import rx.subjects.PublishSubject

class MVCoversAdapter: BaseRecycleViewAdapter<BBMVServerBean, MVCoversVH>() {

    var downloadingState: HashMap<Int, Float>? = null
    var currentMV: BBMVServerBean? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    var itemSelectedLoaderHelper: DataCallback<BBMVServerBean>? = null

    /**
     * A progress of 1 or more means the download is done and removes its entry, while smaller
     * values such as 0.4 are stored. A refresh is requested in both cases.
     */
    fun addDownloadTask(id: Int, progress: Float) {
        if (progress >= 1)
            removeDownloadTask(id)
        else {
            if (downloadingState == null)
                downloadingState = HashMap()
            downloadingState!![id] = progress
        }
        refreshProgress()
    }

    fun removeDownloadTask(id: Int) {
        downloadingState?.remove(id)
        if (downloadingState?.isEmpty() == true)
            // Dropping the subject once no task is left makes the next report start a new
            // throttled stream.
            refreshSubscriber = null
        ThreadHelper.runOnUIThread { notifyDataSetChanged() }
    }

    private var refreshSubscriber: PublishSubject<Int>? = null
    // Refreshes the list at most once per second while downloads report progress
    fun refreshProgress() {
        if (refreshSubscriber == null) {
            refreshSubscriber = PublishSubject.create()
            // throttleFirst passes the first event and drops the rest for one second, so a burst
            // of reports redraws once, at its start.
            refreshSubscriber?.throttleFirst(1, TimeUnit.SECONDS)?.observeOn(AndroidSchedulers.mainThread())?.subscribe(object : BaseRxSubscriber<Any?>() {
                override fun onNext(t: Any?) {
                    notifyDataSetChanged()
                }
            })
        }
        refreshSubscriber?.onNext(0)
    }

    fun getDownloadTaskProgress(id: Int) = downloadingState?.get(id)

    fun recycle() {
        downloadingState?.clear()
        downloadingState = null
    }

    override fun createNewViewHolder(rootView: View): MVCoversVH {
        return MVCoversVH(rootView)
    }

    override fun onBaseBindViewHolder(holder: MVCoversVH, position: Int) {
        holder.setPosition(position)
        // The data index is shifted by one, so position 1 shows item 0 and position 0 binds null.
        holder.bindData(this, if (position>0) getDataWithPosition(position-1) else null)
    }

    // Position 0 is the "no MV" item
    override fun getItemCount(): Int {
        return super.getItemCount()+1
    }

    override fun setLayoutContent(): Int {
        return R.layout.mv_covers_item
    }
}
