package com.zaltatro.dorvatia.modul.msgcenter.helper;

import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.user.entity.UserRecord;
import com.zaltatro.dorvatia.allinone.common.user.listener.UserInfoListener;
import com.zaltatro.dorvatia.core.modul.user.login.LoginManager;
import com.zaltatro.dorvatia.push.helper.MsgSyncManager;
import com.zaltatro.dorvatia.push.message.MsgManager;

/**
 * Makes the message store ready once per process, so the message centre finds it built, and
 * fetches the signed-in user's messages now and again after each sign-in.
 */
public class MsgCenterHelper {

    private static boolean initialized;

    public static synchronized void init() {
        if (initialized) {
            return;
        }
        MsgManager.getInstance();
        if (GlobalUser.isLoggedIn()) {
            MsgSyncManager.getInstance().start(GlobalUser.getKugouId());
        }
        LoginManager.getInstance(DorvatiaRouter.getApplication()).addListener(new UserInfoListener() {
            @Override
            public void onSuccess(UserRecord userRecord) {
                MsgSyncManager.getInstance().start(GlobalUser.getKugouId());
            }

            @Override
            public void onFail(int code, String message, String detail) {
            }
        });
        initialized = true;
    }
}
