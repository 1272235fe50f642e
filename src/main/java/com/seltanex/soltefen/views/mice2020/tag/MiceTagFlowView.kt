/*
 * A FrameLayout that shows tags as wrapping chips in a RecyclerView laid out by a Flexbox layout
 * manager, merged from three sources: existing tags, recommended tags and AI-generated names. Each
 * setter stores its list and has the adapter rebuild one MiceTag list: existing tags come first,
 * then the recommended and AI tags whose names are not already among the existing ones. When the
 * add button is shown, adapter position 0 is that button and every data index is shifted by one.
 * Taps go to the external listeners if they are set. Otherwise they toggle selection, open a
 * search screen or create AI tags on the server, and the getters read the selection back from the
 * adapter data.
 */
package com.seltanex.soltefen.views.mice2020.tag

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.seltanex.soltefen.R
import com.seltanex.soltefen.base.BBSimpleCallback
import com.seltanex.soltefen.base.BaseRecycleViewAdapter
import com.seltanex.soltefen.base.BaseViewHolder
import com.seltanex.soltefen.helper.ResourceUtils
import com.seltanex.soltefen.helper.ViewHelper
import com.seltanex.soltefen.repository.server.model.ServerError
import com.seltanex.soltefen.network.THDataCallback
import com.seltanex.soltefen.repository.provider.MemberProvider
import com.seltanex.soltefen.repository.server.factory.ImageTagServiceFactory
import com.seltanex.soltefen.views.ImageTag.tagmanager.SearchImageTagForFamilyTreeActivity
import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.NTagServerBean
import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.TagEntity

class MiceTagFlowView : FrameLayout {
    //基础数据
    private var mTags: List<TagEntity>? = null
    private var mRecommendTags: List<NTagServerBean>? = null
    private var mAiTags: List<String>? = null
    //展示添加按钮
    private var showAddTagBtn = true

    //UI
    lateinit var mRV: RecyclerView
    /**
     * Gray mode draws every tag with the selected styling whatever its state. Setting it rebinds
     * all cells.
     */
    var grayMode = false
        set(value) {
            field = value
            mRV.adapter?.notifyDataSetChanged()
        }
    var addBtnClickListener: BBSimpleCallback<Any>? = null
    var tagClickListener: BBSimpleCallback<MiceTag>? = null

    //内部参数
    var babyId= -1L
    /**
     * Set to true after any internal add or toggle. Nothing in this class sets it back to false.
     */
    var changeTag: Boolean = false
    /**
     * Holds the AI tags whose create request is still in flight. HashSet.add returns false for an
     * object already present, which stops a second request for the same tag.
     */
    private val mCreatingTags = HashSet<MiceTag>()

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init()
    }

    /**
     * Passes a default style of 0 to the three-argument constructor, so init runs once.
     */
    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)

    /**
     * The setters cast the adapter to Adapter, so this must run before any of them. Every
     * constructor calls it.
     */
    fun init(){
        LayoutInflater.from(context).inflate(R.layout.view_simple_tag_vertical, this)
        mRV = findViewById(R.id.rv_tag)
        val manager = FlexboxLayoutManager(context)
        manager.flexWrap = FlexWrap.WRAP
        manager.justifyContent = JustifyContent.FLEX_START
        mRV.layoutManager = manager
        mRV.adapter = Adapter()
    }

    /**
     * Any setter rebuilds the whole list from the stored sources. This discards selection toggles
     * and tags inserted by addTag.
     */
    fun setTags(tags: List<TagEntity>?){
        mTags = tags
        (mRV.adapter as Adapter).rebuild()
    }

    fun setRecommendTags(tags: List<NTagServerBean>?){
        mRecommendTags = tags
        (mRV.adapter as Adapter).rebuild()
    }

    fun setAITags(tags: List<String>?){
        mAiTags = tags
        (mRV.adapter as Adapter).rebuild()
    }

    fun setShowAddTagBtn(flag: Boolean){
        showAddTagBtn = flag
        mRV.adapter?.notifyDataSetChanged()
    }

    /**
     * Returns the live MiceTag objects, so changing them changes what the list shows.
     */
    fun getSelectedTags(): List<MiceTag> {
        val returnValue = ArrayList<MiceTag>()
        (mRV.adapter as Adapter).mData?.forEach {
            if(it.selected) {
                returnValue.add(it)
            }
        }
        return returnValue
    }

    @SuppressLint("BBTaskDetector")
    fun getAllTrulyTags(): List<TagEntity> {
        val returnValue = ArrayList<TagEntity>()
        (mRV.adapter as Adapter).mData?.forEach {
            // Keeps every selected tag plus every POSITIVE tag, even a deselected one.
            // l_tag_4_modify records the current selection: an existing tag turned off is reported
            // with false, a selected recommended tag with true.
            if(it.selected || it.type == MiceTag.POSITIVE) {
                val t = TagEntity.newBuilder().build()
                t.tag_id = it.id
                t.tag_name = it.tagName
                t.l_tag_4_modify = it.selected
                returnValue.add(t)
            }
        }
        return returnValue
    }

    @SuppressLint("BBTaskDetector")
    fun getSelectedTags2Server(): List<TagEntity> {
        val returnValue = ArrayList<TagEntity>()
        (mRV.adapter as Adapter).mData?.forEach {
            if(it.selected) {
                val t = TagEntity.newBuilder().build()
                t.tag_id = it.id
                t.tag_name = it.tagName
                returnValue.add(t)
            }
        }
        return returnValue
    }

    /**
     * An external listener takes over and receives null. Otherwise the picked tag is marked
     * selected and POSITIVE and inserted at data index 0, which is the first cell after the add
     * button.
     */
    fun addTagBtnClick(){
        if(addBtnClickListener != null){
            addBtnClickListener!!.onCallback(null)
        }else {
            SearchImageTagForFamilyTreeActivity.launchActivity(context, true, babyId, object : BBSimpleCallback<MiceTag> {
                override fun onCallback(tag: MiceTag?) {
                    tag?.let {
                        changeTag = true
                        it.selected = true
                        it.type = MiceTag.POSITIVE
                        (mRV.adapter as Adapter).addTag(0, it)
                    }
                }
            })
        }
    }

    fun miceTagClick(tag: MiceTag){
        if(tagClickListener != null){
            tagClickListener!!.onCallback(tag)
        }else {
            // A create request goes out only for an AI tag with no id that is about to become
            // selected and has no request pending. The toggle below happens whatever the request's
            // outcome.
            if(tag.type == MiceTag.AI_GEN && TextUtils.isEmpty(tag.id) && !tag.selected && mCreatingTags.add(tag)){
                ImageTagServiceFactory.createTag(MemberProvider.getInstance().getBabyIdByMemberId(MemberProvider.getInstance().getCurrentSelectedMemberId()), tag.tagName, object : THDataCallback<NTagServerBean> {
                    override fun dataLoadSuccess(statusCode: Int, data: NTagServerBean?) {
                        // Keep the server id of the newly created tag
                        mCreatingTags.remove(tag)
                        tag.id = data?.id
                    }

                    // The id stays empty but the tag leaves the pending set, so selecting it again
                    // sends a new request.
                    override fun dataLoadFail(statusCode: Int, error: ServerError?) {
                        mCreatingTags.remove(tag)
                    }
                })
            }
            tag.selected = !tag.selected
            mRV.adapter?.notifyDataSetChanged()
            changeTag = true
        }
    }

    inner class Adapter: BaseRecycleViewAdapter<MiceTag, VH>() {

        /**
         * Names are checked only against existing tags, not between recommended and AI tags.
         * Example: existing [cat], recommended [cat, dog], AI [dog] gives cat (POSITIVE,
         * selected), dog (RECOMMEND), dog (AI_GEN).
         */
        fun rebuild(){
            val returnValue = ArrayList<MiceTag>()
            val dupHashSet = HashSet<String>()
            mTags?.forEach {
                returnValue.add(MiceTag(it))
                dupHashSet.add(it.tag_name)
            }
            mRecommendTags?.forEach {
                if(!dupHashSet.contains(it.tag_name)) {
                    returnValue.add(MiceTag(it))
                }
            }
            mAiTags?.forEach {
                if(!dupHashSet.contains(it)) {
                    returnValue.add(MiceTag(it))
                }
            }
            mData = returnValue
            notifyDataSetChanged()
        }

        /**
         * If any tag already matches by name or id, that tag is selected and no new one is
         * inserted. index is a data index, not an adapter position.
         */
        fun addTag(index: Int, tag: MiceTag){
            mData?.forEach {
                if(it.tagName == tag.tagName || it.id == tag.id){
                    it.selected = true
                    notifyDataSetChanged()
                    return@addTag
                }
            }
            mData.add(index, tag)
            notifyDataSetChanged()
        }

        override fun setLayoutContent(): Int {
            return R.layout.mice_tag_item
        }

        override fun createNewViewHolder(rootView: View): VH {
            return VH(rootView)
        }

        /**
         * Adds one cell for the add button when it is shown.
         */
        override fun getItemCount(): Int {
            return super.getItemCount() + if(showAddTagBtn) 1 else 0
        }

        /**
         * With the button shown, position 0 binds null and position 3 binds data index 2.
         */
        override fun onBaseBindViewHolder(holder: VH, position: Int) {
            if(showAddTagBtn) {
                if (position == 0) {
                    holder.bindData(null)
                } else {
                    holder.bindData(getDataWithPosition(position - 1))
                }
            }else{
                holder.bindData(getDataWithPosition(position))
            }
        }
    }

    inner class VH(view: View): BaseViewHolder<MiceTag>(view){
        init {
            view.findViewById<TextView>(R.id.mice_tag_item).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The position is read at click time, so it stays correct after insertions. It
                    // is NO_POSITION while the holder has no current position.
                    val position = adapterPosition
                    if (position == RecyclerView.NO_POSITION) return
                    // With the add button shown, the first cell is the add button
                    if (showAddTagBtn && position == 0) {
                        addTagBtnClick()
                    } else {
                        // Uses the same shift by one as binding.
                        val tag = (mRV.adapter as Adapter).getDataWithPosition(if (showAddTagBtn) position - 1 else position)
                        tag?.let { miceTagClick(it) }
                    }
                }
            })
        }

        @SuppressLint("BbbHangDetector", "BBTaskDetector")
        override fun bindData(data: MiceTag?) {
            super.bindData(data)
            data?.let {
                val tv = itemView.findViewById<TextView>(R.id.mice_tag_item)
                tv.text = it.tagName
                if(grayMode){
                    itemView.findViewById<TextView>(R.id.mice_tag_item).setTextColor(ResourceUtils.getColorResource(R.color.soltefen_txt_darkGray))
                    itemView.findViewById<TextView>(R.id.mice_tag_item).setBackgroundResource(R.drawable.hollow_yellow_white_r45)
                    ViewHelper.setTextViewDrawable(itemView.findViewById<TextView>(R.id.mice_tag_item), R.drawable.tag_black_icon,0,0,0)
                }else {
                    itemView.findViewById<TextView>(R.id.mice_tag_item).setTextColor(if (it.selected) ResourceUtils.getColorResource(R.color.soltefen_txt_darkGray) else ResourceUtils.getColorResource(R.color.hint))
                    itemView.findViewById<TextView>(R.id.mice_tag_item).setBackgroundResource(if (it.selected) R.drawable.hollow_yellow_white_r45 else R.drawable.f8_r45)
                    ViewHelper.setTextViewDrawable(itemView.findViewById<TextView>(R.id.mice_tag_item), if (it.selected) R.drawable.tag_black_icon else R.drawable.tag_gray_icon,0,0,0)
                }
            }?: let{
                // The add button shows a fixed label with a plus icon.
                itemView.findViewById<TextView>(R.id.mice_tag_item).setText(R.string.tag)
                itemView.findViewById<TextView>(R.id.mice_tag_item).setBackgroundResource(R.drawable.round_yellow_r45)
                itemView.findViewById<TextView>(R.id.mice_tag_item).setTextColor(ResourceUtils.getColorResource(R.color.soltefen_txt_darkGray))
                ViewHelper.setTextViewDrawable(itemView.findViewById<TextView>(R.id.mice_tag_item), R.drawable.plus_black_sss,0,0,0)
            }
        }
    }

    /**
     * A mutable tag whose type records its source. Each secondary constructor sets the starting
     * selection: existing tags start selected, recommended and AI tags start unselected, and AI
     * tags start with no id.
     */
    class MiceTag(var id: String?, var type: Int, var selected: Boolean, var tagName: String) {

        companion object{
            const val POSITIVE = 0
            const val RECOMMEND = 1
            const val AI_GEN = 2
        }

        constructor(tag: TagEntity) : this(tag.tag_id, POSITIVE, true, tag.tag_name)

        constructor(recommendTag: NTagServerBean) : this(recommendTag.id, RECOMMEND, false, recommendTag.tag_name)

        constructor(aiTagName: String) : this(null, AI_GEN, false, aiTagName)
    }
}
