/*
 * Gates error logging on THAI's debug flag. The one-argument overload logs under the default THAI
 * tag.
 */
package com.belvitro.utils

import android.util.Log
import com.belvitro.THAI

class THAIUtils {
    companion object {
        private const val TAG = "THAI"

        /** Logs only while THAI.instance.debug is on. */
        fun e(tag: String, msg: String) {
            if (THAI.instance.debug) Log.e(tag, msg)
        }

        fun e(msg: String) = e(TAG, msg)
    }
}
