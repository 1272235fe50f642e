/*
 * Reads the cached "api_mv" response from APICache, parses it with Gson into a BBMVAPIBean and
 * passes it to the activity on the UI thread. A null or empty cache, or a failed query, leaves the
 * activity untouched.
 */
package com.seltanex.soltefen.views.mice2020.beautify

import android.text.TextUtils

import com.seltanex.soltefen.app.Global
import com.seltanex.soltefen.base.DataCallback
import com.seltanex.soltefen.network.APICache
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBMVAPIBean
import com.soltefen.thcommon.thread.ThreadHelper

class GetMvRunnable constructor(private val activity: MiceBeautifyMainActivity) : Runnable {

    override fun run() {
        APICache.query("api_mv", object :DataCallback<String>{
            override fun dataLoadSuccess(cache: String?, vararg info: Any?) {
                if(!TextUtils.isEmpty(cache)){
                    // Parsing runs on whichever thread delivers the cache callback. Only the
                    // hand-off to the activity is posted to the UI thread.
                    val bean = Global.getGson().fromJson(cache, BBMVAPIBean::class.java)
                    ThreadHelper.runOnUIThread(object :Runnable{
                        override fun run() {
                            activity.processMVDataFromServer(bean)
                        }

                    })
                }
            }

            override fun dataLoadFail(vararg info: Any?) {

            }

        })
    }

}
