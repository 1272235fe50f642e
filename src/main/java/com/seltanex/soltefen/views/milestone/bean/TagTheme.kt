/*
 * Holds one banner slide: the image to display and the address opened when it is tapped.
 */
package com.seltanex.soltefen.views.milestone.bean

data class TagTheme(
    val theme_image_url: String,
    val theme_open_url: String
)
