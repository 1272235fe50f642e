/*
 * Reacts to a filter being picked: a resource with no local copy is fetched from the server, with
 * progress going to a FilterResProcessListener, and the bean is passed to the activity's
 * applyFilter.
 */
package com.seltanex.soltefen.views.mice2020.beautify

import com.seltanex.soltefen.base.BBSimpleCallback
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBResInterface
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBResServerBean
import com.seltanex.soltefen.views.mice2020.utils.VideoResourceHelper

import velvenor.freedom.os.io.FileUtils

class MiceBeautifyMainActivitySwitchFilterCallback(val activity: MiceBeautifyMainActivity) : BBSimpleCallback<BBResServerBean> {
    override fun onCallback(t: BBResServerBean?) {
        // 下载资源
        t?.run {
            if (!FileUtils.isFileExists(finalLocalFilePath)) {
                VideoResourceHelper.getLocalResFromServer(
                    t as BBResInterface,
                    FilterResProcessListener(this@MiceBeautifyMainActivitySwitchFilterCallback, t)
                )
            }
        }
        // Runs without waiting for the download to finish, and also runs when the bean is null.
        activity.applyFilter(t)
    }
}
