/*
 * Keeps the official channel room the viewer is in, and the viewer's subscribe and mute flags for
 * it, in static fields shared by the whole process. setChannelInfo is the only method that
 * replaces the room, and it clears both flags whenever the room changes, so a flag set in one
 * channel is not kept into the next. Room changes and subscription changes are announced on
 * EventBus2. A few readers are instance methods on the singleton, but they read the same static
 * fields. It also opens the channel collection web page and shows the one toast used for every
 * feature the channel room does not offer.
 */
package com.zaltatro.dorvatia.allinone.watch.official.channel;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.official.channel.event.OfficialChannelEvent;
import com.zaltatro.dorvatia.allinone.watch.official.channel.event.OfficialChannelUpdateEvent;
import com.zaltatro.dorvatia.allinone.watch.official.channel.event.SubscribeChangeEvent;

/**
 * 观众端官频：当前所在的官频房间（官频账号、名称图片、当前表演的主播）和用户对官频的订阅状态。
 * 不在官频房间时 {@link #getChannelInfo()} 为null。
 * 读取方法有多个名字（getChannelInfo / getCurrentChannel / getRoomInfo ...），都是同一个官频房间。
 */
public class OfficialChannelHelper {

    /**
     * The single instance, needed only by the readers that are instance methods (getChannelName,
     * getChannelPicture, getRoomStarId).
     */
    private static final OfficialChannelHelper INSTANCE = new OfficialChannelHelper();

    /**
     * Null outside an official channel room; volatile so a room set on one thread is seen by
     * readers on other threads.
     */
    private static volatile OfficialChannelRoomInfo channel;

    /**
     * Counts only while channel is non-null, which isChannelSubscribed checks before returning it.
     */
    private static volatile boolean subscribed;

    private OfficialChannelHelper() {
    }

    public static OfficialChannelHelper getInstance() {
        return INSTANCE;
    }

    /**
     * 进入官频房间时设为该官频，离开时设为null；换了官频时订阅状态重新从未订阅开始。
     * 设好后发 {@link OfficialChannelEvent}
     */
    public static void setChannelInfo(OfficialChannelRoomInfo info) {
        // Flags are kept only for the same room id. Setting fresh data for room 100 while in room
        // 100 keeps subscribed and muted. Moving from room 100 to room 200, from no room to any
        // room, or to null clears both.
        OfficialChannelRoomInfo old = channel;
        if (info == null || old == null || old.getRoomId() != info.getRoomId()) {
            subscribed = false;
            muted = false;
        }
        channel = info;
        // Posted after channel is assigned, so handlers that call getChannelInfo see the new room.
        EventBus2.getDefault().post(new OfficialChannelEvent());
    }

    // ---- 官频房间 ----

    public static OfficialChannelRoomInfo getChannelInfo() {
        return channel;
    }

    public static OfficialChannelRoomInfo getCurrentChannel() {
        return channel;
    }

    public static OfficialChannelRoomInfo getChannel() {
        return channel;
    }

    public static OfficialChannelRoomInfo getRoomInfo() {
        return channel;
    }

    public static OfficialChannelRoomInfo getCurrentChannelRoom() {
        return channel;
    }

    public static OfficialChannelRoomInfo getChannelRoom() {
        return channel;
    }

    public static OfficialChannelRoomInfo getCurrentRoom() {
        return channel;
    }

    public static boolean isOfficialChannel() {
        return channel != null;
    }

    public static boolean isOfficialChannelLive() {
        return channel != null;
    }

    public static boolean isChannelOpened() {
        return channel != null;
    }

    /** 官频账号的繁星id */
    public static long getChannelUserId() {
        // The volatile field is read once into a local, so a concurrent setChannelInfo(null)
        // between the null check and the getter cannot cause a NullPointerException. The other
        // readers here do the same.
        OfficialChannelRoomInfo info = channel;
        return info == null ? 0 : info.getUserId();
    }

    public static long getCurrentUserId() {
        return getChannelUserId();
    }

    /** 关注/订阅官频用的id：官频账号的繁星id */
    public static long getChannelId() {
        return getChannelUserId();
    }

    public static long getChannelKugouId() {
        OfficialChannelRoomInfo info = channel;
        return info == null ? 0 : info.getKugouId();
    }

    public static String getChannelLogoUrl() {
        OfficialChannelRoomInfo info = channel;
        return info == null ? "" : info.getChannelPicture();
    }

    public String getChannelName() {
        OfficialChannelRoomInfo info = channel;
        return info == null ? "" : info.getChannelName();
    }

    public String getChannelPicture() {
        return getChannelLogoUrl();
    }

    public static boolean isShowChannelName() {
        OfficialChannelRoomInfo info = channel;
        return info != null && info.isShowChannelName();
    }

    public static boolean isFollowDisabled() {
        OfficialChannelRoomInfo info = channel;
        return info != null && info.isFollowDisabled();
    }

    // ---- 当前主播 ----

    public static OfficialChannelRoomInfo.OfficialChannelStarInfo getCurrentStar() {
        OfficialChannelRoomInfo info = channel;
        return info == null ? null : info.getStarInfo();
    }

    public static OfficialChannelRoomInfo.OfficialChannelStarInfo getStarInfo() {
        return getCurrentStar();
    }

    public static OfficialChannelRoomInfo.OfficialChannelStarInfo getCurrentStarInfo() {
        return getCurrentStar();
    }

    /** 官频里当前没有主播（没有主播或主播没有房间） */
    public static boolean isCurrentStarEmpty() {
        OfficialChannelRoomInfo.OfficialChannelStarInfo star = getCurrentStar();
        // A star record whose room id is 0 or below counts as no star, the same as a missing
        // record.
        return star == null || star.getRoomId() <= 0;
    }

    /** 官频正在换主播：在官频里但还没有下一个主播 */
    public static boolean isSwitching() {
        return channel != null && isCurrentStarEmpty();
    }

    /** 当前主播的繁星id */
    public long getRoomStarId() {
        OfficialChannelRoomInfo.OfficialChannelStarInfo star = getCurrentStar();
        return star == null ? 0 : star.getUserId();
    }

    /**
     * 官频离线播放换到另一个主播的MV时，记下该主播的繁星id
     */
    public static void setCurrentFxId(long fxId) {
        // Changes the shared room object in place and posts no event; outside a channel it does
        // nothing.
        OfficialChannelRoomInfo info = channel;
        if (info == null) {
            return;
        }
        OfficialChannelRoomInfo.OfficialChannelStarInfo star = info.getStarInfo();
        if (star == null) {
            // With no star record yet, an empty one is attached to hold the id. Its room id stays
            // 0, so isCurrentStarEmpty still reports true afterwards.
            star = new OfficialChannelRoomInfo.OfficialChannelStarInfo();
            info.setStarInfo(star);
        }
        star.setUserId(fxId);
    }

    // ---- 官频合集页 ----

    /**
     * 打开官频合集（推荐的官频列表）H5页：tab为打开时选中的分类，source为入口（1：直播间侧边栏）。
     * 地址取配置，没有配置时用默认页。
     */
    public static void open(Context context, int tab, int source) {
        if (context == null) {
            return;
        }
        // A configured address wins; an empty or missing config value falls back to the built-in
        // page.
        String url = FxConfigManager.getInstance().getString(new FxConfigKey("html.mfanxing.cterm_channel_collect"));
        if (TextUtils.isEmpty(url)) {
            url = "https://h5.example/cterm/channel_collect/m/views/index.html";
        }
        // The parameters are appended to any query the address already has; for tab 2 and source 1
        // the page ends with tab=2&source=1.
        String page = Uri.parse(url).buildUpon()
                .appendQueryParameter("tab", String.valueOf(tab))
                .appendQueryParameter("source", String.valueOf(source))
                .build().toString();
        DorvatiaRouter.openWebPage(context, page);
    }

    // ---- 官频房间里不开放的功能 ----

    private static final String UNSUPPORTED_TIP = "官频房间暂不支持该功能";

    /** 官频房间里点了不开放的功能（私聊等） */
    public static void showTips(Context context) {
        showUnsupportedTip(context);
    }

    public static void showUnsupportedTip(Context context) {
        // A null context shows nothing instead of failing.
        if (context != null) {
            FxToast.show(context, UNSUPPORTED_TIP);
        }
    }

    /** 官频房间里点了投票入口：投票不对官频房间开放 */
    public static void onVoteEntranceClick(Context context) {
        showUnsupportedTip(context);
    }

    /** 官频房间不能送礼时 */
    public static void showChannelTip(Context context) {
        showUnsupportedTip(context);
    }

    // ---- 订阅 ----

    private static volatile boolean muted;

    /** 订阅了官频但关闭了它的开播提醒：不再引导关注当前主播 */
    public static boolean isChannelMuted() {
        // Outside a channel the stored flag is ignored and false is returned.
        return channel != null && muted;
    }

    public static void setChannelMuted(boolean value) {
        // Unlike setChannelSubscribed, this posts no event and stores the value whether or not a
        // channel is set.
        muted = value;
    }

    public static boolean isChannelSubscribed() {
        return channel != null && subscribed;
    }

    public static boolean isSubscribed() {
        return isChannelSubscribed();
    }

    public static boolean isFollowed() {
        return isChannelSubscribed();
    }

    public static boolean isChannelFollowed() {
        return isChannelSubscribed();
    }

    public static boolean isCurrentFollowed() {
        return isChannelSubscribed();
    }

    /**
     * 订阅状态改变时发 {@link SubscribeChangeEvent} 和 {@link OfficialChannelUpdateEvent}
     */
    public static void setChannelSubscribed(boolean value) {
        // Setting the same value again returns early, so listeners are not told of a change that
        // did not happen.
        if (subscribed == value) {
            return;
        }
        subscribed = value;
        // Both events are posted after the flag is stored, so handlers calling isSubscribed see
        // the new value.
        EventBus2.getDefault().post(new SubscribeChangeEvent());
        EventBus2.getDefault().post(new OfficialChannelUpdateEvent());
    }

    public static void setFollowed(boolean value) {
        setChannelSubscribed(value);
    }
}
