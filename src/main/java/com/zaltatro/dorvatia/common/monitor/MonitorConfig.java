/*
 * Supplies the settings a monitoring library reads through IMonitorConfig. Most values are fixed.
 * The process list, main process name and package all come from AppConfig's package name. Strict
 * mode, logging, test mode and per-process or per-receiver monitoring all answer false, and
 * channel, version, user info and uploader are null. Only the enabled flag can change at run time,
 * and it drives both isEnabled and isReportEnabled.
 */
package com.zaltatro.dorvatia.common.monitor;

import android.content.Context;

import com.zaltatro.common.app.monitor.IMonitorConfig;
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;
import com.zaltatro.dorvatia.allinone.common.utils.CacheDirUtils;
import com.zaltatro.monitorupload.MonitorUploader;

public class MonitorConfig implements IMonitorConfig {

    /**
     * Off until setEnabled(true) is called, so monitoring and reporting start disabled.
     */
    private boolean enabled = false;

    private Context context;

    public MonitorConfig(Context context) {
        this.context = context;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public String getMonitorDir() {
        // The path ends with a slash so file names can be appended directly, and it sits under the
        // storage path CacheDirUtils gives for this context.
        return CacheDirUtils.getStoragePath(context) +
                "/kugou/monitor/";
    }

    @Override
    public String getPackageName() {
        return AppConfig.getPackageName();
    }

    @Override
    public boolean isProcessMonitored(String processName, String receiver) {
        return false;
    }

    @Override
    public boolean isReceiverMonitored(String processName, String receiver) {
        return false;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public String getServicePoolAction() {
        return "com.zaltatro.monitor.service.pool";
    }

    @Override
    public String getModuleName() {
        return "com.zaltatro.modulemonitor";
    }

    @Override
    public String getMainProcessName() {
        return AppConfig.getPackageName();
    }

    @Override
    public boolean isStrictMode() {
        return false;
    }

    @Override
    public boolean isLogEnabled() {
        return false;
    }

    @Override
    public boolean isTestEnvironment() {
        return false;
    }

    @Override
    public String getUserInfo() {
        return null;
    }

    @Override
    public String[] getProcessNames() {
        // A new one-element array on each call holding only the main process, so other processes
        // of the app are not listed.
        return new String[]{
                AppConfig.getPackageName()
        };
    }

    @Override
    public String getChannel() {
        return null;
    }

    @Override
    public String getAppVersion() {
        return null;
    }

    @Override
    public MonitorUploader getUploader() {
        return null;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public boolean isReportEnabled() {
        return enabled;
    }
}
