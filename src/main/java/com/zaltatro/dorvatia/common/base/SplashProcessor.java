/*
 * Drives the splash step of app start for one activity and reports its end through SplashCallback
 * at most once. start records the start-time metric, schedules a delayed show message, then takes
 * one of two routes. It either shows the guide view and finishes when that is done, or finishes
 * straight away, in one case starting SplashManager first. finishSplash is the single exit: it
 * checks the dismissed flag, cancels pending messages and calls onSplashFinished. A weakly
 * referenced handler delivers the delayed messages and drops them once the processor is gone or
 * the activity is finishing.
 */
package com.zaltatro.dorvatia.common.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.apm.ApmDataEnum;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.utils.CacheDirUtils;
import com.zaltatro.dorvatia.allinone.common.utils.HashUtils;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.splash.entity.ISplashImageEntity;
import com.zaltatro.dorvatia.splash.entity.SplashHolder;
import com.zaltatro.dorvatia.splash.helper.GuideViewHelper;
import com.zaltatro.dorvatia.splash.helper.SplashHelper;
import com.zaltatro.dorvatia.splash.ui.SplashManager;

import java.io.File;
import java.lang.ref.WeakReference;

public class SplashProcessor {

    private static class SplashHandler extends Handler {
        /**
         * A weak reference, so a pending message does not keep the processor, and through it the
         * activity, alive.
         */
        private WeakReference<SplashProcessor> ref;

        public SplashHandler(SplashProcessor processor) {
            ref = new WeakReference<>(processor);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            SplashProcessor processor = ref.get();
            // Messages arriving after the activity began finishing, or after the processor was
            // collected, are ignored.
            if (processor == null || processor.isActivityFinishing()) {
                return;
            }
            if (what == MSG_SHOW_SPLASH_AD) {
                processor.showSplashImage(null);
            } else if (what == MSG_DISMISS_SPLASH) {
                processor.finishSplash(processor.splashEnabled);
            }
        }
    }

    private static final int MSG_SHOW_SPLASH_AD = 10001;
    private static final int MSG_DISMISS_SPLASH = 10002;
    /**
     * Delay in milliseconds before MSG_SHOW_SPLASH_AD is delivered.
     */
    private static final long TIME_SHOW_AD = 1000;
    private Context context;
    private Intent intent;
    private Handler handler;
    /**
     * Set by finishSplash so the callback runs at most once, even when the guide runnable, a
     * handler message and start all try to finish.
     */
    private boolean dismissed;
    /**
     * Passed to onSplashFinished as triggerByWindowFocus; start sets it to false only on the
     * splash mode 1 path.
     */
    private boolean splashEnabled = true;
    private SplashCallback callback;

    public interface SplashCallback {

        boolean shouldSkip();

        void onSplashFinished(boolean triggerByWindowFocus);
    }

    public SplashProcessor(Context context, Intent intent, SplashCallback callback) {
        this.context = context;
        this.intent = intent;
        this.handler = new SplashHandler(this);
        this.callback = callback;
    }

    private boolean isActivityFinishing() {
        if (context instanceof Activity) {
            return ((Activity) context).isFinishing();
        }
        return false;
    }

    public void start() {
        // Resetting lets start run again on the same processor after an earlier finish.
        dismissed = false;
        ApmDataEnum.APM_APP_START_TIME.addParams("state_1", "2");
        ApmDataEnum.APM_APP_START_TIME.end();
        handler.sendEmptyMessageDelayed(MSG_SHOW_SPLASH_AD, TIME_SHOW_AD);
        // The mere presence of this bundle makes the splash finish at once; its contents are not
        // read.
        Bundle bundle = intent != null ? intent.getBundleExtra("extra_datas") : null;
        // The context must be an Activity here or the cast throws. When the guide view is shown,
        // finishing waits for its runnable instead of happening now.
        if (GuideViewHelper.showGuideView((Activity) context, new Runnable() {
            @Override
            public void run() {
                finishSplash(splashEnabled);
            }
        })) {
            handler.removeMessages(MSG_SHOW_SPLASH_AD);
            SplashHelper.setShowSplash(context, false);
        } else {
            if (bundle != null || (callback != null && callback.shouldSkip())) {
                finishSplash(splashEnabled);
            } else {
                // Only mode 1 starts SplashManager. Any other mode finishes at once with
                // splashEnabled still true, so mode 0 gives onSplashFinished(true) while mode 1
                // gives onSplashFinished(false).
                int splashStage = SplashHelper.getSplashMode();
                if (splashStage != 1) {
                    handler.removeMessages(MSG_SHOW_SPLASH_AD);
                    finishSplash(splashEnabled);
                } else {
                    splashEnabled = false;
                    handler.removeMessages(MSG_SHOW_SPLASH_AD);
                    SplashManager.getInstance().tryStart();
                    finishSplash(splashEnabled);
                }
            }
        }
    }

    private void showSplashImage(ISplashImageEntity entity) {
        SplashManager.getInstance().onResult(SplashHolder.fromEntity(entity));
        // The local path is filled only when an entity is given and its image is found in the
        // cache; with null, as the handler passes, only the result and the finish step run.
        if (entity != null) {
            File cacheFile = getCachedImageFile(entity.getImageURL());
            if (cacheFile != null) {
                entity.setLocalFilePath(cacheFile.getAbsolutePath());
            }
        }
        finishSplash(splashEnabled);
        AppLog.verboseFormat("SplashProcessor", "show splash image,entity==null->%s", entity == null);
    }

    private void finishSplash(final boolean triggerByWindowFocus) {
        if (dismissed) {
            return;
        }
        dismissed = true;
        // Both message kinds are cleared so a delayed show or dismiss cannot act after the
        // callback has run.
        handler.removeMessages(MSG_SHOW_SPLASH_AD);
        handler.removeMessages(MSG_DISMISS_SPLASH);
        if (callback != null) {
            callback.onSplashFinished(triggerByWindowFocus);
        }
    }

    private static File getCachedImageFile(String imageURL) {
        if (TextUtils.isEmpty(imageURL)) {
            return null;
        }
        // The name searched for is the hash of the URL; the file in the adimage cache directory
        // with exactly that name is returned, otherwise null.
        String fileName = HashUtils.getHash(imageURL);
        File adDirFile = CacheDirUtils.getDirectory(ApplicationController.getContext(), "adimage");
        if (adDirFile.exists()) {
            File[] files = adDirFile.listFiles();
            if (files != null && files.length != 0) {
                for (File file : files) {
                    if (TextUtils.equals(file.getName(), fileName)) {
                        return file;
                    }
                }
            }
        }
        return null;
    }

}
