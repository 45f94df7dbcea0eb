/*
 * Listens on a global socket for boss-group call notices and turns each one into either an in-room
 * red-packet popup event or a queued notice on a FansCallNoticeDelegate. One shared instance is
 * created by init and torn down by release. Through EventBus2 it reacts to login-status and
 * foreground changes by disconnecting the socket or registering the listener again. Each incoming
 * message must pass a chain of guards before its payload is copied into a FansTeamPackageEntity.
 * checkIsStopFloating stores the current activity, and the socket handler reuses it to repeat that
 * page check.
 */
package com.zaltatro.dorvatia.allinone.watch.bossteam.call;

import android.app.Activity;
import android.content.Context;

import com.zaltatro.android.app.event.ForegroundEvent;
import com.zaltatro.dorvatia.allinone.adapter.FactoryProvider;
import com.zaltatro.dorvatia.allinone.adapter.bossteam.create.IFABossTeamCreate;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.socket.SocketServerInfo;
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage;
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketMessageListener;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.user.event.UserStatusEvent;
import com.zaltatro.dorvatia.allinone.common.utils.NumberFormatUtils;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.redloading.ui.PageIdHelper;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.bossteam.BossRedPacketMsg;
import com.zaltatro.dorvatia.allinone.watch.common.socket.module.agent.global.GlobalSocketAgent;
import com.zaltatro.dorvatia.allinone.watch.fansteam.redpackage.FansCallNoticeDelegate;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.entity.FansTeamPackageEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 老板团召集令的获取&展示
 */

public class BossCallDialogHelper {
    private Context context;
    private Activity currentActivity;
    /**
     * Created only when the constructor gets an Activity. With any other Context it stays null,
     * and every show, queue and dismiss step silently does nothing.
     */
    private FansCallNoticeDelegate redPacketDialog;

    /**
     * Set by init and cleared by release. getInstance returns null before init or after release.
     */
    private static BossCallDialogHelper instance;

    /**
     * Registers with EventBus2 immediately, so a second object built directly, outside init, would
     * also receive user-status and foreground events.
     */
    public BossCallDialogHelper(Context context) {
        this.context = context;
        EventBus2.getDefault().register(this);
        // Logged-out users get no socket listener here. It is registered later by the user-status
        // or foreground handlers.
        if(GlobalUser.isLoggedIn()) {
            registerSocketListener();
        }
        if ((context instanceof Activity)) {
            redPacketDialog = new FansCallNoticeDelegate((Activity) context, null);
        }
    }

    /**
     * Creates the instance only on the first call. Later calls keep the first Context even if it
     * is a different Activity.
     */
    public static void init(Context context) {
        if (instance == null)
            instance = new BossCallDialogHelper(context);
    }

    /**
     * Unregisters from EventBus2 before dropping the reference, then destroys the notice dialog so
     * it does not outlive the helper.
     */
    public static void release() {
        if (instance != null) {
            EventBus2.getDefault().unregister(instance);
            instance.dismissRedPacketDialog();
            instance = null;
        }
    }
    private void dismissRedPacketDialog() {
        if (redPacketDialog != null) {
            redPacketDialog.destroy();
        }
    }


    /**
     * Handles login-status changes. Code 257 disconnects the socket only when the event reports
     * success, and then registers the listener in both cases. Code 260 disconnects and hides the
     * notice. Other codes are ignored.
     */
    public void onEventMainThread(UserStatusEvent event) {
        if (event == null) {
            return;
        }
        if (event.code == 257) {
            if (event.success) {
                GlobalSocketAgent.disconnect();
            }
            registerSocketListener();
        } else if (event.code == 260) {
            //关闭长连接
            GlobalSocketAgent.disconnect();
            // Hides the notice without destroying it, unlike dismissRedPacketDialog, so it can be
            // shown again later.
            dismissFloatingEntry();
        }
    }

    public void dismissFloatingEntry() {
        if (redPacketDialog != null) {
            redPacketDialog.dismiss();
        }
    }
    /**
     * Going to the background closes the socket. Returning to the foreground registers the
     * listener again, but only for a logged-in user.
     */
    public void onEventMainThread(ForegroundEvent event) {
        if (event == null) {
            return;
        }
        if(event.isBackground){
            GlobalSocketAgent.disconnect();
        }else{
            if(GlobalUser.isLoggedIn()) {
                registerSocketListener();
            }
        }
    }
    public static BossCallDialogHelper getInstance() {
        return instance;
    }

    /**
     * 注册召集令全局socket消息监听
     */
    private void registerSocketListener() {
        // Every registration rebuilds a one-server list with a timeout of 10000 and passes it to
        // GlobalSocketAgent.init.
        List<SocketServerInfo> servers = new ArrayList<>();
        SocketServerInfo server = new SocketServerInfo("push2.live.example", 8090);
        server.timeout = 10000;
        servers.add(server);
        GlobalSocketAgent.init(servers);
        // The int array passed with the listener subscribes it to a single command, the same one
        // the switch handles.
        GlobalSocketAgent.addListener(new SocketMessageListener() {

            @Override
            public void onMainThreadReceiveMessage(SocketMessage message) {
                if (message == null) {
                    return;
                }
                AppLog.debug("fans_call_out", "BossCallDialogHelper: onMainThreadReceiveMessage: 收到召集令全局socket通知，命令号：" + message.getCmd());

                switch (message.getCmd()) {
                    case 6001006:
                        // Drops the message whenever the parsed room id from MobileLiveStaticCache
                        // is above 0. Only an id that parses to 0 or below lets it continue.
                        if (NumberFormatUtils.parseNumber(MobileLiveStaticCache.getRoomIdString()) > 0) {
                            return;
                        }

                        // Any one of player mode, special room mode or the popup-blocked flag
                        // stops the notice.
                        if (LiveRoomStateHelper.isPlayerModeOn() || LiveRoomStateHelper.isRoomSpecialMode() || LiveRoomInOneStaticCache.isBossCallPopupBlocked()){
                            return;
                        }

                        // Repeats the page check with the last recorded activity. If none has been
                        // recorded yet, checkIsStopFloating returns false and the message goes on.
                        if (checkIsStopFloating(currentActivity)) {
                            return;
                        }

                        // Fetches the team manager lazily and caches it. If the factory returns
                        // null, the creating check below is skipped rather than blocking the
                        // notice.
                        if (teamCreate == null) {
                            teamCreate = FactoryProvider.getInstance().getTeamManager();
                        }
                        if (teamCreate != null && teamCreate.isCreating()) {
                            return;
                        }

                        // Only a BossRedPacketMsg.Content payload is used. Any other payload type,
                        // or null, ends the handler silently.
                        if (message.payload != null && message.payload instanceof BossRedPacketMsg.Content) {
                            BossRedPacketMsg.Content item = (BossRedPacketMsg.Content) message.payload;
                            FansTeamPackageEntity entity = new FansTeamPackageEntity();
                            entity.setRedPacketId(item.redPacketId);//红包ID
                            entity.setSenderKugouId(item.senderKugouId);//发送人酷狗ID
                            entity.setSenderRichLevel(item.senderRichLevel);//发送人财富等级
                            entity.setSenderUserNickName(item.senderUserNickName);//发送人昵称
                            entity.setSenderMysticStatus(item.senderMysticStatus);
                            entity.setSenderUserLogo(item.senderUserLogo);//发送人头像地址
                            entity.setRoomId(item.roomId);//直播间ID
                            entity.setCoin(item.coin);//红包总额
                            entity.setRedPacketNum(item.redPacketNum); //红包份数
                            entity.setCurrentTime(item.currentTime);
                            entity.setEndTime(item.endTime);//红包领取结束时间
                            entity.setLeftTime(item.leftTime);//当前剩余时间
                            entity.setFansGroupName(item.fansGroupName);
                            entity.setFansKugouId(item.fansKugouId);
                            entity.setFansKugouNickName(item.fansKugouNickName);

                                // Example: with getRoomId3() = 500 and a packet for room 500 sent
                                // by someone else, the event is posted and counted. A packet sent
                                // by the current user in that room is dropped. A packet for room
                                // 700, or any packet while getRoomId3() is 0 or less, is queued on
                                // the notice dialog.
                                if (LiveRoomInOneStaticCache.getRoomId3() > 0 ) {
                                    if(entity.getRoomId() == LiveRoomInOneStaticCache.getRoomId3()){//用户在红包所在直播间,直接弹出弹框
                                        if(entity.getSenderKugouId() != GlobalUser.getKugouId()){
                                            AppLog.debug("fans_call_out", "BossCallDialogHelper: onMainThreadReceiveMessage: 在当前直播间，直接拉起红包弹窗");
                                            // Subscribers to FansTeamPackageEvent are expected to
                                            // open the popup. The statistic is recorded only on
                                            // this in-room path, not when a notice is queued.
                                            EventBus2.getDefault().post(new FansTeamPackageEvent(entity));
                                            StatisticsEvents.onEvent(context, FAStatisticsKey.fx_tipsnotice_callredpacket_bossgroup_show.getKey(), "1");
                                        }
                                    }else{
                                        if(redPacketDialog != null){
                                            redPacketDialog.addNotice(entity);
                                        }
                                    }
                                } else {
                                    if(redPacketDialog != null){
                                        redPacketDialog.addNotice(entity);
                                    }
                                }
                        }
                        break;
                }
            }

        }, new int[]{6001006});
    }

    /**
     * Built lazily by initFloatingPageIds and never changed afterwards.
     */
    private int[] floatingPageIds;

    private IFABossTeamCreate teamCreate;

    private void initFloatingPageIds() {
        if (floatingPageIds != null) {
            return;
        }
        floatingPageIds = new int[]{491153471};
    }

    /**
     * Does a linear scan of floatingPageIds, which holds one id, so any other page id returns
     * false.
     */
    public boolean isFloatingPageId(int pageId) {
        initFloatingPageIds();
        for (int id : floatingPageIds) {
            if (pageId == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * 检测是否停止展示浮球,根据当前的activity进行判断
     *
     * @return 判断结果，true：停止展示，false，继续操作
     */
    public boolean checkIsStopFloating(Activity activity) {
        // A null activity returns false without overwriting the stored currentActivity.
        if(activity == null){
            return false;
        }
        // Stored so the socket handler can repeat this check later for messages that arrive
        // without a fresh activity.
        currentActivity = activity;
        int pageId = PageIdHelper.getPageId(activity);
        boolean notFloatPage = isFloatingPageId(pageId);

        // A matching page id hides the notice and returns true. Any other page asks the dialog to
        // show after a delay, with the flag true for exactly one page id.
        if(notFloatPage){
            dismissFloatingEntry();
        }else{
            if(redPacketDialog != null){
                redPacketDialog.showDelayed(pageId == 811642947);
            }
        }
        AppLog.debug("fans_call_out", "BossCallDialogHelper: checkIsStopFloating: notFloatPage=" + notFloatPage);
        return notFloatPage;
    }

};
