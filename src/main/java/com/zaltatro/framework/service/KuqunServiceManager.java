package com.zaltatro.framework.service;

import com.zaltatro.android.kuqun.KuQunServiceImpl;
import com.zaltatro.android.kuqun.KuqunViewFactory;

/**
 * Hands out the group-room module's service, through which pages and rooms are opened and its
 * level tag views are built.
 */
public class KuqunServiceManager {

    private static volatile KuqunServiceManager instance;

    public static KuqunServiceManager getInstance() {
        if (instance == null) {
            synchronized (KuqunServiceManager.class) {
                if (instance == null) {
                    instance = new KuqunServiceManager();
                }
            }
        }
        return instance;
    }

    private KuqunServiceManager() {
    }

    public KuqunViewFactory getService() {
        return KuQunServiceImpl.getInstance();
    }
}
