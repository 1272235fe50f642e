/*
 * Labels photos with the on-device Firebase ML image labeler and turns the labels into tag names,
 * but only when the app's package name equals one fixed value. Otherwise every public method
 * returns at once, without calling its callback. getTagEntityWithString returns null in that case.
 * Paths and bitmaps are wrapped as FirebaseVisionImage and passed to one shared labeler, whose
 * success listener hands the labels on. convertStr2TagName builds an ordered list and
 * pickSingleTagName picks one name, each from at most the first three labels. asyncQuery4Debug
 * toasts the raw results.
 */
package com.seltanex.soltefen.views.ImageTag.upload

import android.graphics.Bitmap
import android.text.TextUtils
import com.google.firebase.ml.vision.FirebaseVision
import com.google.firebase.ml.vision.common.FirebaseVisionImage
import com.google.firebase.ml.vision.label.FirebaseVisionImageLabel
import com.google.firebase.ml.vision.label.FirebaseVisionImageLabeler
import com.seltanex.soltefen.R
import com.seltanex.soltefen.app.Global
import com.seltanex.soltefen.app.SolteFenApplication
import com.seltanex.soltefen.base.BBSimpleCallback
import com.seltanex.soltefen.base.DataCallback
import com.seltanex.soltefen.repository.server.factory.ImageTagServiceFactory
import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.TagEntity
import com.seltanex.soltefen.widgets.THToast
import java.io.IOException
import velvenor.freedom.os.io.FileUtils

class AutoImgTagHelper {
    companion object {
        /**
         * Evaluated once, when the companion is first used, so the check stays fixed for the life
         * of the process.
         */
        private val USE_IT = SolteFenApplication.getInstance().packageName == "com.seltanex.soltefen.bbmemo"

        private val labeler: FirebaseVisionImageLabeler

        // 自动识别缓存
        private val tagCache: HashMap<String, TagEntity>

        /**
         * The labeler is created here even when USE_IT is false, because only the methods consult
         * the flag.
         */
        init {
            val detector = FirebaseVision.getInstance().onDeviceImageLabeler
            labeler = detector

            tagCache = HashMap<String, TagEntity>()
        }

        fun asyncQuery(bmp: Bitmap, callback: DataCallback<List<String>>) {
            if(!USE_IT) return

            getTagFromBmp(bmp, object : BBSimpleCallback<List<FirebaseVisionImageLabel>> {
                override fun onCallback(labels: List<FirebaseVisionImageLabel>?) {
                    callback.dataLoadSuccess(convertStr2TagName(labels))
                }
            })
        }

        /**
         * Unlike the bitmap overload, this one lets an IOException from reading the file propagate
         * through getTagFromFile to the caller.
         */
        @Throws(IOException::class)
        fun asyncQuery(path: String, callback: DataCallback<List<String>>) {
            if(!USE_IT) return

            getTagFromFile(path, object : BBSimpleCallback<List<FirebaseVisionImageLabel>> {
                override fun onCallback(labels: List<FirebaseVisionImageLabel>?) {
                    callback.dataLoadSuccess(convertStr2TagName(labels))
                }
            })
        }

        /**
         * Returns null for a null or empty name. Otherwise the key joins the name and the id, so
         * "Cat" with id 7 gives "Cat_7". On a cache miss it returns the tag from createTagSync and
         * does not store it in tagCache.
         */
        fun getTagEntityWithString(babyId: Long, tagName: String?): TagEntity? {
            if(!USE_IT) return null

            if(!TextUtils.isEmpty(tagName)) {
                val key = "${tagName}_${babyId}"
                return if(tagCache[key] != null) {
                    tagCache[key]
                } else {
                    ImageTagServiceFactory.createTagSync(babyId, tagName).tag
                }
            }
            return null
        }

        @Throws(IOException::class)
        fun getTagFromFile(path: String, callback: BBSimpleCallback<List<FirebaseVisionImageLabel>>) {
            if(!USE_IT) return

            val image = FirebaseVisionImage.fromFilePath(SolteFenApplication.getInstance(), FileUtils.getFileUri(path))
            getTag(image, callback)
        }

        fun getTagFromBmp(bmp: Bitmap, callback: BBSimpleCallback<List<FirebaseVisionImageLabel>>) {
            if(!USE_IT) return

            val image = FirebaseVisionImage.fromBitmap(bmp)
            getTag(image, callback)
        }

        /**
         * Only a success listener is attached, so a labeling failure never reaches the callback.
         */
        fun getTag(img: FirebaseVisionImage, callback: BBSimpleCallback<List<FirebaseVisionImageLabel>>) {
            if(!USE_IT) return

            labeler.processImage(img)
                .addOnSuccessListener { labels -> callback.onCallback(labels) }
        }

        /**
         * Keeps label order but moves screenshot and drawing-type labels to the front. For the
         * labels Screenshot, Paper, Dog at 0.7 and Cat, the steps are: Screenshot goes to index 0,
         * Paper inserts the draw name before it, and Dog passes the 0.65 bar and is appended. Cat
         * is never read, so the result is draw, Screenshot, Dog. The draw check looks only at
         * index 0, so the labels Paper, Screenshot, Poster yield draw, Screenshot, draw. Null or
         * empty input gives an empty list.
         */
        private fun convertStr2TagName(labels: List<FirebaseVisionImageLabel>?): List<String> {
            val tagNames = ArrayList<String>()
            if(labels != null && !labels.isEmpty()) {
                for((index, label) in labels.withIndex()) {
                    // 只看前三个识别结果
                    if(index >= 3)
                        break
                    // Matching is case-insensitive here. Screenshot and drawing-type labels are
                    // kept at any confidence.
                    when(label.text.toLowerCase()) {
                        "screenshot" -> {
                            tagNames.add(0, label.text)
                        } "paper","poster","pattern","watercolor paint" -> {
                            //DRAW
                            if (tagNames.isEmpty() || Global.getString(R.string.auto_tag_draw) != tagNames.get(0)) {
                                tagNames.add(0, Global.getString(R.string.auto_tag_draw))
                            }
                        } else -> {
                            if(label.confidence.toDouble() > 0.65) {
                                tagNames.add(label.text)
                            }
                        }
                    }
                }
            }

            return tagNames
        }

        /**
         * A file read error is only printed, and the failure listener is empty, so in either case
         * the callback is never called.
         */
        fun asyncQuery4Single(path: String, callback: DataCallback<String>) {
            if(!USE_IT) return

            try {
                val image = FirebaseVisionImage.fromFilePath(SolteFenApplication.getInstance(), FileUtils.getFileUri(path))
                labeler.processImage(image)
                    .addOnSuccessListener { labels -> callback.dataLoadSuccess(pickSingleTagName(labels)) }
                    .addOnFailureListener { }
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }

        /**
         * Matching is case-sensitive on the exact label text. Paper, Poster and Pattern need a
         * confidence above 0.7, and Watercolor paint needs one above 0.5. The first match among
         * the top three labels wins.
         */
        private fun pickSingleTagName(labels: List<FirebaseVisionImageLabel>?): String? {
            if(labels != null && !labels.isEmpty()) {
                for((index, label) in labels.withIndex()) {
                    // 超过三个识别结果时不再判断
                    if(index >= 3)
                        break
                    when(label.text) {
                        "Paper","Poster","Pattern" -> {
                            if(label.confidence > 0.7) {
                                return Global.getString(R.string.auto_tag_draw)
                            }
                        } "Watercolor paint" -> {
                            if(label.confidence > 0.5) {
                                return Global.getString(R.string.auto_tag_draw)
                            }
                        }
                    }
                }
                // Falls back to the top label only. Paper at 0.6 followed by Dog at 0.9 yields
                // null, because Paper misses both the 0.7 and the 0.85 bar.
                if (labels[0].confidence > 0.85) {
                    return labels[0].text
                }
            }

            return null
        }

        /**
         * Toasts the first converted tag name and then every label with its confidence. "error 1"
         * marks a file read failure and "error 2" a labeling failure.
         */
        fun asyncQuery4Debug(path: String) {
            if(!USE_IT) return

            try {
                val image = FirebaseVisionImage.fromFilePath(SolteFenApplication.getInstance(), FileUtils.getFileUri(path))
                labeler.processImage(image)
                    .addOnSuccessListener { labels ->
                        if(labels != null && !labels.isEmpty()) {
                            val buffer = StringBuffer()
                            buffer.append("${convertStr2TagName(labels)?.firstOrNull() ?: ""}\n")
                            for(label in labels) {
                                buffer.append("${label.text}=${label.confidence}\n")
                            }
                            THToast.debugShow(buffer.toString())
                        }
                    }
                    .addOnFailureListener { THToast.show("error 2") }
            } catch (e: IOException) {
                e.printStackTrace()
                THToast.show("error 1")
            }
        }
    }
}
