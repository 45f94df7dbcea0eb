package com.zaltatro.dorvatia.allinone.common.helper;

import android.app.Activity;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager;

/**
 * The personal card of a star's short video list (the video shown at the head of the list): opens
 * the page where the star sets it up, over the page on top. The config may move the page.
 */
public class PersonalCardHelper {

    private static final FxConfigKey KEY_PAGE_URL = new FxConfigKey("api.fx.shortvideo.personal_card_h5");
    private static final String DEFAULT_PAGE_URL = "https://m.live.example/cterm/sv_personal_card/m/views/index.html";

    public static void show() {
        Activity activity = DorvatiaRouter.getTopActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        String url = FxConfigManager.getInstance().getConfigValue(KEY_PAGE_URL);
        if (TextUtils.isEmpty(url)) {
            url = DEFAULT_PAGE_URL;
        }
        DorvatiaRouter.openUrl(activity, url);
    }
}
