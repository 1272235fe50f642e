/*
 * Carries a title text and a flag saying whether a back button is shown.
 */
package com.seltanex.soltefen.views.mice2020.beautify.beans

class BBMusicTitleServerBean(
    val title: String,
    val show_back_button: Boolean
) {
}
