/*
 * Base activity for a mobile live room: it owns the room's socket session, its stream pusher
 * objects, and the ban and error dialogs shown when the server ends a session. Socket traffic
 * enters through handleSocketEvent, which routes each command number to a handler. Queued work
 * reaches handleMessage through the weakly held SafeHandler, including address requests, popup
 * events and raw socket text. Connection state lives in socketConnected, reconnectScheduled,
 * socket622ErrorCount and requestingRoomId, and releaseRoomResources resets it while closing the
 * socket and releasing the pushers. Lifecycle, phone and network callbacks are forwarded to the
 * stream pusher, to registered delegates and to overridable hooks that subclasses fill in.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.pusher.FAStreamPusherManager;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.pusher.FAThridStreamPusherManager;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.pusher.IFAStreamPusherManager;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.base.DelegateManager;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.lifecycle.AppStateListener;
import com.zaltatro.dorvatia.allinone.common.lifecycle.LifeCycleManager;
import com.zaltatro.dorvatia.allinone.common.lifecycle.PhoneCallListener;
import com.zaltatro.dorvatia.allinone.common.log.AppLogger;
import com.zaltatro.dorvatia.allinone.common.module.liveroom.LiveRoomMode;
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage;
import com.zaltatro.dorvatia.allinone.common.socket.entity.protocol.response.SocketResponse;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.NumberFormatUtils;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.viewer.KickEvent;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.sdk.facade.UserSdkFacade;
import com.zaltatro.dorvatia.allinone.sdk.user.ban.BanDialog;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.socket.SocketParamProtocol;
import com.zaltatro.dorvatia.allinone.watch.common.socket.SocketErrorHelper;
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager;
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.PopupMessageEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.DialogMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.pusher.AudioRecordPusher;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.songpreset.entity.SocketParam;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.SocketDataInfo;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper;
import com.zaltatro.dorvatia.enterproxy.LiveRoomType;

import java.lang.ref.WeakReference;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseMobileLiveRoomActivity extends BaseUIActivity implements LiveViewerHelper {
    /**
     * Matches one whitespace character followed by a newline; handleCmdStopRoom deletes both
     * characters, so "A \nB" becomes "AB", and since \s also matches a newline, "A\n\nB" becomes
     * "AB" too.
     */
    private static final Pattern SPACE_BEFORE_NEWLINE = Pattern.compile("\\s\\n");
    /**
     * Matches a newline followed by indentation; handleCmdStopRoom keeps only the newline, so "A\n
     * B" becomes "A\nB".
     */
    private static final Pattern NEWLINE_INDENT = Pattern.compile("\\n\\s+");
    /**
     * When true, onDestroy skips releaseRoomResources; finish still calls it regardless of this
     * flag.
     */
    protected boolean keepSocketOnDestroy;
    /**
     * The pusher in use now; getOrCreateRecordManager points it at streamPusherManager,
     * thirdStreamPusherManager or null.
     */
    protected IFAStreamPusherManager recordManager;
    protected FAStreamPusherManager streamPusherManager;
    protected FAThridStreamPusherManager thirdStreamPusherManager;
    private DelegateManager delegateManager;
    private BanDialog.PrimaryListener banDialogListener;
    private Dialog dialog = null;
    private boolean isErrorDialogShowing;
    private Dialog errorDialog;
    /**
     * Set as soon as a connect call is made and cleared by disconnectSocket and
     * releaseRoomResources, so it records that a connection was started rather than confirmed.
     * reconnectRunnable and the 2100 message both test it.
     */
    boolean socketConnected = false;
    /**
     * Count of 622/103 errors since the last releaseRoomResources; it is the exponent of the
     * reconnect backoff delay.
     */
    protected int socket622ErrorCount;
    /**
     * True while a backoff reconnect is posted, so repeated errors in that window neither stack
     * runnables nor raise the error count.
     */
    protected boolean reconnectScheduled;
    /**
     * Default room type; onCreate replaces it with the intent extra.
     */
    protected LiveRoomType liveRoomType = LiveRoomType.PC;
    protected Activity hostActivity;
    protected LiveRoomMode liveRoomMode = LiveRoomMode.NORMAL;
    protected boolean stopRequested = false;
    protected BanDialog banManager;
    protected boolean roomFlag = false;
    protected boolean viewerFlag = false;
    /**
     * Main-looper handler that this class uses for the backoff reconnect runnable, so
     * releaseRoomResources can cancel it with removeCallbacks.
     */
    protected Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Runs after the backoff delay. It reconnects only if socketConnected is still set; otherwise
     * it does nothing and reconnectScheduled stays true, so later errors schedule no new attempt
     * until releaseRoomResources clears the flag.
     */
    protected Runnable reconnectRunnable = new Runnable() {
        @Override
        public void run() {
            Log.d("Test622", "BaseMobileLiveRoomActivity reconnectSocketBy622 run");
            if (BaseMobileLiveRoomActivity.this.socketConnected) {
                BaseMobileLiveRoomActivity.this.reconnectScheduled = false;
                SocketManager.reconnect(BaseMobileLiveRoomActivity.this.getRoomId(), 5, BaseMobileLiveRoomActivity.this.getIntent().getIntExtra("KEY_FROM_OUT_REFERER", 0), FAConstant.getSocketList(), LiveRoomInOneStaticCache.getRecomId(), LiveRoomInOneStaticCache.getSocketExt());
            }
        }
    };
    /**
     * Messages posted here go through SafeHandler, which drops them once the activity is collected
     * or finishing.
     */
    protected final Handler messageHandler = new SafeHandler(this);
    /**
     * Room id whose socket address request is in flight; 0 means none, so requests for room 0 are
     * never deduplicated.
     */
    private long requestingRoomId = 0;
    /**
     * On call start and end the stream pusher gets lifecycle code 6 or 7, then the onPhoneOn or
     * onPhoneOff hook runs when asBaseActivity() returns one of these activities.
     */
    private PhoneCallListener PhoneStateListener = new PhoneCallListener() {
        @Override
        public void onPhoneOn() {
            AppLog.debug("MobileLiveRoomActivity", "--onPhoneOn---");
            if (BaseMobileLiveRoomActivity.this.streamPusherManager != null) {
                BaseMobileLiveRoomActivity.this.streamPusherManager.reportLifeCycle(6);
            }
            if (BaseMobileLiveRoomActivity.this.asBaseActivity() instanceof BaseMobileLiveRoomActivity) {
                ((BaseMobileLiveRoomActivity) BaseMobileLiveRoomActivity.this.asBaseActivity()).onPhoneOn();
            }
        }

        @Override
        public void onPhoneOff() {
            AppLog.debug("MobileLiveRoomActivity", "--onPhoneOff---");
            if (BaseMobileLiveRoomActivity.this.streamPusherManager != null) {
                BaseMobileLiveRoomActivity.this.streamPusherManager.reportLifeCycle(7);
            }
            if (BaseMobileLiveRoomActivity.this.asBaseActivity() instanceof BaseMobileLiveRoomActivity) {
                ((BaseMobileLiveRoomActivity) BaseMobileLiveRoomActivity.this.asBaseActivity()).onPhoneOff();
            }
        }
    };
    /**
     * Maps app state changes to stream pusher lifecycle codes: foreground 0, network available 1,
     * network lost or null info 2, background 3, idle 4, active 5. Only network changes also reach
     * a subclass hook, and nothing is reported before streamPusherManager has been built.
     */
    private AppStateListener NetworkStateListener = new AppStateListener() {
        @Override
        public void onNetworkChanged(NetworkInfo networkInfo) {
            AppLog.debug("MobileLiveRoomActivity", "--onNetworkChange---");
            if (BaseMobileLiveRoomActivity.this.streamPusherManager != null) {
                if (networkInfo != null && networkInfo.isAvailable()) {
                    BaseMobileLiveRoomActivity.this.streamPusherManager.reportLifeCycle(1);
                } else {
                    BaseMobileLiveRoomActivity.this.streamPusherManager.reportLifeCycle(2);
                }
            }
            if (BaseMobileLiveRoomActivity.this.asBaseActivity() instanceof BaseMobileLiveRoomActivity) {
                ((BaseMobileLiveRoomActivity) BaseMobileLiveRoomActivity.this.asBaseActivity()).onNetworkChanged(networkInfo);
            }
        }

        @Override
        public void onBackground() {
            if (BaseMobileLiveRoomActivity.this.streamPusherManager != null) {
                BaseMobileLiveRoomActivity.this.streamPusherManager.reportLifeCycle(3);
            }
        }

        @Override
        public void onForeground() {
            if (BaseMobileLiveRoomActivity.this.streamPusherManager != null) {
                BaseMobileLiveRoomActivity.this.streamPusherManager.reportLifeCycle(0);
            }
        }

        @Override
        public void onActivityIdle() {
            if (BaseMobileLiveRoomActivity.this.streamPusherManager != null) {
                BaseMobileLiveRoomActivity.this.streamPusherManager.reportLifeCycle(4);
            }
        }

        @Override
        public void onActivityActive() {
            if (BaseMobileLiveRoomActivity.this.streamPusherManager != null) {
                BaseMobileLiveRoomActivity.this.streamPusherManager.reportLifeCycle(5);
            }
        }
    };

    /**
     * Room served by this activity; connectSocket, disconnectSocket, the event sends and
     * releaseRoomResources all address the socket by it.
     */
    public abstract long getRoomId();

    @Override
    public Object getRecordManagerObject() {
        return getCurrentRecordManager();
    }

    @Override
    public Object getRecordManagerObjectByType(int type) {
        return getOrCreateRecordManager(type);
    }

    /**
     * The host's pusher is the record manager it streams with now.
     */
    @Override
    public Object getPusher() {
        return getCurrentRecordManager();
    }

    @Override
    public Object getRoomState() {
        return liveRoomMode;
    }

    /**
     * The cached pusher of one record type (0 stream, 1 third-party audio); null when none is
     * built yet. Nothing is created here.
     */
    @Override
    public Object getRoomExtra(int type) {
        if (type == 1) {
            return thirdStreamPusherManager;
        }
        return type == 0 ? streamPusherManager : null;
    }

    /**
     * Same lookup as getRoomExtra; with create set, a missing pusher of the type is built as in
     * getOrCreateRecordManager.
     */
    @Override
    public Object getRoomData(int type, boolean create) {
        return create ? getOrCreateRecordManager(type) : getRoomExtra(type);
    }

    @Override
    public String getSingerSong() {
        String song = LiveRoomInOneStaticCache.getSongName();
        return song != null ? song : "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusBarTintEnabled(false);
        super.onCreate(savedInstanceState);
        Activity activity = this;
        this.hostActivity = activity;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.liveRoomType = (LiveRoomType) getIntent().getSerializableExtra("KEY_LIVE_ROOM_TYPE");
        LiveRoomInOneStaticCache.setLiveRoomType(this.liveRoomType);
        ClickThrottle.setFlag(true);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Lowers the ClickThrottle flag raised in onCreate the first time the window gains focus
        // while it is still set.
        if (hasFocus && ClickThrottle.getFlag()) {
            ClickThrottle.setFlag(false);
        }
    }

    @Override
    public void applyActivityAnimation() {
        // A finishing activity plays the exit animation; otherwise the enter animation runs.
        if (isFinishing()) {
            overridePendingTransition(R.anim.anim_stay, R.anim.anim_exit);
        } else {
            overridePendingTransition(R.anim.anim_enter, R.anim.anim_stay);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Listeners are added here and removed in onDestroy; the delegate dispatch needs a manager
        // built by getDelegates or addDelegate.
        LifeCycleManager.getInstance().addAppStateListener(this.NetworkStateListener);
        LifeCycleManager.getInstance().addLifeCycleListener(this.PhoneStateListener);
        DelegateManager delegateManager = this.delegateManager;
        if (delegateManager != null) {
            delegateManager.dispatchStop();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        DelegateManager delegateManager = this.delegateManager;
        if (delegateManager != null) {
            delegateManager.dispatchPause();
        }
    }

    @Override
    protected void onResumeCompat2() {
        super.onResumeCompat2();
        DelegateManager delegateManager = this.delegateManager;
        if (delegateManager != null) {
            delegateManager.dispatchResume();
        }
    }

    @Override
    protected void onPauseCompat2() {
        super.onPauseCompat2();
        DelegateManager delegateManager = this.delegateManager;
        if (delegateManager != null) {
            delegateManager.dispatchStart();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A destroy that follows finish has already run releaseRoomResources once, so this call
        // repeats the release unless keepSocketOnDestroy is set.
        if (!this.keepSocketOnDestroy) {
            releaseRoomResources();
        }
        DelegateManager delegateManager = this.delegateManager;
        if (delegateManager != null) {
            delegateManager.dispatchDestroy();
        }
        BanDialog banManager = this.banManager;
        if (banManager != null) {
            banManager.destroy();
        }
        LifeCycleManager.getInstance().removeAppStateListener(this.NetworkStateListener);
        LifeCycleManager.getInstance().removeLifeCycleListener(this.PhoneStateListener);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        DelegateManager delegateManager = this.delegateManager;
        if (delegateManager != null) {
            delegateManager.dispatchStateChange(level);
        }
    }

    /**
     * Hook for subclasses, called from the network listener after the stream pusher has been told;
     * the base only logs.
     */
    public void onNetworkChanged(NetworkInfo networkInfo) {
        AppLog.debug("MobileLiveRoomActivity", "--onNetworkChange---inactivity--");
    }

    /**
     * Hook for subclasses, called from the phone listener after the pusher gets code 6; the base
     * only logs.
     */
    public void onPhoneOn() {
        AppLog.debug("MobileLiveRoomActivity", "--onPhoneOn---inactivity--");
    }

    /**
     * Hook for subclasses, called from the phone listener after the pusher gets code 7; the base
     * only logs.
     */
    public void onPhoneOff() {
        AppLog.debug("MobileLiveRoomActivity", "--onPhoneOff---inactivity--");
    }

    /**
     * Builds the manager on first use, so this method never returns null.
     */
    public DelegateManager getDelegates() {
        if (this.delegateManager == null) {
            this.delegateManager = new DelegateManager();
        }
        return this.delegateManager;
    }

    /**
     * Viewer panels are released and media dialogs hidden; other delegates and the manager itself
     * stay in place.
     */
    protected void releaseDelegates() {
        DelegateManager delegateManager = this.delegateManager;
        if (delegateManager != null) {
            for (Delegate delegate : delegateManager.getDelegates()) {
                if (delegate != null) {
                    if (delegate instanceof BaseViewerPanel) {
                        ((BaseViewerPanel) delegate).release();
                    } else if (delegate instanceof DialogMediaDelegate) {
                        ((DialogMediaDelegate) delegate).hidePanel();
                    }
                }
            }
        }
    }

    /**
     * Ignores null messages and any that arrive while finishing. Command 201 goes to the empty
     * handleCmdIgnored, the listed commands go to their handlers, and any other number is dropped.
     */
    public void handleSocketEvent(SocketMessage msg) {
        if (msg != null && !isFinishing()) {
            int cmd = msg.cmd;
            AppLog.debug("MobileLiveRoomActivity", "socket event cmd:" + cmd);
            if (cmd != 201) {
                switch (cmd) {
                    case 804:
                        handleCmdStopRoom(msg.body);
                        return;
                    case 901:
                        handleCmdResponse(msg);
                        return;
                    case 1001:
                        handleCmdRoomAction(msg.body);
                        return;
                    case 1400:
                        handleCmdLiveStatus(msg.body);
                        return;
                    case 1705:
                        handleCmdNotice(msg.body);
                        return;
                    default:
                        if (cmd == 302102) {
                            handleCmdBanMessage(msg.body);
                        }
                        return;
                }
            } else {
                handleCmdIgnored(msg.body);
            }
        }
    }

    /**
     * A JSON body takes precedence over a parsed SocketResponse in msg.response. If neither is
     * present, the message is ignored. A status of 1 is treated as success and nothing further is
     * done. Any other status counts as an error. Every exception is swallowed here.
     */
    protected void handleCmdResponse(SocketMessage msg) {
        int statusCode;
        int errorNo;
        JSONObject jsonMsg;
        String errorMsg;
        try {
            if (msg.body != null) {
                JSONObject body = new JSONObject(msg.body);
                statusCode = body.optInt("status");
                errorNo = body.optInt("errorno");
                jsonMsg = body.optJSONObject("msg");
                AppLog.debug("cjh", "cmd response -> " + msg.body);
            } else if (msg.response instanceof SocketResponse) {
                SocketResponse res = (SocketResponse) msg.response;
                statusCode = res.status;
                errorNo = res.errorNo;
                // A malformed msgJson only loses the tips text; the status and error number are
                // still acted on.
                if (res.msgJson != null) {
                    try {
                        jsonMsg = new JSONObject(res.msgJson);
                    } catch (JSONException e) {
                        AppLog.debug("MobileLiveRoomActivity", "handleCmdResponse : " + e.toString());
                        jsonMsg = null;
                    }
                } else {
                    jsonMsg = null;
                }
            } else {
                return;
            }
            if (statusCode != 1) {
                if (jsonMsg == null) {
                    errorMsg = null;
                } else {
                    // The server's tips text, when present, is passed with the error number to
                    // SocketErrorHelper to build the message shown.
                    errorMsg = jsonMsg.optString("tips");
                }
                String errorMsg2 = SocketErrorHelper.getErrorMessage(errorNo, errorMsg);
                // The code parsed from "610" ends handling here with no dialog, toast or
                // reconnect.
                if (errorNo == NumberFormatUtils.parseCode("610")) {
                    return;
                }
                // Codes 609, 608 and 615 drop the socket, show an error dialog whose OK button
                // finishes the activity, and report the code to onErrorCode; 613 and 614 run the
                // account-ban logout flow instead. Code 608 additionally calls
                // onRoomSessionInvalid afterwards.
                if (errorNo == NumberFormatUtils.parseCode("609") || errorNo == NumberFormatUtils.parseCode("608") || errorNo == NumberFormatUtils.parseCode("613") || errorNo == NumberFormatUtils.parseCode("614") || errorNo == NumberFormatUtils.parseCode("615")) {
                    if (!(errorNo == NumberFormatUtils.parseCode("613") || errorNo == NumberFormatUtils.parseCode("614"))) {
                        disconnectSocket();
                        showErrorDialog(errorMsg2);
                        onErrorCode(errorNo);
                    } else {
                        logoutOnAccountBan(errorMsg2);
                    }
                    if (errorNo == NumberFormatUtils.parseCode("608")) {
                        onRoomSessionInvalid();
                    }
                } else if (errorNo == NumberFormatUtils.parseCode("622") || errorNo == NumberFormatUtils.parseCode("103")) {
                    AppLog.error("cjh", "receive 622 cmd. update socket address now.");
                    requestScheduleAddressAndReopenSocket();
                } else if (errorNo == NumberFormatUtils.parseCode("632")) {
                    // Code 632 starts phone binding through GlobalUser.
                    GlobalUser.startBindPhone(this, "chat_2");
                } else if (!TextUtils.isEmpty(errorMsg2)) {
                    FxToast.show(this, errorMsg2);
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    // Reconnects with exponential backoff, capped by the configured maximum duration.
    private void requestScheduleAddressAndReopenSocket() {
        // The delay for the n-th error is (2^n - 1) seconds: 1000 ms, 3000 ms, 7000 ms, 15000 ms
        // and so on, until it exceeds the configured maximum, which is then used instead. With a
        // maximum of 10000 ms, the fourth error waits 10000 ms. A call while a reconnect is
        // pending does nothing and is not counted.
        if (!this.reconnectScheduled) {
            this.socket622ErrorCount++;
            long delay = FAConstant.getSocket622ErrorRetryMaxDuration();
            long finalWaitTime = (long) ((Math.pow(2.0d, (double) this.socket622ErrorCount) - 1.0d) * 1000.0d);
            if (finalWaitTime <= delay) {
                delay = finalWaitTime;
            }
            Log.d("Test622", "BaseMobileLiveRoomActivity requestScheduleAddressAndReopenSocket finalWaitTime:" + delay + "   socket622ErrorCount:" + this.socket622ErrorCount);
            this.reconnectScheduled = true;
            // Posted on mainHandler rather than messageHandler, so releaseRoomResources can cancel
            // it by runnable.
            this.mainHandler.postDelayed(this.reconnectRunnable, delay);
        }
    }

    /**
     * Fetches the ban dialog once. With autoObserve, one listener that finishes the activity on
     * either button is built and attached; every caller in this class that shows ban messages
     * passes true.
     */
    protected void initLoginManager(boolean autoObserve) {
        if (this.banManager == null) {
            this.banManager = UserSdkFacade.getInstance().getBanDialog(this);
        }
        if (autoObserve) {
            if (this.banDialogListener == null) {
                this.banDialogListener = new BanDialog.PrimaryListener() {
                    @Override
                    public void onPrimaryClick() {
                        BaseMobileLiveRoomActivity.this.finish();
                    }

                    @Override
                    public void onSecondaryClick() {
                        BaseMobileLiveRoomActivity.this.finish();
                    }
                };
            }
            BanDialog banManager = this.banManager;
            if (banManager != null) {
                banManager.setPrimaryListener(this.banDialogListener);
            }
        }
    }

    /**
     * Only actionId 2 leads to the ban logout flow, and other ids do nothing. A body without a
     * content object throws inside the try and is ignored.
     */
    private void handleCmdRoomAction(String body) {
        try {
            JSONObject jsonBody = new JSONObject(body).optJSONObject("content");
            int actionId = jsonBody.optInt("actionId");
            String actionMsg = jsonBody.optString("reason");
            if (actionId != 1 && actionId == 2) {
                logoutOnAccountBan(actionMsg);
            }
        } catch (Exception e2) {
        }
    }

    protected void handleCmdStopRoom(String body) {
        // Ensures banManager exists and that closing its dialog finishes the activity.
        initLoginManager(true);
        AppLog.debug("MobileLiveRoomActivity", "handleCmdStopRoom:" + body);
        try {
            JSONObject stopRoom = new JSONObject(body);
            String banMsg = null;
            JSONObject stopRoomContent = stopRoom.optJSONObject("content");
            if (stopRoomContent != null) {
                banMsg = stopRoomContent.optString("sealReason");
            }
            // An empty or missing sealReason falls back to room_stopped_tip; otherwise the two
            // patterns run in order, so "Closed\n   today" is shown as "Closed\ntoday".
            if (!TextUtils.isEmpty(banMsg)) {
                banMsg = NEWLINE_INDENT.matcher(SPACE_BEFORE_NEWLINE.matcher(banMsg).replaceAll("")).replaceAll("\n");
            } else {
                banMsg = getString(R.string.room_stopped_tip);
            }
            this.banManager.showBanMsg(banMsg, true);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        // PC rooms report 1113003 to onErrorCode. The release sits after the try, so a malformed
        // body still closes the session.
        if (this.liveRoomType == LiveRoomType.PC) {
            onErrorCode(1113003);
        }
        releaseRoomResources();
    }

    private void handleCmdLiveStatus(String body) {
        try {
            JSONObject liveStatus = new JSONObject(body);
            JSONObject liveStatusContent = liveStatus.optJSONObject("content");
            if (liveStatusContent != null) {
                // A missing status defaults to -1 and is ignored; status 4 shows its message
                // through showStatusMessage, and any other value goes to handleLiveStatusChange
                // with message and stopMsg.
                int status = liveStatusContent.optInt("status", -1);
                if (status == 4) {
                    showStatusMessage(liveStatusContent.optString("message", ""));
                } else if (status != -1) {
                    handleLiveStatusChange(status, liveStatusContent.optString("message", ""), liveStatusContent.optString("stopMsg", ""));
                }
            }
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Empty hook that subclasses override to react to live status values other than 4.
     */
    protected void handleLiveStatusChange(int status, String tips, String msgContent) {
    }

    protected void handleCmdBanMessage(String body) {
        try {
            JSONObject banMsg = new JSONObject(body);
            JSONObject banMsgContent = banMsg.optJSONObject("content");
            if (banMsgContent != null) {
                // Type 1 with non-empty text opens the ban dialog, whose buttons finish the
                // activity; type 2 shows the text as a status message even when it is empty; other
                // types are ignored.
                int banType = banMsgContent.optInt("type", -1);
                String banMsgTips = banMsgContent.optString("banMsg", "");
                if (banType == 1) {
                    if (!TextUtils.isEmpty(banMsgTips)) {
                        initLoginManager(true);
                        this.banManager.showBanMsg(banMsgTips, true);
                    }
                } else if (banType == 2) {
                    showStatusMessage(banMsgTips);
                }
            }
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Empty hook for status text from command 1400 with status 4 and from ban messages of type 2.
     */
    protected void showStatusMessage(String message) {
    }

    @Override
    public void onSocketKicked(String msg, long userId) {
        // The stop is marked as requested before the logout flow runs.
        markStopRequested();
        logoutOnAccountBan(msg);
    }

    /**
     * Logs the user out, then asks the ban dialog to check the account, using the user id read
     * before logout. The result listener removes itself on either outcome. When the account is not
     * banned and no error dialog is visible, the tip is shown with each run of four tabs and every
     * space removed, so "Your\t\t\t\taccount is banned" reads "Youraccountisbanned"; an empty tip
     * falls back to account_banned_tip. PC rooms also report 1100108.
     */
    protected void logoutOnAccountBan(String tip) {
        long userId = GlobalUser.getUserId();
        AppLogger.error("login", "BaseMobileLiveRoomActivity", "Account ban, logout.");
        final String tip1 = tip;
        DorvatiaRouter.logout((Context) this);
        initLoginManager(true);
        if (this.banManager != null) {
            this.banManager.setResultListener(new BanDialog.ResultListener() {
                @Override
                public void onBanned(String rawMessage) {
                    BaseMobileLiveRoomActivity.this.banManager.setResultListener(null);
                }

                @Override
                public void onNotBanned() {
                    BaseMobileLiveRoomActivity.this.banManager.setResultListener(null);
                    if (BaseMobileLiveRoomActivity.this.errorDialog == null || !BaseMobileLiveRoomActivity.this.errorDialog.isShowing()) {
                        String finalTips = !TextUtils.isEmpty(tip1) ? tip1.replaceAll("\t\t\t\t", "").replaceAll(" ", "") : BaseMobileLiveRoomActivity.this.getString(R.string.account_banned_tip);
                        BaseMobileLiveRoomActivity.this.showErrorDialog(finalTips);
                    }
                }
            });
            this.banManager.checkBan(userId, true);
        }
        if (this.liveRoomType == LiveRoomType.PC) {
            onErrorCode(1100108);
        }
    }

    /**
     * Kick events release the socket and pushers first, then check the ban state. When the account
     * is not banned, the event message goes to showErrorDialog, which refuses a second dialog
     * itself. PC rooms pass the event code to onErrorCode.
     */
    public void onEventMainThread(final KickEvent event) {
        releaseRoomResources();
        initLoginManager(true);
        if (this.banManager != null) {
            this.banManager.setResultListener(new BanDialog.ResultListener() {
                @Override
                public void onBanned(String rawMessage) {
                    BaseMobileLiveRoomActivity.this.banManager.setResultListener(null);
                }

                @Override
                public void onNotBanned() {
                    BaseMobileLiveRoomActivity.this.banManager.setResultListener(null);
                    BaseMobileLiveRoomActivity.this.showErrorDialog(event.message);
                }
            });
            this.banManager.checkBan(GlobalUser.getUserId(), false);
        }
        if (this.liveRoomType == LiveRoomType.PC) {
            onErrorCode(event.code);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg == null) {
            return true;
        }
        int what = msg.what;
        if (what != 19) {
            if (what != 20) {
                if (what != 45) {
                    if (what != 1000) {
                        if (what == 2100 && !this.socketConnected) {
                            requestSocketAddress(((Long) msg.obj).longValue());
                        }
                    } else if (msg.obj != null) {
                        onRawSocketMessage((String) msg.obj);
                    }
                } else {
                    sendRoomEventSilently((PopupMessageEvent) msg.obj);
                }
            } else {
                sendRoomEventOnce((PopupMessageEvent) msg.obj);
            }
        } else {
            sendRoomEvent((PopupMessageEvent) msg.obj);
        }
        return super.handleMessage(msg);
    }

    /**
     * Empty hook for raw socket text delivered as message 1000.
     */
    protected void onRawSocketMessage(String str) {
    }

    public int getScreenWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public void ensureLogin() {
        if (!GlobalUser.isLogin()) {
            DorvatiaRouter.startLogin((Context) this);
        }
    }

    /**
     * At most one error dialog is shown, because a visible dialog or the isErrorDialogShowing flag
     * blocks another. The flag is cleared only in the OK handler, which also finishes the
     * activity, so later error messages in the same activity are not shown.
     */
    protected void showErrorDialog(String message) {
        Dialog dialog = this.errorDialog;
        if (dialog == null || !dialog.isShowing()) {
            if (!this.isErrorDialogShowing) {
                this.isErrorDialogShowing = true;
                this.errorDialog = DialogUtils2.showConfirmDialog((Context) this, (CharSequence) null, (CharSequence) message, (CharSequence) getString(R.string.confirm), false, (DialogUtils.DialogClickListener) new DialogUtils.DialogClickListener() {
                    @Override
                    public void onOKClick(DialogInterface dialog) {
                        dialog.dismiss();
                        BaseMobileLiveRoomActivity.this.finish();
                        BaseMobileLiveRoomActivity.this.isErrorDialogShowing = false;
                    }

                    @Override
                    public void onCancelClick(DialogInterface dialog) {
                    }
                });
            }
        }
    }

    /**
     * Subclasses return true to stop socket address requests, and their callbacks, from
     * connecting.
     */
    protected boolean isRoomBlocked() {
        return false;
    }

    /**
     * Hook for error codes, including 1113003 on room stop and 1100108 on ban logout in PC rooms.
     */
    protected void onErrorCode(int code) {
    }

    protected void onRoomSessionInvalid() {
    }

    /**
     * A repeat request for the room already in flight is dropped, and every callback clears
     * requestingRoomId before checking state. A null response or empty socket IP connects with
     * SocketParam defaults, as does a failure other than error 1110014, while a network error does
     * not connect. Nothing connects once the activity is finishing or isRoomBlocked returns true.
     */
    protected void requestSocketAddress(long roomId) {
        if (this.requestingRoomId != 0 && this.requestingRoomId == roomId) {
            return;
        }
        if (!isFinishing() && !isRoomBlocked()) {
            this.requestingRoomId = roomId;
            new SocketParamProtocol(this).request(roomId, new ObjectCallback() {
                public void handleSocketParam(SocketParam socketParam) {
                    BaseMobileLiveRoomActivity.this.requestingRoomId = 0;
                    if (!BaseMobileLiveRoomActivity.this.isFinishing() && !BaseMobileLiveRoomActivity.this.isRoomBlocked()) {
                        if (socketParam == null || TextUtils.isEmpty(socketParam.getSocketIp())) {
                            BaseMobileLiveRoomActivity.this.connectSocket(SocketParam.generateDefaultInstance());
                        } else {
                            BaseMobileLiveRoomActivity.this.connectSocket(socketParam);
                        }
                    }
                }

                @Override
                public void onSuccess(BaseEntity entity) {
                    handleSocketParam((SocketParam) entity);
                }

                @Override
                public void onFail(Integer errorCode, String errorMessage) {
                    BaseMobileLiveRoomActivity.this.requestingRoomId = 0;
                    if (!BaseMobileLiveRoomActivity.this.isFinishing() && !BaseMobileLiveRoomActivity.this.isRoomBlocked()) {
                        if (errorCode != null && errorCode.intValue() == 1110014) {
                            return;
                        }
                        BaseMobileLiveRoomActivity.this.connectSocket(SocketParam.generateDefaultInstance());
                    }
                }

                @Override
                public void onNetworkError() {
                    BaseMobileLiveRoomActivity.this.requestingRoomId = 0;
                }
            });
        }
    }

    protected void connectSocket(SocketParam socketParam) {
        // Pending 2100 messages are removed so a queued address request cannot start a second
        // connection after this one.
        this.messageHandler.removeMessages(2100);
        SocketManager.connect(getRoomId(), 5, getIntent().getIntExtra("KEY_FROM_OUT_REFERER", 0), FAConstant.getSocketList(), LiveRoomInOneStaticCache.getRecomId(), LiveRoomInOneStaticCache.getSocketExt());
        this.socketConnected = true;
    }

    /**
     * Same as connectSocket, but it connects the given room id instead of getRoomId().
     */
    protected void connectSocketById(long roomId, SocketDataInfo socketInfo) {
        this.messageHandler.removeMessages(2100);
        SocketManager.connect(roomId, 5, getIntent().getIntExtra("KEY_FROM_OUT_REFERER", 0), FAConstant.getSocketList(), LiveRoomInOneStaticCache.getRecomId(), LiveRoomInOneStaticCache.getSocketExt());
        this.socketConnected = true;
    }

    protected void disconnectSocket() {
        // Removing pending 2100 messages matters here: with socketConnected cleared, a queued one
        // would otherwise reconnect right after this disconnect.
        this.messageHandler.removeMessages(2100);
        SocketManager.disconnect((int) getRoomId());
        this.socketConnected = false;
    }

    /**
     * Sends the full popup event with final flag 0 and posts it on EventBus2 for local listeners.
     */
    protected void sendRoomEvent(PopupMessageEvent event) {
        if (event != null) {
            SocketManager.sendEvent((int) getRoomId(), event.text, event.type, event.name, event.url, event.duration, event.title, 0);
            EventBus2.getInstance().post(event);
        }
    }

    /**
     * Sends the short form with text, type, title and subtitle, then posts the event locally.
     */
    protected void sendRoomEventOnce(PopupMessageEvent event) {
        if (event != null) {
            SocketManager.sendShortEvent((int) getRoomId(), event.text, event.type, event.title, event.subtitle);
            EventBus2.getInstance().post(event);
        }
    }

    /**
     * Same payload as sendRoomEvent but with final flag 1 and no EventBus2 post.
     */
    protected void sendRoomEventSilently(PopupMessageEvent event) {
        if (event != null) {
            SocketManager.sendEvent((int) getRoomId(), event.text, event.type, event.name, event.url, event.duration, event.title, 1);
        }
    }

    public IFAStreamPusherManager getCurrentRecordManager() {
        return this.recordManager;
    }

    /**
     * Returns the current pusher if it already has the requested type. Type 1 switches to the
     * cached third-party audio pusher, building an AudioRecordPusher on first use; type 0 switches
     * to the cached FAStreamPusherManager; any other type clears the current pusher and returns
     * null. Switching does not release the other pusher, so both can stay alive until
     * releaseRecordManagers.
     */
    public IFAStreamPusherManager getOrCreateRecordManager(int recordType) {
        IFAStreamPusherManager iFAStreamPusherManager = this.recordManager;
        if (iFAStreamPusherManager == null || iFAStreamPusherManager.getRecordType() != recordType) {
            if (recordType == 1) {
                if (this.thirdStreamPusherManager == null) {
                    this.thirdStreamPusherManager = new AudioRecordPusher(this);
                }
                this.recordManager = this.thirdStreamPusherManager;
            } else if (recordType == 0) {
                if (this.streamPusherManager == null) {
                    this.streamPusherManager = new FAStreamPusherManager(this);
                }
                this.recordManager = this.streamPusherManager;
            } else {
                this.recordManager = null;
                Log.e("MobileLiveRoomActivity", "getRecordManager type error!");
            }
        }
        return this.recordManager;
    }

    /**
     * Drops the current pointer first, then releases and nulls each pusher that was built, so a
     * second call leaves them untouched.
     */
    public void releaseRecordManagers() {
        this.recordManager = null;
        FAStreamPusherManager fAStreamPusherManager = this.streamPusherManager;
        if (fAStreamPusherManager != null) {
            fAStreamPusherManager.release();
            this.streamPusherManager = null;
        }
        FAThridStreamPusherManager fAThridStreamPusherManager = this.thirdStreamPusherManager;
        if (fAThridStreamPusherManager != null) {
            fAThridStreamPusherManager.release();
            this.thirdStreamPusherManager = null;
        }
    }

    /**
     * Resets all connection state, cancels a pending backoff reconnect, closes and releases the
     * socket, then releases the pushers. In this class it runs from finish, from onDestroy unless
     * keepSocketOnDestroy, on room stop and on kick, so it may run more than once for one
     * activity.
     */
    protected void releaseRoomResources() {
        this.socketConnected = false;
        this.reconnectScheduled = false;
        this.socket622ErrorCount = 0;
        this.mainHandler.removeCallbacks(this.reconnectRunnable);
        SocketManager.close((int) getRoomId());
        SocketManager.release();
        releaseRecordManagers();
    }

    @Override
    public void finish() {
        // Heartbeat time is reset before finishing; the release runs after super.finish and the
        // ClickThrottle flag is lowered last.
        MobileLiveStaticCache.resetHeartbeatTime();
        super.finish();
        releaseRoomResources();
        ClickThrottle.setFlag(false);
    }

    @Override
    public Object getPageData(int i, boolean z) {
        return null;
    }

    @Override
    public String getDefaultTitle() {
        return "";
    }

    @Override
    public void onLoginStateChanged() {
        super.onLoginStateChanged();
    }

    /**
     * Set when the socket kicks the user; nothing in this class clears it.
     */
    public void markStopRequested() {
        this.stopRequested = true;
    }

    /**
     * Builds the manager on first use like getDelegates; null delegates are skipped.
     */
    protected void addDelegate(Delegate delegate) {
        if (this.delegateManager == null) {
            this.delegateManager = new DelegateManager();
        }
        DelegateManager delegateManager = this.delegateManager;
        if (delegateManager != null && delegate != null) {
            delegateManager.addDelegate(delegate);
        }
    }

    /**
     * Command 201 lands here and is dropped.
     */
    private void handleCmdIgnored(String str) {
    }

    /**
     * Empty hook for command 1705.
     */
    protected void handleCmdNotice(String str) {
    }

    /**
     * Holds the activity weakly so queued messages do not keep it alive; messages for a collected
     * or finishing activity are dropped.
     */
    private static class SafeHandler extends Handler {
        final WeakReference<BaseMobileLiveRoomActivity> activityRef;

        public SafeHandler(BaseMobileLiveRoomActivity baseMobileLiveRoomActivity) {
            this.activityRef = new WeakReference<>(baseMobileLiveRoomActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseMobileLiveRoomActivity baseMobileLiveRoomActivity = this.activityRef.get();
            if (baseMobileLiveRoomActivity != null && !baseMobileLiveRoomActivity.isFinishing()) {
                baseMobileLiveRoomActivity.handleMessage(msg);
            }
        }
    }
}
