package com.zaltatro.dorvatia.allinone.watch.liveroominone.chorus.delegate;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.zaltatro.dorvatia.allinone.base.net.core.NetResponse;
import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.base.delegates.RoomDelegateManager;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage;
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketListener;
import com.zaltatro.dorvatia.allinone.common.thread.ThreadUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils3;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.network.callback.RequestCallback;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager;
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.SingSupportButtonEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.chorus.ChorusCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.chorus.ChorusController;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.chorus.ChorusInviteFragment;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.chorus.entity.ChorusMvStatusMsg;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.chorus.entity.ChorusSongInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.chorus.entity.ChorusStatusMsg;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.chorus.event.ChorusCountdownEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.chorus.event.ChorusInfoEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.chorus.event.ChorusInfoUpdateEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.chorus.event.ChorusSongEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.chorus.helper.ChorusHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.chorus.helper.MicTokenCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.chorus.protocol.ChorusRequestApi;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.ChorusInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSingSupportButtonMsg;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class ChorusDelegate extends ResettableMediaDelegate implements SocketListener, ChorusSongBossDelegate.ChorusEndListener {
    private RoomDelegateManager delegateManager;
    private ChorusController listener;
    private ChorusLyricDelegate mediaDelegate;
    private ChorusSongDelegate songDelegate;
    private ChorusSongBossDelegate micDelegate;
    private Dialog dialog;
    private Handler handler;
    private boolean requesting = false;
    private int lastChorusStatus = -1;
    private boolean dialogShowing = false;
    private Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            fetchChorusInfo(true);
        }
    };

    public ChorusDelegate(Activity activity, LiveRoomHost media, RoomDelegateManager delegateManager) {
        super(activity, media);
        this.delegateManager = delegateManager;
        this.micDelegate = new ChorusSongBossDelegate(getActivity(), media);
        this.micDelegate.setEndListener(this);
        if (delegateManager != null) {
            delegateManager.addDelegate(micDelegate);
        }
    }

    public void setListener(ChorusController listener) {
        this.listener = listener;
    }


    public void requestChorusSwitch() {
        ChorusRequestApi.requestChorusPermission(getContext(), LiveRoomInOneStaticCache.getKugouId(), LiveRoomInOneStaticCache.getRoomId(), new ChorusSwitchCallback(LiveRoomInOneStaticCache.getRoomId(), ChorusDelegate.this));
    }

    @Override
    public void attachView(View view) {
        super.attachView(view);
        if (micDelegate != null && view != null) {
            micDelegate.bindView(view.findViewById(R.id.bxq));
        }
        handler = new Handler(Looper.myLooper());
    }

    public void pauseChorus() {
        if (micDelegate != null) {
            micDelegate.fadeIn();
        }
    }

    public void resumeChorus() {
        if (micDelegate != null) {
            micDelegate.fadeOut();
        }
    }

    public void setChorusEnabled(boolean enabled) {
        if (listener != null) {
            listener.setSinging(enabled);
        }
    }

    /**
     * 合唱状态变更 - 重新请求信息
     */
    public void onEventMainThread(ChorusInfoUpdateEvent event) {
        if (isActivityUnavailable()) {
            return;
        }
        if (!ChorusHelper.isChorusAvailable()) {
            return;
        }

        if (event == null || event.getInfo() == null || event.getInfo().getRoomId() != LiveRoomInOneStaticCache.getRoomId()) {
            return;
        }

        fetchChorusInfo(false);
    }

    /**
     * 合唱状态查询，retry 为 true 时请求失败 5s 后重试
     */
    public void fetchChorusInfo(boolean retry) {
        if (!ChorusHelper.isChorusAvailable()) {
            return;
        }

        if (requesting) {
            return;
        }

        requesting = true;
        ChorusRequestApi.requestCurrentChorusInfo(getActivity(), LiveRoomInOneStaticCache.getRoomId(), new RequestCallback<ChorusInfoEntity>() {
            @Override
            public void onSuccess(ChorusInfoEntity entity) {
                requesting = false;
                if (entity != null) {
                    if (entity.getUserKugouId() > 0 && GlobalUser.getKugouId() > 0 && GlobalUser.getKugouId() == entity.getUserKugouId()) {
                        entity.setBoss(true);
                    } else {
                        entity.setBoss(false);
                    }
                    entity.setFromReq(true);
                }


                handleChorusInfo(entity);
            }

            @Override
            public void onFail(Integer errCode, String errMsg) {
                requesting = false;

                if (retry && handler != null) {
                    handler.removeCallbacks(pollRunnable);
                    handler.postDelayed(pollRunnable, 5000L);
                }
            }

            @Override
            public void onNetworkError() {
                requesting = false;
                if (retry && handler != null) {
                    handler.removeCallbacks(pollRunnable);
                    handler.postDelayed(pollRunnable, 5000L);
                }
            }
        });
    }


    private void publishChorusInfo(ChorusInfoEntity entity) {
        ChorusInviteFragment.launch(entity);
    }


    private void loadSongForOrder(String songHash, final ChorusSongDelegate.ChorusSongCallback callback) {
        if (isActivityUnavailable()) {
            return;
        }

        if (!TextUtils.isEmpty(songHash)) {
            if (songDelegate == null) {
                songDelegate = new ChorusSongDelegate(getActivity(),
                        media);
                delegateManager.addDelegate(songDelegate);
            }

            ChorusRequestApi.requestSongInfo(getActivity(), songHash, "", "", new ObjectCallback<ChorusSongInfoEntity>() {
                @Override
                public void onSuccess(ChorusSongInfoEntity entity) {
                    if (songDelegate == null || entity == null) {
                        FxToast.show(getContext(), "", 1);
                        return;
                    }

                    songDelegate.prepareSong(entity, callback);
                }

                @Override
                public void onFail(Integer integer, String s) {
                    FxToast.show(getContext(), "", 1);
                }

                @Override
                public void onNetworkError() {
                    FxToast.show(getContext(), "", 1);
                }
            });
        }
    }

    private void ensureMediaDelegate() {
        if (mediaDelegate == null && view != null) {
            mediaDelegate = new ChorusLyricDelegate(getActivity(),
                    media);
            mediaDelegate.bindView(view);
            delegateManager.addDelegate(mediaDelegate);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        requesting = false;
        lastChorusStatus = -1;
        if (handler != null) {
            handler.removeCallbacks(pollRunnable);
        }

        SocketManager.unregister(this);
        MicTokenCache.getInstance().clear();
        ChorusHelper.clearChorusStates();
    }

    @Override
    public void onDestroy2() {
        requesting = false;
        ChorusHelper.setChorusActive(false);
        if (handler != null) {
            handler.removeCallbacks(pollRunnable);
        }
    }

    @Override
    public void onTimeTick(long data) {
        SocketManager.register(data, this, new int[]{});
    }

    private void postDynamicEvent(ChorusInfoEntity entity) {
        if (entity != null && entity.getShowDynamic() == 1) {
            EventBus2.getDefault().post(new ChorusInfoEvent(entity));
        }
    }

    private void handleChorusInfo(ChorusInfoEntity entity) {
        if (isActivityUnavailable()) {
            return;
        }

        if (!ChorusHelper.isChorusAvailable()) {
            return;
        }

        LiveRoomInOneStaticCache.setChorusInfo(entity); // 保存合唱信息到缓存

        if (entity == null) {
            return;
        }

        entity.setCurDataTime(System.currentTimeMillis());

        // 合唱信息消息
        forwardMessage(createMessageWithObject(205450, entity));

        // 创建歌词视图
        ensureMediaDelegate();

        // 发布合唱动态消息
        postDynamicEvent(entity);
        if (!entity.isFromReq() && entity.getChorusStatus() == 2) {
            if (entity.getChorusStatus() == lastChorusStatus) {
                return;
            }

            lastChorusStatus = entity.getChorusStatus();

            publishChorusInfo(entity);

            lastChorusStatus = -1;
        }
        
        if (entity.getChorusStatus() == 3) {
            if (handler != null) {
                handler.removeCallbacks(pollRunnable);
                handler.postDelayed(pollRunnable, 5000L);
            }

            if (entity.getChorusStatus() == lastChorusStatus) {
                return;
            }

            if (entity.isBoss() && LiveRoomInOneStaticCache.getKugouId() != GlobalUser.getKugouId()) {
                lastChorusStatus = entity.getChorusStatus();

                // 加载歌曲
                loadSongForOrder(entity.getSongHash(), new MicDownloadCallback(this, true, "合唱点歌成功，排麦中…", entity));

                if (GlobalUser.getUserId() > 0 && GlobalUser.getUserId() == entity.getUserKugouId()) {
                    if (LiveRoomInOneStaticCache.isChorusOn()) {
                        media.handleMessage(createMessage(659));
                    }
                }
            }
        } else if (entity.getChorusStatus() == 4) {
            if (entity.isBoss()) {
                if (entity.getChorusStatus() == lastChorusStatus) {
                    return;
                }

                lastChorusStatus = entity.getChorusStatus();
                showInviteFailDialog(entity.getEndTips());

                stopChorus(5);
            }
        } else if (entity.getChorusStatus() == 5) {
            AppLog.debug("chorusmic", "ChorusDelegate:金主同意，连麦");
            if (handler != null) {
                handler.removeCallbacks(pollRunnable);
                handler.postDelayed(pollRunnable, 5000L);
            }

            if (entity.getChorusStatus() == lastChorusStatus) {
                return;
            }

            if (entity.isBoss() && LiveRoomInOneStaticCache.getKugouId() != GlobalUser.getKugouId()) {
                lastChorusStatus = entity.getChorusStatus();

                // 加载歌曲
                loadSongForOrder(entity.getSongHash(), new SongDownloadCallback(this, false, "", entity));

                if (GlobalUser.getUserId() > 0 && GlobalUser.getUserId() == entity.getUserKugouId()) {
                    if (LiveRoomInOneStaticCache.isChorusOn()) {
                        media.handleMessage(createMessage(659));
                    }
                }
            }

            if (micDelegate != null) {
                lastChorusStatus = entity.getChorusStatus();
                micDelegate.bindChorusInfo(entity);
            }
        } else if (entity.getChorusStatus() == 6) {
            if (entity.getChorusStatus() == lastChorusStatus) {
                return;
            }

            lastChorusStatus = entity.getChorusStatus();
            stopChorus(4);
        }
    }

    /**
     * 发送点歌按钮
     */
    private void postSupportButton(ChorusInfoEntity entity) {
        if (isActivityUnavailable()) {
            return;
        }

        if (entity != null) {
            MobileSingSupportButtonMsg msg = new MobileSingSupportButtonMsg();
            msg.type = 3;
            msg.content = new MobileSingSupportButtonMsg.Content();
            msg.content.ttl = 20;
            msg.content.song = new MobileSingSupportButtonMsg.Song();
            msg.content.song.bossLogo = entity.getUserLogo();
            msg.content.song.starLogo = entity.getStarLogo();
            msg.content.song.kugouId = entity.getStarKugouId();
            msg.content.song.songName = entity.getSongName();
            msg.content.song.level = "SS";
            EventBus2.getDefault().post(new SingSupportButtonEvent(msg));
        }
    }

    /**
     * 显示合唱失败提示弹窗
     */
    private void showInviteFailDialog(String msg) {
        if (getActivity() == null) {
            return;
        }

        if (dialogShowing) {
            return;
        }
        dialogShowing = true;
        if (TextUtils.isEmpty(msg)) {
            msg = "邀请主播合唱失败";
        }
        dialog = DialogUtils3.showTipsDialog(getActivity(), null, msg, "", new DialogUtils.DialogClickListener() {
            @Override
            public void onOKClick(DialogInterface dialog) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onCancelClick(DialogInterface dialog) {

            }
        });
        if (dialog != null) {
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dialogShowing = false;
                }
            });
        } else {
            dialogShowing = false;
        }

    }

    @Override
    public void onReceiveMessage(SocketMessage message) {
        if (isActivityUnavailable()) {
            return;
        }

        if (message == null) {
            return;
        }

        if (!ChorusHelper.isChorusAvailable()) {
            return;
        }

        try {
            if (message.cmd == 300341) {
                if (!TextUtils.isEmpty(message.content)) {
                    final ChorusStatusMsg statusMsg = new Gson().fromJson(message.content, ChorusStatusMsg.class);
                    if (statusMsg != null) {
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (statusMsg.content != null) {
                                    statusMsg.content.setFromReq(false);
                                    statusMsg.content.setBoss(true);
                                }

                                handleChorusInfo(statusMsg.content);
                            }
                        });
                    }
                }
            } else if (message.cmd == 300342) {
                if (!TextUtils.isEmpty(message.content)) {
                    final ChorusStatusMsg statusMsg = new Gson().fromJson(message.content, ChorusStatusMsg.class);
                    if (statusMsg != null) {
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (statusMsg.content != null) {
                                    statusMsg.content.setFromReq(false);

                                    if (statusMsg.content.getUserKugouId() > 0 && GlobalUser.getKugouId() > 0 && GlobalUser.getKugouId() == statusMsg.content.getUserKugouId()
                                            || statusMsg.content.getUserUserId() > 0 && GlobalUser.getUserId() > 0 && GlobalUser.getUserId() == statusMsg.content.getUserUserId()) {
                                        statusMsg.content.setBoss(true);
                                    }
                                }

                                handleChorusInfo(statusMsg.content);
                            }
                        });
                    }
                }
            } else if (message.cmd == 300343) {
                if (!TextUtils.isEmpty(message.content)) {
                    final ChorusStatusMsg statusMsg = new Gson().fromJson(message.content, ChorusStatusMsg.class);
                    if (statusMsg != null) {
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (statusMsg.content != null) {
                                    statusMsg.content.setFromReq(false);

                                    if (statusMsg.content.getUserKugouId() > 0 && GlobalUser.getKugouId() > 0 && GlobalUser.getKugouId() == statusMsg.content.getUserKugouId()) {
                                        statusMsg.content.setBoss(true);
                                    } else {
                                        statusMsg.content.setBoss(false);
                                    }
                                }

                                handleChorusInfo(statusMsg.content);
                            }
                        });
                    }
                }
            } else if (message.cmd == 300438) {
                // 合唱MV录制状态通知
                if (!TextUtils.isEmpty(message.content)) {
                    final ChorusMvStatusMsg mvStatusMsg = new Gson().fromJson(message.content, ChorusMvStatusMsg.class);
                    if (mvStatusMsg != null) {
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mvStatusMsg != null && mvStatusMsg.getContent() != null) {
                                    if (mvStatusMsg.getContent().getRecordStatus() == 1) {
                                        FxToast.showTip(getContext(), "", 1);
                                    }
                                }
                            }
                        });
                    }
                }

            }
        } catch (Exception e) {

        }
    }

    /**
     * 事件类型为 4 时开始麦上倒计时
     */
    public void onEventMainThread(ChorusSongEvent event) {
        if (isActivityUnavailable()) {
            return;
        }

        if (event == null || event.getIndex() != 4) {
            return;
        }

        if (micDelegate != null) {
            micDelegate.startCountdown();
        }
    }

    private void stopChorus(int endType) {
        if (endType == 1 || endType == 2 || endType == 4) {
            postSupportButton(LiveRoomInOneStaticCache.getChorusInfo());
        }

        if (listener != null) {
            listener.setMicEnabled(false, endType);
        }


        if (micDelegate != null) {
            micDelegate.hideChorusPanel();
        }

        if (songDelegate != null) {
            songDelegate.dismissDownloadDialog();
        }

        if (handler != null) {
            handler.removeCallbacks(pollRunnable);
        }

        lastChorusStatus = -1;
    }

    @Override
    public void onChorusEnded(int endType) {
        stopChorus(endType);
    }

    private static class ChorusSwitchCallback implements ResponseCallback<String> {
        private WeakReference<ChorusDelegate> outerRef;
        private int roomId;

        public ChorusSwitchCallback(int roomId, ChorusDelegate outerRef) {
            this.roomId = roomId;
            this.outerRef = new WeakReference<>(outerRef);
        }

        @Override
        public void onSuccess(NetResponse<String> response) {
            if (outerRef != null) {
                ChorusDelegate outer = outerRef.get();
                if (outer == null || outer.isActivityUnavailable()) {
                    return;
                }
                if (response != null) {
                    try {
                        if (!TextUtils.isEmpty(response.data)) {
                            JSONObject obj = new JSONObject(response.data);
                            JSONObject dataObj = obj.getJSONObject("data");
                            boolean switchStatus = dataObj.optBoolean("switch", false);
                            LiveRoomInOneStaticCache.showChorusEntrance = dataObj.optBoolean("showEntrance", false);
                            ChorusHelper.setChorusState(roomId, switchStatus);
                            EventBus2.getDefault().post(new ChorusCountdownEvent(switchStatus, roomId));

                            JSONObject configObj = dataObj.optJSONObject("config");
                            if (configObj != null) {
                                ChorusHelper.maxChorusCount = configObj.optInt("endDelayTime", 20);
                            }
                        }
                    } catch (Exception e) {

                    }
                }
            }
        }

        @Override
        public void onFailure(NetResponse<String> response) {

        }
    }

    private static class MicDownloadCallback implements ChorusSongDelegate.ChorusSongCallback {
        private WeakReference<ChorusDelegate> outerRef;
        private String message;
        private boolean autoStart = false;
        private ChorusInfoEntity info;

        public MicDownloadCallback(ChorusDelegate outerRef, boolean autoStart, String text, ChorusInfoEntity info) {
            this.outerRef = new WeakReference<>(outerRef);
            this.message = text;
            this.autoStart = autoStart;
            this.info = info;
        }

        @Override
        public boolean shouldShowDialog() {
            return autoStart;
        }

        @Override
        public String getDownloadTitle() {
            return message;
        }

        @Override
        public void onDownloadResult(ChorusSongInfoEntity entity, boolean isOk, String message) {
            if (outerRef != null) {
                ChorusDelegate outer = outerRef.get();
                if (outer == null || outer.isActivityUnavailable() || info == null) {
                    return;
                }

                if (!isOk || entity == null || !LiveRoomInOneStaticCache.isChorusReady()) {
                    ChorusRequestApi.reportChorusReady(outer.getActivity(), info.getOrderId(), 2, null);
                } else {
                    entity.setInfoEntity(info);
                    if (outer.listener != null) {
                        outer.forwardMessage(Delegate.createMessage(205456));
                        outer.listener.setChorusCallback(new OrderCallback(outer, info));
                    }
                }
            }
        }

        @Override
        public void onSongReady(ChorusSongInfoEntity entity) {
        }

        @Override
        public void onDownloadProgress(ChorusSongInfoEntity entity, int percent) {
        }
    }

    private static class SongDownloadCallback implements ChorusSongDelegate.ChorusSongCallback {
        private WeakReference<ChorusDelegate> outerRef;
        private boolean autoStart = false;
        private String songName;
        private ChorusInfoEntity info;


        public SongDownloadCallback(ChorusDelegate outerRef, boolean autoStart, String songName, ChorusInfoEntity info) {
            this.outerRef = new WeakReference<>(outerRef);
            this.songName = songName;
            this.autoStart = autoStart;
            this.info = info;
        }

        @Override
        public boolean shouldShowDialog() {
            return autoStart;
        }

        @Override
        public String getDownloadTitle() {
            return songName;
        }

        @Override
        public void onSongReady(ChorusSongInfoEntity entity) {
        }

        @Override
        public void onDownloadProgress(ChorusSongInfoEntity entity, int percent) {
        }

        @Override
        public void onDownloadResult(ChorusSongInfoEntity entity, boolean isOk, String message) {
            if (outerRef != null) {
                ChorusDelegate outer = outerRef.get();
                if (outer == null || outer.isActivityUnavailable() || !isOk || entity == null) {
                    return;
                }

                entity.setInfoEntity(info);
                AppLog.debug("chorusmic", "");
                AppLog.info("chorusmedia", "onDownloadFinish:" + entity.getSongPath());
                EventBus2.getDefault().post(new ChorusSongEvent(1, entity));
            }
        }
    }

    private static class OrderCallback implements ChorusCallback {
        private WeakReference<ChorusDelegate> outerRef;
        private ChorusInfoEntity info;

        public OrderCallback(ChorusDelegate outerRef, ChorusInfoEntity info) {
            this.outerRef = new WeakReference<ChorusDelegate>(outerRef);
            this.info = info;
        }

        @Override
        public void onChorusFinished() {
            if (outerRef != null) {
                ChorusDelegate outer = outerRef.get();
                if (outer != null && !outer.isActivityUnavailable() && info != null) {
                    ChorusRequestApi.reportChorusReady(outer.getActivity(), info.getOrderId(), 1, null);

                    if (outer.handler != null) {
                        outer.handler.removeCallbacks(outer.pollRunnable);
                        outer.handler.postDelayed(outer.pollRunnable, 5000L);
                    }
                }
            }
        }

        @Override
        public void onChorusError(String msg, int errCode) {
            if (outerRef != null) {
                ChorusDelegate outer = outerRef.get();
                if (outer != null && !outer.isActivityUnavailable() && info != null) {
                    outer.showInviteFailDialog(msg);
                    ChorusRequestApi.reportChorusReady(outer.getActivity(), info.getOrderId(), 2, null);
                }
            }
        }
    }
}
