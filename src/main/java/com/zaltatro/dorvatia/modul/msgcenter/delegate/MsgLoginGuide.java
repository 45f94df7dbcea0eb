package com.zaltatro.dorvatia.modul.msgcenter.delegate;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;

/**
 * What a guest gets on a feature that needs an account: the login page.
 */
public class MsgLoginGuide {

    public static void show(Context context) {
        if (context != null) {
            DorvatiaRouter.startLogin(context);
        }
    }
}
