/*
 * Routes clicks on live-room menu items to in-app actions or web pages. onBottomMenuClick and
 * openMenuUrl pack an item into a jump Bundle. handleJumpBundle first applies party-room checks,
 * then either calls handleMenuKey for in-app keys or adds query parameters to the H5 link before
 * passing it to openLink (full page) or openWebDialog (half screen, posted on EventBus2). Three
 * child delegates exist only in non-star rooms; the lifecycle methods forward to them, and each
 * use is null-checked.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.zaltatro.dorvatia.allinone.adapter.FactoryProvider;
import com.zaltatro.dorvatia.allinone.res.ResourceIds;
import com.zaltatro.dorvatia.allinone.base.log.sentry.Sentry;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.allinone.common.bi.BiStatistics;
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfigStore;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.thread.ThreadUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.TaskSidebarVisibilityEvent;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams;
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent;
import com.zaltatro.dorvatia.allinone.watch.charge.ChargeDialogBuilder;
import com.zaltatro.dorvatia.allinone.watch.connectmic.entity.MicLinkEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.RoomStarsInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.ClearScreenHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.SoundEffectHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.bottommenu.entity.BottomMenuItemEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.TimedTypeEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.LiveRoomFlags;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.helper.KucyStatisticsHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.DailyTaskDelegate;
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.PartyRoomHelper2;
import com.zaltatro.dorvatia.enterproxy.LiveRoomType;
import com.zaltatro.dorvatia.router.FARouterManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Handles clicks on live room menu items: dispatches jump bundles either to
 * in-app actions by key or to H5 pages and half-screen web dialogs.
 */
public class ActivityClickHandlerDelegate extends ResettableMediaDelegate {

    /**
     * Set once by the constructor; "roomset" uses it to choose LiveRoomType.STAR or
     * LiveRoomType.PC.
     */
    private boolean starRoom;

    /**
     * Null in star rooms. It receives start, stop and destroy calls, and shows the daily task
     * panel for the "dailyTask" key.
     */
    private DailyTaskDelegate viewerPanel;
    /**
     * Null in star rooms, so the follow and unfollow keys do nothing there.
     */
    private FollowGuideDelegate sideMenu;
    /**
     * Null in star rooms; the "negative" key uses it to retry the connection.
     */
    private ReconnectDelegate actionMenu;

    /**
     * When isStarRoom is false, the activity is cast to FragmentActivity, so it must be one or the
     * constructor throws ClassCastException.
     */
    public ActivityClickHandlerDelegate(Activity activity, LiveRoomHost host, boolean isStarRoom) {
        super(activity, host);
        if (!isStarRoom) {
            viewerPanel = new DailyTaskDelegate((FragmentActivity) activity, host);
            sideMenu = new FollowGuideDelegate(activity, host);
            actionMenu = new ReconnectDelegate(activity, host);
        }
        this.starRoom = isStarRoom;

        if (!FactoryProvider.isEnabled()) {
            FAConstant.getXunbaoV2Switch();
        }
    }

    @Override
    public void markStarted() {
        // The parent's start runs before the child panel's, and only the daily task delegate is
        // notified.
        super.markStarted();
        if (viewerPanel != null) {
            viewerPanel.markStarted();
        }
    }

    @Override
    public void markStopped() {
        // Mirrors markStarted: the parent stops first, then the daily task delegate if it exists.
        super.markStopped();
        if (viewerPanel != null) {
            viewerPanel.markStopped();
        }
    }

    @Override
    public void destroy() {
        // Releases the parent first, then each child delegate; the null checks cover star rooms,
        // where none are created.
        super.destroy();
        if (viewerPanel != null) {
            viewerPanel.destroy();
        }
        if (sideMenu != null) {
            sideMenu.destroy();
        }
        if (actionMenu != null) {
            actionMenu.destroy();
        }
    }

    // ==================== Jump Bundle ====================

    public static Bundle createJumpBundle(int jumpType, String key, String h5Link) {
        // Only the three keys read by handleJumpBundle are written. "key_source" is left out, so
        // handleJumpBundle reads 1 unless the caller adds it, as onBottomMenuClick does for in-app
        // jumps.
        Bundle bundle = new Bundle();
        bundle.putInt("key_jump_type", jumpType);
        bundle.putString("key_jump_key", key);
        bundle.putString("key_h5_link", h5Link);
        return bundle;
    }

    /**
     * A null bundle is ignored. Party-room checks for "GrabCrown" and "RollDice" can end the jump
     * with a toast before any navigation, whatever the jump type.
     */
    public void handleJumpBundle(Bundle bundle) {
        if (bundle == null) return;

        int jumpType = bundle.getInt("key_jump_type");
        String jumpKey = bundle.getString("key_jump_key");
        // Defaults to 1 when the bundle has no source; the value is used only by in-app keys such
        // as "recharge", "switchAccount" and the arlive entries.
        int source = bundle.getInt("key_source", 1);

        // Party room restrictions before opening a new game
        if (TextUtils.equals(jumpKey, "GrabCrown") && LiveRoomInOneStaticCache.isPartyRoom()) {
            if (!PartyRoomHelper2.hasPlayPermission()) {
                FxToast.show(getActivity7(), PartyRoomHelper2.isHost() ? ResourceIds.StringIds.party_no_play_permission_host : ResourceIds.StringIds.party_no_play_permission);
                return;
            } else if (PartyRoomHelper2.isPlayingActivity()) {
                FxToast.showMessage(getActivity7(), String.format("你正在进行%s活动，无法设置新玩法", PartyRoomHelper2.getPlayingActivityName()), 1);
                return;
            }

        }
        // "RollDice" has the same checks plus two more: a game state of 1 or 2 blocks it, and so
        // do fewer than two users on mic. For example, one user on mic shows the not-enough-users
        // toast and returns.
        if (TextUtils.equals(jumpKey, "RollDice") && LiveRoomInOneStaticCache.isPartyRoom()) {
            if (!PartyRoomHelper2.hasPlayPermission()) {
                FxToast.show(getActivity7(), PartyRoomHelper2.isHost() ? ResourceIds.StringIds.party_no_play_permission_host : ResourceIds.StringIds.party_no_play_permission, 1);
                return;
            } else if (PartyRoomHelper2.isPlayingActivity()) {
                FxToast.showMessage(getActivity7(), String.format("你正在进行%s活动，无法设置新玩法", PartyRoomHelper2.getPlayingActivityName()), 1);
                return;
            } else if (PartyRoomHelper2.getGameState() == 1 || PartyRoomHelper2.getGameState() == 2) {
                FxToast.show(getActivity7(), ResourceIds.StringIds.party_game_in_progress, 1);
                return;
            } else if (PartyRoomHelper2.getOnMicUserCount() < 2) {
                FxToast.show(getActivity7(), ResourceIds.StringIds.party_not_enough_mic_users, 1);
                return;
            }
        }

        // Every type except APP takes the H5 branch. A type other than H5_PAGE or H5_HALF gets its
        // link rewritten but opens nothing.
        if (jumpType == JumpType.APP) {
            // In-app jump by key
            handleMenuKey(jumpKey, source);
        } else {
            // H5 jump
            String h5Link = bundle.getString("key_h5_link");
            // Adds the real room id to the "GrabCrown" link. The joining character depends on the
            // link: "page" becomes "page?roomId=5", "page?a=1" becomes "page?a=1&roomId=5", and
            // "page?a=1&" just gets "roomId=5". Multi-video rooms also get
            // "&roomCategory=multiVideo".
            if (!TextUtils.isEmpty(h5Link) && TextUtils.equals(jumpKey, "GrabCrown")) {
                String param = "roomId=" + LiveRoomStateHelper.getRealRoomId();
                if (LiveRoomInOneStaticCache.isMultiVideoRoom()) {
                    param = param + ("&roomCategory=" + "multiVideo");
                }
                if (h5Link.contains("?")) {
                    if (h5Link.endsWith("&")) {
                        h5Link = h5Link + param;
                    } else {
                        h5Link = h5Link + "&" + param;
                    }
                } else {
                    h5Link = h5Link + "?" + param;
                }
            }

            // Adds the same roomId parameter, with the same joining rule, to "RollDice" links.
            if (!TextUtils.isEmpty(h5Link) && TextUtils.equals(jumpKey, "RollDice")) {
                String param = "roomId=" + LiveRoomStateHelper.getRealRoomId();
                if (LiveRoomInOneStaticCache.isMultiVideoRoom()) {
                    param = param + ("&roomCategory=" + "multiVideo");
                }
                if (h5Link.contains("?")) {
                    if (h5Link.endsWith("&")) {
                        h5Link = h5Link + param;
                    } else {
                        h5Link = h5Link + "&" + param;
                    }
                } else {
                    h5Link = h5Link + "?" + param;
                }
            }

            // Only in party rooms, "PlayGame" links get the on-mic user count, for example
            // "on_mic_user=3", joined the same way and extended with roomCategory in multi-video
            // rooms.
            if (!TextUtils.isEmpty(h5Link) && TextUtils.equals(jumpKey, "PlayGame") && LiveRoomInOneStaticCache.isPartyRoom()) {
                String param = "on_mic_user=" + PartyRoomHelper2.getOnMicUserCount();
                if (LiveRoomInOneStaticCache.isMultiVideoRoom()) {
                    param = param + ("&roomCategory=" + "multiVideo");
                }
                if (h5Link.contains("?")) {
                    if (h5Link.endsWith("&")) {
                        h5Link = h5Link + param;
                    } else {
                        h5Link = h5Link + "&" + param;
                    }
                } else {
                    h5Link = h5Link + "?" + param;
                }
            }

            // True only in AR live rooms or when the mobile live feature is enabled. It gates the
            // ticket parameter below.
            boolean openTickets = true;
            if (LiveRoomInOneStaticCache.isArLiveRoom() || MobileLiveStaticCache.isLiveFeatureEnabled())
                openTickets = true;
            else
                openTickets = false;

            if (!TextUtils.isEmpty(h5Link)) {
                // For "arliveTicket", logs the ticket-entry click and adds "livetype=arlive" using
                // the same "?", "&" or direct-append rule as the room parameters.
                if (!TextUtils.isEmpty(h5Link) && TextUtils.equals(jumpKey, "arliveTicket") && openTickets) {
                    StatisticsEvents.onLiveRoomEvent(activity, "fx_virtual_spacemarines_mytickets_enter_click");
                    if (h5Link.contains("?")) {
                        if (h5Link.endsWith("&")) {
                            h5Link = h5Link + "livetype=arlive";
                        } else {
                            h5Link = h5Link + "&" + "livetype=arlive";
                        }
                    } else {
                        h5Link = h5Link + "?" + "livetype=arlive";
                    }
                }
            }

            // Only a non-empty link opens anything. Full pages go through openLink, which receives
            // the jump key as its menu type, while half-screen links always open with display on.
            if (!TextUtils.isEmpty(h5Link)) {
                if (jumpType == JumpType.H5_PAGE) {
                    openLink(jumpKey, h5Link);
                } else if (jumpType == JumpType.H5_HALF) {
                    openWebDialog(h5Link, true);
                }
            }
        }
    }

    /**
     * Switching on a String throws NullPointerException for a null key, so menuKey must not be
     * null. Unknown keys reach default and do nothing.
     */
    public void handleMenuKey(String menuKey, int source) {
        switch (menuKey) {
            case "IDEA":
                DorvatiaRouter.openIdea((Context) getActivity7());
                break;
            case "mine":
                ApplicationController.openMinePage(getActivity7());
                break;
            case "recharge":
                ChargeDialogBuilder.with(activity).setSource(source).show();
                break;
            // "car", "card" and "member" all go through openPanel, which opens the shop page
            // whatever index is given.
            case "car":
                openPanel(1);
                break;
            case "card":
                openPanel(0);
                break;
            case "kugouVip":
                forwardMessage(createMessage(8006));
                break;
            case "audiencebuying":
                forwardMessage(createMessage(9004));
                break;
            // Party rooms forward their own share message and break early; every other room falls
            // through to message 300.
            case "share":
                if (LiveRoomInOneStaticCache.isPartyRoom()) {
                    forwardMessage(createMessage(205319));
                    break;
                }
                forwardMessage(createMessage(300));
                break;
            // "video_size" and "clarity" send the same message code, told apart by their arguments
            // (2,2 here and 1,1 below), and each logs its own setting event.
            case "video_size":
                forwardMessage(createMessageWithArgs(3908, 2, 2));
                StatisticsEvents.onEvent(activity, FAStatisticsKey.fx_room_bottom_setting_screen_direction.getKey());
                break;
            case "room_theme":
                forwardMessage(createMessage(3931));
                BiStatistics.onEvent(FAStatisticsKey.fx_night_mode_entrance_click.getKey());
                break;
            case "record":
                startRecording();
                break;
            case "member":
                openPanel(2);
                break;
            case "clarity":
                forwardMessage(createMessageWithArgs(3908, 1, 1));
                StatisticsEvents.onEvent(activity, FAStatisticsKey.fx_room_bottom_setting_live_line.getKey());
                break;
            // Runs only for a logged-in user (id above 0) in a non-star room. Any exception from
            // showing the panel is caught, so it does not escape the click handler.
            case "dailyTask":
                try {
                    if (GlobalUser.getUserId() > 0 && viewerPanel != null) {
                        viewerPanel.showDailyTask();
                    }
                } catch (Exception e) {
                }
                break;
            case "MickLinkKEY":
                EventBus2.getDefault().post(new MicLinkEvent());
                break;
            case "report":
                openStarsInfo();
                break;
            case "roomset":
                // The room type sent with message 664 comes from the starRoom flag set in the
                // constructor.
                forwardMessage(createMessageWithObject(664, starRoom ? LiveRoomType.STAR : LiveRoomType.PC));
                break;
            case "arliveTitle":
                FARouterManager.getInstance().startActivity(getActivity7(), 948086588);
                KucyStatisticsHelper.onEvent(activity, "fx_virtualroom_titleentry_click", String.valueOf(source), "");
                break;
            case "arliveLevel":
                forwardMessage(createMessage(400002));
                KucyStatisticsHelper.onEvent(activity, "fx_virtualroom_levelntry_click", String.valueOf(source), "");
                break;
            case "cleanScreen":
                // The override flag is set before message 11019 is forwarded, so anything handling
                // that message already sees it set.
                LiveRoomFlags.setOverride(true);
                forwardMessage(createMessage(11019));
                ClearScreenHelper.reportClearScreenSingleClick(getActivity7(), "2", "");
                break;
            case "PartyRelative":
                StatisticsEvents.onEvent(getContext2(), StatisticsEvents.partyRoomToolRelationshipClick);
                if (FAConstant.isPartyRoomRelationOpen()) {
                    forwardMessage(createMessage(205307));
                } else {
                    FxToast.show(getContext2(), "该功能暂未开放", 0, 0);
                }
                break;
            case "giftEffect":
                // The flag is toggled first, so both the forwarded Boolean and the toast show the
                // new state. If the flag was enabled, the message carries false and the toast says
                // effects are blocked.
                LiveRoomFlags.toggle();
                forwardMessage(createMessageWithObject(
                        12023,
                        Boolean.valueOf(LiveRoomFlags.isEnabled())
                ));
                FxToast.show(getContext2(), LiveRoomFlags.isEnabled()? "礼物效果已开启" : "礼物效果已屏蔽", 0, 1);
                break;
            case "cleanChatSwitch":
                forwardMessage(createMessage(
                        12027
                ));
                break;
            case "acoustics":
                forwardMessage(createMessage(39090));
                // Statistics are sent only when media exists and sound effects are offered. When
                // acoustics are on, dls is "type,value" (type 3 and value 40 give "3,40"); when
                // off, it is empty.
                if (getMedia() != null && SoundEffectHelper.getInstance().isAvailable()) {
                    int hasOn = LiveRoomInOneStaticCache.isAcousticOn() ? 1 : 0;
                    String dls = hasOn == 1 ? LiveRoomInOneStaticCache.getAcousticType() + "," + LiveRoomInOneStaticCache.getAcousticValue() : "";
                    StatisticsEvents.onEvent(activity, FAStatisticsKey.fx_room_bottom_setting_acoustic.getKey(), SoundEffectHelper.getInstance().getEffectMode() + "",
                            hasOn + "", dls, StatisticsEvents.getCommonParams());
                }
                break;
            case "Widget":
                // In landscape, message 12000 with false is forwarded first, then the task sidebar
                // is hidden. The widget URL comes from remote config, or from the default page
                // under the H5 host when the config value is empty.
                if (LiveRoomInOneStaticCache.isHorizontalScreen()) {
                    forwardMessage(createMessageWithObj(12000, 0, 0, false));
                }
                EventBus2.getDefault().post(new TaskSidebarVisibilityEvent(false));
                String widgetUrl = FxConfigManager.getInstance().getConfigValue(HttpRequestType.ACT_DISPLAY_CONFIG_URL);
                if (TextUtils.isEmpty(widgetUrl)) {
                    widgetUrl = AppConfig.getH5Host() + "/cterm/act_display_config/m/views/index.html";
                }
                // The "/widget" path and its query string are added to either base URL. Params are
                // parsed with false instead of the current orientation, and display is forced to 1
                // before the event is posted.
                widgetUrl = String.format("%s%s", widgetUrl, "/widget?overlay=0&type=half&gravity=bottom&width=100&height=90");
                AppLog.debug( "fxlog", "MoreTabPresenter: handleSettingClick: 设置活动挂件h5地址：" + widgetUrl);
                WebDialogParams widgetParams = WebDialogParams.parseParamsByUrl(widgetUrl, false);
                widgetParams.display = 1;
                EventBus2.getDefault().post(new GetCommonWebUrlEvent(widgetUrl, widgetParams));
                StatisticsEvents.onEvent(getContext2(), "fx_liveroom_showactivity_sidebar_click");
                break;
            case "lyric":
                // Same flow as "Widget", but with the "/lyric" path and its own click statistic.
                if (LiveRoomInOneStaticCache.isHorizontalScreen()) {
                    forwardMessage(createMessageWithObj(12000, 0, 0, false));
                }
                EventBus2.getDefault().post(new TaskSidebarVisibilityEvent(false));
                String configUrl = FxConfigManager.getInstance().getConfigValue(HttpRequestType.ACT_DISPLAY_CONFIG_URL);
                if (TextUtils.isEmpty(configUrl)) {
                    configUrl = AppConfig.getH5Host() + "/cterm/act_display_config/m/views/index.html";
                }
                configUrl = String.format("%s%s", configUrl, "/lyric?overlay=0&type=half&gravity=bottom&width=100&height=90");
                AppLog.debug( "fxlog", "MoreTabPresenter: handleSettingClick: 设置歌词挂件h5地址：" + configUrl);
                WebDialogParams lyricParams = WebDialogParams.parseParamsByUrl(configUrl, false);
                lyricParams.display = 1;
                EventBus2.getDefault().post(new GetCommonWebUrlEvent(configUrl, lyricParams));
                StatisticsEvents.onEvent(getContext2(), "fx_liveroom_showlyric_sidebar_click");
                break;
            case "suspendroom":
                forwardMessage(createMessage(205583));
                break;
            case "switchAccount":
                // Source 2 forwards event type 2, and any other source forwards -1, both with a
                // second argument of 0.
                int eventType = source == 2 ? 2 : -1;
                forwardMessage(createMessageWithArgs(
                        20320,
                        eventType,
                        0
                ));
                break;
            // Both unfollow keys call onFollowClick, while both follow keys call
            // toggleFollow(false). In star rooms sideMenu is null and nothing happens.
            case "unfollow":
            case "unsubscription":
                if (sideMenu != null) {
                    sideMenu.onFollowClick();
                }
                break;
            case "subscription":
            case "follow":
                if (sideMenu != null) {
                    sideMenu.toggleFollow(false);
                }
                break;
            // Asks the reconnect delegate to retry. This does nothing in star rooms, where that
            // delegate is never created.
            case "negative":
                if (actionMenu != null) {
                    actionMenu.retryConnect();
                }
                break;
            default:
                break;
        }
    }

    // ==================== Open Link ====================

    public void openLink(String menuType, String url) {
        // An empty URL is ignored. A null menu type becomes "", so the switch cannot throw and
        // falls to the default branch.
        if (TextUtils.isEmpty(url)) return;
        String type = menuType != null ? menuType : "";

        switch (type) {
            case "prizeClawTips":
                // The URL is forwarded as the message object with code 8009 rather than opened
                // here.
                forwardMessage(createMessageWithObj(8009, 1, 0, url));
                break;
            case "starVipClub":
                DorvatiaRouter.openWebWithTitle(getActivity7(), url, "", true, false, true);
                break;
            case "customerService":
                // Opens the page with a title and then uploads Sentry logs, but only when log
                // upload is enabled in AppConfig.
                DorvatiaRouter.openWebWithTitle(getActivity7(), url, "客服中心", true, false, true);
                if (AppConfig.isLogUploadEnabled()) {
                    Sentry.instance().upload();
                }
                break;
            default:
                // A URL containing "view_screen=almost" opens in the almost-full-screen web view
                // through the context. Any other URL opens as a normal web page.
                if (url.contains("view_screen=almost")) {
                    DorvatiaRouter.openAlmostFullWeb(getContext2(), url, "");
                } else {
                    DorvatiaRouter.openWeb(getActivity7(), url);
                }
                break;
        }
    }

    public void openWebDialog(String url, boolean display) {
        if (TextUtils.isEmpty(url)) return;
        // Layout params are parsed from the URL using the current orientation. display is set to 1
        // or 0, and the event is posted on EventBus2 for a subscriber to show the dialog.
        WebDialogParams params = WebDialogParams.parseParamsByUrl(url,
                LiveRoomInOneStaticCache.isHorizontalScreen());
        params.display = display ? 1 : 0;
        EventBus2.getDefault().post(new GetCommonWebUrlEvent(url, params));

    }

    // ==================== Helper Methods ====================

    public void openPanel(int positionIndex) {
        DorvatiaRouter.openShop(getActivity7());
    }

    public void openStarsInfo() {
        // When reporting goes by event, a TimedTypeEvent is posted with type 1 and the current
        // time in whole seconds. Otherwise the report page opens for the current star with the
        // room's star info.
        if (LiveRoomInOneStaticCache.isReportByEvent()) {
            EventBus2.getDefault().post(new TimedTypeEvent(
                    1, System.currentTimeMillis() / 1000L
            ));
        } else {
            DorvatiaRouter.openReport(
                    getContext2(),
                    LiveRoomStateHelper.getStarUserId(),
                    1,
                    RoomStarsInfo.getCurrentRoomStarsInfo()
            );
        }
    }

    public void startRecording() {
        // The checks run in order: offline MV playback, then time machine mode, then the remote
        // record-support status. The first one that fails shows its toast and stops.
        if (LiveRoomInOneStaticCache.isPlayingOfflineMv()) {
            FxToast.show(
                    activity,
                    "当前播放离线MV中，不能录制视频"
            );
        } else if (LiveRoomInOneStaticCache.isInTimeMachine()) {
            FxToast.show(
                    activity,
                    "当前处于时光机中，不能录制视频"
            );
        } else {
            int recordStatus = RemoteConfigStore.getRecordSupportStatus();
            // A negative status blocks recording: -2 and -4 have their own messages, and any other
            // negative value, such as -3, gets the device-unsupported message. Zero or above
            // forwards message 3902 to start recording.
            if (recordStatus < 0) {
                String toastMsg;
                if (recordStatus == -2) {
                    toastMsg = "Android系统版本过低，无法正常录制视频";
                } else if (recordStatus == -4) {
                    toastMsg = "正在录制MV，不能同时录制视频";
                } else {
                    toastMsg = "你的设备不支持硬编码，无法正常录制视频，请更换设备重试";
                }
                FxToast.show(activity, toastMsg);
            } else {
                forwardMessage(createMessage(3902));
            }
        }
    }

    @Override
    public void onDestroy2() {

    }

    public void onBottomMenuClick(BottomMenuItemEntity entity, int source) {
        // gotoType 1 builds an in-app jump and adds the click source. Every other type opens the
        // item's funcUrl.
        if (entity.gotoType == 1) {
            // In-app jump by key
            Bundle bundle = createJumpBundle(JumpType.APP, entity.key, entity.funcUrl);
            bundle.putInt("key_source", source);
            handleJumpBundle(bundle);
        } else {
            // In landscape, message 12000 with false is forwarded first and the URL is opened in a
            // posted Runnable. That Runnable returns early if the activity is no longer available
            // by the time it runs.
            if (LiveRoomInOneStaticCache.isHorizontalScreen()) {
                forwardMessage(
                        createMessageWithObject(12000, Boolean.valueOf(false))
                );
                ThreadUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isActivityUnavailable()) return;
                        openMenuUrl(entity);
                    }
                });
            } else {
                openMenuUrl(entity);
            }
        }
    }

    private void openMenuUrl(BottomMenuItemEntity entity) {
        // URLs recognised as common web-dialog URLs open half screen, and all others open as full
        // pages. No source is added, so handleJumpBundle uses 1.
        int type = WebDialogParams.isCommonWebDialogUrl(entity.funcUrl)
                ? JumpType.H5_HALF
                : JumpType.H5_PAGE;
        Bundle bundle = createJumpBundle(type, entity.key, entity.funcUrl);
        handleJumpBundle(bundle);
    }

    // ==================== Inner Classes ====================

    @Retention(RetentionPolicy.SOURCE)
    public @interface JumpType {
        /**
         * These values are stored under "key_jump_type" and compared in handleJumpBundle. With
         * SOURCE retention the annotation is not kept in class files.
         */
        int APP = 0;
        int H5_HALF = 2;
        int H5_PAGE = 1;
    }
}
