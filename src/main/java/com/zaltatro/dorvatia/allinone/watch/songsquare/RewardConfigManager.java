package com.zaltatro.dorvatia.allinone.watch.songsquare;

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketMessageReceiver;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager;
import com.zaltatro.dorvatia.allinone.watch.songsquare.entity.RewardConfig;
import com.zaltatro.dorvatia.allinone.watch.songsquare.network.RewardConfigRequest;

public class RewardConfigManager {
    private static RewardConfigManager instance;
    private int refCount;
    private boolean registered;
    private RewardConfig rewardConfig;
    private RewardConfig songRewardConfig;

    public static synchronized RewardConfigManager getInstance() {
        if (instance == null) {
            instance = new RewardConfigManager();
        }
        return instance;
    }

    public RewardConfigManager() {
        this.registered = false;
        this.refCount = 0;
        this.rewardConfig = RewardConfig.createDefault();
        this.songRewardConfig = RewardConfig.createSongDefault();
    }

    public void subscribe(SocketMessageReceiver socketMessageReceiver) {
        SocketManager.registerReceiver(1999990000L, true, socketMessageReceiver, new int[]{});
        this.refCount++;
        // The topic is requested only once, for the first subscriber
        if (!this.registered) {
            this.registered = true;
            SocketManager.connect(1999990000L, 6, 0, FAConstant.getSocketList(), 0L, null);
        }
    }

    public void requestRewardConfig() {
        SocketManager.reconnect(1999990000L, 6, 0, FAConstant.getSocketList(), 0L, null);
    }

    public void unsubscribe(SocketMessageReceiver socketMessageReceiver) {
        int i = this.refCount - 1;
        this.refCount = i;
        // The last subscriber clears everything registered for the topic
        if (i == 0) {
            SocketManager.clearReceivers(1999990000L);
            SocketManager.removeTopic(1999990000L);
            this.registered = false;
            return;
        }
        SocketManager.removeReceiver(1999990000L, socketMessageReceiver);
    }

    public void fetchRewardConfig() {
        RewardConfigRequest.request(new NetworkCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object o) {
                onConfigLoaded((RewardConfig) o);
            }

            public void onConfigLoaded(RewardConfig config) {
                RewardConfigManager.this.rewardConfig = config;
            }

            @Override
            public void onFail(Integer num, String str) {
            }

            @Override
            public void onNetworkError() {
            }
        });
    }

    public RewardConfig getRewardConfig() {
        return this.rewardConfig;
    }
}
