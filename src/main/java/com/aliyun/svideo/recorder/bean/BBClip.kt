/*
 * Models one media clip on a timeline as a start/end span plus a cut sub-range, all in
 * microseconds, since getDurationByUnit divides by 1000 for ms. The duration getters convert to
 * another unit only when asked.
 */
package com.aliyun.svideo.recorder.bean

class BBClip constructor(localPath: String, startTime: Long = 0, endTime: Long = 0) {
    val localPath: String
    var startTime: Long // 开始时间
    var endTime: Long // 结束时间
    var cutStartTime: Long // 裁剪开始时间
    var cutEndTime: Long // 裁剪结束时间
    var index: Int // 时间线顺序
    var transition: Any? = null // 转场
    var originalDurationUS: Long // 原始片段时长

    fun getStartTime( unit: String) = startTime.getDurationByUnit(unit)
    fun getEndTime(unit: String) = endTime.getDurationByUnit(unit)
    fun getCutStartTime(unit: String) = cutStartTime.getDurationByUnit(unit)
    fun getCutEndTime(unit: String) = cutEndTime.getDurationByUnit(unit)

    fun getDuration() = endTime - startTime
    fun getDuration(unit: String) = getDuration().getDurationByUnit(unit)
    fun getDurationAfterCut(): Long {
        // An empty or inverted cut range, e.g. cutStart 500 and cutEnd 500, falls back to the full
        // span endTime - startTime.
        if (cutStartTime >= cutEndTime) return getDuration()
        return cutEndTime - cutStartTime
    }
    fun getDurationAfterCut(unit: String?) = getDurationAfterCut().getDurationByUnit(unit)
    init {
        this.localPath = localPath
        this.startTime = startTime
        this.endTime = endTime

        cutStartTime = 0
        // By default the cut covers the whole span: start 1_000_000 and end 3_000_000 give a cut
        // of 0..2_000_000.
        cutEndTime = endTime - startTime

        index = 0
        originalDurationUS = endTime - startTime
    }
}
