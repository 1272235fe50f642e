/*
 * Test screen that scans the device's JPEG photos with a chosen AI backend and shows the progress.
 * A button press toggles: when idle it picks the type, locks the other buttons and starts; while
 * processing, it stops. start resets the shared list, starts a one-second ScanTimerTask, queries
 * MediaStore and hands the cursor plus a counter starting at zero to PhotoScanSubscriber on the
 * computation scheduler. AITestScanProgressRunnable reads the list, counter and cursor back into
 * the views.
 */
package com.seltanex.soltefen.base.activity

import android.database.Cursor
import android.os.Bundle
import android.provider.MediaStore
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import com.seltanex.soltefen.R
import com.seltanex.soltefen.app.SolteFenApplication
import com.belvitro.scan.THAI_ScanType

import java.util.Timer

import kotlin.jvm.internal.Ref

import kotlinx.android.synthetic.main.ai_test_activity.*

import rx.Single
import rx.schedulers.Schedulers

class AITestActivity : BaseActivityV2(), View.OnClickListener {
    var timer = Timer()
        private set
    /**
     * Decides what onClick does: true means the next click stops the scan, false means it starts
     * one.
     */
    var isProcessing = false

    var startTime = 0L

    /**
     * This is the same instance given to the adapter, so clear plus notifyDataSetChanged empties
     * the grid; its size is the first count in the progress text.
     */
    val list: ArrayList<String> = ArrayList()

    /**
     * Only the Google and MNN buttons set this; the other three buttons start a scan with whatever
     * type was chosen last.
     */
    var aiType = THAI_ScanType.GOOGLE

    override fun initActivityBaseView() {
        ai_test_google_btn.setOnClickListener { onClick(it) }
        ai_test_ncnn_btn.setOnClickListener { onClick(it) }
        ai_test_ifly_btn.setOnClickListener { onClick(it) }
        ai_test_seeta_btn.setOnClickListener { onClick(it) }
        ai_test_mnn_btn.setOnClickListener { onClick(it) }
        ai_test_rv.layoutManager = GridLayoutManager(this, 6)
        val adapter = AITestAdapter()
        adapter.setData(list)
        ai_test_rv.adapter = adapter
    }

    override fun onClick(v: View?) {
        if (isProcessing) {
            stop()
        } else {
            when (v?.id) {
                com.seltanex.soltefen.bbxj.R.id.ai_test_google_btn -> aiType = THAI_ScanType.GOOGLE
                com.seltanex.soltefen.bbxj.R.id.ai_test_mnn_btn -> aiType = THAI_ScanType.MNN
            }
            start(v)
        }
    }

    fun start(view: View?) {
        isProcessing = true
        ai_test_google_btn.isEnabled = false
        ai_test_ncnn_btn.isEnabled =false
        ai_test_ifly_btn.isEnabled = false
        ai_test_seeta_btn.isEnabled = false
        ai_test_mnn_btn.isEnabled = false
        // Re-enables the pressed button so that a second press reaches stop.
        view?.isEnabled = true
        ai_test_pb.progress = 0
        ai_test_tv.text = "0/0/0"
        ai_test_time_tv.text = "0:0"
        ai_test_type_tv.text = aiType.name
        list.clear()
        ai_test_rv.adapter?.notifyDataSetChanged()
        startTime = System.currentTimeMillis()
        timer.schedule(ScanTimerTask(this), 1000, 1000)
        val cursor = getAllPhotos()
        ai_test_tv.text = "0/0/${cursor?.count}"
        // Moves the cursor to the first row before it is handed to the background subscriber.
        cursor?.moveToFirst()

        Single.just(cursor).subscribeOn(Schedulers.computation())
                .subscribe(PhotoScanSubscriber(this, cursor, Ref.IntRef().apply { element = 0 }))
    }

    /**
     * Resets only the timer, the buttons and the flag; the list keeps the last results on screen.
     */
    fun stop() {
        timer.cancel()
        // a cancelled Timer cannot schedule again, so keep a fresh one for the next start
        timer = Timer()
        ai_test_google_btn.isEnabled = true
        ai_test_ncnn_btn.isEnabled =true
        ai_test_ifly_btn.isEnabled = true
        ai_test_seeta_btn.isEnabled = true
        ai_test_mnn_btn.isEnabled = true
        isProcessing = false
    }

    override fun onDestroy() {
        // Cancelling here stops the timer thread from running tasks after the activity is gone.
        timer.cancel()
        super.onDestroy()
    }

    override fun getIntentDataInActivityBase(savedInstanceState: Bundle?) {}

    override fun onCreateBase(): Int  = R.layout.ai_test_activity

    override fun loadDataOnCreate() {}

    /**
     * Selects JPEG images only, newest first, whose width and height both exceed 200 or whose size
     * is unknown: 300x300 and null-width rows pass, 300x150 fails. The result may be null.
     */
    fun getAllPhotos(): Cursor? {
        val context = SolteFenApplication.getInstance()
        return context.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, arrayOf(MediaStore.Images.Media.TITLE, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED),
                "((" + MediaStore.Images.Media.WIDTH + " > 200 AND " + MediaStore.Images.Media.HEIGHT + " > 200)" + " OR (" + MediaStore.Images.Media.WIDTH + " is null OR " + MediaStore.Images.Media.HEIGHT + " is null))" +
                        " AND " +
                        MediaStore.Images.Media.MIME_TYPE + "=\'image/jpeg\'",
                null,
                MediaStore.Images.Media.DATE_ADDED + " DESC")
    }
}
