@file:JvmName("BBClipKt")

package com.aliyun.svideo.recorder.bean

/**
 * "ms" and "s" match case-insensitively; null or any other unit returns the value unchanged.
 * Division truncates.
 */
fun Long.getDurationByUnit(unit:String?): Long {
    return when(unit?.toLowerCase()) {
        "ms" -> this / 1000
        "s" -> this / 1000 / 1000
        else -> this
    }
}
