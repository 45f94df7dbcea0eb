/*
 * Holds the current order in a process-wide singleton and tells listeners through
 * GameListenerHelper when its status moves forward. setConfig replaces the whole config but keeps
 * the higher status for the same order. updateStatus applies pushed changes, ignoring another star
 * id and any backward step within one order. Getters return 0 or false when no config is held.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.gameaccompany.service;

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.gameaccompany.entity.GameServiceConfigEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ViewerBadgeHelper;

/**
 * 陪玩管理器
 */
public class GameAccompanyManager {
    private GameServiceConfigEntity config;
    private int status = -1;

    /**
     * Lazy holder idiom: INSTANCE is created on first call, and class initialization makes that
     * thread-safe.
     */
    public static GameAccompanyManager getInstance() {
        return GameAccompanyManagerHolder.INSTANCE;
    }

    private GameAccompanyManager() {
        listenerHelper = new GameListenerHelper();
    }

    private static class GameAccompanyManagerHolder {
        static final GameAccompanyManager INSTANCE = new GameAccompanyManager();
    }

    /**
     * Returns the helper this manager notifies; callers register their listeners on it.
     */
    public GameListenerHelper getListenerHelper() {
        if (listenerHelper == null) {
            listenerHelper = new GameListenerHelper();
        }
        return listenerHelper;
    }

    private GameListenerHelper listenerHelper;

    /**
     * 陪玩订单是否进行中
     */
    public boolean hasActiveOrder() {
        //订单进行中
        return config != null && config.id != 0 && config.status == 0;
    }

    /**
     * No config yields 0, the same status that hasActiveOrder treats as in progress, so use
     * getOrderId to tell the two apart.
     */
    public int getStatus() {
        return config != null ? config.status : 0;
    }


    /**
     * All five conditions must hold, including global config and room UI state outside this
     * manager.
     */
    public boolean isGamePlayEnabled() {
        return config != null && config.enableGamePlay && LiveRoomInOneStaticCache.isHourlyRankAreaOn() && !ViewerBadgeHelper.isIntimacyPanelVisible() && FAConstant.isPlayTogetherEntranceEnabled();
    }

    /**
     * 更新订单状态
     */
    public void updateStatus(long orderId, long starKugouId, int new_status) {
        // entity is the same object as config when one exists, so the changes below edit it in
        // place.
        GameServiceConfigEntity entity = config;
        if (entity == null) {
            entity = new GameServiceConfigEntity();
            entity.id = orderId;
            entity.starKugouId = starKugouId;
        } else if (entity.id == 0 && entity.status == 0) {
            entity.id = orderId;
            entity.starKugouId = starKugouId;
        }
        //星酷狗id不同则不处理
        if (entity.starKugouId != starKugouId) {
            // Reached only when a held order belongs to another star; a new or empty entity was
            // just given this star id.
            return;
        }
        //status不可以逆序
        if (entity.id != orderId || entity.status < new_status) {
            // A new order id reports old status 0. Example: order 5 at status 2 receiving
            // updateStatus(5, star, 1) changes nothing, while updateStatus(6, star, 1) switches to
            // order 6 and notifies (0, 1).
            int old_status = entity.id != orderId ? 0 : entity.status;
            entity.status = new_status;
            entity.id = orderId;
            config = entity;
            listenerHelper.notifyStatusChanged(old_status, new_status);
        }
    }

    /**
     * 设置配置参数
     */
    public void setConfig(GameServiceConfigEntity config) {
        // A config with no order id but a non-zero status is ignored.
        if (config.id == 0 && config.status != 0) {
            return;
        }
        //同一订单保留较大的status
        if (this.config != null && this.config.id != 0 && this.config.id == config.id && this.config.status > config.status) {
            // Example: with order 7 held at status 3, an incoming order 7 at status 1 is stored
            // with status 3; the incoming object itself is modified.
            config.status = this.config.status;
        }
        this.config = config;
    }

    /**
     * Clearing sends no notification.
     */
    public void reset() {
        this.config = null;
    }

    public void disableGamePlay() {
        if (config != null) {
            boolean oldEnable = config.enableGamePlay;
            config.enableGamePlay = false;
            // Listeners get equal old and new status, which signals only that enablement changed.
            if (oldEnable) {
                listenerHelper.notifyStatusChanged(config.status, config.status);
            }
        }
    }

    public long getOrderId() {
        return config != null ? config.id : 0;
    }

    public long getStarKugouId() {
        return config != null ? config.starKugouId : 0;
    }

}
