package com.zaltatro.dorvatia.router;

import android.os.Bundle;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The interceptors every page start through FARouterManager passes, in the order they were added.
 */
public class FARouterInterceptor {

    private static final FARouterInterceptor INSTANCE = new FARouterInterceptor();

    private final CopyOnWriteArrayList<IFARouterInterceptor> callbacks = new CopyOnWriteArrayList<>();

    public static FARouterInterceptor getInstance() {
        return INSTANCE;
    }

    public void addCallBack(IFARouterInterceptor callback) {
        if (callback != null) {
            callbacks.addIfAbsent(callback);
        }
    }

    public void removeCalBack(IFARouterInterceptor callback) {
        callbacks.remove(callback);
    }

    /**
     * True as soon as one interceptor takes the page; those after it are not asked.
     */
    public boolean isIntercept(String pageName, Bundle param) {
        for (IFARouterInterceptor callback : callbacks) {
            if (callback.intercept(pageName, param)) {
                return true;
            }
        }
        return false;
    }
}
