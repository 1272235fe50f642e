/*
 * Holds the microsecond unit conversion and Java-getter-style accessors for BBClip and BBVideos,
 * compiled into the class named BBClipKt.
 */
@file:JvmName("BBClipKt")

package com.aliyun.svideo.recorder.bean

/**
 * The unit match ignores case, and null or any other unit returns the value unchanged; the
 * division truncates, so 2_999_999 with "s" gives 2.
 */
fun Long.getDurationByUnit(unit:String?): Long {
    return when(unit?.toLowerCase()) {
        "ms" -> this / 1000
        "s" -> this / 1000 / 1000
        else -> this
    }
}

// Accessors in the Java-getter form that the merge screen, its runnables and LocalClipAdapter call.
fun BBClip.getLocalPath() = localPath
fun BBClip.getCutStartTime() = cutStartTime
fun BBClip.getCutEndTime() = cutEndTime
fun BBClip.setCutStartTime(time: Long) { cutStartTime = time }
fun BBClip.setCutEndTime(time: Long) { cutEndTime = time }
val BBClip.duration get() = getDuration()
val BBClip.durationAfterCut get() = getDurationAfterCut()
val BBVideos.duration get() = getDuration()
fun BBClip.setIndex(i: Int) { index = i }
