/*
 * Exposes static entry points for face scanning, per-person feature collection and photo
 * recommendation, and hands the work to the scan, collection, recommend and database helpers. init
 * must run first, because every other path reaches getContext, and reading the late-initialized
 * context before it is set throws. A private preferences file holds two switches: canRunAI gates
 * scanning, collection and recommendation, and the second switch is only ever turned off here.
 * Scanners are created lazily, and recycle drops them along with the helpers' resources.
 */
package com.belvitro

import android.app.Application
import android.content.Context
import android.os.Build
import com.belvitro.collection.THAI_CollectionHelper
import com.belvitro.db.THAI_DBHelper
import com.belvitro.db.entities.THAI_ScanFile
import com.belvitro.recommend.THAI_RecommendHelper
import com.belvitro.scan.THAI_IScanByXXX
import com.belvitro.scan.THAI_ScanByGoogle
import com.belvitro.scan.THAI_ScanByMNN
import com.belvitro.scan.THAI_ScanHelper
import com.belvitro.scan.THAI_ScanType
import com.belvitro.utils.THAIUtils.Companion.e

class THAI {

    private object THAIHolder {
        val holder = THAI()
    }

    var debug = false

    private lateinit var appContext: Context

    companion object {

        private var googleScanner: THAI_ScanByGoogle? = null
        private var mnnScanner: THAI_ScanByMNN? = null

        /**
         * Lower similarity bound used by the collection helper. A stored feature that scores below
         * it is then judged by gender and age instead.
         */
        const val MIN_SIMILAR_RATE = 0.5

        val instance: THAI = THAIHolder.holder
        private val scanner: THAI_ScanHelper = THAI_ScanHelper.instance

        internal val collection: THAI_CollectionHelper = THAI_CollectionHelper.instance

        var test = 0

        fun init(context: Application) {
            instance.appContext = context
        }

        fun getContext() = instance.appContext

         /**
          * Age tolerance used when two faces are compared by age. Under 14 gives 5, and anything
          * else, including null, gives 8. For example, age 10 yields 5 and age 14 yields 8.
          */
         fun getSimilarAgeRange(targetAge: Int?): Int {
            return if (targetAge != null) {
                if (targetAge < 14) {
                    5
                } else {
                    8
                }
            } else 8
        }

        /**
         * Created and initialised on the first call, then reused until recycle clears it. Its init
         * receives null, while the other scanner receives a context.
         */
        fun getGoogleScanner(): THAI_ScanByGoogle {
            if (googleScanner == null) {
                googleScanner = THAI_ScanByGoogle()
                googleScanner?.init(null)
            }
            return googleScanner!!
        }

        /**
         * Only the context from the first call after creation reaches init, and later calls ignore
         * their argument.
         */
        fun getMNNScanner(context: Context): THAI_ScanByMNN {
            if (mnnScanner == null) {
                mnnScanner = THAI_ScanByMNN()
                mnnScanner?.init(context)
            }
            return mnnScanner!!
        }

        /**
         * Returns the face count of the first cached record for this path and type. On a cache
         * miss it scans with the matching scanner, hands the result to the scan helper for
         * storage, and returns the first entry's count, or 0 when the scan found nothing.
         */
        @JvmOverloads
        fun getFaceCount(filePath: String, scanType: THAI_ScanType, defaultOrientation: Int? = null): Int {
            val photoInfosByPath =
                THAI_DBHelper.instance.getPhotoInfosByPath(filePath, scanType)
            if (!photoInfosByPath.isNullOrEmpty()) {
                return photoInfosByPath[0].face_count
            } else {
                val faceScanner: THAI_IScanByXXX = when (scanType) {
                    THAI_ScanType.GOOGLE -> {
                        getGoogleScanner()
                    }
                    THAI_ScanType.MNN -> {
                        getMNNScanner(getContext())
                    }
                }
                val scan = faceScanner.scan(
                    filePath,
                    when {
                        defaultOrientation == null -> {
                            defaultOrientation
                        }
                        // On one manufacturer's devices, matched case-insensitively, the
                        // orientation is reduced by 90 before scanning, so 90 becomes 0.
                        // Elsewhere, and when it is null, the value passes through unchanged.
                        Build.MANUFACTURER.equals("samsung", true) -> {
                            defaultOrientation - 90
                        }
                        else -> {
                            defaultOrientation
                        }
                    }
                )
                // Storage happens before the count is read, so later calls for this path may be
                // answered by the database lookup above.
                scanner.savePhotoInfoToDB(scan, filePath, scanType)
                return if (!scan.isNullOrEmpty()) {
                    scan[0].face_count
                } else 0
            }
        }

        /**
         * 获取人脸信息集合
         */
        fun getFaceInfo(filePath: String, scanType: THAI_ScanType): List<THAI_ScanFile> {
            val photoInfosByPath =
                THAI_DBHelper.instance.getPhotoInfosByPath(filePath, scanType)
            if (!photoInfosByPath.isNullOrEmpty()) {
                e("THAI_Scanner", "扫描来自数据库缓存")
                return photoInfosByPath
            }
            return getFaceInfoNoCache(filePath, scanType);
        }

        /**
         * Always runs a fresh scan and skips the cache. The collection helper calls the same
         * helper method with true instead of false as the second argument.
         */
        fun getFaceInfoNoCache(filePath: String, scanType: THAI_ScanType): List<THAI_ScanFile> {
            e("THAI_Scanner", "扫描来自AI计算")
            return scanner.getAPhotoScanInfo(getContext(), false, filePath, scanType)
        }

        /**
         * 退出扫描
         */
        fun stopScan() {
            scanner.setScanningState(false)
        }

        /**
         * 开始扫描系统相册包含的图片
         * @param context
         */
        fun scan(
            context: Context,
            scanType: THAI_ScanType
        ) {
            if (!canRunAI()) return
            scanner.start(context, scanType)
        }

        /**
         * 收集人物特征值
         * @param id String
         * @param path MutableList<String>?
         */
        fun collection(scanType: THAI_ScanType, id: String, path: MutableList<String>?) {
            // Skipped while AI is off or an album scan is running. The check happens only once, at
            // the start, so a scan started afterwards does not stop the collection.
            if (!canRunAI()) return
            if (scanner.isScanning()) return
            collection.start(getContext(),scanType, id, path)
        }

        fun collectionAFile(scanType: THAI_ScanType, id: String, path: String?) {
            if (!canRunAI()) return
            if (scanner.isScanning()) return
            collection.startAFile(getContext(),scanType, id, path)
        }

        /**
         * 根据人物特征值获取图片,获取符合条件的图片集合
         * @param sbKey String?
         * @param age Int?
         * @param gender String?
         * @param singlePerson Boolean
         */
        fun recommend(
            sbKey: String?,
            age: Int?,
            gender: String?,
            singlePerson: Boolean,
            endDate:Long? = 0,
            scanType: THAI_ScanType
        ): MutableList<THAI_ScanFile>? {
            if (!canRunAI()) return null
            return THAI_RecommendHelper.instance.getSBPhotos(sbKey, age, gender, singlePerson, endDate?:0,scanType)
        }

        /**
         * 如果AI计算的时候出现异常或者是识别精度没有达到预期效果
         * 可以调用这个接口关闭AI扫描功能
         * 设置为false时scan和recommend两个方法不会执行
         * AI功能默认是开启的
         * @param enable Boolean
         */
        fun setRunAIEnable(enable: Boolean) {
            // Writes the switch that canRunAI reads. apply updates the in-memory preferences at
            // once and writes to disk in the background, so canRunAI sees the new value
            // immediately.
            getContext().getSharedPreferences(
                "SolteFen_Globe",
                Context.MODE_PRIVATE
            ).edit().putBoolean(
                "AI_RECOMMEND", enable
            ).apply()
            e("修改AI扫描功能:$enable")
        }

        fun getAllRecommend(endDate:Long? = 0, scanType: THAI_ScanType): MutableList<THAI_ScanFile>? {
            if (!canRunAI()) return null
            return THAI_RecommendHelper.instance.getSBPhotos(null, null, null, false, endDate?:0, scanType)
        }

        fun canRunAI(): Boolean {
            // The default is true when the key was never written, so AI stays on until
            // setRunAIEnable(false) is called.
            val canRun = getContext().getSharedPreferences(
                "SolteFen_Globe",
                Context.MODE_PRIVATE
            ).getBoolean("AI_RECOMMEND", true)
            if (!canRun) {
                e("关闭了AI扫描")
            }
            return canRun
        }

        fun canUseArcsoft() = getContext().getSharedPreferences(
            "SolteFen_Globe",
            Context.MODE_PRIVATE
        ).getBoolean("CAN_USE_ARCSOFT_AI", true)

        fun disableArcsoft() {
            getContext().getSharedPreferences(
                "SolteFen_Globe",
                Context.MODE_PRIVATE
            ).edit().
            putBoolean("CAN_USE_ARCSOFT_AI", false).apply()
        }

        /**
         * 判断文件目录是否为主相册核心目录
         */
        fun isScanCoreDir(filePath: String): Boolean {
            // A case-insensitive substring test over the whole path, not just the folder name.
            // "/DCIM/Camera/a.jpg" matches through "camera", and any segment containing one of the
            // five words counts.
            return filePath.contains("camera", true) ||
                    filePath.contains("Line", true) ||
                    filePath.contains("Facebook", true) ||
                    filePath.contains("WhatsApp", true) ||
                    filePath.contains("tencent", true);
        }

        //回收系统内存
        fun recycle() {
            // Nulling the scanners makes both getters build and initialise fresh ones on their
            // next use.
            scanner.recycle()
            collection.recycle()
            googleScanner = null
            mnnScanner = null
        }
    }
}
