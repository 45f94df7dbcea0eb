/*
 * Builds the space marines join page url and opens it in the room's web dialog by posting an
 * event. The page address comes from a config entry, with a built-in page used when the entry is
 * empty. The room, the star and the source are appended as query parameters, and the dialog
 * parameters are parsed from the finished url using the current orientation.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.navigator;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams;
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;

/**
 * Opens the page where a viewer joins the star's space marines, in the room's web dialog: half
 * high when asked for, else full; source tells where it was opened from.
 */
public final class KucyRoomNavigator {

    private static final FxConfigKey MARINES_JOIN_PAGE = new FxConfigKey("api.fx.kucy.spaceMarines.join.page");
    private static final String MARINES_JOIN_PAGE_DEFAULT = "https://m.service.example/cterm/space_marines_join/m/views/index.html";

    private KucyRoomNavigator() {
    }

    public static void openJoin(Context context, int roomType, long roomId, long starUserId, String starNickName,
                                boolean half, String source) {
        // A null context opens nothing and posts no event.
        if (context == null) {
            return;
        }
        String page = FxConfigManager.getInstance().getConfigValue(MARINES_JOIN_PAGE);
        // Covers both a missing and an empty config value.
        if (TextUtils.isEmpty(page)) {
            page = MARINES_JOIN_PAGE_DEFAULT;
        }
        // A null nickname or source becomes an empty value; type follows half, so half=true gives
        // type=half and half=false gives type=full.
        String url = Uri.parse(page).buildUpon()
                .appendQueryParameter("roomType", String.valueOf(roomType))
                .appendQueryParameter("roomId", String.valueOf(roomId))
                .appendQueryParameter("starUserId", String.valueOf(starUserId))
                .appendQueryParameter("starNickName", starNickName == null ? "" : starNickName)
                .appendQueryParameter("source", source == null ? "" : source)
                .appendQueryParameter("type", half ? "half" : "full")
                .build().toString();
        // The dialog parameters come from the finished url, so they must be parsed only after
        // every query parameter has been appended.
        WebDialogParams params = WebDialogParams.parseParamsByUrl(url, LiveRoomInOneStaticCache.isLandscapeMode());
        EventBus2.getDefault().post(new GetCommonWebUrlEvent(url, params));
    }
}
