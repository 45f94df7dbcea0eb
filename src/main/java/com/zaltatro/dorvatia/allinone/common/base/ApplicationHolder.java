package com.zaltatro.dorvatia.allinone.common.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

/**
 * Static access to the application and the activity on top, as the host delegate reports them.
 */
public class ApplicationHolder {

    public static Application getApplication() {
        return AppFacade.getApplication();
    }

    public static Context getContext() {
        return AppFacade.getApplication();
    }

    /**
     * The activity currently on top of the stack, or null when there is none.
     */
    public static Activity getCurrentActivity() {
        return AppFacade.getTopActivity();
    }
}
