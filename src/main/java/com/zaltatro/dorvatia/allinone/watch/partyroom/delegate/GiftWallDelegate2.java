/*
 * Shows a party-room gift-wall entry whose visibility and star/total count come from a network
 * request, and opens the gift-wall web page in a dialog when tapped. bindView must run first,
 * because it finds the count TextView and installs the click handler. loadGiftWall then stores the
 * kugouId that the click handler later puts into the page URL, and its success callback drives
 * setWallVisible and the hasGifts flag. setWallVisible also passes the visibility to
 * GiftBoardPendantHelper.setDonateTipShowing, so that helper follows the view.
 */
package com.zaltatro.dorvatia.allinone.watch.partyroom.delegate;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.base.facore.utils.DensityUtils;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams;
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.helper.GiftBoardPendantHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.GiftWallEntity;
import com.zaltatro.dorvatia.allinone.watch.partyroom.protocol.PartyProtocolFactory;

/**
 * 派对房礼物墙入口
 */
public class GiftWallDelegate2 extends Delegate {

    /**
     * Found in bindView; the success callback of loadGiftWall writes the "star/total" text into
     * it.
     */
    private TextView countText;
    /**
     * Last id passed to loadGiftWall; it stays 0 until that call, and the click handler appends
     * whatever value it holds at tap time.
     */
    private long kugouId;
    /**
     * May be null; the click handler checks before calling it.
     */
    private OnGiftWallClickListener listener;
    /**
     * True only after a successful load whose entity reports isShow; a failed request or network
     * error leaves the previous value.
     */
    private boolean hasGifts; // 礼物墙是否显示

    public GiftWallDelegate2(Activity activity, OnGiftWallClickListener listener) {
        super(activity);
        this.listener = listener;
    }

    @Override
    public void bindView(View v) {
        super.bindView(v);

        // With a null view nothing is bound, so countText stays null and the entry gets no click
        // handler.
        if (v != null) {
            countText = v.findViewById(AppResources.ResourceIds.IdRes.party_gift_wall_count);

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Server config may supply the page address; an empty value selects the
                    // built-in path below.
                    String url = FxConfigManager.getInstance()
                            .getConfigValue(new FxConfigKey("html.mfanxing.party_room_giftwall_index",
                                    "show.html.party_room_giftwall"));

                    // Either base then gets roomId and kugouId query parameters appended, e.g.
                    // base + "?roomId=123&kugouId=456".
                    String Url2 = (TextUtils.isEmpty(url) ?
                            AppConfig.getH5Host() + "/cterm/party_room/m/views/giftwall.html/index" : url) + "?roomId=" + LiveRoomInOneStaticCache.getRoomId3() +
                            "&kugouId=" + kugouId;

                    WebDialogParams params = WebDialogParams.parseParamsByUrl(Url2, LiveRoomInOneStaticCache.isLandscape());
                    params.display = 1;
                    int height = DensityUtils.getScreenHeight(getContext2());

                    // Landscape uses the full screen height, portrait 90% of it, e.g. 2000 px
                    // gives 1800.
                    params.height = LiveRoomInOneStaticCache.isLandscape() ? height : (int) (height * 0.9);

                    GetCommonWebUrlEvent event = new GetCommonWebUrlEvent(Url2, params);
                    event.showInDialog = true;

                    // The page is not opened here; posting the event hands the URL and dialog
                    // params to the GetCommonWebUrlEvent subscribers.
                    EventBus2.getDefault().post(event);

                    if (listener != null) {
                        listener.onGiftWallClick();
                    }
                }
            });
        }
    }

    /**
     * 设置礼物墙是否可见
     */
    public void setWallVisible(boolean visible) {
        // Before bindView the view is null and the call does nothing, including the helper update.
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
            GiftBoardPendantHelper.setDonateTipShowing(visible);
        }
    }


    public void loadGiftWall(final long kugouId) {
        this.kugouId = kugouId;

        // The activity class is passed along with the callback, or null when there is no activity.
        PartyProtocolFactory.getProtocol().getGiftWall(kugouId, new NetworkCallbacks.ObjectCallback<GiftWallEntity>() {
            @Override
            public void onSuccess(GiftWallEntity entity) {
                // A null entity or one with isShow false hides the wall; otherwise the count shows
                // star count over total, e.g. 3 and 10 give "3/10".
                if (entity != null && entity.isShow()) {
                    setWallVisible(true);
                    countText.setText(entity.getStarGiftCount() + "/" + entity.getTotalGiftCount());
                    hasGifts = true;
                } else {
                    setWallVisible(false);
                    hasGifts = false;
                }
            }

            // Failures and network errors change neither the visibility nor hasGifts.
            @Override
            public void onFail(Integer errorCode, String errorMessage) {

            }

            @Override
            public void onNetworkError() {

            }
        }, getActivity() == null ? null : getActivity().getClass());
    }

    public boolean isHasGifts() {
        return hasGifts;
    }

    public void hideWall() {
        setWallVisible(false);
    }


    /**
     * Called after the web-page event is posted, on each tap.
     */
    public interface OnGiftWallClickListener {
        void onGiftWallClick();
    }

}
