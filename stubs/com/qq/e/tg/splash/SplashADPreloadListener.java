// Stand-in for the GDT ad SDK (com.qq.e.tg.splash.SplashADPreloadListener).
package com.qq.e.tg.splash;

import com.qq.e.comm.util.AdError;

public interface SplashADPreloadListener {
    void onLoadSuccess();

    void onError(AdError error);
}
