/*
 * Builds a per-person set of face features. Each photo is scanned, kept only when it yields
 * exactly one face, compared with the features already stored for that id, and saved when judged
 * new. start works through a list on the caller's thread, while startAFile queues one file on a
 * lazily built pool of three threads. needCollection gates both paths, and recycle shuts the pool
 * down and clears the cached answers.
 */
package com.belvitro.collection

import android.content.Context
import com.belvitro.db.THAI_DBHelper
import com.belvitro.db.entities.THAI_CollectionEntity
import com.belvitro.db.entities.THAI_ScanFile
import com.belvitro.recommend.THAI_RecommendHelper
import com.belvitro.scan.THAI_ScanHelper
import com.belvitro.scan.THAI_ScanType
import com.belvitro.THAI
import com.belvitro.utils.THAIUtils.Companion.e
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import kotlin.math.abs

class THAI_CollectionHelper {
    private var mThreadPool: ThreadPoolExecutor? = null
    private val THREAD_POOL_COUNT = 3

    companion object {
        const val TAG = "THAI_Collection"
        val instance: THAI_CollectionHelper = Holder.holder
    }

    private object Holder {
        val holder = THAI_CollectionHelper()
    }

    //记录每一个人是否需要收集,避免重复查询,提升效率
    private val checkNeedCollectionCache = ConcurrentHashMap<String, Boolean>()

    /**
     * needCollection is checked once before the loop, not for each file. The counter is tested
     * after each file is saved, so at most 101 files are processed: after the 101st the counter
     * reads 100 and the method returns.
     */
    fun start(context: Context,scanType: THAI_ScanType, id: String, filePaths: MutableList<String>?) {
        if (filePaths.isNullOrEmpty()) return

        if (needCollection(id)) {
            var needCollectionCount = 0
            for (p in filePaths) {
                val faceInfo = getFaceFuture(context,scanType, p)
                saveFaceFutureDataInDB(id, faceInfo)
                if (needCollectionCount >= 100) {
                    return
                }
                needCollectionCount++
            }
        }
    }

    fun startAFile(context: Context, scanType: THAI_ScanType, id: String, filePath: String?){
        if (filePath.isNullOrEmpty()) return
        // needCollection is evaluated when the task runs, not when it is queued.
        getThreadPool().execute {
            if (needCollection(id)) {
                val faceInfo = getFaceFuture(context, scanType, filePath)
                saveFaceFutureDataInDB(id, faceInfo)
            }
        }
    }

    /**
     * Core and maximum size are both 3 over an unbounded queue, so extra tasks wait in the queue
     * instead of being rejected. The 5-second keep-alive does not retire core threads.
     */
    private fun getThreadPool() : ThreadPoolExecutor{
        if (mThreadPool == null){
            mThreadPool = ThreadPoolExecutor(THREAD_POOL_COUNT,THREAD_POOL_COUNT,5,TimeUnit.SECONDS,
                LinkedBlockingQueue()
            )
        }
        return mThreadPool!!
    }

    fun needCollection(id: String): Boolean {
        // A cached answer skips the database query. Only "full" is cached: features only grow.
        val result = checkNeedCollectionCache[id]
            ?: THAI_DBHelper.instance.needInsertPersonalFeature(id).also { if (!it) checkNeedCollectionCache[id] = false }
        if (!result) {
            e(TAG, "该人特征值已经收集满:$id")
        }
        return result
    }

    fun getFaceFuture(
        context: Context,
        scanType: THAI_ScanType,
        path: String
    ): THAI_ScanFile? {
        val aPhotoScanInfo =
            THAI_ScanHelper.instance
                .getAPhotoScanInfo(context, true, path, scanType)
        // Only a single-entry result with at least one face counts. A result with two entries, or
        // one entry with face_count 0, gives null.
        return if (aPhotoScanInfo != null && aPhotoScanInfo.size == 1 && aPhotoScanInfo[0].face_count > 0) {
            aPhotoScanInfo[0]
        } else {
            e(TAG, "特征无脸:$path")
            null
        }
    }

    /**
     * 保存特征值到数据库
     * */
    fun saveFaceFutureDataInDB(id: String, scanFile: THAI_ScanFile?) {
        if (id.isNotEmpty() && scanFile != null && scanFile.face_count >= 1) {
            val personFeatures = THAI_DBHelper.instance.getPersonAllFeature(id)
            // With no stored features for the id, the comparisons are skipped and the face is
            // saved directly.
            if (!personFeatures.isNullOrEmpty()) {

                //记录相似度介于两个阈值之间的已有特征值数量
                var compareNext = 0

                // The first stored feature that reaches a verdict ends the loop, so order matters.
                // A similarity of 0.6 or more means the face is already stored, and nothing is
                // saved. Below MIN_SIMILAR_RATE, the age gap decides between saving (break) and
                // discarding (return). Scores in between only raise compareNext.
                for (i in personFeatures) {
                    val photoSimilarity = THAI_RecommendHelper.instance
                        .photoSimilarity(scanFile.face_feature, i.face_feature)
                    // 相似度 >= 0.6 判定为同一个人,直接返回
                    if (photoSimilarity >= 0.6f) {
                        e(TAG, "AI判定为同一个人")
                        return
                    }
                    if (photoSimilarity < THAI.MIN_SIMILAR_RATE) {
                        // A missing age or gender, or differing genders, gives no verdict and
                        // moves on to the next stored feature.
                        if (i.face_gender == null || i.face_age == null ||
                            scanFile.face_age == null
                            || i.face_gender != scanFile.face_gender
                        ) {
                            e(
                                TAG,
                                "该特征已有:$photoSimilarity=${scanFile.face_age}=${i.face_age}=${i.face_gender}"
                            )
                            continue
                        } else {

                            // If the new age is 25 and the stored age is 20, they differ by 5,
                            // which is under the tolerance 8, so the loop breaks and the feature
                            // is saved. If the new age is 10 and the stored age is 16, they differ
                            // by 6, which is not under 5, so nothing is saved.
                            if (abs((i.face_age as Int) - (scanFile.face_age as Int)) < THAI.getSimilarAgeRange(
                                    scanFile.face_age
                                )
                            ) {
                                e(
                                    TAG,
                                    "通过年龄判定为同一个人:${scanFile.face_age}=${i.face_age}=${i.face_gender}"
                                )
                                break
                            } else {
                                e(
                                    TAG,
                                    "年龄判定失败:${scanFile.face_age}=${i.face_age}=${i.face_gender}"
                                )
                                return
                            }
                        }
                    } else {
                        compareNext++
                        continue
                    }
                }
                // Two stored features scoring 0.55 and 0.52 make compareNext 2, which equals the
                // size, so nothing is saved. If one had been skipped for a gender mismatch
                // instead, compareNext would be 1 and the feature would be saved.
                if (compareNext == personFeatures.size) {
                    //所有已有特征值的相似度都介于两个阈值之间,不存储该特征值
                    return
                }
            }
            val entity = THAI_CollectionEntity(
                id,
                scanFile.face_feature,
                scanFile.face_age,
                scanFile.face_gender,
                scanFile.scan_type,
                calculationConfidenceValue(scanFile)
            )
            THAI_DBHelper.instance.savePersonFeatureToDB(entity)
            e(
                TAG,
                "保存特征有脸:${scanFile.face_age}=${scanFile.face_age}=${scanFile.face_gender}"
            )
        }
    }

    /**
     * 当前人脸的置信度,目前固定返回0
     * */
    fun calculationConfidenceValue(scanFile: THAI_ScanFile): Int {
        return 0
    }

    fun recycle() {
        // shutdown lets tasks already queued finish. Clearing the cache makes needCollection ask
        // the database again for every id.
        mThreadPool?.shutdown()
        mThreadPool = null
        checkNeedCollectionCache.clear()
    }
}
