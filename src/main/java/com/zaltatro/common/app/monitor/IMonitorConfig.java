package com.zaltatro.common.app.monitor;

import android.content.Context;

import com.zaltatro.monitorupload.MonitorUploader;

/**
 * What the app tells the monitor: where it keeps its files, which processes and receivers it
 * watches, and whether monitoring, logging and reporting are on.
 */
public interface IMonitorConfig {

    /** Folder of the monitor's files (its config and records). */
    String getMonitorDir();

    String getPackageName();

    boolean isProcessMonitored(String processName, String receiver);

    boolean isReceiverMonitored(String processName, String receiver);

    Context getContext();

    String getServicePoolAction();

    String getModuleName();

    String getMainProcessName();

    boolean isStrictMode();

    boolean isLogEnabled();

    boolean isTestEnvironment();

    String getUserInfo();

    String[] getProcessNames();

    String getChannel();

    String getAppVersion();

    /** Sends the monitor's records; null when nothing is sent. */
    MonitorUploader getUploader();

    boolean isEnabled();

    boolean isReportEnabled();
}
