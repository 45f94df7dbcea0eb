package com.zaltatro.framework.loader;

import com.zaltatro.android.kuqun.KuqunModule;
import com.zaltatro.android.kuqun.player.KuqunPlayer;
import com.zaltatro.common.utils.BackgroundExecutor;
import com.zaltatro.common.utils.KgLog;

/**
 * Loads the kuqun player of the kuqun module. The first load runs on the background executor;
 * once loaded, the player is handed out at once on the caller's thread. A failed load is logged
 * and its callback is not called.
 */
public class KuqunPlayerLoader {

    private static final String TAG = "KuqunPlayerLoader";

    private static volatile KuqunPlayerLoader instance;

    private volatile KuqunPlayer player;

    public static KuqunPlayerLoader getInstance() {
        if (instance == null) {
            synchronized (KuqunPlayerLoader.class) {
                if (instance == null) {
                    instance = new KuqunPlayerLoader();
                }
            }
        }
        return instance;
    }

    private KuqunPlayerLoader() {
    }

    public void load(final LoadCallback<KuqunPlayer> callback) {
        KuqunPlayer loaded = player;
        if (loaded != null) {
            if (callback != null) {
                callback.onSucceed(loaded);
            }
            return;
        }
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                KuqunPlayer result;
                try {
                    result = KuqunModule.getKuqunPlayerDele();
                } catch (Throwable e) {
                    KgLog.logThrowable(TAG, e);
                    return;
                }
                if (result == null) {
                    return;
                }
                player = result;
                if (callback != null) {
                    callback.onSucceed(result);
                }
            }
        });
    }
}
