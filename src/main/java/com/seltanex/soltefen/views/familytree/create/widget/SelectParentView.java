/*
 * Shows babies as a horizontal row of avatar-and-name cards and tracks one highlighted card.
 * setData copies the list into the adapter; when there is more than one entry, initSelect finds
 * the current baby on a background thread and, half a second later, selects it on the main thread.
 * Every selection, from that or from a tap, goes through select, which repaints the old and new
 * cards and tells the listener the baby and whether the move went right. With a listener set, the
 * last card reports no baby and leaves the highlight alone.
 */
package com.seltanex.soltefen.views.familytree.create.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.BaseHolder;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ViewHelper;
import com.seltanex.soltefen.models.Baby;
import com.seltanex.soltefen.repository.provider.BabyProvider;
import com.seltanex.soltefen.views.ImageTag.tagmanager.adapter.SpaceItemDecoration;
import com.seltanex.soltefen.views.milestone.base.BaseRecyclerAdapter;
import com.soltefen.thcommon.thread.BaseRxSubscriber;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 创建家庭树界面-选择身份卡片
 */
public class SelectParentView extends LinearLayout {

    private RecyclerView tagRV;
    private FamilyAdapter mAdapter;
    private LinearLayoutManager mLM;
    private OnItemSelectedListener mListener;
    /**
     * -1 means nothing is selected yet; onBind compares each position with it to decide the
     * highlight.
     */
    private int lastPosition = -1;
    private int itemWidth;
    private int count;
    private List<Baby> babies = new ArrayList<>();

    public SelectParentView(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.bb_circle_select_view, this);
        // Inflating from code does not trigger onFinishInflate, so it is called here to find and
        // set up the RecyclerView; the XML constructor leaves that call to the framework.
        onFinishInflate();
    }

    public SelectParentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.bb_circle_select_view, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        tagRV = findViewById(R.id.rv_tag);
        tagRV.setItemAnimator(new DefaultItemAnimator());
        tagRV.addItemDecoration(new SpaceItemDecoration(-1, DeviceUtils.dpToPx(20)));
        mLM = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        tagRV.setLayoutManager(mLM);
        mAdapter = new FamilyAdapter();
        tagRV.setAdapter(mAdapter);
    }

    public void setData(List<Baby> mDatas) {
        babies.clear();
        babies.addAll(mDatas);
        mAdapter.setData(babies);
        count = babies.size();
        // With one entry or none, nothing is auto-selected.
        if (count > 1) {
            initSelect();
        }
    }

    public void initSelect() {
        // Copied so that the background loop is unaffected if setData clears babies meanwhile.
        final List<Baby> snapshot = new ArrayList<>(babies);
        // Starts from 0, so the first card is selected when the current baby is not found; if the
        // current baby is third, 2 is emitted.
        Single.just(0)
                .subscribeOn(Schedulers.computation()).map(new Func1<Integer, Integer>() {
            @Override
            public Integer call(Integer source) {
                for (Baby baby : snapshot) {
                    if (baby != null && baby.getId() == BabyProvider.getInstance().getCurrentBabyId()) {
                        source = snapshot.indexOf(baby);
                        break;
                    }
                }
                return source;
            }
        }).delay(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<Integer>() {
                    @Override
                    public void onNext(Integer source) {
                        select(source);
                    }
                });
    }


    private void select(int position) {
        // Repeat taps on the current card are ignored, except when there is only one card.
        if (mAdapter.getItemCount() != 1 && position == lastPosition)
            return;
        tagRV.smoothScrollToPosition(position);
        // When a listener is set, tapping the last card reports (false, null) and returns before
        // any highlight or lastPosition change.
        if (position == mAdapter.getItemCount() - 1) {
            if (null != mListener) {
                this.mListener.onItemSelected(false, null);
                return;
            }
        }
        // lastPosition still holds the old card here, so the old highlight is cleared before the
        // new one is drawn.
        selectTag(lastPosition, false);
        selectTag(position, true);

        if (this.mListener != null) {
            // isRight compares with the old position: moving from 1 to 3 reports true, and from 3
            // to 1 reports false.
            this.mListener.onItemSelected(position > this.lastPosition, this.mAdapter.mDatas.get(position));
        }
        this.lastPosition = position;
    }

    private void selectTag(int position, boolean selected) {
        BaseHolder temp = (BaseHolder) tagRV.findViewHolderForLayoutPosition(position);
        // A card that is off screen or not yet laid out has no holder. Rebinding it later repaints
        // it from lastPosition, which select has updated by then; position -1 is skipped.
        if (temp == null) {
            //view还未绘制，只能更新数据
            if (position >= 0) {
                mAdapter.notifyItemChanged(position);
            }
        } else {
            selectTag(temp != null ? temp.itemView : null, selected);
        }
    }

    private void selectTag(View item, boolean isSelected) {
        if (item != null) {
            TextView textView = item.findViewById(R.id.tvLabel);
            if (textView != null) {
                textView.setBackgroundResource(isSelected ? R.drawable.bg_btn_half_radius_green : R.drawable.bg_btn_half_radius_efefef);
                textView.setTextColor(Global.getColor(isSelected ? R.color.white : R.color.soltefen_txt_darkGray));
            }
        }
    }

    public void setListener(OnItemSelectedListener mListener) {
        this.mListener = mListener;
    }

    public interface OnItemSelectedListener {
        void onItemSelected(boolean isRight, Baby bb);
    }

    public class FamilyAdapter extends BaseRecyclerAdapter<Baby> {

        @Override
        public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(SelectParentView.this.getContext()).inflate(R.layout.view_item_parent, parent, false);
            return new TagHolder(view);
        }

        @Override
        public void onBind(RecyclerView.ViewHolder holder, int position, Baby mData) {
            ((TagHolder) holder).setData(position, mData);
        }

        /**
         * 标签holder
         */
        class TagHolder extends BaseHolder {
            private TextView nameTv;
            private ImageView avatarIv;

            public TagHolder(View itemView) {
                super(itemView);
                nameTv = itemView.findViewById(R.id.tvLabel);
                avatarIv = itemView.findViewById(R.id.user_avatar);
            }

            public void setData(int position, Baby bb) {
                // Highlights only real babies (id above 0) at lastPosition.
                SelectParentView.this.selectTag(itemView,
                        bb.id > 0 && position == SelectParentView.this.lastPosition);

                ViewHelper.showBabyCircleAvatar(bb, avatarIv);

                nameTv.setText(bb.getDisplayName());
                itemView.setOnClickListener((view) -> {
                    // Taps do nothing until a listener is set.
                    if (SelectParentView.this.mListener != null) {
                        select(position);
                    }

                });
            }
        }
    }
}
