/*
 * Watches the state of one filter resource and applies the captured filter bean only when the
 * state is 200 and the resource's fId still equals the activity's currentFilter. A resource that
 * finishes after another filter was selected, or while no filter is selected, changes nothing.
 */
package com.seltanex.soltefen.views.mice2020.beautify

import com.seltanex.soltefen.views.mice2020.beautify.beans.BBResInterface
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBResServerBean
import com.seltanex.soltefen.views.mice2020.utils.VideoResourceHelper

class FilterResProcessListener : VideoResourceHelper.VideoResProcessListener{

    private val callback :MiceBeautifyMainActivitySwitchFilterCallback
    private val bean : BBResServerBean

    constructor(callback:MiceBeautifyMainActivitySwitchFilterCallback, itemBean :BBResServerBean){
        this.callback = callback
        this.bean = itemBean
    }

    override fun onVideoResStateChanged(bb: BBResInterface, state: Int, info: String?, progress: Float) {
        // The null check on currentFilter comes before the !! dereference, so a cleared selection
        // skips the apply instead of throwing.
        if(state == 200 && callback.activity.currentFilter != null && bb.fId == callback.activity.currentFilter!!.fId ){
            callback.activity.applyFilter(bean)
        }
    }
}
