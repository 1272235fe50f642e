/*
 * Wraps a picked local audio Uri in a BBMusicServerAudio with every other field empty and posts it
 * as a BBMusicServerBean on the default EventBus. A null uri posts nothing.
 */
package com.seltanex.soltefen.views.mice2020.beautify

import android.net.Uri

import com.seltanex.soltefen.views.mice2020.beautify.beans.BBMusicServerAudio
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBMusicServerBean

import org.greenrobot.eventbus.EventBus

class MusicResultRunnable constructor(private val uri: Uri?) : Runnable {

    override fun run(){
        uri?.apply {
            val audio = BBMusicServerAudio(null, null, null, null, null, null, null, null, null, null, null, 0L)
            audio.setLocalMusicPath(uri)
            EventBus.getDefault().post(BBMusicServerBean(audio, null, false))
        }
    }

}
