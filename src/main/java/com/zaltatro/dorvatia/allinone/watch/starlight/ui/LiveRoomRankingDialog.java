/*
 * Shows a live room's ranking lists as a tabbed dialog fragment: a ViewPager with one fragment per
 * tab, plus a search panel and, for some room kinds, a rules button and a tips popup. The flow is
 * newInstance packing the room identity into arguments, then showWithArgs storing page and count
 * values in fields before showing, then onCreate reading the arguments, then initViews picking
 * tabs by contentType and giving every tab one shared argument Bundle. onStart sizes and places
 * the window after the view exists, as a side panel in landscape normal rooms and as a bottom
 * sheet otherwise. While the view is alive the dialog is registered on EventBus2: a successful
 * gift send logs an event and closes it, and an auto-renew event updates the root view.
 */
package com.zaltatro.dorvatia.allinone.watch.starlight.ui;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.resource.ResourceIds;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.TabPagerAdapter;
import com.zaltatro.dorvatia.allinone.common.base.tab.BaseTabFragment;
import com.zaltatro.dorvatia.allinone.common.skin.SkinResourceManager;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.widget.design.BaseDesignDialog;
import com.zaltatro.dorvatia.allinone.library.smarttablayout.SmartTabLayout;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams;
import com.zaltatro.dorvatia.allinone.sdk.recharge.model.RechargeAutoRenewEvent;
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent;
import com.zaltatro.dorvatia.allinone.watch.recharge.helper.AutoRenewHelper;
import com.zaltatro.dorvatia.allinone.watch.gamerank.tab.GameRankTabLoader;
import com.zaltatro.dorvatia.allinone.watch.gamerank.ui.GameRankFragment;
import com.zaltatro.dorvatia.allinone.watch.intimacy.badge.IntimacyBadge;
import com.zaltatro.dorvatia.allinone.watch.intimacy.ui.IntimacyAudienceFragment;
import com.zaltatro.dorvatia.allinone.watch.intimacy.ui.IntimacyRankFragment;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.FastGiftInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.GiftSendResultEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.goldenmelody.protocol.SongRankStatistics;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.nightmode.FASkinResource;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ViewerSourceHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiveRoomRankingDialog extends BaseDesignDialog {
    /**
     * Created only by showIntimacyTips; it is dismissed by a 5000 ms delayed runnable or in
     * onDestroy, whichever comes first.
     */
    private PopupWindow tipsPopup;
    /**
     * Set in initViews; onStart and the auto-renew handler read it, so neither may run its view
     * code before onViewCreated.
     */
    private View rootView;

    public interface DismissListener {
        void onDismiss();
    }

    /**
     * Called from onDestroy, so it fires when the fragment is destroyed rather than on each dialog
     * dismiss.
     */
    private DismissListener dismissListener;

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * 创建实例
     *
     * @param starKugouId 直播间主播Kugou id
     * @param starUserId  直播间主播用户ID
     * @param starName    直播间主播昵称
     * @param source      直播间源（用户，星光）
     * @param contentType  直播间内容类型
     */
    public static LiveRoomRankingDialog newInstance(int roomId, long starKugouId, long starUserId, String starName, int source, int contentType) {
        // Passes a null extra bundle, so onCreate leaves extraBundle null unless showWithArgs
        // supplies one.
        return newInstance(roomId, starKugouId, starUserId, starName, source, contentType, null);
    }

    /**
     * 创建实例
     *
     * @param starKugouId 直播间主播Kugou id
     * @param starUserId  直播间主播用户ID
     * @param starName    直播间主播昵称
     * @param source      直播间源（用户，星光）
     * @param contentType  直播间内容类型
     * @param extraBundle 附加参数
     */
    public static LiveRoomRankingDialog newInstance(int roomId, long starKugouId, long starUserId, String starName, int source, int contentType, Bundle extraBundle) {
        // These keys must match the ones read back in onCreate; a key changed on only one side
        // falls back to onCreate's defaults of 0 or the empty string.
        Bundle args = new Bundle();
        args.putInt("roomId", roomId);
        args.putLong("kugouId", starKugouId);
        args.putLong("userId", starUserId);
        args.putString("starNickName", starName);
        args.putInt("liveRoomType", source); // 0 用户， 1 星光
        args.putInt("contentType", contentType);
        // May store null; onCreate copies it only when showWithArgs has not already set
        // extraBundle.
        args.putBundle("extra_bundle", extraBundle);
        LiveRoomRankingDialog dialog = new LiveRoomRankingDialog();
        dialog.setArguments(args);
        return dialog;
    }

    public LiveRoomRankingDialog() {
        // Set in the constructor so the no-title style and theme are in place before the framework
        // creates the Dialog.
        setStyle(STYLE_NO_TITLE, ResourceIds.ResStyle.rankDialogTheme);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener runs after super.onDestroy and before the tips popup and handler cleanup.
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
        if (tipsPopup != null && tipsPopup.isShowing()) {
            tipsPopup.dismiss();
        }
        // getHandler returns null once the view is detached, hence the check; removing with a null
        // token drops every queued runnable on that handler, including the posted tips runnable
        // and its 5000 ms dismiss runnable.
        if (tabLayout != null && tabLayout.getHandler() != null) {
            tabLayout.getHandler().removeCallbacksAndMessages(null);
        }
    }

    private int roomId;
    private long kugouId;
    private long userId;
    private String starNickName;
    private Bundle extraBundle;

    private int liveRoomType;// 0 普通直播， 1 星光直播

    /**
     * Stays null when the host activity does not implement LiveRoomHost.
     */
    protected LiveRoomHost mediaHost;
    private int contentType;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof LiveRoomHost) {
            mediaHost = (LiveRoomHost) activity;
        }
    }

    @Override
    protected boolean shouldDimBackground() {
        return true;
    }

    @Override
    protected boolean isNotLiveRoomFullscreen() {
        // Treated as fullscreen exactly when the cached live room state is landscape.
        return !(LiveRoomInOneStaticCache.isLandscape());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Each read uses a default (0, 0L or ""), so a missing argument gives an empty room
        // identity instead of an exception; getArguments itself must not be null.
        roomId = args.getInt("roomId", 0);
        kugouId = args.getLong("kugouId", 0L);
        userId = args.getLong("userId", 0L);
        starNickName = args.getString("starNickName", "");
        liveRoomType = args.getInt("liveRoomType", 0);
        contentType = args.getInt("contentType", 0);
        // showWithArgs runs before onCreate and may already have set extraBundle; that value wins
        // over the argument copy.
        if (extraBundle == null) {
            extraBundle = args.getBundle("extra_bundle");
        }
        // statSource goes as the extra value on every tab show and click statistics event; only
        // type 1 maps to "star", and every other value maps to "user".
        if (liveRoomType == 1) {
            statSource = "star";
        } else {
            statSource = "user";
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(ResourceIds.LayoutRes.rankingDialogLayout, container, false);
        // Registration here pairs with unregister in onDestroyView, so the onEventMainThread
        // handlers receive events only while the view exists.
        EventBus2.getInstance().register(this);
        return inflate;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus2.getInstance().unregister(this);
    }

    private TabPagerAdapter pagerAdapter;
    private SmartTabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * The page to open first; showWithArgs sets it, and contentTypes 2 and 3 turn a requested 2
     * into 1.
     */
    private int initialIndex;
    /**
     * Updated on each page selection; the rules button uses it to choose which rule page to open.
     */
    private int currentIndex;
    /**
     * selectedIndex, loginCount and totalCount come from showWithArgs and reach the tab fragments
     * only through the shared Bundle.
     */
    private int selectedIndex;
    private int loginCount;
    private int totalCount;
    private String statSource;
    private LinearLayout searchLayout, contentLayout;
    private SearchFragment searchFragment;
    /**
     * Parallel to tabs: entry i holds the statistics keys for tab i, and onPageSelected and
     * onTabClicked read them by pager position.
     */
    private String[] showStatKeys, clickStatKeys;
    /**
     * True between onStart and onStop; the auto-renew handler ignores events while it is false.
     */
    private boolean started;

    // Tab信息
    TabPagerAdapter.TabInfo[] tabs;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected int getDialogWidth() {
        // A small screen gets half the screen width unless the dialog is a landscape normal-room
        // side panel; for example, a 1080 px wide screen gives 540.
        if (CoreProvider.getProvider().getScreenConfig().isSmallScreen()) {
            if (LiveRoomInOneStaticCache.isLandscape() && liveRoomType == 0) {
                return DisplayUtils.getRealScreenWidth(getActivity());
            }
            return (int) (DisplayUtils.getScreenWidth(getActivity()) * 0.5f);
        }
        if (LiveRoomInOneStaticCache.isLandscape() && liveRoomType == 0) {
            return DisplayUtils.getRealScreenWidth(getActivity());
        }
        return DisplayUtils.getScreenWidth(getActivity());
    }

    @Override
    protected int getDialogHeight() {
        // MATCH_PARENT in fullscreen normal rooms, otherwise the screen height from DisplayUtils.
        if (LiveRoomInOneStaticCache.isLandscape() && liveRoomType == 0) {
            return ViewGroup.LayoutParams.MATCH_PARENT;
        }
        return DisplayUtils.getScreenHeight();
    }

    @Override
    protected int getDialogGravity() {
        // The landscape normal-room panel is docked right at full height, a small screen docks
        // bottom-right at half width, and other screens dock at the bottom.
        if (LiveRoomInOneStaticCache.isLandscape() && liveRoomType == 0) {
            return Gravity.RIGHT;
        }
        if (CoreProvider.getProvider().getScreenConfig().isSmallScreen()) {
            return Gravity.BOTTOM | Gravity.RIGHT;
        }
        return Gravity.BOTTOM;
    }

    @Override
    public void onStart() {
        super.onStart();
        started = true;
        // 点击外部可关闭弹窗
        getDialog().setCanceledOnTouchOutside(true);
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // The same condition as in the three size methods: a landscape normal room becomes a
        // full-height right side panel with a right slide animation.
        if (LiveRoomInOneStaticCache.isLandscape() && liveRoomType == 0) {
            // Display-cutout mode exists only from API 28, so on older devices the panel does not
            // extend into the cutout area.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                window.setAttributes(attributes);
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
            // Below API 19 the window is made fullscreen; from API 19 the status bar is set
            // translucent instead.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            // Gravity and size are applied after the flags, and attributes are written again so
            // that both changes reach the window.
            attributes.gravity = getDialogGravity();
            attributes.width = getDialogWidth();
            attributes.height = getDialogHeight();
            window.setAttributes(attributes);
            window.setWindowAnimations(ResourceIds.ResStyle.rightSlideAnimation);
            // onStart runs after onViewCreated, so rootView is set here; the side panel takes a
            // solid skin color, not the rounded sheet drawable.
            rootView.setBackgroundColor(FASkinResource.getInstance().getBackgroundColor());
        } else {
            attributes.gravity = getDialogGravity();
            attributes.width = getDialogWidth();
            attributes.height = getDialogHeight();
            window.setAttributes(attributes);
            window.setWindowAnimations(ResourceIds.ResStyle.bottomSlideAnimation);
            // The bottom sheet picks the night or day background drawable from the night mode
            // state at the moment of each onStart.
            rootView.setBackgroundResource(NightModeManager.getInstance().isNightMode() ? ResourceIds.DrawableRes.dialogBackgroundNight : ResourceIds.DrawableRes.dialogBackground);
        }
        // Applied after both branches, so a star room with contentType 3 always gets the day
        // background, even in night mode or as a side panel.
        if (liveRoomType == 1 && contentType == 3) {
            rootView.setBackgroundResource(ResourceIds.DrawableRes.dialogBackground);
        }
        // Sets the window's own background, separate from the rootView background chosen above.
        window.setBackgroundDrawableResource(ResourceIds.ColorIds.windowBackground);
    }

    private ImageView rankIcon;

    private void initViews(View rootView) {
        this.rootView = rootView;
        searchLayout = (LinearLayout) rootView.findViewById(ResourceIds.IdRes.searchLayout);
        rootView.findViewById(ResourceIds.IdRes.searchBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSearchVisible(false);
            }
        });

        contentLayout = (LinearLayout) rootView.findViewById(ResourceIds.IdRes.contentLayout);
        tabLayout = rootView.findViewById(ResourceIds.IdRes.tabLayout);
        tabLayout.setVisibility(View.VISIBLE);
        tabLayout.setTabViewSelectTextBold(true);
        viewPager = rootView.findViewById(ResourceIds.IdRes.viewPager);
        // Keeps up to four pages on each side of the current one alive, so the tab fragments are
        // not recreated while the user switches tabs.
        viewPager.setOffscreenPageLimit(4);
        // Saving is turned off for the pager, so after recreation the opening page comes from
        // initialIndex and not from restored pager state.
        viewPager.setSaveEnabled(false);
        viewPager.setSaveFromParentEnabled(false);

        // Each contentType builds its own tab set; types 1 to 3 collect tabs in lists and then
        // copy them into the arrays, while type 0 fills fixed indices.
        if (contentType == 1) {
            List<TabPagerAdapter.TabInfo> tabInfos = new ArrayList<>();
            List<String> showStatKeys = new ArrayList<>();
            List<String> clickStatKeys = new ArrayList<>();
            // 热力榜
            if (LiveRoomInOneStaticCache.isContributionRankEnabled()) {
                TabPagerAdapter.TabInfo tabInfo1 = new TabPagerAdapter.TabInfo();
                tabInfo1.title = "热力榜";
                tabInfo1.className = ContributionRankFragment.class.getName();
                tabInfos.add(tabInfo1);
                showStatKeys.add(FAStatisticsKey.fx_liveroom_rank_contribution_show.getKey());
                clickStatKeys.add(FAStatisticsKey.fx_liveroom_rank_contribution_click.getKey());
            }
            // 亲密榜
            if (LiveRoomInOneStaticCache.isIntimacyRankEnabled() && IntimacyBadge.canShow(liveRoomType)) {
                TabPagerAdapter.TabInfo intimacyTab = new TabPagerAdapter.TabInfo();
                intimacyTab.title = "亲密榜";
                intimacyTab.className = IntimacyRankFragment.class.getName();
                tabInfos.add(intimacyTab);
                // Empty keys keep both key lists the same length as tabInfos, so key index i still
                // belongs to tab i.
                showStatKeys.add("");
                clickStatKeys.add("");
            }

            // 观众
            TabPagerAdapter.TabInfo tabInfo3 = new TabPagerAdapter.TabInfo();
            tabInfo3.title = "观众";
            if (liveRoomType == 1) {
                tabInfo3.className = AudienceListFragment.class.getName();
            } else if (liveRoomType == 0) {
                tabInfo3.className = AudienceFragment.class.getName();
            }
            tabInfos.add(tabInfo3);
            showStatKeys.add(FAStatisticsKey.fx_liveroom_audience_caudiencetab_show.getKey());
            clickStatKeys.add(FAStatisticsKey.fx_liveroom_audience_caudiencetab_click.getKey());

            addHaowanTab(tabInfos, showStatKeys, clickStatKeys);
            addGoldenMusicTab(tabInfos, showStatKeys, clickStatKeys);

            // initTabs makes fresh TabInfo objects and only title and className are copied, so
            // arguments set on tabInfos entries are not carried over; every tab later gets the
            // shared Bundle instead.
            initTabs(tabInfos.size());
            for (int i = 0 ; i < tabInfos.size() ; i++) {
                tabs[i].title = tabInfos.get(i).title;
                tabs[i].className = tabInfos.get(i).className;
                this.showStatKeys[i] = showStatKeys.get(i);
                this.clickStatKeys[i] = clickStatKeys.get(i);
            }
        } else if (contentType == 2){
            List<TabPagerAdapter.TabInfo> tabInfos = new ArrayList<>();
            List<String> showStatKeys = new ArrayList<>();
            List<String> clickStatKeys = new ArrayList<>();
            // 热力榜
            if (LiveRoomInOneStaticCache.isContributionRankEnabled()) {
                TabPagerAdapter.TabInfo tabInfo1 = new TabPagerAdapter.TabInfo();
                tabInfo1.title = "热力榜";
                tabInfo1.className = ContributionRankFragment.class.getName();
                tabInfos.add(tabInfo1);
                showStatKeys.add(FAStatisticsKey.fx_liveroom_rank_contribution_show.getKey());
                clickStatKeys.add(FAStatisticsKey.fx_liveroom_rank_contribution_click.getKey());
            }

            // 亲密观众
            if (IntimacyBadge.canShow(liveRoomType)) {
                TabPagerAdapter.TabInfo ti = new TabPagerAdapter.TabInfo();
                ti.title = "亲密观众";
                ti.className = IntimacyAudienceFragment.class.getName();
                ti.arguments = new Bundle();
                ti.arguments.putInt("liveRoomType", liveRoomType);
                tabInfos.add(ti);

                // Posted so the tips are shown after the tab layout has been attached and laid
                // out, since the popup needs a window token from its anchor.
                tabLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        showIntimacyTips(tabLayout);
                    }
                });

                showStatKeys.add(FAStatisticsKey.fx_liveroom_audience_caudiencetab_show.getKey());
                clickStatKeys.add(FAStatisticsKey.fx_liveroom_audience_caudiencetab_click.getKey());
            }

            addHaowanTab(tabInfos, showStatKeys, clickStatKeys);
            addGoldenMusicTab(tabInfos, showStatKeys, clickStatKeys);

            initTabs(tabInfos.size());
            for (int i = 0 ; i < tabInfos.size() ; i++) {
                tabs[i].title = tabInfos.get(i).title;
                tabs[i].className = tabInfos.get(i).className;
                this.showStatKeys[i] = showStatKeys.get(i);
                this.clickStatKeys[i] = clickStatKeys.get(i);
            }
            // With the contribution tab enabled, this branch has fewer leading tabs than type 1,
            // so a requested index 2 opens index 1 instead; for example, showWithArgs(…, 2, …)
            // opens the second tab.
            if (initialIndex == 2) {
                initialIndex = 1;
            }
        } else if(contentType == 3) {
            List<TabPagerAdapter.TabInfo> tabInfos = new ArrayList<>();
            List<String> showStatKeys = new ArrayList<>();
            List<String> clickStatKeys = new ArrayList<>();
            // This content type shows only the gold song tab, so when that feature is off the tab
            // and key arrays have length 0.
            addGoldenMusicTab(tabInfos, showStatKeys, clickStatKeys);
            initTabs(tabInfos.size());
            for (int i = 0 ; i < tabInfos.size() ; i++) {
                tabs[i].title = tabInfos.get(i).title;
                tabs[i].className = tabInfos.get(i).className;
                this.showStatKeys[i] = showStatKeys.get(i);
                this.clickStatKeys[i] = clickStatKeys.get(i);
            }
            if (initialIndex == 2) {
                initialIndex = 1;
            }
        } else if (contentType == 0) {
            // Type 0 always has the hour and week tabs at indices 0 and 1, with the gold song tab
            // as index 2 only when it is enabled.
            if (FAConstant.isGoldSongRankEnabled()) {
                initTabs(3);
            } else {
                initTabs(2);
            }
            tabs[0].title = "小时榜";
            tabs[0].className = HourRankFragment.class.getName();

            // The week tab's title depends on the week-spokes flag, while its fragment class stays
            // the same.
            tabs[1].title = FAConstant.isWeekSpokesRankEnabled() ? "周星榜" : "周星墙";
            tabs[1].className = WeekStarGiftRankFragment.class.getName();
            if (FAConstant.isGoldSongRankEnabled()) {
                // 金曲榜
                tabs[2].title = "金曲榜";
                tabs[2].className = StarRankFragment.class.getName();
            }

            showStatKeys[0] = FAStatisticsKey.fx_liveroom_rank_hour_show.getKey();
            showStatKeys[1] = FAStatisticsKey.fx_liveroom_rank_weekstar_show.getKey();
            clickStatKeys[0] = FAStatisticsKey.fx_liveroom_rank_hour_click.getKey();
            clickStatKeys[1] = FAStatisticsKey.fx_liveroom_rank_weekstar_click.getKey();
            if (FAConstant.isGoldSongRankEnabled()) {
                // The gold song tab here reports the same show and click keys as the tab added by
                // addGoldenMusicTab.
                showStatKeys[2] = FAStatisticsKey.fx_game_haowan_list_show.getKey();
                clickStatKeys[2] = FAStatisticsKey.fx_game_haowan_list_click.getKey();
            }

            // The rules button and rank icon appear only in type 0 rooms with week-spokes enabled;
            // otherwise rankIcon stays null and onPageSelected leaves it alone.
            if (FAConstant.isWeekSpokesRankEnabled()) {

                ImageView btn = rootView.findViewById(ResourceIds.IdRes.ruleButton);
                if (btn != null) {
                    final boolean isNightMode = NightModeManager.getInstance().isNightMode();
                    btn.setVisibility(View.VISIBLE);
                    btn.setImageResource(isNightMode ? ResourceIds.DrawableRes.ruleIconNight : ResourceIds.DrawableRes.ruleIcon);
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The bounds check guards tabs[currentIndex]; when the current tab is
                            // the gold song tab, that tab's rule page opens and the handler
                            // returns early.
                            if (currentIndex < tabs.length
                                    && StarRankFragment.class.getName().equals(tabs[currentIndex].className)) {
                                String url = FxConfigManager.getInstance().getConfigValue(HttpRequestType.goldSongRankRuleH5);
                                // An empty config value falls back to the built-in address below.
                                if (TextUtils.isEmpty(url)) {
                                    url = "https://m.host.example/ether/7b6435fec0bc4d01.html";
                                }
                                // The default half-dialog display query is added only when the URL
                                // has no query of its own, so a configured URL keeps its own
                                // parameters.
                                if (!url.contains("?")) {
                                    url += "?height=75&gravity=bottom&overlay=0.3&type=half";
                                }
                                // The web dialog parameters are parsed from the URL's query, using
                                // the current orientation; display is then forced to 1 before the
                                // event is posted.
                                WebDialogParams webParams = WebDialogParams.parseParamsByUrl(url, LiveRoomInOneStaticCache.isLandscape());
                                webParams.display = 1;
                                EventBus2.getInstance().post(new GetCommonWebUrlEvent(url, webParams));
                                SongRankStatistics.INSTANCE.onSongRankIntroClick();
                                return;
                            }
                            // Any tab other than the gold song tab opens the hour/week rule page,
                            // which comes from its own config key with a built-in fallback.
                            String baseUrl = FxConfigManager.getInstance().getConfigValue(new FxConfigKey("api.fx.hourAndWeekRank.ruleH5"));
                            if (TextUtils.isEmpty(baseUrl)) {
                                baseUrl = "https://m.host.example/ether/weekStarRule.html?width=100&height=75&gravity=bottom&overlay=0.3&type=half";
                            }
                            String url;
                            // Index 0 is the hour tab, so it sends "hour"; every other index sends
                            // "week".
                            if (currentIndex == 0) {
                                url = ImageUrlUtils.appendParam(baseUrl, "weekRankType", "hour");
                            } else {
                                url = ImageUrlUtils.appendParam(baseUrl, "weekRankType", "week");
                            }
                            WebDialogParams params = WebDialogParams.parseParamsByUrl(url, false);
                            params.display = 1;
                            EventBus2.getInstance().post(new GetCommonWebUrlEvent(url, params));
                        }
                    });
                }

                // Looked up only in this branch; onPageSelected updates it only while it is
                // non-null.
                rankIcon = rootView.findViewById(ResourceIds.IdRes.rankIcon);
                if (rankIcon != null) {
                    rankIcon.setVisibility(View.VISIBLE);
                }
            }
        }
        // 各Tab共用的参数
        Bundle bundle = new Bundle();
        // One Bundle is shared by every tab, so all tab fragments receive the same room identity,
        // counts and hour-rank source.
        bundle.putInt("roomId", roomId);
        bundle.putLong("userId", userId);
        bundle.putLong("kugouId", kugouId);
        bundle.putString("starNickName", starNickName);
        bundle.putInt("liveRoomType", liveRoomType);
        bundle.putInt("selectedIndex", selectedIndex);
        bundle.putInt("loginCount", loginCount);
        bundle.putInt("totalCount", totalCount);
        // Computed once when the view is built: 1 when the viewer source helper supports this room
        // kind, else 0.
        bundle.putInt("hour_rank_source", getHourRankSource());
        for (TabPagerAdapter.TabInfo t : tabs) {
            t.arguments = bundle;
        }
        // Added after the loop, yet every tab still sees it, because each TabInfo holds this same
        // Bundle object.
        bundle.putBundle("extra_bundle", extraBundle);

        // Tabs must be filled before the adapter is made, because the adapter is built from the
        // tabs array.
        pagerAdapter = new TabPagerAdapter(getActivity(), getChildFragmentManager(), tabs);
        viewPager.setAdapter(pagerAdapter);

        // Extends the shared tab page listener, so super.onPageSelected must keep running before
        // the dialog-specific work.
        ViewPager.OnPageChangeListener listener = new BaseTabFragment.TabPageChangeListener(viewPager, getChildFragmentManager()) {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                Log.d("LiveRoomRankingDialog", "onPageSelected: " + position);
                currentIndex = position;
                if (rankIcon != null) {
                    // Only pages 0 and 1 change the rank icon; a null skin drawable keeps whatever
                    // icon is already shown.
                    if (position == 0) {
                        Drawable icon = SkinResourceManager.getInstance(getContext()).getDrawable("fx_zxb_img_time");
                        if (icon != null) {
                            rankIcon.setImageDrawable(icon);
                        }
                    } else if (position == 1) {
                        Drawable icon = SkinResourceManager.getInstance(getContext()).getDrawable("fx_zxb_img_zx");
                        if (icon != null) {
                            rankIcon.setImageDrawable(icon);
                        }
                    }
                }
                // A position past the key array falls back to key 0; with an empty array this
                // lookup would fail.
                String showKey = position < showStatKeys.length ? showStatKeys[position] : showStatKeys[0];
                StatisticsEvents.onEvent(getActivity(), showKey, statSource);

                // 如果切换到亲密观众，上报
                if (LiveRoomInOneStaticCache.isKucyRoom() && position < tabs.length && tabs[position] != null && IntimacyAudienceFragment.class.getName().equals(tabs[position].className)) {
                    StatisticsEvents.onLiveRoomEvent(getActivity(), "fx_virtual_spacemarines_intimacy_rank_show");
                }
            }
        };
        viewPager.addOnPageChangeListener(listener);

        // The tab layout is bound only after the pager has its adapter, so the tab titles come
        // from the finished tab set.
        tabLayout.setViewPager(viewPager);
        tabLayout.setOnTabClickListener(new SmartTabLayout.OnTabClickListener() {
            @Override
            public void onTabClicked(int position) {
                // Click statistics use the same index fallback as the show statistics in
                // onPageSelected.
                String clickKey = position < clickStatKeys.length ? clickStatKeys[position] : clickStatKeys[0];
                StatisticsEvents.onEvent(getActivity(), clickKey, statSource);
            }
        });
        // Posted so the initial selection runs after the pager has attached and laid out its
        // adapter.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                final int previousItem = viewPager.getCurrentItem();
                // Jumps without animation, so no scroll is seen when the dialog opens.
                viewPager.setCurrentItem(initialIndex, false);
                // ViewPager does not call onPageSelected when the item is already current, as with
                // initialIndex 0 on a fresh adapter. The listener is therefore invoked by hand to
                // set the rank icon and send the show event for the first page. The check skips
                // the call when setCurrentItem changed the page, since the pager then called it.
                if (listener != null && previousItem == initialIndex && initialIndex == viewPager.getCurrentItem()) {
                    listener.onPageSelected(initialIndex);
                }
            }
        });
    }

    // 添加好玩榜Tab
    private void addHaowanTab(List<TabPagerAdapter.TabInfo> tabInfos, List<String> showStatKeys, List<String> clickStatKeys) {
        // Adds to all three lists together, keeping tab i and key i aligned; the tab goes after
        // every tab added before this call.
        if (GameRankTabLoader.isTabVisible()) {
            TabPagerAdapter.TabInfo tHaoWanBang = new TabPagerAdapter.TabInfo();
            tHaoWanBang.title = "好玩榜";
            tHaoWanBang.className = GameRankFragment.class.getName();
            tHaoWanBang.arguments = new Bundle();
            tHaoWanBang.arguments.putInt("liveRoomType", liveRoomType);
            tabInfos.add(tHaoWanBang);
            showStatKeys.add(FAStatisticsKey.fx_game_haowan_list_show.getKey());
            clickStatKeys.add(FAStatisticsKey.fx_game_haowan_list_click.getKey());
        }
    }


    private void addGoldenMusicTab(List<TabPagerAdapter.TabInfo> tabInfos, List<String> showStatKeys, List<String> clickStatKeys) {
        // Appended after the game tab, so when both are visible the gold song tab is the last one.
        if (FAConstant.isGoldSongRankEnabled()) {
            TabPagerAdapter.TabInfo tHaoWanBang = new TabPagerAdapter.TabInfo();
            tHaoWanBang.title = "金曲贡献";
            tHaoWanBang.className = StarRankFragment.class.getName();
            tabInfos.add(tHaoWanBang);
            showStatKeys.add(FAStatisticsKey.fx_game_haowan_list_show.getKey());
            clickStatKeys.add(FAStatisticsKey.fx_game_haowan_list_click.getKey());
        }
    }

    private int getHourRankSource() {
        if (ViewerSourceHelper.isSupported(liveRoomType == 1)) {
            return 1;
        }
        return 0;
    }

    /**
     * Replaces the tab and key arrays with new ones of the given length; each tab slot gets an
     * empty TabInfo for the caller to fill.
     */
    private void initTabs(int tabsCount) {
        tabs = new TabPagerAdapter.TabInfo[tabsCount];
        showStatKeys = new String[tabsCount];
        clickStatKeys = new String[tabsCount];
        for (int i = 0 ; i < tabs.length ; i++) {
            tabs[i] = new TabPagerAdapter.TabInfo();
        }
    }

    // 是否需要显示排行榜搜索
    public void setSearchVisible(boolean isVisible) {
        // The search fragment is created once and reused; each show replaces the container's
        // contents with that same instance.
        if (isVisible) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            if (searchFragment == null) {
                searchFragment = SearchFragment.newInstance(roomId, kugouId, userId);
            }
            transaction.replace(ResourceIds.IdRes.searchContainer, searchFragment);
            // The state-loss commit keeps a call made after state saving from throwing, at the
            // risk of dropping the transaction.
            transaction.commitAllowingStateLoss();
        }
        // Shows either the search panel or the tab content, never both; the back button calls this
        // with false.
        searchFragment.setVisibleState(isVisible);
        contentLayout.setVisibility(isVisible ? View.GONE : View.VISIBLE);
        searchLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * 送礼成功后上报统计并关闭弹窗
     * @param event
     */
    public void onEventMainThread(GiftSendResultEvent event) {
        // Events without a gift are ignored, so the dialog stays open.
        if (event == null) {
            return;
        }
        FastGiftInfo gift = event.gift;
        if (gift == null) {
            return;
        }
        Map<String, String> map = new HashMap<String, String>();
        // p2 carries the event time and p3 the gift id for the gift success statistics event.
        map.put("p2", String.valueOf(event.time));
        map.put("p3", String.valueOf(gift.giftId));
        StatisticsEvents.onEvent(getActivity(), "fx_pay_gift_success_channel", map);
        // Closes the dialog with a state-loss dismiss, so the call does not throw after state has
        // been saved.
        dismissAllowingStateLoss();
    }

    /**
     * 设置参数并显示弹窗
     *
     * @param initialIndex
     * @param selectedIndex
     * @param loginCount
     * @param totalCount
     */
    public void showWithArgs(final FragmentManager transaction, final String tag, int initialIndex,int selectedIndex, int loginCount, int totalCount, Bundle extraBundle) {
        // These values live in fields, not in the arguments, and initViews reads them. They must
        // be set before show() and before the view is created. An extraBundle set here is kept;
        // onCreate reads "extra_bundle" from the arguments only when none was set.
        this.initialIndex = initialIndex;
        this.selectedIndex = selectedIndex;
        this.loginCount = loginCount;
        this.totalCount = totalCount;
        this.extraBundle = extraBundle;
        // Exceptions from show, such as a fragment manager whose state is already saved, are
        // logged, and the dialog is simply not shown.
        try {
            super.show(transaction, tag);
        } catch (Exception e) {
            Log.e("LiveRoomRankingDialog", "show: ", e);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        started = false;
    }

    private void showIntimacyTips(View anchor) {
        try {
            // No tips are shown in landscape or while tips are suppressed.
            if (LiveRoomInOneStaticCache.isLandscape() || LiveRoomInOneStaticCache.isTipsSuppressed()) {
                return;
            }
            // The preference flag makes the tips a once-only display; it is written only after
            // showAtLocation returns, so a failed show leaves it unset.
            if (!SpUtils.getValue(AppFacade.getApplication(), "SP_RANK_DIALOG_INTIMACY_TIPS", false)) {
                View popupView = LayoutInflater.from(getActivity()).inflate(ResourceIds.LayoutRes.intimacyTipsLayout, null);
                TextView textView = popupView.findViewById(ResourceIds.IdRes.tipsText);
                textView.setText("亲密榜和观众席合并啦，按粉丝等级排序");
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) popupView.findViewById(ResourceIds.IdRes.tipsArrow).getLayoutParams();

                // measure(0, 0) means an unspecified size in both directions, so the measured
                // width is the view's natural width, which the popup then uses.
                popupView.measure(0, 0);
                // The arrow is moved 65 dp from the left so that it points at the tab above it.
                layoutParams.leftMargin = DisplayUtils.dpToPx(getActivity(),65);
                layoutParams.gravity = Gravity.LEFT;
                tipsPopup = new PopupWindow(popupView, popupView.getMeasuredWidth(), LinearLayout.LayoutParams.WRAP_CONTENT);
                tipsPopup.setOutsideTouchable(true);
                tipsPopup.setBackgroundDrawable(new BitmapDrawable());
                // Clipping is turned off so the popup can be placed at the computed position even
                // where it would reach past the screen edge.
                tipsPopup.setClippingEnabled(false);

                int xoffset = DisplayUtils.dpToPx(getActivity(),45);
                int yoffset = DisplayUtils.dpToPx(getActivity(),15);
                // With bottom gravity the y offset counts up from the screen's bottom; for
                // example, a 2000 px screen with 15 dp = 45 px puts the popup 1955 px up, near the
                // top.
                tipsPopup.showAtLocation(anchor, Gravity.BOTTOM | Gravity.LEFT, xoffset, DisplayUtils.getScreenHeight() - yoffset);
                SpUtils.putValue(AppFacade.getApplication(), "SP_RANK_DIALOG_INTIMACY_TIPS", true);
                // Dismisses the tips after 5000 ms if they are still showing; onDestroy also
                // dismisses them and clears this runnable.
                anchor.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (tipsPopup != null && tipsPopup.isShowing()) {
                            tipsPopup.dismiss();
                        }
                    }
                }, 5000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onEventMainThread(RechargeAutoRenewEvent event) {
        // Ignores events that arrive before the view exists or while the dialog is stopped.
        if (event == null || rootView == null || !started) {
            return ;
        }
        // The auto-renew state is applied to or cleared from the whole root view, according to the
        // event flag.
        if (event.autoRenew) {
            AutoRenewHelper.applyAutoRenew(rootView);
        } else {
            AutoRenewHelper.clearAutoRenew(rootView);
        }
    }
}
