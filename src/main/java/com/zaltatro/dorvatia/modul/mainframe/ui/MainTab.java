/*
 * Defines the main-frame tabs, each carrying an id, an icon resource, a name resource and the
 * class shown for it. Most of these values come from MobileTabManager and LiteFeatureConfig when
 * the enum is first loaded. The setters change the single shared constant, so every user of that
 * tab sees the update.
 */
package com.zaltatro.dorvatia.modul.mainframe.ui;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.modul.mainframe.MainLiveHomeFragment;
import com.zaltatro.dorvatia.modul.mainframe.helper.MobileTabManager;
import com.zaltatro.dorvatia.modul.mine.entity.LiteFeatureConfig;

public enum MainTab {

    /**
     * LIVEROMM's page class is chosen once, when the enum loads, by getMainHomeClass.
     */
    LIVEROMM(0, R.drawable.fx_main_tab_icon_liveroom, MobileTabManager.getTabNamePlay(), getMainHomeClass()),
    LOVESHOW(1, MobileTabManager.getLoveShowIconRes(), MobileTabManager.getLoveShowLabelRes(), MobileTabManager.getLoveShowTabClass2()),
    MOBILE(2, MobileTabManager.getTabIconRes(), MobileTabManager.getTabLabelRes(), MobileTabManager.getMobileTabClass2()),
    ME(3, R.drawable.fx_main_tab_icon_me, R.string.fx_main_tab_me, MobileTabManager.getMineTabClass()),
    /**
     * OPENLIVE has no name resource (-1) and no page class (null).
     */
    OPENLIVE(4, R.drawable.fx_main_tab_open_live, -1, null),
    PLAYSQURE(5, R.drawable.fx_main_tab_icon_play, R.string.fx_main_tab_paly_square, MobileTabManager.getMPSquareClass2());

    /**
     * Indexed by tabId: LOVESHOW (1) gives "2" and MOBILE (2) gives "4"; PLAYSQURE (5) is past the
     * end, so getDynamicId returns "" for it.
     */
    private static final String[] DYNAMIC_ICONS = {"1", "2", "4", "5", "3"};

    private int tabId;
    private int resIcon;
    private int resName;
    private Class<?> clz;

    MainTab(int tabId, int resIcon, int resName, Class<?> clz) {
        this.tabId = tabId;
        this.resIcon = resIcon;
        this.resName = resName;
        this.clz = clz;
    }

    public String getDynamicId(){
        if (tabId >= 0 && tabId < DYNAMIC_ICONS.length){
            return DYNAMIC_ICONS[tabId];
        }
        return "";
    }

    /**
     * Compares ids, so it is true only for ME (id 3).
     */
    public boolean isMineTab() {
        return tabId == ME.getTabId();
    }

    public int getTabId() {
        return tabId;
    }

    public int getResourceIcon() {
        return resIcon;
    }

    public void setResourceIcon(int resIcon) {
        this.resIcon = resIcon;
    }

    public int getResourceName() {
        return resName;
    }

    public void setResourceName(int resName) {
        this.resName = resName;
    }

    public Class<?> getTabClass() {
        return clz;
    }

    public void setTabClass(Class<?> clz) {
        this.clz = clz;
    }

    /**
     * Either lite flag selects MainLiveHomeFragment; with both flags off, MainHomeFragment is
     * used.
     */
    public static Class<?> getMainHomeClass() {
        if (LiteFeatureConfig.INSTANCE.getEnableLiteDiff2() || LiteFeatureConfig.INSTANCE.getEnableHomeListBigCard2()) {
            return MainLiveHomeFragment.class;
        }

        return MainHomeFragment.class;
    }

    /**
     * LOVESHOW and MOBILE ask MobileTabManager for their current type, every other tab uses -1,
     * and only a type of 29 counts as a video tab.
     */
    public boolean isVideoTab() {
        int tabId;
        if (getTabId() == LOVESHOW.getTabId()) {
            tabId = MobileTabManager.getLoveShowType();
        } else if (getTabId() == MOBILE.getTabId()) {
            tabId = MobileTabManager.getTabType();
        } else {
            tabId = -1;
        }

        return tabId == 29;
    }
}
