/*
 * Base fragment for a live-room screen that owns the room's socket connection, reads socket
 * commands and server error codes, and shows the blocking dialogs that end or redirect the visit.
 * onCreate stores the room type, which later picks the socket room type. startSocket,
 * connectSocket and requestSocketParam (also reached through handler message 2100) open the
 * connection through SocketManager. Incoming frames arrive in onSocketMessage and are routed by
 * command number to handlers, many of which end in empty hooks that subclasses override. The
 * fields socketStarted, reconnectScheduled and socket622ErrorCount tie the backoff reconnect to
 * leaveRoom, and messageDialog with isMessageDialogShowing keeps to one finishing dialog at a
 * time.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.media;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.event.FxEventBus;
import com.zaltatro.dorvatia.allinone.common.event.RoomClosedEvent;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.log.AppLogger;
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage;
import com.zaltatro.dorvatia.allinone.common.socket.entity.protocol.response.SocketResponse;
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketMessageReceiver;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.NumberFormatUtils;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.sdk.facade.UserSdkFacade;
import com.zaltatro.dorvatia.allinone.sdk.user.ban.BanDialog;
import com.zaltatro.dorvatia.allinone.watch.browser.event.BrowserKeyboardEvent;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.socket.SocketParamProtocol;
import com.zaltatro.dorvatia.allinone.watch.common.socket.SocketErrorHelper;
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager;
import com.zaltatro.dorvatia.allinone.watch.killdragon.KillDragonManager;
import com.zaltatro.dorvatia.allinone.watch.liveroom.ui.FABaseInOneFragment;
import com.zaltatro.dorvatia.allinone.watch.liveroom.ui.RoomLimitDialog;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kickout.helper.KickOutSwitch;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kickout.entity.KickOutRoomEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ComponentMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.songpreset.entity.SocketParam;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.SwitchRoomEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.BaseViewerPanel;
import com.zaltatro.dorvatia.enterproxy.LiveRoomType;
import com.zaltatro.dorvatia.event.KickPersonEvent;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播间接口中转基类
 */

public abstract class BaseMobileLiveRoomFragment extends FABaseInOneFragment implements LiveViewerHelper {
    /**
     * Set by showRoomRestrictionDialog and dismissed in onDestroy.
     */
    protected Dialog roomDialog;
    protected boolean isFirstLoad;
    private Dialog tipDialog = null;
    /**
     * Shared by showErrorDialog and showKickDialog, so whichever shows first blocks the other
     * until its OK or confirm path clears isMessageDialogShowing.
     */
    private Dialog messageDialog;
    /**
     * Set true by startSocket and connectSocket, false by stopSocket and leaveRoom. Both
     * reconnectRunnable and handler message 2100 check it, so neither reconnects or refetches
     * parameters once the socket has been stopped.
     */
    boolean socketStarted = false;
    private Dialog confirmDialog;
    private int pendingErrorCode = -1;
    /**
     * Ban-check dialog from the user SDK, created lazily by initLoginManager, reused across bans
     * and destroyed in onDestroy.
     */
    private BanDialog loginManager;
    /**
     * Guard that stays true from the moment a finishing dialog is requested until its confirm
     * handler resets it. It also catches a second call made before messageDialog reports
     * isShowing.
     */
    private boolean isMessageDialogShowing;
    protected boolean isPaused = false;
    protected boolean isSocketLocked = false;
    protected boolean isActivityFinished;
    protected boolean isKickHandled = false;
    /**
     * Handler bound to this fragment through a weak reference. startSocket, stopSocket and
     * connectSocket remove its pending 2100 messages.
     */
    protected final Handler handler = new ActivityHandler(this);
    /**
     * Number of backoff retries scheduled since the last leaveRoom. It sets the next delay and
     * only leaveRoom resets it in this class.
     */
    protected int socket622ErrorCount;
    /**
     * True while a reconnectRunnable post is pending on mainHandler, so repeated errors during the
     * wait do not stack retries or raise the counter.
     */
    protected boolean reconnectScheduled;
    /**
     * Posted by scheduleReconnect and removed by leaveRoom.
     */
    protected Runnable reconnectRunnable = new Runnable() {
        @Override
        public void run() {
            Log.d("Test622", "FABaseMobileLiveRoomFragment reconnectSocketBy622 run");
            // The socket may have been stopped after the retry was posted. In that case nothing
            // reconnects. leaveRoom also removes this callback and clears the flag.
            // The flag is cleared before reconnecting, so a 622 that arrives during this reconnect
            // can schedule the next, longer retry.
            reconnectScheduled = false;
            if (!socketStarted) {
                return;
            }
            // Same mapping as in startSocket and connectSocket: MOBILE gives 1, a secondary room
            // type gives 2, anything else gives 0. The three places must stay in step for a
            // reconnect to reach the same socket type.
            int socketRoomType;
            if (liveRoomType == LiveRoomType.MOBILE) {
                socketRoomType = 1;
            } else if (LiveRoomInOneStaticCache.isSecondaryRoomType()) {
                socketRoomType = 2;
            } else {
                socketRoomType = 0;
            }
            // Reconnects with the current getRoomId() and the referer extra from the launching
            // intent, which defaults to 0 when absent.
            SocketManager.reconnect(getRoomId(), socketRoomType, getActivity().getIntent().getIntExtra("KEY_FROM_OUT_REFERER", 0), FAConstant.getSocketList(), LiveRoomInOneStaticCache.getRecomId(), LiveRoomInOneStaticCache.getSocketExt());
        }
    };

    /**
     * Supplied by subclasses. connect and reconnect receive it as a long, while close and
     * unregister receive it cast to int.
     */
    public abstract long getRoomId();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake for as long as the host window carries this flag.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // getSerializableExtra returns null when the extra is missing, and then the type checks in
        // the socket methods fall through to the secondary or default socket type.
        liveRoomType = (LiveRoomType) getActivity().getIntent().getSerializableExtra("KEY_LIVE_ROOM_TYPE");
        LiveRoomInOneStaticCache.setLiveRoomType(liveRoomType);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The null checks are needed because mediaDelegate is created lazily in addDelegate and
        // viewerHelper is nulled in onDestroy. The same pattern repeats in onStop, onResume,
        // onPause and onConfigChanged.
        if (mediaDelegate != null) {
            mediaDelegate.onStart();
        }
        if (viewerHelper != null) {
            viewerHelper.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mediaDelegate != null) {
            mediaDelegate.onStop();
        }
        if (viewerHelper != null) {
            viewerHelper.onStop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mediaDelegate != null) {
            mediaDelegate.onResume();
        }
        if (viewerHelper != null) {
            viewerHelper.onResume();
        }

    }

    @Override
    public void onPause() {
        super.onPause();

        if (mediaDelegate != null) {
            mediaDelegate.onPause();
        }
        if (viewerHelper != null) {
            viewerHelper.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // leaveRoom runs here unless the isActivityFinished flag is set, so the socket is closed
        // or its receivers are unregistered even when the fragment is torn down without an
        // explicit exit.
        if (!isActivityFinished) {
            leaveRoom();
        }

        // Dismisses the dialogs this class stored, including tipDialog, which dismissTipDialog
        // also checks.
        if (tipDialog != null) tipDialog.dismiss();
        if (messageDialog != null) messageDialog.dismiss();
        if (confirmDialog != null) confirmDialog.dismiss();
        if (roomDialog != null) roomDialog.dismiss();
        if (mediaDelegate != null)
            mediaDelegate.onDestroy();
        if (loginManager != null) loginManager.destroy();
        if (viewerHelper != null) {
            viewerHelper.onDestroy();
            // Cleared after onDestroy so that any later lifecycle forward skips the helper.
            viewerHelper = null;
        }
        // Marks the room as neither active nor visible in the static cache that other room code
        // reads.
        LiveRoomInOneStaticCache.setRoomActive(false);
        LiveRoomInOneStaticCache.setRoomVisible(false);
        KillDragonManager.getInstance().clear();
    }

    @Override
    public void onConfigChanged(int configChange) {
        super.onConfigChanged(configChange);
        if (mediaDelegate != null) {
            mediaDelegate.onConfigChanged(configChange);
        }
        if (viewerHelper != null) {
            viewerHelper.onConfigChanged(configChange);
        }
    }

    /**
     * 退出直播间
     */
    @Override
    protected void leaveRoom() {
        // Resets the reconnect state first and removes any pending retry. Without this, a queued
        // retry could reopen the socket of a room already left.
        socketStarted = false;
        reconnectScheduled = false;
        socket622ErrorCount = 0;
        mainHandler.removeCallbacks(reconnectRunnable);
        // With keepSocketAlive, the connection stays open and only this room's receivers are
        // detached: top-level delegates, delegates one level inside each ComponentMediaDelegate's
        // manager, and the fragment itself.
        if (keepSocketAlive) {
            AppLog.debug("RoomExit", "退房无缝切换不断socket");
            if (mediaDelegate != null && mediaDelegate.getDelegates() != null) {
                List<Delegate> list = mediaDelegate.getDelegates();
                Iterator<Delegate> iterator = list.iterator();
                while (iterator.hasNext()) {
                    Delegate type = iterator.next();
                    if (type != null) {
                        if (type instanceof SocketMessageReceiver) {
                            SocketManager.unregister((int) getRoomId(), (SocketMessageReceiver) type);
                        }
                        // Component delegates hold their own delegate lists, and their receivers
                        // are registered under the same room id, so they are unregistered too.
                        if (type instanceof ComponentMediaDelegate) {
                            ComponentMediaDelegate temp = (ComponentMediaDelegate) type;
                            if (temp.getDelegateManager() != null && temp.getDelegateManager().getDelegates() != null) {
                                List<Delegate> delegateList = temp.getDelegateManager().getDelegates();
                                Iterator<Delegate> componentIterator = delegateList.iterator();
                                while (componentIterator.hasNext()) {
                                    Delegate subType = componentIterator.next();
                                    if (subType instanceof SocketMessageReceiver) {
                                        SocketManager.unregister((int) getRoomId(), (SocketMessageReceiver) subType);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // The fragment is unregistered as well, so onSocketMessage stops receiving this room's
            // frames.
            SocketManager.unregister((int) getRoomId(), this);
        } else {
            // Without keepSocketAlive, the room's connection is closed and SocketManager is
            // released.
            SocketManager.close((int) getRoomId());
            SocketManager.release();

        }
        // The superclass leave logic runs only after the socket work is done.
        super.leaveRoom();
    }

    @Override
    protected void onExitRoom() {
        super.onExitRoom();
        // Only BaseViewerPanel delegates are dismissed, and other delegates are left as they are.
        if (mediaDelegate == null) return;
        List<Delegate> delegates = mediaDelegate.getDelegates();
        for (Delegate delegate : delegates) {
            if (delegate != null && delegate instanceof BaseViewerPanel) {
                BaseViewerPanel baseViewerPanel = (BaseViewerPanel) delegate;
                baseViewerPanel.dismiss();
            }
        }
    }

    @Override
    public void onRoomViewCreated() {
        super.onRoomViewCreated();

    }


    /**
     * 根据socketMessage类型分发处理
     */
    @Override
    public void onSocketMessage(SocketMessage socketMessage) {
        // The superclass sees every frame first. Null frames and frames that arrive after the host
        // became invalid are then dropped.
        super.onSocketMessage(socketMessage);
        if (socketMessage == null) {
            return;
        } else {
            if (isHostInvalid()) {
                return;
            }

        }

        // Command numbers without a case here are ignored by this class.
        switch (socketMessage.cmd) {
            case 201:
                onEnterRoomResponse(socketMessage.content);
                break;
            case 804:
                onRoomExit(socketMessage.content);
                break;
            case 901:
                handleCmdResponse(socketMessage);
                break;
            case 1001:
                handleRoomWarning(socketMessage.content);
                break;
            case 1400:
                handleRoomStatus(socketMessage.content);
                break;
            case 1705:
                onExtraRoomMessage(socketMessage.content);
                break;
            case 302102:
                handleBanMessage(socketMessage.content);
                break;

        }

    }

    /**
     * 处理socket命令的响应结果
     */
    protected void handleCmdResponse(SocketMessage socketMessage) {
        // Reads status, errorno and msg either from the raw JSON content or, when content is null,
        // from a SocketResponse object. Any other response type is ignored, and any exception is
        // printed and swallowed.
        try {
            int status;
            int errorNo;
            JSONObject msgJson;
            if (socketMessage.content != null) {
                JSONObject jsonObject = new JSONObject(socketMessage.content);
                status = jsonObject.optInt("status");
                errorNo = jsonObject.optInt("errorno");
                msgJson = jsonObject.optJSONObject("msg");
                AppLog.debug("SocketCmd", "cmd response -> " + socketMessage.content);
            } else {
                // With neither JSON content nor a SocketResponse, there is nothing to read.
                if (!(socketMessage.response instanceof SocketResponse)) {
                    return;
                }
                SocketResponse body = (SocketResponse) socketMessage.response;
                status = body.status;
                errorNo = body.errorNo;
                // A msgJson string that fails to parse is treated as absent, so the error message
                // is built without tips.
                if (body.msgJson != null) {
                    try {
                        msgJson = new JSONObject(body.msgJson);
                    } catch (JSONException e) {
                        AppLog.debug("FABaseMobileLiveRoomFragment", "handleCmdResponse : " + e.toString());
                        msgJson = null;
                    }
                } else {
                    msgJson = null;
                }
            }
            // A status other than 1 is an error. The tip comes from SocketErrorHelper, which
            // receives the optional tips field of msg.
            if (status != 1) {
                String tip = SocketErrorHelper.getErrorMessage(errorNo, msgJson != null ? msgJson.optString("tips") : null);
                // Error 610 produces no reaction at all.
                if (errorNo != NumberFormatUtils.parseInt("610")) {
                    // Errors 608, 609, 613, 614 and 615 end the visit. For example, 609 stops the
                    // socket, shows the finishing dialog and reports the code through onErrorCode.
                    if (errorNo == NumberFormatUtils.parseInt("609") || errorNo == NumberFormatUtils.parseInt("608")
                            || errorNo == NumberFormatUtils.parseInt("613") || errorNo == NumberFormatUtils.parseInt("614")
                            || errorNo == NumberFormatUtils.parseInt("615")) {
                        // For 613 and 614 the socket is not stopped here. The ban flow logs out
                        // and decides which dialog appears.
                        if (errorNo == NumberFormatUtils.parseInt("613") || errorNo == NumberFormatUtils.parseInt("614")) {
                            handleAccountBan(tip);
                        } else {
                            stopSocket();
                            showErrorDialog(tip);
                            onErrorCode(errorNo);
                        }
                        // 608 takes the stop-and-dialog path and also calls the onForceLeave hook.
                        if (errorNo == NumberFormatUtils.parseInt("608")) {
                            onForceLeave();
                        }
                    } else if (errorNo == NumberFormatUtils.parseInt("622") || errorNo == NumberFormatUtils.parseInt("103")) {
                        AppLog.error("SocketCmd", "receive 622 cmd. update socket address now.");
                        scheduleReconnect();
                    } else if (errorNo == NumberFormatUtils.parseInt("632")) {
                        GlobalUser.startBindPhone(getActivity(), "chat_2");
                    } else if (!TextUtils.isEmpty(tip)) {
                        FxToast.show(getActivity(), tip);
                    }
                }
            } else {
                // A status of 1 marks the room entry as successful in the static cache, as a 201
                // frame does.
                LiveRoomInOneStaticCache.enterRoomSuccess = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 按失败次数指数递增的延时重连socket，延时不超过配置的上限
     */
    private void scheduleReconnect() {
        // Only one retry can be pending at a time. Errors that arrive during the wait neither
        // delay it nor raise the counter.
        if (reconnectScheduled) {
            return;
        }
        socket622ErrorCount++;
        long waitTime = FAConstant.getMaxReconnectDelay();
        // The delay is (2^n − 1) seconds for the n-th retry: n=1 gives 1000 ms, n=2 gives 3000 ms,
        // n=3 gives 7000 ms, n=4 gives 15000 ms.
        long backoffTime = (long) ((Math.pow(2.0, socket622ErrorCount) - 1.0) * 1000.0);
        // The configured maximum wins once the backoff passes it. For example, with a 10000 ms
        // maximum the fourth retry waits 10000 ms instead of 15000 ms.
        if (backoffTime <= waitTime) {
            waitTime = backoffTime;
        }
        Log.d("Test622", "FABaseMobileLiveRoomFragment requestScheduleAddressAndReopenSocket finalWaitTime:" + waitTime
                + "   socket622ErrorCount:" + socket622ErrorCount);
        // The flag is set before posting, and reconnectRunnable clears it when it runs.
        reconnectScheduled = true;
        mainHandler.postDelayed(reconnectRunnable, waitTime);
    }

    /**
     * 被踢事件处理
     */
    protected void handleKickPersonEvent(KickPersonEvent event) {
        // A null event is ignored.
        if (event == null) {
            return;
        }
        // A kick-out event is wrapped in a KickOutRoomEntity and sent as message 205560, the same
        // path tryHandleKickOut uses.
        if (event.isKickOut()) {
            KickOutRoomEntity kickOutRoomEntity = new KickOutRoomEntity();
            kickOutRoomEntity.setKickOutMsg(event.kickOutMsg);
            kickOutRoomEntity.setKickOutReason(event.kickOutReason);
            handleMessage(createMessageWithObject(205560, kickOutRoomEntity));
        } else if (!TextUtils.isEmpty(event.getKickedTips())) {
            showErrorDialog(event.getKickedTips());
        }
    }

    /**
     * 房间状态更改
     */
    protected void handleRoomStatus(String content) {
        try {
            // The payload sits under a nested content object. A missing object does nothing, and
            // malformed JSON is printed and ignored.
            JSONObject jsonObject = new JSONObject(content);
            JSONObject object = jsonObject.optJSONObject("content");
            if (object != null) {
                // Status defaults to -1 when absent, and -1 is then ignored.
                int status = object.optInt("status", -1);
                // Status 4 goes to onAccountLocked rather than onStatusChanged.
                if (status == 4) {
                    onAccountLocked(object.optString("message", ""));
                } else if (status != -1) {
                    onStatusChanged(status, object.optString("message", ""), object.optString("stopMsg", ""));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 状态变化 通知
     */
    protected void onStatusChanged(int status, String message, String stopMsg) {
    }

    /**
     * 封禁消息处理
     */
    protected void handleBanMessage(String content) {
        try {
            // Reads type and banMsg from the nested content object, with type defaulting to -1.
            JSONObject jsonObject = new JSONObject(content);
            JSONObject object = jsonObject.optJSONObject("content");
            if (object != null) {
                int type = object.optInt("type", -1);
                String banMsg = object.optString("banMsg", "");
                // Type 1 shows the room-closed finishing dialog, type 2 passes banMsg to
                // onAccountLocked, and any other type is ignored.
                if (type == 1) {
                    showErrorDialog(getString(AppResources.ResourceIds.StringIds.tip_room_closed));
                } else if (type == 2) {
                    onAccountLocked(banMsg);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 按房间号重新连接socket
     */
    protected void restartSocketByRoomId(int newRoomId) {
        // The int room id widens to long. Unlike requestSocketParam, this path connects at once
        // without fetching parameters.
        startSocket((long) newRoomId, true);
    }

    /**
     * 服务器关闭直播间时的外围接口
     */
    protected void onRoomExit(String content) {
        // Records exit reason 9 before leaving.
        setExitReason(9);
        this.showErrorDialog(getString(AppResources.ResourceIds.StringIds.tip_room_closed));
        // Only PC rooms report 1113003 through onErrorCode, the same code handleErrorCode maps to
        // its own message.
        if (liveRoomType == LiveRoomType.PC) {
            onErrorCode(1113003);
        }
        // leaveRoom runs after the dialog is shown, so the dialog stays on screen while the socket
        // is torn down.
        leaveRoom();
    }

    /**
     * 进房响应
     */
    private void onEnterRoomResponse(String content) {
        // Only the success flag is set, and the content is not read.
        LiveRoomInOneStaticCache.enterRoomSuccess = true;
    }

    protected void onExtraRoomMessage(String content) {
    }

    /**
     * 账户被封号
     */
    protected void onAccountLocked(String message) {
    }

    /**
     * 房间消息
     */
    protected void onRoomMessage(String content) {
    }

    protected void onForceLeave() {
    }

    protected boolean isSwitchingRoom() {
        return false;
    }

    /**
     * 开始SOCKET连接
     */
    protected void startSocket(long roomId, boolean acceptBarrage) {
        // Drops any queued 2100 message so that a pending parameter request does not start a
        // second connect.
        handler.removeMessages(2100);
        int socketRoomType;
        if (liveRoomType == LiveRoomType.MOBILE) {
            socketRoomType = 1;
        } else if (LiveRoomInOneStaticCache.isSecondaryRoomType()) {
            socketRoomType = 2;
        } else {
            socketRoomType = 0;
        }
        AppLog.debug("KuMaoLiveRoomHelper", "startSocket socketRoomType=" + socketRoomType);
        SocketManager.connect(roomId, socketRoomType,
                getActivity().getIntent().getIntExtra("KEY_FROM_OUT_REFERER", 0),
                FAConstant.getSocketList(), LiveRoomInOneStaticCache.getRecomId(), LiveRoomInOneStaticCache.getSocketExt());
        // Set after connect returns, so reconnectRunnable and message 2100 treat the room as
        // connected from here on.
        socketStarted = true;
    }

    protected void stopSocket() {
        // Removes queued 2100 messages as well, so stopping cannot be undone by a parameter fetch
        // already queued.
        handler.removeMessages(2100);
        SocketManager.close((int) getRoomId());
        // Clearing the flag also cancels the effect of a pending reconnectRunnable, which returns
        // early on seeing false.
        socketStarted = false;
    }

    /**
     * Room id of the socket-parameter request in flight, or 0 when none is pending.
     */
    private long pendingRoomId = 0;

    /**
     * 请求socket参数后连接socket
     */
    protected void requestSocketParam(final long roomId) {
        // A second request for the same room while one is in flight is dropped. A request for a
        // different room replaces the tracked id and runs anyway.
        if (pendingRoomId != 0 && pendingRoomId == roomId) {
            return;
        }
        // Nothing is requested while the host is invalid or a room switch is underway.
        if (isHostInvalid() || isSwitchingRoom()) return;
        pendingRoomId = roomId;
        SocketParamProtocol sp = new SocketParamProtocol(getActivity());
        sp.request(roomId, new NetworkCallbacks.ObjectCallback() {
            @Override
            public void onSuccess(BaseEntity entity) {
                handleSocketParam((SocketParam) entity);
            }

            @Override
            public void onNetworkError() {
                // A network error only clears the pending id and does not connect. A later 2100
                // message or call can retry.
                pendingRoomId = 0;
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                pendingRoomId = 0;
                if (isHostInvalid() || isSwitchingRoom()) return;
                // Fail code 1110014 suppresses the connection. Any other failure connects with
                // default parameters.
                if (errorCode != null && errorCode == 1110014) {
                    return;
                }
                connectSocket(SocketParam.generateDefaultInstance());
            }

            public void handleSocketParam(SocketParam socketParam) {
                // Clears the pending id before checking host state, so a result that arrives after
                // leaving does not block later requests.
                pendingRoomId = 0;
                if (isHostInvalid() || isSwitchingRoom()) return;
                /*Socket地址为空时使用默认参数*/
                if (socketParam == null || TextUtils.isEmpty(socketParam.getSocketIp())) {
                    socketParam = SocketParam.generateDefaultInstance();
                }
                connectSocket(socketParam);
            }
        });
    }

    /**
     * 按照地址，连接socket
     */
    protected void connectSocket(SocketParam socketParam) {
        // Like startSocket, but it connects to getRoomId() instead of a passed id, and it also
        // cancels queued 2100 messages and sets socketStarted.
        handler.removeMessages(2100);
        int socketRoomType;
        if (liveRoomType == LiveRoomType.MOBILE) {
            socketRoomType = 1;
        } else if (LiveRoomInOneStaticCache.isSecondaryRoomType()) {
            socketRoomType = 2;
        } else {
            socketRoomType = 0;
        }
        SocketManager.connect(getRoomId(), socketRoomType,
                getActivity().getIntent().getIntExtra("KEY_FROM_OUT_REFERER", 0),
                FAConstant.getSocketList(), LiveRoomInOneStaticCache.getRecomId(), LiveRoomInOneStaticCache.getSocketExt());
        socketStarted = true;
    }

    /**
     * 错误码
     */
    protected void onErrorCode(int code) {
    }

    /**
     * 错误提示消息
     */
    protected boolean onErrorMessage(boolean isResponse, String tip) {
        // An empty tip falls back to the common error string. The result is always false.
        if (TextUtils.isEmpty(tip)) tip = getString(AppResources.ResourceIds.StringIds.tip_error_common);
        showErrorDialog(tip);
        return false;
    }


    /**
     * 错误码处理，能处理时弹出提示并返回true
     */
    protected boolean handleErrorCode(Integer errorCode, String errorMessage) {
        // Unknown codes return false and show nothing, so callers can fall back to their own
        // handling.
        String errorMsg = getString(AppResources.ResourceIds.StringIds.tip_error_unknown);
        boolean isHandleDialog = true;
        switch (errorCode) {
            case 1111011:
                errorMsg = getString(AppResources.ResourceIds.StringIds.tip_error_1111011);
                break;
            case 1110016:
                errorMsg = getString(AppResources.ResourceIds.StringIds.tip_error_1110016);
                break;
            case 1113003:
                errorMsg = getString(AppResources.ResourceIds.StringIds.tip_error_1113003);
                break;
            case 1116019:
            case 1116034:
                errorMsg = getString(AppResources.ResourceIds.StringIds.tip_room_closed);
                break;
            case 1116016:
                errorMsg = getString(AppResources.ResourceIds.StringIds.tip_error_1116016);
                break;
            case 1116010:
                // 1116010 prefers the server message and uses the local string only when that
                // message is empty.
                errorMsg = !TextUtils.isEmpty(errorMessage) ? errorMessage : getString(AppResources.ResourceIds.StringIds.tip_error_1116010);
                break;
            case 1116026:
                errorMsg = getString(AppResources.ResourceIds.StringIds.tip_error_1116026);
                break;
            case 1100110:
                errorMsg = getString(AppResources.ResourceIds.StringIds.tip_error_1100110);
                break;
            case 1100112:
                errorMsg = getString(AppResources.ResourceIds.StringIds.tip_error_1100112);
                break;
            case 1100111:
                errorMsg = getString(AppResources.ResourceIds.StringIds.tip_error_1100111);
                break;
            case 1100109:
                errorMsg = getString(AppResources.ResourceIds.StringIds.tip_error_1100109);
                break;
            case 1100108:
                errorMsg = getString(AppResources.ResourceIds.StringIds.tip_error_1100108);
                break;
            case 1100107:
                errorMsg = getString(AppResources.ResourceIds.StringIds.tip_error_1100107);
                break;
            case 1116038:
                // When the kick-out page handles 1116038, the method returns true before
                // onErrorCode and the dialog. Otherwise the fixed kicked-out text is shown.
                if (tryHandleKickOut(errorCode, errorMessage)) {
                    return true;
                } else {
                    errorMsg = "你被踢出，暂时无法观看";
                }
                break;
            default:
                isHandleDialog = false;
        }
        // Known codes first report through the onErrorCode hook, then show the finishing dialog
        // through onErrorMessage.
        if (isHandleDialog) {
            onErrorCode(errorCode);
            onErrorMessage(true, errorMsg);
        }
        return isHandleDialog;

    }

    /**
     * 处理踢走
     */
    private boolean tryHandleKickOut(Integer errorCode, String errorMessage) {
        // Requires the kick-out page switch, code 1116038 and a non-empty message.
        if (KickOutSwitch.isPageEnabled() && errorCode.intValue() == 1116038 && !TextUtils.isEmpty(errorMessage)) {
            // The pipe is escaped because split takes a regex. "msg|reason|x" gives msg as the
            // message and reason as the reason, and extra parts are ignored. A message without a
            // pipe yields one part and is rejected.
            String[] errorMessages = errorMessage.split("\\|");
            if (errorMessages != null && errorMessages.length > 1) {
                KickOutRoomEntity kickOutRoomEntity = new KickOutRoomEntity();
                kickOutRoomEntity.setKickOutMsg(errorMessages[0]);
                kickOutRoomEntity.setKickOutReason(errorMessages[1]);
                if (!kickOutRoomEntity.isDataInvalid()) {
                    // Sends the kick-out entity, then the code as a string in message 654, then
                    // finishes the room. Invalid entity data falls through to false.
                    handleMessage(BaseMobileLiveRoomFragment.this.createMessageWithObject(205560, kickOutRoomEntity));
                    handleMessage(BaseMobileLiveRoomFragment.this.createMessageWithObject(654, String.valueOf(errorCode)));
                    finishRoom();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 显示错误提示消息
     */
    protected void showErrorDialog(String msg) {
        // Returns early if a finishing dialog is already showing or pending, so the first message
        // wins and later ones are dropped.
        if (messageDialog != null && messageDialog.isShowing()) return;
        if (isMessageDialogShowing) return;
        isMessageDialogShowing = true;
        // The dialog is built with only a confirm button, and that button finishes the activity.
        messageDialog = DialogUtils2.showDialog(getActivity(), null, null, msg, getString(AppResources.ResourceIds.StringIds.btn_confirm), null, false,
                false, false, true, -1, new DialogUtils.DialogClickListener() {

                    @Override
                    public void onOKClick(DialogInterface dialog) {
                        dialog.dismiss();
                        // isMessageDialogShowing is reset only here, after finish, so nothing else
                        // can raise a new finishing dialog in the meantime.
                        getActivity().finish();
                        isMessageDialogShowing = false;
                    }

                    @Override
                    public void onCancelClick(DialogInterface dialog) {

                    }
                });
        // Tells the static cache that a blocking dialog is on screen.
        LiveRoomInOneStaticCache.setBlockingDialogShown(true);
    }


    @Override
    public String getTrackingTag() {
        return "";
    }

    /**
     * 房间受限提示弹窗，未登录时引导登录
     */
    protected void showRoomRestrictionDialog(String errorMessage) {
        // Three outcomes: a guest is offered login, a logged-in user without room access is
        // offered the mall, and anyone else gets the finishing error dialog.
        if (!GlobalUser.isLoggedIn()) {
            String message = TextUtils.isEmpty(errorMessage) ? getString(AppResources.ResourceIds.StringIds.tip_room_limit_guest) : errorMessage;
            roomDialog = DialogUtils2.showSimpleDialog(getActivity(), null, message,
                    getString(AppResources.ResourceIds.StringIds.btn_login), "逛逛其他房间", false,
                    new DialogUtils.DialogClickListener() {
                        @Override
                        public void onOKClick(DialogInterface dialog) {
                            DorvatiaRouter.startLogin(BaseMobileLiveRoomFragment.this.getActivity());
                        }

                        @Override
                        public void onCancelClick(DialogInterface dialog) {
                            // Both "other rooms" buttons post message 456 only when switching is
                            // allowed, then always post a next-room SwitchRoomEvent.
                            if (LiveRoomInOneStaticCache.canSwitchRoom()) {
                                handleMessage(createMessageWithObject(456, false));
                            }
                            FxEventBus.getDefault().post(new SwitchRoomEvent(true, SwitchRoomEvent.TYPE_NEXT_ROOM));
                            dialog.dismiss();
                        }
                    });
            LiveRoomInOneStaticCache.setBlockingDialogShown(true);
            return;
        }
        if (!GlobalUser.hasRoomAccess()) {
            // Any earlier restriction dialog is dismissed before roomDialog is replaced.
            if (roomDialog != null && roomDialog.isShowing()) {
                roomDialog.dismiss();
            }
            String message = TextUtils.isEmpty(errorMessage) ? getString(AppResources.ResourceIds.StringIds.tip_room_limit_user) : errorMessage;
            roomDialog = DialogUtils2.showSimpleDialog(getActivity(), null, message,
                    getString(AppResources.ResourceIds.StringIds.btn_open_mall), "逛逛其他房间", false,
                    new DialogUtils.DialogClickListener() {
                        @Override
                        public void onOKClick(DialogInterface dialog) {
                            DorvatiaRouter.showH5Mall(BaseMobileLiveRoomFragment.this.getActivity());
                        }

                        @Override
                        public void onCancelClick(DialogInterface dialog) {
                            if (LiveRoomInOneStaticCache.canSwitchRoom()) {
                                handleMessage(createMessageWithObject(456, false));
                            }
                            FxEventBus.getDefault().post(new SwitchRoomEvent(true, SwitchRoomEvent.TYPE_NEXT_ROOM));
                            dialog.dismiss();
                        }
                    });
            // Marks the blocking dialog in the static cache, as the guest branch does.
            LiveRoomInOneStaticCache.setBlockingDialogShown(true);
        } else
            showErrorDialog(errorMessage);
    }

    /**
     * The dialog is not stored in a field. Login keeps the room open, while cancel finishes the
     * activity.
     */
    protected void showLoginToCollectStarDialog() {
        DialogUtils2.showDialog(getActivity(), null, null, "登录后才可领取星星，现在去登录？",
                getString(AppResources.ResourceIds.StringIds.btn_login), getString(AppResources.ResourceIds.StringIds.btn_cancel),
                false, false, false, true, -1, new DialogUtils.DialogClickListener() {
                    @Override
                    public void onOKClick(DialogInterface dialog) {
                        dialog.cancel();
                        DorvatiaRouter.startLogin(getActivity());
                    }

                    @Override
                    public void onCancelClick(DialogInterface dialog) {
                        dialog.cancel();
                        getActivity().finish();
                    }
                });
    }


    /**
     * Leaves the room before showing the finishing dialog. PC rooms also pass the event's error
     * code to onErrorCode.
     */
    public void onEventMainThread(RoomClosedEvent event) {
        leaveRoom();
        showErrorDialog(getString(AppResources.ResourceIds.StringIds.tip_room_closed));
        if (liveRoomType == LiveRoomType.PC) {
            onErrorCode(event.errorCode);
        }
    }

    /**
     * When the browser keyboard hides, the host window is set to keep the soft keyboard hidden and
     * to pan instead of resize, on the UI thread.
     */
    public void onEventMainThread(BrowserKeyboardEvent event) {
        if (!event.visible) {
            hostActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hostActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                }
            });
        }
    }

    /**
     * 直播间警告消息处理
     */
    private void handleRoomWarning(String content) {
        // Any exception, including missing content, is swallowed silently.
        try {
            JSONObject roomWarning = new JSONObject(content);
            JSONObject contentJson = roomWarning.optJSONObject("content");
            String tip;
            // actionId 1 shows a long toast, 2 starts the account-ban flow, and other values do
            // nothing.
            int actionId = contentJson.optInt("actionId");
            String reason = contentJson.optString("reason");
            if (actionId == 1) {
                if (TextUtils.isEmpty(reason)) return;
                // The prefix is added only when missing. "spam" becomes "警告:spam", while "警告 spam"
                // is shown unchanged apart from trimming.
                if (!reason.startsWith("警告")) {
                    tip = "警告:" + reason;
                } else {
                    tip = reason;
                }
                FxToast.show(getActivity(), tip.trim(), 1);
            } else if (actionId == 2) {//账号被封
                handleAccountBan(reason);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 账户被封处理
     */
    protected void handleAccountBan(final String tip) {
        // The account id is read before logout is called, and checkBan later receives this value.
        final long accountId = GlobalUser.getKugouId();
        AppLogger.error("login", "FABaseMobileLiveRoomFragment", "Account ban, logout.");
        // The user is logged out immediately, before the ban check answers.
        DorvatiaRouter.logout(getActivity());
        // The dialog may still be null if the SDK returns none. In that case no ban check or
        // dialog follows, but the PC error code is still reported.
        initLoginManager();
        if (loginManager != null) {
            loginManager.setResultListener(new BanDialog.ResultListener() {
                @Override
                public void onBanned(String content) {
                    // Each callback detaches the listener, so a later ban check on the reused
                    // dialog starts with a fresh listener.
                    loginManager.setResultListener(null);
                }

                @Override
                public void onNotBanned() {
                    loginManager.setResultListener(null);

                    // An existing finishing dialog takes priority, and the ban message is dropped.
                    if (messageDialog != null && messageDialog.isShowing()) {
                        return;
                    }

                    final String msg;

                    if (TextUtils.isEmpty(tip)) {
                        msg = getString(AppResources.ResourceIds.StringIds.tip_account_banned);
                    } else {
                        // Removes each run of four tabs, then every space. For example, "a b"
                        // becomes "ab". An empty tip uses the default banned text.
                        msg = tip.replaceAll("\t\t\t\t", "").replaceAll(" ", "");
                    }

                    showErrorDialog(msg);
                }
            });
            loginManager.checkBan(accountId, true);
        }
        // PC rooms report 1100108 right away, without waiting for the ban check.
        if (liveRoomType == LiveRoomType.PC) {
            onErrorCode(1100108);
        }

    }

    /**
     * Created once per fragment. A null result leaves the field null, and the next call tries
     * again.
     */
    private void initLoginManager() {
        if (loginManager == null) {
            loginManager = UserSdkFacade.getInstance().getBanDialog(getActivity());
            if (loginManager != null)
                loginManager.setPrimaryListener(new BanDialog.PrimaryListener() {
                    @Override
                    public void onSecondaryClick() {
                        // Both buttons of the ban dialog finish the activity.
                        getActivity().finish();
                    }

                    @Override
                    public void onPrimaryClick() {
                        getActivity().finish();
                    }
                });
        }
    }

    @Override
    public boolean onHandleMessage(Message event) {
        // A null message is consumed without reaching the superclass.
        if (event == null) return true;
        // The superclass handles every message first, and its result is ignored.
        super.onHandleMessage(event);
        switch (event.what) {
            // message 2100 carries the room id as a Long and fetches socket parameters only while
            // the socket is not started.
            case 2100:
                if (!socketStarted) {
                    requestSocketParam(((Long) event.obj).longValue());
                }
                return true;
            // message 1000 carries the raw room message as a String, and a null payload is
            // skipped.
            case 1000:
                if (event.obj != null) {
                    onRoomMessage((String) event.obj);
                }
                return true;
        }
        // Every message is reported as handled.
        return true;
    }

    @Override
    public void onLoginRequired() {
        // Opens login only for guests and does nothing once logged in.
        if (!GlobalUser.isLoggedIn()) {
            DorvatiaRouter.startLogin(getActivity());
        }
    }

    public void dismissTipDialog() {
        if (tipDialog != null && tipDialog.isShowing()) {
            tipDialog.dismiss();
        }
    }

    public void showLoginPrompt(String errorMessage) {
        confirmDialog = DialogUtils2.showConfirmDialog(getActivity(), errorMessage,
                getResources().getString(AppResources.ResourceIds.StringIds.btn_login_prompt_ok), getResources().getString(AppResources.ResourceIds.StringIds.btn_login_prompt_cancel), false, new DialogUtils.DialogClickListener() {

                    @Override
                    public void onOKClick(DialogInterface dialog) {
                        dialog.dismiss();
                        final Intent intent = new Intent();
                        intent.putExtra("source", 0);
                        DorvatiaRouter.startLogin(getActivity(), intent.getIntExtra("source", 0));
                    }

                    @Override
                    public void onCancelClick(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                });
    }

    public void dismissConfirmDialog() {
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
    }

    /**
     * 添加回调代理
     */
    protected void addDelegate(Delegate delegate) {
        // Creates the media delegate on first use. If the factory returns null, the delegate is
        // dropped, and null delegates are never added.
        if (mediaDelegate == null) {
            mediaDelegate = createMediaDelegate();
        }
        if (mediaDelegate == null) return;
        if (delegate != null) {
            mediaDelegate.addDelegate(delegate);
        }
    }

    /**
     * Shares the one-dialog guard with showErrorDialog, so a kick dialog and an error dialog never
     * stack.
     */
    protected void showKickDialog(String errorMessage) {
        if (messageDialog != null && messageDialog.isShowing()) return;
        if (isMessageDialogShowing) return;
        isMessageDialogShowing = true;
        messageDialog = createRoomLimitDialog(errorMessage, new RoomLimitDialog.Callback() {
            @Override
            public void onConfirm() {
                // All three callbacks do nothing once the host is invalid, so they never touch a
                // detached activity.
                if (isHostInvalid()) {
                    return;
                }
                if (!GlobalUser.isLoggedIn()) {
                    DorvatiaRouter.startLogin(getContext());
                } else {
                    DorvatiaRouter.showBrowserWithFlags3(
                            getContext(), FAConstant.getFpUrl(), "",
                            true, false, true);
                }
                // Confirm sends guests to login and others to the browser page, then finishes the
                // activity and clears the guard.
                messageDialog.dismiss();
                getActivity().finish();
                isMessageDialogShowing = false;
            }

            @Override
            public void onCancel() {
                if (isHostInvalid()) {
                    return;
                }
                // Cancel and dismiss finish the activity without clearing the guard.
                getActivity().finish();
            }

            @Override
            public void onDismiss() {
                if (isHostInvalid()) {
                    return;
                }
                getActivity().finish();
            }
        });
        LiveRoomInOneStaticCache.setBlockingDialogShown(true);
    }

    /**
     * Holds the fragment weakly, so queued messages do not keep a destroyed fragment in memory.
     */
    private static class ActivityHandler extends Handler {
        final WeakReference<BaseMobileLiveRoomFragment> activityRef;

        public ActivityHandler(BaseMobileLiveRoomFragment seventhActivity) {
            activityRef = new WeakReference<BaseMobileLiveRoomFragment>(seventhActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseMobileLiveRoomFragment seventhActivity = activityRef.get();
            // A message is dropped when the fragment was collected, has no activity, or its
            // activity is finishing. Otherwise it goes to the fragment's handleMessage.
            if (seventhActivity != null && seventhActivity.getActivity() != null && !seventhActivity.getActivity().isFinishing()) {
                seventhActivity.handleMessage(msg);
            }
        }

    }
}
