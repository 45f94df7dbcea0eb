/*
 * Bridges a separate game web process and the live room's socket feed to the host activity and
 * live room. Process events enter through handleAsync, which branches on the action string. H5
 * command JSON is turned into an H5Command and routed by its numeric cmd in handleH5Command, which
 * forwards Messages to the LiveRoomHost, posts event-bus events or calls managers, posting UI work
 * through mainHandler. socketActionMap records which socket commands the page has subscribed to,
 * and onSocketMessage filters incoming messages against it and sends matches back to the page as a
 * JS call string. Three showing flags track the open game containers, and once all three are
 * released every socket subscription is dropped.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.process.bridge;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.zaltatro.dorvatia.allinone.base.process.entity.ProcessCallback;
import com.zaltatro.dorvatia.allinone.base.process.ProcessManager;
import com.zaltatro.dorvatia.allinone.base.process.callback.ProcessListener;
import com.zaltatro.dorvatia.allinone.base.process.entity.ProcessEvent;
import com.zaltatro.dorvatia.allinone.base.process.entity.ProcessResult;
import com.zaltatro.dorvatia.allinone.base.process.entity.ProcessTarget;
import com.zaltatro.dorvatia.allinone.browser.h5.H5Command;
import com.zaltatro.dorvatia.allinone.common.apm.ApmDataEnum;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.helper.ShowStateHelper;
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketListener;
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager;
import com.zaltatro.dorvatia.allinone.watch.common.socket.module.agent.liveroom.LiveRoomMessageParser;
import com.zaltatro.dorvatia.allinone.watch.drum.layout.DisplaySize;
import com.zaltatro.dorvatia.allinone.watch.floating.bussiness.FALiveFloatManager;
import com.zaltatro.dorvatia.allinone.watch.browser.helper.BrowserJsHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.H5InputEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.BatchRecommendHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.ViewerCountEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.base.GamePkManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.entity.GamePkEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.event.WebAttrChangeEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.event.WebHeightChangeEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.process.GameRemoteService;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.process.core.GamePkProcessor;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.process.entity.JSCallbackEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.support.GameShareHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileViewerEntity;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.helper.ChatEnterParams;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils2;
import com.zaltatro.dorvatia.router.FARouterManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏相关消息处理
 *
 */
public class GameProcessHandler extends Handler implements ProcessListener, SocketListener {
    /**
     * Used as the Context for login, sharing dialogs, routing and floating-window calls;
     * isActivityInvalid checks it before user-message, socket and page-open work.
     */
    private Activity activity;
    /**
     * Messages for the live room are built with this handler's obtainMessage and passed straight
     * to messageTarget.handleMessage, so they are handled at once on the posting thread rather
     * than queued.
     */
    private LiveRoomHost messageTarget;
    /**
     * Set through setLayoutParams; the height and attribute events write into this same object,
     * and only when it is non-null and the height is positive.
     */
    private WindowManager.LayoutParams layoutParams;
    private GameShareHelper gameDialog;
    private WebEventListener listener;
    /**
     * Bound to the main looper, so the command paths that touch UI or the host run on the main
     * thread whichever thread delivered the event.
     */
    private Handler mainHandler;
    /**
     * Set by setFlagState and cleared by releaseFlag or resetFlags; socket subscriptions are
     * cleared only after a release leaves all three flags false.
     */
    private boolean bottomGameShowing = false;
    private boolean gameShowing = false;
    private boolean giftGameShowing = false;
    /**
     * Socket cmd to action ids. An empty list means the cmd is subscribed with no filter, so every
     * message for it is forwarded; a non-empty list forwards only messages whose actionId it
     * contains. Reads and writes synchronize on this map object.
     */
    private volatile SparseArray<List<String>> socketActionMap = new SparseArray<>();
    /**
     * Used only when a socket message has an empty content string but carries a payload.
     */
    private final LiveRoomMessageParser contentParser = new LiveRoomMessageParser();

    /**
     * The implicit super Handler() binds to the calling thread's Looper, so this must be
     * constructed on a thread that has one; mainHandler is created separately for main-thread
     * posts.
     */
    public GameProcessHandler(Activity activity, LiveRoomHost messageTarget) {
        this.activity = activity;
        this.messageTarget = messageTarget;
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void handleAsync(ProcessEvent processEvent) {
        // Null events are ignored, and an action with no matching case falls through with no
        // effect.
        if (processEvent == null)
            return;
        switch (processEvent.getAction()) {
            // The page's command arrives as a JSON string: an int "cmd", an optional "callback"
            // and an optional "jsonStr" object used as the command content.
            case "ACTION_KEY_REMOTE_GAME_H5_CMD":
                String jsonStr = processEvent.getString("PARAM_KEY_GAME_H5_JS_CMD");
                if (TextUtils.isEmpty(jsonStr))
                    return;
                ProcessTarget target = processEvent.getTarget();
                try {
                    JSONObject json = new JSONObject(jsonStr);
                    // getInt throws when "cmd" is missing or not numeric, and the catch below
                    // drops the whole command. Exceptions thrown synchronously inside
                    // handleH5Command are caught and logged there too.
                    int cmd = json.getInt("cmd");
                    String callback = json.optString("callback");
                    H5Command command = new H5Command();
                    command.setCmd(cmd);
                    command.setCallback(callback);
                    command.setContent(json.optJSONObject("jsonStr"));
                    handleH5Command(command, target);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // The bundle carries a binder; the RemoteBridge proxy is asked across processes for
            // the share JSON and then the bitmap from the same key.
            case "ACTION_KEY_REMOTE_GAME_SHARE_LARGE_IMAGE":
                Bundle bundle = processEvent.getBundle();
                String shareChannelJson = "";
                Bitmap bitmap = null;
                try {
                    shareChannelJson = GameRemoteService.RemoteBridge.asInterface(bundle.getBinder("PARAM_KEY_GAME_H5_JS_CMD")).getJsonString();
                    bitmap = GameRemoteService.RemoteBridge.asInterface(bundle.getBinder("PARAM_KEY_GAME_H5_JS_CMD")).getBitmap();
                } catch (RemoteException e) {
                    // On a RemoteException shareChannelJson keeps its empty default and the check
                    // below ends the share; if only the bitmap call fails, the share goes on with
                    // a null bitmap.
                    e.printStackTrace();
                }
                if (TextUtils.isEmpty(shareChannelJson))
                    return;
                try {
                    final JSONObject shareJson = new JSONObject(shareChannelJson);
                    final Bitmap finalBitmap = bitmap;
                    // The share dialog is created lazily and shown on the main thread, and the
                    // same GameShareHelper is reused by cmd 611.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if(gameDialog == null)
                                gameDialog = new GameShareHelper(activity);
                            gameDialog.shareFromJsonWithBitmap(shareJson.optJSONObject("jsonStr"), finalBitmap);

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "ACTION_KEY_WEB_HEIGHT_CHANGED":
                // Only positive heights are applied; for example 0 or a missing key leaves
                // layoutParams alone and posts no event.
                int height = processEvent.getInt("PARAM_KEY_WEB_HEIGHT_CHANGE");
                if (height > 0 && layoutParams != null) {
                    layoutParams.height = height;
                    EventBus2.getInstance().post(new WebHeightChangeEvent(height));
                }
                break;
            case "ACTION_KEY_WEB_ATTR_CHANGED":
                // Same positive-height rule as the previous case; subscribers get a
                // WebAttrChangeEvent with the id and gravity tag read here.
                int h = processEvent.getInt("PARAM_KEY_WEB_HEIGHT_CHANGE");
                int id = processEvent.getInt("PARAM_KEY_WEB_HEIGHT_CHANGE");
                String tag = processEvent.getString("PARAM_KEY_WEB_GRAVITY_CHANGE");
                if (h > 0 && layoutParams != null) {
                    layoutParams.height = h;
                    EventBus2.getInstance().post(new WebAttrChangeEvent(id, tag));
                }
                break;
            case "ACTION_KEY_SHOW_WEB_SUCCESS":
                String s = processEvent.getString("PARAM_KEY_WEB_SHOW_URL");
                // Called on the thread that delivered the event, unlike the compensate case, which
                // hops to the main thread.
                if (listener != null){
                    listener.onShowUrl(s);
                }
                break;
            case "ACTION_KEY_RELEASE_RESOURCE":
                // The int read here is handed to releaseFlag as a container type and compared
                // against GameContainerDelegate's type constants.
                int type = processEvent.getInt("PARAM_KEY_WEB_IS_HALF_MODE");
                releaseFlag(type);
                break;
            case "ACTION_KEY_UP":
                // messageTarget is checked again inside the runnable because the post runs later
                // on the main thread.
                if (messageTarget != null)
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (messageTarget != null)
                                messageTarget.handleMessage(obtainMessage(20518));
                        }
                    });
                break;
            case "ACTION_KEY_REGISTER_SOCKET":
                // Expects a Bundle with status, socketCmd and actionId, the same shape cmd 416
                // builds from page JSON.
                handleSocketRegister(((Bundle) processEvent.getObject("PARAM_KEY_SOCKET_INFO")));
                break;
            case "ACTION_KEY_COMPENSATE_SEND_EVENT":
                final MotionEvent down = (MotionEvent) processEvent.getObject("PARAM_KEY_COMPENSATE_SEND_EVENT_DOWN");
                final MotionEvent up = (MotionEvent) processEvent.getObject("PARAM_KEY_COMPENSATE_SEND_EVENT_UP");
                // The two MotionEvents are captured here and handed to the listener later on the
                // main thread; listener is read when the runnable runs.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onCompensateSendEvent(down, up);
                        }
                    }
                });
                break;
            case "ACTION_KEY_APM_REPORT_START":
                // Start and end form a pair: the start timestamp begins the webview load timer,
                // and the end event reports it as a success or a failure.
                startWebviewLoadTimer(processEvent.getLong("PARAM_KEY_APM_TIME"));
                break;
            case "ACTION_KEY_APM_REPORT_END":
                reportWebviewLoadResult(processEvent.getString("PARAM_KEY_APM_LOAD_URL"),
                        processEvent.getString("PARAM_KEY_APM_GRAVITY"),
                        processEvent.getBoolean("PARAM_KEY_APM_STATUS"),
                        processEvent.getString("PARAM_KEY_APM_ERROR_TYPE"),
                        processEvent.getString("PARAM_KEY_APM_STEP"),
                        processEvent.getInt("PARAM_KEY_APM_ERROR_CODE"),
                        processEvent.getLong("PARAM_KEY_APM_TIME"));
                break;
        }
    }

    /**
     * 处理H5发出的命令
     */
    private void handleH5Command(final H5Command command, ProcessTarget targets) {
        final int cmd = command.getCmd();
        final JSONObject content = command.getContent();
        switch (cmd) {
            // Login is throttled: lastThrottleTime starts at 0, so the first call passes. After a
            // call at t, any call before t + 10,000 ms returns early, and one at exactly t +
            // 10,000 ms goes through. The time is stored only when an activity exists.
            case 102:
                long now = System.currentTimeMillis();
                if (now - lastThrottleTime < THROTTLE_TIME) {//10s时间内不再重复调用登陆
                    return;
                }
                if (activity != null){
                    lastThrottleTime = now;
                    DorvatiaRouter.startLogin((Context) activity);
                }
                break;
            // Builds a viewer entity from the two id fields of content and hands it to the host as
            // message 700 on the main thread.
            case 413:
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        MobileViewerEntity entity = new MobileViewerEntity();
                        entity.kugouId = JsonUtils2.getValue(content, "kugouId");
                        entity.userId = JsonUtils2.getValue(content, "userId");
                        Message message = Message.obtain();
                        message.what = 700;
                        message.obj = entity;
                        if (messageTarget != null)
                            messageTarget.handleMessage(message);
                    }
                });
                break;
            case 416:
                // A missing "status" reads as 0 and unregisters, and a missing "socketCmd" reads
                // as 0, which the register and unregister methods ignore. For example
                // {"socketCmd":5} removes subscriptions for cmd 5.
                if (content != null) {
                    int status = content.optInt("status");
                    int socketCmd = content.optInt("socketCmd");
                    String actionId = content.optString("actionId");
                    Bundle bundle = new Bundle();
                    bundle.putInt("status", status);
                    bundle.putInt("socketCmd", socketCmd);
                    bundle.putString("actionId", actionId);
                    handleSocketRegister(bundle);
                }
                break;
            case 499:
                if (content != null) {
                    BatchRecommendHelper.handleRecommend(content);
                }
                break;
            // Shares from the JSON alone, without a bitmap, on the main thread using the lazily
            // created dialog.
            case 611:
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(gameDialog == null)
                            gameDialog = new GameShareHelper(activity);
                        gameDialog.shareFromJson(content);
                    }
                });
                break;
            case 10092:
                // Runs on the delivering thread; its null and missing-key handling is described at
                // handleShowState.
                handleShowState(content);
                break;
            case 10201:
                // Posted because handleUserMessage hands a chat request to the activity as host.
                mainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        handleUserMessage(content);
                    }
                });
                break;
            case 10083:
                // Runs on the delivering thread. A null content makes openPage throw, and the
                // exception is caught and logged in handleAsync.
                openPage(content);
                break;
            case 10073:
                // The callback name travels with the event so the input result can be returned to
                // the page.
                handleH5Input(cmd, content, command.getCallback());
                break;
            case 10251:
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (messageTarget != null) {
                            messageTarget.handleMessage(obtainMessage(3401));
                        }
                    }
                });
                break;
            // Only the url comes from the page; the other GamePkEntity fields are fixed at false,
            // 0 and 0.0f.
            case 10228:
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (content != null) {
                            String url = content.optString("url");
                            if (messageTarget != null) {
                                messageTarget.handleMessage(obtainMessage(205265, new GamePkEntity(url,
                                        false, 0L, 0.0f)));
                            }
                        }
                    }
                });
                break;
            case 10206:
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (content != null) {
                            // A value of 1 sends message 20513 with arg1 4; any other value,
                            // including a missing key (0), stops live-room floating with source
                            // "18" when floating is enabled.
                            int status = content.optInt("display");
                            if (status == 1) {
                                if (messageTarget != null) {
                                    messageTarget.handleMessage(obtainMessage(20513, 4, 0));
                                }
                            } else {
                                if (FALiveFloatManager.getInstance().isLiveRoomFloatEnabled() && activity != null) {
                                    FALiveFloatManager.getInstance().stopFloatingBySource(activity, "18");
                                }
                            }
                        }
                    }
                });
                break;
            case 10256:
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (content != null) {
                            // A value of 1 sends message 205337; any other value, missing
                            // included, sends message 12000 with obj false.
                            int status = content.optInt("fullScreen");
                            if (messageTarget != null) {
                                if (status == 1) {
                                    messageTarget.handleMessage(obtainMessage(205337));
                                } else {
                                    messageTarget.handleMessage(obtainMessage(12000, false));
                                }
                            }
                        }
                    }
                });
                break;
            case 10229:
                handleDisplayZoom(content);
                break;
            case 10127:
                // Called directly on the delivering thread, unlike the join in cmd 10126, which
                // goes through runOnUiThread.
                GamePkManager.getInstance().leaveChannel();
                break;
            case 10128:
                if (content != null) {
                    // A missing "enable" reads as false and disables the manager.
                    boolean canOpen = content.optBoolean("enable");
                    GamePkManager.getInstance().setEnabled(canOpen);
                }
                break;
            case 10126:
                if (content != null) {
                    final int micType = content.optInt("micType");
                    final long channelId = content.optLong("channelId");
                    // gameId and storyId fall back to -1 when absent, while the other fields fall
                    // back to 0 or an empty string.
                    final long gameId = content.optLong("gameId", -1);
                    final long storyId = content.optLong("storyId", -1);
                    final int tokenType = content.optInt("tokenType");
                    final String accessKey  = content.optString("accessKey");
                    final long expireTime = content.optLong("expireTime");
                    // A join needs a positive channelId and micType; for example micType 0 or a
                    // missing channelId drops the request silently.
                    if (channelId > 0 && micType > 0 && activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                GamePkManager.getInstance().joinChannel(gameId, storyId, micType, channelId, tokenType, accessKey, expireTime);
                            }
                        });
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Written only by cmd 102 and starts at 0, which lets the first login request through.
     */
    private long lastThrottleTime;
    /**
     * Ten seconds in milliseconds, the minimum gap between two login launches.
     */
    private static final long THROTTLE_TIME = 10000;

    /**
     * Runs on the main thread. It uses the activity itself as the host, not messageTarget, and
     * only when the activity implements LiveRoomHost and toKugouId is positive.
     */
    private void handleUserMessage(JSONObject content) {
        if (isActivityInvalid())
            return;
        if (content != null) {
            long kugouId = content.optLong("toKugouId");
            if (kugouId > 0 && activity instanceof LiveRoomHost) {
                LiveRoomHost host = (LiveRoomHost) activity;
                // Skips the chat only when this is a mobile live room whose room is unavailable;
                // in every other case message 4003 is sent with source 2.
                if (!LiveRoomInOneStaticCache.isMobileLiveRoom() || !MobileLiveStaticCache.isRoomUnavailable()) {
                    host.handleMessage(obtainMessage(
                            4003,
                            ChatEnterParams.create().setKugouId(kugouId).setSource(2).build()));
                }
            }
        }
    }


    /**
     * 启动webview 加载耗时检测
     */
    private void startWebviewLoadTimer(long startTime) {
        ApmDataEnum.APM_VIDEO_WEBVIEW_LOAD_TIME.startTimeConsuming(startTime);
    }

    /**
     * webview 加载
     */
    private void reportWebviewLoadResult(String loadUrl, String grayUrl, boolean status, String errorTipType, String errorStep, int errorCode, long endTime) {
        // On success the query is cut off before reporting. For example "/game/index.html?x=1"
        // becomes "/game/index.html", which is also its Uri path for "sap". A '?' at index 0 is
        // left in place because of the i > 0 check.
        if (status) {
            if (!TextUtils.isEmpty(loadUrl)) {
                if (loadUrl.contains("?")) {
                    int i = loadUrl.indexOf("?");
                    if (i > 0) {
                        loadUrl = loadUrl.substring(0, i);
                    }
                }
                //去除url的get参数,取path字段参数
                if (!TextUtils.isEmpty(loadUrl)) {
                    Uri uri = Uri.parse(loadUrl);
                    ApmDataEnum.APM_VIDEO_WEBVIEW_LOAD_TIME.addParams("sap", uri.getPath());
                }
                ApmDataEnum.APM_VIDEO_WEBVIEW_LOAD_TIME.addParams("realtime1", loadUrl);
            }
            ApmDataEnum.APM_VIDEO_WEBVIEW_LOAD_TIME.end(endTime);
        } else {
            // Failures are reported only while the load timer is running: the timing sample is
            // discarded and a failed load-rate sample with the error details is recorded instead.
            if (ApmDataEnum.APM_VIDEO_WEBVIEW_LOAD_TIME.isRunning()) {
                ApmDataEnum.APM_VIDEO_WEBVIEW_LOAD_TIME.remove();

                ApmDataEnum.APM_VIDEO_WEBVIEW_LOAD_RATE.startRate(false);
                ApmDataEnum.APM_VIDEO_WEBVIEW_LOAD_RATE.addError(errorTipType, errorStep, errorCode);

                if (!TextUtils.isEmpty(loadUrl)) {
                    ApmDataEnum.APM_VIDEO_WEBVIEW_LOAD_RATE.addParams("para1", loadUrl);
                    ApmDataEnum.APM_VIDEO_WEBVIEW_LOAD_RATE.addParams("realtime1", loadUrl);
                }
                // Written even when grayUrl is empty or null, unlike the load URL params above,
                // which need a non-empty URL.
                ApmDataEnum.APM_VIDEO_WEBVIEW_LOAD_RATE.addParams("realtime2", grayUrl);
                ApmDataEnum.APM_VIDEO_WEBVIEW_LOAD_RATE.end(endTime);
            }
        }
    }

    /**
     * A missing "display" or "zoom" key becomes -1 in the posted DisplaySize; a null content posts
     * nothing.
     */
    private void handleDisplayZoom(JSONObject content) {
        if (content != null) {
            int w = content.optInt("display", -1);
            int h = content.optInt("zoom", -1);
            DisplaySize displaySize = new DisplaySize(w, h);
            EventBus2.getInstance().post(displaySize);
        }
    }

    /**
     * 处理H5 输入框命令
     */
    private void handleH5Input(int cmd, JSONObject content, String callback) {
        // A null content posts no event. maxCount falls back to 200 and msgType to 0 when absent.
        if (content != null) {
            String placeholder = content.optString("placeholder");
            String input = content.optString("input");
            int maxCount = content.optInt("maxCount", 200);
            int msgType = content.optInt("msgType");
            H5InputEvent event = new H5InputEvent();
            event.placeholder = placeholder;
            event.input = input;
            event.maxCount = maxCount;
            event.msgType = msgType;
            event.callback = callback;
            event.cmd = cmd;
            EventBus2.getInstance().post(event);
        }
    }

    /**
     * 处理socket缓存注册
     */
    private void handleSocketRegister(Bundle bundle) {
        // A null bundle is ignored. Only status 1 (register) and 0 (unregister) act, so a missing
        // status (-1) does nothing. actionId defaults to "" and is trimmed, so a blank id counts
        // as no filter.
        if (bundle == null)
            return;
        int status = bundle.getInt("status", -1);
        int socketCmd = bundle.getInt("socketCmd", -1);
        String actionId = bundle.getString("actionId", "").trim();
        if (status == 1) {//开启缓存
            registerSocketAction(socketCmd, actionId);
        } else if (status == 0) {//关闭缓存
            unregisterSocketAction(socketCmd, actionId);
        }
    }

    /**
     * Adds actionId to the cmd's list, skipping duplicates, and stores an empty list when the id
     * is blank. SocketManager is asked to register the cmd for the current room on every call,
     * outside the lock. For example registering (5,"a") and then (5,"b") leaves [a, b] under 5.
     */
    private void registerSocketAction(int socketCmd, String actionId) {
        if (socketCmd > 0) {
            synchronized (socketActionMap) {
                List<String> list = socketActionMap.get(socketCmd);
                if (list == null) {
                    list = new ArrayList<>();
                }
                if (!TextUtils.isEmpty(actionId) && !list.contains(actionId)) {
                    list.add(actionId);
                }
                socketActionMap.put(socketCmd, list);
            }
            SocketManager.registerSocket(getCurrentUserId(), this, new int[]{socketCmd});
        }
    }

    /**
     * A blank actionId removes the cmd entirely; otherwise only that id is removed, and the key is
     * dropped once its list is empty. For example [a, b] minus "a" keeps the subscription, and
     * then minus "b" removes the key and unregisters.
     */
    private void unregisterSocketAction(int socketCmd, String actionId) {
        if (socketCmd > 0) {
            synchronized (socketActionMap) {
                if (TextUtils.isEmpty(actionId)) {//直接去除
                    socketActionMap.remove(socketCmd);
                } else {
                    List<String> list = socketActionMap.get(socketCmd);
                    if (list != null && list.contains(actionId)) {
                        list.remove(actionId);
                    }
                    if (list == null || list.isEmpty()) {//空数据
                        socketActionMap.remove(socketCmd);
                    }
                }
            }
            // SocketManager is unsubscribed only when no entry for the cmd remains, so other
            // action ids keep the socket registered.
            if (socketActionMap.indexOfKey(socketCmd) < 0)
                SocketManager.unregisterSocket(getCurrentUserId(), this, socketCmd);
        }
    }

    /**
     * 清空所有的缓存数据
     */
    private void clearSocketActions() {
        // Unregisters every subscribed cmd from SocketManager and then empties the map, all under
        // the map lock.
        synchronized (socketActionMap) {
            if (socketActionMap != null && socketActionMap.size() > 0) {
                int size = socketActionMap.size();
                for (int i = 0; i < size; i++) {
                    int cmd = socketActionMap.keyAt(i);
                    SocketManager.unregisterSocket(getCurrentUserId(), this, cmd);
                }
                socketActionMap.clear();
            }
        }
    }

    /**
     * Returns a room id, not a user id: the ordinary room id, or for mobile live rooms the online
     * room id, or 0 when that room is unavailable.
     */
    private long getCurrentUserId() {
        long roomId;
        if (!LiveRoomInOneStaticCache.isMobileLiveRoom()) {//正常直接取房间id
            roomId = LiveRoomInOneStaticCache.getRoomId();
        } else {
            if (MobileLiveStaticCache.isRoomUnavailable())
                return 0;
            roomId = MobileLiveStaticCache.getRoomId();//取线上真实roomId
        }
        return roomId;
    }

    /**
     * True when there is no activity or it is finishing; callers then skip their work.
     */
    private boolean isActivityInvalid() {
        return activity == null || activity.isFinishing();
    }

    @Override
    public void onSocketMessage(SocketMessage message) {
        // Messages are dropped while the activity is missing or finishing.
        if (message == null || isActivityInvalid())
            return;
        JSONObject result = null;
        // The binary payload is parsed only when there is no content string, and the message is
        // dropped if neither yields anything.
        if (TextUtils.isEmpty(message.content) && message.payload != null) {
            result = contentParser.parse(message.cmd, message.payload);
        }
        if (TextUtils.isEmpty(message.content) && result == null)
            return;
        try {
            int index, cmd = message.cmd;
            List<String> list = null;
            synchronized (socketActionMap) {
                // Index and list are read together under the lock; the filter below then uses this
                // list reference outside the lock.
                index = socketActionMap.indexOfKey(cmd);
                list = socketActionMap.get(cmd);
            }
            if (index < 0)
                return;
            // With a content string present, the forwarded object is its "content" member, which
            // replaces any parsed payload and may be null, in which case nothing is sent.
            if (!TextUtils.isEmpty(message.content)) {
                JSONObject json = new JSONObject(message.content);
                result = json.optJSONObject("content");
            }
            if (result != null) {
                String action = result.optString("actionId");
                // With a non-empty filter list, only matching actionIds pass. A missing actionId
                // reads as "", which never matches because blank ids are never stored.
                if (list != null && !list.isEmpty() && !list.contains(action))
                    return;
                // The socket cmd is added to the object so the page can tell which subscription
                // produced it.
                result.put("cmd", cmd);
                String json = result.toString();
                // The same callback entity goes out twice: dispatched locally through
                // GamePkProcessor and sent to the other process under the registration action key,
                // with no result callback.
                JSCallbackEntity entity = new JSCallbackEntity(true, BrowserJsHelper.buildJsCallString("callJsWidgetFn", json));
                GamePkProcessor.dispatch(entity);
                //通知进程处理 H5 socket回调
                ProcessManager.newCall("ACTION_KEY_REGISTER_SOCKET").
                        put("PARAM_KEY_SOCKET_INFO", entity).send((ProcessCallback) null);
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Each entry of "params" is copied into a Bundle by putJsonValue. A pageId of 0 or a missing
     * one shows a toast instead of routing.
     */
    private void openPage(JSONObject content) {
        if (isActivityInvalid())
            return;
        int pageId = content.optInt("pageId");
        JSONObject jsonObject = content.optJSONObject("params");
        Bundle bundle = null;
        if (jsonObject != null) {

            bundle = new Bundle();
            Iterator<String> iterator = jsonObject.keys();
            String key;
            Object value;
            while (iterator.hasNext()) {
                key = iterator.next();
                value = jsonObject.opt(key);
                putJsonValue(bundle, key, value);
            }
        }
        if (pageId != 0) {
            FARouterManager.getInstance().startActivity(activity, pageId, bundle);
        } else {
            FxToast.show(activity, "跳转页面pageId不能为0", 1);
        }
    }

    /**
     * Values keep their parsed org.json types, so {"a":1,"b":1.5,"c":"x"} becomes putInt,
     * putDouble and putString. Other values, such as nested objects, arrays or JSON null, are
     * skipped.
     */
    private void putJsonValue(Bundle bundle, String key, Object value) {
        if (bundle == null)
            return;
        if (value instanceof String) {
            bundle.putString(key, (String) value);
        } else if (value instanceof Integer) {
            bundle.putInt(key, (int) value);
        } else if (value instanceof Long) {
            bundle.putLong(key, (long) value);
        } else if (value instanceof Boolean) {
            bundle.putBoolean(key, (boolean) value);
        } else if (value instanceof Float) {
            bundle.putFloat(key, (float) value);
        } else if (value instanceof Character) {
            bundle.putChar(key, (char) value);
        } else if (value instanceof Double) {
            bundle.putDouble(key, (double) value);
        }
    }

    /**
     * Only "show" == 1 counts as visible; 0, 2 or any other number hides, first sending message
     * 20208 with TRUE to the host. A missing key does nothing, and a null object throws inside and
     * is swallowed by the catch.
     */
    private void handleShowState(JSONObject jsonObject) {
        try {
            if (jsonObject.has("show")) {
                int show = jsonObject.getInt("show");
                boolean visible = show == 1;
                if (!visible) {
                    if (messageTarget != null) {
                        messageTarget.handleMessage(obtainMessage(20208, Boolean.TRUE));
                    }
                }
                ShowStateHelper.getInstance().setShowState(false, visible);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * The same object is later changed in place by the height and attribute events.
     */
    public void setLayoutParams(WindowManager.LayoutParams layoutParams) {
        this.layoutParams = layoutParams;
    }

    /**
     * Any type other than the three GameContainerDelegate constants is ignored, and setting a flag
     * never touches socket subscriptions.
     */
    public void setFlagState(int type, boolean isShowing) {
        if (type == GameContainerDelegate.TYPE_GAME){
            gameShowing = isShowing;
        }else if (type == GameContainerDelegate.TYPE_BOTTOM_GAME) {
            bottomGameShowing = isShowing;
        }else if (type == GameContainerDelegate.TYPE_GIFT_GAME){
            giftGameShowing = isShowing;
        }
    }

    /**
     * Unlike releaseFlag, this clears every socket subscription whatever the flags were, resets
     * the show state to visible and does not notify the listener.
     */
    public void resetFlags() {
        clearSocketActions();
        ShowStateHelper.getInstance().setShowState(false, true);
        bottomGameShowing = false;
        gameShowing = false;
        giftGameShowing = false;
    }

    /**
     * Only TYPE_GAME also resets the show state to visible. The listener callback and the
     * ViewerCountEvent(2) post happen for every type, an unknown one included.
     */
    public void releaseFlag(int type) {
        if (type == GameContainerDelegate.TYPE_BOTTOM_GAME) {
            bottomGameShowing = false;
        }else if (type == GameContainerDelegate.TYPE_GIFT_GAME){
            giftGameShowing = false;
        }else if (type == GameContainerDelegate.TYPE_GAME){
            gameShowing = false;
            ShowStateHelper.getInstance().setShowState(false, true);
        }
        // Subscriptions are shared by all containers, so they are cleared only when none of the
        // three is still showing.
        if (!gameShowing && !bottomGameShowing && !giftGameShowing){
            clearSocketActions();
        }
        if (listener != null) {
            listener.onReleaseResource(type);
        }
        EventBus2.getInstance().post(new ViewerCountEvent(2));
    }


    /**
     * The listener is read each time it is needed and may be null, in which case those events are
     * skipped.
     */
    public void setWebEventListener(WebEventListener listener) {
        this.listener = listener;
    }

    /**
     * Synchronous process calls get no handling here, and processResult is left as it was passed
     * in.
     */
    @Override
    public void handleSync(ProcessEvent processEvent, ProcessResult processResult) {

    }

    /**
     * When reached from handleAsync, onShowUrl and onReleaseResource run on the delivering thread,
     * while onCompensateSendEvent always runs on the main thread.
     */
    public interface WebEventListener {
        void onShowUrl(String url);

        void onReleaseResource(int type);

        void onCompensateSendEvent(MotionEvent down, MotionEvent up);
    }
}
