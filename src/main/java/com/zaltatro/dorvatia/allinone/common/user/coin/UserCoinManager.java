/*
 * Keeps the user's coin balances current by fetching them from either of two endpoints and
 * applying only the answer to the most recent request. Both refresh methods move to the main
 * thread, stamp the request with elapsed realtime and record it in one map that both endpoints
 * share. Each reply then waits in that map, is dropped, or is written to GlobalUser and broadcast
 * as a CoinEvent, and after that the map is emptied.
 */
package com.zaltatro.dorvatia.allinone.common.user.coin;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.zaltatro.common.network.retry.RetryDetail;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.coin.UserCoinRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.coin.UserCoinV2Request;
import com.zaltatro.dorvatia.allinone.common.user.entity.UserCoin;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroom.tracker.NetDispatchTracker;
import com.zaltatro.dorvatia.coin.CoinEvent;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class UserCoinManager {
    private static volatile UserCoinManager instance;
    // Request start times mapped to their results; only the newest request's result is applied.
    private TreeMap<Long, UserCoin> coinCache;
    private UserCoinV2Request rechargeRequest = new UserCoinV2Request(null);
    private UserCoinRequest giftRequest = new UserCoinRequest(null);
    /**
     * Created on the first refresh made off the main thread, and bound to the main looper.
     */
    private Handler mainHandler;

    private UserCoinManager() {
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two racing threads from both creating one. The volatile field makes the
     * finished instance visible to other threads.
     */
    public static UserCoinManager getInstance() {
        if (instance == null) {
            synchronized (UserCoinManager.class) {
                if (instance == null) {
                    instance = new UserCoinManager();
                }
            }
        }
        return instance;
    }

    public void refreshGiftCoin() {
        // Requests are only started on the main thread, so callers on other threads post the work,
        // which then runs later rather than before this method returns.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            postToMainThread(new Runnable() {
                @Override
                public void run() {
                    UserCoinManager.this.requestGiftCoin();
                }
            });
        } else {
            requestGiftCoin();
        }
    }

    public void refreshRechargeCoin() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            postToMainThread(new Runnable() {
                @Override
                public void run() {
                    UserCoinManager.this.requestRechargeCoin();
                }
            });
        } else {
            requestRechargeCoin();
        }
    }

    private void postToMainThread(Runnable task) {
        if (this.mainHandler == null) {
            this.mainHandler = new Handler(Looper.getMainLooper());
        }
        this.mainHandler.post(task);
    }

    /**
     * Does nothing when no user is logged in. The request time both keys the map entry and
     * identifies this request when its reply comes back.
     */
    private void requestRechargeCoin() {
        if (GlobalUser.isLogin()) {
            final long requestTime = SystemClock.elapsedRealtime();
            if (this.coinCache == null) {
                this.coinCache = new TreeMap<>();
            }
            // A null value marks the request as pending and makes it the newest key, so any
            // earlier reply still in flight will be held instead of applied.
            this.coinCache.put(Long.valueOf(requestTime), null);
            NetDispatchTracker.getInstance().markRequestStart("/recharge/api/v2/getUserCoin");
            this.rechargeRequest.getUserCoin(GlobalUser.getUserId(), new ObjectCallback<UserCoin>() {
                @Override
                public void onSuccess(UserCoin data) {
                    onCoin(data);
                }

                // Not an override: the success path funnels through here into onCoinSuccess,
                // carrying this request's time and the callback's retry details.
                public void onCoin(UserCoin data) {
                    UserCoinManager.this.onCoinSuccess(data, UserCoinManager.this.coinCache, requestTime, this.retryDetails, "/recharge/api/v2/getUserCoin");
                }

                @Override
                public void onNetworkError() {
                    // A network error is reported as a failure with code -1.
                    onFail(Integer.valueOf(-1), null);
                }

                @Override
                public void onFail(Integer errorCode, String msg) {
                    UserCoinManager.this.onCoinFailure(errorCode, UserCoinManager.this.coinCache, requestTime, this.retryDetails, "/recharge/api/v2/getUserCoin");
                }
            });
        }
    }

    /**
     * Follows the same flow as requestRechargeCoin but against the gift endpoint. It shares
     * coinCache, so a gift reply and a recharge reply compete to be the newest.
     */
    private void requestGiftCoin() {
        if (GlobalUser.isLogin()) {
            final long requestTime = SystemClock.elapsedRealtime();
            if (this.coinCache == null) {
                this.coinCache = new TreeMap<>();
            }
            this.coinCache.put(Long.valueOf(requestTime), null);
            NetDispatchTracker.getInstance().markRequestStart("/mfx-gift/coin/getUserCoin");
            this.giftRequest.getUserCoin(new ObjectCallback<UserCoin>() {
                @Override
                public void onSuccess(UserCoin data) {
                    onCoin(data);
                }

                public void onCoin(UserCoin data) {
                    UserCoinManager.this.onCoinSuccess(data, UserCoinManager.this.coinCache, requestTime, this.retryDetails, "/mfx-gift/coin/getUserCoin");
                }

                @Override
                public void onNetworkError() {
                    onFail(Integer.valueOf(-1), null);
                }

                @Override
                public void onFail(Integer errorCode, String msg) {
                    UserCoinManager.this.onCoinFailure(errorCode, UserCoinManager.this.coinCache, requestTime, this.retryDetails, "/mfx-gift/coin/getUserCoin");
                }
            });
        }
    }

    /**
     * Drops this request, then falls back to whatever the newest remaining request holds.
     */
    private void onCoinFailure(Integer errorCode, TreeMap<Long, UserCoin> treeMap, long time, List<RetryDetail> list, String path) {
        NetDispatchTracker.getInstance().reportDispatch(path, false, list, errorCode.intValue());
        treeMap.remove(Long.valueOf(time));
        UserCoin lastCoin = null;
        // The loop walks the keys in ascending order and overwrites lastCoin each time, so it ends
        // as the value of the highest key, even when that value is null. Example: 100 holds A and
        // 200 is pending; if 200 fails it is removed and A is saved. If 300 is also still pending,
        // lastCoin is null and nothing is saved.
        for (Map.Entry<Long, UserCoin> entry : treeMap.entrySet()) {
            if (entry != null) {
                lastCoin = entry.getValue();
            }
        }
        if (lastCoin != null) {
            saveCoins(lastCoin.coin, lastCoin.singCoin);
        }
    }

    private void onCoinSuccess(UserCoin data, TreeMap<Long, UserCoin> treeMap, long time, List<RetryDetail> list, String path) {
        NetDispatchTracker.getInstance().reportDispatch(path, true, list, 0);
        // A success with null data is treated like a withdrawn request and leaves the balances
        // unchanged.
        if (data == null) {
            treeMap.remove(Long.valueOf(time));
            return;
        }
        // Compares this reply's time with the newest request. Example: requests start at 100 and
        // 200. If 100 replies first, it is stored and waits; when 200 replies, it is saved and the
        // map is cleared. If 200 replies first, it is saved and the map is cleared, so the later
        // reply for 100 finds no last entry and is ignored.
        Map.Entry<Long, UserCoin> lastEntry = treeMap.lastEntry();
        if (lastEntry != null) {
            if (time != lastEntry.getKey().longValue()) {
                treeMap.put(Long.valueOf(time), data);
            } else {
                saveCoins(data.coin, data.singCoin);
            }
        }
    }

    /**
     * The balances arrive as copied doubles, so clearing coinCache at the end discards every held
     * and pending entry without losing the values being saved.
     */
    private void saveCoins(double coin, double singCoin) {
        GlobalUser.setCoin(coin);
        GlobalUser.setSingCoin(singCoin);
        CoinEvent event = new CoinEvent(coin, singCoin);
        EventBus2.getInstance().post(event);
        this.coinCache.clear();
    }
}
