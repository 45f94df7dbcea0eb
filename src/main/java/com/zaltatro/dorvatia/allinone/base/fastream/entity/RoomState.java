/*
 * Small room status entry with an expiry and an update stamp, reused through an optional static
 * object pool. obtain and recycle fall back to plain allocation and dropping until initPool is
 * called.
 */
package com.zaltatro.dorvatia.allinone.base.fastream.entity;

import com.zaltatro.dorvatia.allinone.common.utils.ui.ObjectPool;

public class RoomState {

    private static ObjectPool<RoomState> pool;

    /**
     * Replaces any earlier pool, as in the other pooled entities.
     */
    public static void initPool(int poolSize){
        pool = new ObjectPool<RoomState>(new ObjectPool.Factory<RoomState>() {
            @Override
            public RoomState create() {
                return new RoomState();
            }
        }, poolSize);
    }

    public long roomId;
    public byte status;
    /**
     * 过期时间戳
     */
    private long expireTime;


    /**
     * 内部状态更新时间戳
     */
    private long updateTime;

    public void setExpireTime(long time){
        expireTime = time;
    }

    /**
     * Uses >=, so the entry is expired at exactly expireTime. An unset expireTime of 0 is always
     * expired.
     */
    public boolean isExpired(){
        return System.currentTimeMillis() >= expireTime;
    }

    @Override
    public String toString() {
        return "RoomState{" +
                "roomId=" + roomId +
                ", status=" + status +
                '}';
    }

    /**
     * Pooled objects come back with their previous roomId, status and timestamps, so callers must
     * set every field they rely on.
     */
    public static RoomState obtain(){
        if(pool != null) {
            return pool.acquire();
        } else {
            return new RoomState();
        }
    }

    /**
     * Fields are not reset on release. Without a pool the object is simply dropped.
     */
    public static void recycle(RoomState state){
        if(pool != null) {
            pool.release(state);
        }
    }

    /**
     * Milliseconds until expireTime; zero or below once expired.
     */
    public long getRemainingTime() {
        return expireTime - System.currentTimeMillis();
    }

    public void refreshUpdateTime(){
        updateTime = System.currentTimeMillis();
    }

    public long getUpdateTime() {
        return updateTime;
    }
}
