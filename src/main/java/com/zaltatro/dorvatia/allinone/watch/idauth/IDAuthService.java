/*
 * Opens the ID-number verification screen for a logged-in user and does nothing when no user is
 * logged in. Before the launch it sets AuthSubmitter's session from the current user id and token,
 * the app id, the version codes and the device id. The intent carries the business code, the
 * AuthEntity and type ID_NO.
 */
package com.zaltatro.dorvatia.allinone.watch.idauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;
import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.idauth.AuthEntity;
import com.zaltatro.dorvatia.allinone.idauth.AuthSubmitter;
import com.zaltatro.dorvatia.allinone.watch.idauth.ui.IDNoAuthActivityK;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class IDAuthService {

    /**
     * With SOURCE retention the annotation is dropped at compile time, so callers pass and receive
     * plain ints such as ID_NO = 0.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AuthType {
        int ID_NO = 0;
        int FACE = 1;
        int ID_NO_FACE = 2;
    }

    public static void start(Context context, int biz, AuthEntity entity) {
        if (!GlobalUser.isLoggedIn()) {
            return;
        }
        AuthSubmitter.setSession(GlobalUser.getUserId(), GlobalUser.getToken(),
                AppConstants.appId, DorvatiaRouter.getVersionCode(),
                AppConfig.getLegacyVersion(), DorvatiaRouter.getFxDeviceId());
        Intent intent = new Intent();
        // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called from a non-Activity
        // context such as the Application, because that context has no task of its own.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("intent.key.biz", biz);
        intent.putExtra("intent.key.authEntity", entity);
        intent.putExtra("intent.key.type", AuthType.ID_NO);
        intent.setClass(context, IDNoAuthActivityK.class);
        context.startActivity(intent);
    }
}
