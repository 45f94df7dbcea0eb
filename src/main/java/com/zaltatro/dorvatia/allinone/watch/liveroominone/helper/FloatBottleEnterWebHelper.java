package com.zaltatro.dorvatia.allinone.watch.liveroominone.helper;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams;
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;

/**
 * The drift bottle page of the live room: the entry is shown while the config enables it, and the
 * page opens in the room's web dialog, told by type where it was entered from.
 */
public final class FloatBottleEnterWebHelper {

    private static final FxConfigKey FLOAT_BOTTLE_PAGE = new FxConfigKey("api.fx.floatbottle.enter.page");
    private static final String FLOAT_BOTTLE_PAGE_DEFAULT = "https://web.example/cterm/float_bottle/m/views/index.html";

    private FloatBottleEnterWebHelper() {
    }

    /** The drift bottle entry of the live room is enabled by config. */
    public static boolean isEntryEnabled() {
        return FAConstant.isAnchorLiveFloatBottleEnabled();
    }

    /**
     * The drift bottle's red point, kept under the key that the star's entry panel clears too: shown
     * until the bottle page has been opened once.
     */
    public static boolean isRedPointShowing(Context context) {
        return SpUtils.get(context, "has_show_bottle_red", true);
    }

    public static void clearRedPoint(Context context) {
        SpUtils.put(context, "has_show_bottle_red", false);
    }

    public static void openWeb(int type) {
        String page = FxConfigManager.getInstance().getConfigValue(FLOAT_BOTTLE_PAGE);
        if (TextUtils.isEmpty(page)) {
            page = FLOAT_BOTTLE_PAGE_DEFAULT;
        }
        String url = Uri.parse(page).buildUpon()
                .appendQueryParameter("roomId", String.valueOf(LiveRoomInOneStaticCache.getRoomId()))
                .appendQueryParameter("type", String.valueOf(type))
                .build().toString();
        WebDialogParams params = WebDialogParams.parseParamsByUrl(url, LiveRoomInOneStaticCache.isLandscapeMode());
        EventBus2.getDefault().post(new GetCommonWebUrlEvent(url, params));
    }
}
