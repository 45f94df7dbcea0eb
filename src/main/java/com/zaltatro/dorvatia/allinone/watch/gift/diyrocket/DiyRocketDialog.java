package com.zaltatro.dorvatia.allinone.watch.gift.diyrocket;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.modul.absdressup.core.DiyRocketResourceManager;
import com.zaltatro.dorvatia.modul.absdressup.core.ResourceLoadListener;

/**
 * The DIY rocket dialog of the rocket hall: before a rocket is opened it makes sure the rocket
 * resource package is downloaded, and runs the caller's action once it is.
 */
public class DiyRocketDialog {
    private final Activity activity;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public DiyRocketDialog(Activity activity) {
        this.activity = activity;
    }

    public boolean isResourceReady() {
        return DiyRocketResourceManager.getInstance().isReady();
    }

    /**
     * Starts (or joins) the download of the rocket package. onReady runs on the main thread once it
     * is ready, unless the page has gone away; a failed download shows a toast instead.
     */
    public void loadResource(final Runnable onReady) {
        DiyRocketResourceManager.getInstance().load(new ResourceLoadListener() {
            @Override
            public void onLoaded() {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isActivityAlive() && onReady != null) {
                            onReady.run();
                        }
                    }
                });
            }

            @Override
            public void onFailed() {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isActivityAlive()) {
                            FxToast.show(activity, "加载失败，请稍后重试");
                        }
                    }
                });
            }
        });
    }

    private boolean isActivityAlive() {
        return activity != null && !activity.isFinishing();
    }
}
