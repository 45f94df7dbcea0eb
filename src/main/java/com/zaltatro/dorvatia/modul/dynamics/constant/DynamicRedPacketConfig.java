/*
 * Keeps the red-packet settings and the coin detail in static state shared by every caller, and
 * fills both from network requests. fetchConfig sends a request only while configPending is true;
 * a non-null reply replaces config and clears the flag, so later calls do nothing until
 * setConfigPending(true) is called again. A failed config request leaves the flag set, so the next
 * call retries. fetchCoinDetail(true) starts at most one coin-detail request at a time and always
 * returns the same shared coinDetail object, which is updated in place when a reply arrives. The
 * getters read whatever config holds, which is a default-built entity until a load succeeds.
 */
package com.zaltatro.dorvatia.modul.dynamics.constant;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.modul.dynamics.event.CoinDetailEvent;
import com.zaltatro.dorvatia.modul.dynamics.entity.DynamicCoinDetailEntity;
import com.zaltatro.dorvatia.modul.dynamics.entity.DynamicRedPacketConfigEntity;
import com.zaltatro.dorvatia.modul.dynamics.protocol.CoinDetailRequest;
import com.zaltatro.dorvatia.modul.dynamics.protocol.RedPacketConfigRequest;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class DynamicRedPacketConfig {

    /**
     * Replaced as a whole by each non-null config reply, so a caller that kept the old reference
     * keeps reading the old values.
     */
    private static DynamicRedPacketConfigEntity config = new DynamicRedPacketConfigEntity();
    private static DynamicCoinDetailEntity coinDetail = new DynamicCoinDetailEntity();
    /**
     * Starts true so the first fetchConfig sends a request.
     */
    private static boolean configPending = true;

    public static int getPacketCnt() {
        return config.packetCnt;
    }

    public static int getPacketCntMin() {
        return config.packetCntMin;
    }

    public static int getAveMax() {
        return config.aveMax;
    }

    public static int getAveMin() {
        return config.aveMin;
    }

    public static int getTotal() {
        return config.total;
    }

    /**
     * False while a coin-detail request is in flight; success, failure and network error all set
     * it back to true.
     */
    private static boolean coinDetailIdle = true;

    /**
     * With request false this just returns the cached object. With request true and a request
     * already running, it returns the cache without sending another request.
     */
    public static DynamicCoinDetailEntity fetchCoinDetail(boolean request) {
        if (request) {
            if (!coinDetailIdle) {
                return coinDetail;
            }
            coinDetailIdle = false;
            new CoinDetailRequest(null).execute(new NetworkCallbacks.ObjectCallback() {
                @Override
                public void onFail(Integer errorCode, String errorMessage) {
                    coinDetailIdle = true;
                }

                @Override
                public void onNetworkError() {
                    coinDetailIdle = true;
                }

                @Override
                public void onSuccess(BaseEntity result) {
                    handleDetail((DynamicCoinDetailEntity) result);
                }

                public void handleDetail(DynamicCoinDetailEntity detail) {
                    coinDetailIdle = true;
                    if (detail == null) return;
                    // Negative counts are clamped, so a reply with banned -3 is stored as 0.
                    coinDetail.banned = Math.max(detail.banned, 0);
                    coinDetail.permitted = Math.max(detail.permitted, 0);
                    coinDetail.reason = detail.reason;
                    // The event carries the reply object itself, whose counts are not clamped,
                    // while the shared coinDetail holds the clamped values.
                    EventBus2.getInstance().post(new CoinDetailEvent(detail));
                }
            });
        }
        return coinDetail;
    }

    public static DynamicCoinDetailEntity getCoinDetail() {
        // Read-only access to the cached detail; no request is sent.
        return fetchCoinDetail(Boolean.FALSE);
    }

    public static void fetchConfig() {
        if (!configPending) return;
        new RedPacketConfigRequest(null).execute(new NetworkCallbacks.ObjectCallback() {
            @Override
            public void onFail(Integer errorCode, String errorMessage) {
            }

            @Override
            public void onNetworkError() {
            }

            @Override
            public void onSuccess(BaseEntity result) {
                handleConfig((DynamicRedPacketConfigEntity) result);
            }

            public void handleConfig(DynamicRedPacketConfigEntity c) {
                if (c != null) {
                    // Only a non-null reply clears the pending flag, so an empty success keeps
                    // later calls retrying.
                    configPending = false;
                    config = c;
                }
            }
        });
    }

    /**
     * Setting this back to true lets the next fetchConfig reload the settings.
     */
    public static void setConfigPending(boolean pending) {
        configPending = pending;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ReceiverType {
        int ALL = 0;
        int FANS = 1;
        int FRIEND = 2;
        int SPECIFIC = 3;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
        int NORMAL = 0;
        int PASSWORD = 1;
    }
}
