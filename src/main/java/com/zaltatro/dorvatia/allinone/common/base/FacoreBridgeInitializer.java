/*
 * Connects the facore layer's hooks to app services. Its Logger forwards debug, info and warn to
 * AppLogger, its background tasks run on the shared ThreadPool, and its toast requests go to
 * ToastUtils3. Each call installs new anonymous callback instances.
 */
package com.zaltatro.dorvatia.allinone.common.base;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.base.facore.hooks.FacoreHooks;
import com.zaltatro.dorvatia.allinone.base.facore.hooks.ThreadExecutor2;
import com.zaltatro.dorvatia.allinone.base.facore.hooks.ToastCallback;
import com.zaltatro.dorvatia.allinone.base.facore.log.LogCallback;
import com.zaltatro.dorvatia.allinone.base.facore.log.Logger;
import com.zaltatro.dorvatia.allinone.common.log.AppLogger;
import com.zaltatro.dorvatia.allinone.common.thread.ThreadPool;
import com.zaltatro.dorvatia.allinone.common.utils.ToastUtils3;

public class FacoreBridgeInitializer {
    public static void initFacoreBridges() {
        // Only the debug, info and warn levels are bridged by this callback. Tag, message and
        // extra reach AppLogger unchanged.
        Logger.setCallback(new LogCallback() {
            @Override
            public void debug(String tag, String message, String extra) {
                AppLogger.debug(tag, message, extra);
            }

            @Override
            public void info(String tag, String message, String extra) {
                AppLogger.info(tag, message, extra);
            }

            @Override
            public void warn(String tag, String message, String extra) {
                AppLogger.warn(tag, message, extra);
            }
        });

        FacoreHooks.setThreadExecutor(new ThreadExecutor2() {
            @Override
            public void execute(Runnable task) {
                // Tasks are queued on the app-wide pool instance rather than a pool owned by
                // facore.
                ThreadPool.getInstance().execute(task);
            }
        });

        FacoreHooks.setToastCallback(new ToastCallback() {
            @Override
            public void show(Context context, String message, int type, int duration) {
                // Type 1 selects the styled toast. Every other type value, including 0 and
                // negatives, uses the plain toast. Duration is passed through in both cases.
                if (type != 1) {
                    ToastUtils3.show(context, message, duration);
                } else {
                    ToastUtils3.showStyled(context, message, duration);
                }
            }
        });
    }
}
