/*
 * Contract AppRuntime relies on for the application context, the app identifier, named key-value
 * stores and an app config.
 */
package com.zaltatro.dorvatia.allinone.adapter;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.storage2.KeyValueStore;
import com.zaltatro.dorvatia.allinone.common.utils.Named;

public interface AppAdapter {
    Context getContext();

    String getPackageName();

    KeyValueStore createRequest(Context context, String processName);

    Named getAppConfig();
}
