package com.zaltatro.dorvatia.modul.setting.ui;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;

/**
 * Opens the account help centre of the Juxing app: the configured help page, shown in the app's
 * own web container like the other account pages.
 */
public class AccountHelpLauncher {

    public static void open(Activity activity) {
        DorvatiaRouter.openUrl(activity, FAConstant.getAccountHelpUrl(), false);
    }
}
