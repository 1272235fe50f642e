/*
 * Represents one music track from the server, together with an optional chosen effect and start
 * offset, and works out where its audio is stored. By default the local path is derived from the
 * audio URL. setLocalMusicPath can point it at an existing media file instead, and isLocalMusic
 * then reports true for as long as that file exists.
 */
package com.seltanex.soltefen.views.mice2020.beautify.beans

import android.net.Uri

import com.aliyun.svideo.recorder.util.RecordCommon
import com.aliyun.svideo.sdk.external.struct.effect.EffectBean
import com.seltanex.soltefen.app.SolteFenApplication
import com.seltanex.soltefen.uploader.helpers.UploaderTokenManager

import velvenor.freedom.os.io.FileUtils

class BBMusicServerAudio(
    val id: Int?,
    val image_path: String?,
    val title: String?,
    val wave: List<Float>?,
    val audio_path: String?,
    val genre: String?,
    val mood: String?,
    val artist: String?,
    val duration: Int?,
    val favourited: Boolean?,
    var l_effect: EffectBean?,
    var l_start_tus: Long = 0
) : BBResInterface{
    /**
     * Set only by setLocalMusicPath; when it is not null it replaces the derived path in
     * getFinalLocalFilePath.
     */
    private var l_local_music_path:String? = null

    fun getEffectId():Int?{
        return l_effect?.id
    }

    /**
     * Takes the text after the last slash of the viewer URL, so .../music/song.mp3 gives song.mp3;
     * with no slash, lastIndexOf returns -1 and the whole URL is returned.
     */
    fun getFileName():String?{
        val file = getFilePathUrl()
        if (file != null){
            val lastStart = file.lastIndexOf('/')
            return file.substring(lastStart+1)
        }
        return null
    }

    override fun getFId(): Int {
        return id?: 0
    }

    /**
     * Both URL getters throw NullPointerException when their stored path is null.
     */
    override fun getCover(): String? {
        return UploaderTokenManager.getOSSViewerUrl(image_path!!)
    }

    override fun getFilePathUrl(): String? {
        return UploaderTokenManager.getOSSViewerUrl(audio_path!!)
    }

    override fun getFinalLocalFilePath(): String? {
        return if (l_local_music_path != null){
            l_local_music_path.toString()
        }else{
            RecordCommon.getSVideoMusicLocalPath(SolteFenApplication.getInstance() , filePathUrl)
        }
    }

    /**
     * Returns null because this resource has no zip path.
     */
    override fun getLocalZipFilePath(): String? {
        return null
    }

    /**
     * The path is stored only when the mapped media file exists; otherwise any earlier value is
     * kept.
     */
    fun setLocalMusicPath(uri:Uri){
        val directFilePath = FileUtils.getDirectFilePathWithQ(uri.toString())
        val bbMediaFile = FileUtils.getBBMediaFileByOriginalFilePath(directFilePath)
        if (FileUtils.isFileExists(bbMediaFile)){
            l_local_music_path = bbMediaFile.absolutePath
        }
    }

    fun isLocalMusic():Boolean{
        return FileUtils.isFileExists(l_local_music_path)
    }
}
