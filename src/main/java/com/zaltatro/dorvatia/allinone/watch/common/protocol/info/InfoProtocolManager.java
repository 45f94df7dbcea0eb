package com.zaltatro.dorvatia.allinone.watch.common.protocol.info;

import com.zaltatro.dorvatia.allinone.base.facore.utils.AppContextHolder;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.user.entity.GuestUserInfo;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.user.GuestUserInfoProtocol;

/**
 * The profile of the signed-in user as the server holds it, asked at the start of the app and
 * kept for the pages that show it. Nothing is asked while nobody is signed in.
 */
public class InfoProtocolManager {

    private static volatile InfoProtocolManager instance;

    private volatile GuestUserInfo userInfo;
    private long loadedKugouId;
    private boolean loading;

    private InfoProtocolManager() {
    }

    public static InfoProtocolManager getInstance() {
        if (instance == null) {
            synchronized (InfoProtocolManager.class) {
                if (instance == null) {
                    instance = new InfoProtocolManager();
                }
            }
        }
        return instance;
    }

    /** The profile last loaded, or null while none is (or it is of another user). */
    public GuestUserInfo getUserInfo() {
        GuestUserInfo info = userInfo;
        return info != null && loadedKugouId == GlobalUser.getKugouId() ? info : null;
    }

    /**
     * Asks for the profile of the signed-in user; without force nothing is asked when it is loaded
     * already (or being loaded).
     */
    public synchronized void request(boolean force) {
        final long kugouId = GlobalUser.getKugouId();
        if (kugouId <= 0 || loading || (!force && getUserInfo() != null)) {
            return;
        }
        loading = true;
        new GuestUserInfoProtocol(AppContextHolder.getContext()).requestUserInfo(false, false, kugouId,
                new ObjectCallback<GuestUserInfo>() {
                    @Override
                    public void onSuccess(GuestUserInfo info) {
                        synchronized (InfoProtocolManager.this) {
                            if (info != null) {
                                userInfo = info;
                                loadedKugouId = kugouId;
                            }
                            loading = false;
                        }
                    }

                    @Override
                    public void onFail(Integer errorCode, String errorMessage) {
                        done();
                    }

                    @Override
                    public void onNetworkError() {
                        done();
                    }
                });
    }

    private synchronized void done() {
        loading = false;
    }
}
