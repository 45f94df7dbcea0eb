/*
 * Serves PageManager as both its page host and its error listener. Error reports go straight to
 * ErrorReporter, with tag and flag passed on unchanged. Logging goes through one Logger that is
 * built lazily and writes to FxLog. Page context comes from AppHelper, which supplies the
 * application and the activity stack that is searched for the root page.
 */
package com.zaltatro.yusheng.allinone.adapter;

import android.app.Activity;
import android.content.Context;

import com.zaltatro.crash.ErrorReporter;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.page.PageManager;
import com.zaltatro.page.log.LogUtil;
import com.zaltatro.dorvatia.util.FxLog;
import com.zaltatro.yusheng.base.AppHelper;

import java.lang.ref.WeakReference;

public class ErrorReporterAdapterImpl  implements PageManager.PageHost,PageManager.ErrorListener {
    /**
     * Built on the first getConfig call and returned again on every later call.
     */
    private LogUtil.Logger logger;
    @Override
    public void report(Throwable throwable) {
        ErrorReporter.report(throwable);
    }

    @Override
    public void reportWarning(Throwable throwable) {
        ErrorReporter.reportWarning(throwable);
    }

    @Override
    public void reportWithTag(Throwable throwable, String tag) {
      ErrorReporter.reportWithTag(throwable,tag);
    }

    @Override
    public void reportWithTagAndFlag(Throwable throwable, String tag, boolean flag) {
        ErrorReporter.reportWithTagAndFlag(throwable,tag, flag);
    }

    @Override
    public LogUtil.Logger getConfig() {
        if(logger==null){
            // The level mapping is as follows: error goes to FxLog.e, info to FxLog.d and debug to
            // FxLog.i. logThrowable drops the throwable, and isEnabled reports false.
            logger = new LogUtil.Logger() {
                @Override
                public void error(String tag, String msg) {
                    FxLog.e(tag, msg);
                }

                @Override
                public void logThrowable(Throwable throwable) {

                }

                @Override
                public void info(String tag, String msg) {
                    FxLog.d(tag, msg);
                }

                @Override
                public void debug(String tag, String msg) {
                    FxLog.i(tag, msg);
                }

                @Override
                public boolean isEnabled() {
                    return false;
                }
            };
        }
        return logger;
    }
    @Override
    public int[] getViewLocation(Context context) {
        // Answers with the real screen size that SystemUtils gives for the context, as an int
        // array.
        return SystemUtils.getRealScreenSize(context);
    }

    @Override
    public String getPageName() {
        return "";
    }

    @Override
    public void setStatus(int status) {

    }

    @Override
    public boolean isActive() {
        return false;
    }

    /**
     * The oldest activity of the host's stack that is still alive, or null.
     */
    @Override
    public Activity getRootPage() {
        // Entries run in stack order. A null reference, or one whose activity has been collected,
        // is skipped and the walk moves on to the next entry.
        for (WeakReference<Activity> ref : AppHelper.getActivityStack()) {
            if (ref != null && ref.get() != null) {
                return ref.get();
            }
        }
        return null;
    }

    @Override
    public Context getContext() {
        return AppHelper.getApplication();
    }
}
