/*
 * Holds an ordered clip list plus an MV start time and a config path, and totals clip durations by
 * summing over the list.
 */
package com.aliyun.svideo.recorder.bean

class BBVideos {
    val clipList: ArrayList<BBClip> = ArrayList()
    var mvStartTime = 0L
    var configJsonPath:String? = null

    fun getDuration():Long {
        var l = 0L
        clipList.forEach {
            l += it.getDuration()
        }
        return l
    }

    /**
     * Each clip is converted before the sum, so truncation happens per clip: two 1_500 µs clips in
     * "ms" total 2, not 3.
     */
    fun getCutDuration(unit: String?): Long {
        var l = 0L
        clipList.forEach {
            l += it.getDurationAfterCut(unit)
        }
        return l
    }

    fun getOriginalDurationUS(): Long{
        var l = 0L
        clipList.forEach {
            l += it.originalDurationUS
        }
        return l
    }

    fun onlyAClip() = clipList.size == 1
}
