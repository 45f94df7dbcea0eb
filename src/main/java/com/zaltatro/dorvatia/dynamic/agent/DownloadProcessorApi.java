/*
 * One plugin's download step: holds the activity for dialogs, a lock flag and a completion check,
 * and receives check results as a PluginCheckCallback.
 */
package com.zaltatro.dorvatia.dynamic.agent;

import android.app.Activity;

import com.zaltatro.dorvatia.dynamic.service.PluginCheckCallback;

public interface DownloadProcessorApi extends PluginCheckCallback {

    void setActivity(Activity activity);

    void lock(boolean lock);

    boolean isCompleted();

    void showDownloadDialog();

}
