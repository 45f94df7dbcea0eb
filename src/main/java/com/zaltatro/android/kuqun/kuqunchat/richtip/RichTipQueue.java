package com.zaltatro.android.kuqun.kuqunchat.richtip;

import android.text.TextUtils;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.kuqunchat.entities.TipInfo;
import com.zaltatro.common.config.AppConfig;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.framework.common.utils.ListUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 进房提示，
 * 礼物队列
 */
public class RichTipQueue {
    private static volatile RichTipQueue instance = null;
    private List<TipInfo> pending;
    private Map<String, List<TipInfo>> pendingByKey;

    private static Map<String, Long> lastShownTimes = Collections.synchronizedMap(new HashMap<>(16));
    private static long throttleInterval = -1;
    private boolean suspended;

    public static RichTipQueue getInstance() {
        if (instance == null) {
            synchronized (RichTipQueue.class) {
                if (instance == null) {
                    instance = new RichTipQueue();
                }
            }
        }
        return instance;
    }

    public static void reset() {
        if (instance != null) {
            instance.pending.clear();
            instance.pendingByKey.clear();
            //resume
            instance.suspended = false;
        }
        instance = null;
    }


    public RichTipQueue() {
        pending = Collections.synchronizedList(new ArrayList<TipInfo>(10));
        pendingByKey = Collections.synchronizedMap(new HashMap<String, List<TipInfo>>(16));
    }

    private static long getThrottleInterval() {
        if (throttleInterval < 0) {
            throttleInterval = AppConfig.loadCacheFile().getIntOrDefault(KuqunConfigKeys.ENTER_TIP_INTERVAL, 300);
        }
        return throttleInterval;
    }

    /**
     * 根据 玩家【ID&ENTER_TYPE】判断一段时间内，是否显示
     */
    public static boolean allowShow(long uid, int enterType) {
        if (uid <= 0 || enterType <= 0) return false;
        StringBuffer mapKeyBuffer = new StringBuffer();
        mapKeyBuffer.append(uid).append("_").append(enterType);
        String mapKey = mapKeyBuffer.toString();
        long curTime = SystemUtils.getCurrentTimeSeconds();

        if (lastShownTimes.size() <= 0) {
            lastShownTimes.put(mapKey, curTime);
            return true;
        }
        Long lastTime = lastShownTimes.get(mapKey);
        if (lastTime == null) {
            lastShownTimes.put(mapKey, curTime);
            return true;
        }
        if (curTime - lastTime >= getThrottleInterval()) {
            lastShownTimes.put(mapKey, curTime);
            return true;
        }
        return false;
    }

    public boolean isSuspended() {
        return this.suspended;
    }

    public void setSuspended(boolean suspend) {
        this.suspended = suspend;
    }

    public boolean hasPending(){
        return ListUtils.isNotEmpty(pending);
    }

    public void add(TipInfo tipInfo) {
        if (tipInfo == null || !tipInfo.isSpecial())
            return;
        //重复
        if (dropDuplicate(tipInfo))
            return;
        //自己的
        if (tipInfo.getMemberId() == UserInfoHelper.getUserId()) {
            //自己的，插在队列头
            pending.add(0, tipInfo);
        } else {
            //其他用户，插在队列尾
            pending.add(tipInfo);
        }
    }


    public boolean dropDuplicate(TipInfo tipInfo){
        if (tipInfo == null) return false;

        if (ListUtils.isNotEmpty(pending)){
            boolean removed=pending.contains(tipInfo);
            //be removed if has.
            if (removed && tipInfo.hasNoticeRelation()){
                pending.remove(tipInfo);
                return false;
            }
            return removed;
        }
        return false;
    }

    public TipInfo takeNext() {
        return fetchFirst(true);
    }

    public synchronized TipInfo fetchFirst(boolean take) {
        if (ListUtils.isNotEmpty(pending)) {
            //有消息
            if (take) return pending.remove(0);
            return pending.get(0);
        }
        return null;
    }

    /**
     * 无文字效果提示队列
     */
    public synchronized TipInfo takeWithoutKey(){
        if (!ListUtils.isNotEmpty(pending))
            return null;
        int size=pending.size();
        for (int i = 0;i < size; i++){
            TipInfo tipInfo=pending.get(i);
            if (tipInfo!=null&&TextUtils.isEmpty(tipInfo.getCarEffectName())){
                return pending.remove(i);
            }
        }
        return null;
    }

    public boolean hasQueued(){
        return ListUtils.isNotEmpty(pending);
    }


    public synchronized void addToGroup(String key, TipInfo tipInfo) {
        if (tipInfo == null || TextUtils.isEmpty(key)) {
            return;
        }
        List<TipInfo> list = pendingByKey.get(key);
        if (list == null) {
            list = new ArrayList<>();
        }
        list.add(tipInfo);
        pendingByKey.put(key, list);
    }

    public List<TipInfo> removeGroup(String key) {
        if (TextUtils.isEmpty(key) || !ListUtils.isMapNotEmpty(pendingByKey)) {
            return null;
        }
        return pendingByKey.remove(key);
    }
}
