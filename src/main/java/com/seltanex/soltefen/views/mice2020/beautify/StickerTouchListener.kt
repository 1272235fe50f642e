/*
 * Sends every touch on the view to the given GestureDetector. Its result is returned as whether
 * the event was consumed, which decides whether the view keeps receiving the rest of that gesture.
 */
package com.seltanex.soltefen.views.mice2020.beautify

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

class StickerTouchListener : View.OnTouchListener{
    private val gestureDetector : GestureDetector
    constructor(gestureDetector: GestureDetector){
        this.gestureDetector = gestureDetector
    }


    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        return gestureDetector.onTouchEvent(event)
    }
}
