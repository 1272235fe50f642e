/*
 * Drives a navigation drawer that lists dated groups and their children in an ExpandableListView
 * and turns taps into scroll requests on a navigator taken from the hosting activity. The drawer
 * content, a map from group key to child keys, is pulled from that navigator in onDrawerOpen,
 * after which refreshImgNowMarginTop maps the navigator's current index back onto a group and
 * child to expand and select. Group taps keep a single group open, tracked in openIndex, while
 * child taps record selectIndex and scroll by an index computed around birthdayIndex, or by year
 * and child. getInstance hands out one shared instance, so its fields outlive each view it
 * inflates.
 */
package com.seltanex.soltefen.views.home.drawers.nav;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.DataNavImpl;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.models.Baby;
import com.seltanex.soltefen.repository.provider.BabyProvider;
import com.seltanex.soltefen.views.home.MainHome.event.ToBabySearchActivityEvent;
import com.seltanex.soltefen.views.home.drawers.nav.adapter.BabybookDateNavAdapter;
import com.seltanex.soltefen.widgets.DateSelectDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TreeMap;

import velvenor.freedom.tools.LogHelper;

import org.greenrobot.eventbus.EventBus;

public class BabybookDateNavFragment extends Fragment {
    /**
     * The holder class is initialized on the first getInstance call, so the shared instance is
     * created lazily and once, under the JVM's class-initialization locking.
     */
    private static final class HolderClass {
        private static final BabybookDateNavFragment INSTANCE = new BabybookDateNavFragment();
    }

    private TextView txtSearch;

    private ImageView ivDrawer;
    private View layoutSearch;
    private View layoutJumpToDate;

    private ExpandableListView lvNavigator;                        //左侧日期列表
    private BabybookDateNavAdapter mAdapter;
    /**
     * Outer keys are group keys, passed as the year outside birthday mode, and inner keys are
     * child keys; the whole map is replaced in onDrawerOpen and is not saved with instance state.
     */
    private TreeMap<Integer, TreeMap<Integer, Boolean>> contentList = new TreeMap<>();    //首页数据
    /**
     * Set to -1 when a collapse animation ends, so the next tap on any group takes the expand
     * branch.
     */
    public int openIndex = 0;
    /**
     * Within this class it is written only by restoreSaveState; group 0 and this group scroll
     * directly and get no arrow animation.
     */
    public int birthdayIndex = -1;                                        //生日在列表上的位置
    /**
     * Holds the selected group and child; a child of -1 marks the group itself as selected.
     * restoreSaveState replaces the array itself rather than filling it.
     */
    public int[] selectIndex = new int[2];
    private DateSelectDialog customTimeDialog;

    public static BabybookDateNavFragment getInstance() {
        return HolderClass.INSTANCE;
    }

    public interface DataNavImplProvider {
        DataNavImpl getDataNavImpl();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only openIndex, birthdayIndex and selectIndex survive recreation; contentList comes back
        // when the drawer opens.
        if(savedInstanceState != null) {
            restoreSaveState(savedInstanceState);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_nav, null);
        layoutSearch = view.findViewById(R.id.layoutSearch);
        ivDrawer = (ImageView) view.findViewById(R.id.ivDrawer);
        ivDrawer.setOnClickListener(v -> {
            if(getDataNavImpl() != null){
                getDataNavImpl().closeNav();
            }
        });
        txtSearch = (TextView) view.findViewById(R.id.txtSearch);
        txtSearch.setText(R.string.hint_search_content);
        setSearchView();

        mAdapter = new BabybookDateNavAdapter(this);
        lvNavigator = (ExpandableListView) view.findViewById(R.id.lvNavigator);
        // The default indicator and dividers are removed; arrow rotation is animated by hand in
        // the group listener.
        lvNavigator.setGroupIndicator(null);
        lvNavigator.setDivider(null);
        lvNavigator.setChildDivider(null);
        lvNavigator.setAdapter(mAdapter);
        // Returning true consumes every group tap, so the list never toggles groups on its own and
        // expansion is managed here.
        lvNavigator.setOnGroupClickListener((ExpandableListView parent, View v, int groupPosition, long id) -> {
                LogHelper.e("H3c", "O:" + openIndex + "=" + groupPosition + "=" + birthdayIndex);
                // On the already open group, group 0 and the birthday group scroll again and
                // collapse with no arrow animation, so openIndex stays set; any other group
                // animates its arrow down, and the end of that animation resets openIndex.
                if (openIndex == groupPosition) {
                    ImageView ivUpDown = (ImageView) lvNavigator.findViewWithTag(groupPosition);
                    if (groupPosition == 0) {
                        scrollToPosition(Integer.MAX_VALUE, 0);
                    } else if (groupPosition == birthdayIndex) {
                        scrollToPosition(0, 0);
                    }

                    //当前open，collapse掉就行
                    if (lvNavigator.isGroupExpanded(groupPosition)) {
                        if (groupPosition != 0 && groupPosition != birthdayIndex) {
                            if (ivUpDown != null) {
                                ivUpDown.startAnimation(toDownRotateAnimation(200, ivUpDown));
                            }
                        }
                        lvNavigator.collapseGroup(groupPosition);
                    }
                } else {
                    //打开当前项目
                    try {
                        lvNavigator.expandGroup(groupPosition);
                    } catch (Exception e) {

                    }
                    //关闭之前项目
                    lvNavigator.collapseGroup(openIndex);

                    //展开箭头动画
                    if (groupPosition != 0 && groupPosition != birthdayIndex) {
                        ImageView ivUpDown = (ImageView) lvNavigator.findViewWithTag(groupPosition);
                        if (ivUpDown != null) {
                            ivUpDown.startAnimation(toUpRotateAnimation(200, ivUpDown));
                        }
                    }

                    //记录当前开启的项目
                    openIndex = groupPosition;

                    //相应操作
                    if (groupPosition == 0) {
                        scrollToPosition(Integer.MAX_VALUE, 0);
                    } else if (groupPosition == birthdayIndex) {
                        scrollToPosition(0, 0);
                    } else {
                        // An ordinary group only expands; selectIndex is left unchanged, so an
                        // earlier child selection stays recorded.
                        return true;
                    }
                    selectIndex[0] = openIndex;
                    selectIndex[1] = -1;
                }
                return true;
            }
        );

        lvNavigator.setOnChildClickListener((ExpandableListView parent, View v, int groupPosition, int childPosition, long id) -> {
                // The previous selection is kept so it can be put back when the tapped child has
                // no content.
                int tempGroup = selectIndex[0];
                int tempChild = selectIndex[1];
                selectIndex[0] = groupPosition;
                selectIndex[1] = childPosition;
                mAdapter.notifyDataSetChanged();

                if (mAdapter.isBirthdayMode()) {
                    // Maps the group onto a contentList key counted back from the birthday group.
                    // With birthdayIndex 3, group 1 gives 2, decremented to key 1; groups 2 and 3
                    // both give key 0; group 4 gives -1, a group past the birthday.
                    int realIndex = birthdayIndex > 0 ? birthdayIndex - groupPosition : -groupPosition;
                    if (realIndex >= 1) {
                        realIndex--;
                    }
                    TreeMap<Integer, Boolean> timeLienList = contentList.get(realIndex);
                    if (timeLienList != null) {
                        // Group 1 counts months down from its own child count, other groups from
                        // 12. For example, child 2 in group 2 gives month 10, and child 2 in a
                        // group 1 with 5 children gives month 3.
                        int month = groupPosition == 1 ? mAdapter.getChildrenCount(1) - selectIndex[1] : 11 - selectIndex[1] + 1;
                        if (realIndex >= 0) {
                            if (timeLienList.containsKey(month)) {
                                // For example, key 1 with month 10 scrolls to index 22.
                                scrollToPosition(realIndex * 12 + month, 0);
                            } else {
                                // A month missing from the map undoes the selection, so the tapped
                                // child is not recorded.
                                selectIndex[0] = tempGroup;
                                selectIndex[1] = tempChild;
                                return false;
                            }
                        } else {
                            // Groups past the birthday scroll to negative indexes: child 0 gives
                            // -1 and child 2 gives -3.
                            scrollToPosition(-childPosition - 1, 0);
                        }
                    }
                } else {
                    // The child is counted back from the group's child count, so child 0 of 12
                    // gives 12, and the group position picks the year from contentList's keys in
                    // ascending order.
                    int revserIndex = mAdapter.getChildrenCount(groupPosition) - childPosition;
                    int year = new ArrayList<>(contentList.keySet()).get(groupPosition);
                    if(getDataNavImpl() != null) {
                        getDataNavImpl().scrollToDate(year, revserIndex);
                    }
                }

                return false;
            }
        );

        layoutJumpToDate = view.findViewById(R.id.layoutJumpToDate);
        layoutJumpToDate.setOnClickListener(v -> {
            // The dialog opens only when there is a current baby, whose id it receives, and it
            // starts at the current date.
            Baby baby = BabyProvider.getInstance().getCurrentBaby();
            if (getActivity() != null && baby != null) {
                customTimeDialog = new DateSelectDialog(getActivity(), R.style.theme_dialog_transparent2, Calendar.getInstance(), dateJumpOnCilck, baby.id);
                customTimeDialog.show();
            }
        });
        setDateJumpView();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The dialog is dismissed so it does not outlive the view; the view fields are nulled
        // because the shared instance lives longer than each view, and the public methods check
        // them for null.
        if (customTimeDialog != null && customTimeDialog.isShowing()) {
            customTimeDialog.dismiss();
        }
        customTimeDialog = null;
        txtSearch = null;
        ivDrawer = null;
        layoutSearch = null;
        layoutJumpToDate = null;
        lvNavigator = null;
        mAdapter = null;
    }

    /**
     * This is the dialog's click handler, and customTimeDialog is assigned before the dialog is
     * shown, so it is set when this runs.
     */
    private View.OnClickListener dateJumpOnCilck = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Date date = customTimeDialog.getDateSelected();
            jumpByDate(date);
            customTimeDialog.dismiss();
        }
    };

    private void jumpByDate(Date date) {
        Baby baby = BabyProvider.getInstance().getCurrentBaby();
        if (getDataNavImpl() != null && baby != null) {
            if(baby.getBirthday() != null) {
                // Both entries from DateHelper.getMD, computed from the birthday and the chosen
                // date, go to the navigator as index and total; without a birthday nothing
                // happens.
                int[] md = DateHelper.getMD(baby.getBirthday(), date);
                scrollToPosition(md[0], md[1]);
            }
        }
    }

    public void setSearchView() {
        if (layoutSearch != null && getActivity() != null) {
            layoutSearch.setVisibility(View.VISIBLE);
            layoutSearch.setOnClickListener(v -> {
                // The search screen opens only through whatever subscribes to this event.
                EventBus.getDefault().post(new ToBabySearchActivityEvent());
            });
        }
    }

    public void setDateJumpView() {
        if (layoutJumpToDate != null) {
            layoutJumpToDate.setVisibility(View.VISIBLE);
        }
    }

    private void restoreSaveState(Bundle savedInstanceState) {
        openIndex = savedInstanceState.getInt("openIndex");
        birthdayIndex = savedInstanceState.getInt("birthdayIndex");
        selectIndex = savedInstanceState.getIntArray("selectIndex");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("openIndex", openIndex);
        outState.putInt("birthdayIndex", birthdayIndex);
        outState.putIntArray("selectIndex", selectIndex);

        super.onSaveInstanceState(outState);
    }

    public void refreshImgNowMarginTop(){
        // Both a navigator and an adapter are required, because setCurrentIndex(group, child) uses
        // mAdapter and lvNavigator.
        if(getDataNavImpl() != null && mAdapter != null){
            setCurrentIndex(getDataNavImpl().getCurrentIndex());
        }
    }

    /**设置当前浏览的指针位置*/
    private void setCurrentIndex(int index) {
        int realIndex;
        int selectIndex;
        // Integer.MAX_VALUE, the index that group 0 scrolls to, selects child 0 of group 0.
        if(index == Integer.MAX_VALUE){
            setCurrentIndex(0, 0);
            return;
        }
        if (contentList == null) {
            return;
        }
        // The index has the form key*12+month, with 0 for the birthday group. Java's / and %
        // truncate toward zero, so 27 gives year 2 and month 3, and -3 gives month -3.
        int year = index / 12;
        int month = index % 12;
        if(index < 0){
            year = -1;
            // Negative indexes never take the year branch, and the month is clamped to -10, so -11
            // is handled like -10.
            month = month < -10 ? -10 : month;
        }
        // With birthdayIndex 5, index 27 picks group 2, 24 picks group 3, 5 picks group 4, 0 picks
        // group 5 and -3 picks group 6.
        if (year > 0) {
            // An exact multiple of 12 belongs to the group before it: 24 is handled as year 1.
            if (month == 0) {
                year--;
            }
            realIndex = birthdayIndex - year - 1;
        } else if (month > 0) {
            realIndex = birthdayIndex - 1;
        } else if(month == 0){
            realIndex = birthdayIndex;
        } else {
            realIndex = birthdayIndex + 1;
        }
        if (mAdapter != null) {
            // Positive months count back from the group's child count, so month 3 of 12 children
            // gives child 9; month -3 gives child 2; month 0 gives child 0.
            selectIndex = mAdapter.getChildrenCount(realIndex);
            if (month < 0) {
                selectIndex = -month - 1;
            } else if (month != 0) {
                selectIndex = selectIndex - month;
            } else {
                selectIndex = 0;
            }
        } else {
            if (index == 0) {
                selectIndex = 0;
                realIndex = birthdayIndex;
            } else {
                selectIndex = 0;
                realIndex = 0;
            }
        }
        setCurrentIndex(realIndex, Math.abs(selectIndex));
    }

    private void setCurrentIndex(int group, int child) {
        selectIndex[0] = group;
        selectIndex[1] = child;

        // Every group is collapsed first so that only the selected group ends up expanded;
        // exceptions from selecting or expanding are swallowed.
        for (int i = 0, count = mAdapter.getGroupCount(); i < count; i++) {
            lvNavigator.collapseGroup(i);
        }
        openIndex = group;
        try {
            lvNavigator.setSelectedChild(group, child, true);
            lvNavigator.expandGroup(openIndex);
        } catch (Exception e) {

        }
    }

    /**
     * @return 收起就是逆时针旋转180度
     */
    private RotateAnimation toDownRotateAnimation(long duration, View view) {
        // The arrow turns about its centre, and fillAfter holds the final angle until
        // onAnimationEnd clears the animation and the adapter redraws.
        RotateAnimation toDownAnimation = new RotateAnimation(0.0f, -180.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        toDownAnimation.setDuration(duration);
        toDownAnimation.setFillAfter(true);
        toDownAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.clearAnimation();
                // Resetting openIndex lets the next tap on this collapsed group reopen it.
                openIndex = -1;
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
        return toDownAnimation;
    }

    /**
     * @return 展开就是从180度旋转到360度
     */
    private RotateAnimation toUpRotateAnimation(long duration, View view) {
        // The arrow turns from 180 to 360 degrees about its centre; fillAfter holds it until
        // onAnimationEnd clears the animation and redraws.
        RotateAnimation toUpAnimation = new RotateAnimation(180.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        toUpAnimation.setDuration(duration);
        toUpAnimation.setFillAfter(true);
        toUpAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.clearAnimation();
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
        return toUpAnimation;
    }

    private DataNavImpl getDataNavImpl(){
        // A navigator comes only from an activity implementing DataNavImplProvider. Otherwise this returns null, and callers skip
        // the action.
        if(getActivity() != null && getActivity() instanceof DataNavImplProvider){
            return ((DataNavImplProvider)getActivity()).getDataNavImpl();
        }
        return null;
    }

    public void scrollToPosition(int index, int total){
        if(getDataNavImpl() != null){
            // Without a navigator the request is dropped.
            getDataNavImpl().scrollToPosition(index, total);
        }
    }

    /**
     * Returns the field itself, so callers see later replacements only if they call again.
     */
    public TreeMap<Integer, TreeMap<Integer, Boolean>> getContentList() {
        return contentList;
    }

    public void onDrawerOpen() {
        if (getDataNavImpl() != null && mAdapter != null) {
            // The navigator's map replaces contentList before the adapter redraws, and the pointer
            // is then placed again; without a navigator or adapter the old map stays.
            contentList = getDataNavImpl().getNavContent();
            mAdapter.notifyDataSetChanged();
        }
        refreshImgNowMarginTop();
    }
}
