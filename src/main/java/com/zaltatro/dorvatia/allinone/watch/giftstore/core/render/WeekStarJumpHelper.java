package com.zaltatro.dorvatia.allinone.watch.giftstore.core.render;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams;
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent;
import com.zaltatro.dorvatia.allinone.watch.giftstore.GiftStoreMessageHandler;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.GiftListInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory;
import com.zaltatro.dorvatia.allinone.watch.starlight.entity.WeekStarSpokeserEntity;
import com.zaltatro.dorvatia.enterproxy.Source;
import com.zaltatro.dorvatia.media.mobilelive.entity.MobileLiveRoomListEntity;
import com.zaltatro.dorvatia.router.FALiveRoomRouter;

/**
 * Where the week star banner of the gift panel leads: the hour spokesman page of a gift, the room
 * of the spokesman, and the picture of a gift in the gift gallery banner.
 */
final class WeekStarJumpHelper {

    private static final FxConfigKey HOUR_SPOKESMAN_PAGE = new FxConfigKey("api.fx.weekStar.hourSpokesmanPage");
    private static final String HOUR_SPOKESMAN_PAGE_DEFAULT = "https://m.service.example/cterm/weekstar/m/views/hour_spokesman.html";

    private WeekStarJumpHelper() {
    }

    /** Opens the hour spokesman page of the gift for the star of this room in the web dialog. */
    static void openHourSpokesman(WeekStarSpokeserEntity spokesman, GiftListInfo.GiftList gift, Context context) {
        String page = FxConfigManager.getInstance().getConfigValue(HOUR_SPOKESMAN_PAGE);
        if (TextUtils.isEmpty(page)) {
            page = HOUR_SPOKESMAN_PAGE_DEFAULT;
        }
        String url = Uri.parse(page).buildUpon()
                .appendQueryParameter("giftId", String.valueOf(gift.id))
                .appendQueryParameter("starKugouId", String.valueOf(LiveRoomStateHelper.getStarKugouId()))
                .appendQueryParameter("roomId", String.valueOf(LiveRoomStateHelper.getRoomId()))
                .appendQueryParameter("spokesmanKugouId", String.valueOf(spokesman.kugouId))
                .build().toString();
        WebDialogParams params = WebDialogParams.getDefaultParams(context, LiveRoomInOneStaticCache.isLandscapeMode());
        params.display = 1;
        EventBus2.getDefault().post(new GetCommonWebUrlEvent(url, params));
    }

    /**
     * Enters the room of the spokesman, with this room as the last room. The caller has checked
     * that it is another room.
     */
    static void enterSpokesmanRoom(WeekStarSpokeserEntity spokesman, boolean isMobileLive, Activity activity,
                                   GiftStoreMessageHandler messageHandler) {
        if (activity == null || spokesman.roomId < 1 || (messageHandler != null && !messageHandler.isAvailable())) {
            return;
        }
        Source source = CoreProvider.isDorvatiaMode() ? Source.KAN_RANK : Source.FX_APP_ROOM_RANK;
        MobileLiveRoomListEntity roomEntity = LiveRoomEntityFactory.createEntity(spokesman.kugouId, spokesman.roomId, "", spokesman.nick);
        FALiveRoomRouter.obtain().setLiveRoomListEntity(roomEntity).setLiveRoomType(isMobileLive).setFAKeySource(source)
                .setLastRoomId(LiveRoomInOneStaticCache.getRoomId()).setLastRoomKugouId(LiveRoomInOneStaticCache.getKugouId())
                .setLastRoomType(LiveRoomInOneStaticCache.getLiveRoomType())
                .setLastRoomNickName(LiveRoomInOneStaticCache.getNickName())
                .setLastRoomAvatar(LiveRoomInOneStaticCache.getUserLogo())
                .enter(activity);
    }

    /** The gift's picture (the mobile one when there is one) sized to the view that shows it. */
    static String getGalleryImageUrl(GiftListInfo.GiftList gift, View view, Context context) {
        String image = TextUtils.isEmpty(gift.mobileImage) ? gift.image : gift.mobileImage;
        int width = view.getWidth();
        int height = view.getHeight();
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if ((width <= 0 || height <= 0) && lp != null) {
            width = lp.width;
            height = lp.height;
        }
        return ImageUrlHelper.getSizedUrl(image, width, height);
    }
}
