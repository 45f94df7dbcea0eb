/*
 * Holds a develop-mode flag in a lazily created singleton. The constructor sets it true for
 * non-release builds as AppFacade.isBuildRelease reports, and setDevelopMode logs and replaces it;
 * isDebugEnabled and isDebugMode read the same flag. In develop mode, checkAlwaysFinishActivities
 * compares the system always_finish_activities setting with the value it stored in AppPrefs last
 * time, and shows an alert when the setting has newly become nonzero. The constructor is public,
 * so instances besides the one from getInstance can exist, each with its own flag.
 */
package com.zaltatro.dorvatia.allinone.common.utils.ui;

import android.content.Context;
import android.provider.Settings;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.prefs.AppPrefs;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;

public class DevModeHelper {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    private static volatile DevModeHelper instance;
    private static Object LOCK = new Object();
    private boolean developMode;
    public static DevModeHelper getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new DevModeHelper();
                }
            }
        }
        return instance;
    }

    public DevModeHelper() {
        setDevelopMode(!AppFacade.isBuildRelease());
    }

    /**
     * Does not consult developMode; it returns whatever FAConstant.isDevelopTestValueClosed
     * reports.
     */
    public boolean isDebugFeatureEnabled() {
        return FAConstant.isDevelopTestValueClosed();
    }
    /** Debug output is on while develop mode is (isDevelopMode). */
    public boolean isDebugEnabled() {
        return isDevelopMode();
    }

    /** Another name of isDevelopMode. */
    public boolean isDebugMode() {
        return isDevelopMode();
    }

    public boolean isDevelopMode() {
        return developMode;
    }

    public void setDevelopMode(boolean developMode) {
        AppLog.debug(getClass().getSimpleName(), "setDevelopMode ==" + developMode);
        this.developMode = developMode;
    }
    public void checkAlwaysFinishActivities(Context context) {
        if (isDevelopMode()) {
            final String KEY_LAST_ALWAYS_FINISH_ACTIVITIES = "fx_always_finish_activities";

            int lastValue = AppPrefs.getInt(KEY_LAST_ALWAYS_FINISH_ACTIVITIES,0);
            //系统设置中的"不保留活动"开关，0-关闭，大于0-打开
            int currentValue = Settings.Global.getInt(context.getContentResolver(), "always_finish_activities", 0);
            // The current value is stored before the comparison, so the alert shows once per
            // change to a nonzero value. With a stored 0 and a current 1 it shows; the next call
            // sees 1 and 1 and stays silent. Turning the setting off and on again shows it again.
            AppPrefs.putInt(KEY_LAST_ALWAYS_FINISH_ACTIVITIES, currentValue);

            if(currentValue>0 && lastValue!=currentValue){
                DialogUtils.showAlertDialog(context,
                        "测试包提示",
                        "你已开启“不保留活动”，\n部分功能可能有异常",
                        "我知道了",
                        true,
                        null);
            }
        }
    }


}
