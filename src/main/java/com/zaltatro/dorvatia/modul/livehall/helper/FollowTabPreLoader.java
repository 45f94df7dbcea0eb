/*
 * Process-wide singleton that prefetches the first page of the follow list, or of recommended
 * stars, and keeps the follow page fresh by polling. requestFollowFirstPage sends the follow
 * request when logged in and the recommendation request when not, and a successful follow page
 * without a next page also triggers recommendations. Each stored result carries its update time
 * and fetch time, and the getCached methods return it until followTabCacheValidTime seconds pass.
 * Account status events clear and refetch both caches, while releaseAll and the stop methods turn
 * off storing and polling for good.
 */
package com.zaltatro.dorvatia.modul.livehall.helper;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.user.event.UserStatusEvent;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks.ObjectCallback;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom.RecommendStarProtocol;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.LiveStarFollowListEntity;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.core.protocol.follow.FollowListProtocol;
import com.zaltatro.dorvatia.modul.livehall.ui.FollowFragment;

public class FollowTabPreLoader {
    private LiveStarFollowListEntity followData;
    /**
     * followLoading and recomLoading keep requests from overlapping; once followEnabled or
     * recomEnabled is false, later successes are discarded.
     */
    private boolean followEnabled = true;
    private boolean followLoading;
    private long followTime;
    private long followUpdateTime;
    private Handler handler;
    private LiveStarFollowListEntity recomData;
    private boolean recomEnabled = true;
    private boolean recomLoading;
    private long recomTime;
    private long recomUpdateTime;

    /**
     * The JVM initialises INSTANCE lazily and only once, on the first getInstance call, so the
     * constructor's event registration and handler setup run a single time.
     */
    private static class Holder {
        private static final FollowTabPreLoader INSTANCE = new FollowTabPreLoader();
    }

    public static FollowTabPreLoader getInstance() {
        return Holder.INSTANCE;
    }

    private FollowTabPreLoader() {
        EventBus2.getDefault().register(this);
        // Any message on this main-looper handler starts another follow request;
        // handleFollowSuccess posts message 0 after each stored result, which forms the polling
        // loop.
        this.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                AppLog.debug("follow_pre_load", "FollowTabPreLoader: handleMessage: 触发轮询请求");
                FollowTabPreLoader.this.requestFollowFirstPage();
            }
        };
    }

    public void requestFollowFirstPage() {
        // When the preload switch is off nothing is sent, including for handler polls, so polling
        // stops rescheduling itself.
        if (!FAConstant.followTabPreloadEnable()) {
            return;
        }
        AppLog.debug("follow_pre_load", "FollowTabPreLoader: requestFollowFirstPage: ");
        if (!SessionState.isLoggedIn()) {
            AppLog.debug("follow_pre_load", "FollowTabPreLoader: requestFollowFirstPage: 未登录，只请求推荐接口");
            requestRecomFirstPage();
        } else if (!this.followLoading) {
            this.followLoading = true;
            // FirstCallGate.tryAcquire() gives 1 only on its first call in the process and 0
            // afterwards, and that value goes in the request's timestamp argument.
            final int lastTimeStamp = FirstCallGate.tryAcquire();
            final Application application = AppFacade.getApplication();
            new FollowListProtocol(application).request(application, 1, FollowFragment.PAGE_SIZE, lastTimeStamp, 2, FirstCallGate.getFollowFlag(), new ObjectCallback<LiveStarFollowListEntity>() {
                public void handleFollowSuccess(LiveStarFollowListEntity data) {
                    AppLog.debug("follow_pre_load", "FollowTabPreLoader: requestFollowFirstPage: onSuccess: 是否生效：" + FollowTabPreLoader.this.followEnabled);
                    FollowTabPreLoader.this.followLoading = false;
                    // A null page, or one with hasNextPage equal to 1, skips the recommendation
                    // request. This runs before the enabled check, so it still happens after
                    // stopFollowRefresh.
                    if (data != null && data.hasNextPage != 1) {
                        FollowTabPreLoader.this.requestRecomFirstPage();
                    }
                    // After stopFollowRefresh nothing is stored and no new poll is scheduled.
                    if (!FollowTabPreLoader.this.followEnabled) {
                        return;
                    }
                    FollowTabPreLoader.this.followUpdateTime = getLastUpdateTime();
                    FollowTabPreLoader.this.followData = data;
                    FollowTabPreLoader.this.followTime = System.currentTimeMillis();
                    if (FollowTabPreLoader.this.handler != null) {
                        // The handler is null after stopFollowRefresh, in which case polling ends
                        // here.
                        FollowTabPreLoader.this.handler.sendEmptyMessageDelayed(0, FollowTabPreLoader.this.getDelayTime());
                    }
                }

                @Override
                public void onFail(Integer errCode, String errMsg) {
                    AppLog.debug("follow_pre_load", "FollowTabPreLoader: requestFollowFirstPage: onFail: ");
                    FollowTabPreLoader.this.followLoading = false;
                }

                @Override
                public void onNetworkError() {
                    AppLog.debug("follow_pre_load", "FollowTabPreLoader: requestFollowFirstPage: onNetworkError: ");
                    FollowTabPreLoader.this.followLoading = false;
                }

                @Override
                public void onSuccess(LiveStarFollowListEntity data) {
                    handleFollowSuccess(data);
                }
            }, null);
        }
    }

    // Poll a little before the cache expires, but never sooner than the minimum interval.
    private int getDelayTime() {
        // Both settings are in seconds. Example: valid time 120 and minimum 30 give 100, returned
        // as 100000 ms; valid time 40 gives 20, raised to 30, so 30000 ms.
        int pollTime = FAConstant.followTabCacheValidTime() - 20;
        int pollMinTime = FAConstant.followTabPollMinTime();
        if (pollTime < pollMinTime) {
            pollTime = FAConstant.followTabPollMinTime();
        }
        int pollTime2 = pollTime * 1000;
        AppLog.debug("follow_pre_load", "FollowTabPreLoader: getDelayTime: delayTime=" + pollTime2);
        return pollTime2;
    }

    private void requestRecomFirstPage() {
        AppLog.debug("follow_pre_load", "FollowTabPreLoader: requestRecomFirstPage: ");
        // Unlike the follow path, no poll is scheduled after a recommendation success.
        if (!this.recomLoading) {
            this.recomLoading = true;
            Application application = AppFacade.getApplication();
            new RecommendStarProtocol(application).request(application, RecommendStarProtocol.DEFAULT_TYPE, 0, 1, FollowFragment.PAGE_SIZE, new ObjectCallback<LiveStarFollowListEntity>() {
                public void handleRecomSuccess(LiveStarFollowListEntity data) {
                    AppLog.debug("follow_pre_load", "FollowTabPreLoader: requestRecomFirstPage: onSuccess: 是否生效：" + FollowTabPreLoader.this.recomEnabled);
                    FollowTabPreLoader.this.recomLoading = false;
                    // After stopRecomRefresh the response is dropped.
                    if (!FollowTabPreLoader.this.recomEnabled) {
                        return;
                    }
                    FollowTabPreLoader.this.recomUpdateTime = getLastUpdateTime();
                    FollowTabPreLoader.this.recomData = data;
                    FollowTabPreLoader.this.recomTime = System.currentTimeMillis();
                }

                @Override
                public void onFail(Integer errCode, String errMsg) {
                    AppLog.debug("follow_pre_load", "FollowTabPreLoader: requestRecomFirstPage: onFail: ");
                    FollowTabPreLoader.this.recomLoading = false;
                }

                @Override
                public void onNetworkError() {
                    AppLog.debug("follow_pre_load", "FollowTabPreLoader: requestRecomFirstPage: onNetworkError: ");
                    FollowTabPreLoader.this.recomLoading = false;
                }

                @Override
                public void onSuccess(LiveStarFollowListEntity data) {
                    handleRecomSuccess(data);
                }
            }, null);
        }
    }

    public LiveStarFollowListEntity getCachedFollowData() {
        long j = this.followTime;
        // A zero fetch time means nothing has been stored since start or the last clear, so the
        // field is returned without an age check. Otherwise data older than the valid time is
        // reported as missing but kept. Example: valid time 120 and a fetch made 121000 ms ago
        // gives null.
        if (j > 0 && System.currentTimeMillis() - j > FAConstant.followTabCacheValidTime() * 1000) {
            AppLog.debug("follow_pre_load", "FollowTabPreLoader: getCachedFollowData: 关注缓存数据过期");
            return null;
        }
        return this.followData;
    }

    public long getFollowUpdateTime() {
        return this.followUpdateTime;
    }

    public long getRecomUpdateTime() {
        return this.recomUpdateTime;
    }

    /**
     * Same expiry rule and validity setting as getCachedFollowData.
     */
    public LiveStarFollowListEntity getCachedRecomData() {
        long j = this.recomTime;
        if (j > 0 && System.currentTimeMillis() - j > FAConstant.followTabCacheValidTime() * 1000) {
            AppLog.debug("follow_pre_load", "FollowTabPreLoader: getCachedRecomData: 推荐缓存数据过期");
            return null;
        }
        return this.recomData;
    }

    /**
     * Also resets followLoading, so requestFollowFirstPage may start a new request while an
     * earlier response is still outstanding.
     */
    public void clearFollow() {
        AppLog.debug("follow_pre_load", "FollowTabPreLoader: clearFollow: ");
        this.followData = null;
        this.followLoading = false;
        this.followTime = 0L;
        this.followUpdateTime = 0L;
    }

    public void clearRecom() {
        AppLog.debug("follow_pre_load", "FollowTabPreLoader: clearRecom: ");
        this.recomData = null;
        this.recomLoading = false;
        this.recomTime = 0L;
        this.recomUpdateTime = 0L;
    }

    /**
     * Pending poll messages are removed, then the handler is dropped; nothing in this class
     * restores the handler or sets followEnabled back to true, so polling cannot resume.
     */
    public void stopFollowRefresh() {
        this.followEnabled = false;
        Handler handler = this.handler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            this.handler = null;
        }
    }

    public void stopRecomRefresh() {
        this.recomEnabled = false;
    }

    /**
     * Unlike releaseAll, leaves storing and polling enabled so a fresh request can fill the
     * caches.
     */
    private void clearCaches() {
        clearFollow();
        clearRecom();
    }

    public void releaseAll() {
        clearFollow();
        clearRecom();
        stopFollowRefresh();
        stopRecomRefresh();
    }

    /**
     * Reacts only to status codes 257 and 260. If either request is in flight it releases
     * everything and sends nothing new. Otherwise it clears both caches and starts a follow fetch,
     * which takes the follow or recommendation path for the new login state.
     */
    public void onEventMainThread(UserStatusEvent userStatusEvent) {
        int i = userStatusEvent.code;
        if (i == 257 || i == 260) {
            AppLog.debug("follow_pre_load", "FollowTabPreLoader: onEventMainThread: 切换账号/退出/登录，kugouId=" + SessionState.getUserId());
            if (this.followLoading || this.recomLoading) {
                releaseAll();
                return;
            }
            clearCaches();
            requestFollowFirstPage();
        }
    }
}
