package com.zaltatro.dorvatia.router;

import android.os.Bundle;

/**
 * Asked before a page opens through FARouterManager; returning true stops the page from opening.
 * An interceptor may change the bundle instead and return false.
 */
public interface IFARouterInterceptor {
    boolean intercept(String url, Bundle bundle);
}
