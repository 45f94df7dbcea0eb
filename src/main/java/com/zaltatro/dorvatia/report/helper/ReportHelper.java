package com.zaltatro.dorvatia.report.helper;

import android.app.Activity;

import com.zaltatro.android.zego.LiveHeartRportManager;
import com.zaltatro.dorvatia.mic.LiveMicController;

/**
 * Started with the main frame: lets every mic session of the app run the heartbeat report
 * (MicReportManager's heart). When a mic session starts with heartbeat info from the server, the
 * heart is started for that session's parameters; it stops with the session.
 */
public class ReportHelper {

    private static volatile ReportHelper sInstance;

    public static ReportHelper getInstance() {
        if (sInstance == null) {
            synchronized (ReportHelper.class) {
                if (sInstance == null) {
                    sInstance = new ReportHelper();
                }
            }
        }
        return sInstance;
    }

    private ReportHelper() {
    }

    public void init(Activity activity) {
        LiveMicController.setHeartReportInterface(new LiveMicController.HeartReportInterface() {
            @Override
            public boolean startLiveHeart(String heartInfo) {
                return LiveHeartRportManager.startLiveheart(heartInfo, LiveMicController.getInstance().getInitParam());
            }

            @Override
            public void stopLiveHeart() {
                LiveHeartRportManager.stopLiveheart();
            }
        });
    }
}
