package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.helper.H5StorageConfigManager;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;

import org.json.JSONObject;

public class TowerGameHelper {

    // 判断是否可以显示推送
    public static boolean isNoticeEnabled() {
        return H5StorageConfigManager.getInstance().getConfigValue("tower_defense_notice_display", "1").equals("1") && readPushSwitch();
    }

    // 处理配置
    public static void handleConfig(JSONObject value) {
        if (value == null) return;
        String towerShowNoticeValue = value.optString("tower_defense_notice_display", "1");
        AppLog.debug("", "TowerGameHelper: handleConfig: show=" + towerShowNoticeValue);

        savePushSwitch(towerShowNoticeValue.equals("1"));
    }

    private static boolean readPushSwitch() {
        return SpUtils.get(AppFacade.getApplication(), "key_tower_push_switch", true);
    }

    public static void savePushSwitch(boolean isSwitch) {
        SpUtils.put(AppFacade.getApplication(), "key_tower_push_switch", isSwitch);
    }
}
