/*
 * Tracks the musician concert state of the current live room in static fields and switches the
 * room's concert mode on the server. queryConcert clears the state and asks ConcertProtocol for
 * concert info. updateConcertInfo classifies that info as audition or performance by how far off
 * the start time is, and requestConcert sends that classification as the room mode.
 * isConcertStateExpired then re-checks the classification against a clock rebuilt from server time
 * plus elapsed device time.
 */
package com.zaltatro.dorvatia.modul.mobilelive.user.helper;

import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.network.callback.ResponseCallback;
import com.zaltatro.dorvatia.modul.mobilelive.entity.MusicianConcertInfo;
import com.zaltatro.dorvatia.modul.mobilelive.protocol.ConcertProtocol;

public class MusicianConcertHelper {
    private static final int STATE_DISCONNECTED = 100; //不是演唱会
    private static final int STATE_AUDITION = 10; //试唱
    private static final int STATE_RUNNING = 11; //演唱

    private static MusicianConcertInfo concertInfo; //演唱会状态接口的数据
    /**
     * Holds the mode most recently sent by requestConcert; it is set before the server answers and
     * is not rolled back on failure.
     */
    private static int roomStatus = STATE_DISCONNECTED; //房间状态
    private static int concertStatus = STATE_DISCONNECTED; //当前为演唱会，是试唱还是纯唱

    public interface ConcertCallback {
        void onSuccess();
        void onFailure();
    }

    /**
     * 直播房间开启/关闭演出模式
     */
    public static void requestConcert(boolean start, final ConcertCallback callback) {
        if (!GlobalUser.isLoggedIn()) {//没有登录
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }
        // Sends concertStatus when starting, so starting before updateConcertInfo has classified a
        // concert sends STATE_DISCONNECTED (100). Room id 0 is used when no room info exists.
        roomStatus = start ? concertStatus : STATE_DISCONNECTED;
        ConcertProtocol.setConcertMode(GlobalUser.getRoomInfo() == null ? 0 : GlobalUser.getRoomInfo().getRoomId(), roomStatus, new ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFail(Integer integer, String message) {
                if (callback != null) {
                    callback.onFailure();
                }
            }

            @Override
            public void onNetworkError() {
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
    }

    public static boolean hasRoomState() {
        return roomStatus != STATE_DISCONNECTED; //房间状态
    }

    public static boolean hasConcertState() {
        return concertStatus != STATE_DISCONNECTED;
    }

    /**
     * 更新演唱会信息
     * @return 更新演唱会状态
     */
    public static int updateConcertInfo(MusicianConcertInfo concertInfo) {
        // Starts from STATE_DISCONNECTED so invalid input never keeps an old classification;
        // reset() also clears roomStatus and the stored info.
        concertStatus = STATE_DISCONNECTED;
        if (concertInfo == null || !concertInfo.concertRoom || concertInfo.concert == null || concertInfo.concert.isDataInvalid()) {
            reset();
            return concertStatus;
        }
        // Times are in seconds, and server time is preferred. Example: a start 5000 s after now
        // gives startDiff 5000 > 3600, so audition; a start 1800 s ahead, or one already past,
        // gives performance.
        long now = concertInfo.serviceTime > 0 ? concertInfo.serviceTime : System.currentTimeMillis() / 1000;
        long startDiff = concertInfo.concert.startTime - now;
        if (startDiff > 3600) {//试唱
            concertStatus = STATE_AUDITION;
        } else {
            concertStatus = STATE_RUNNING;
        }
        // Keeps the caller's object and writes appTime into it: the device time at which
        // serviceTime was received.
        MusicianConcertHelper.concertInfo = concertInfo;
        //记录使用concertInfo返回数据时的app客户端时间
        MusicianConcertHelper.concertInfo.appTime = System.currentTimeMillis() / 1000;
        return concertStatus;
    }

    /**
     * 重置
     */
    public static void reset() {
        concertInfo = null;
        roomStatus = STATE_DISCONNECTED; //房间状态
        concertStatus = STATE_DISCONNECTED; //当前为演唱会，是试唱还是纯唱
    }

    /**
     * 演唱会状态是否过期
     */
    public static boolean isConcertStateExpired() {
        if (concertStatus == STATE_DISCONNECTED) {//不是演唱会，不过期
            return false;
        }
        if (concertInfo == null || concertInfo.concert == null || concertInfo.concert.startTime <= 0) {//有状态，但是没有数据。过期
            return true;
        }
        //以服务器时间加上客户端经过的时间作为当前时间
        long start = concertInfo.concert.startTime;
        long current = System.currentTimeMillis() / 1000;
        // Example: serviceTime 1000, appTime 5000 and device now 5600 give current 1600; without
        // serviceTime the device clock is used directly.
        long appSdkDiff = current - concertInfo.appTime;
        current = concertInfo.serviceTime > 0 ? concertInfo.serviceTime + appSdkDiff : current;

        if (concertStatus == STATE_AUDITION) {//试唱状态下，距开始不超过一小时即过期
            long startDiff = start - current;
            if (startDiff <= 3600) {
                return true;
            }
        }
        if (concertStatus == STATE_RUNNING) {//演唱状态下，超过结束时间即过期
            if (current > concertInfo.concert.endTime) {
                return true;
            }
        }
        return false;
    }

    /**
     * 请求获取演唱会状态
     */
    public static void queryConcert(ResponseCallback<MusicianConcertInfo> callback) {
        // Clears state even when the request is skipped for a logged-out user or a null callback,
        // so hasRoomState and hasConcertState then report false.
        reset();
        if (GlobalUser.isLoggedIn() && callback != null) {//登录了再去请求演唱会状态
            ConcertProtocol.queryConcertInfo(GlobalUser.getRoomInfo() == null ? 0 : GlobalUser.getRoomInfo().getRoomId(), callback);
        }
    }
}
