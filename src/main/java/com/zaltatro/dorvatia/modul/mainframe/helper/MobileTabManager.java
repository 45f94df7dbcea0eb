/*
 * Decides which bottom tabs the home screen shows, and supplies their icons, labels and fragment
 * classes. computeTabType turns the video-tab setting, or the four-tab test value when video mode
 * is off, into a code that getTabType maps to a tab type. getLoveShowType derives the second tab's
 * type from the same setting. Both results are cached in static fields on first use. The main tab
 * type survives recreation through saveState and restoreState.
 */
package com.zaltatro.dorvatia.modul.mainframe.helper;

import android.os.Bundle;

import com.zaltatro.dorvatia.R;

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.watch.playtogether.helper.PlayTogetherHelper2;
import com.zaltatro.dorvatia.livebase.LiveBaseManager;
import com.zaltatro.dorvatia.modul.mine.entity.LiteFeatureConfig;
import com.zaltatro.dorvatia.modul.mine.ui.MineFragment;
import com.zaltatro.dorvatia.modul.mine.ui.MineHeaderFragment;
import com.zaltatro.dorvatia.modul.video.stats.VideoTabConfig;
import com.zaltatro.dorvatia.resource.ResourceIds.StringIds;
import com.zaltatro.dorvatia.resource.ResourceIds.TabIconRes;

/**
 * 首页底部tab的类型与资源
 */
public class MobileTabManager {


    /**
     * 视频类全局tab配置
     */
    public static boolean isVideoMode() {
        int videoMode = getVideoMode();
        // Modes 1 and 2 count as video mode; any other value, 0 included, does not.
        return videoMode == 1 || videoMode == 2;
    }

    public static int getVideoMode() {
        return VideoTabConfig.getVideoTabType();
    }

    public static int getTabIconRes() {
        int tabType = getTabType();
        switch (tabType) {
            case 25:
                return TabIconRes.tab_icon_type_25;

            case 27:
                return TabIconRes.tab_icon_type_27;

            case 28:
                return TabIconRes.tab_icon_type_28;

            case 29:
                return TabIconRes.tab_icon_type_29;
        }
        // Types other than 25, 27, 28 and 29 fall back to the type-28 icon.
        return TabIconRes.tab_icon_type_28;
    }

    public static int getTabLabelRes() {
        int tabType = getTabType();
        switch (tabType) {
            case 25:
                return StringIds.tab_label_type_25;

            case 27:
                return StringIds.tab_label_type_27;

            case 29:
                return LiteFeatureConfig.INSTANCE.getEnableLiteDiff2() ? StringIds.tab_label_type_29_lite : StringIds.tab_label_type_29;
        }

        // Type 28 and any unlisted type get the default label, chosen by the IM square V2 switch.
        return FAConstant.isImSquareV2Enabled() ? StringIds.tab_label_default_im_square : StringIds.tab_label_default;
    }

    /** The label of the live-room tab (the first tab of the main screen). */
    public static int getTabNamePlay() {
        return R.string.fx_main_tab_liveroom;
    }

    public static Class<?> getMobileTabClass2() {
        int tabType = getTabType();
        return LiveBaseManager.getInstance().getMobileTabClass(tabType);
    }

    public static Class<?> getMPSquareClass2() {
        return LiveBaseManager.getInstance().getMPSquareClass();
    }

    /**
     * -1 means not yet decided; setTabType or a restored Bundle overrides computation.
     */
    private static int cachedTabType = -1;
    public static void setTabType(int tabType) {
        cachedTabType = tabType;
    }

    private static int cachedLoveShowType = -1;
    public static void setLoveShowType(int loveShowType) {
        cachedLoveShowType = loveShowType;
    }

    public static int getTabType() {
        // Once cached, later changes to video mode or to the test value go unseen until setTabType
        // is called.
        if (cachedTabType != -1) {
            return cachedTabType;
        }
        // Video mode 1 gives code 6 and type 25, and mode 2 gives 7 and 29. With video off, test
        // value 1 gives 27, 6 and 7 give 25 and 29, and anything else gives 28.
        int tabtest = computeTabType();
        int type = 28;
        if(tabtest == 7){
            type = 29;
        } else if(tabtest == 6) {
            type = 25;
        } else if(tabtest == 1) {
            type = 27;
        }
        cachedTabType = type;
        return cachedTabType;
    }

    public static int getTabIndex() {
        // Recomputed on each call and never read from cachedTabType. Code 6 gives index 2, and any
        // other code gives 1.
        int tabType = computeTabType();
        return tabType == 6 ? 2 : 1;
    }



    public static boolean isDefaultTab() {
        return getTabType() == 28;
    }


    public static int getLoveShowType() {
        if (cachedLoveShowType != -1) {
            return cachedLoveShowType;
        }
        int mainTabType = getVideoMode();
        // Video mode 1 gives 29 and anything else 25, so in mode 1 the main tab is type 25 and
        // this tab type 29.
        int type = 25;
        if(mainTabType == 1){
            type = 29;
        }
        cachedLoveShowType = type;
        return cachedLoveShowType;
    }
    public static int getLoveShowIconRes() {
        int loveShowType = getLoveShowType();
        switch (loveShowType) {
            case 29:
                return TabIconRes.tab_icon_type_29;
        }
        return TabIconRes.tab_icon_type_25;
    }

    public static int getLoveShowLabelRes() {
        return LiteFeatureConfig.INSTANCE.getEnableLiteDiff2() ? StringIds.love_show_label_lite : StringIds.love_show_label;
    }

    public static int getLoveShowBadgeRes() {
        int loveShowType = getLoveShowType();
        switch (loveShowType) {
            case 29:
                return StringIds.tab_label_type_29;
        }
        return StringIds.tab_label_type_25;
    }

    public static Class<?> getLoveShowTabClass2() {
        int tabType = getLoveShowType();
        return LiveBaseManager.getInstance().getLoveShowTabClass(tabType);
    }

    public static Class<?> getMineTabClass() {
        if (LiteFeatureConfig.INSTANCE.getEnableLiteDiff2()) {
            return MineHeaderFragment.class;
        }
        return MineFragment.class;
    }

    public static boolean isEnabled() {
        return true;
    }

    /**
     * Only the main tab type is written, and only once decided; the love-show type is not saved.
     */
    public static void saveState(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        writeToBundle(bundle);
        PlayTogetherHelper2.getInstance().saveState(bundle);

        VideoTabConfig.INSTANCE.saveState(bundle);
    }

    public static void restoreState(Bundle savedState) {
        if (savedState == null) {
            return;
        }
        readFromBundle(savedState);
        PlayTogetherHelper2.getInstance().restoreState(savedState);

        VideoTabConfig.INSTANCE.restoreState(savedState);
    }

    private static void writeToBundle(Bundle savedState) {
        if (cachedTabType > -1) {
            savedState.putInt("Recover_MOBILE", cachedTabType);
        }
    }

    private static void readFromBundle(Bundle savedState) {
        // A missing key reads as -1 and leaves the cache untouched.
        int tabType = savedState.getInt("Recover_MOBILE", -1);
        if (tabType > -1) {
            setTabType(tabType);
        }
    }

    private static int computeTabType() {
        boolean videoEnableOther = isVideoMode();
        return videoEnableOther ?
                (getVideoMode() == 2 ? 7 : 6)
                :  FAConstant.getFourTabTest();
    }
}
