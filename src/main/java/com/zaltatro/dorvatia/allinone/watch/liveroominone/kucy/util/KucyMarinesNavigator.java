/*
 * Opens the marines pages by building a url and posting it to the room's web dialog. Each public
 * method starts from pageOf, which reads the config entry or falls back to the default page, and
 * then adds its own query parameters. Each one ends in open, which appends the half or full type,
 * parses the dialog parameters and posts the event. Joining is not built here; it is handed to
 * KucyRoomNavigator.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams;
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.navigator.KucyRoomNavigator;

/**
 * The space marines pages of the member list, in the room's web dialog: joining (opening) the
 * star's marines, renewing a membership, the rules of the star's marines and the user's own
 * marines detail. Each page's url is a config entry; source tells where it was opened from.
 */
public final class KucyMarinesNavigator {

    /**
     * Each page pairs a config key with a default page that is used when the config value is
     * empty.
     */
    private static final FxConfigKey MARINES_RENEW_PAGE = new FxConfigKey("api.fx.kucy.spaceMarines.renew.page");
    private static final String MARINES_RENEW_PAGE_DEFAULT = "https://m.service.example/cterm/space_marines_renew/m/views/index.html";
    private static final FxConfigKey MARINES_INFO_PAGE = new FxConfigKey("api.fx.kucy.spaceMarines.info.page");
    private static final String MARINES_INFO_PAGE_DEFAULT = "https://m.service.example/cterm/space_marines_info/m/views/index.html";
    private static final FxConfigKey MARINES_DETAIL_PAGE = new FxConfigKey("api.fx.kucy.spaceMarines.detail.page");
    private static final String MARINES_DETAIL_PAGE_DEFAULT = "https://m.service.example/cterm/space_marines_detail/m/views/index.html";

    private KucyMarinesNavigator() {
    }

    /** Opening the star's marines is joining them. */
    public static void openMarines(Context context, int roomType, long roomId, long starKugouId, String starNickName,
                                   boolean half, String source) {
        KucyRoomNavigator.openJoin(context, roomType, roomId, starKugouId, starNickName, half, source);
    }

    public static void renewMarines(Context context, int roomType, long roomId, long starKugouId, String starNickName,
                                    boolean half, int starLevel, String source) {
        // The builder is changed in place by every append, so the room parameters come first, then
        // starLevel and source, then the type added by open.
        Uri.Builder builder = pageOf(MARINES_RENEW_PAGE, MARINES_RENEW_PAGE_DEFAULT);
        appendRoom(builder, roomType, roomId, starKugouId, starNickName)
                .appendQueryParameter("starLevel", String.valueOf(starLevel))
                .appendQueryParameter("source", source == null ? "" : source);
        open(context, builder, half);
    }

    /**
     * Sends no source parameter, only the room fields and the type.
     */
    public static void showInfo(Context context, int roomType, long roomId, long starKugouId, String starNickName,
                                boolean half) {
        Uri.Builder builder = pageOf(MARINES_INFO_PAGE, MARINES_INFO_PAGE_DEFAULT);
        appendRoom(builder, roomType, roomId, starKugouId, starNickName);
        open(context, builder, half);
    }

    /** The user's own marines detail, full high. */
    public static void showDetail(Context context) {
        // No room fields are added, so the url carries only the config page's own query plus
        // type=full.
        open(context, pageOf(MARINES_DETAIL_PAGE, MARINES_DETAIL_PAGE_DEFAULT), false);
    }

    /**
     * Reads the config on every call, so a config change applies to the next page opened; a null
     * value and an empty value both fall back to the default.
     */
    private static Uri.Builder pageOf(FxConfigKey key, String defaultPage) {
        String page = FxConfigManager.getInstance().getConfigValue(key);
        if (TextUtils.isEmpty(page)) {
            page = defaultPage;
        }
        return Uri.parse(page).buildUpon();
    }

    /**
     * Returns the same builder it was given, so callers can keep chaining; a null nickname becomes
     * an empty value.
     */
    private static Uri.Builder appendRoom(Uri.Builder builder, int roomType, long roomId, long starKugouId, String starNickName) {
        return builder.appendQueryParameter("roomType", String.valueOf(roomType))
                .appendQueryParameter("roomId", String.valueOf(roomId))
                .appendQueryParameter("starKugouId", String.valueOf(starKugouId))
                .appendQueryParameter("starNickName", starNickName == null ? "" : starNickName);
    }

    private static void open(Context context, Uri.Builder builder, boolean half) {
        // Checked only after the caller has partly built the url, so a null context just drops the
        // builder and nothing is posted.
        if (context == null) {
            return;
        }
        // type is appended last; for example, half=true gives type=half after every other
        // parameter.
        String url = builder.appendQueryParameter("type", half ? "half" : "full").build().toString();
        WebDialogParams params = WebDialogParams.parseParamsByUrl(url, LiveRoomInOneStaticCache.isLandscapeMode());
        EventBus2.getDefault().post(new GetCommonWebUrlEvent(url, params));
    }
}
