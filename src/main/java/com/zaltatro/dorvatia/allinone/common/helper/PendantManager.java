/*
 * Decides whether the pendant and lyric display settings apply and turns incoming display settings
 * into EventBus2 events. It is a singleton built on the first getInstance, and it registers itself
 * with EventBus2 when constructed. H5StorageConfigManager uses isPendantKey and isPendantEnabled
 * to filter its reads and writes and calls handleConfig on each save, while isLyricShow reads back
 * through that manager.
 */
package com.zaltatro.dorvatia.allinone.common.helper;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.user.event.UserStatusEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ViewerBadgeHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.EmptyEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.ToggleEvent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 包名：com.zaltatro.dorvatia.allinone.common.helper
 */

public class PendantManager {
    /**
     * The three display keys that H5StorageConfigManager drops while the feature is off.
     */
    private List<String> pendantKeys;

    public static PendantManager getInstance() {
        return PendantManagerHolder.instance;
    }

    private PendantManager() {
        EventBus2.getInstance().register(this);
        pendantKeys = new ArrayList<>();
        pendantKeys.add("widget_container_fixture_display");
        pendantKeys.add("widget_container_carousel_display");
        pendantKeys.add("lyric_pitch_line_display");
    }

    public boolean isPendantKey(String key) {
        return pendantKeys.contains(key);
    }

    /**
     * Returns true while the feature is off. Otherwise it compares the stored lyric value with
     * "show", after the plate-visible shadow rule, and counts a missing value as "show".
     */
    public boolean isLyricShow() {
        if (isPendantEnabled()) {
            String value = H5StorageConfigManager.getInstance().getConfigValue("lyric_pitch_line_display"
                    , "show");
            AppLog.debug("devtag", "PendantManager: isLyricShow: value=" + value);
            return value.equals("show");
        }
        return true;
    }

    public void handleConfig(JSONObject configs) {
        if (!isPendantEnabled() || configs == null) {
            AppLog.debug("devtag", "PendantManager: handleConfig: return");
            return;
        }
        String valueFixture = configs.optString("widget_container_fixture_display", "");
        String valueCarouse = configs.optString("widget_container_carousel_display", "");
        String valueLyric = configs.optString("lyric_pitch_line_display", "");
        boolean isShowGuide = false;
        //独占挂件配置
        if (!valueFixture.equals("")) {
            AppLog.debug("devtag", "PendantManager: handleConfig: 设置独占挂件");
            // Assigned rather than ORed because it is the first check; a widget value other than
            // "show" asks for the guide only when isGuideShown is true. Example: fixture "hide",
            // carousel "show" and the flag true give true.
            isShowGuide = !valueFixture.equals("show") && isGuideShown();
        }
        //轮播挂件配置
        if (!valueCarouse.equals("")) {
            AppLog.debug("devtag", "PendantManager: handleConfig: 设置轮播挂件");
            if (!valueCarouse.equals("show") && isGuideShown()) {
                isShowGuide = true;
            }
        }
        //歌词配置
        if (!valueLyric.equals("")) {
            AppLog.debug("devtag", "PendantManager: handleConfig: 设置歌词挂件");
            // An empty or absent value sends nothing; any value other than "show" turns the lyric
            // off.
            boolean isOpen = valueLyric.equals("show");
            EventBus2.getInstance().post(new ToggleEvent(isOpen));
        }

        if (isShowGuide) {
            AppLog.debug("devtag", "PendantManager: handleConfig: 通知显示侧边栏引导");
            // The guide event is posted only while the plate is not visible, even when the
            // settings asked for it.
            if (!ViewerBadgeHelper.isPlateVisible()) {
                EventBus2.getInstance().post(new EmptyEvent());
            }
        }
    }

    /**
     * Defaults to true when nothing is stored under sp_key_show_guide.
     */
    public boolean isGuideShown() {
        return (boolean) SpUtils.get(AppFacade.getApplication(), "sp_key_show_guide", true);
    }

    private static class PendantManagerHolder {
        private static final PendantManager instance = new PendantManager();
    }

    public boolean isPendantEnabled() {
        return FAConstant.isActivityLyricShow();
    }

    public void onEventMainThread(UserStatusEvent event) {
    }
}
