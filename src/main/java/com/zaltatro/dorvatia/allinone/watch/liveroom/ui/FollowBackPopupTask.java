/*
 * Fetches follow-back popup data for the room's star when the viewer does not follow it yet, and
 * passes a matching result to the delegate. The delegate's handler runs this task.
 * PopupResponseCallback clears the requesting flag on every outcome. For a result about this star
 * and this viewer, it posts a PopupShowRunnable that calls
 * FollowRemindDelegate.handleFollowBackEntity. The requesting flag is the only state the task and
 * its callback share, and it keeps a second run from sending while one request is in flight.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroom.ui;

import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.dorvatia.allinone.base.net.agent.RequestBuilder;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

import java.util.HashMap;

/**
 * 弹框请求
 */
class FollowBackPopupTask implements Runnable
{
    final FollowRemindDelegate delegate;
    /**
     * True from the moment a request is sent until the callback sees success, failure or a network
     * error; while it is true, run returns at once.
     */
    boolean requesting;

    FollowBackPopupTask(FollowRemindDelegate delegate)
    {
        this.delegate = delegate;
        this.requesting = false;
    }

    /**
     * Numeric ids become strings by concatenation with an empty string; the star id goes in as the
     * cache returns it.
     */
    private HashMap<String, Object> buildRequestParams()
    {
        HashMap<String, Object> params = new HashMap();
        params.put("pid", "" + GlobalUser.getKugouId());
        params.put("appid", "" + AppFacade.getAppId());
        params.put("token", GlobalUser.getToken());
        params.put("device", AppFacade.getFxDeviceId());
        params.put("platform", "" + AppFacade.getPlatform());
        params.put("version", "" + AppFacade.getVersionCode());
        params.put("channel", "" + AppFacade.getChannelId());
        params.put("starKugouId", LiveRoomInOneStaticCache.getKugouId2());
        return params;
    }

    public void run()
    {
        // No request is sent when the host is gone, in official channel rooms, or when the star is
        // already followed.
        if (this.delegate.isHostGone()) {
            return;
        }
        if (LiveRoomInOneStaticCache.isOfficialChannelRoom()) {
            return;
        }
        if (LiveRoomInOneStaticCache.isFollowing()) {
            return;
        }
        if (this.requesting) {
            return;
        }
        this.requesting = true;

        String host = "https://api-main.example/";
        // Secondary and partner apps use the alternative host; every other app uses the default
        // one.
        if (AppRuntime.isSecondaryApp() || AppRuntime.isPartnerApp()) {
            host = "https://api-backup.example/";
        }

        RequestBuilder builder = HttpClientFactory.newDefaultClient()
                .url(host + "mfx/follow/subscribe/room/follow_back_popup")
                .configKey(new FxConfigKey("api.fx.mfx_follow_subscribe.room_follow_back_popup", "show.mfx_follow_subscribe.room_follow_back_popup"))
                .params(buildRequestParams());
        builder.setTag(this.delegate.getActivity().getClass());
        builder.useGet();
        builder.execute(new PopupResponseCallback(this));
    }
}
