/*
 * Scans the device gallery for recent camera JPEG photos that contain faces. getFaceDetectDBCursor
 * queries MediaStore for at most 300 of the newest camera photos, and findPhoto4Upload walks that
 * cursor on an IO thread. It stops at the first photo taken at or before the given date, skips
 * screenshots, keeps the rows where THAI counts at least one face, and hands the list to the
 * callback on the main thread. The isScaning flag stops scans from overlapping. The companion
 * stores the last scan date in user preferences.
 */
package com.seltanex.soltefen.views.mice2020.ai

import android.Manifest
import android.content.pm.PackageManager
import android.database.Cursor
import android.provider.MediaStore
import android.text.TextUtils

import androidx.core.content.ContextCompat
import androidx.loader.content.CursorLoader

import com.seltanex.soltefen.app.GlobalData
import com.seltanex.soltefen.app.SolteFenApplication
import com.seltanex.soltefen.base.BBSimpleCallback
import com.seltanex.soltefen.helper.DeviceUtils
import com.seltanex.soltefen.helper.ImageHelper
import com.seltanex.soltefen.views.mice2020.events.RefreshTimelineHeaderEvent
import com.seltanex.soltefen.views.upload.LocalGallery.model.MediaEntity
import com.belvitro.THAI
import com.belvitro.scan.THAI_ScanType
import com.soltefen.thcommon.SharedPreferenceProvider
import com.soltefen.thcommon.thread.BaseRxSubscriber

import velvenor.freedom.tools.LogHelper

import org.greenrobot.eventbus.EventBus

import rx.Single
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class MiceFaceDetectHelper {

    companion object {
        // 最近扫描的日期
        fun getLatestScanDate(): Long? {
            // An absent key reads as 0, which findPhoto4Upload treats as no date bound. Only a
            // stored negative value, such as -1, comes back as null.
            val result = SharedPreferenceProvider.getInstance().getUserSPLong("USER_LATEST_AI_SCAN_DATE", 0)
            return if(result < 0) null else result
        }

        fun setLatestScanDate(date: Long) {
            SharedPreferenceProvider.getInstance().putUserSPLong("USER_LATEST_AI_SCAN_DATE", date)
        }
    }

    // 扫描本地相册并找出人脸图像
    private var isScaning: Boolean = false

    /**
     * While a scan is running the call returns at once and never invokes the callback. The flag is
     * cleared only in onCompleted, in onError, or when there is no cursor.
     */
    fun findPhoto4Upload(endDate: Long?, callback: BBSimpleCallback<List<MediaEntity>>) {
        if(isScaning) return
        isScaning = true
        var endTime = 0L
        // A null endDate or one below 1 means no date bound.
        if(endDate != null && endDate >= 1) {
            endTime = endDate
        }
        // The query runs on the caller's thread. Only the per-row work below moves to the IO
        // scheduler.
        val dbCursor = getFaceDetectDBCursor()
        if(dbCursor != null) {
            Single.just(dbCursor)
                .map {
                    var results = ArrayList<MediaEntity>()
                    // An empty cursor skips the loop and leaves results empty, so the current time
                    // is stored as the scan date.
                    if(it.count > 0) {
                        it.moveToFirst()
                        do {
                            // Rows come newest first, so the loop ends at the first row taken at
                            // or before the last scan: older photos were scanned then.
                            if(it.getLong(it.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN)) <= endTime) {
                                break
                            }
                            var path = it.getString(it.getColumnIndex(MediaStore.Images.Media.DATA))
                            if(!TextUtils.isEmpty(path)) {
                                // The match ignores case. A continue inside this do-while still
                                // runs moveToNext in the loop condition, so the cursor advances.
                                if(path!!.contains("Screenshots", true)) continue
                            }
                            if(DeviceUtils.isUpAsQ()) {
                                // From Android Q on, the stored localPath is a content URI string
                                // instead of a file path. Rows with no resolvable URI are skipped.
                                path = ImageHelper.getUriByFilePath(path)?.toString() ?: continue
                            }
                            val orientation = it.getInt(it.getColumnIndex(MediaStore.Images.Media.ORIENTATION))
                            // The face count uses the row's stored orientation. Only photos with
                            // at least one face are kept.
                            val faceCount = THAI.getFaceCount(path, THAI_ScanType.MNN, orientation)
                            if(faceCount > 0) {
                                results.add(
                                    MediaEntity.newBuilder()
                                        .id(it.getLong(it.getColumnIndex(MediaStore.Images.Media._ID)))
                                        .localPath(path)
                                        .createTime(
                                            it.getLong(it.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN))
                                        )
                                        .mimeType(it.getString(it.getColumnIndex(MediaStore.Images.Media.MIME_TYPE)))
                                        .width(it.getInt(it.getColumnIndex(MediaStore.Images.Media.WIDTH)))
                                        .height(
                                            it.getInt(
                                                it.getColumnIndex(
                                                    MediaStore.Images.Media.HEIGHT
                                                )
                                            )
                                        )
                                        .orientation(orientation)
                                        .build()
                                )
                                // 加入全局变量
                                if(results.size > 3 && (GlobalData.ai2Upload == null || GlobalData.ai2Upload.isEmpty())) {
                                    // Published once, when the fourth face photo is found and
                                    // nothing is published yet. A copy of the list is published,
                                    // so later additions do not appear in GlobalData.ai2Upload.
                                    GlobalData.ai2Upload = ArrayList(results)
                                    EventBus.getDefault().post(RefreshTimelineHeaderEvent())
                                }
                            }
                        } while(it.moveToNext())
                    }
                    // The cursor is closed here on the normal path. onError closes it too, which
                    // covers an exception thrown partway through the loop.
                    dbCursor.close()
                    if(results.size < 1) {
                        // The scan date moves forward only when no face photo was found. For
                        // example, a scan that finds 2 photos leaves the stored date unchanged.
                        setLatestScanDate(System.currentTimeMillis())
                    }
                    results
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseRxSubscriber<ArrayList<MediaEntity>>() {
                    override fun onNext(o: ArrayList<MediaEntity>) {
                        // This runs on the main thread and gets the full list, which may be empty.
                        callback?.onCallback(o)
                    }

                    override fun onCompleted() {
                        // onCompleted comes after onNext, so a new scan can start only once the
                        // callback has run.
                        isScaning = false
                    }

                    override fun onError(e: Throwable?) {
                        dbCursor.close()
                        isScaning = false
                    }
                })
        }else {
            // With no cursor (permission missing or query failure) the callback is never called.
            isScaning = false
        }
    }

    fun getFaceDetectDBCursor():Cursor? {
        // Without write-storage permission no query is made and the scan does nothing.
        if (ContextCompat.checkSelfPermission(
                SolteFenApplication.getInstance(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) return null

        // findPhoto4Upload reads each of these columns by name, so each one must stay in this
        // projection. The selection keeps JPEGs whose path contains Camera, 100ANDRO or DCIM, and
        // whose width and height are both over 200 or unknown. The rows are sorted newest first by
        // date taken and limited to 300.
        val cols = arrayOf(
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DATE_TAKEN,
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.WIDTH,
            MediaStore.Images.Media.HEIGHT,
            MediaStore.Images.Media.ORIENTATION
        )
        //查询符合条件的图片image
        val loader = CursorLoader(
            SolteFenApplication.getInstance(),
            MediaStore.Images.Media.getContentUri("external"),
            cols,
            "(" + "_data" + " LIKE '%/Camera/%'" +
                    " or " + "_data" + " LIKE '%/100ANDRO/%'" +
                    " or " + "_data" + " LIKE '%/DCIM/%')" +
                    "AND ((width > 200 AND height > 200) OR (width is null OR height is null))" +
                    " AND mime_type='image/jpeg' ",
            null,
            "datetaken DESC LIMIT 300"
        )
        try {
            // loadInBackground runs the query synchronously.
            return loader.loadInBackground()
        }catch (e: Throwable) {
            LogHelper.e("ERR:{$e}")
            // A failed query is logged and returns null, which the caller handles like missing
            // permission.
            return null
        }
    }
}
