/*
 * Builds and manages the row of gift-count tabs in the gift store. It decides which count tabs to
 * show for the current gift, tracks the selected tab and count, and opens the number-picker,
 * custom-input and shape-picker dialogs. Callers attach the tab bar through setHeaderView first;
 * updateGiftInfo, showGiftDetail and setPageState all end in buildNumOptions, which fills
 * numTabItems, hands them to the tab bar and selects a tab. Tab taps arrive in tabListener, and
 * dialog callbacks feed the chosen count back through setPageState or showWithFlag. Count changes
 * are dispatched on the GiftStoreMessageHandler as message 30, and a count of -1 is turned into a
 * real number by onPageHide.
 */
package com.zaltatro.dorvatia.allinone.watch.giftstore.core.render;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.bi.BiStatistics;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.validate.StringValidate;
import com.zaltatro.dorvatia.allinone.watch.giftstore.GiftLimitHelper;
import com.zaltatro.dorvatia.allinone.watch.giftstore.GiftStoreMessageHandler;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.DiyRocketGiftDefaultEntity;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.GiftComboState;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.GiftStoreDto;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.helper.ChanceGiftHelper;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.loader.GiftStoreProvider;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.GiftListInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.RecentItemCache;
import com.zaltatro.dorvatia.allinone.watch.liveroom.widget.GiftNumTabbarV4;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.giftlist.GiftStoreCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.gift.entity.GiftNumberOptionsEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.littlestar.helper.LittleStarFeatures;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.ui.CustomInputNumberDialog;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.ui.GiftNumberDialog;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.ui.GiftShapePickerDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class GiftNumPanel implements GiftPageView {
    /**
     * Set to true once a number is confirmed in the custom-input dialog and never reset here;
     * isLoading returns it.
     */
    protected boolean allInFlag;
    private GiftNumTabbarV4 tabBar;
    /**
     * Position of the selected tab in numTabItems. Taps that only open a dialog restore the tab
     * bar to this index so the visible selection does not move.
     */
    private int selectedIndex;
    /**
     * Copied from the isAllInEnable argument on every build; while true, numeric tab taps record
     * their position in lastNum.
     */
    private boolean keepLastNum;
    /**
     * The tab list last handed to the tab bar. It is cleared and refilled on every build, and
     * getTabTitle reads tags from it by selectedIndex.
     */
    private LinkedList<GiftNumTabbarV4.TabItem> numTabItems = new LinkedList();
    /**
     * The count to send. -1 marks an "All in" or "全部" selection, which onPageHide turns into a
     * concrete number.
     */
    private int selectedNum = 1;
    private boolean isAllInSelected = false;
    /**
     * Holds a tab position, not a count, and is written only while keepLastNum is true.
     */
    private int lastNum = 0;
    private boolean isReplay;
    /**
     * Created lazily by showShapePicker and reused until clearGifts releases it and sets it back
     * to null.
     */
    private GiftNumberDialog numPicker = null;
    private CustomInputNumberDialog customNumDialog;
    /**
     * Screen offsets stored by setItemCounts and used to place the number picker and the
     * custom-input dialog.
     */
    private int offsetX;
    private int offsetY;
    private Activity activity;
    private boolean isFullList;
    /**
     * Gift last passed to showGiftList; when it is a bind gift, showWithGiftNum uses its
     * bindGiftNum as the last tab and builds in album mode.
     */
    private GiftListInfo.GiftList bindGift;
    private int giftPrice;
    private int giftId;
    /**
     * Receives the numeric messages this panel dispatches: 30 on count changes, and 9, 13 and 14
     * around the shape picker.
     */
    private GiftStoreMessageHandler eventBus;
    private GiftStoreProvider storeHelper;
    /**
     * Last count picked in a dialog, keyed by gift id. Only ids above zero are stored, and
     * buildNumOptions puts the saved count back as a tab when that gift is shown again.
     */
    private HashMap<Integer, Integer> numByGiftId = new HashMap();
    /**
     * When true, buildNumOptions takes its tab labels from ChanceGiftHelper instead of the usual
     * presets.
     */
    private boolean isSpecialGift;
    /**
     * Called before the custom-input dialog opens in the non-bottom-anchored mode.
     */
    private DismissListener dismissListener;
    private GiftShapePickerDialog shapeDialog;
    /**
     * Sorts each tap by its tab. A badged tab first, then numeric labels, then the fixed labels
     * "更多", "All in", "自定义" and "全部". The first match wins, so a badged tab is treated as custom
     * input whatever its label is.
     */
    private GiftNumTabbarV4.OnTabSelectListener tabListener = new GiftNumTabbarV4.OnTabSelectListener() {
        @Override
        public void onTabSelected(int position, String tabText, GiftNumTabbarV4.TabItem tabItem) {
            // Reset on every tap; only the "All in" branch sets it back to true.
            GiftNumPanel.this.isAllInSelected = false;
            StatisticsEvents.onLiveRoomEvent(GiftNumPanel.this.activity, FAStatisticsKey.fx_giftbar_num_choose_click.getKey(), tabText, "1");
            if (tabItem.showBadge) {
                // A badged tab only opens a dialog, so the earlier tab is reselected before the
                // custom input opens anchored to the picker's bottom.
                GiftNumPanel.this.tabBar.selectTab(GiftNumPanel.this.selectedIndex);
                GiftNumPanel.this.showCustomInput(true);
            } else if (StringValidate.isNumeric(tabText)) {
                GiftNumPanel.this.selectedIndex = position;
                GiftNumPanel.this.selectedNum = Integer.parseInt(tabText);
                GiftNumPanel.this.reportNumClick(GiftNumPanel.this.selectedNum);
                GiftNumPanel.this.reportQuickNum(GiftNumPanel.this.selectedNum);
                // Stores the tapped position, so lastNum indexes numTabItems here.
                if (GiftNumPanel.this.keepLastNum) {
                    GiftNumPanel.this.lastNum = position;
                }
                GiftNumPanel.this.notifyNumChanged();
            } else if ("更多".equals(tabText)) {
                GiftNumPanel.this.tabBar.selectTab(GiftNumPanel.this.selectedIndex);
                GiftNumPanel.this.showShapePicker();
                StatisticsEvents.onEvent(GiftNumPanel.this.activity, FAStatisticsKey.fx_liveroom_giftnum_custom_btn_click.getKey());
                BiStatistics.onEvent(GiftNumPanel.this.activity, FAStatisticsKey.fx3_liveroom_giftnum_more_btn_click.getKey());
                BiStatistics.onEvent(GiftNumPanel.this.activity, FAStatisticsKey.fx_gift_custom_click_more.getKey());
            } else if ("All in".equals(tabText)) {
                GiftNumPanel.this.selectedIndex = position;
                GiftNumPanel.this.isAllInSelected = true;
                // -1 is the marker that onPageHide looks for.
                GiftNumPanel.this.selectedNum = -1;
                GiftNumPanel.this.reportAllInClick();
            } else if ("自定义".equals(tabText)) {
                GiftNumPanel.this.tabBar.selectTab(GiftNumPanel.this.selectedIndex);
                GiftNumPanel.this.showCustomInput(false);
            } else if ("全部".equals(tabText)) {
                GiftNumPanel.this.selectedIndex = position;
                GiftNumPanel.this.selectedNum = -1;
            }
        }
    };

    public interface DismissListener {
        void onDismiss();
    }

    /**
     * Only stores its arguments. setHeaderView must run before any build, because buildNumOptions
     * uses tabBar without a null check.
     */
    public GiftNumPanel(Activity activity, boolean isReplay, GiftStoreMessageHandler eventBus, GiftStoreProvider storeHelper) {
        this.isReplay = isReplay;
        this.activity = activity;
        this.eventBus = eventBus;
        this.storeHelper = storeHelper;
    }

    /**
     * Stores the offsets used to place the dialogs; the tabs are not changed.
     */
    @Override
    public void setItemCounts(int offsetX, int offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    /**
     * Finds the tab bar inside the given parent view and routes its selection callbacks to
     * tabListener.
     */
    @Override
    public void setHeaderView(View parent) {
        this.tabBar = (GiftNumTabbarV4) parent.findViewById(AppResources.ResourceIds.IdRes.gift_num_tabbar);
        this.tabBar.setOnTabSelectListener(this.tabListener);
    }

    /**
     * Rebuilds the tabs from combo state. combo.width serves both as the id for the cache lookup
     * and as the fallback gift id; combo.spacing becomes the price that GiftLimitHelper uses to
     * choose options.
     */
    @Override
    public void updateGiftInfo(boolean isFullList, GiftComboState combo, int giftId) {
        boolean isPrivateGift = false;
        int comboTipsNum = 0;
        boolean hasComboTips = false;
        boolean showBG = false;
        this.isAllInSelected = false;
        this.selectedNum = 1;
        if (combo != null) {
            // The three flags are passed by position into the isAllInPreset, isAllInEnable and
            // hasComboTips parameters of showNumOptions.
            isPrivateGift = combo.width == 100000000;
            showBG = combo.height == 25;
            hasComboTips = combo.margin == 9 || combo.order == 1 || combo.count == 1 || combo.margin == 10 || combo.isFirstRechargePag;
            this.giftPrice = combo.spacing;
            this.isSpecialGift = combo.isChanceGift;
            // A comboTipsNum above zero from the cached gift is passed on so that buildNumOptions
            // can show it as an icon tab.
            GiftListInfo.GiftList current = GiftStoreCache.getInstance().getGiftById(combo.width);
            if (current != null && current.comboTipsNum > 0) {
                comboTipsNum = current.comboTipsNum;
            }
        } else {
            this.giftPrice = 0;
            this.isSpecialGift = false;
        }
        // An explicit giftId above zero wins; otherwise combo.width is used, and 0 is used when
        // there is no combo.
        int giftId2 = giftId > 0 ? giftId : combo != null ? combo.width : 0;
        showNumOptions(isFullList, isPrivateGift, showBG, String.valueOf(1), "更多", hasComboTips, comboTipsNum, giftId2, false);
    }

    /**
     * Same as buildNumOptions with album mode always off.
     */
    public void showNumOptions(boolean isFullList, boolean isAllInPreset, boolean isAllInEnable, String defaultNum, String maxNumTab, boolean hasComboTips, int comboTipsNum, int giftId, boolean isCustomMode) {
        buildNumOptions(isFullList, isAllInPreset, isAllInEnable, defaultNum, maxNumTab, hasComboTips, comboTipsNum, giftId, isCustomMode, false);
    }

    /**
     * Fills numTabItems for one gift and selects a tab. The outer split is on
     * GiftLimitHelper.isGiftLimited(), and album mode is checked only in the limited branch.
     * tabIndex defaults to 0, and the last four lines always push the list to the tab bar and
     * select that index.
     */
    public void buildNumOptions(boolean isFullList, boolean isAllInPreset, boolean isAllInEnable, String defaultNum, String maxNumTab, boolean hasComboTips, int comboTipsNum, int giftId, boolean isCustomMode, boolean isAlbumMode) {
        // The list is rebuilt from scratch, so tab positions from an earlier gift are never
        // reused.
        this.numTabItems.clear();
        String lastNumTab = null;
        int tabIndex = 0;
        this.isFullList = isFullList;
        this.giftId = giftId;
        // Not limited: the tab labels come from GiftLimitHelper.getNumOptions for the gift price,
        // unless a branch before that applies.
        if (!GiftLimitHelper.getInstance().isGiftLimited()) {
            // With combo tips the row holds a single "1" tab, so the selection stays at index 0.
            if (hasComboTips) {
                this.numTabItems.addFirst(new GiftNumTabbarV4.TabItem("1"));
                this.selectedNum = 1;
            } else if (this.isSpecialGift) {
                String[] nums = ChanceGiftHelper.getInstance().getGiftNumArray();
                for (int i = 0; i < nums.length; i++) {
                    this.numTabItems.add(new GiftNumTabbarV4.TabItem(nums[i]));
                }
                this.selectedNum = 1;
            } else if (giftId == 100000003) {
                if (!LittleStarFeatures.INSTANCE.isStarGiftBoardUseV2()) {
                    this.numTabItems.addFirst(new GiftNumTabbarV4.TabBuilder("1").tag("1").build());
                    this.numTabItems.addLast(new GiftNumTabbarV4.TabBuilder("全部").tag("2").build());
                    this.selectedNum = 1;
                } else {
                    // Tags go "1", "3", "4", "2", "5" in tab order. getTabTitle returns
                    // them.
                    this.numTabItems.add(new GiftNumTabbarV4.TabBuilder("1").tag("1").build());
                    this.numTabItems.add(new GiftNumTabbarV4.TabBuilder("10").tag("3").build());
                    this.numTabItems.add(new GiftNumTabbarV4.TabBuilder("20").tag("4").build());
                    this.numTabItems.add(new GiftNumTabbarV4.TabBuilder("全部").tag("2").build());
                    this.numTabItems.add(new GiftNumTabbarV4.TabBuilder(isCustomMode ? defaultNum : "自定义").tag("5").showBadge(true).build());
                    if (isCustomMode) {
                        // the custom tab stays selected unless the number matches one of the first three presets
                        tabIndex = 4;
                        for (int i = 0; i < 3; i++) {
                            GiftNumTabbarV4.TabItem item = this.numTabItems.get(i);
                            if (item != null && TextUtils.equals(item.label, defaultNum)) {
                                GiftNumTabbarV4.TabItem customTab = this.numTabItems.getLast();
                                if (customTab != null) {
                                    customTab.label = "自定义";
                                }
                                tabIndex = i;
                                break;
                            }
                        }
                    } else {
                        this.selectedNum = 1;
                    }
                }
            } else {
                // Options depend on giftPrice, so updateGiftInfo or showGiftDetail must set the
                // price before this runs.
                List<String> options = GiftLimitHelper.getInstance().getNumOptions(this.giftPrice);
                // With no options, only "1" is shown.
                if (options == null) {
                    this.numTabItems.addFirst(new GiftNumTabbarV4.TabItem("1"));
                } else {
                    // In the full list, a five-item option list ending in "自定义" loses its fourth
                    // item, which is kept in lastNumTab, leaving four tabs.
                    if (isFullList && options.size() == 5 && "自定义".equals(options.get(options.size() - 1))) {
                        for (int i2 = 0; i2 < options.size(); i2++) {
                            if (i2 != options.size() - 2) {
                                this.numTabItems.add(new GiftNumTabbarV4.TabItem(options.get(i2)));
                            } else {
                                lastNumTab = options.get(i2);
                            }
                        }
                    } else {
                        for (String custom : options) {
                            this.numTabItems.add(new GiftNumTabbarV4.TabItem(custom));
                        }
                    }
                    // The combo count replaces the label of the second tab and gets an icon, but
                    // only when the first and third labels differ from it. For example, with tabs
                    // "1","10","100" and comboTipsNum 66, the row becomes "1","66" with
                    // icon,"100".
                    if (FAConstant.isGiftListComboIconEnabled() && comboTipsNum > 0 && this.numTabItems.size() > 2 && !TextUtils.equals(this.numTabItems.get(0).label, String.valueOf(comboTipsNum)) && !TextUtils.equals(this.numTabItems.get(2).label, String.valueOf(comboTipsNum))) {
                        GiftNumTabbarV4.TabItem item2 = this.numTabItems.get(1);
                        item2.showIcon = true;
                        item2.label = String.valueOf(comboTipsNum);
                    }
                    // The default is selected by its position in the options list, as long as it
                    // is not the dropped fourth item. If it is missing from the options, one of
                    // the fallbacks below puts it in the second position.
                    if (options.contains(defaultNum) && (TextUtils.isEmpty(lastNumTab) || !lastNumTab.equals(defaultNum))) {
                        tabIndex = options.indexOf(defaultNum);
                        if (tabIndex == -1) {
                            tabIndex = 0;
                        }
                    } else if (this.numTabItems.size() == 5) {
                        tabIndex = 1;
                        this.numTabItems.get(1).label = defaultNum;
                    } else if (isFullList && this.numTabItems.size() == 4) {
                        tabIndex = 1;
                        this.numTabItems.get(1).label = defaultNum;
                    } else {
                        tabIndex = 1;
                        this.numTabItems.add(1, new GiftNumTabbarV4.TabItem(defaultNum));
                    }
                }
            }
        } else if (hasComboTips) {
            this.numTabItems.addFirst(new GiftNumTabbarV4.TabItem("1"));
            this.selectedNum = 1;
        } else if (this.isSpecialGift) {
            String[] nums2 = ChanceGiftHelper.getInstance().getGiftNumArray();
            for (int i3 = 0; i3 < nums2.length; i3++) {
                this.numTabItems.add(new GiftNumTabbarV4.TabItem(nums2[i3]));
            }
            this.selectedNum = 1;
        } else if (giftId == 100000003) {
            if (!LittleStarFeatures.INSTANCE.isStarGiftBoardUseV2()) {
                this.numTabItems.addFirst(new GiftNumTabbarV4.TabBuilder("1").tag("1").build());
                this.numTabItems.addLast(new GiftNumTabbarV4.TabBuilder("全部").tag("2").build());
                this.selectedNum = 1;
            } else {
                this.numTabItems.add(new GiftNumTabbarV4.TabBuilder("1").tag("1").build());
                this.numTabItems.add(new GiftNumTabbarV4.TabBuilder("10").tag("3").build());
                this.numTabItems.add(new GiftNumTabbarV4.TabBuilder("20").tag("4").build());
                this.numTabItems.add(new GiftNumTabbarV4.TabBuilder("全部").tag("2").build());
                this.numTabItems.add(new GiftNumTabbarV4.TabBuilder(isCustomMode ? defaultNum : "自定义").tag("5").showBadge(true).build());
                if (isCustomMode) {
                    // the custom tab stays selected unless the number matches one of the first three presets
                    tabIndex = 4;
                    for (int i = 0; i < 3; i++) {
                        GiftNumTabbarV4.TabItem item3 = this.numTabItems.get(i);
                        if (item3 != null && TextUtils.equals(item3.label, defaultNum)) {
                            GiftNumTabbarV4.TabItem customTab2 = this.numTabItems.getLast();
                            if (customTab2 != null) {
                                customTab2.label = "自定义";
                            }
                            tabIndex = i;
                            break;
                        }
                    }
                } else {
                    this.selectedNum = 1;
                }
            }
        } else if (isAlbumMode) {
            int current = 1;
            int max = 1;
            try {
                current = Integer.parseInt(defaultNum);
                max = Integer.parseInt(maxNumTab);
            } catch (Exception e) {
            }
            // For example, a default of 3 with a maximum of 5 gives "1","3","更多", selects index 1
            // and sets the count to 3. A default of 1 gives "1","5","更多" and a count of 1.
            if (current > 1 && current <= max) {
                this.numTabItems.add(new GiftNumTabbarV4.TabBuilder("1").tag("1").build());
                this.numTabItems.add(new GiftNumTabbarV4.TabBuilder(defaultNum).tag(defaultNum).build());
                this.numTabItems.add(new GiftNumTabbarV4.TabBuilder("更多").build());
                this.selectedNum = current;
                tabIndex = 1;
            } else {
                this.numTabItems.add(new GiftNumTabbarV4.TabBuilder("1").tag("1").build());
                if (max > 1) {
                    this.numTabItems.add(new GiftNumTabbarV4.TabBuilder(maxNumTab).tag(maxNumTab).build());
                }
                this.numTabItems.add(new GiftNumTabbarV4.TabBuilder("更多").build());
                this.selectedNum = 1;
            }
        } else {
            // Default limited layout: padNumList returns three counts, which are added in reverse,
            // then "1" goes in front and maxNumTab at the end.
            LinkedList<Integer> numList = new LinkedList<>();
            padNumList(numList, defaultNum);
            // Going from the end, the three counts are added, so the list's last entry becomes the
            // first tab. tabIndex is set to numList.size() - i4, which is the position the
            // matching count will have after "1" is added in front.
            for (int i4 = numList.size() - 1; i4 >= 0; i4--) {
                int num = numList.get(i4).intValue();
                if (this.numTabItems.size() < 3) {
                    this.numTabItems.add(num == -1 ? new GiftNumTabbarV4.TabItem("All in") : new GiftNumTabbarV4.TabItem(num + ""));
                    if (defaultNum.equals(String.valueOf(num))) {
                        tabIndex = numList.size() - i4;
                    }
                }
            }
            // For example, a default of "520" gives numList [100,10,520] and tabs
            // "1","520","10","100",maxNumTab, with index 1 selected. A default of "-1" shows "All
            // in" at index 1 in the same way.
            this.numTabItems.addFirst(new GiftNumTabbarV4.TabItem("1"));
            this.numTabItems.addLast(new GiftNumTabbarV4.TabItem(maxNumTab));
            // A count remembered for this gift takes precedence over the combo icon. If none of
            // the current labels matches it, it overwrites the second tab's label.
            Integer savedNum = this.numByGiftId.get(Integer.valueOf(giftId));
            if (savedNum != null && savedNum.intValue() > 0 && this.numTabItems.size() > 2) {
                boolean savedNumExist = false;
                Iterator<GiftNumTabbarV4.TabItem> it = this.numTabItems.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    GiftNumTabbarV4.TabItem item4 = it.next();
                    if (TextUtils.equals(item4.label, String.valueOf(savedNum))) {
                        savedNumExist = true;
                        break;
                    }
                }
                if (!savedNumExist) {
                    this.numTabItems.get(1).label = String.valueOf(savedNum);
                }
            } else if (FAConstant.isGiftListComboIconEnabled() && comboTipsNum > 0 && this.numTabItems.size() > 2 && !TextUtils.equals(this.numTabItems.get(0).label, String.valueOf(comboTipsNum)) && !TextUtils.equals(this.numTabItems.get(2).label, String.valueOf(comboTipsNum))) {
                GiftNumTabbarV4.TabItem item5 = this.numTabItems.get(1);
                item5.showIcon = true;
                item5.label = String.valueOf(comboTipsNum);
            }
        }
        // The tab bar gets the new list before the index is selected, so the index always refers
        // to the list just built.
        this.tabBar.setTabs(this.numTabItems);
        this.selectedIndex = tabIndex;
        // Set on every build, so the lastNum tracking follows the latest caller's isAllInEnable.
        this.keepLastNum = isAllInEnable;
        this.tabBar.selectTab(this.selectedIndex);
    }

    /**
     * Chooses a layout from the gift's properties, checked in order so the first match wins; null
     * falls back to the default layout with price 0.
     */
    @Override
    public void showGiftDetail(boolean isFullList, GiftListInfo.GiftList gift) {
        this.selectedNum = 1;
        this.isSpecialGift = false;
        if (gift != null) {
            this.giftPrice = gift.price;
            // The gift's own id is passed through as the build id for this case.
            if (gift.id == 100000000) {
                setPageState(isFullList, true, 1, 0, 100000000);
            } else if (gift.isLittleStarGift()) {
                setPageState(isFullList, true, 1, 0, 100000003);
            } else if (gift.category == 25) {
                showWithGiftNum(isFullList, true, true, 1, 0, 0, false);
            } else if (gift.specialType == 9 || gift.isGlobal == 1 || gift.isWealthGod == 1 || gift.specialType == 10 || gift.isFirstRechargePag()) {
                this.selectedNum = 1;
                showNumOptions(isFullList, true, false, "1", "", true, 0, 0, false);
            } else if (gift.isChanceGift()) {
                this.selectedNum = 1;
                this.isSpecialGift = true;
                showNumOptions(isFullList, true, false, "1", "", false, 0, 0, false);
            } else if (gift.isBindGift() && gift.bindGiftNum > 0) {
                buildNumOptions(isFullList, false, false, "1", String.valueOf(gift.bindGiftNum), false, 0, 0, false, true);
            } else {
                // selectedNum was already set to 1 at the top of this method, so these checks
                // leave it at 1.
                if (!GiftLimitHelper.getInstance().isGiftLimited()) {
                    this.selectedNum = 1;
                }
                if (this.selectedNum <= 0) {
                    this.selectedNum = 1;
                }
                // A banner container URL, or for music blind-box gifts the gift URL, containing
                // "singleSelect=1" switches to the combo-tips path, which shows only "1". Without
                // that flag the regular layout is used, with the gift's comboTipsNum and id.
                DiyRocketGiftDefaultEntity.Banner banner = GiftStoreCache.getInstance().getBannerFor(gift.id, gift);
                if (banner != null && banner.containerInfo != null) {
                    String url = banner.containerInfo.containerH5;
                    if (url.contains("singleSelect=1")) {
                        showNumOptions(isFullList, false, false, String.valueOf(this.selectedNum), "", true, gift.comboTipsNum, gift.id, false);
                    } else if (gift.isMusicBlindBoxGift() && gift.giftUrl != null && gift.giftUrl.contains("singleSelect=1")) {
                        showNumOptions(isFullList, false, false, String.valueOf(this.selectedNum), "", true, gift.comboTipsNum, gift.id, false);
                    } else {
                        setPageState(isFullList, false, this.selectedNum, gift.comboTipsNum, gift.id);
                    }
                } else if (gift.isMusicBlindBoxGift() && gift.giftUrl != null && gift.giftUrl.contains("singleSelect=1")) {
                    showNumOptions(isFullList, false, false, String.valueOf(this.selectedNum), "", true, gift.comboTipsNum, gift.id, false);
                } else {
                    setPageState(isFullList, false, this.selectedNum, gift.comboTipsNum, gift.id);
                }
            }
        } else {
            this.giftPrice = 0;
            setPageState(isFullList, false, 1, 0, 0);
        }
    }

    /**
     * Fills numList to three counts from 10, 100 and 1314, then puts the current count into it.
     * For example, an empty list becomes [1314,100,10]; with a current count of "520" the first
     * entry is dropped, giving [100,10,520].
     */
    private void padNumList(LinkedList<Integer> numList, String cuurentNum) {
        int[] comboNums = {10, 100, 1314};
        if (numList.size() < 3) {
            // prepend the first missing default per round until there are three
            while (numList.size() < 3) {
                for (int i = 0; i < comboNums.length; i++) {
                    int num = comboNums[i];
                    if (!numList.contains(Integer.valueOf(num))) {
                        numList.addFirst(Integer.valueOf(num));
                        break;
                    }
                }
            }
        }
        // If the string does not parse, the count stays 1, which the check below treats as
        // "nothing to add".
        int currentNum = 1;
        try {
            currentNum = Integer.parseInt(cuurentNum);
        } catch (Exception e) {
        }
        // A count other than 1 that is not already in the list replaces the head, so the list
        // still holds three counts.
        if (!TextUtils.isEmpty(cuurentNum) && !cuurentNum.equals("1") && !numList.contains(Integer.valueOf(currentNum)) && currentNum != 1) {
            numList.removeFirst();
            numList.add(Integer.valueOf(currentNum));
        }
    }

    /**
     * Always passes isAllInEnable as false; showCustomInput decides whether the custom tab shows
     * the number.
     */
    public void showWithFlag(boolean isFullList, boolean isAllInPreset, int giftNum, int comboTipsNum, int giftId, boolean showCustomInput) {
        showWithGiftNum(isFullList, isAllInPreset, false, giftNum, comboTipsNum, giftId, showCustomInput);
    }

    /**
     * The common way to re-show the tabs for a count; custom-input mode and isAllInEnable are both
     * off.
     */
    @Override
    public void setPageState(boolean isFullList, boolean isAllInPreset, int giftNum, int comboTipsNum, int giftId) {
        showWithFlag(isFullList, isAllInPreset, giftNum, comboTipsNum, giftId, false);
    }

    /**
     * Sets the count, rebuilds the tabs and then always dispatches message 30, unlike the
     * showNumOptions path, which sends nothing.
     */
    public void showWithGiftNum(boolean isFullList, boolean isAllInPreset, boolean isAllInEnable, int giftNum, int comboTipsNum, int giftId, boolean showCustomInput) {
        boolean isBindGift = this.bindGift != null && this.bindGift.isBindGift();
        // For a bind gift the last tab is its bind count and album mode is on; otherwise the last
        // tab is "更多".
        String reachData = isBindGift ? String.valueOf(this.bindGift.bindGiftNum) : "更多";
        this.selectedNum = giftNum;
        buildNumOptions(isFullList, isAllInPreset, isAllInEnable, String.valueOf(giftNum), reachData, false, comboTipsNum, giftId, showCustomInput, isBindGift);
        notifyNumChanged();
    }

    /**
     * Passed through to the shape picker dialog, if one has been created.
     */
    @Override
    public void setLoadingState(boolean loading) {
        if (this.shapeDialog != null) {
            if (loading) {
                this.shapeDialog.startLoading();
            } else {
                this.shapeDialog.stopLoading();
            }
        }
    }

    /**
     * Opens the preset number picker. The listener is attached once, when the dialog is first
     * created. The special values -2, -1 and -3 open custom input, select "All in" or open the
     * shape picker; any other number becomes the count.
     */
    private void showShapePicker() {
        if (this.numPicker == null) {
            this.numPicker = new GiftNumberDialog(this.activity, false, false);
            this.numPicker.setListener(new GiftNumberDialog.GiftNumberDialogListener() {
                @Override
                public void onNumberConfirmed(int num) {
                    StatisticsEvents.onLiveRoomEvent(GiftNumPanel.this.activity, FAStatisticsKey.fx_giftbar_num_choose_click.getKey(), String.valueOf(num), "2");
                    // -2 opens custom input anchored to the picker's bottom.
                    if (num == -2) {
                        GiftNumPanel.this.showCustomInput(true);
                    } else if (num == -1) {
                        GiftNumPanel.this.isAllInSelected = true;
                        GiftNumPanel.this.setPageState(GiftNumPanel.this.isFullList, false, num, 0, 0);
                        GiftNumPanel.this.reportAllInClick();
                    } else if (num == -3) {
                        GiftNumPanel.this.onPageShow();
                    } else {
                        // A normal pick is remembered for the current gift id, so the next build
                        // for that gift can offer it as a tab.
                        if (GiftNumPanel.this.giftId > 0) {
                            GiftNumPanel.this.numByGiftId.put(Integer.valueOf(GiftNumPanel.this.giftId), Integer.valueOf(num));
                        }
                        GiftNumPanel.this.setPageState(GiftNumPanel.this.isFullList, false, num, 0, 0);
                        GiftNumPanel.this.reportNumClick(num);
                    }
                }
            });
        }
        // The picker gets price 0 for album gifts and replays, and the gift's own price otherwise.
        if (GiftListPanel.currentGift != null) {
            if (GiftListPanel.currentGift.isAlbum > 0 || this.isReplay) {
                this.numPicker.setPrice(0);
            } else {
                this.numPicker.setPrice(GiftListPanel.currentGift.price);
            }
        }
        GiftNumberOptionsEntity giftNumberOptions = GiftStoreCache.getInstance().getNumberOptions();
        // When not limited, a new entity is built without the "9999" and "allIn" shapes, so the
        // cached options object is left as it is.
        if (!GiftLimitHelper.getInstance().isGiftLimited()) {
            GiftNumberOptionsEntity entity = new GiftNumberOptionsEntity();
            List<String> numList = giftNumberOptions.shape;
            List<String> nums = new ArrayList<>();
            for (String str : numList) {
                if (!"9999".equals(str) && !"allIn".equals(str)) {
                    nums.add(str);
                }
            }
            entity.shape = nums;
            // onPageHide() runs here for the count passed to the picker, so a -1 count may first
            // be resolved from the balance.
            this.numPicker.show(onPageHide(), this.offsetX, this.offsetY, entity);
            return;
        }
        this.numPicker.show(onPageHide(), this.offsetX, this.offsetY, giftNumberOptions);
    }

    /**
     * Opens the dialog for typing a count. With absBottom it sits under the number picker;
     * otherwise the dismiss listener is called first and the stored offset is used.
     */
    private void showCustomInput(boolean absBottom) {
        if (this.customNumDialog == null) {
            this.customNumDialog = new CustomInputNumberDialog(this.activity, false, false);
            this.customNumDialog.setListener(new GiftNumberDialog.GiftNumberDialogListener() {
                @Override
                public void onNumberConfirmed(int num) {
                    if (GiftNumPanel.this.numPicker != null) {
                        GiftNumPanel.this.numPicker.dismiss();
                    }
                    // A confirmed custom number also closes the picker, remembers the number for
                    // the gift, and rebuilds in custom mode. The gift id is kept only for the id
                    // used for little-star gifts, so only that layout shows the typed number on
                    // its custom tab.
                    GiftNumPanel.this.allInFlag = true;
                    if (GiftNumPanel.this.giftId > 0) {
                        GiftNumPanel.this.numByGiftId.put(Integer.valueOf(GiftNumPanel.this.giftId), Integer.valueOf(num));
                    }
                    StatisticsEvents.onLiveRoomEvent(GiftNumPanel.this.activity, FAStatisticsKey.fx_giftbar_num_choose_click.getKey(), String.valueOf(num), "2");
                    GiftNumPanel.this.showWithFlag(GiftNumPanel.this.isFullList, false, num, 0, GiftNumPanel.this.giftId == 100000003 ? GiftNumPanel.this.giftId : 0, true);
                    GiftNumPanel.this.reportNumClick(num);
                }
            });
        }
        // Only the non-bottom mode tells the listener to dismiss.
        if (!absBottom && this.dismissListener != null) {
            this.dismissListener.onDismiss();
        }
        // The picker's getNum() is used as the y position when it is positive and absBottom is
        // set; otherwise offsetY is used.
        int y = this.offsetY;
        if (this.numPicker != null && this.numPicker.getNum() > 0 && absBottom) {
            y = this.numPicker.getNum();
        }
        // With no position, the dialog falls back to two thirds of the screen height plus 50dp
        // plus 1 pixel; on a 1920-pixel screen that is 1280 plus the 50dp value plus 1.
        if (y == 0) {
            y = (DisplayUtils.getScreenHeight((Context) this.activity) / 3) * 2;
            y += DisplayUtils.dip2px(this.activity, 50.0f) + 1;
        }
        this.customNumDialog.show(0, this.offsetX, y);
        // The maximum is the whole number of gifts the coin limit allows, kept strictly below the
        // limit. For example, a limit of 1000 at price 100 gives 9, and 1050 gives 10. It is only
        // set when the price is positive, which also avoids dividing by zero.
        if (!GiftLimitHelper.getInstance().isGiftLimited() && this.giftPrice > 0) {
            long all = GiftLimitHelper.getInstance().getMaxLimitCoin();
            long remainder = all % ((long) this.giftPrice);
            // one less when the limit is an exact multiple of the price
            long n = (all / ((long) this.giftPrice)) - (remainder == 0L ? 1 : 0);
            this.customNumDialog.setMaxNumber(n);
        }
        BiStatistics.onEvent(this.activity, FAStatisticsKey.fx3_liveroom_giftnum_custom_btn_click.getKey());
    }

    /**
     * Releases both number dialogs and clears the saved counts and gift id, so the next gift
     * starts without remembered numbers. The shape dialog is left in place.
     */
    @Override
    public void clearGifts() {
        if (this.numPicker != null) {
            this.numPicker.dismiss();
            this.numPicker.release();
            this.numPicker = null;
        }
        if (this.customNumDialog != null) {
            this.customNumDialog.release();
            this.customNumDialog = null;
        }
        this.numByGiftId.clear();
        this.giftId = 0;
        RecentItemCache.getInstance().clearPositions();
    }

    /**
     * Returns the count to send. A -1 selection is turned into a real count here, except for
     * little-star gifts, which keep -1.
     */
    @Override
    public int onPageHide() {
        if (this.selectedNum == -1 && GiftListPanel.currentGift != null) {
            if (GiftListPanel.currentGift.isLittleStarGift()) {
                return this.selectedNum;
            }
            updateNumFromBalance(GiftListPanel.currentGift);
        }
        return this.selectedNum;
    }

    /**
     * Returns the tag of the selected tab, or null when the index is outside the list or the tab
     * has no tag; only the tabs built with TabBuilder carry tags.
     */
    @Override
    public String getTabTitle() {
        int size = this.numTabItems.size();
        int index = this.selectedIndex;
        String tag = null;
        if (size > index && index > -1) {
            GiftNumTabbarV4.TabItem item = this.numTabItems.get(index);
            if (item != null) {
                tag = item.tag;
            }
        }
        return tag;
    }

    /**
     * Reports allInFlag, which the custom-input confirm sets.
     */
    @Override
    public boolean isLoading() {
        return this.allInFlag;
    }

    /**
     * Turns the -1 marker into a count. Storehouse gifts take the count of the refreshed gift, or
     * 0 if none is returned. Other gifts take the balance divided by the price, rounded down. If
     * the balance or price is zero, the count stays -1.
     */
    private void updateNumFromBalance(GiftListInfo.GiftList currentGift) {
        double balance = GlobalUser.getCoinBalance();
        if (currentGift != null) {
            // Gifts sent from storage get their count from storeHelper, not from the coin balance.
            if (currentGift.isFromStoreHouse || currentGift.isSendStorageFromRecentTab()) {
                GiftListInfo.GiftList updated = this.storeHelper.updateGift(currentGift, FAConstant.isStorageGiftEnabled());
                if (updated == null) {
                    this.selectedNum = 0;
                } else {
                    this.selectedNum = updated.num;
                }
            } else if (balance > 0.0d && currentGift.price > 0) {
                double n = balance / currentGift.price;
                // The cap stops the cast to int from going past Integer.MAX_VALUE; for example, a
                // balance of 250 at price 100 gives 2.
                if (n > 2.147483647E9d) {
                    this.selectedNum = Integer.MAX_VALUE;
                } else {
                    this.selectedNum = (int) n;
                }
            }
        }
    }

    /**
     * Sends the BI event for an "All in" selection.
     */
    private void reportAllInClick() {
        BiStatistics.onEvent(this.activity, FAStatisticsKey.fx3_liveroom_giftnum_allin_btn_click.getKey());
    }

    /**
     * Only the preset counts listed here produce a BI event; any other count is silent.
     */
    private void reportNumClick(int num) {
        if (num == 50) {
            BiStatistics.onEvent(this.activity, FAStatisticsKey.fx3_liveroom_giftnum_50_btn_click.getKey());
        } else if (num == 100) {
            BiStatistics.onEvent(this.activity, FAStatisticsKey.fx3_liveroom_giftnum_100_btn_click.getKey());
        } else if (num == 300) {
            BiStatistics.onEvent(this.activity, FAStatisticsKey.fx3_liveroom_giftnum_300_btn_click.getKey());
        } else if (num == 520) {
            BiStatistics.onEvent(this.activity, FAStatisticsKey.fx3_liveroom_giftnum_520_btn_click.getKey());
        } else if (num == 1314) {
            BiStatistics.onEvent(this.activity, FAStatisticsKey.fx3_liveroom_giftnum_1314_btn_click.getKey());
        } else if (num == 3344) {
            BiStatistics.onEvent(this.activity, FAStatisticsKey.fx3_liveroom_giftnum_3344_btn_click.getKey());
        } else if (num == 6666) {
            BiStatistics.onEvent(this.activity, FAStatisticsKey.fx3_liveroom_giftnum_6666_btn_click.getKey());
        } else if (num == 9999) {
            BiStatistics.onEvent(this.activity, FAStatisticsKey.fx3_liveroom_giftnum_9999_btn_click.getKey());
        }
    }

    /**
     * Reports whether the "All in" tab is selected.
     */
    @Override
    public boolean isVisibleToUser() {
        return this.isAllInSelected;
    }

    /**
     * Message 30 tells the gift store that the selected count changed.
     */
    private void notifyNumChanged() {
        this.eventBus.dispatchMessage(Delegate.createMessage(30));
    }

    /**
     * Counts 1, 10, 100 and 1314 each have their own statistics key; others are not reported here.
     */
    private void reportQuickNum(int num) {
        if (num == 1) {
            StatisticsEvents.onEvent(this.activity, FAStatisticsKey.fx_liveroom_giftnum_1_btn_click.getKey());
        } else if (num == 10) {
            StatisticsEvents.onEvent(this.activity, FAStatisticsKey.fx_liveroom_giftnum_10_btn_click.getKey());
        } else if (num == 100) {
            StatisticsEvents.onEvent(this.activity, FAStatisticsKey.fx_liveroom_giftnum_100_btn_click.getKey());
        } else if (num == 1314) {
            StatisticsEvents.onEvent(this.activity, FAStatisticsKey.fx_liveroom_giftnum_1314_btn_click.getKey());
        }
    }

    /**
     * Moves the visible selection only; selectedIndex and selectedNum stay as they were.
     */
    @Override
    public void setTabIndex(int index) {
        if (this.tabBar != null) {
            this.tabBar.selectTab(index);
        }
    }

    /**
     * Opens the gift shape picker after two checks: landscape mode and a rich level below 3 each
     * show a toast instead.
     */
    @Override
    public void onPageShow() {
        // The checks run in order, so landscape mode is reported before the level check.
        if (LiveRoomInOneStaticCache.isLandscapeMode()) {
            FxToast.showToast(this.activity, "请先退出横屏模式");
        } else if (GlobalUser.getRichLevel() < 3) {
            FxToast.showToast(this.activity, "财富等级3富以上才能使用此功能");
        } else {
            // Created and given its listener once, then reused; onDestroyView destroys it but
            // keeps the reference.
            if (this.shapeDialog == null) {
                this.shapeDialog = new GiftShapePickerDialog(this.activity);
                this.shapeDialog.setListener(new GiftShapePickerDialog.GiftShapePickerListener() {
                    @Override
                    public void onGiftSelected(GiftListInfo.GiftList gift, int count, int[] point) {
                        // On a pick: message 9, then the tabs are rebuilt for the picked count,
                        // then message 14 carries a GiftStoreDto with the count and the custom
                        // point.
                        GiftNumPanel.this.eventBus.dispatchMessage(Delegate.createMessage(9));
                        GiftNumPanel.this.setPageState(GiftNumPanel.this.isFullList, false, count, gift != null ? gift.comboTipsNum : 0, gift != null ? gift.id : 0);
                        // The DTO is built after setPageState, so the tabs already show the picked
                        // count when the message is handled.
                        GiftNumPanel.this.eventBus.dispatchMessage(Delegate.createMessageWithObject(14, new GiftStoreDto.GiftStoreDtoBuilder(gift, count, 0).withSendFrom(0).withCustomPoint(point).build()));
                        StatisticsEvents.onLiveRoomEvent(GiftNumPanel.this.activity, FAStatisticsKey.fx_giftbar_customizedshape_giftgive_click.getKey(), String.valueOf(gift.id), String.valueOf(count));
                    }

                    @Override
                    public void onDismiss() {
                        GiftNumPanel.this.eventBus.dispatchMessage(Delegate.createMessage(13));
                    }
                });
            }
            this.shapeDialog.show();
            this.eventBus.dispatchMessage(Delegate.createMessage(9));
        }
    }

    /**
     * The parameter is not read. The background is the dark drawable when canUseAllIn() is true
     * and the normal one otherwise.
     */
    @Override
    public void setEmptyState(boolean r) {
        if (this.tabBar != null) {
            this.tabBar.applyBackground(canUseAllIn() ? AppResources.ResourceIds.DrawableRes.gift_num_bg_dark : AppResources.ResourceIds.DrawableRes.gift_num_bg);
        }
    }

    /**
     * True only in night mode outside replay.
     */
    private boolean canUseAllIn() {
        return NightModeManager.getInstance().isNightMode() && !this.isReplay;
    }

    /**
     * true opens the preset number picker; false closes it if it exists.
     */
    @Override
    public void setRefreshing(boolean r) {
        if (r) {
            showShapePicker();
        } else if (this.numPicker != null) {
            this.numPicker.dismiss();
        }
    }

    /**
     * true opens custom input in the non-bottom mode, which calls the dismiss listener first;
     * false closes it.
     */
    @Override
    public void setTopBarVisible(boolean show) {
        if (show) {
            showCustomInput(false);
        } else if (this.customNumDialog != null) {
            this.customNumDialog.dismiss();
        }
    }

    /**
     * Passes through to the shape dialog's recover, if the dialog exists.
     */
    @Override
    public void refreshList() {
        if (this.shapeDialog != null) {
            this.shapeDialog.recover();
        }
    }

    /**
     * Destroys the shape dialog if one exists.
     */
    @Override
    public void onDestroyView() {
        if (this.shapeDialog != null) {
            this.shapeDialog.destroy();
        }
    }

    /**
     * Stores the gift for later builds. Bind gifts also rebuild the tabs right away in album mode.
     */
    @Override
    public void showGiftList(GiftListInfo.GiftList gift) {
        this.bindGift = gift;
        if (gift != null && gift.isBindGift()) {
            showGiftDetail(false, gift);
        }
    }

    /**
     * Stores the listener that showCustomInput calls before opening in the non-bottom mode.
     */
    @Override
    public void setOnTabChangeListener(DismissListener dislistener) {
        this.dismissListener = dislistener;
    }

    /**
     * Returns the selected tab position, not the count.
     */
    @Override
    public int getCurrentTab() {
        return this.selectedIndex;
    }
}
