/*
 * Base activity for a live room that acts as its own LiveRoomHost. onCreate disables status-bar
 * tinting before super and builds roomDelegate to hand this activity back as the media handler. It
 * then keeps the screen on, registers a connectivity receiver, records the PC room type in the
 * static cache and sets the ClickThrottle flag, which the first window-focus gain clears.
 * Lifecycle callbacks are forwarded to roomDelegate and to the DelegateManager, which exists only
 * after getRoomHelper has been called. Swipe events and RoomMessageHandler feed handleMessage,
 * which subclasses implement through Handler.Callback. The error dialog finishes the activity on
 * OK.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.media;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.WindowManager;

import com.zaltatro.dorvatia.allinone.base.fastream.agent.api.LiveStream;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;
import com.zaltatro.dorvatia.allinone.common.base.DelegateManager;
import com.zaltatro.dorvatia.allinone.common.base.LiveRoomContextWrapper;
import com.zaltatro.dorvatia.allinone.common.base.config.ShowDelayConfig;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.module.liveroom.LiveRoomMode;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.enterproxy.LiveRoomType;

import java.lang.ref.WeakReference;

/**
 * 直播间基类 pc端
 *
 */
public abstract class FABaseMobileLiveRoomActivity extends BaseUIActivity implements LiveRoomHost {
    private DelegateManager roomHelper;
    protected LiveRoomContextWrapper roomDelegate;
    /**
     * Dialog returned by the last showAlertDialog call; finish dismisses it.
     */
    private Dialog progressDialog;
    /**
     * Set when the error dialog opens and cleared only by its OK button, so later errors are
     * dropped until then.
     */
    private boolean dialogShowing;
    private int pendingMessage = -1;
    /**
     * Holds the activity weakly and drops messages once the activity is gone or finishing.
     */
    protected final Handler messageHandler = new RoomMessageHandler(this);

    protected final LiveRoomType roomType = LiveRoomType.PC;
    protected LiveRoomMode roomMode = LiveRoomMode.NORMAL;//直播间模式

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusBarTintEnabled(false);
        super.onCreate(savedInstanceState);
        ShowDelayConfig.registerDefaults();
        // Subclass of the wrapper whose only change is reporting this activity as the
        // LiveRoomHost.
        roomDelegate = new LiveRoomContextWrapper(this) {
            @Override
            public LiveRoomHost getMediaHandler() {
                return FABaseMobileLiveRoomActivity.this;
            }
        };

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        registerNetworkReceiver();
        LiveRoomInOneStaticCache.setLiveRoomType(roomType);
        // Stays set until the first onWindowFocusChanged call that has focus.
        ClickThrottle.setFlag(true);
    }

    /**
     * Created lazily. Until a caller gets it here, the lifecycle overrides skip it because they
     * read the field directly.
     */
    public DelegateManager getRoomHelper() {
        if (roomHelper == null) {
            roomHelper = new DelegateManager();
        }
        return roomHelper;
    }

    @Override
    public LiveStream getLiveStream() {
        // The base room returns no stream, so subclasses override this to supply one.
        return null;
    }

    /**
     * Always returns false, and an empty message falls back to the default error string.
     */
    protected boolean onRoomError(boolean b, String s) {
        showPasswordDialog(TextUtils.isEmpty(s) ? getString(AppResources.StringIds.live_room_default_error) : s);
        return false;
    }

    /**
     * Shows at most one error dialog: a dialog still showing, or the dialogShowing flag, blocks
     * new ones. Pressing OK dismisses it, finishes the activity and clears the flag.
     */
    protected void showPasswordDialog(String msg) {
        Dialog progressDialog = this.progressDialog;
        if (progressDialog != null && progressDialog.isShowing()) {
            return;
        }
        if (dialogShowing) {
            return;
        }
        dialogShowing = true;
        this.progressDialog = DialogUtils.showAlertDialog(asBaseActivity(), null, msg, "确定", false, new DialogUtils.DialogClickListener() {
            @Override
            public void onCancelClick(DialogInterface dialog) {
            }

            @Override
            public void onOKClick(DialogInterface dialog) {
                dialog.dismiss();
                asBaseActivity().finish();
                dialogShowing = false;
            }
        });
    }

    protected boolean isErrorShowing() {
        return dialogShowing;
    }

    /**
     * These helpers take Message instances from the global pool via Message.obtain and fill only
     * the given fields.
     */
    public Message obtainMessage(int what) {
        Message msg = Message.obtain();
        msg.what = what;
        return msg;
    }

    public Message obtainMessage(int what, int arg1, int arg2) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        return msg;
    }

    public Message obtainMessage(int what, int arg1, int arg2, Object obj) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        msg.obj = obj;
        return msg;
    }

    public Message obtainMessage(int what, Object obj) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = obj;
        return msg;
    }

    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppLog.debug("MobileLiveRoomActivity", "网络发现变化");
            // Skips the sticky broadcast delivered at registration and any change while finishing.
            // Otherwise the onNetworkChanged hook receives the current active network info.
            if (!isFinishing() && !isInitialStickyBroadcast()) {
                NetworkInfo network = AppFacade.getActiveNetworkInfo();
                onNetworkChanged(network);
            }
        }
    };

    /**
     * Registration and unregistration failures are swallowed, so an unregister without a prior
     * registration does not crash teardown.
     */
    private void registerNetworkReceiver() {
        IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        try {
            registerReceiver(networkReceiver, intentFilter);
        } catch (Exception e) {
        }
    }

    private void unregisterNetworkReceiver() {
        try {
            unregisterReceiver(networkReceiver);
        } catch (Exception e) {
        }
    }

    protected void onPlayerStateChanged(int newState){}

    public void onNetworkChanged(NetworkInfo info) {
    }

    @Override
    protected void onStart() {
        super.onStart();

        DelegateManager helper = this.roomHelper;
        if (helper != null) {
            helper.dispatchStop();
        }

        if (roomDelegate != null) {
            roomDelegate.dispatchStop();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        DelegateManager helper = this.roomHelper;
        if (helper != null) {
            helper.dispatchPause();
        }
        if (roomDelegate != null) {
            roomDelegate.dispatchPause();
        }
    }

    @Override
    protected void onResumeCompat2() {
        super.onResumeCompat2();

        DelegateManager helper = this.roomHelper;
        if (helper != null) {
            helper.dispatchResume();
        }
        if (roomDelegate != null) {
            roomDelegate.dispatchResume();
        }
    }

    @Override
    protected void onPauseCompat2() {
        super.onPauseCompat2();
        DelegateManager helper = this.roomHelper;
        if (helper != null) {
            helper.dispatchStart();
        }
        if (roomDelegate != null) {
            roomDelegate.dispatchStart();
        }
    }

    /**
     * 用于房间页离开时需要做的操作
     */
    protected void onLeaveRoom() {
        // Runs from finish and again from onDestroy unless skipCleanup is set, so it can be called
        // twice for one room.
        onRoomVisibilityChanged(false);
    }

    /**
     * Set by subclasses to keep onDestroy from calling onLeaveRoom.
     */
    protected boolean skipCleanup;
    @Override
    public void onDestroy() {
        // Teardown order: leave the room, destroy roomDelegate, drop the network receiver, then
        // destroy the helper.
        super.onDestroy();
        if (!skipCleanup) {
            onLeaveRoom();
        }

        if (roomDelegate != null) {
            roomDelegate.dispatchDestroy();
        }
        unregisterNetworkReceiver();
        DelegateManager helper = this.roomHelper;
        if (helper != null) {
            helper.dispatchDestroy();
        }
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Clears the click-throttle flag on the first focus gain after onCreate.
        if (hasFocus && ClickThrottle.getFlag()) {
            ClickThrottle.setFlag(false);
        }
    }

    protected void onRoomVisibilityChanged(boolean visibility) { }

    @Override
    protected void onSwipeBack() {
        // handleMessage is called directly, not through messageHandler. This message runs before
        // the swipe-back base work, while the sliding one runs after it.
        handleMessage(obtainMessage(20510));
        super.onSwipeBack();
    }

    @Override
    protected void onSlidingCompleted() {
        super.onSlidingCompleted();
        handleMessage(obtainMessage(20509));
    }

    @Override
    public void finish() {
        // Dismisses any error dialog before the activity finishes, then runs onLeaveRoom.
        Dialog dialog = progressDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        super.finish();
        onLeaveRoom();
    }

    private static class RoomMessageHandler extends Handler {
        //避免内存泄露
        final WeakReference<FABaseMobileLiveRoomActivity> activityRef;

        public RoomMessageHandler(FABaseMobileLiveRoomActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            FABaseMobileLiveRoomActivity activity = activityRef.get();
            // Messages arriving after the activity is collected, or while it is finishing, are
            // dropped silently.
            if (activity != null && !activity.isFinishing()) {
                activity.handleMessage(msg);
            }
        }
    }
}
