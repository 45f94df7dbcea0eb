package com.zaltatro.fx.ums.session;

/**
 * The launch and report states of the statistics session. The main frame turns a launch state of
 * 1 back to 0, together with the report state, on its first resume that sees it. Both answer 0
 * until something sets them.
 */
public class UmsSessionManager {

    private static final UmsSessionManager INSTANCE = new UmsSessionManager();

    private volatile int launchState;
    private volatile int reportState;

    public static UmsSessionManager getInstance() {
        return INSTANCE;
    }

    public int getLaunchState() {
        return launchState;
    }

    public void setLaunchState(int launchState) {
        this.launchState = launchState;
    }

    public void setReportState(int reportState) {
        this.reportState = reportState;
    }
}
