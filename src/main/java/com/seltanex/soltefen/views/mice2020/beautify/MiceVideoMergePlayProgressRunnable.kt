/*
 * Runs one tick of playback tracking. When the editor is absent or not playing, it only asks for a
 * play-state refresh; otherwise it keeps playback inside the active cut and moves the playhead
 * handle. In single-clip mode the position is measured from wholeClip's cut start. With one clip
 * in whole mode it loops within bbClips[0]'s cut, and with several clips it maps wholeClip's
 * window and each clip's cut onto the editor timeline and seeks past the parts that are cut away.
 * It then resumes the editor, sets the handle margin from dragProgress, and requests a refresh.
 */
package com.seltanex.soltefen.views.mice2020.beautify

import android.widget.ImageView
import com.aliyun.svideo.recorder.bean.*
import androidx.recyclerview.widget.RecyclerView
import com.seltanex.soltefen.R
import com.seltanex.soltefen.helper.ViewHelper
import com.seltanex.soltefen.views.mice2020.beautify.beans.LocalClipAdapter
import com.seltanex.soltefen.views.mice2020.beautify.weight.BeautifyClipCutView

/**
 * 播放进度
 */
internal class MiceVideoMergePlayProgressRunnable(val editorCallback: MiceVideoMergeEditorCallback) : Runnable {

    override fun run() {
        if(editorCallback.activity.mAliyunIEditor == null || !editorCallback.activity.mAliyunIEditor!!.isPlaying){
            editorCallback.activity.refreshPlayState()
            return
        }

        var dragProgress = 0f
        //当前播放位置
        var position = editorCallback.activity.mAliyunIEditor?.currentPlayPosition ?: 0L

        if(editorCallback.activity.isSingleClipCutMode()){
            //单个片段CUT模式下，换算到全局的播放进度和CUT起始偏移
            val adp = editorCallback.activity.findViewById<RecyclerView>(R.id.video_merge_clip_rv).adapter as LocalClipAdapter
            var currentCutClip = adp.cItem
            if(currentCutClip != null){
                // Progress is the offset from wholeClip's cut start divided by the clip's full
                // duration, because in this mode the strip shows that clip alone.
                dragProgress = (position - editorCallback.activity.wholeClip.getCutStartTime()).toFloat() / currentCutClip.getDuration()

                //播放进程到达CUT的结尾
                if(position >= editorCallback.activity.wholeClip.getCutStartTime() + currentCutClip.getCutEndTime() - 50 * 1000L){
                    editorCallback.activity.mAliyunIEditor?.seek(editorCallback.activity.wholeClip.getCutStartTime() + currentCutClip.getCutStartTime() + 50 * 1000L)
                }else if(position < editorCallback.activity.wholeClip.getCutStartTime() + currentCutClip.getCutStartTime()){
                    editorCallback.activity.mAliyunIEditor?.seek(editorCallback.activity.wholeClip.getCutStartTime() + currentCutClip.getCutStartTime() + 50 * 1000L)
                }
            }

        }else{
            //全片段模式下，播放进度计算
            if(editorCallback.activity.bbClips.size == 1){
                // In this case the editor's duration covers the whole untrimmed clip, so the
                // handle moves along the full strip; the 1L fallback keeps the divisor non-null.
                dragProgress = position.toFloat() / (editorCallback.activity.mAliyunIEditor?.duration ?: 1L)
                //播放进程到达CUT的结尾
                if(position >= editorCallback.activity.bbClips[0].cutEndTime){
                    editorCallback.activity.mAliyunIEditor?.seek(editorCallback.activity.bbClips[0].cutStartTime)
                }else if(position < editorCallback.activity.bbClips[0].cutStartTime){
                    editorCallback.activity.mAliyunIEditor?.seek(editorCallback.activity.bbClips[0].cutStartTime)
                }
            }else{
                var wholeStartPosition = 0L     //指针起点
                var wholeEndPosition = 0L       //指针结尾
                //整体选区不是全长时，换算出选区起止在原片上的位置
                if(editorCallback.activity.findViewById<BeautifyClipCutView>(R.id.video_merge_cut_bccv).cutingViewWidth != editorCallback.activity.findViewById<BeautifyClipCutView>(R.id.video_merge_cut_bccv).thumbStripWidth){
                    val wholeStart = editorCallback.activity.wholeClip.getCutStartTime("US")
                    val wholeEnd = editorCallback.activity.wholeClip.getCutEndTime("US")
                    var clipDurationBeforeCut = 0L
                    var clipDurationAfterCut = 0L
                    for(i in 0 until editorCallback.activity.bbClips.size){
                        var duration = editorCallback.activity.bbClips[i].getDuration()
                        var durationAfterCut = editorCallback.activity.bbClips[i].getDurationAfterCut()
                        val cutStartTime = editorCallback.activity.bbClips[i].getCutStartTime("US")
                        val cutEndTime = editorCallback.activity.bbClips[i].getCutEndTime("US")
                        //片段1，Start之前   Whole START 发生了
                        if(wholeStart > 0L && clipDurationAfterCut + durationAfterCut > wholeStart && wholeStartPosition < 1L){
                            wholeStartPosition = clipDurationBeforeCut + cutStartTime + (wholeStart - clipDurationAfterCut)
                        }
                        //片段2，End之前   Whole End 发生了
                        if(wholeEnd > 0L && clipDurationAfterCut + durationAfterCut > wholeEnd && wholeEndPosition < 1L){
                            // The end is found the same way, counting back from the end of that
                            // clip's cut part.
                            wholeEndPosition = clipDurationBeforeCut + (cutEndTime - (clipDurationAfterCut + durationAfterCut - wholeEnd))
                        }

                        clipDurationBeforeCut += duration
                        clipDurationAfterCut += durationAfterCut
                    }
                }

                //计算当前播放位置落在哪个clip之间，然后决定是否要进行跳转
                var clipDurationStartPosition = 0L
                var clipDurationAfterCutTotal = 0L
                var dragDurationTotal = 0L
                for(k in editorCallback.activity.bbClips.indices){
                    val clip = editorCallback.activity.bbClips[k]
                    //进度落在了当中
                    if(position >= clipDurationStartPosition && position < clipDurationStartPosition + clip.getDuration()){
                        dragDurationTotal = position - clip.getCutStartTime() - clipDurationStartPosition + clipDurationAfterCutTotal

                        val currentPlayPosition = position - clipDurationStartPosition
                        // The checks run in order: before the window start; near the window end,
                        // which loops back; before this clip's cut start when there is no window
                        // start; and near this clip's cut end, which jumps to the next clip's cut
                        // start, or loops back when this is the last clip and there is no window
                        // end. Each jump lands 50,000 inside the target.
                        if(wholeStartPosition > 0 && position < wholeStartPosition + 50 * 1000L){
                            editorCallback.activity.mAliyunIEditor?.seek(wholeStartPosition + 50 * 1000L)
                            dragDurationTotal = 0L
                        }else if(wholeEndPosition > 0 && position >= wholeEndPosition - 100 * 1000L){
                            editorCallback.activity.mAliyunIEditor?.seek((if(wholeStartPosition > 0) wholeStartPosition else editorCallback.activity.bbClips[0].getCutStartTime("US")) + 50 * 1000L)
                            dragDurationTotal = 0L
                        }else if(wholeStartPosition < 1L && currentPlayPosition < clip.getCutStartTime("US") + 50 * 1000L){
                            editorCallback.activity.mAliyunIEditor?.seek(clipDurationStartPosition + clip.getCutStartTime("US") + 50 * 1000L)
                            dragDurationTotal = 0L
                        }else if(currentPlayPosition > clip.getCutEndTime("US") - 50 * 1000L){
                            if(k < editorCallback.activity.bbClips.size - 1){
                                editorCallback.activity.mAliyunIEditor?.seek(clipDurationStartPosition + clip.getDuration() + editorCallback.activity.bbClips[k+1].getCutStartTime("US") + 50 * 1000L)
                            }else if(wholeEndPosition < 1L){
                                editorCallback.activity.mAliyunIEditor?.seek(editorCallback.activity.bbClips[0].getCutStartTime("US") + 50 * 1000L)
                                dragDurationTotal = 0L
                            }
                        }
                    }

                    clipDurationStartPosition += clip.getDuration()
                    clipDurationAfterCutTotal += clip.getDurationAfterCut()
                }
                // After the loop, clipDurationAfterCutTotal holds the sum over all clips, so
                // progress is a fraction of the total cut length.
                dragProgress = dragDurationTotal.toFloat() / clipDurationAfterCutTotal
            }

        }


        // Every tick that reaches this point resumes the editor, after any seek above.
        editorCallback.activity.mAliyunIEditor?.resume()

        val thumbStripWidth = editorCallback.activity.findViewById<BeautifyClipCutView>(R.id.video_merge_cut_bccv).getThumbStripWidth()
        val cutLeftDragBarStartMax = editorCallback.activity.DRAG_BAR_START_MARGIN
        ViewHelper.resetLayoutParams(editorCallback.activity.findViewById<ImageView>(R.id.video_merge_cut_drag))
            .setLeftMargin((cutLeftDragBarStartMax + thumbStripWidth * dragProgress).toInt())
            .requestLayout()

        editorCallback.activity.refreshPlayState()
    }

}
