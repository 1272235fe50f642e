/*
 * Carries an upload request: whether it is a video, whether to skip the animation, the file path
 * and an optional bitmap that can be replaced.
 */
package com.aliyun.svideo.recorder.bean

import android.graphics.Bitmap

class ShortVideoUploadEvent constructor(isVideo: Boolean, noAnim: Boolean, filePath: String, bmp: Bitmap?) {
    val isVideo:Boolean
    val noAnim:Boolean
    val filePath:String
    var bmp:Bitmap?

    var isVIPOverflowFlag = false
    init {
        this.isVideo = isVideo
        this.noAnim = noAnim
        this.filePath = filePath
        this.bmp = bmp
    }
}
