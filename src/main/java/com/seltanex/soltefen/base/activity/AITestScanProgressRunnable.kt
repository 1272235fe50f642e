/*
 * Refreshes the scan screen's counter text and grid from the activity's shared list, counter and
 * cursor; it touches views, so it must run on the main thread.
 */
package com.seltanex.soltefen.base.activity

import android.database.Cursor

import kotlin.jvm.internal.Ref

import kotlinx.android.synthetic.main.ai_test_activity.*

class AITestScanProgressRunnable constructor(private val activity: AITestActivity, private val index:Ref.IntRef, private val cursor: Cursor) : Runnable {

    override fun run() {
        // The format is list size / counter / row total, e.g. "3/10/120".
        activity.ai_test_tv.text = "${activity.list.size}/${index.element}/${cursor.count}"
        activity.ai_test_rv.adapter?.notifyDataSetChanged()
    }
}
