/*
 * Holds the list of audio entries returned by the music server call.
 */
package com.seltanex.soltefen.views.mice2020.beautify.beans

class BBMusicServerAPI(val list:List<BBMusicServerAudio>) {
}
