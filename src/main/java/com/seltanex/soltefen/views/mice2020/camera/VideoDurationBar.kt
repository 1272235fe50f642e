/*
 * Labels a video timeline at one third and two thirds of the clip length, in whole seconds or in
 * tenths.
 */
package com.seltanex.soltefen.views.mice2020.camera

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.seltanex.soltefen.R

class VideoDurationBar(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {
    init {
        LayoutInflater.from(context).inflate(R.layout.video_duration_bar, this, true)
    }

    /**
     * Integer division truncates each mark. For 4500 ms the third is 1500, shown as "1s" and "3s".
     * For 2400 ms the third is 800, shown as "0.8s" and "1.6s". For 600 ms the third is 200, shown
     * as "0.2s" and "0.4s".
     */
    fun setDuration(durationMs:Long) {
        val dur_1 = durationMs / 3
        if(dur_1 >= 1000) {
            findViewById<TextView>(R.id.video_duration_tv1).text =  "${dur_1/1000}s"
            findViewById<TextView>(R.id.video_duration_tv2).text = "${dur_1*2/1000}s"
        }else {
            findViewById<TextView>(R.id.video_duration_tv1).text = "0.${dur_1/100}s"
            if(dur_1*2 < 1000) {
                findViewById<TextView>(R.id.video_duration_tv2).text = "0.${dur_1*2/100}s"
            } else {
                findViewById<TextView>(R.id.video_duration_tv2).text = "${dur_1*2/1000}.${dur_1*2%1000/100}s"
            }
        }
    }
}
