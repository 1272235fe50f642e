/*
 * Receives the chooser callback after a system share and shows a success toast every time it
 * fires, whichever target was chosen.
 */
package com.seltanex.soltefen.base

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent

import com.seltanex.soltefen.R
import com.seltanex.soltefen.widgets.THToast

class SystemShareBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        // The intent is force-unwrapped, so a null intent throws here before the toast is shown.
        val componentName: ComponentName? = intent!!.getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT)
        THToast.show(R.string.send_success2)
    }

    companion object {
        const val SYSTEM_SHARE_RESULT = 20
    }
}
