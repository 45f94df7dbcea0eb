/*
 * The last step of the KuMao chain. It requests permissions through
 * PermissionHelper.requestPermissionType2, and once they are accepted it opens the anchor signup
 * web page and logs a page-show event. It never calls proceed. The class reacts only to onAccept,
 * so a refusal leads to nothing from this code.
 */
package com.zaltatro.dorvatia.modul.mainframe.download;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.adapter.permission.PermissionAdapter;
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;
import com.zaltatro.dorvatia.allinone.common.helper.PermissionHelper;
import com.zaltatro.dorvatia.allinone.common.network.http.ApiUrls;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;

public class KumaoApplyFinalProcessor extends BaseProcessor {

    KumaoApplyFinalProcessor(OpenLiveHandler handler) {
        super(handler);
    }

    @Override
    public void start(Object data) {
        super.start(data);
        PermissionHelper.requestPermissionType2(activity, new PermissionAdapter.PermissionCallback() {
            @Override
            public void onAccept() {
                String urlParam = FxConfigManager.getInstance().getConfigValue(ApiUrls.kumaoApplyUrlKey);
                // The URL configured under kumaoApplyUrlKey wins. If it is null or empty, the
                // fixed page path is appended to the H5 host from AppConfig.
                String url = TextUtils.isEmpty(urlParam) ? (AppConfig.getH5Host() + "/ether/km_anchor_signup.html") : urlParam;
                ApplicationController.openWebPage(activity, url, "", false, false);
                StatisticsEvents.onEvent(activity, FAStatisticsKey.fx_baoming_h5_show.getKey());
            }
        });
    }

    @Override
    protected String getProcessorName() {
        return "KumaoApplyFinalProcessor";
    }
}
