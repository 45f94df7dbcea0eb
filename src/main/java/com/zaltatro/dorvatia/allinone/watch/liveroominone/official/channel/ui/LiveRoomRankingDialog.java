/*
 * Shows a live room's ranking and audience lists as a dialog fragment, with a tab strip over a
 * ViewPager. newInstance stores the room id, user ids and room type in the arguments, and onCreate
 * reads them back. showDialog then stores the starting tab and the counts before showing, and
 * initViews builds the tabs from all of these once the view exists. The heat and streamer ranking
 * tabs appear only when LiveRoomInOneStaticCache allows them, and the audience tab always comes
 * last. onStart sizes and places the window: in landscape with room type 0 it is a full-height
 * panel on the right; otherwise it is a bottom sheet, half the screen width on wide screens.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.official.channel.ui;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.common.base.TabFragmentPagerAdapter;
import com.zaltatro.dorvatia.allinone.common.base.tab.BaseTabFragment;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.widget.design.BaseDesignDialogFragment;
import com.zaltatro.dorvatia.allinone.library.smarttablayout.SmartTabLayout;
import com.zaltatro.dorvatia.allinone.watch.common.dialog.DialogSizeHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.starlight.ui.AudienceFragment;
import com.zaltatro.dorvatia.allinone.watch.starlight.ui.AudienceListFragment;

import java.util.ArrayList;

public class LiveRoomRankingDialog extends BaseDesignDialogFragment {

    private TabFragmentPagerAdapter pagerAdapter;

    private SmartTabLayout tabLayout;

    private LinearLayout container;

    private ViewPager viewPager;
    private int roomId;
    private long kugouId;
    private long userId;
    /**
     * Pager position that initViews opens. Only showDialog sets it, so it stays 0 (the first tab)
     * when the dialog is shown any other way.
     */
    private int currentItem;
    /**
     * selectedIndex, loginCount and totalCount live only in fields, not in the arguments, and
     * reach the tabs through the Bundle built in initViews.
     */
    private int selectedIndex;
    private int totalCount;
    private int loginCount;
    private int liveRoomType;
    /**
     * Set in onAttach only when the host activity implements LiveRoomHost; otherwise it stays
     * null.
     */
    protected LiveRoomHost liveRoomHost;

    /**
     * The arguments Bundle keeps these four values across fragment recreation, unlike the fields
     * that showDialog sets.
     */
    public static LiveRoomRankingDialog newInstance(int roomId, long kugouId, long userId, int liveRoomType) {
        Bundle bundle = new Bundle();
        bundle.putInt("roomId", roomId);
        bundle.putLong("kugouId", kugouId);
        bundle.putLong("userId", userId);
        bundle.putInt("liveRoomType", liveRoomType);
        LiveRoomRankingDialog liveRoomRankingDialog = new LiveRoomRankingDialog();
        liveRoomRankingDialog.setArguments(bundle);
        return liveRoomRankingDialog;
    }

    public LiveRoomRankingDialog() {
        // Style 1 is DialogFragment.STYLE_NO_TITLE, so the dialog has no title bar.
        setStyle(1, AppResources.ResStyle.RankingDialogTheme);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof LiveRoomHost) {
            this.liveRoomHost = (LiveRoomHost) activity;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Assumes the dialog was built by newInstance; with the bare constructor getArguments
        // returns null here.
        Bundle arguments = getArguments();
        this.roomId = arguments.getInt("roomId", 0);
        this.kugouId = arguments.getLong("kugouId", 0L);
        this.userId = arguments.getLong("userId", 0L);
        this.liveRoomType = arguments.getInt("liveRoomType", 0);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(AppResources.LayoutRes.RankingDialogLayout, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        initViews(view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
    }

    @Override
    protected int getDialogWidth() {
        // On a wide screen outside the landscape room-type-0 case the width is half the screen
        // width, e.g. 1600 px gives 800 px. In that landscape case the screen height is used as
        // the width on any screen.
        if (CoreProvider.getProvider().getScreenConfig().isWideScreen()) {
            if (LiveRoomInOneStaticCache.isLandscapeMode() && this.liveRoomType == 0) {
                return DisplayUtils.getScreenHeight(getActivity());
            }
            return (int) (DisplayUtils.getScreenWidth(getActivity()) * 0.5f);
        }
        if (LiveRoomInOneStaticCache.isLandscapeMode() && this.liveRoomType == 0) {
            return DisplayUtils.getScreenHeight(getActivity());
        }
        return DisplayUtils.getScreenWidth(getActivity());
    }

    @Override
    protected int getDialogHeight() {
        if (LiveRoomInOneStaticCache.isLandscapeMode() && this.liveRoomType == 0) {
            // -1 is MATCH_PARENT, so the landscape side panel fills the window height.
            return -1;
        }
        return DialogSizeHelper.getDefaultDialogHeight();
    }

    @Override
    protected int getGravity() {
        if (LiveRoomInOneStaticCache.isLandscapeMode() && this.liveRoomType == 0) {
            // 5 is Gravity.RIGHT, which pins the landscape panel to the right edge.
            return 5;
        }
        // 80 is Gravity.BOTTOM; 85 is BOTTOM|RIGHT, so on wide screens the half-width sheet sits
        // in the bottom-right corner.
        return CoreProvider.getProvider().getScreenConfig().isWideScreen() ? 85 : 80;
    }

    @Override
    public void onStart() {
        super.onStart();
        getDialog().setCanceledOnTouchOutside(true);
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Both branches apply the same gravity and size from the getters. They differ only in the
        // landscape window flags and in the animation: the bottom sheet slides from the bottom,
        // the side panel from the right.
        if (!LiveRoomInOneStaticCache.isLandscapeMode() || this.liveRoomType != 0) {
            attributes.gravity = getGravity();
            int width = getDialogWidth();
            int height = getDialogHeight();
            attributes.width = width;
            attributes.height = height;
            window.setAttributes(attributes);
            window.setWindowAnimations(AppResources.ResStyle.BottomDialogAnimation);
        } else {
            // On API 28+ the cutout mode is short edges. 1280 is LAYOUT_STABLE |
            // LAYOUT_FULLSCREEN, so the panel can lay out under the status bar and the cutout.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                window.setAttributes(attributes);
                window.getDecorView().setSystemUiVisibility(1280);
            }
            // FLAG_TRANSLUCENT_STATUS requires API 19.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            attributes.gravity = getGravity();
            int width = getDialogWidth();
            int height = getDialogHeight();
            attributes.width = width;
            attributes.height = height;
            window.setAttributes(attributes);
            window.setWindowAnimations(AppResources.ResStyle.RightDialogAnimation);
        }
        // Applied after either branch, so both layouts share the same background.
        window.setBackgroundDrawableResource(AppResources.ColorIds.DialogBackground);
    }

    private void initViews(View view) {
        this.container = (LinearLayout) view.findViewById(AppResources.IdRes.RankingContainer);
        this.tabLayout = (SmartTabLayout) view.findViewById(AppResources.IdRes.RankingTabLayout);
        this.tabLayout.setTabViewSelectTextBold(true);
        this.viewPager = (ViewPager) view.findViewById(AppResources.IdRes.RankingViewPager);
        // There are at most three tabs, so a limit of 4 keeps every page alive once it has been
        // created.
        this.viewPager.setOffscreenPageLimit(4);
        // The pager restores no saved state; initViews rebuilds the adapter and sets currentItem
        // each time the view is created.
        this.viewPager.setSaveEnabled(false);
        this.viewPager.setSaveFromParentEnabled(false);
        // Tab order fixes the indices currentItem refers to: with the ranking tabs the audience
        // tab is index 2, without them it is index 0.
        ArrayList arrayList = new ArrayList();
        if (LiveRoomInOneStaticCache.shouldShowRankingTabs()) {
            TabFragmentPagerAdapter.TabItem heatTab = new TabFragmentPagerAdapter.TabItem();
            heatTab.title = "热力榜";
            heatTab.className = HeatRankingFragment.class.getName();
            arrayList.add(heatTab);
            TabFragmentPagerAdapter.TabItem streamerTab = new TabFragmentPagerAdapter.TabItem();
            streamerTab.title = "主播闪耀榜";
            streamerTab.className = StreamerRankingFragment.class.getName();
            arrayList.add(streamerTab);
        }
        TabFragmentPagerAdapter.TabItem audienceTab = new TabFragmentPagerAdapter.TabItem();
        audienceTab.title = "观众";
        // Room type 1 uses AudienceListFragment; every other type uses AudienceFragment.
        if (this.liveRoomType == 1) {
            audienceTab.className = AudienceListFragment.class.getName();
        } else {
            audienceTab.className = AudienceFragment.class.getName();
        }
        arrayList.add(audienceTab);
        int size = arrayList.size();
        TabFragmentPagerAdapter.TabItem[] tabItems = new TabFragmentPagerAdapter.TabItem[size];
        for (int i = 0; i < size; i++) {
            tabItems[i] = (TabFragmentPagerAdapter.TabItem) arrayList.get(i);
        }
        // One Bundle instance is shared by all the tabs, so every page gets the same ids,
        // selectedIndex and counts.
        Bundle bundle = new Bundle();
        bundle.putInt("roomId", this.roomId);
        bundle.putLong("userId", this.userId);
        bundle.putLong("kugouId", this.kugouId);
        bundle.putInt("selectedIndex", this.selectedIndex);
        bundle.putInt("loginCount", this.loginCount);
        bundle.putInt("totalCount", this.totalCount);
        for (TabFragmentPagerAdapter.TabItem tabItem : tabItems) {
            tabItem.args = bundle;
        }
        // Uses the child fragment manager, which ties the page fragments to this dialog rather
        // than to the activity.
        this.pagerAdapter = new TabFragmentPagerAdapter(getActivity(), getChildFragmentManager(), tabItems);
        this.viewPager.setAdapter(this.pagerAdapter);
        this.viewPager.addOnPageChangeListener(new BaseTabFragment.TabPageChangeListener(this.viewPager, getChildFragmentManager()) {
            @Override
            public void onPageSelected(int i2) {
                super.onPageSelected(i2);
            }
        });
        this.tabLayout.setViewPager(this.viewPager);
        this.tabLayout.setOnTabClickListener(new SmartTabLayout.OnTabClickListener() {
            @Override
            public void onTabClicked(int i2) {
            }
        });
        // Runs after the tab strip is bound, so the strip shows the chosen page. ViewPager clamps
        // an index past the last tab to the last tab.
        this.viewPager.setCurrentItem(this.currentItem);
    }

    /**
     * Use this instead of show() to pass the starting tab and the counts. They are stored before
     * show() because initViews reads them later, when the view is created.
     */
    public void showDialog(FragmentManager fragmentManager, String str, int currentItem, int selectedIndex, int loginCount, int totalCount) {
        this.currentItem = currentItem;
        this.selectedIndex = selectedIndex;
        this.loginCount = loginCount;
        this.totalCount = totalCount;
        try {
            show(fragmentManager, str);
        } catch (Exception e) {
            Log.e("LiveRoomRankingDialog", "show: ", e);
        }
    }

    @Override
    protected boolean overridesWindowLayout() {
        // Returns true, matching onStart, which sets the window's gravity, size and animation
        // itself.
        return true;
    }
}
