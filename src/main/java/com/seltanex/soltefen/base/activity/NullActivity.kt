/*
 * Minimal full-screen activity that writes one log line and shows the test_fragment layout.
 */
package com.seltanex.soltefen.base.activity

import android.app.Activity
import android.os.Bundle

import com.seltanex.soltefen.R

import velvenor.freedom.tools.LogHelper

class NullActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so that it applies before the window is built.
        setTheme(R.style.pig_base_theme_FullScreen)
        super.onCreate(savedInstanceState)

        LogHelper.e("H5c", "DDD:")
        setContentView(R.layout.test_fragment)
    }

}
