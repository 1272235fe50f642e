/*
 * Loads one fixed photo URL through several image-loading paths on one screen so the results can
 * be compared. onCreateBase returns the layout whose views loadDataOnCreate finds by id. That
 * method loads the URL with Glide directly, then with ImageLoaderHelper's show and showV2 into two
 * other image views, and finally asks the helper for its cached file of the URL. The intent and
 * view hooks are empty.
 */
package com.seltanex.soltefen.test

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.RequestOptions
import com.seltanex.soltefen.R
import com.seltanex.soltefen.base.DataCallback
import com.seltanex.soltefen.base.activity.BaseActivityV2
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper
import java.io.File
import velvenor.freedom.os.io.FileUtils

class PhotoLoadTestActivity : BaseActivityV2() {
    val photoUrl = "https://photos.example/pictures/original/sample.jpg"

    override fun getIntentDataInActivityBase(savedInstanceState: Bundle?) {
    }

    override fun initActivityBaseView() {
    }

    override fun loadDataOnCreate() {
        // Asks Glide to decode into full ARGB_8888 bitmaps and sets the launcher icon as the error
        // drawable.
        var options: RequestOptions = RequestOptions()
            .format(DecodeFormat.PREFER_ARGB_8888)
            .error(R.mipmap.ic_launcher)

        // If the primary load fails, Glide starts the second request as a fallback into the same
        // image view.
        Glide.with(this).load(photoUrl)
            .apply(options)
            .error(Glide.with(this).load("https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=609874895,4219434835&fm=11&gp=0.jpg"))
            .into(findViewById<ImageView>(R.id.photo_test_iv1))

        ImageLoaderHelper.getInstance().show(photoUrl, findViewById<ImageView>(R.id.photo_test_iv3))

        ImageLoaderHelper.getInstance().showV2(null, photoUrl, ImageLoaderHelper.IMG_WIDTH_SMALL, findViewById<ImageView>(R.id.photo_test_iv2))

        // On success the text view shows the URL followed by "exist" or "null", depending on
        // whether the returned file is present. On failure the text is left unchanged.
        ImageLoaderHelper.getInstance().getBmpFileInCache(photoUrl, object : DataCallback<File> {
            override fun dataLoadSuccess(t: File?, vararg info: Any?) {
                val textView: TextView = this@PhotoLoadTestActivity.findViewById(R.id.photo_test_tv1)
                textView.text = "$photoUrl [${if(FileUtils.isFileExists(t)) "exist" else "null"}]"
            }

            override fun dataLoadFail(vararg info: Any?) {
            }
        })
    }

    override fun onCreateBase(): Int {
        return R.layout.photo_load_test
    }
}
