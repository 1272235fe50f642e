/*
 * Shows a screen-wide dialog with a four-column sticker grid, split into tabs by sticker group.
 * initData loads the cached "api_sticker" JSON and also asks the server. Both results go through
 * processServerBean, which fills dataMap, rebuilds the tab row and then hands the current tab's
 * list to the grid adapter. Tapping a sticker passes it to dataCallback and closes the dialog.
 * setData must run before the dialog is shown, as showDialog does, because onDismiss clears both
 * references.
 */
package com.seltanex.soltefen.views.mice2020.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import androidx.core.view.children
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.seltanex.soltefen.R
import com.seltanex.soltefen.app.Global
import com.seltanex.soltefen.base.DataCallback
import com.seltanex.soltefen.helper.DeviceUtils
import com.seltanex.soltefen.network.APICache
import com.seltanex.soltefen.network.THDataCallback
import com.seltanex.soltefen.repository.server.factory.MediaProcessFactory
import com.seltanex.soltefen.repository.server.model.ServerError
import com.seltanex.soltefen.views.mice2020.adapters.StickerDialogAdapter
import com.seltanex.soltefen.views.mice2020.adapters.StickerSelectedListener
import com.seltanex.soltefen.views.mice2020.beautify.MiceBeautifyMainActivity
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBResServerAPI
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBResServerBean
import com.seltanex.soltefen.widgets.BBTabMenu
import com.soltefen.thcommon.thread.ThreadHelper

class VideoStickerDialog : VideoBaseDialog() {

    companion object {
        /**
         * Binds the activity and callback before show(), so both are set by the time a sticker can
         * be tapped.
         */
        fun showDialog(fm: FragmentManager, activity: MiceBeautifyMainActivity?, callback: DataCallback<BBResServerBean>?) : VideoStickerDialog {
            val stickerDialog = VideoStickerDialog()
            stickerDialog.setData(activity, callback)
            stickerDialog.show(fm)
            return stickerDialog
        }
    }

    override fun getLayoutInflate() = R.layout.video_sticker_dialog

    private var activity: MiceBeautifyMainActivity? = null
    private var dataCallback: DataCallback<BBResServerBean>? = null

    /**
     * Key is the sticker's groupName, with null folded into "". Tab order follows HashMap
     * iteration, not server order.
     */
    val dataMap = HashMap<String, ArrayList<BBResServerBean>>()
    var currentTabName = ""

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Drops the activity and callback so a dismissed dialog holds no references to them and
        // reports nothing later.
        activity = null
        dataCallback = null
    }

    override fun initView(view: View) {
        super.initView(view)
        // Height is a fixed share of screen height. A 1080 px tall screen gives 670 px.
        setCustomWidthAndHeight(DeviceUtils.screenWPixels, (DeviceUtils.screenHPixels * 0.6203703703703703).toInt())
        view.findViewById<RecyclerView>(R.id.sticker_rv).layoutManager = GridLayoutManager(context, 4)
        view.findViewById<RecyclerView>(R.id.sticker_rv).adapter = StickerDialogAdapter()
        (view.findViewById<RecyclerView>(R.id.sticker_rv)?.adapter as StickerDialogAdapter).listener = object : StickerSelectedListener{
            override fun onStickerSelected(sticker: BBResServerBean) {
                // Reports the sticker before dismiss(), because onDismiss nulls dataCallback.
                dataCallback?.dataLoadSuccess(sticker)
                dismiss()
            }
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        ThreadHelper.runOnPrimeThread {
            APICache.query("api_sticker", object : DataCallback<String?> {
                override fun dataLoadSuccess(data: String?, vararg info: Any?) {
                    if(!TextUtils.isEmpty(data)) {
                        val apiBean = Global.getGson().fromJson(data, BBResServerAPI::class.java)
                        if(apiBean != null && apiBean.list != null) {
                            ThreadHelper.runOnUIThread {
                                // If the view or adapter is already gone, the count defaults to 1,
                                // so the cached data is skipped.
                                val recyclerCount = view?.findViewById<RecyclerView>(R.id.sticker_rv)?.adapter?.itemCount
                                        ?: 1
                                // 列表还没有数据时才用缓存填充
                                if(recyclerCount < 1) {
                                    processServerBean(apiBean)
                                }
                            }
                        }
                    }
                }

                override fun dataLoadFail(vararg info: Any?) {

                }

            })
        }
        // The server result is applied unconditionally, replacing anything filled from the cache.
        MediaProcessFactory.getGeneralSticker(object : THDataCallback<BBResServerAPI> {
            override fun dataLoadSuccess(code: Int, info: BBResServerAPI?) {
                processServerBean(info)
            }

            override fun dataLoadFail(code: Int, serverError: ServerError?) {

            }
        })
    }

    fun setData(a: MiceBeautifyMainActivity?, dataCallback:DataCallback<BBResServerBean>?){
        this.activity = a
        this.dataCallback = dataCallback
    }

    fun processServerBean(bean: BBResServerAPI?) {
        // A null or empty list leaves the previous groups and UI untouched.
        if(bean == null || bean.list.isNullOrEmpty()) return
        dataMap.clear()
        for(b in bean.list) {
            // Stickers with no groupName all land in the "" group.
            if(dataMap.containsKey(b.groupName?:"")) {
                dataMap[b.groupName?:""]?.add(b)
            }
            else {
                val tArray = ArrayList<BBResServerBean>()
                tArray.add(b)
                dataMap[b.groupName?:""] = tArray
            }
        }
        refreshTab()
        refreshContent()
    }

    private fun refreshTab() {
        view?.findViewById<LinearLayout>(R.id.sticker_tab)?.removeAllViews()
        // A selected group missing from the new data is reset, so the loop below picks the first
        // tab again.
        if(!dataMap.containsKey(currentTabName))
            currentTabName = ""
        //没有分组或只有一个无名分组时，直接不显示TAB
        if(dataMap.isNullOrEmpty() || (dataMap.keys.first() == "" && dataMap.size == 1)) {
            view?.findViewById<LinearLayout>(R.id.sticker_tab)?.visibility = View.GONE
            return
        }
        view?.findViewById<LinearLayout>(R.id.sticker_tab)?.visibility = View.VISIBLE
        var index = 0
        for(tabName in dataMap.keys){
            val tab = context?.let {
                BBTabMenu(it)
            }?.setTitle(tabName)?: break
            tab.isSelected = tabName == currentTabName || TextUtils.isEmpty(currentTabName)
            tab.setOnClickListener {
                clickStickerTab(tabName)
            }
            view?.findViewById<LinearLayout>(R.id.sticker_tab)?.addView(tab)
            // An earlier tab choice survives reloads while its group is still present. Only an empty name takes the first tab. When
            // the tabs are hidden, the name stays "", which matches the unnamed group.
            if(TextUtils.isEmpty(currentTabName))
                currentTabName = tabName
            index++
        }
    }

    fun clickStickerTab(tabName:String){
        currentTabName = tabName
        // The !! means this runs only while the tab layout is attached.
        for(child in view?.findViewById<LinearLayout>(R.id.sticker_tab)?.children!!){
            // The tab whose name matches is highlighted, and every other tab is cleared.
            child.isSelected = tabName == (child as BBTabMenu).name
        }
        refreshContent()
    }

    fun refreshContent(){
        // A missing view makes the cast fail, and the catch turns the refresh into a no-op. An
        // unknown tab name passes null to the adapter.
        try {
            (view?.findViewById<RecyclerView>(R.id.sticker_rv)?.adapter as StickerDialogAdapter).setData(dataMap[currentTabName])
            view?.findViewById<RecyclerView>(R.id.sticker_rv)?.adapter?.notifyDataSetChanged()
        }catch (e: Throwable){
        }
    }
}
