/*
 * Tracks one loading attempt and reports it to LoadReporter at most once. The Builder collects a
 * fragment host, an activity, a LoadHost and a page id, and the constructor then posts the object
 * on a shared Handler. As a result, run reports a timeout (mode 3) after maxWaitTime unless start
 * or finish reports first. report moves state away from 0 on its first call, cancels the pending
 * timeout and rejects every later call. Context, page id and liveness are each taken from the
 * fragment host first, then the activity, then the LoadHost.
 */
package com.zaltatro.common.load;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.zaltatro.android.common.activity.AbsBaseActivity;
import com.zaltatro.common.base.BaseFragment;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;

/**
 * Desc: Loading信息
 */
public class LoadInfo implements Runnable {
    private final int preferPageId;
    private final String url;
    private final int loadType;
    private final long maxWaitTime;

    // 0: not reported yet, 1: start, 2: finish, 3: timed out, 4: cancelled
    private int state = 0;
    private int showType;// 0:正常 1:fail
    private boolean noReport = false;

    private BaseFragment baseHost;
    private Activity activity;
    private LoadHost loadHost;
    /**
     * Created when the class is loaded, so it is bound to the Looper of the thread that first
     * loads LoadInfo; all instances share it, and removeCallbacks(this) removes only this
     * instance's timeout.
     */
    private static Handler sHandler = new Handler();

    private LoadInfo(BaseFragment baseHost, Activity activity, LoadHost loadHost,
                     int preferPageId, String url, int loadType, long maxWaitTime, int showType) {
        this.baseHost = baseHost;
        this.activity = activity;
        this.loadHost = loadHost;
        this.preferPageId = preferPageId;
        this.url = url;
        this.loadType = loadType;
        this.maxWaitTime = maxWaitTime;
        this.showType = showType;
        // Starts the timeout clock at build time, not at start(); with the default 60000 ms, run
        // fires one minute after build unless a report happened first.
        sHandler.postDelayed(this, maxWaitTime);
    }

    /**
     * Reports mode 2, then shows content for showType 0 or a failure toast for showType 1; the UI
     * step runs even when report refuses a repeat.
     */
    public void finish() {
        report(2);
        if (showType == 0) {
            loadHost.showContent();
        } else if (showType == 1) {
            ToastUtils.showLoadFailToast(getContext(), "加载失败，请稍后重试");
        }
    }

    /**
     * Shows the given toast whatever showType is.
     */
    public void finishWithToast(String toast) {
        report(2);
        ToastUtils.showLoadFailToast(getContext(), toast);
    }

    public void start() {
        report(1);
    }

    private Context getContext() {
        if (baseHost != null) {
            return baseHost.getContext();
        }

        if (activity != null) {
            return activity;
        }

        if (loadHost != null) {
            return loadHost.getContext();
        }

        return null;
    }

    /**
     * A positive preferPageId wins; the Builder's default of -1 falls through to the hosts, and
     * with no host a fixed id is returned.
     */
    private int resolvePageId() {
        if (preferPageId > 0) {
            return preferPageId;
        }

        if (baseHost != null) {
            return com.zaltatro.dorvatia.allinone.redloading.ui.PageIdHelper.getPageId(baseHost);
        }

        if (activity != null) {
            return com.zaltatro.dorvatia.allinone.redloading.ui.PageIdHelper.getPageId(activity);
        }

        if (loadHost != null) {
            return loadHost.getPageId();
        }

        return 528178838;
    }

    /**
     * Mode 1 is start, 2 is finish and 3 is timeout; mode 1 sets the isStart argument and mode 3
     * sets the last flag, so a finish sends false and false. Returns false only for a repeat or a
     * cancelled instance.
     */
    private boolean report(int mode) {
        if (state == 4) {
            KgLog.logInfoDual("LoadInfo", "已经取消，不需要发送");
            return false;
        } else if (state != 0) {
            KgLog.logInfoDual("LoadInfo", "重复使用结果，异常情况: " + toString());
            return false;
        }

        // State is set and the timeout removed before the liveness and network checks, so a report
        // skipped for a dead page or no network still uses up the one allowed report.
        state = mode;

        sHandler.removeCallbacks(this);

        if (!isPageAlive()) {
            KgLog.logInfoDual("LoadInfo", "页面已经过期，不需要发送");
            return true;
        }

        if (!noReport && NetworkUtils.isNetworkAvailableWithContext(getContext())) {
            if (mode == 1
                    || mode == 2
                    || mode == 3) {
                // A null or empty url goes to reportLoad; any other url goes to reportLoadWithUrl.
                if (TextUtils.isEmpty(url)) {
                    LoadReporter.getInstance().reportLoad(mode == 1, resolvePageId(), loadType, mode == 3);
                } else {
                    LoadReporter.getInstance().reportLoadWithUrl(mode == 1, resolvePageId(), url, loadType, mode == 3);
                }
            }
        } else {
            KgLog.logInfoDual("LoadInfo", "无网络，不上报");
        }

        return true;
    }

    /**
     * With no host at all the page counts as dead, so report records the state but sends nothing.
     * An Activity that is not an AbsBaseActivity counts as alive until it is finishing.
     */
    private boolean isPageAlive() {
        if (baseHost != null) {
            return baseHost.isAlive();
        }

        if (activity != null) {
            if (activity instanceof AbsBaseActivity) {
                return ((AbsBaseActivity) activity).isAlive();
            }
            return !activity.isFinishing();
        }

        if (loadHost != null) {
            return loadHost.isAlive();
        }

        return false;
    }

    @Override
    public String toString() {
        return "LoadInfo{" +
                "mPreferPageId=" + preferPageId +
                ", mUrl='" + url + '\'' +
                ", mLoadType=" + loadType +
                ", mMaxWaitTime=" + maxWaitTime +
                ", mShowType=" + showType +
                ", mState=" + state +
                '}';
    }

    /**
     * Only withHost, withActivity and withPageId change the defaults. Whichever of withHost or
     * withActivity is called last sets showType; for example, withActivity then withHost gives
     * showType 0.
     */
    public static class Builder {
        private BaseFragment host = null;
        private Activity activity = null;
        private LoadHost loadHost = null;
        private int preferPageId = -1;
        private String url = null;
        private int loadType = 0;
        private long maxWaitTime = 60000L;
        private int showType = 0;

        public Builder() {
        }

        public Builder withHost(LoadHost host) {
            showType = 0;
            this.loadHost = host;
            return this;
        }

        public Builder withActivity(Activity activity) {
            this.activity = activity;
            showType = 1;
            return this;
        }

        public Builder withPageId(int pageId) {
            this.preferPageId = pageId;
            return this;
        }

        public LoadInfo build() {
            return new LoadInfo(host, activity, loadHost, preferPageId, url, loadType, maxWaitTime, showType);
        }
    }

    /**
     * Runs only if no earlier report removed it from the Handler; it then reports mode 3 with the
     * timeout flag set.
     */
    @Override
    public void run() {
        report(3);
    }
}
