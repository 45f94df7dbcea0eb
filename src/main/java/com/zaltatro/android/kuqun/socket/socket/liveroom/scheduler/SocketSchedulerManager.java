/*
 * Loads socket server addresses for a room and type from the scheduler service. It keeps them in
 * memory and in SharedPreferences, keyed by type, refresh() value and app version, and serves them
 * until they expire. fetchSocketAddress is the entry point. In test mode it answers with fixed
 * domains. If the cache is expired or forceUpdate is set, it calls requestSocketInfo. Otherwise it
 * returns the cached info through the callback. getSocketInfo reuses the in-memory copy only while
 * the type and refresh() value match, and otherwise rebuilds it from preferences.
 */
package com.zaltatro.android.kuqun.socket.socket.liveroom.scheduler;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zaltatro.android.kuqun.socket.socket.HostPort;
import com.zaltatro.android.kuqun.socket.socket.domain.SocketDomains;
import com.zaltatro.android.kuqun.socket.socket.liveroom.protocol.SocketSchedulerProtocol;
import com.zaltatro.android.kuqun.socket.socket.liveroom.scheduler.entity.SocketInfo;
import com.zaltatro.android.kuqun.support.KuqunFacade;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils;
import com.zaltatro.dorvatia.util.FxLog;
import com.zaltatro.yusheng.allinone.YSFacade;

import java.util.ArrayList;
import java.util.List;

/**
 * socket调度地址的加载与缓存
 */
public class SocketSchedulerManager {

    private static SocketSchedulerManager instance;

    public static SocketSchedulerManager getInstance() {
        if (instance == null) {
            synchronized (SocketSchedulerManager.class) {
                if (instance == null) {
                    instance = new SocketSchedulerManager();
                }
            }
        }
        return instance;
    }

    /**
     * In-memory copy of the last loaded info, valid only for currentType and currentUserId.
     * requestSocketInfo and getSocketInfo each set all three fields together.
     */
    private SocketInfo socketInfo;
    private int currentType = 0;
    private long currentUserId = 0L;

    /**
     * 请求socket调度信息并缓存到SharedPreferences
     */
    public void requestSocketInfo(final Context context, long roomId, int type, final SocketLoadCallback callback) {
        FxLog.d("cjh kuqunfxsocket", "start to load socket scheduler address.");
        new SocketSchedulerProtocol(context).requestAddress(roomId, type, new NetworkCallbacks.BaseStringCallback() {
            @Override
            public void onSuccess(String s) {
                try {
                    socketInfo = JsonUtils.fromJson(s, SocketInfo.class);
                    // A null result or an empty address list counts as failure. The callback gets
                    // onLoadFailed and nothing is written to preferences.
                    if (socketInfo == null || socketInfo.getAddrs() == null || socketInfo.getAddrs().size() == 0) {
                        if (callback != null) {
                            callback.onLoadFailed();
                        }
                        return;
                    }
                    // The load time is stamped here so that isSocketInfoExpired measures age from
                    // this load.
                    socketInfo.setLastTimeStamp(System.currentTimeMillis());
                    currentType = type;
                    currentUserId = YSFacade.refresh();
                    //store
                    context.getSharedPreferences(buildPrefsName(type), Context.MODE_PRIVATE).edit()
                            .putString("socket_domain_list", socketInfo.getAddrsAsString())
                            .putString("soctoken", socketInfo.getSoctoken())
                            .putInt("pv", socketInfo.getPv())
                            .putInt("age", socketInfo.getAge())
                            .putLong("last_timestamp", System.currentTimeMillis())
                            .putInt("socketype", socketInfo.getSocketype())
                            .putInt("protocoltype", socketInfo.getProtocoltype())
                            .putString("backtoken", socketInfo.getBacksoctoken())
                            .apply();
                    FxLog.d("cjh kuqunfxsocket", "load socket info succeed.");
                    if (callback != null) {
                        callback.onLoadSuccess(socketInfo.getSocketAddr(), socketInfo.getSocketype() == 1, socketInfo.getProtocoltype(), socketInfo.getBacksoctoken());
                    }
                } catch (Exception e) {
                    // Parsing or storing errors go to onFail, which only calls onLoadFailed. The
                    // errno and desc values do not reach the callback.
                    onFail(-1, e.getMessage());
                    return;
                }
            }

            @Override
            public void onNetworkError() {
                onFail(-2, "net work error");
            }

            @Override
            public void onFail(Integer errno, String desc) {
                if (callback != null) {
                    callback.onLoadFailed();
                }
            }
        });
    }

    /**
     * 获取socket地址，缓存过期或强制更新时重新请求
     */
    public void fetchSocketAddress(Context context, long roomId, int type, boolean forceUpdate, final SocketLoadCallback callback) {
        // In test mode the fixed domains are returned with protocol type 0. If that list is empty
        // or callback is null, the normal path runs instead.
        if (SocketDomains.isTestMode()) {
            List<HostPort> address = SocketDomains.getFixedDomains();
            if (address != null && address.size() > 0 && callback != null) {
                callback.onLoadSuccess(address, SocketDomains.isIpEnabled(), 0, socketInfo != null ? socketInfo.getBacksoctoken() : "");
                return;
            }
        }
        // forceUpdate skips the expiry check. A fresh cache is answered synchronously, while a
        // request answers later from the network callback.
        if (isSocketInfoExpired(KuqunFacade.getApplication(), type) || forceUpdate) {
            requestSocketInfo(context, roomId, type, callback);
        } else {
            if (callback != null) {
                SocketInfo socketInfo = getSocketInfo(context, type);
                callback.onLoadSuccess(socketInfo.getSocketAddr(), socketInfo.getSocketype() == 1, socketInfo.getProtocoltype(), socketInfo.getBacksoctoken());
            }
        }
    }

    public SocketInfo getSocketInfo(Context context, int type) {
        // Fast path without locking. The check is repeated inside the lock so that only one thread
        // rebuilds from preferences.
        if (socketInfo != null && currentType == type && currentUserId == YSFacade.refresh()) {
            return socketInfo;
        }
        synchronized (SocketSchedulerManager.class) {
            if (socketInfo != null && currentType == type && currentUserId == YSFacade.refresh()) {
                return socketInfo;
            }
            SharedPreferences sp = context.getSharedPreferences(buildPrefsName(type), Context.MODE_PRIVATE);
            SocketInfo socketInfo = new SocketInfo();
            socketInfo.setAge(sp.getInt("age", 0));
            socketInfo.setPv(sp.getInt("pv", 0));
            socketInfo.setSoctoken(sp.getString("soctoken", null));
            List<SocketInfo.Address> addressList = new ArrayList<>();
            String addressStr = sp.getString("socket_domain_list", "");
            // Missing keys default to a timestamp of 0 and an age of 0, so a type that was never
            // stored counts as expired.
            socketInfo.setLastTimeStamp(sp.getLong("last_timestamp", 0));
            socketInfo.setSocketype(sp.getInt("socketype", 0));
            socketInfo.setProtocoltype(sp.getInt("protocoltype", 0));
            socketInfo.setBacksoctoken(sp.getString("backtoken", ""));
            if (!TextUtils.isEmpty(addressStr)) {
                // The stored list is split on commas and empty pieces are skipped. For example,
                // "x,,y" gives two Address entries with hosts "x" and "y" and nothing else set.
                String[] addStrs = addressStr.split(",");
                for (String add : addStrs) {
                    if (!TextUtils.isEmpty(add)) {
                        SocketInfo.Address address = new SocketInfo.Address();
                        address.setHost(add);
                        addressList.add(address);
                    }
                }
            }
            socketInfo.setAddrs(addressList);
            this.socketInfo = socketInfo;
            this.currentType = type;
            this.currentUserId = YSFacade.refresh();
            return this.socketInfo;
        }
    }

    public boolean isSocketInfoExpired(Context context, int type) {
        if (getSocketInfo(context, type) == null) {
            return true;
        }
        // Expired once more than age has passed since the stored timestamp, measured in
        // milliseconds. With age 60000 stored at time T, T+60000 still counts as fresh and T+60001
        // counts as expired.
        return System.currentTimeMillis() - getSocketInfo(context, type).getLastTimeStamp() > getSocketInfo(context, type).getAge();
    }

    public interface SocketLoadCallback {
        /**
         * preloadIP is true when socketype is 1, or in test mode when isIpEnabled is true.
         */
        void onLoadSuccess(List<HostPort> hostPort, boolean preloadIP, int protocolType, String backToken);

        void onLoadFailed();
    }

    private String buildPrefsName(int type) {
        // The parts are joined without separators. For example, type 1, a refresh() value of 0 and
        // version code 100 give "socket_scheduler_file10100".
        return "socket_scheduler_file" + type + YSFacade.refresh() + KuqunFacade.getAppVersionCode();
    }
}
