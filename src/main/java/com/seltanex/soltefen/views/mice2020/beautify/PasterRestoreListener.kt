/*
 * Implements the paster-restore callback with an empty body, so restored controllers are not used
 * here.
 */
package com.seltanex.soltefen.views.mice2020.beautify

import com.aliyun.qupai.editor.AliyunPasterController
import com.aliyun.qupai.editor.OnPasterRestored

class PasterRestoreListener : OnPasterRestored{
    override fun onPasterRestored(controllers: List<AliyunPasterController>) {
    }

}
