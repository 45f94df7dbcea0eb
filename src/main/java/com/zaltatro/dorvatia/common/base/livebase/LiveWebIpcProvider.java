/*
 * Maps string action names to IpcCommand handlers and hands that map back through
 * getCommandHandlers. The handlers carry requests from web content into native app code. Each
 * handler reads its inputs from the Bundle it is given. It then either answers at once with an
 * IpcResult built from app state, or returns null and reports later through the IpcCallback when
 * the work is asynchronous. Many handlers only turn Bundle fields into EventBus events, while
 * others query session, download, permission or short-video helpers. The only state kept here is
 * the handler map filled by register and a table of download listeners shared by the add and
 * remove listener commands.
 */
package com.zaltatro.dorvatia.common.base.livebase;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zaltatro.android.app.verify.CommonVerifyResultEvent;
import com.zaltatro.common.permission.FileProviderHelper;
import com.zaltatro.common.permission.PermissionResultCallback;
import com.zaltatro.common.permission.SettingPage;
import com.zaltatro.common.route.module.shortvideo.IClippingVideoUtil;
import com.zaltatro.common.route.module.shortvideo.ISessionManager;
import com.zaltatro.common.utils.OperatorUtils;
import com.zaltatro.devicecheck.KsWebIpcHelper;
import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.base.facore.log.Logger;
import com.zaltatro.dorvatia.allinone.base.facore.utils.AppContextHolder;
import com.zaltatro.dorvatia.allinone.base.facore.utils.MemoryUtils;
import com.zaltatro.dorvatia.allinone.base.faresdownload.callback.DownloadCallback;
import com.zaltatro.dorvatia.allinone.base.fawatchdog.monitor.WatchdogMemoryMonitor;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.LogHelper;
import com.zaltatro.dorvatia.allinone.common.bi.report.param.device.DeviceInfoProvider;
import com.zaltatro.dorvatia.allinone.common.cache.DataCacheManager;
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;
import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey;
import com.zaltatro.dorvatia.allinone.common.helper.ChannelStatHelper;
import com.zaltatro.dorvatia.allinone.common.helper.SlotMachineHelper;
import com.zaltatro.dorvatia.allinone.common.helper.H5StorageConfigManager;
import com.zaltatro.dorvatia.allinone.common.helper.FloatingBackButton;
import com.zaltatro.dorvatia.allinone.common.log.AppLogger;
import com.zaltatro.dorvatia.allinone.common.proxy.ProxyActiveEvent;
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage;
import com.zaltatro.dorvatia.allinone.common.user.coin.UserCoinManager;
import com.zaltatro.dorvatia.allinone.common.user.entity.LoginUserInfo;
import com.zaltatro.dorvatia.allinone.common.user.entity.UserInfoWrapper;
import com.zaltatro.dorvatia.allinone.common.user.event.LoginUserInfoEvent;
import com.zaltatro.dorvatia.allinone.common.user.event.UserRequest;
import com.zaltatro.dorvatia.allinone.common.user.event.UserStatusEvent;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.UrlRouter;
import com.zaltatro.dorvatia.allinone.common.utils.kugou.NetworkUtils;
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback;
import com.zaltatro.dorvatia.allinone.provider.share.WeiboAppRegistrar;
import com.zaltatro.dorvatia.allinone.sdk.message.MessageWrapper;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams;
import com.zaltatro.dorvatia.allinone.sdk.main.live.event.GiftSendEvent;
import com.zaltatro.dorvatia.allinone.sdk.main.live.event.GiftTarget;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils2;
import com.zaltatro.dorvatia.allinone.watch.aisong.entity.AiRecordEvent;
import com.zaltatro.dorvatia.allinone.watch.browser.event.ClearCommonWebviewEvent;
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent;
import com.zaltatro.dorvatia.allinone.watch.browser.event.H5ChatMsgEvent;
import com.zaltatro.dorvatia.allinone.watch.browser.event.WebviewToGameEvent;
import com.zaltatro.dorvatia.allinone.watch.browser.helper.RoomStarInfoHelper;
import com.zaltatro.dorvatia.allinone.watch.browser.res.BrowserResManager;
import com.zaltatro.dorvatia.allinone.watch.common.share.ShareEvent;
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager;
import com.zaltatro.dorvatia.allinone.watch.floating.bussiness.FloatController;
import com.zaltatro.dorvatia.allinone.watch.follow.FollowHelper;
import com.zaltatro.dorvatia.allinone.watch.follow.entity.FollowParam;
import com.zaltatro.dorvatia.allinone.watch.gamereport.entity.GameReportParamEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.VisibilityEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.LevelEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.EmptyEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.LoginEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.bi.entity.FxFollowBiP3Entity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.NewTaskRewardVideoEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.FastGiftState;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.NoticeTextEvent;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.MiniProgramReporter;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.MiniProgramStreamReporter;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.DeprecatedEvent;
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.PartyRoomHelper2;
import com.zaltatro.dorvatia.allinone.watch.playermanager.RoomSilentEvent;
import com.zaltatro.dorvatia.allinone.watch.wx.WxMiniProgramEvent;
import com.zaltatro.dorvatia.callbackstar.model.AppointInfo;
import com.zaltatro.dorvatia.callbackstar.model.StarInfo2;
import com.zaltatro.dorvatia.common.appdownload.game.GameAppDownloadEvent;
import com.zaltatro.dorvatia.common.appdownload.game.GameAppDownloadManager;
import com.zaltatro.dorvatia.common.download.LoveAppDownloader;
import com.zaltatro.dorvatia.common.oaid.OaidHelper;
import com.zaltatro.dorvatia.common.rcv.event.RcvH5WashedEvent;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.core.common.fingerprint.DeviceFingerprint;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.core.modul.browser.entity.BrowserEntity;
import com.zaltatro.dorvatia.core.modul.browser.entity.DKCallbackEntity;
import com.zaltatro.dorvatia.core.modul.browser.entity.GameApkDownloadCallbackEntity;
import com.zaltatro.dorvatia.core.modul.browser.entity.H5ResDownloadEvent;
import com.zaltatro.dorvatia.core.modul.browser.entity.H5ResDownloadCallbackEntity;
import com.zaltatro.dorvatia.core.modul.browser.message.ToggleMessage;
import com.zaltatro.dorvatia.core.modul.browser.helper.H5ResDownloadManager;
import com.zaltatro.dorvatia.core.modul.browser.helper.OutsideAuthHelper;
import com.zaltatro.dorvatia.core.modul.browser.ipc.NativeCrashReporter;
import com.zaltatro.dorvatia.core.modul.browser.ipc.WebCrashHandler;
import com.zaltatro.dorvatia.core.modul.browser.ipc.WebViewStrategy;
import com.zaltatro.dorvatia.core.modul.user.event.DetailEvent;
import com.zaltatro.dorvatia.event.FullWebToRoomLimitEvent;
import com.zaltatro.dorvatia.liveapi.shortvideo.RecorderEntranceHelper;
import com.zaltatro.dorvatia.livebase.LiveWebProviderDelegate;
import com.zaltatro.dorvatia.liveroom.helper.SplashLiveApmUtil;
import com.zaltatro.dorvatia.media.ILiveRoomListEntity;
import com.zaltatro.dorvatia.modul.auth.entity.AuthEntity2;
import com.zaltatro.dorvatia.modul.authv2.event.AuthAuditEvent;
import com.zaltatro.dorvatia.modul.authv2.event.AuthEvent;
import com.zaltatro.dorvatia.modul.dynamics.report.NewRankImpl;
import com.zaltatro.dorvatia.modul.friend.dynamics.select.internal.entity.MaterialItem;
import com.zaltatro.dorvatia.modul.mainframe.event.MainTabSwitchEvent;
import com.zaltatro.dorvatia.modul.me.entity.RechargeEvent;
import com.zaltatro.dorvatia.modul.mobilelive.teampk.entity.StarTeamStatusEvent;
import com.zaltatro.dorvatia.modul.mobilelive.user.event.StarTaskNewManTipEvent;
import com.zaltatro.dorvatia.modul.mvupload.TagTypeInfo;
import com.zaltatro.dorvatia.modul.setting.event.SettingChangedEvent;
import com.zaltatro.dorvatia.modul.taskcenter.event.FinishTaskGoldMallEvent;
import com.zaltatro.dorvatia.proxy.ProxyManager;
import com.zaltatro.dorvatia.router.FALiveRoomRouter;
import com.zaltatro.dorvatia.shortvideo.entry.DKAppDownloadUIEvent;
import com.zaltatro.dorvatia.shortvideo.entry.EntryConfig;
import com.zaltatro.dorvatia.shortvideo.entry.download.DownloadListener;
import com.zaltatro.dorvatia.shortvideo.entry.download.DownloadManager;
import com.zaltatro.dorvatia.login.callback.DefaultLoginCallback;
import com.zaltatro.dorvatia.web.ipc.entity.IpcCallback;
import com.zaltatro.dorvatia.web.ipc.entity.IpcResult;
import com.zaltatro.dorvatia.web.ipc.handler.IpcCommand;
import com.zaltatro.dorvatia.web.ipc.util.IpcAvailability;
import com.zaltatro.shortvideo.common.base.EditPageLauncher;
import com.zaltatro.shortvideo.common.state.NetworkStateManager;
import com.zaltatro.shortvideo.common.utils.VideoImportUtil;
import com.zaltatro.shortvideo.controller.SessionManager;
import com.zaltatro.shortvideo.draft.entity.VideoDraft;
import com.zaltatro.shortvideo.entity.RecordSession;
import com.zaltatro.shortvideo.event.BrowserFinishEvent;
import com.zaltatro.shortvideo.song.entity.ClipResult;
import com.zaltatro.shortvideo.song.protocol.SongRequestHelper;
import com.zaltatro.shortvideoapp.common.SvUploadChecker;
import com.zaltatro.shortvideoapp.module.dynamicres.manager.DynamicResManager;
import com.zaltatro.shortvideoapp.module.videotemplate.ImportMaterial;
import com.zaltatro.shortvideoapp.module.videotemplate.select.helper.SelectionHelper;
import com.zaltatro.shortvideoapp.module.videotemplate.select.selection.callback.SelectionCallback;
import com.zaltatro.shortvideoapp.module.videotemplate.select.selection.internal.entity.SelectionSpec;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.tencent.smtt.sdk.QbSdk;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Delegate whose whole job is building the command table. Each anonymous IpcCommand is an inner
 * class, so the handlers that touch downloadListeners reach this instance's field.
 */
public class LiveWebIpcProvider implements LiveWebProviderDelegate {
    /**
     * Action name to handler. It is package-private and returned directly by getCommandHandlers,
     * so a caller holding the returned map sees the same object this class fills. Keys are plain
     * strings, some shaped like method calls, and must match what the web side sends exactly.
     */
    HashMap<String, IpcCommand> commandHandlers = new HashMap<>();
    /**
     * Listeners created for the DK download UI, keyed by the int the caller supplies. A later
     * remove call with the same key finds and detaches the matching listener from DownloadManager.
     */
    private Map<Integer, DownloadListener> downloadListeners = new HashMap<>();

    /**
     * HashMap.put replaces any earlier handler stored under the same name, so when a name is
     * registered twice the last registration wins.
     */
    private void register(String action, IpcCommand command) {
        commandHandlers.put(action, command);
    }

    /**
     * Fills commandHandlers with every command and returns it. Each call registers fresh handler
     * objects again, replacing the earlier ones key by key, and returns the same map instance.
     * Registration order does not affect lookup because the map is keyed by name.
     */
    @Override
    public HashMap<String, IpcCommand> getCommandHandlers() {
        // Logout runs in this order: clear the session, post a switch to tab index 0, close the
        // activity registered under the given name, then announce a settings change. It returns
        // null because the web side gets no data back.
        register("cmdClientLogout", new IpcCommand() {
            @Override
            public IpcResult execute(Bundle args, IpcCallback callback, Object owner) {
                AppLogger.error("login", "JavascriptMessageHelper", "User logout.");
                ApplicationController.logout(DorvatiaRouter.getApplication());
                EventBus.getDefault().post(new MainTabSwitchEvent(0));
                ApplicationController.finishActivityByName("MainFrameActivity");
                EventBus.getDefault().post(new SettingChangedEvent());
                return null;
            }
        });
        // Answers synchronously. A missing isMobileStudio key reads as false through
        // Bundle.getBoolean, so by default the helper is asked for the non-mobile-studio info.
        register("getRoomStarInfo", new IpcCommand() {
            @Override
            public IpcResult execute(Bundle args, IpcCallback callback, Object owner) {
                boolean isMobileStudio = args.getBoolean("isMobileStudio");
                return IpcResult.builder().put("result", RoomStarInfoHelper.getRoomStarInfo(isMobileStudio)).build();
            }
        });
        // Synchronous flag lookup, placed under the result key like most queries in this table.
        register("isSlideExitGameEnable", new IpcCommand() {
            @Override
            public IpcResult execute(Bundle args, IpcCallback callback, Object owner) {
                return IpcResult.builder().put("result", FAConstant.isWawajiSlideEnabled()).build();
            }
        });

        // Generic event relay. The key field selects which event to build, and the remaining
        // Bundle fields become its constructor arguments before it is posted on the default
        // EventBus. A missing int reads as 0 and a missing boolean as false unless a default is
        // passed, so an incomplete Bundle still posts an event with those values.
        register("postEvent", new IpcCommand() {
            @Override
            public IpcResult execute(Bundle args, IpcCallback callback, Object owner) {
                String key = args.getString("key");
                // A null or empty key posts nothing. A key that matches no case below also posts
                // nothing and reaches the final return null.
                if (TextUtils.isEmpty(key)) {
                    return null;
                }
                switch (key) {
                    // The braces give status and event their own scope. This lets the later
                    // unbraced ProxyActiveEvent and LoginUserInfoEvent cases declare variables
                    // with the same names inside the shared switch block.
                    case "ShareEvent": {
                        int status = args.getInt("status");
                        int statusType = args.getInt("type");
                        String msg = args.getString("msg");
                        ShareEvent event = new ShareEvent(status, statusType, msg);
                        EventBus.getDefault().post(event);
                        break;
                    }
                    case "RechargeEvent": {
                        int type = args.getInt("type");
                        // The Intent travels as a Parcelable inside the Bundle. If data is absent
                        // the event is built with null.
                        Intent data = args.getParcelable("data");
                        EventBus.getDefault().post(new RechargeEvent(type, data));
                        break;
                    }
                    case "LoginCancelEvent":
                        EventBus.getDefault().post(new DefaultLoginCallback());
                        break;
                    case "FinishTaskGoldMallActivityEvent":
                        EventBus.getDefault().post(new FinishTaskGoldMallEvent());
                        break;
                    // The defaults matter here. An absent source gives -1 and an absent succeed
                    // flag gives true, so a bare BindPhoneEvent is reported as a success with mode
                    // -1. mode is assigned after construction because the constructor takes only
                    // scene, phone and outcome.
                    case "BindPhoneEvent":
                        String phoneNumber = args.getString("phoneNumber");
                        int source = args.getInt("source", -1);
                        boolean succeed = args.getBoolean("succeed", true);
                        String scene = args.getString("mScene");
                        UserRequest request = new UserRequest(scene, phoneNumber, succeed);
                        request.mode = source;
                        EventBus.getDefault().post(request);
                        break;
                    case "LoginEvent":
                        int what = args.getInt("what");
                        boolean isSwitch = args.getBoolean("isSwitch");
                        EventBus.getDefault().post(new UserStatusEvent(what, isSwitch));
                        break;
                    case "LoginUserInfoEvent":
                        int mType = args.getInt("mType");
                        LoginUserInfoEvent event = new LoginUserInfoEvent(mType);
                        EventBus.getDefault().post(event);
                        break;
                    case "ProxyActiveEvent":
                        int status = args.getInt("status");
                        int errorCode = args.getInt("errorCode");
                        args.getString("phoneNumber");
                        EventBus.getDefault().post(new ProxyActiveEvent(status, errorCode));
                        break;
                    case "StarTeamStatusEvent":
                        boolean hasTeam = args.getBoolean("hasTeam");
                        EventBus.getDefault().post(new StarTeamStatusEvent(hasTeam));
                        break;
                    // Six Bundle fields map onto DetailEvent in order. The value passed last is
                    // read from the errMsg key, so the web side must put it under that key.
                    case "ThirdpartyLoginEvent":
                        int authStatus = args.getInt("status");
                        int partner = args.getInt("partnerid");
                        String openId = args.getString("openid");
                        String token = args.getString("access_token");
                        String unionId = args.getString("unionid");
                        String nickname = args.getString("errMsg");
                        EventBus.getDefault().post(new DetailEvent(authStatus, partner, openId, token, unionId, nickname));
                        break;
                    case "RoomLimitToFullWebEvent":
                        String callBack = args.getString("callbackString");
                        EventBus.getDefault().post(new NoticeTextEvent(callBack));
                        break;
                    case "AuthAuditEvent":
                        int statusAudit = args.getInt("status");
                        int mErrorCode = args.getInt("errorCode");
                        String errorMsg = args.getString("errorMsg");
                        int mAuthType = args.getInt("fromType");
                        EventBus.getDefault().post(new AuthAuditEvent(mAuthType, statusAudit, mErrorCode, errorMsg));
                        break;
                    case "DKAppDownloadUIEvent":
                        boolean isShow = args.getBoolean("isShow");
                        boolean isInstall = args.getBoolean("isInstall");
                        DKAppDownloadUIEvent event2 = new DKAppDownloadUIEvent(isShow, isInstall);
                        EventBus.getDefault().post(event2);
                        break;
                    case "BrowserFinishEvent":
                        EventBus.getDefault().post(new BrowserFinishEvent());
                        break;
                    // Builds a one-element list holding a GameDownloadItem whose middle argument
                    // is null. Listeners receive the callback name and source from the web side
                    // but no second value.
                    case "gameAppDownloadStatus":
                        int status2 = args.getInt("status");
                        int progress = args.getInt("progress");
                        List<GameAppDownloadManager.GameDownloadItem> items = new ArrayList<>();
                        items.add(new GameAppDownloadManager.GameDownloadItem(args.getString("downloadCallback"), null, args.getString("source")));
                        EventBus.getDefault().post(new GameAppDownloadEvent(status2, progress, items));
                        break;
                    case "LiveStateChangeEvent":
                        boolean mFastGift = args.getBoolean("launchLive");
                        EventBus.getDefault().post(new FastGiftState(mFastGift));
                        break;
                    // progress is read with getFloat, so the sender must store it as a float.
                    // Bundle returns the default when the stored type differs, so an int under
                    // that key reads back as 0.0.
                    case "H5DownloadEvent":
                        int code = args.getInt("code");
                        float progress1 = args.getFloat("progress");
                        String key1 = args.getString("localId");
                        List<H5ResDownloadManager.ListenerEntry> entries = new ArrayList<>();
                        // As in the game download case, the list has exactly one entry, built from
                        // the web side's callback name and source.
                        entries.add(new H5ResDownloadManager.ListenerEntry(args.getString("downloadCallback"), args.getString("source")));
                        EventBus.getDefault().post(new H5ResDownloadEvent(code, progress1, key1, entries));
                        break;
                    case "AIRecordH5Event":
                        String aiRecordJson = args.getString("aiRecordDataStr");
                        EventBus.getDefault().post(new AiRecordEvent(aiRecordJson));
                        break;
                    // No Bundle fields are read, so the posted BrowserEntity carries only its
                    // default-constructed state.
                    case "CloseADVideoLoadingEvent":
                        BrowserEntity entity = new BrowserEntity();
                        EventBus.getDefault().post(entity);
                        break;
                }
                return null;
            }
        });
        // Second relay, for events that go to the main process. The contract matches postEvent: an
        // empty or unknown key posts nothing, and every path returns null.
        register("postEventToMainProcess", new IpcCommand() {
            @Override
            public IpcResult execute(Bundle args, IpcCallback callback, Object owner) {
                String key = args.getString("key");
                if (TextUtils.isEmpty(key)) {
                    return null;
                }
                switch (key) {
                    // The Bundle key isWidget feeds the second constructor argument, held here in
                    // lockScreen. An absent silent value reads as 0.
                    case "RoomSilentEvent": {
                        int silent = args.getInt("silent");
                        boolean lockScreen = args.getBoolean("isWidget");
                        RoomSilentEvent event = new RoomSilentEvent(silent, lockScreen);
                        EventBus.getDefault().post(event);
                        break;
                    }
                    // The Bundle keys do not match the field names. isSwitchStorageTab feeds the
                    // constructor, switchGiftId becomes eventType and isFromH5Cmd becomes
                    // showAnimation. Missing values give false, 0, false and a null target.
                    case "ShowGiftStoreEvent": {
                        boolean fromWeb = args.getBoolean("isSwitchStorageTab");
                        int type = args.getInt("switchGiftId");
                        GiftTarget target = args.getParcelable("giftTarget");
                        GiftSendEvent event = new GiftSendEvent(fromWeb);
                        event.eventType = type;
                        event.showAnimation = args.getBoolean("isFromH5Cmd");
                        event.target = target;
                        EventBus.getDefault().post(event);
                        break;
                    }

                    // The event string comes from the mExtraString key and is wrapped in a
                    // MessageWrapper.
                    case "FxSongTicketEvent": {
                        String action = args.getString("mExtraString");
                        EventBus.getDefault().post(new MessageWrapper(action));
                        break;
                    }
                    // commonVerifyJson defaults to an empty string and isCancel to false, so
                    // callers that omit them still produce a complete event. verifyData and source
                    // may be null.
                    case "RcvH5WashedEvent": {
                        String data = args.getString("verifyData");
                        String action = args.getString("source");
                        boolean isSuccess = args.getBoolean("isSucceed");
                        String common_jsonstr = args.getString("commonVerifyJson", "");
                        boolean isCanleAttest= args.getBoolean("isCancel",false);
                        EventBus.getDefault().post(new RcvH5WashedEvent(isSuccess, data, action,common_jsonstr,isCanleAttest));
                        break;
                    }
                    case "ClearCommonWebviewEvent": {
                        boolean force = args.getBoolean("force");
                        EventBus.getDefault().post(new ClearCommonWebviewEvent(force));
                        break;
                    }
                    // reqId is forwarded unchanged together with the URL and the parcelled dialog
                    // params. An absent reqId reads as 0.
                    case "GetCommonWebUrlEvent": {
                        int reqId = args.getInt("reqId");
                        String url = args.getString("url");
                        WebDialogParams webDialogParams = args.getParcelable("params");
                        EventBus.getDefault().post(new GetCommonWebUrlEvent(url, webDialogParams, reqId));
                        break;
                    }
                    case "WebviewToGameEvent": {
                        String event_key = args.getString("key_event");
                        WebviewToGameEvent event = new WebviewToGameEvent(event_key);
                        EventBus.getDefault().post(event);
                        break;
                    }
                    // No Bundle fields are read; the event is posted in its default state.
                    case "OpenSalesDetailH5Event":
                        DeprecatedEvent event10 = new DeprecatedEvent();
                        EventBus.getDefault().post(event10);
                        break;
                    // The callback text is read from callBack and the show type from type. Absent
                    // values give null and 0.
                    case "FullWebToRoomLimitEvent":
                        String backUrl = args.getString("callBack");
                        int showType = args.getInt("type");
                        EventBus.getDefault().post(new FullWebToRoomLimitEvent(backUrl, showType));
                        break;
                    case "QuitFullWebPageEvent":
                        EventBus.getDefault().post(new EmptyEvent());
                        break;
                    case "UpdateStorageEvent":
                        EventBus.getDefault().post(new LoginEvent());
                        break;
                    // The active flag is inverted for both the VisibilityEvent and the second
                    // setSlotMachineMode argument. With active=true the event carries false and
                    // reportLiveH5 runs. With active=false, which is also the result when the key
                    // is absent, it carries true and the play state is reported as false.
                    case "SlotMachineLiveRoomActiveEvent":
                        boolean active = args.getBoolean("active");
                        EventBus.getDefault().post(new VisibilityEvent(!active));
                        SlotMachineHelper.getInstance().setSlotMachineMode(false, !active);
                        if (!active) {
                            MiniProgramReporter.INSTANCE.reportPlayState(false);
                        } else {
                            MiniProgramReporter.INSTANCE.reportLiveH5();
                        }
                        break;
                    case "StarTaskNewManTipEvent":
                        int newManTaskType = args.getInt("type");
                        StarTaskNewManTipEvent event8 = new StarTaskNewManTipEvent(newManTaskType);
                        EventBus.getDefault().post(event8);
                        break;
                    case "OpenLiveEvent":
                        EventBus.getDefault().post(new AuthEntity2());
                        break;
                    case "MusicConcertPayEvent":
                        int musicPkType = args.getInt("type");
                        EventBus.getDefault().post(new LevelEvent(musicPkType));
                        break;
                    case "H5ChatMsgEvent":
                        String chatMsgStr = args.getString("chatMsg");
                        EventBus.getDefault().post(new H5ChatMsgEvent(chatMsgStr));
                        break;
                    // Every field has a default (0, empty strings, 0L), so a partial Bundle still
                    // reaches the reporter. The values are logged first, then display is boxed
                    // with Integer.valueOf for the reporter call.
                    case "NormalStreamEvent":
                        int display = args.getInt("display", 0);
                        String heartbeatId = args.getString("heartbeatId", "");
                        String miniAppId = args.getString("miniAppId", "");
                        String streamOrder = args.getString("streamOrder", "");
                        long roomId = args.getLong("roomId", 0L);
                        AppLog.error("QHC_hs", "display: " + display + ", heartbeatId: " + heartbeatId + ", miniAppId: " + miniAppId + ", streamOrder: " + streamOrder + ", roomId: " + roomId);
                        MiniProgramStreamReporter.INSTANCE.reportVideoStream(Integer.valueOf(display), heartbeatId, miniAppId, streamOrder, roomId);
                        break;
                    // taskId and entranceType read as 0L and 0 when absent, and both go straight
                    // into the event.
                    case "NewTaskRewardVideoEvent":
                        long taskId = args.getLong("taskId");
                        int mode = args.getInt("entranceType");
                        NewTaskRewardVideoEvent event6 = new NewTaskRewardVideoEvent(taskId, mode);
                        EventBus.getDefault().post(event6);
                        break;
                    // Unlike the inactive slot machine case, this reports the play state as true
                    // and posts no event.
                    case "CloseStreamEvent":
                        MiniProgramReporter.INSTANCE.reportPlayState(true);
                        break;
                    // state defaults to 0 when absent, and that value is passed to AuthEvent
                    // unchanged.
                    case "AuthSignEvent":
                        int authType = args.getInt("state", 0);
                        EventBus.getDefault().post(new AuthEvent(authType));
                        break;
                    // cmd and miniProgramPath default to 0 and null. The event is filled through
                    // setters rather than a constructor.
                    case "GotoWxMiniProgramEvent":
                        int types = args.getInt("cmd", 0);
                        String path = args.getString("miniProgramPath", null);
                        WxMiniProgramEvent event4 = new WxMiniProgramEvent();
                        event4.setType(types);
                        event4.setPath(path);
                        EventBus.getDefault().post(event4);
                        break;
                    // error_code is read twice, once as an int and once as a String. Bundle
                    // returns the default on a type mismatch, so a stored int leaves the text null
                    // and a stored String leaves the int 0; only one of the two carries the value.
                    // verify_data lands in errorMsg and is passed on as the verify data.
                    case "CommonVerifyResultEvent":
                        int verifyTarget = args.getInt("status", 0);
                        int verifyType = args.getInt("vType", 0);
                        int errorCode = args.getInt("error_code", 0);
                        String errorCodeStr = args.getString("error_code", null);
                        String errorMsg = args.getString("verify_data", null);
                        EventBus.getDefault().post(new CommonVerifyResultEvent().setStatus(verifyTarget).setVerifyType(verifyType).setErrorCode(errorCode).setErrorCodeText(errorCodeStr).setVerifyData(errorMsg));
                        break;
                }
                return null;
            }
        });
        // The answer goes under data, not result, so the web side has to read the data key for
        // this command.
        register("isLogin", new IpcCommand() {
            @Override
            public IpcResult execute(Bundle args, IpcCallback callback, Object owner) {
                return IpcResult.builder().put("data", SessionState.isLoggedIn()).build();
            }
        });
        // Also answered under the data key, with the value taken from SessionState.isPlaying().
        register("isPhoneBind", new IpcCommand() {
            @Override
            public IpcResult execute(Bundle args, IpcCallback callback, Object owner) {
                return IpcResult.builder().put("data", SessionState.isPlaying()).build();
            }
        });
        // An absent data field becomes -1 and is stored as is. The posted ToggleMessage flag is
        // true only for values above zero: 1 gives true, while 0 or -1 give false. The state is
        // written to SessionState before the event is posted.
        register("SetPhoneBindStatus", new IpcCommand() {
            @Override
            public IpcResult execute(Bundle args, IpcCallback callback, Object owner) {
                int data = args.getInt("data", -1);
                SessionState.setPlayState(data);
                String phone = args.getString("phone", null);
                EventBus.getDefault().post(new ToggleMessage(data > 0, phone));
                return null;
            }
        });
        // Answered under data, like the other two session flags above.
        register("getPartnerId", new IpcCommand() {
            @Override
            public IpcResult execute(Bundle args, IpcCallback callback, Object owner) {
                return IpcResult.builder().put("data", SessionState.getLoginSource()).build();
            }
        });
        // Answered under result, unlike the data-keyed commands just above.
        register("getKugouId", new IpcCommand() {
            @Override
            public IpcResult execute(Bundle args, IpcCallback callback, Object owner) {
                return IpcResult.builder().put("result", SessionState.getUserId()).build();
            }
        });
        // Falls back to 0 when there is no user info or no extended info, so both branches yield
        // an int.
        register("getIsSign", new IpcCommand() {
            @Override
            public IpcResult execute(Bundle args, IpcCallback callback, Object owner) {
                UserInfoWrapper userInfo = SessionState.getUserInfo();
                int isSign = (userInfo == null || userInfo.getExtUserInfo() == null) ? 0 : userInfo.getExtUserInfo().getIsSign();
                return IpcResult.builder().put("result", isSign).build();
            }
        });
        register("isEnterProfitPageFromParty", new IpcCommand() {
            @Override
            public IpcResult execute(Bundle args, IpcCallback callback, Object owner) {
                boolean isInParty = PartyRoomHelper2.isFromPartyRoom();
                return IpcResult.builder().put("result", isInParty).build();
            }
        });
        // Uses the same null fallback as getIsSign: no user info or no extended info gives sign
        // type 0.
        register("getSignType", new IpcCommand() {
            @Override
            public IpcResult execute(Bundle args, IpcCallback callback, Object owner) {
                UserInfoWrapper userInfo = SessionState.getUserInfo();
                int signType = (userInfo == null || userInfo.getExtUserInfo() == null) ? 0 : userInfo.getExtUserInfo().getSignType();
                return IpcResult.builder().put("result", signType).build();
            }
        });
        register("getToken", new IpcCommand() {
            @Override
            public IpcResult execute(Bundle args, IpcCallback callback, Object owner) {
                return IpcResult.builder().put("result", SessionState.getUserToken()).build();
            }
        });
        // No user info gives 0L. Otherwise getRoomId is cast to long, so the result has the same
        // type in both branches.
        register("getRoomId", new IpcCommand() {
            @Override
            public IpcResult execute(Bundle args, IpcCallback callback, Object owner) {
                UserInfoWrapper userInfo = SessionState.getUserInfo();
                long roomId = userInfo == null ? 0L : (long) userInfo.getRoomId();
                return IpcResult.builder().put("result", roomId).build();
            }
        });
        // Returns an empty string when no session wrapper exists. Otherwise Gson serializes the
        // login info, and a null login info becomes the text null rather than an empty string.
        register("getLoginUserInfo", new IpcCommand() {
            @Override
            public IpcResult execute(Bundle args, IpcCallback callback, Object owner) {
                String result;
                UserInfoWrapper wrapper = SessionState.getUserInfo();
                if (wrapper == null) {
                    result = "";
                } else {
                    LoginUserInfo loginUserInfo = wrapper.getLoginInfo();
                    result = new Gson().toJson(loginUserInfo);
                }
                return IpcResult.builder().put("result", result).build();
            }
        });
        // Collects device, app and network fields into an inner JSON object, then stores that
        // object's text under jsonStr of an outer object. The caller therefore receives JSON whose
        // jsonStr value is itself JSON text that must be parsed a second time.
        register("callbackDealGetDeviceInfo", new IpcCommand() {
            @Override
            public IpcResult execute(Bundle args, IpcCallback callback, Object owner) {
                // Created outside the try so something is always returned. If a JSONException is
                // thrown before jsonStr is set, the result is the text {}.
                JSONObject resultJson = new JSONObject();
                try {
                    Application app = ApplicationController.getApplication();
                    // JSONObject.put with a null value removes the key instead of storing null, so
                    // any getter below that returns null leaves its field out of the payload.
                    JSONObject json = new JSONObject();
                    json.put("plat", AppConfig.getTargetVersion());
                    json.put("version", ApplicationController.getScreenType());
                    json.put("model", DisplayUtils.getModel());
                    json.put("net_type", NetworkUtils.getNetType(app));
                    // mobile here and loc further down are always sent as empty strings.
                    json.put("mobile", "");
                    json.put("simno", OperatorUtils.getOperatorName());
                    json.put("mid", DisplayUtils.getMid(app));
                    json.put("appId", AppConstants.APP_ID);
                    json.put("platform", AppConstants.PLATFORM);
                    json.put("sysVersion", String.valueOf(Build.VERSION.SDK_INT));
                    json.put("device_id", DisplayUtils.getDeviceId(app));
                    json.put("android_id", ApplicationController.getAppVersion());
                    json.put("oaid", OaidHelper.getOaidParam());//oaid
                    // The channel id is turned into text with String.valueOf before it is stored.
                    json.put("channel", String.valueOf(DorvatiaRouter.getChannelId()));//渠道号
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
                    json.put("dmf", Build.MANUFACTURER);
                    json.put("pg", DeviceInfoProvider.getPg());
                    json.put("pgsid", DeviceInfoProvider.getPgSid());
                    json.put("gitver", AppFacade.getGitVersion());
                    json.put("cpu", MemoryUtils.getCpuInfo());
                    json.put("std_bid", AppConfig.getZeroValue());
                    json.put("tmd", AppFacade.getQ36());
                    json.put("dfid", DeviceFingerprint.getFingerprintId());
                    // This has its own try block, so a failure while reading memory only drops
                    // memorySize and keeps every other field. The raw value is divided by 1024
                    // three times and printed with one decimal: 1610612736 becomes 1.5 and
                    // 3221225472 becomes 3.0.
                    try {
                        json.put("memorySize", String.format("%.1f", WatchdogMemoryMonitor.getUsedMemory() * 1.0f / 1024 / 1024 / 1024));
                    } catch (Exception e) {
                    }
                    // Reached only when every put above succeeded; a JSONException skips it and
                    // leaves resultJson empty.
                    resultJson.put("jsonStr", json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return IpcResult.builder().put("result", resultJson.toString()).build();
            }
        });
        // Wraps the web side's gift payload in a SocketMessage with the fixed type 99991 and sends
        // it to the current room. The room id is set both on the message and as the send target.
        register("handleSendGiftSuccess", new IpcCommand() {
            @Override
            public IpcResult execute(Bundle args, IpcCallback callback, Object owner) {
                String content = args.getString("data");
                SocketMessage message = new SocketMessage(99991, content);
                int currentRoomId = LiveRoomInOneStaticCache.getRoomId3();
                // A value of 0 or below from the first cache counts as no room, so getRoomId5 is
                // used instead. For example, getRoomId3 returning 0 routes the message to the
                // second cache's room.
                if (currentRoomId <= 0) {
                    currentRoomId = MobileLiveStaticCache.getRoomId5();
                }
                message.roomId = currentRoomId;

                SocketManager.send(currentRoomId, message);
                return null;
            }
        });
        // Passes phone and planName straight to ProxyManager. Either may be null if absent, and
        // nothing is returned.
        register("dealKingCardActive", new IpcCommand() {
            @Override
            public IpcResult execute(Bundle args, IpcCallback callback, Object owner) {
                String phone = args.getString("phone");
                String flow = args.getString("planName");
                ProxyManager.getInstance().activeKingCard(phone, flow);
                return null;
            }
        });
        // isFollow selects the action: 0 unfollows, 1 follows, and any other value does nothing,
        // in which case the callback is never called. Success and failure from FollowHelper are
        // forwarded to the IPC callback when one was given.
        register("cmdWebFollowStar", new IpcCommand() {
            @Override
            public IpcResult execute(Bundle args, IpcCallback callback, Object owner) {
                final long userId = args.getLong("userId");
                int isFollow = args.getInt("isFollow");
                int isStarUser = args.getInt("isStarUser");
                long kugouId = args.getLong("kugouId");
                String followSource = args.getString("followSource", "");
                FollowHelper.FollowCallback callback2 = new FollowHelper.FollowCallback() {

                    @Override
                    public void onSuccess() {
                        if (callback != null) {
                            callback.onResult(null);
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorStr) {
                        if (callback != null) {
                            callback.onError(errorCode, errorStr);
                        }
                    }
                };
                // isStarUser becomes a boolean by comparison with 1, so 2 counts as false just
                // like 0.
                if (isFollow == 0) {
                    FollowHelper.unfollow(ApplicationController.getApplication(), userId, isStarUser == 1, callback2);
                } else if (isFollow == 1) {
                    // The follow parameters are built in two optional steps. A non-empty
                    // followSource reports the channel stat and creates the default param. A
                    // positive kugouId then adds the id, creating a bare param with source other
                    // if the first step was skipped. With followSource empty and kugouId 123, the
                    // call gets source other, id 123 and sendKugouId true; with neither, param
                    // stays null.
                    FollowParam param = null;
                    if (!TextUtils.isEmpty(followSource)) {
                        FxFollowBiP3Entity con = new FxFollowBiP3Entity(userId);
                        ChannelStatHelper.report(followSource, false, con);
                        param = FollowParam.createDefaultParam(followSource, userId, con);
                    }
                    if (kugouId > 0) {
                        if (param == null) {
                            param = new FollowParam();
                            param.setSource("other");
                        }
                        param.setKugouId(kugouId);
                        param.setSendKugouId(true);
                    }

                    FollowHelper.follow(ApplicationController.getApplication(), userId, isStarUser == 1, true, param, callback2);
                }
                return null;
            }
        });
        // Two sub-actions share this name and are told apart by the key field; any other key does
        // nothing and returns null.
        register("PendantManagerConfig", new IpcCommand() {
            @Override
            public IpcResult execute(Bundle args, IpcCallback callback, Object owner) {
                final String key = args.getString("key");
                // saveConfig parses data as a JSON object and saves it. When data is absent or not
                // valid JSON, null is passed to saveConfig.
                if ("saveConfig".equals(key)) {
                    String json = args.getString("data");
                    JSONObject data = null;
                    if (json != null) {
                        try {
                            data = new JSONObject(json);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    H5StorageConfigManager.getInstance().saveConfig(data);
                } else if ("getConfig".equals(key)) {
                    String json = args.getString("data");
                    JSONArray array = null;
                    try {
                        array = new JSONArray(json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    JSONObject config = H5StorageConfigManager.getInstance().getConfig(array);
                    // The config object comes back as text under result, through toString.
                    return IpcResult.builder().put("result", config.toString()).build();
                }
                return null;
            }
        });
        // The tag type id reads as 0 when absent and is posted inside a TagTypeInfo event.
        register("MvUploadOpenLocal", new IpcCommand() {
            @Override
            public IpcResult execute(Bundle args, IpcCallback callback, Object owner) {
                int tagTypeId = args.getInt("tagTypeId");
                EventBus.getDefault().post(new TagTypeInfo(tagTypeId));
                return null;
            }
        });
        // type 1 posts an AppointInfo built from appointId and isAppoint, type 2 posts a StarInfo2
        // built from recallStatus, and any other type posts nothing. starKugouId is read before
        // the branch because both branches need it.
        register("SubscribeStar", new IpcCommand() {
            @Override
            public IpcResult execute(Bundle args, IpcCallback callback, Object owner) {
                int eventType = args.getInt("type");
                long starKugouId = args.getLong("starKugouId");

                if (eventType == 1) {
                    String appointId = args.getString("appointId");
                    int isAppoint = args.getInt("isAppoint");

                    EventBus.getDefault().post(new AppointInfo(false, starKugouId, isAppoint, appointId));
                } else if (eventType == 2) {
                    int recallStatus = args.getInt("recallStatus");

                    EventBus.getDefault().post(new StarInfo2(1, starKugouId, recallStatus));
                }

                return null;
            }
        });
        // Asks UserCoinManager to refresh the gift coin; nothing is returned and no callback is
        // used.
        register("UpdateCoins", new IpcCommand() {
            @Override
            public IpcResult execute(Bundle args, IpcCallback callback, Object owner) {
                UserCoinManager.getInstance().refreshGiftCoin();
                return null;
            }
        });
        // Does nothing when args is null or the json string is empty. Otherwise it parses the
        // string and starts ID card verification on the current top activity. Malformed JSON is
        // only printed, which ends the call without starting anything.
        register("KsFaceAuth", new IpcCommand() {
            @Override
            public IpcResult execute(Bundle args, IpcCallback callback, Object owner) {
                if (args != null) {
                    try {
                        String json1 = args.getString("json");
                        if (!TextUtils.isEmpty(json1)) {
                            JSONObject Json = new JSONObject(json1);
                            KsWebIpcHelper.INSTANCE.startIdCardVerify(true, DorvatiaRouter.getTopActivity(), Json);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }
        });
        // Logs which process received the result before doing anything else. It then copies the
        // six result fields into sendResultEvent. A null Bundle skips forwarding but the log line
        // is still written.
        register("KsFaceResult", new IpcCommand() {
            @Override
            public IpcResult execute(Bundle args, IpcCallback callback, Object owner) {
                LogHelper.logInfo("ks_sdk", "LiveWebProviderImpl: invoke: 收到旷视扫脸结果通知, 是否web进程？" + IpcAvailability.isWebProcess());
                if (args != null) {
                    int status = args.getInt("status");
                    int type = args.getInt("type");
                    int errCode = args.getInt("errCode");
                    String errMsg = args.getString("errMsg");
                    String token = args.getString("token");
                    String data = args.getString("data");
                    KsWebIpcHelper.INSTANCE.sendResultEvent(status, type, errCode, errMsg, token, data);
                }
                return null;
            }
        });
        // enable true undoes the forced system WebView in QbSdk, and false forces it. An absent
        // key reads as false and therefore forces the system WebView.
        register("updateX5Switch", new IpcCommand() {
            @Override
            public IpcResult execute(Bundle args, IpcCallback callback, Object owner) {
                if (args.getBoolean("enable")) {
                    QbSdk.unForceSysWebView();
                } else {
                    QbSdk.forceSysWebView();
                }

                return null;
            }
        });
        // An empty key is rejected before touching the cache, but a missing entity is not checked,
        // so put can receive a null entity under a valid key.
        register("action_DataCacheIPCUtil_put", new IpcCommand() {
            @Override
            public IpcResult execute(Bundle args, IpcCallback callback, Object owner) {
                String key = args.getString("key");
                ILiveRoomListEntity entity = args.getParcelable("entity");
                if (TextUtils.isEmpty(key)) {
                    return null;
                }
                DataCacheManager.INSTANCE.put(key, entity);
                return null;
            }

        });
        // Clears the whole cache with no key check; the Bundle is not read.
        register("action_DataCacheIPCUtil_clear", new IpcCommand() {
            @Override
            public IpcResult execute(Bundle args, IpcCallback callback, Object owner) {
                DataCacheManager.INSTANCE.clear();
                return null;
            }

        });
        // An empty key is ignored; otherwise only that key is removed.
        register("action_DataCacheIPCUtil_remove", new IpcCommand() {
            @Override
            public IpcResult execute(Bundle args, IpcCallback callback, Object owner) {
                String key = args.getString("key");
                if (TextUtils.isEmpty(key)) {
                    return null;
                }
                DataCacheManager.INSTANCE.remove(key);
                return null;
            }
        });
        // Synchronous orientation flag read from the static room cache.
        register("isLiveRoomInOneStaticCacheHorizontalScreen", new IpcCommand() {
            @Override
            public IpcResult execute(Bundle args, IpcCallback callback, Object owner) {
                return IpcResult.builder().put("result", LiveRoomInOneStaticCache.isHorizontalScreen()).build();
            }
        });
        // Sets the floating back button's enabled flag. An absent enable key reads as false, which
        // disables it.
        register("update_enable_state", new IpcCommand() {
            @Override
            public IpcResult execute(Bundle args, IpcCallback callback, Object owner) {
                FloatingBackButton.setEnabled(args.getBoolean("enable"));
                return null;
            }
        });
        // Answered under enable, which the caller must read instead of result.
        register("get_enable_state", new IpcCommand() {
            @Override
            public IpcResult execute(Bundle args, IpcCallback callback, Object owner) {
                return IpcResult.builder().put("enable", FloatingBackButton.isEnabled()).build();
            }
        });
        // The visible flag feeds setAutoHide directly, without inversion. An absent key passes
        // false.
        register("update_visible_state", new IpcCommand() {
            @Override
            public IpcResult execute(Bundle args, IpcCallback callback, Object owner) {
                FloatingBackButton.setAutoHide(args.getBoolean("visible"));
                return null;
            }
        });

        // The action name is a method-call-shaped string and must be sent exactly as written. An
        // empty or missing url skips the download.
        register("LoveAppDownloadHelper.getInstance().pullApp()", new IpcCommand() {
            @Override
            public IpcResult execute(Bundle args, IpcCallback callback, Object owner) {
                String url = args.getString("url");
                if (!TextUtils.isEmpty(url)) {
                    LoveAppDownloader.getInstance().download(url);
                }
                return null;
            }
        });
        // The instanceof check also rejects null before the cast. The cast reads the Bundle again
        // instead of reusing obj, and both reads return the same stored value.
        register("SinaSdkHelper.init()", new IpcCommand() {
            @Override
            public IpcResult execute(Bundle args, IpcCallback callback, Object owner) {
                Object obj = args.getParcelable("AuthInfo");
                if (obj instanceof AuthInfo) {
                    WeiboAppRegistrar.registerWeiboApp(((AuthInfo) args.getParcelable("AuthInfo")));
                }
                return null;
            }
        });
        // Answers whether all dynamic resources are ready, evaluated at call time.
        register("SvDynamicResManagerIsAllReady", new IpcCommand() {
            @Override
            public IpcResult execute(Bundle args, IpcCallback callback, Object owner) {
                return IpcResult.builder().put("result", DynamicResManager.getInstance().isAllReady()).build();
            }
        });
        // Starts dynamic resource initialization with the application context held by
        // AppContextHolder. It returns at once without a result.
        register("SvDynamicResManager.getInstance().init()", new IpcCommand() {
            @Override
            public IpcResult execute(Bundle args, IpcCallback callback, Object owner) {
                DynamicResManager.getInstance().init(AppContextHolder.getContext());
                return null;
            }
        });
        // Each of these three commands returns one SvUploadChecker flag under result, read at the
        // moment of the call.
        register("SvUploadChecker.isPublishNow()", new IpcCommand() {
            @Override
            public IpcResult execute(Bundle args, IpcCallback callback, Object owner) {
                return IpcResult.builder().put("result", SvUploadChecker.isPublishNow()).build();
            }
        });
        register("SvUploadChecker.isPhotoUploading()", new IpcCommand() {
            @Override
            public IpcResult execute(Bundle args, IpcCallback callback, Object owner) {
                return IpcResult.builder().put("result", SvUploadChecker.isPhotoUploading()).build();
            }
        });
        register("SvUploadChecker.isSingleVideoModePublishingNow()", new IpcCommand() {
            @Override
            public IpcResult execute(Bundle args, IpcCallback callback, Object owner) {
                return IpcResult.builder().put("result", SvUploadChecker.isSingleVideoModePublishingNow()).build();
            }
        });
        // The action name refers to FxRecorderEntranceHelper, but the answer comes from
        // EntryConfig and is returned synchronously under result.
        register("FxRecorderEntranceHelper.getInstance().isInit()", new IpcCommand() {
            @Override
            public IpcResult execute(Bundle args, IpcCallback callback, Object owner) {
                return IpcResult.builder().put("result", EntryConfig.getInstance().isInit()).build();
            }
        });
        // Initialization finishes asynchronously. The IPC call returns null at once, and
        // completion is signalled later through callback.onResult(null). The callback is used
        // without a null check here, so callers must pass one.
        register("FxRecorderEntranceHelper.getInstance().initialize()", new IpcCommand() {
            @Override
            public IpcResult execute(Bundle args, IpcCallback callback, Object owner) {
                EntryConfig.getInstance().initialize(AppContextHolder.getContext(), new RecorderEntranceHelper.RecorderEntranceCallback() {
                    @Override
                    public void onCallback() {
                        callback.onResult(null);
                    }
                });
                return null;
            }
        });
        // Same asynchronous pattern as initialize: the auth request's completion arrives as
        // callback.onResult(null), and a callback is required.
        register("FxRecorderEntranceHelper.getInstance().requestSvRecordAuth()", new IpcCommand() {
            @Override
            public IpcResult execute(Bundle args, IpcCallback callback, Object owner) {
                EntryConfig.getInstance().requestSvRecordAuth(AppContextHolder.getContext(), new RecorderEntranceHelper.RecorderEntranceCallback() {
                    @Override
                    public void onCallback() {
                        callback.onResult(null);
                    }
                });
                return null;
            }
        });
        // Two answers come back. The boolean from saveDraftWith is returned at once under result,
        // and the RecordSession is delivered later through the callback.
        register("SessionManager.enterCrashSession()", new IpcCommand() {
            @Override
            public IpcResult execute(Bundle args, IpcCallback callback, Object owner) {
                boolean isBreakPoint = SessionManager.getInstance().saveDraftWith(new SessionManager.SessionReadyCallback() {
                    @Override
                    public void onSessionReady(RecordSession session) {
                        // Either state ends the callback early, so while the network manager is
                        // busy or paused the caller receives no session at all.
                        if (NetworkStateManager.getInstance().isBusy()
                                || NetworkStateManager.getInstance().isPaused()) {
                            return;
                        }

                        if (callback != null) {
                            callback.onResult(session);
                        }
                    }
                });
                return IpcResult.builder().put("result", isBreakPoint).build();
            }
        });
        // Saves the parcelled session as a draft. When saving ends, SessionManager is told the
        // outcome first and the IPC caller then receives the success flag, so local state is
        // updated before the web side hears back.
        register("SessionManagerDraftHelperSaveDraftAsync", new IpcCommand() {
            @Override
            public IpcResult execute(Bundle args, IpcCallback callback, Object owner) {
                RecordSession session = args.getParcelable("session");
                SessionManager.saveSessionDraft(session, new ISessionManager.DraftCallback() {
                    @Override
                    public void onSaved(boolean isSuccess, VideoDraft draft) {
                        SessionManager.getInstance().onDraftPublished(isSuccess, draft);

                        if (callback != null) {
                            callback.onResult(isSuccess);
                        }
                    }
                });
                return null;
            }
        });
        // Reports code 4, enables selection with the incoming Bundle, then calls back with null
        // straight away. That callback fires before any material could be chosen, so it only
        // confirms that selection was enabled.
        register("MaterialSelectUtil.uploadChooseMaterial()", new IpcCommand() {
            @Override
            public IpcResult execute(Bundle args, IpcCallback callback, Object owner) {
                NewRankImpl.report("4");
                SelectionHelper.enableSelection(true, args);
                if (callback != null) {
                    callback.onResult(null);
                }
                return null;
            }
        });
        // Builds a SelectionSpec and attaches the handling for picked materials; nothing is
        // returned to the caller.
        register("SelectionCreator.UpdateSelectionSpec()", new IpcCommand() {
            @Override
            public IpcResult execute(Bundle args, IpcCallback callback, Object owner) {
                final boolean isFinishForResult = args.getBoolean("isFinishForResult");
                final boolean isBackup = args.getBoolean("backup");
                int from = args.getInt("from", -1);
                SelectionSpec selectionSpec = SelectionSpec.create(isBackup);
                // -1 marks an absent from value, in which case the spec keeps whatever create gave
                // it.
                if (from != -1) {
                    selectionSpec.from = from;
                }
                // On selection, each MaterialItem is converted using its own duration, a session
                // is obtained, and the videos are merged into that session's root folder. Only
                // after a successful merge are the session flags set and the edit page launched. A
                // merge error shows a toast and launches nothing.
                selectionSpec.selectionCallback = new SelectionCallback() {

                    @Override
                    public void onSelected(List<MaterialItem> materialItems, Context context, Bundle mBundle) {
                        ArrayList<ImportMaterial> importMaterials = new ArrayList<>();
                        for (int i = 0; i < materialItems.size(); i++) {
                            MaterialItem materialItem = materialItems.get(i);
                            ImportMaterial importMaterial = ImportMaterial.convertMaterialItem(materialItem, materialItem.duration);
                            importMaterials.add(importMaterial);
                        }
                        // obtainSession is called with 10. The session is held in a final local so
                        // the merge callback below can update it and pass it to the launcher.
                        final RecordSession session = SessionManager.getInstance().obtainSession(10);
                        VideoImportUtil.mergeVideos(context, session.getRootFolder(), importMaterials, 1, "加载素材", new IClippingVideoUtil.ClipCallback() {
                            @Override
                            public void onSuccess(ClipResult clipResult) {
                                session.videoEditSource = 1;
                                session.isFromVideoCard = true;
                                // The launcher receives the converted materials and the Bundle
                                // that was handed to onSelected.
                                EditPageLauncher.launch(context, session, importMaterials, null, 1, null, mBundle);
                            }

                            @Override
                            public void onError() {
                                FxToast.show(context, "合成失败");
                            }
                        }, false);
                    }
                };

                // These two settings are written after the callback is attached, on the same spec
                // object that create returned above.
                selectionSpec.allowPreview = false;

                selectionSpec.finishForResult = isFinishForResult;
                return null;
            }
        });
        // Requests upload privilege for the current user, whose numeric id is turned into a string
        // by concatenation. On success the JSON text goes to the callback. Server failures keep
        // their code and message, and a network error is reported as code -1 with the message
        // onNetworkError.
        register("UserLocalUploadProtocol.getUploadPrivilege()", new IpcCommand() {
            @Override
            public IpcResult execute(Bundle args, IpcCallback callback, Object owner) {
                final SongRequestHelper songRequestHelper = new SongRequestHelper(AppContextHolder.getContext());
                String uid = "" + SessionState.getUserId();
                songRequestHelper.request(uid, new BaseStringCallback() {
                    @Override
                    public void onSuccess(String jsonStr) {
                        if (callback != null) {
                            callback.onResult(jsonStr);
                        }
                    }

                    @Override
                    public void onFail(Integer errorCode, String errorStr) {
                        if (callback != null) {
                            // errorCode arrives as an Integer and is unboxed with intValue() to
                            // match the callback signature.
                            callback.onError(errorCode.intValue(), errorStr);
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        if (callback != null) {
                            callback.onError(-1, "onNetworkError");
                        }
                    }
                });
                return null;
            }
        });
        // Starts the DK app download; progress is visible only to listeners added through the
        // command below.
        register("DKAppDownloadHelper.getInstance().pullDKApp()", new IpcCommand() {
            @Override
            public IpcResult execute(Bundle args, IpcCallback callback, Object owner) {
                DownloadManager.getInstance().startDownload();
                return null;
            }
        });
        // needShowDownloadUI is answered from isExposed, under result.
        register("DKAppDownloadHelper.getInstance().needShowDownloadUI()", new IpcCommand() {
            @Override
            public IpcResult execute(Bundle args, IpcCallback callback, Object owner) {
                return IpcResult.builder().put("result", DownloadManager.getInstance().isExposed()).build();
            }
        });
        // Answered from isInProgress, under result.
        register("DKAppDownloadHelper.getInstance().isProgressState()", new IpcCommand() {
            @Override
            public IpcResult execute(Bundle args, IpcCallback callback, Object owner) {
                return IpcResult.builder().put("result", DownloadManager.getInstance().isInProgress()).build();
            }
        });
        // Passes sourceStr and entrySource to the enter-room APM helper. Nothing is returned.
        register("ACTION_EnterRoomReport", new IpcCommand() {
            @Override
            public IpcResult execute(Bundle args, IpcCallback callback, Object owner) {
                String params = args.getString("sourceStr");
                String homePageSource = args.getString("entrySource");
                SplashLiveApmUtil.INSTANCE.enterRoom(params, homePageSource);
                return null;
            }

        });
        // Creates a listener that turns each download stage into a DKCallbackEntity labelled
        // onStart, onProgress, onError or onComplete and sends it through the callback. One IPC
        // callback therefore receives several results over time.
        register("DKAppDownloadHelper.getInstance().addDownloadListenerForUI()", new IpcCommand() {
            @Override
            public IpcResult execute(Bundle args, IpcCallback callback, Object owner) {
                DownloadListener downloadListener = new DownloadListener() {
                    @Override
                    public void onStart() {
                        if (callback != null) {
                            callback.onResult(new DKCallbackEntity("onStart"));
                        }
                    }

                    @Override
                    public void onProgress(int progress) {
                        if (callback != null) {
                            callback.onResult(new DKCallbackEntity("onProgress", progress));
                        }
                    }

                    @Override
                    public void onError() {
                        if (callback != null) {
                            callback.onResult(new DKCallbackEntity("onError"));
                        }
                    }

                    @Override
                    public void onComplete(boolean success) {
                        if (callback != null) {
                            callback.onResult(new DKCallbackEntity("onComplete", success));
                        }
                    }
                };

                // The listener is stored before being added to DownloadManager so the remove
                // command can find it. An absent key reads as 0. Adding again under a key already
                // in use replaces the map entry, so only the newest listener under that key can be
                // reached by the remove command.
                downloadListeners.put(args.getInt("key"), downloadListener);

                DownloadManager.getInstance().addListener(downloadListener);
                return null;
            }
        });
        // Looks up the listener by key. If found, it is dropped from the map and detached from
        // DownloadManager; an unknown key changes nothing.
        register("DKAppDownloadHelper.getInstance().removeDownloadListenerForUI()", new IpcCommand() {
            @Override
            public IpcResult execute(Bundle args, IpcCallback callback, Object owner) {
                int key = args.getInt("key");
                DownloadListener downloadListener = downloadListeners.get(key);
                if (downloadListener != null) {
                    // The map entry is removed before detaching, so the key is free again by the
                    // time this returns.
                    downloadListeners.remove(key);
                    DownloadManager.getInstance().removeListener(downloadListener);
                }
                return null;
            }
        });
        // Asks DownloadManager to install the app if the download has already finished; it returns
        // immediately.
        register("DKAppDownloadHelper.getInstance().preInstallDKApp()", new IpcCommand() {
            @Override
            public IpcResult execute(Bundle args, IpcCallback callback, Object owner) {
                DownloadManager.getInstance().installIfDownloaded();
                return null;
            }
        });
        // Hides the download UI through DownloadManager; it takes no Bundle fields.
        register("DKAppDownloadHelper.getInstance().toHideShowDownloadUI()", new IpcCommand() {
            @Override
            public IpcResult execute(Bundle args, IpcCallback callback, Object owner) {
                DownloadManager.getInstance().hide();
                return null;
            }
        });
        // roomId is passed as a string straight from the Bundle. isSwitchEvent defaults to false
        // and orientation to 0 when absent.
        register("onFAStreamFacadeEnterRoomFromOrigin", new IpcCommand() {
            @Override
            public IpcResult execute(Bundle args, IpcCallback callback, Object owner) {
                FALiveRoomRouter.onFAStreamFacadeEnterRoomFromOrigin(args.getString("roomId"), args.getBoolean("isSwitchEvent"), args.getInt("orientation"));
                return null;
            }
        });
        // Does nothing when the url is empty or no application is available. Otherwise it opens
        // the url through UrlRouter with the application as context.
        register("showBrowser", new IpcCommand() {
            @Override
            public IpcResult execute(Bundle args, IpcCallback callback, Object owner) {
                String url = args.getString("url");
                if (StringUtils2.isEmpty(url) || DorvatiaRouter.getApplication() == null) {
                    return null;
                }
                UrlRouter.openUrl(DorvatiaRouter.getApplication(), url);
                return null;
            }
        });
        // The authorization result is mapped by errorCode: 0 sends params to onResult, and any
        // other code goes to onError with its message. The callback is used without a null check,
        // so one must be supplied.
        register("reqMpAppAuth", new IpcCommand() {
            @Override
            public IpcResult execute(Bundle args, IpcCallback callback, Object owner) {
                String appId = args.getString("appId");
                OutsideAuthHelper.authorizeUserInfo(appId, new OutsideAuthHelper.ResultCallback() {
                    @Override
                    public void onResult(int authType, int errorCode, String errorMsg, Object params) {
                        if (errorCode == 0) {
                            callback.onResult(params);
                        } else {
                            callback.onError(errorCode, errorMsg);
                        }
                    }
                });
                return null;
            }
        });
        // Same result mapping as reqMpAppAuth, applied to microphone authorization.
        register("reqMicConnectAuth", new IpcCommand() {
            @Override
            public IpcResult execute(Bundle args, IpcCallback callback, Object owner) {
                String appId = args.getString("appId");
                OutsideAuthHelper.authorizeMic(appId, new OutsideAuthHelper.ResultCallback() {
                    @Override
                    public void onResult(int authType, int errorCode, String errorMsg, Object params) {
                        if (errorCode == 0) {
                            callback.onResult(params);
                        } else {
                            callback.onError(errorCode, errorMsg);
                        }
                    }
                });
                return null;
            }
        });
        register("isAddCalendarEnabled", new IpcCommand() {
            @Override
            public IpcResult execute(Bundle args, IpcCallback callback, Object owner) {
                return IpcResult.builder().put("result", FAConstant.isAddCalendarEnabled()).build();
            }
        });
        // Asks for the listed permissions on the top activity. Denial reports error code 1 with
        // onDenied, while a grant delivers the granted list. Either answer arrives later; the IPC
        // call itself returns null.
        register("requestPermissions", new IpcCommand() {
            @Override
            public IpcResult execute(Bundle args, IpcCallback callback, Object owner) {
                String[] permissions = args.getStringArray("permissions");
                FileProviderHelper.with(DorvatiaRouter.getTopActivity()).request().permissions(permissions).
                        onDenied(new PermissionResultCallback<List<String>>() {
                            @Override
                            public void onResult(List<String> permissions) {
                                // The denied list itself is not sent; only code 1 and the text
                                // onDenied reach the caller.
                                callback.onError(1, "onDenied");
                            }
                        }).onGranted(new PermissionResultCallback<List<String>>() {
                    @Override
                    public void onResult(List<String> permissions) {
                        callback.onResult(permissions);
                    }
                }).start();
                return null;
            }
        });

        // Opens the permission settings flow and reports SUCCESS only from onGranted. No other
        // outcome calls back through this command.
        register("goPermissionsSetting", new IpcCommand() {
            @Override
            public IpcResult execute(Bundle args, IpcCallback callback, Object owner) {
                FileProviderHelper.with(DorvatiaRouter.getTopActivity())
                        .request()
                        .listener()
                        .setCallback(new SettingPage.PermissionCallback() {
                            @Override
                            public void onGranted() {
                                callback.onResult("SUCCESS");
                            }
                        }).start();
                return null;
            }
        });

        // Applies the debug mode from enable, which is false when absent. The environment is
        // changed only when its key is present, because getInt returns 0 for a missing key and
        // that 0 could not be told apart from a real environment value.
        register("htmlDebugEnable", new IpcCommand() {
            @Override
            public IpcResult execute(Bundle args, IpcCallback callback, Object owner) {
                Application context = ApplicationController.getApplication();
                boolean enable = args.getBoolean("enable");
                WebViewStrategy.applyWebViewDebugMode(context, enable, false);
                if (args.containsKey("environment")) {
                    int environment = args.getInt("environment");
                    WebViewStrategy.applyWebViewDebugEnvironment(context, environment, false);
                }
                return null;
            }
        });
        register("GetDynamicPhoneBindEnable", new IpcCommand() {
            @Override
            public IpcResult execute(Bundle args, IpcCallback callback, Object owner) {
                return IpcResult.builder().put("result", FAConstant.isDynamicsBindPhoneEnabled()).build();
            }
        });
        // Serializes the report params to JSON. Any exception leaves the empty string, so the
        // caller receives a string under result in every case.
        register("getGameReportParams",new IpcCommand() {
            @Override
            public IpcResult execute(Bundle args, IpcCallback callback, Object owner) {
                String result = "";
                try {
                    result = JsonUtils2.toJson(GameReportParamEntity.getReportParams());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return IpcResult.builder().put("result", result).build();
            }
        });
        register("GetUgcPhoneBindEnable", new IpcCommand() {
            @Override
            public IpcResult execute(Bundle args, IpcCallback callback, Object owner) {
                return IpcResult.builder().put("result", FAConstant.isUgcBindPhoneEnabled()).build();
            }
        });
        // Returns the stored play state, the same value that SetPhoneBindStatus writes.
        register("GetDynamicPhoneBindStatus", new IpcCommand() {
            @Override
            public IpcResult execute(Bundle args, IpcCallback callback, Object owner) {
                return IpcResult.builder().put("result", SessionState.getPlayState()).build();
            }
        });

        // Every crash type is recorded. An absent crashType reads as 0 and is recorded like any
        // other value.
        register("web/APM.postAPMTaskToMainProcess", new IpcCommand() {
            @Override
            public IpcResult execute(Bundle args, IpcCallback callback, Object owner) {
                int type = args.getInt("crashType");
                WebCrashHandler.recordCrash(type);
                // Only type 2 needs the URL, so last_open_url is read just in that branch, and a
                // native crash is reported with it.
                if (type == 2) {
                    String url = args.getString("last_open_url");
                    NativeCrashReporter.reportNativeCrash(url, false);
                }
                return null;
            }
        });
        // Synchronous fingerprint lookup, answered under result.
        register("getDeviceFingerprint", new IpcCommand() {
            @Override
            public IpcResult execute(Bundle args, IpcCallback callback, Object owner) {
                return IpcResult.builder().put("result", DeviceFingerprint.getFingerprint()).build();
            }
        });
        // The current user id is read first and then used to fetch the nickname returned under
        // result.
        register("getUserKuWouid", new IpcCommand() {
            @Override
            public IpcResult execute(Bundle args, IpcCallback callback, Object owner) {
                long uid = SessionState.getUserId();
                String nickName = SessionState.getNickNameById(uid);
                return IpcResult.builder().put("result", nickName).build();
            }
        });
        // Same lookup pattern, returning the avatar for the current user id.
        register("getUserKuWoSid", new IpcCommand() {
            @Override
            public IpcResult execute(Bundle args, IpcCallback callback, Object owner) {
                long uid = SessionState.getUserId();
                String avatar = SessionState.getAvatarById(uid);
                return IpcResult.builder().put("result", avatar).build();
            }
        });
        /***************************游戏********************/
        register("GameAppDownloadManager.getInstance().queryStatus()", new IpcCommand() {
            // Queries the game download status for the package and URL. Only when the manager
            // returns a JSON object is it sent to the callback as a queryStatus entity; a null
            // answer produces no callback. A callback must be supplied whenever a status exists,
            // since it is not null-checked.
            @Override
            public IpcResult execute(Bundle args, IpcCallback callback, Object owner) {
                String key = args.getString("package");
                String downloadUrl = args.getString("downloadUrl");
                JSONObject jsonObject = GameAppDownloadManager.getInstance().queryStatus(ApplicationController.getApplication(), key, downloadUrl);
                if (jsonObject != null) {
                    callback.onResult(new GameApkDownloadCallbackEntity("queryStatus", jsonObject.toString()));
                }
                return null;
            }
        });
        // Stops the download identified by downloadUrl; the package key is not needed here.
        register("GameAppDownloadManager.getInstance().stopDownload()", new IpcCommand() {
            @Override
            public IpcResult execute(Bundle args, IpcCallback callback, Object owner) {
                String downloadUrl = args.getString("downloadUrl");
                GameAppDownloadManager.getInstance().stopDownload(downloadUrl);
                return null;
            }
        });
        // Opens the group chat only when IpcAvailability reports available; otherwise nothing
        // happens. The source int is appended to the fixed ys_h5_ prefix, so source 7 gives
        // ys_h5_7, and 30 is passed through unchanged.
        register("enter_ys_room", new IpcCommand() {
            @Override
            public IpcResult execute(Bundle args, IpcCallback callback, Object owner) {
                long kugouId = args.getLong("kugouId");
                int groupId = args.getInt("groupId");
                int source = args.getInt("source");
                if (IpcAvailability.isAvailable()) {
                    CoreProvider.getProvider().getYsRoomHost().openKuqunChatFragment(AppFacade.getTopActivity(), groupId, kugouId, 30, "h5进房", "ys_h5_" + source, null);
                }
                return null;
            }
        });
        // Starts a download only if that URL is not already downloading, so a repeated request for
        // the same URL is ignored. autoInstall defaults to true when the key is absent.
        register("GameAppDownloadManager.getInstance().downloadApp()", new IpcCommand() {
            @Override
            public IpcResult execute(Bundle args, IpcCallback callback, Object owner) {
                String key = args.getString("package");
                String downloadUrl = args.getString("downloadUrl");
                String source = args.getString("source");
                String biSource = args.getString("biSource");
                boolean autoInstall = args.getBoolean("autoInstall", true);
                if (!GameAppDownloadManager.getInstance().isDownloading(downloadUrl)) {
                    GameAppDownloadManager.getInstance().downloadApp(AppFacade.getTopActivity(), key, downloadUrl, autoInstall, source, biSource);
                }

                return null;
            }

        });
        // Registers status listening for the package and URL, passing the web side's callback name
        // and source along. The IPC callback is not handed to the manager.
        register("GameAppDownloadManager.getInstance().listenStatus()", new IpcCommand() {
            @Override
            public IpcResult execute(Bundle args, IpcCallback callback, Object owner) {
                String key = args.getString("package");
                String downloadUrl = args.getString("downloadUrl");
                String download_callback = args.getString("downloadCallback");
                String source = args.getString("source");
                GameAppDownloadManager.getInstance().listenStatus(AppFacade.getTopActivity(), key, downloadUrl, download_callback, source);
                return null;
            }

        });


        // partner 2 and partner 1 read different pairs of stored preference keys, and any other
        // value returns two empty strings. Both values come back together, under nickName and
        // headPath.
        register("getThirdUserInfo", new IpcCommand() {
            @Override
            public IpcResult execute(Bundle args, IpcCallback callback, Object owner) {
                int state = args.getInt("partner");
                Application application = ApplicationController.getApplication();
                String imgUrl = "";
                String nickName = "";
                if (state == 2) {
                    nickName = SpUtils.get(application, "KEY_WEIXIN_NICKNAME", "");
                    imgUrl = SpUtils.get(application, "KEY_WEIXIN_HEAD_IMG_URL", "");
                } else if (state == 1) {
                    nickName = SpUtils.get(application, "KEY_QQ_NICKNAME", "");
                    imgUrl = SpUtils.get(application, "KEY_QQ_HEAD_IMG_URL", "");
                }
                return IpcResult.builder().put("nickName", nickName).put("headPath", imgUrl).build();
            }
        });

        // Passes the action code and download details to H5ResDownloadManager on the top activity.
        // A non-null JSON answer is sent back as a queryStatus entity, but only when a callback
        // exists.
        register("H5ResDownloadManager.handleDownloadAction()", new IpcCommand() {
            @Override
            public IpcResult execute(Bundle args, IpcCallback callback, Object owner) {
                String url = args.getString("downloadUrl");
                int action = args.getInt("action");
                boolean saveToAlbum = args.getBoolean("needToAlbum");
                String downloadCallback = args.getString("downloadCallback");
                String downloadSource = args.getString("source");
                String fileName = args.getString("fileName");
                JSONObject jsonObject = H5ResDownloadManager.getInstance().handleAction(AppFacade.getTopActivity(), action, url, saveToAlbum, downloadCallback, downloadSource, fileName);
                if (jsonObject != null && callback != null) {
                    callback.onResult(new H5ResDownloadCallbackEntity("queryStatus", jsonObject.toString()));
                }
                return null;
            }
        });
/***************************游戏********************/

        register("getCoin", new IpcCommand() {
            @Override
            public IpcResult execute(Bundle args, IpcCallback callback, Object owner) {
                return IpcResult.builder().put("result", SessionState.getLongitude()).build();
            }
        });
        // Passes the binder token from the Bundle to FloatController to switch windows. A missing
        // token arrives as null.
        register("ACTION_SWITCH_FLOAT_WINDOW", new IpcCommand() {
            @Override
            public IpcResult execute(Bundle args, IpcCallback callback, Object owner) {
                IBinder bundle = args.getBinder("floatWindowToken");
                FloatController.getInstance().switchWindowToken(bundle);
                return null;
            }
        });
        // Reads the same floatWindowToken key as the switch command and asks FloatController to
        // remove that token.
        register("ACTION_WINDOW_DESTROY", new IpcCommand() {
            @Override
            public IpcResult execute(Bundle args, IpcCallback callback, Object owner) {
                IBinder bundle = args.getBinder("floatWindowToken");
                FloatController.getInstance().removeWindowToken(bundle);
                return null;
            }
        });
        //获取FAConstant常量值
        register("ACTION_GetFAConstant", new IpcCommand() {
            // The key arrives as a Serializable and is cast to FAConstantKey. The int config is
            // returned under value, not result.
            @Override
            public IpcResult execute(Bundle args, IpcCallback callback, Object owner) {
                FAConstantKey key = (FAConstantKey) args.getSerializable("key");
                int result = FAConstant.getIntConfig(key);
                return IpcResult.builder().put("value", result).build();
            }
        });
        //更新下载缓存
        register("updateDownloadCache", new IpcCommand() {
            // Updates the browser resources named in tbundle with both flags set to true.
            // Completion is reported as an empty-string result, and failures forward their code
            // and message, each only when a callback exists.
            @Override
            public IpcResult execute(Bundle args, IpcCallback callback, Object owner) {
                Logger.debug("LiveWebProviderImpl", "LiveWebProviderImpl ACTION_UpdateDownloadCache");
                String tbundles = args.getString("tbundle");
                BrowserResManager.getInstance().update(tbundles, true, true, new DownloadCallback() {
                    @Override
                    public void onComplete(String downloadPath) {
                        Logger.debug("LiveWebProviderImpl", "LiveWebProviderImpl ACTION_UpdateDownloadCache onComplete downloadPath:" + downloadPath);
                        if (callback != null) {
                            callback.onResult("");
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        Logger.debug("LiveWebProviderImpl", "LiveWebProviderImpl ACTION_UpdateDownloadCache onError errorCode:" + errorCode + "  errorMsg:" + errorMsg);
                        if (callback != null) {
                            callback.onError(errorCode, errorMsg);
                        }
                    }
                });
                return null;
            }
        });
        // Returns the field itself, so the caller and this class share one map.
        return commandHandlers;
    }
}
