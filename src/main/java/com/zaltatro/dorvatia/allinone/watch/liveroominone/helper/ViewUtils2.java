/*
 * Keeps no state: openProduct builds the shop product url from a config value (or the built-in
 * page when the config is empty), adds the current room's ids from LiveRoomInOneStaticCache, and
 * posts it with its web dialog params as a GetCommonWebUrlEvent, so the page opens wherever that
 * event is received. enterRoom hands a room entity to the live-room router.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.helper;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams;
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory;
import com.zaltatro.dorvatia.router.FALiveRoomRouter;

/**
 * Pages opened from views: a product of the star's shop, in the room's web dialog (half high when
 * asked for, else full), and a star's live room.
 */
public final class ViewUtils2 {

    /**
     * When this config value is non-empty, it replaces the default product page below.
     */
    private static final FxConfigKey SHOP_PRODUCT_PAGE = new FxConfigKey("api.fx.star.shop.product.page");
    private static final String SHOP_PRODUCT_PAGE_DEFAULT = "https://web.example/cterm/star_shop_product/m/views/index.html";

    private ViewUtils2() {
    }

    public static void openProduct(long productId, boolean half) {
        String page = FxConfigManager.getInstance().getConfigValue(SHOP_PRODUCT_PAGE);
        if (TextUtils.isEmpty(page)) {
            page = SHOP_PRODUCT_PAGE_DEFAULT;
        }
        // For example, productId 12 with half true adds productId=12, the cached roomId and
        // starKugouId, and type=half to the page's query. Room and star ids are read at call time.
        String url = Uri.parse(page).buildUpon()
                .appendQueryParameter("productId", String.valueOf(productId))
                .appendQueryParameter("roomId", String.valueOf(LiveRoomInOneStaticCache.getRoomId()))
                .appendQueryParameter("starKugouId", String.valueOf(LiveRoomInOneStaticCache.getKugouId()))
                .appendQueryParameter("type", half ? "half" : "full")
                .build().toString();
        // The dialog params come from the finished url and the cached landscape flag, so they
        // match the room's current orientation.
        WebDialogParams params = WebDialogParams.parseParamsByUrl(url, LiveRoomInOneStaticCache.isLandscapeMode());
        EventBus2.getDefault().post(new GetCommonWebUrlEvent(url, params));
    }

    /** Enters the live room roomId of the star kugouId; nothing for no context or no room. */
    public static void enterRoom(Context context, long kugouId, int roomId) {
        // Only the room id is checked; a kugouId of 0 still enters when roomId is positive.
        if (context == null || roomId <= 0) {
            return;
        }
        FALiveRoomRouter.obtain()
                .setLiveRoomListEntity(LiveRoomEntityFactory.create(kugouId, roomId))
                .enter(context);
    }
}
