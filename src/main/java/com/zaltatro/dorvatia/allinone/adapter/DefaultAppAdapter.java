/*
 * Default AppAdapter that AppRuntime builds: context from AppFacade's application, the identifier
 * derived from it, and one MmkvKeyValueStore per request.
 */
package com.zaltatro.dorvatia.allinone.adapter;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.storage2.KeyValueStore;
import com.zaltatro.dorvatia.allinone.common.storage2.MmkvKeyValueStore;
import com.zaltatro.dorvatia.allinone.common.utils.AppStateUtils;
import com.zaltatro.dorvatia.allinone.common.utils.Named;

public class DefaultAppAdapter implements AppAdapter {

    @Override
    public Context getContext() {
        return AppFacade.getApplication();
    }

    @Override
    public String getPackageName() {
        return AppStateUtils.getAppIdentifier(getContext());
    }

    @Override
    public KeyValueStore createRequest(Context context, String processName) {
        // A fresh store for each call, named by processName (AppRuntime passes its taskName).
        return new MmkvKeyValueStore(context, processName);
    }

    @Override
    public Named getAppConfig() {
        // Always null, so AppRuntime.getAppConfig is null too.
        return null;
    }

}
