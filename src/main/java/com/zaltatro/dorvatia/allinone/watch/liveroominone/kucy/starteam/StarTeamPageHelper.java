/*
 * Builds the star team page url and opens it in the room's web dialog by posting a
 * GetCommonWebUrlEvent. The page address is read from config on every call, with a built-in page
 * used when the entry is empty. The star's ids, the nickname, the source and the half or full type
 * are appended as query parameters.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.starteam;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams;
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;

/**
 * Opens the star team page of a star in the room's web dialog: half high when asked for, else
 * full; source tells where it was opened from.
 */
public final class StarTeamPageHelper {

    private static final FxConfigKey STAR_TEAM_PAGE = new FxConfigKey("api.fx.starTeam.page");
    private static final String STAR_TEAM_PAGE_DEFAULT = "https://m.service.example/cterm/star_team/m/views/index.html";

    private StarTeamPageHelper() {
    }

    public static void open(Activity activity, long roomId, long starUserId, long starKugouId, String starNickName,
                            boolean half, String source) {
        // A missing or finishing activity opens nothing, so no dialog is requested for a page that
        // is closing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        String page = FxConfigManager.getInstance().getConfigValue(STAR_TEAM_PAGE);
        if (TextUtils.isEmpty(page)) {
            page = STAR_TEAM_PAGE_DEFAULT;
        }
        // Each call builds a new url; for example, half=false with source s ends the query with
        // source=s and type=full.
        String url = Uri.parse(page).buildUpon()
                .appendQueryParameter("roomId", String.valueOf(roomId))
                .appendQueryParameter("starUserId", String.valueOf(starUserId))
                .appendQueryParameter("starKugouId", String.valueOf(starKugouId))
                .appendQueryParameter("starNickName", starNickName == null ? "" : starNickName)
                .appendQueryParameter("source", source)
                .appendQueryParameter("type", half ? "half" : "full")
                .build().toString();
        // Parsed from the finished url, using the landscape mode read when the call is made.
        WebDialogParams params = WebDialogParams.parseParamsByUrl(url, LiveRoomInOneStaticCache.isLandscapeMode());
        EventBus2.getDefault().post(new GetCommonWebUrlEvent(url, params));
    }
}
