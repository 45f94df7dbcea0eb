/*
 * Room status record reused through an optional static object pool. Pooling starts only after
 * initPool; until then createFromPool allocates fresh objects and freeToPool drops them.
 * isValidRefresh and isExpire measure the age of lastUpdateTime against a 1 s and a 60 s window.
 */
package com.zaltatro.dorvatia.allinone.base.fastream.entity;

import com.zaltatro.dorvatia.allinone.base.facore.bean.NoProguard;
import com.zaltatro.dorvatia.allinone.common.utils.ui.ObjectPool;
import com.zaltatro.dorvatia.allinone.base.fastream.define.StreamClientType;

/**
 * 房间状态信息
 */
public class FAStreamRoomStatus implements NoProguard {

    /**
     * Minimum gap in ms between refreshes, used by isValidRefresh.
     */
    private static final long REFRESH_INTERVAL = 1000;
    /**
     * Age in ms after which isExpire reports the cached status as stale.
     */
    private static final long CACHE_EXPIRE_TIME = 60 * 1000;


    /**
     * 房间属性标签，tag_id
     * 100: 高清
     */
    public @interface RoomStatusLiveTag{
        int HIGH_DEFINITION = 100;
    }

    /**
     * 房间ID
     */
    public int roomId;

    /**
     * 开播类型
     */
    public int liveType;

    /**
     * 直播状态
     */
    public int liveStatus = -1;

    /**
     * 流类型
     */
    @StreamClientType
    public int clientType = -1;

    /**
     * 最后更新时间戳
     */
    public long lastUpdateTime;


    /**
     * 房间分类
     */
    public int roomType;

    /**
     * 转播相关信息
     */
    public int transientStatus;

    /**
     * 转播直播房间的房间ID
     */
    public int liveStarRoomId;

    /**
     * 同开播房间的房间ID
     */
    public int liveInRoomId;

    /**
     * 房间tag，详见{@linkplain RoomStatusLiveTag}
     */
    public int[] roomTag;
    public int[] liveTag;



    /**
     * 判断状态是否在小于REFRESH_INTERVAL间隔内刷新过了
     *
     * @return true 可以向服务器发起请求刷新或者更新状态
     */
    public boolean isValidRefresh() {
        // Strictly greater than 1000 ms. Example: updated at 5000 and checked at 6000 gives false,
        // at 6001 true. A lastUpdateTime of 0 always allows a refresh.
        return System.currentTimeMillis() - lastUpdateTime > REFRESH_INTERVAL;
    }


    /**
     * 已经过期了
     */
    public boolean isExpire(){
        return System.currentTimeMillis() - lastUpdateTime > CACHE_EXPIRE_TIME;
    }


    /**
     * Replaces any earlier pool. Objects already handed out are then released into the new pool.
     */
    public static void initPool(int poolSize) {
        sPool = new ObjectPool<FAStreamRoomStatus>(new ObjectPool.Factory<FAStreamRoomStatus>() {
            @Override
            public FAStreamRoomStatus create() {
                return new FAStreamRoomStatus();
            }
        }, poolSize);
    }

    private static ObjectPool<FAStreamRoomStatus> sPool;

    public static FAStreamRoomStatus createFromPool(){
        if(sPool != null) {
            return sPool.acquire();
        }
        return new FAStreamRoomStatus();
    }

    /**
     * Only roomTag is cleared. liveTag, lastUpdateTime and the other fields keep their old values,
     * so whoever acquires the object must overwrite them. Without a pool the object is just
     * dropped.
     */
    public static void freeToPool(FAStreamRoomStatus status){
        if(sPool != null) {
            status.roomTag = null;
            sPool.release(status);
        }
    }

}
