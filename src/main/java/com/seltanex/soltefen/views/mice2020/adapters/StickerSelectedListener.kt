/*
 * Callback that receives the sticker bean of a tapped dialog row.
 */
package com.seltanex.soltefen.views.mice2020.adapters

import com.seltanex.soltefen.views.mice2020.beautify.beans.BBResServerBean

interface StickerSelectedListener {

    fun onStickerSelected(sticker: BBResServerBean)

}
