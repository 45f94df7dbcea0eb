/*
 * Lets code in a web-page process read and change app state that lives in another process, falling
 * back to direct local calls when that route is not up. Most methods check
 * IpcAvailability.isAvailable() first. When it is true they build a WebIpcClient request under the
 * "web" target with a string action name, add parameters, and send it to the application's package
 * name. The reply bundle is read under "result" or "data", or an IpcCallback receives the outcome.
 * When it is false they call the in-process helper (SessionState, DownloadManager, SessionManager
 * and so on) for the same answer. The only shared state is the static main-thread handler that
 * drives the updateDownloadCache timeout.
 */
package com.zaltatro.dorvatia.core.modul.browser.ipc;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zaltatro.android.app.verify.CommonVerifyResultEvent;
import com.zaltatro.android.kuqun.support.KuqunFacade;
import com.zaltatro.common.permission.FileProviderHelper;
import com.zaltatro.common.permission.PermissionListener;
import com.zaltatro.common.route.module.shortvideo.ISessionManager;
import com.zaltatro.common.route.module.shortvideo.IClippingVideoUtil;
import com.zaltatro.common.utils.OperatorUtils;
import com.zaltatro.dorvatia.allinone.adapter.web.H5Controller;
import com.zaltatro.dorvatia.allinone.base.facore.log.Logger;
import com.zaltatro.dorvatia.allinone.base.facore.utils.AppContextHolder;
import com.zaltatro.dorvatia.allinone.base.facore.utils.MemoryUtils;
import com.zaltatro.dorvatia.allinone.base.fawatchdog.monitor.WatchdogMemoryMonitor;
import com.zaltatro.dorvatia.allinone.base.faresdownload.callback.DownloadCallback;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.bi.BiStatistics;
import com.zaltatro.dorvatia.allinone.common.bi.report.param.device.DeviceInfoProvider;
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;
import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.helper.ChannelStatHelper;
import com.zaltatro.dorvatia.allinone.common.helper.H5StorageConfigManager;
import com.zaltatro.dorvatia.allinone.common.log.AppLogger;
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage;
import com.zaltatro.dorvatia.allinone.common.user.coin.UserCoinManager;
import com.zaltatro.dorvatia.allinone.common.user.entity.LoginUserInfo;
import com.zaltatro.dorvatia.allinone.common.user.entity.UserIdentity;
import com.zaltatro.dorvatia.allinone.common.user.entity.UserInfoWrapper;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.common.utils.UrlRouter;
import com.zaltatro.dorvatia.allinone.common.utils.kugou.KugouNetworkUtils;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.sdk.message.MessageWrapper;
import com.zaltatro.dorvatia.allinone.sdk.main.live.event.GiftSendEvent;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils2;
import com.zaltatro.dorvatia.allinone.watch.browser.res.BrowserResManager;
import com.zaltatro.dorvatia.allinone.watch.browser.event.ClearCommonWebviewEvent;
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent;
import com.zaltatro.dorvatia.allinone.watch.browser.event.H5ChatMsgEvent;
import com.zaltatro.dorvatia.allinone.watch.browser.event.WebviewToGameEvent;
import com.zaltatro.dorvatia.allinone.watch.browser.helper.RoomStarInfoHelper;
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager;
import com.zaltatro.dorvatia.allinone.watch.follow.FollowHelper;
import com.zaltatro.dorvatia.allinone.watch.follow.entity.FollowParam;
import com.zaltatro.dorvatia.allinone.watch.gamereport.entity.GameReportParamEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.EmptyEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.LevelEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.LoginEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.event.EmptyCastlePkNoticeEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.event.NormalStreamEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.bi.entity.FxFollowBiP3Entity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.NewTaskRewardVideoEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.DeprecatedEvent;
import com.zaltatro.dorvatia.allinone.watch.playermanager.RoomSilentEvent;
import com.zaltatro.dorvatia.allinone.watch.wx.WxMiniProgramEvent;
import com.zaltatro.dorvatia.common.oaid.OaidHelper;
import com.zaltatro.dorvatia.common.download.LoveAppDownloader;
import com.zaltatro.dorvatia.common.rcv.event.RcvH5WashedEvent;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.core.common.fingerprint.DeviceFingerprint;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.core.modul.browser.entity.DKCallbackEntity;
import com.zaltatro.dorvatia.core.modul.browser.helper.OutsideAuthHelper;
import com.zaltatro.dorvatia.core.modul.browser.message.ToggleMessage;
import com.zaltatro.dorvatia.event.FullWebToRoomLimitEvent;
import com.zaltatro.dorvatia.liveapi.shortvideo.RecorderEntranceHelper;
import com.zaltatro.dorvatia.modul.auth.entity.AuthEntity2;
import com.zaltatro.dorvatia.modul.authv2.event.AuthEvent;
import com.zaltatro.dorvatia.modul.friend.dynamics.select.internal.entity.MaterialItem;
import com.zaltatro.dorvatia.modul.game.lottery.WebIpcFlagMessage;
import com.zaltatro.dorvatia.modul.mainframe.event.MainTabSwitchEvent;
import com.zaltatro.dorvatia.modul.mobilelive.user.event.StarTaskNewManTipEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.LogoutEvent;
import com.zaltatro.dorvatia.proxy.ProxyManager;
import com.zaltatro.dorvatia.shortvideo.entry.EntryConfig;
import com.zaltatro.dorvatia.shortvideo.entry.download.DownloadListener;
import com.zaltatro.dorvatia.shortvideo.entry.download.DownloadManager;
import com.zaltatro.dorvatia.web.ipc.util.IpcAvailability;
import com.zaltatro.dorvatia.web.ipc.entity.AIDLData;
import com.zaltatro.dorvatia.web.ipc.entity.IpcCallback;
import com.zaltatro.dorvatia.web.ipc.entity.MultiRouterRequest;
import com.zaltatro.dorvatia.web.ipc.router.WebIpcClient;
import com.zaltatro.shortvideo.common.base.EditPageLauncher;
import com.zaltatro.shortvideo.common.utils.VideoImportUtil;
import com.zaltatro.shortvideo.common.utils.session.CrashSessionCallback;
import com.zaltatro.shortvideo.controller.SessionManager;
import com.zaltatro.shortvideo.draft.entity.VideoDraft;
import com.zaltatro.shortvideo.entity.RecordSession;
import com.zaltatro.shortvideo.song.entity.ClipResult;
import com.zaltatro.shortvideo.song.protocol.SongRequest;
import com.zaltatro.shortvideoapp.common.SvUploadChecker;
import com.zaltatro.shortvideoapp.module.dynamicres.manager.DynamicResManager;
import com.zaltatro.shortvideoapp.module.videotemplate.ImportMaterial;
import com.zaltatro.shortvideoapp.module.videotemplate.select.helper.SelectionHelper;
import com.zaltatro.shortvideoapp.module.videotemplate.select.selection.SelectionCreator;
import com.zaltatro.shortvideoapp.module.videotemplate.select.selection.callback.SelectionCallback;
import com.zaltatro.shortvideoapp.module.videotemplate.select.selection.internal.entity.SelectionSpec;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static-only helper with no instance state. Callers choose a method per operation, and the method
 * itself decides between the IPC request and the local call at each invocation, so the same call
 * site works in either process setup.
 */
public class WebIPCUtil {
    /**
     * Bound to the main looper, so the updateDownloadCache timeout Runnable always runs on the
     * main thread whichever thread started the request. It handles only messages whose what is
     * 10223.
     */
    private final static Handler mainHandler = new MainHandler(Looper.getMainLooper());
    /**
     * Event bridge. The event is always posted on the local EventBus. When IPC is available, an
     * event of a known class is also turned into a "postEventToMainProcess" request that carries a
     * "key" naming it plus selected fields. Events of any other class only get the local post.
     */
    public static void postEvent(Object event) {
        if (IpcAvailability.isAvailable()) { // 优先尝试发送给主进程
            // The local post comes before the type dispatch. Subscribers in this process therefore
            // see every event, including ones that the chain below does not forward.
            EventBus.getDefault().post(event);
            // The builder is created before the class is known. Each branch adds a "key" plus
            // fields, and the send after the chain runs only when some branch matched.
            MultiRouterRequest.Builder builder = WebIpcClient.createRequest("web", "postEventToMainProcess");
            // Branches are tested in order with instanceof. If one event class ever extends
            // another listed class, the earlier branch wins. The "key" string often differs from
            // the Java class name, so the receiver must be matched on these exact strings, not on
            // class names.
            if (event instanceof RoomSilentEvent) {
                builder.putValue("key", "RoomSilentEvent")
                        .put("silent", ((RoomSilentEvent) event).state)
                        .put("isWidget", ((RoomSilentEvent) event).needRecord);
            } else if (event instanceof GiftSendEvent) {
                // GiftSendEvent is sent as "ShowGiftStoreEvent" with its fields renamed:
                // needRefresh travels as isSwitchStorageTab, eventType as switchGiftId,
                // showAnimation as isFromH5Cmd, and target as giftTarget.
                builder.putValue("key", "ShowGiftStoreEvent")
                        .put("isSwitchStorageTab", ((GiftSendEvent) event).needRefresh)
                        .put("switchGiftId", ((GiftSendEvent) event).eventType)
                        .put("isFromH5Cmd", ((GiftSendEvent) event).showAnimation)
                        .put("giftTarget", ((GiftSendEvent) event).target);
            } else if (event instanceof MessageWrapper) {
                // Only the text of the MessageWrapper is forwarded, under "mExtraString". Any
                // other content of the wrapper stays in this process.
                builder.putValue("key", "FxSongTicketEvent")
                        .putValue("mExtraString", ((MessageWrapper) event).text);
            } else if (event instanceof RcvH5WashedEvent) {
                // The RcvH5WashedEvent fields are renamed on the wire: from becomes source, cancel
                // becomes isCancel, data becomes verifyData, and success becomes isSucceed.
                builder.putValue("key", "RcvH5WashedEvent")
                        .putValue("source", ((RcvH5WashedEvent) event).from)
                        .put("isCancel", ((RcvH5WashedEvent) event).cancel)
                        .putValue("verifyData", ((RcvH5WashedEvent) event).data)
                        .put("isSucceed", ((RcvH5WashedEvent) event).success);
                String commonVerifyJson = ((RcvH5WashedEvent) event).extra;
                // commonVerifyJson is added only when it is non-empty, so for a null or "" extra
                // the receiver sees no such key at all rather than an empty value.
                if (!TextUtils.isEmpty(commonVerifyJson)) {
                    builder.putValue("commonVerifyJson", commonVerifyJson);
                }
            } else if (event instanceof ClearCommonWebviewEvent) {
                builder.putValue("key", "ClearCommonWebviewEvent")
                        .put("force", ((ClearCommonWebviewEvent) event).force);
            } else if (event instanceof GetCommonWebUrlEvent) {
                // The request id, url and params are copied so that the main process can tie any
                // answer back to the reqId.
                builder.putValue("key", "GetCommonWebUrlEvent")
                        .put("reqId", ((GetCommonWebUrlEvent) event).reqId)
                        .putValue("url", ((GetCommonWebUrlEvent) event).url)
                        .put("params", ((GetCommonWebUrlEvent) event).params);
            } else if (event instanceof WebviewToGameEvent) {
                builder.putValue("key", "WebviewToGameEvent")
                        .putValue("key_event", ((WebviewToGameEvent) event).keyEvent);
            } else if (event instanceof DeprecatedEvent) {
                // DeprecatedEvent carries no fields; only its key "OpenSalesDetailH5Event" is
                // sent.
                builder.putValue("key", "OpenSalesDetailH5Event");
            } else if (event instanceof FullWebToRoomLimitEvent) {
                builder.putValue("key", "FullWebToRoomLimitEvent")
                        .putValue("callBack", ((FullWebToRoomLimitEvent) event).getCallBack())
                        .put("type", ((FullWebToRoomLimitEvent) event).getType());
            } else if (event instanceof EmptyEvent) {
                // EmptyEvent, LoginEvent, AuthEntity2 and EmptyCastlePkNoticeEvent forward only a
                // key with no fields, so receivers act on the event name alone.
                builder.putValue("key", "QuitFullWebPageEvent");
            } else if (event instanceof LoginEvent) {
                builder.putValue("key", "UpdateStorageEvent");
            } else if (event instanceof WebIpcFlagMessage) {
                builder.putValue("key", "SlotMachineLiveRoomActiveEvent");
                // The enabled flag of WebIpcFlagMessage is sent as "active".
                builder.put("active", ((WebIpcFlagMessage) event).enabled);
            } else if (event instanceof StarTaskNewManTipEvent) {
                builder.putValue("key", "StarTaskNewManTipEvent");
                builder.put("type", ((StarTaskNewManTipEvent) event).getType());
            } else if (event instanceof AuthEntity2) {
                builder.putValue("key", "OpenLiveEvent");
            } else if (event instanceof LevelEvent) {
                // LevelEvent is sent as "MusicConcertPayEvent", and its level value travels under
                // "type".
                builder.putValue("key", "MusicConcertPayEvent");
                builder.put("type", ((LevelEvent) event).getLevel());
            } else  if (event instanceof H5ChatMsgEvent) {
                builder.putValue("key", "H5ChatMsgEvent");
                builder.putValue("chatMsg", ((H5ChatMsgEvent) event).chatMsg);
            } else if (event instanceof NormalStreamEvent) {
                // NormalStreamEvent forwards five getters. display and roomId use put, while
                // heartbeatId, miniAppId and streamOrder use putValue, matching the two builder
                // methods used for the other typed fields above.
                builder.putValue("key", "NormalStreamEvent");
                builder.put("display", ((NormalStreamEvent) event).getDisplay());
                builder.putValue("heartbeatId", ((NormalStreamEvent) event).getHeartbeatId());
                builder.putValue("miniAppId", ((NormalStreamEvent) event).getMiniAppId());
                builder.putValue("streamOrder", ((NormalStreamEvent) event).getStreamOrder());
                builder.put("roomId", ((NormalStreamEvent) event).getRoomId());
            } else if (event instanceof EmptyCastlePkNoticeEvent) {
                builder.putValue("key", "CloseStreamEvent");
            } else if (event instanceof NewTaskRewardVideoEvent) {
                // Both the task id and the entrance type travel, so the receiver can tell where
                // the reward video was opened from.
                builder.putValue("key", "NewTaskRewardVideoEvent");
                builder.put("taskId", ((NewTaskRewardVideoEvent) event).taskId);
                builder.put("entranceType", ((NewTaskRewardVideoEvent) event).entranceType);
            } else if (event instanceof AuthEvent) {
                builder.putValue("key", "AuthSignEvent");
                builder.put("state", ((AuthEvent) event).state);
            } else if (event instanceof WxMiniProgramEvent) {
                // WxMiniProgramEvent is sent as "GotoWxMiniProgramEvent", with its type under
                // "cmd" and its path under "miniProgramPath".
                builder.putValue("key", "GotoWxMiniProgramEvent");
                builder.put("cmd", ((WxMiniProgramEvent) event).getType());
                builder.putValue("miniProgramPath", ((WxMiniProgramEvent) event).getPath());
            } else if (event instanceof CommonVerifyResultEvent) {
                // The status, verify type and error code use put, and the error text and verify
                // data use putValue. The keys use snake_case here (error_code, error_msg,
                // verify_data), unlike the camelCase keys elsewhere.
                builder.putValue("key", "CommonVerifyResultEvent")
                        .put("status", ((CommonVerifyResultEvent) event).getStatus())
                        .put("vType", ((CommonVerifyResultEvent) event).getVerifyType())
                        .put("error_code", ((CommonVerifyResultEvent) event).getErrorCode())
                        .putValue("error_msg", ((CommonVerifyResultEvent) event).getErrorCodeText())
                        .putValue("verify_data", ((CommonVerifyResultEvent) event).getVerifyData());
            } else {
                // An unmapped event class leaves before send. Only the local EventBus post above
                // has happened, and no request reaches the main process.
                return;
            }
            // The request goes to the application package name, which names the main process as
            // the target.
            builder.send(ApplicationController.getApplication().getPackageName());
        } else {
            // Without IPC there is only one process to notify, so the local post is all that
            // happens.
            EventBus.getDefault().post(event);
        }
    }

    /**
     * Opens url either by asking the main process through "showBrowser" or, locally, through
     * UrlRouter.openUrl with the holder's context. No result is returned in either case.
     */
    public static void showBrowser(String url) {
        if (IpcAvailability.isAvailable()) { // 优先尝试发送给主进程
            WebIpcClient.createRequest("web", "showBrowser")
                    .putValue("url", url)
                    .send(AppContextHolder.getContext().getPackageName());
        } else {
            UrlRouter.openUrl(AppContextHolder.getContext(), url);
        }
    }

    /**
     * The isMobileStudio flag is passed through unchanged to either side. The IPC branch returns
     * the reply's "result" string, which is null when the bundle has no such key.
     */
    public static String getRoomStarInfo(boolean isMobileStudio) {
        if (IpcAvailability.isAvailable()) { // 优先尝试发送给主进程
            return WebIpcClient.createRequest("web", "getRoomStarInfo")
                    .put("isMobileStudio", isMobileStudio)
                    .send(ApplicationController.getApplication().getPackageName()).getData().getString("result");
        } else {
            return RoomStarInfoHelper.getRoomStarInfo(isMobileStudio);
        }
    }

    /**
     * Returns the login user as a JSON string, taken from the main process or serialized locally
     * from SessionState. The kuwoId and kuwoSid fields are then filled in when they are absent or
     * empty. Each field that is filled costs one more call to getKuwoId or getKuwoSid, and each of
     * those is another IPC round trip when IPC is available.
     */
    public static String getLoginUserInfo() {
        String result;
        if (IpcAvailability.isAvailable()) {
            result = WebIpcClient.createRequest("web", "getLoginUserInfo")
                    .send(ApplicationController.getApplication().getPackageName()).getData().getString("result");
        } else {
            UserInfoWrapper myInfoResultEntity = SessionState.getUserInfo();
            // With no session user info the method returns "" at once. The kuwo fields are then
            // not added, and nothing is logged.
            if (myInfoResultEntity == null) {
                return "";
            }
            UserIdentity info = myInfoResultEntity.getLoginUserInfo();
            // Gson serializes the UserIdentity with its own field names, so those names decide
            // which keys the later optString checks find.
            result = new Gson().toJson(info);
        }
        try {
            JSONObject jsonObject = new JSONObject(result);
            // optString yields "" both for a missing key and for an empty value. A result such as
            // {"kuwoId":""} is therefore filled in the same way as one with no kuwoId key at all.
            if (TextUtils.isEmpty(jsonObject.optString("kuwoId"))) {
                jsonObject.put("kuwoId", getKuwoId());
            }

            if (TextUtils.isEmpty(jsonObject.optString("kuwoSid"))) {
                jsonObject.put("kuwoSid", getKuwoSid());
            }
            result = jsonObject.toString();
        } catch (Exception ignore) { }
        // Only the length is logged, not the content, and a null result logs as 0.
        AppLog.debug("IPC-getLoginUserInfo", "result length:  " + (result == null ? 0 : result.length()));
        return result;
    }

    /**
     * The IPC reply is read with getLong("result"), and Bundle.getLong gives 0 when the key is
     * missing. Locally the id comes straight from SessionState.
     */
    public static long getKugouId() {
        if (IpcAvailability.isAvailable()) { // 优先尝试发送给主进程
            return WebIpcClient.createRequest("web", "getKugouId")
                    .send(ApplicationController.getApplication().getPackageName()).getData().getLong("result");
        } else {
            return SessionState.getKugouId();
        }
    }

    /**
     * The IPC action is named "getUserKuWouid" and its answer is read from "result". The local
     * branch asks SessionState.getNickNameById for the current getKugouId().
     */
    public static String getKuwoId() {
        if (IpcAvailability.isAvailable()) {
            return WebIpcClient.createRequest("web", "getUserKuWouid")
                    .send(ApplicationController.getApplication().getPackageName()).getData().getString("result");
        } else {
            return SessionState.getNickNameById(SessionState.getKugouId());
        }
    }

    /**
     * Uses the same local lookup as getKuwoId. Only the IPC action, "getUserKuWoSid", differs.
     */
    public static String getKuwoSid() {
        if (IpcAvailability.isAvailable()) {
            return WebIpcClient.createRequest("web", "getUserKuWoSid")
                    .send(ApplicationController.getApplication().getPackageName()).getData().getString("result");
        } else {
            return SessionState.getNickNameById(SessionState.getKugouId());
        }
    }

    /**
     * The IPC branch reads "result" from the reply data directly, without a null check on the
     * bundle, unlike the bundle-checking methods further down.
     */
    public static String getToken() {
        if (IpcAvailability.isAvailable()) {
            return WebIpcClient.createRequest("web", "getToken")
                    .send(ApplicationController.getApplication().getPackageName()).getData().getString("result");
        } else {
            return SessionState.getToken();
        }
    }

    /**
     * The flag is read from the main process or from FAConstant. Both give a plain boolean, and
     * Bundle.getBoolean defaults to false when the key is missing.
     */
    public static boolean isSlideExitGameEnable() {
        if (IpcAvailability.isAvailable()) {
            return WebIpcClient.createRequest("web", "isSlideExitGameEnable")
                    .send(ApplicationController.getApplication().getPackageName()).getData().getBoolean("result");
        } else {
            return FAConstant.isSlideExitGameEnable();
        }
    }

    /**
     * The IPC action is "getRoomId". Locally the room id of the session user is used, and it is 0
     * when no user info is loaded.
     */
    public static long getRoomId8() {
        if (IpcAvailability.isAvailable()) {
            return WebIpcClient.createRequest("web", "getRoomId")
                    .send(ApplicationController.getApplication().getPackageName()).getData().getLong("result");
        } else {
            UserInfoWrapper userInfo = SessionState.getUserInfo();
            return userInfo == null ? 0 : userInfo.getRoomId();
        }
    }

    /**
     * The value is read as an int ("result" over IPC, getIsSign locally) and widened to long. A
     * missing user or missing sign info yields 0.
     */
    public static long getIsSign2() {
        if (IpcAvailability.isAvailable()) {
            return WebIpcClient.createRequest("web", "getIsSign")
                    .send(ApplicationController.getApplication().getPackageName()).getData().getInt("result");
        } else {
            Object obj = (Object) SessionState.getUserInfo();
            return (obj == null || ((UserInfoWrapper) obj).getSignInfo() == null) ? 0 : ((UserInfoWrapper) obj).getSignInfo().getIsSign();
        }
    }

    /**
     * There is no local source for this flag, so without IPC it is always false.
     */
    public static boolean isEnterProfitPageFromParty() {
        if (IpcAvailability.isAvailable()) {
            return WebIpcClient.createRequest("web", "isEnterProfitPageFromParty")
                    .send(ApplicationController.getApplication().getPackageName()).getData().getBoolean("result");
        } else {
            return false;
        }
    }

    /**
     * Mirrors getIsSign2 but reads the sign type. It is again 0 when the user or the sign info is
     * absent.
     */
    public static long getSignType2() {
        if (IpcAvailability.isAvailable()) {
            return WebIpcClient.createRequest("web", "getSignType")
                    .send(ApplicationController.getApplication().getPackageName()).getData().getInt("result");
        } else {
            Object obj = (Object) SessionState.getUserInfo();
            return (obj == null || ((UserInfoWrapper) obj).getSignInfo() == null) ? 0 : ((UserInfoWrapper) obj).getSignInfo().getSignType();
        }
    }

    /**
     * Reads the "data" key rather than "result", and returns 0 when the reply has no bundle. The
     * local value is SessionState.getLoginSource().
     */
    public static int getPartnerId() {
        if (IpcAvailability.isAvailable()) {
            Bundle data = WebIpcClient.createRequest("web", "getPartnerId")
                    .send(ApplicationController.getApplication().getPackageName()).getData();
            return data == null ? 0 : data.getInt("data");
        } else {
            return SessionState.getLoginSource();
        }
    }

    /**
     * Login state is read from the "data" key, and false is returned if there is no reply bundle.
     * cmdWebFollowStar calls this first, so a follow request can itself start with an IPC round
     * trip.
     */
    public static boolean isLogin() {
        if (IpcAvailability.isAvailable()) {
            Bundle data = WebIpcClient.createRequest("web", "isLogin")
                    .send(AppContextHolder.getContext().getPackageName()).getData();
            return data != null && data.getBoolean("data");
        } else {
            return SessionState.isLoggedIn();
        }
    }

    /**
     * There is no local branch; the request is always sent. The result is false when the reply
     * carries no bundle or no true "result".
     */
    public static boolean isDynamicPhoneBindEnable() {
        Bundle data = WebIpcClient.createRequest("web", "GetDynamicPhoneBindEnable")
                .send(AppContextHolder.getContext().getPackageName()).getData();
        return data != null && data.getBoolean("result");
    }

    /**
     * Same reply handling as isDynamicPhoneBindEnable, but this method falls back to FAConstant
     * when IPC is not available.
     */
    public static boolean isUgcPhoneBindEnable() {
        if (IpcAvailability.isAvailable()) {
            Bundle data = WebIpcClient.createRequest("web", "GetUgcPhoneBindEnable")
                    .send(AppContextHolder.getContext().getPackageName()).getData();
            return data != null && data.getBoolean("result");
        } else {
            return FAConstant.isUgcPhoneBindEnable();
        }
    }

    /**
     * Returns 0 when the reply has no bundle. Locally the value comes from
     * SessionState.getPlayState(), which setPhoneBindStatus writes.
     */
    public static int getDynamicPhoneBindStatus() {
        if (IpcAvailability.isAvailable()) {
            Bundle data = WebIpcClient.createRequest("web", "GetDynamicPhoneBindStatus")
                    .send(AppContextHolder.getContext().getPackageName()).getData();
            return data != null ? data.getInt("result") : 0;
        } else {
            return SessionState.getPlayState();
        }
    }

    /**
     * Reads the "data" key over IPC. Locally it delegates to SessionState.isPlaying(), the boolean
     * read paired with the state that setPhoneBindStatus stores.
     */
    public static boolean isPhoneBind() {
        if (IpcAvailability.isAvailable()) {
            Bundle data = WebIpcClient.createRequest("web", "isPhoneBind")
                    .send(AppContextHolder.getContext().getPackageName()).getData();
            return data != null && data.getBoolean("data");
        } else {
            return SessionState.isPlaying();
        }
    }

    /**
     * Over IPC the status and phone are only forwarded. Locally the status is stored first and
     * then a ToggleMessage is posted whose flag is status > 0. A status of 1 posts true, while 0
     * or a negative status posts false, always with bindPhone.
     */
    public static void setPhoneBindStatus(int status, String bindPhone) {
        if (IpcAvailability.isAvailable()) {
            WebIpcClient.createRequest("web", "SetPhoneBindStatus")
                    .put("data", status)
                    .putValue("phone", bindPhone)
                    .send(AppContextHolder.getContext().getPackageName());
        } else {
            SessionState.setPlayState(status);
            EventBus.getDefault().post(new ToggleMessage(status > 0, bindPhone));
        }
    }

    /**
     * Returns null when the reply has no bundle, has an empty "result", or the JSON fails to parse
     * through JsonUtils2. The exception is printed and swallowed. Locally it returns
     * GameReportParamEntity.getReportParams().
     */
    public static GameReportParamEntity getGameReportParams() {
        if (IpcAvailability.isAvailable()) {
            try {
                Bundle data = WebIpcClient.createRequest("web", "getGameReportParams")
                        .send(AppContextHolder.getContext().getPackageName()).getData();
                if (data != null && !TextUtils.isEmpty(data.getString("result"))) {
                    return JsonUtils2.fromJson(data.getString("result"), GameReportParamEntity.class);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        } else {
            return GameReportParamEntity.getReportParams();
        }
    }

    /**
     * A null object is sent as "" rather than omitted. The "key" value "saveConfig" picks the
     * operation inside the shared "PendantManagerConfig" action, which getPendantConfig also uses.
     */
    public static boolean savePendantConfig(JSONObject object) {
        if (IpcAvailability.isAvailable()) {
            Bundle data = WebIpcClient.createRequest("web", "PendantManagerConfig")
                    .putValue("key", "saveConfig")
                    .putValue("data", object == null ? "" : object.toString())
                    .send(AppContextHolder.getContext().getPackageName()).getData();
            return data != null && data.getBoolean("result");
        } else {
            return H5StorageConfigManager.getInstance().saveConfig(object);
        }
    }

    /**
     * Shares the "PendantManagerConfig" action with savePendantConfig and is told apart by "key" =
     * "getConfig". It returns null for a missing bundle, a missing "result" or text that is not a
     * JSON object; the parse error is printed.
     */
    public static JSONObject getPendantConfig(JSONArray object) {
        if (IpcAvailability.isAvailable()) {
            Bundle data = WebIpcClient.createRequest("web", "PendantManagerConfig")
                    .putValue("key", "getConfig")
                    .putValue("data", object == null ? "" : object.toString())
                    .send(AppContextHolder.getContext().getPackageName()).getData();
            if (data == null) {
                return null;
            }
            String result = data.getString("result");
            if (result != null) {
                try {
                    return new JSONObject(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        } else {
            return H5StorageConfigManager.getInstance().getConfig(object);
        }
    }

    /**
     * 获取用户设备信息
     */
    public static String getDeviceInfo() {
        // Over IPC the main process returns the finished string. Locally the fields are gathered
        // into an inner JSON object, and the string form of that object is wrapped as the single
        // value "jsonStr" of an outer object. A caller therefore parses twice to reach the fields.
        if (IpcAvailability.isAvailable()) {
            return WebIpcClient.createRequest("web", "callbackDealGetDeviceInfo")
                    .send(AppContextHolder.getContext().getPackageName()).getData().getString("result");
        } else {
            // The outer object is created outside the try. If a JSONException stops the build
            // before "jsonStr" is set, the method still returns "{}" instead of throwing.
            final JSONObject jsonObject = new JSONObject();
            try {
                final Application context = ApplicationController.getApplication();
                JSONObject json = new JSONObject();
                json.put("plat", AppConfig.getTargetVersion());
                json.put("ysPlat", KuqunFacade.getAppIdText());
                json.put("version", ApplicationController.getVersion());
                json.put("model", DisplayUtils.getModel());
                json.put("net_type", KugouNetworkUtils.getNetType(context));
                // "mobile" and, further down, "loc" are always sent as empty strings, so the keys
                // exist for consumers even without values.
                json.put("mobile", "");
                json.put("simno", OperatorUtils.getOperatorName());
                json.put("mid", DisplayUtils.getMid(context));
                json.put("appId", AppConstants.appId);
                json.put("platform", AppConstants.platform);
                // SDK_INT is stringified, so "sysVersion" is a JSON string, not a number.
                json.put("sysVersion", String.valueOf(android.os.Build.VERSION.SDK_INT));
                json.put("device_id", DisplayUtils.getDeviceId(context));
                json.put("android_id", ApplicationController.getAndroidId());
                json.put("oaid", OaidHelper.getOaidParam());
                json.put("channel", String.valueOf(DorvatiaRouter.getChannelId()));
                json.put("rpg", DeviceInfoProvider.getRpg());
                json.put("rpgsid", DeviceInfoProvider.getRpgSid());
                json.put("imei", DeviceInfoProvider.getImei());
                json.put("ip", DeviceInfoProvider.getIp());
                json.put("dver", DeviceInfoProvider.getDVer());
                json.put("dmod", DeviceInfoProvider.getDMod());
                json.put("dbnd", DeviceInfoProvider.getDBnd());
                json.put("net", DeviceInfoProvider.getNet());
                json.put("sid", DeviceInfoProvider.getSid());
                json.put("loc", "");
                json.put("devid", DeviceInfoProvider.getDevId());
                json.put("rsid", DeviceInfoProvider.getRsid());
                json.put("isfw", DeviceInfoProvider.getIsFw());
                json.put("dmf", android.os.Build.MANUFACTURER);
                json.put("pg", DeviceInfoProvider.getPg());
                json.put("pgsid", DeviceInfoProvider.getPgSid());
                //git版本号
                json.put("gitver", AppFacade.getGitVersion());
                //cpu型号
                json.put("cpu", MemoryUtils.getCpuInfo());
                json.put("std_bid", AppConfig.getZeroValue());
                json.put("tmd", AppFacade.getQ36());
                //设备指纹
                json.put("dfid", DeviceFingerprint.getDfid());
                // The memory field has its own try, so a failure in WatchdogMemoryMonitor drops
                // only "memorySize" and keeps every other field. The raw value is divided by 1024
                // three times and formatted to one decimal: 3221225472 becomes "3.0".
                // String.format uses the default locale, so the decimal separator follows it.
                try {
                    json.put("memorySize", String.format("%.1f", WatchdogMemoryMonitor.getUsedMemory() * 1F / 1024 / 1024 / 1024));
                } catch (Exception e) {
                    //do nothing
                }

                // The whole inner JSON is logged at debug level before it is wrapped.
                Logger.debug("ProcessContainerManager", "callbackDealGetDeviceInfo:" + json.toString());
                jsonObject.put("jsonStr", json.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject.toString();
        }
    }

    public static void dealKingCardActive(String phone, String planName) {
        if (IpcAvailability.isAvailable()) {
            WebIpcClient.createRequest("web", "dealKingCardActive")
                    .putValue("phone", phone)
                    .putValue("planName", planName)
                    .send(AppContextHolder.getContext().getPackageName());
        } else {
            // The local path hands phone and planName to ProxyManager with no result. The IPC path
            // is fire-and-forget in the same way.
            ProxyManager.getInstance().activeKingCard(phone, planName);
        }
    }

    /**
     * Follows or handles a user from page JSON. If not logged in, a login page is opened when
     * context is not null, and the method stops in either case. A null JSON does nothing. Over IPC
     * the parsed fields go to "cmdWebFollowStar", with the reply mapped to followCallback; locally
     * FollowHelper is called directly.
     */
    public static void cmdWebFollowStar(Context context, JSONObject jsonObject, FollowHelper.FollowCallback followCallback) {
        if (!isLogin()) {
            if (context == null) return;
            ApplicationController.startLogin(context);
            return;
        }
        if (jsonObject == null) return;
        // The opt getters default to 0 and "" for missing keys. A payload without "isFollow" is
        // therefore treated as isFollow == 0, and one without "kugouId" skips the kugou id step
        // below.
        long followKugouId = jsonObject.optLong("kugouId");
        long userId = jsonObject.optLong("userId");
        int isFollow = jsonObject.optInt("isFollow");
        int isStarUser = jsonObject.optInt("isStarUser");
        String followSource = jsonObject.optString("followSource", "");
        // All five values are sent, and any reply or error is passed to followCallback when it is
        // not null.
        if (IpcAvailability.isAvailable()) {
            // 优先尝试发送给主进程
            WebIpcClient.createRequest("web", "cmdWebFollowStar")
                    .put("userId", userId)
                    .put("kugouId", followKugouId)
                    .put("isFollow", isFollow)
                    .put("isStarUser", isStarUser)
                    .putValue("followSource", followSource)
                    .setCallback(new IpcCallback() {
                        @Override
                        public void onData(AIDLData aidlData) {
                            if (followCallback != null) followCallback.onSuccess();
                        }

                        @Override
                        public void onError(int i, String s) {
                            if (followCallback != null) followCallback.onFail(i, s);
                        }
                    })
                    .send(AppContextHolder.getContext().getPackageName());
        } else {
            // Only isFollow values 0 and 1 do anything locally. Any other value returns without
            // calling followCallback.
            if (isFollow == 0) {
                FollowHelper.follow(ApplicationController.getApplication(), userId, isStarUser == 1, followCallback);
            } else if (isFollow == 1) {
                // A FollowParam is built only when followSource is non-empty. The channel report
                // is sent first, and the same FxFollowBiP3Entity is attached to the param.
                FollowParam followParam = null;
                if (!TextUtils.isEmpty(followSource)) {
                    FxFollowBiP3Entity followBiP3Entity = new FxFollowBiP3Entity(userId);
                    ChannelStatHelper.report(followSource, false, followBiP3Entity);
                    followParam = FollowParam.createDefaultParam(followSource, userId, followBiP3Entity);
                }
                // A positive kugouId is attached even with no source. For followSource "" and
                // kugouId 123, a new param is created with source "other", kugou id 123 and
                // sendKugouId true. For kugouId 0 and an empty source the param stays null.
                if (followKugouId > 0) {
                    if (followParam == null) {
                        followParam = new FollowParam();
                        followParam.setSource("other");
                    }
                    followParam.setKugouId(followKugouId);
                    followParam.setSendKugouId(true);
                }
                // isStarUser is reduced to a boolean that is true only for the value 1, so 2
                // counts as not a star user.
                FollowHelper.followWithParam(ApplicationController.getApplication(), userId, isStarUser == 1, true, followParam, followCallback);
            }
        }
    }

    /**
     * Logs the user out and closes the calling page. Over IPC the stats event and finish happen
     * here and the main process is asked to log out. Locally it runs the full sequence itself:
     * log, logout, main tab reset, MainFrameActivity closed, stats, finish, then LogoutEvent.
     */
    public static void logout(Activity activity) {
        if (IpcAvailability.isAvailable()) { // 发到主进程执行
            BiStatistics.onEvent(activity, "fx_logout");
            if (activity != null) {
                activity.finish();
            }
            // The request is sent after the activity is finished, so its outcome is not observed
            // here.
            WebIpcClient.createRequest("web", "cmdClientLogout").send(ApplicationController.getApplication().getPackageName());
        } else {
            AppLogger.error("login", "JavascriptMessageHelper", "User logout.");
            // The session is ended before the tab switch and the close of MainFrameActivity, so
            // those steps run on a logged-out state. LogoutEvent is posted last, after the calling
            // activity has finished.
            ApplicationController.logout((Context) activity);
            // Tab index 0 is selected so that the main frame does not reopen on a tab tied to the
            // old account.
            EventBus.getDefault().post(new MainTabSwitchEvent(0));
            ApplicationController.finishActivityByName("MainFrameActivity");
            BiStatistics.onEvent(activity, "fx_logout");
            if (activity != null) {
                activity.finish();
            }
            EventBus.getDefault().post(new LogoutEvent());
        }
    }

    /**
     * A null JSON is ignored. The JSON is otherwise sent as a string to the main process, or
     * locally wrapped into a SocketMessage with the fixed type 99991 and sent to the current room.
     */
    public static void handleSendGiftSuccess(JSONObject jsonObject) {
        if (jsonObject == null) return;
        if (IpcAvailability.isAvailable()) { // 发到主进程执行
            WebIpcClient.createRequest("web", "handleSendGiftSuccess")
                    .putValue("data", jsonObject.toString())
                    .send(AppContextHolder.getContext().getPackageName());
        } else { // 本地执行
            SocketMessage socketMessage = new SocketMessage(99991, jsonObject.toString());
            // The room id comes from the live-room cache first and falls back to the mobile-live
            // cache only when the first is 0 or negative. If both are non-positive, the message is
            // still sent with that value.
            int roomId = LiveRoomInOneStaticCache.getRoomId();
            if (roomId <= 0) {
                roomId = MobileLiveStaticCache.getRoomId();
            }
            socketMessage.roomId = roomId;
            SocketManager.send(roomId, socketMessage);
        }
    }

    /**
     * No availability check is made. The request targets the named process string rather than the
     * package name, unlike the other methods.
     */
    public static void updateX5Switch(boolean enabled) {
        WebIpcClient.createRequest("web", "updateX5Switch").put("enable", enabled)
                .send("com.zaltatro.dorvatia.lite:web");
    }

    // 如果不可用, 则默认为竖屏
    public static boolean isLiveRoomHorizontalScreen() {
        if (IpcAvailability.isAvailable()) { // 优先尝试发送给主进程
            Bundle data = WebIpcClient.createRequest("web", "isLiveRoomInOneStaticCacheHorizontalScreen")
                    .send(AppContextHolder.getContext().getPackageName()).getData();
            // Also false when the reply has no bundle, so a failed IPC read gives the same answer
            // as portrait.
            return data != null && data.getBoolean("result");
        } else {
            return LiveRoomInOneStaticCache.isHorizontalScreen();
        }
    }

    /**
     * The action string names a call chain, which the main process must match exactly. The local
     * path downloads with LoveAppDownloader.
     */
    public static void pullLoveApp(String url) {
        if (IpcAvailability.isAvailable()) { // 优先尝试发送给主进程
            WebIpcClient.createRequest("web", "LoveAppDownloadHelper.getInstance().pullApp()")
                    .putValue("url", url)
                    .send(AppContextHolder.getContext().getPackageName());
        } else {
            LoveAppDownloader.getInstance().download(url);
        }
    }

    /**
     * Shares the "false when no bundle" reply rule. The local path asks DynamicResManager whether
     * every resource is ready.
     */
    public static boolean isSvDynamicResReady() {
        if (IpcAvailability.isAvailable()) { // 优先尝试发送给主进程
            Bundle data = WebIpcClient.createRequest("web", "SvDynamicResManagerIsAllReady")
                    .send(AppContextHolder.getContext().getPackageName()).getData();
            return data != null && data.getBoolean("result");
        } else {
            return DynamicResManager.getInstance().isAllReady();
        }
    }

    /**
     * Fire-and-forget. The local init uses the holder's context, not an activity.
     */
    public static void initSvDynamicRes() {
        if (IpcAvailability.isAvailable()) { // 优先尝试发送给主进程
            WebIpcClient.createRequest("web", "SvDynamicResManager.getInstance().init()")
                    .send(AppContextHolder.getContext().getPackageName());
        } else {
            DynamicResManager.getInstance().init(AppContextHolder.getContext());
        }
    }

    /**
     * This method and the DK methods below share one download: the IPC actions are named after
     * DKAppDownloadHelper, while the local branch calls the matching DownloadManager method.
     */
    public static void pullDkApp() {
        if (IpcAvailability.isAvailable()) { // 优先尝试发送给主进程
            WebIpcClient.createRequest("web", "DKAppDownloadHelper.getInstance().pullDKApp()")
                    .send(AppContextHolder.getContext().getPackageName());
        } else {
            DownloadManager.getInstance().startDownload();
        }
    }

    /**
     * The local equivalent of "needShowDownloadUI" is DownloadManager.isExposed().
     */
    public static boolean needShowDownloadUi() {
        if (IpcAvailability.isAvailable()) { // 优先尝试发送给主进程
            Bundle data = WebIpcClient.createRequest("web", "DKAppDownloadHelper.getInstance().needShowDownloadUI()")
                    .send(AppContextHolder.getContext().getPackageName()).getData();
            return data != null && data.getBoolean("result");
        } else {
            return DownloadManager.getInstance().isExposed();
        }
    }

    /**
     * Locally this is DownloadManager.isInProgress(); over IPC it is false when the reply has no
     * bundle.
     */
    public static boolean isDkProgressState() {
        if (IpcAvailability.isAvailable()) { // 优先尝试发送给主进程
            Bundle data = WebIpcClient.createRequest("web", "DKAppDownloadHelper.getInstance().isProgressState()")
                    .send(AppContextHolder.getContext().getPackageName()).getData();
            return data != null && data.getBoolean("result");
        } else {
            return DownloadManager.getInstance().isInProgress();
        }
    }

    /**
     * A null listener is ignored. Over IPC, events for this listener return through the callback
     * as DKCallbackEntity objects; locally the listener is registered with DownloadManager
     * directly.
     */
    public static void addDownloadListenerForUi(final DownloadListener listener) {
        if (listener == null) return;
        if (IpcAvailability.isAvailable()) { // 优先尝试发送给主进程
            // The listener crosses the process boundary only as its hashCode under "key".
            // removeDownloadListenerForUi sends the same hashCode, so the same listener object
            // must be passed to remove it.
            WebIpcClient.createRequest("web", "DKAppDownloadHelper.getInstance().addDownloadListenerForUI()")
                    .put("key", listener.hashCode())
                    .setCallback(new IpcCallback() {
                        @Override
                        public void onData(AIDLData aidlData) {
                            // The content is cast to DKCallbackEntity; its key string picks the
                            // listener method, and the progress or isSuccess fields go with it.
                            DKCallbackEntity content = (DKCallbackEntity) aidlData.getContent();
                            switch (content.key) {
                                case "onStart": listener.onStart(); break;
                                case "onProgress": listener.onProgress(content.progress); break;
                                case "onError": listener.onError(); break;
                                case "onComplete": listener.onComplete(content.isSuccess); break;
                                // Unknown keys are ignored rather than treated as errors.
                                default: break;
                            }
                        }

                        // IPC errors are not passed to the listener, so a failed registration
                        // produces no call on it.
                        @Override
                        public void onError(int i, String s) {

                        }
                    })
                    .send(AppContextHolder.getContext().getPackageName());
        } else {
            DownloadManager.getInstance().addListener(listener);
        }
    }

    /**
     * Removes by the same hashCode that addDownloadListenerForUi sent. A null listener is ignored
     * as in add.
     */
    public static void removeDownloadListenerForUi(final DownloadListener listener) {
        if (listener == null) return;
        if (IpcAvailability.isAvailable()) { // 优先尝试发送给主进程
            WebIpcClient.createRequest("web", "DKAppDownloadHelper.getInstance().removeDownloadListenerForUI()")
                    .put("key", listener.hashCode())
                    .send(AppContextHolder.getContext().getPackageName());
        } else {
            DownloadManager.getInstance().removeListener(listener);
        }
    }

    public static void preInstallDkApp() {
        if (IpcAvailability.isAvailable()) { // 优先尝试发送给主进程
            WebIpcClient.createRequest("web", "DKAppDownloadHelper.getInstance().preInstallDKApp()")
                    .send(AppContextHolder.getContext().getPackageName());
        } else {
            // Locally this installs only when the file is already downloaded, per
            // DownloadManager.installIfDownloaded.
            DownloadManager.getInstance().installIfDownloaded();
        }
    }

    public static void toggleDownloadUi() {
        if (IpcAvailability.isAvailable()) { // 优先尝试发送给主进程
            WebIpcClient.createRequest("web", "DKAppDownloadHelper.getInstance().toHideShowDownloadUI()")
                    .send(AppContextHolder.getContext().getPackageName());
        } else {
            // The IPC action is a hide/show toggle, but the local branch only calls hide().
            DownloadManager.getInstance().hide();
        }
    }

    /**
     * This and the next three checks share one shape: a boolean "result" from the main process,
     * false when no bundle comes back, else a direct SvUploadChecker or EntryConfig call.
     */
    public static boolean isPublishNow() {
        if (IpcAvailability.isAvailable()) { // 优先尝试发送给主进程
            Bundle data = WebIpcClient.createRequest("web", "SvUploadChecker.isPublishNow()")
                    .send(AppContextHolder.getContext().getPackageName()).getData();
            return data != null && data.getBoolean("result");
        } else {
            return SvUploadChecker.isPublishNow();
        }
    }

    public static boolean isPhotoUploading() {
        if (IpcAvailability.isAvailable()) { // 优先尝试发送给主进程
            Bundle data = WebIpcClient.createRequest("web", "SvUploadChecker.isPhotoUploading()")
                    .send(AppContextHolder.getContext().getPackageName()).getData();
            return data != null && data.getBoolean("result");
        } else {
            return SvUploadChecker.isPhotoUploading();
        }
    }

    public static boolean isSingleVideoPublishingNow() {
        if (IpcAvailability.isAvailable()) { // 优先尝试发送给主进程
            Bundle data = WebIpcClient.createRequest("web", "SvUploadChecker.isSingleVideoModePublishingNow()")
                    .send(AppContextHolder.getContext().getPackageName()).getData();
            return data != null && data.getBoolean("result");
        } else {
            return SvUploadChecker.isSingleVideoModePublishingNow();
        }
    }

    /**
     * The local branch asks EntryConfig, while the IPC action names FxRecorderEntranceHelper.
     */
    public static boolean isRecorderInit() {
        if (IpcAvailability.isAvailable()) { // 优先尝试发送给主进程
            Bundle data = WebIpcClient.createRequest("web", "FxRecorderEntranceHelper.getInstance().isInit()")
                    .send(AppContextHolder.getContext().getPackageName()).getData();
            return data != null && data.getBoolean("result");
        } else {
            return EntryConfig.getInstance().isInit();
        }
    }

    /** Calls back once the recorder entrance config has been fetched (successfully or not). */
    public static void addRecorderCallback(final RecorderEntranceHelper.RecorderEntranceCallback callback) {
        // In the IPC path the callback runs only on a reply with data; onError is empty, so an IPC
        // error does not reach the callback. A null callback is allowed there, while the local
        // path hands the callback to EntryConfig.initialize as given.
        if (IpcAvailability.isAvailable()) { // 优先尝试发送给主进程
            WebIpcClient.createRequest("web", "FxRecorderEntranceHelper.getInstance().initialize()")
                    .setCallback(new IpcCallback() {
                        @Override
                        public void onData(AIDLData aidlData) {
                            if (callback != null) callback.onCallback();
                        }

                        @Override
                        public void onError(int i, String s) {
                        }
                    })
                    .send(AppContextHolder.getContext().getPackageName());
        } else {
            EntryConfig.getInstance().initialize(AppContextHolder.getContext(), callback);
        }
    }

    /**
     * Same callback handling as addRecorderCallback. The local path calls
     * EntryConfig.requestRecorderAuth with the holder's context.
     */
    public static void requestSvRecordAuth2(final RecorderEntranceHelper.RecorderEntranceCallback callback) {
        if (IpcAvailability.isAvailable()) { // 优先尝试发送给主进程
            WebIpcClient.createRequest("web", "FxRecorderEntranceHelper.getInstance().requestSvRecordAuth()")
                    .setCallback(new IpcCallback() {
                        @Override
                        public void onData(AIDLData aidlData) {
                            if (callback != null) callback.onCallback();
                        }

                        @Override
                        public void onError(int i, String s) {
                        }
                    })
                    .send(AppContextHolder.getContext().getPackageName());
        } else {
            EntryConfig.getInstance().requestRecorderAuth(AppContextHolder.getContext(), callback);
        }
    }

    // 视频编辑状态检测
    public static boolean enterCrashSession(final Activity activity, final CrashSessionCallback callback) {
        // Over IPC two things come back: the send reply gives the boolean "result" returned here,
        // and the callback later delivers a RecordSession that is shown in a resume dialog.
        // Locally tryResumeSession does both.
        if (IpcAvailability.isAvailable()) {
            Bundle data = WebIpcClient.createRequest("web", "SessionManager.enterCrashSession()")
                    .setCallback(new IpcCallback() {
                        @Override
                        public void onData(AIDLData aidlData) {
                            // 编辑状态恢复弹窗
                            RecordSession content = (RecordSession) aidlData.getContent();
                            // The dialog is opened with the activity captured when the method was
                            // called, so that activity must still be usable when the reply
                            // arrives.
                            SessionManager.showCrushDialog(activity, content, callback);
                        }

                        @Override
                        public void onError(int i, String s) {

                        }
                    }).send(AppContextHolder.getContext().getPackageName()).getData();
            return data != null && data.getBoolean("result");
        } else {
            return SessionManager.getInstance().tryResumeSession(activity, callback);
        }
    }

    // 保存草稿
    public static void saveDraftAsync(final RecordSession session, final SessionManager.SessionSaveCallback callback) {
        // The RecordSession itself is put into the request, so it has to be transferable through
        // the IPC layer. IPC errors do not reach callback.
        if (IpcAvailability.isAvailable()) {
            WebIpcClient.createRequest("web", "SessionManagerDraftHelperSaveDraftAsync")
                    .put("session", session)
                    .setCallback(new IpcCallback() {
                        @Override
                        public void onData(AIDLData aidlData) {
                            if (callback != null) {
                                // The reply content is unboxed into the boolean save result before
                                // callback.onComplete.
                                boolean result = (boolean) aidlData.getContent();
                                callback.onComplete(result);
                            }
                        }

                        @Override
                        public void onError(int i, String s) {

                        }
                    })
                    .send(AppContextHolder.getContext().getPackageName());
        } else {
            // The local save first tells SessionManager about the draft through onDraftPublished
            // and then reports success to callback. SessionManager therefore sees the draft before
            // the caller does.
            SessionManager.saveSessionDraft(session, new ISessionManager.DraftCallback() {
                @Override
                public void onSaved(boolean success, VideoDraft videoDraft) {
                    SessionManager.getInstance().onDraftPublished(success, videoDraft);
                    if (callback != null) {
                        callback.onComplete(success);
                    }
                }
            });
        }
    }

    /**
     * Over IPC the main process is told first, with the bundle attached, and the selection page
     * opens here only after it replies with data. Locally the selection is enabled for this bundle
     * and the page opens at once.
     */
    public static void uploadChooseMaterial(final Activity activity, final Bundle bundle) {
        if (IpcAvailability.isAvailable()) {
            WebIpcClient.createRequest("web", "MaterialSelectUtil.uploadChooseMaterial()")
                    .setCallback(new IpcCallback() {
                        @Override
                        public void onData(AIDLData aidlData) {
                            // The same SelectionCreator.start arguments as the local branch below,
                            // so both paths open the same page.
                            SelectionCreator.start(activity,null,false,true, bundle);
                        }

                        @Override
                        public void onError(int i, String s) {

                        }
                    })
                    .put(bundle)
                    .send(AppContextHolder.getContext().getPackageName());
        } else {
            SelectionHelper.enableSelection(true, bundle);
            SelectionCreator.start(activity,null,false,true, bundle);
        }
    }

    /**
     * Over IPC the three values are forwarded, with onlySVMaterial under the key "backup". Locally
     * a SelectionSpec is created and configured.
     */
    public static void updateSelectionSpec(final boolean onlySVMaterial, int from, final boolean isFinishForResult) {
        if (IpcAvailability.isAvailable()) {
            WebIpcClient.createRequest("web", "SelectionCreator.UpdateSelectionSpec()")
                    .put("from", from)
                    .put("backup", onlySVMaterial)
                    .put("isFinishForResult", isFinishForResult)
                    .send(AppContextHolder.getContext().getPackageName());
        } else {
            SelectionSpec spec = SelectionSpec.create(onlySVMaterial);
            // -1 means "keep the spec's own default"; any other value overrides spec.from.
            if (from != -1) {
                spec.from = from;
            }
            spec.selectionCallback = new SelectionCallback() {
                @Override
                public void onSelected(List<MaterialItem> list, Context context, Bundle bundle) {
                    // Both flags default to false when the selection delivers no bundle.
                    boolean isMultiDynamicType = bundle != null && bundle.getBoolean("multi_dynamic_type", false);
                    boolean isExtraTypeVideoCover = bundle != null && bundle.getBoolean("extra_type_video_cover", false);
                    // The selection result is routed back into importMaterialsAndCover in this
                    // utility, carrying the bundle's cover flag.
                    importMaterialsAndCover(context, list, isMultiDynamicType, isExtraTypeVideoCover);
                }
            };
            // Cover selection is turned off for every spec made here.
            spec.enableCover = false;
            spec.finishForResult = isFinishForResult;
        }
    }

    /**
     * Convenience form that never marks the edit as a video-cover flow.
     */
    public static void importMaterials(Context context, List<MaterialItem> list, boolean isMultiDynamicType) {
        importMaterialsAndCover(context, list, isMultiDynamicType, false);
    }

    /**
     * Turns picked materials into an edit session. If the multi-dynamic flag is set and the first
     * item is an image, the whole list goes to the multi-image publish page instead. Otherwise
     * every item is converted, merged into one session folder, and the edit page is opened on
     * success.
     */
    public static void importMaterialsAndCover(final Context context, final List<MaterialItem> list, boolean isMultiDynamicType, final boolean isExtraTypeVideoCover) {
        // The size check keeps get(0) from throwing on an empty list. Only the first item is
        // tested, so a list that starts with an image and holds videos later still goes to the
        // image publish page.
        if (isMultiDynamicType && list.size() > 0 && list.get(0).isImage()) {
            ApplicationController.openMultiImagePublish(context, (ArrayList<MaterialItem>) list); // 多图
            return;
        }

        // Items are converted in list order with each item's own duration, so the merge keeps the
        // selection order.
        final ArrayList items = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            MaterialItem item = list.get(i);
            Object material = ImportMaterial.convertMaterialItem(item, item.duration);
            items.add(material);
        }
        // A fresh session is obtained with the argument 10 and marked with material source 1
        // before merging. The merge writes into that session's root folder.
        final RecordSession session = SessionManager.getInstance().obtainSession(10);
        session.setMaterialSource(1);
        VideoImportUtil.mergeVideos(context, session.getRootFolder(), items, 1, "加载素材", new IClippingVideoUtil.ClipCallback() {
            @Override
            public void onSuccess(ClipResult clipResult) {
                // videoEditSource is set only after a successful merge, just before the edit page
                // is launched.
                session.videoEditSource = 1;
                Bundle bundle = new Bundle();
                // The cover flag is passed on to the edit page in its own bundle under the same
                // key that updateSelectionSpec reads.
                bundle.putBoolean("extra_type_video_cover", isExtraTypeVideoCover);
                EditPageLauncher.launch(context, session, items,null, 1, null, bundle);
            }

            @Override
            public void onError() {
                // On a merge failure only a toast is shown; the session obtained above is not used
                // further.
                FxToast.show(context, "合成失败");
            }
        }, false);
    }

    /**
     * Over IPC the reply content is cast to String for onSuccess. An error pair of -1 and
     * "onNetworkError" is mapped back to onNetworkError, and any other pair goes to onFail.
     */
    public static void getUploadPrivilege(final NetworkCallbacks.BaseStringCallback callback) {
        if (IpcAvailability.isAvailable()) {
            WebIpcClient.createRequest("web", "UserLocalUploadProtocol.getUploadPrivilege()")
                    .setCallback(new IpcCallback() {
                        @Override
                        public void onData(AIDLData aidlData) {
                            if (callback != null) {
                                String content = (String) aidlData.getContent();
                                callback.onSuccess(content);
                            }
                        }

                        @Override
                        public void onError(int i, String s) {
                            if (callback != null) {
                                if (i == -1 && "onNetworkError".equals(s)) {
                                    callback.onNetworkError();
                                } else {
                                    callback.onFail(i, s);
                                }
                            }
                        }
                    })
                    .send(AppContextHolder.getContext().getPackageName());
        } else {
            // Locally a SongRequest is made with the kugou id as a string, for example 0 becomes
            // "0". Each of its three outcomes is forwarded only when callback is not null.
            new SongRequest(AppContextHolder.getContext()).request(SessionState.getKugouId() + "", new NetworkCallbacks.BaseStringCallback() {
                @Override
                public void onSuccess(String s) {
                    if (callback != null) {
                        callback.onSuccess(s);
                    }
                }

                @Override
                public void onFail(Integer integer, String msg) {
                    if (callback != null) {
                        callback.onFail(integer, msg);
                    }
                }

                @Override
                public void onNetworkError() {
                    if (callback != null) {
                        callback.onNetworkError();
                    }
                }
            });
        }
    }

    /**
     * Asks for an outside authorization for appId and reports the outcome to the page through
     * h5Controller.showError under the task id 10075. Either path ends in resultCallback.
     */
    public static void reqMicConnectAuth(String appId, final H5Controller h5Controller) {
        // Builds the page payload. For status 3 with msg "denied" the page receives
        // showError(10075, {"code":3,"msg":"denied"}). h5Controller must not be null, because it
        // is used without a check.
        final OutsideAuthHelper.ResultCallback resultCallback = new OutsideAuthHelper.ResultCallback() {

            @Override
            public void onResult(int taskId, int status, String msg, Object extObj) {
                JSONObject result = new JSONObject();
                try {
                    result.put("code", status);
                    result.put("msg", msg);
                } catch (JSONException e) {
                }
                h5Controller.showError(taskId, result.toString());
            }
        };
        if (IpcAvailability.isAvailable()) {
            WebIpcClient.createRequest("web", "reqMicConnectAuth")
                    .putValue("appId", appId)
                    .setCallback(new IpcCallback() {
                        @Override
                        public void onData(AIDLData aidlData) {
                            // Success over IPC is reported as status 0 with a fixed message. The
                            // IPC reply content itself is not read.
                            resultCallback.onResult(10075, 0, "已授权", resultCallback);
                        }

                        @Override
                        public void onError(int i, String s) {
                            // The remote error code and message pass through unchanged as status
                            // and msg.
                            resultCallback.onResult(10075, i, s, resultCallback);
                        }
                    })
                    .send(AppContextHolder.getContext().getPackageName());
        } else {
            // Locally OutsideAuthHelper performs the mic authorization and calls resultCallback
            // itself.
            OutsideAuthHelper.authorizeMic(appId, resultCallback);
        }
    }

    /**
     * Same flow as reqMicConnectAuth, but it uses the task id 10074, the action "reqMpAppAuth",
     * and OutsideAuthHelper.authorizeUserInfo on the local path.
     */
    public static void reqMpAppAuth(String appId, final H5Controller h5Controller) {
        final OutsideAuthHelper.ResultCallback resultCallback = new OutsideAuthHelper.ResultCallback() {

            @Override
            public void onResult(int taskId, int status, String msg, Object extObj) {
                JSONObject result = new JSONObject();
                try {
                    result.put("code", status);
                    result.put("msg", msg);
                } catch (JSONException e) {
                }
                h5Controller.showError(taskId, result.toString());
            }
        };
        if (IpcAvailability.isAvailable()) {
            WebIpcClient.createRequest("web", "reqMpAppAuth")
                    .putValue("appId", appId)
                    .setCallback(new IpcCallback() {
                        @Override
                        public void onData(AIDLData aidlData) {
                            resultCallback.onResult(10074, 0, "已授权", resultCallback);
                        }

                        @Override
                        public void onError(int i, String s) {
                            resultCallback.onResult(10074, i, s, resultCallback);
                        }
                    })
                    .send(AppContextHolder.getContext().getPackageName());
        } else {
            OutsideAuthHelper.authorizeUserInfo(appId, resultCallback);
        }
    }

    /**
     * False when IPC gives no bundle. Otherwise the flag comes from the main process, or locally
     * from FAConstant.
     */
    public static boolean isAddCalendarEnabled() {
        if (IpcAvailability.isAvailable()) {
            Bundle data = WebIpcClient.createRequest("web", "isAddCalendarEnabled")
                    .send(AppContextHolder.getContext().getPackageName()).getData();
            return data != null && data.getBoolean("result");
        } else {
            return FAConstant.isAddCalendarEnabled();
        }
    }

    /**
     * Over IPC the callback's onResult fires on both reply and error, so the caller learns only
     * that the flow ended, not its outcome. Locally a runtime permission request is started with
     * the callback as listener.
     */
    public static void goPermissionsSetting(final Activity activity, final PermissionListener.PermissionCallback permissionCallback) {
        if (IpcAvailability.isAvailable()) {
            WebIpcClient.createRequest("web", "goPermissionsSetting")
                    .setCallback(new IpcCallback() {
                        @Override
                        public void onData(AIDLData aidlData) {
                            if (permissionCallback != null) permissionCallback.onResult();
                        }

                        @Override
                        public void onError(int i, String s) {
                            if (permissionCallback != null) permissionCallback.onResult();
                        }
                    }).send(AppContextHolder.getContext().getPackageName());
        } else {
            FileProviderHelper.with(activity).permissions().runtime().listener(permissionCallback).start();
        }
    }

    // 设备指纹
    public static String getDeviceFingerprint() {
        // The IPC branch reads "result" from the reply data without a bundle null check.
        if (IpcAvailability.isAvailable()) {
            return WebIpcClient.createRequest("web", "getDeviceFingerprint")
                    .send(ApplicationController.getApplication().getPackageName()).getData().getString("result");
        } else {
            return DeviceFingerprint.getDeviceFingerprint();
        }
    }

    /**
     * Always returns a map with exactly the keys "nickName" and "headPath". Over IPC a missing
     * bundle gives "", while a bundle without the key gives null from Bundle.getString.
     */
    public static Map<String, String> getThirdPartyUserInfo(Context context, int partnerId) {
        String nickName;
        String headPath;
        Map<String, String> map = new HashMap<>();
        if (IpcAvailability.isAvailable()) { // 优先尝试发送给主进程
            Bundle data = WebIpcClient.createRequest("web", "getThirdUserInfo")
                    .put("partner", partnerId)
                    .send(AppContextHolder.getContext().getPackageName()).getData();
            nickName = data != null ? data.getString("nickName") : "";
            headPath = data != null ? data.getString("headPath") : "";
        } else {
            nickName = "";
            headPath = "";
            // Locally only partner ids 2 and 1 have stored values, each from its own pair of
            // preference keys. Any other id leaves both values "".
            if (partnerId == 2) {
                nickName = SpUtils.get(context, "KEY_WEIXIN_NICKNAME", "");
                headPath = SpUtils.get(context, "KEY_WEIXIN_HEAD_IMG_URL", "");
            } else if (partnerId == 1) {
                nickName = SpUtils.get(context, "KEY_QQ_NICKNAME", "");
                headPath = SpUtils.get(context, "KEY_QQ_HEAD_IMG_URL", "");
            }
        }
        map.put("nickName", nickName);
        map.put("headPath", headPath);
        return map;
    }

    /**
     * Read as a double, so Bundle.getDouble gives 0.0 when "result" is missing.
     */
    public static double getCoin() {
        if (IpcAvailability.isAvailable()) {
            return WebIpcClient.createRequest("web", "getCoin")
                    .send(ApplicationController.getApplication().getPackageName()).getData().getDouble("result");
        } else {
            return SessionState.getCoin();
        }
    }

    /**
     * Fire-and-forget. Locally the gift coin balance is refreshed through UserCoinManager, and
     * getCoin can be read afterwards.
     */
    public static void updateCoins() {
        if (IpcAvailability.isAvailable()) {
            WebIpcClient.createRequest("web", "UpdateCoins")
                    .send(ApplicationController.getApplication().getPackageName());
        } else {
            UserCoinManager.getInstance().refreshGiftCoin();
        }
    }

    /**
     * Refreshes the cached resource bundle named tbundle and reports exactly one outcome to the
     * page as showError(10223, {"code":n}). n is 0 on success, the error code on failure, -1 for
     * an empty tbundle, and -1000 on timeout. The timeout, timeout ms or 30000 when non-positive,
     * is armed before the request is sent, so a reply that never comes still ends the wait.
     */
    public static void updateDownloadCache(final String tbundle, final long timeout, final H5Controller controller) {
        Logger.debug("WebIPCUtil", "WebIPCUtil updateDownloadCache tbundle:" + tbundle + "  timeout:" + timeout);
        // One-element array so the anonymous callback, created first, can reach the timeout
        // Runnable assigned later. A plain local variable would have to be final before the
        // callback is written.
        final Runnable[] timeoutTask = new Runnable[1];
        final IpcCallback callback = new IpcCallback() {
            // Latches after the first outcome, so a late reply after a timeout, or a timeout after
            // a reply, is dropped instead of reaching the page twice.
            private boolean responded;
            @Override
            public void onData(AIDLData aidlData) {
                complete(0, controller);
            }

            @Override
            public void onError(int i, String s) {
                complete(i, controller);
            }

            // Every outcome path (data, error, timeout, empty input) ends here. That keeps the
            // page notification and the timer cleanup in one place.
            private void complete(int code, H5Controller d) {
                if (responded) return;
                responded = true;
                Logger.debug("WebIPCUtil", "WebIPCUtil updateDownloadCache code:" + code);
                // removeMessages matches both what 10223 and this Runnable as obj, so only this
                // call's timer is cancelled, not one armed by another concurrent
                // updateDownloadCache.
                if (timeoutTask[0] != null) {
                    mainHandler.removeMessages(10223, timeoutTask[0]);
                }
                JSONObject result = new JSONObject();
                try {
                    result.put("code", code);
                } catch (JSONException ignore) {
                }
                // The controller is used without a null check, so callers must pass a non-null
                // H5Controller.
                d.showError(10223, result.toString());
            }
        };
        // An empty tbundle fails at once with -1 before any timer or request exists.
        // timeoutTask[0] is still null then, so complete skips the timer removal.
        if (TextUtils.isEmpty(tbundle)) {
            callback.onError(-1, "");
            return;
        }
        // The Runnable travels in message.obj and is tagged with what 10223, which MainHandler
        // matches to run it.
        Message message = Message.obtain();
        message.what = 10223;
        message.obj = timeoutTask[0] = new Runnable() {
            @Override
            public void run() {
                Logger.debug("WebIPCUtil", "WebIPCUtil updateDownloadCache timeout");
                // The timeout is reported through onError with -1000, so it passes the same
                // responded latch as a real error.
                callback.onError(-1000, "timeout");
            }
        };
        // 未指定超时时间时默认 30 秒
        long time = timeout <= 0 ? 30000 : timeout;
        // Example: a timeout of 0 or -5 waits 30000 ms. If nothing arrives by then, the page gets
        // {"code":-1000}.
        mainHandler.sendMessageDelayed(message, time);

        // The same callback object serves both paths, so the latch and the timer cleanup apply to
        // IPC replies and to local download results alike.
        if (IpcAvailability.isAvailable()) {
            WebIpcClient.createRequest("web", "updateDownloadCache")
                    .putValue("tbundle", tbundle)
                    .setCallback(callback)
                    .send(AppContextHolder.getContext().getPackageName());
        } else {
            BrowserResManager.getInstance().update(tbundle, true, true, new DownloadCallback() {
                @Override
                public void onComplete(String downloadPath) {
                    Logger.debug("WebIPCUtil", "WebIPCUtil updateDownloadCache onComplete downloadPath:" + downloadPath);
                    // Local success passes null as the data, and complete never reads it. The
                    // download path is only logged.
                    callback.onData(null);
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    Logger.debug("WebIPCUtil", "WebIPCUtil updateDownloadCache onError errorCode:" + errorCode + "  errorMsg:" + errorMsg);
                    callback.onError(errorCode, errorMsg);
                }
            });
        }
    }

    /**
     * Runs a Runnable carried in the message for what 10223 and ignores every other message, so
     * posting another what here has no effect.
     */
    private static class MainHandler extends Handler {
        public MainHandler(Looper mainLooper) {
            super(mainLooper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10223:
                    // The instanceof check skips a message that has what 10223 but carries no
                    // Runnable.
                    if (msg.obj instanceof Runnable) {
                        ((Runnable) msg.obj).run();
                    }
                    break;
            }
        }
    }
}
