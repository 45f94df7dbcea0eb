/*
 * Opens the screen that a menu config entry points to: native entries by their code, and h5
 * entries in the browser behind a login gate. Other types are ignored.
 */
package com.zaltatro.dorvatia.modul.mainframe.helper;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.joymenu.entity.JoyMenuConfigEntity;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.livebase.LiveBaseManager;

/**
 * 菜单项跳转
 */
public class JoyMenuRouter {

    /**
     * 路由
     */
    public static void route(Context context, JoyMenuConfigEntity entity) {
        if (context == null || entity == null) {
            return;
        }
        if (entity.type.equals("native")) {
            // Code "2" opens the song square and "1" the video card player; other native codes do
            // nothing.
            if (entity.code.equals("2")) {
                DorvatiaRouter.startSongSquareMain(context);

            } else if (entity.code.equals("1")) {
                Bundle bundle = new Bundle();
                bundle.putInt("key.from", 60);
                bundle.putInt("key.from.list.source", 13);
                LiveBaseManager.getInstance().startVideoCardPlayActivity(context, bundle, null);
            }
        } else if (entity.type.equals("h5")) {
            // A logged-out user (id 0 or less) on a login-only page is sent to login instead, and
            // the URL is not opened.
            if (entity.mustLogin.equals("1") && SessionState.getUserId() <= 0) {
                DorvatiaRouter.startLogin(context);
                return;
            }
            String url = entity.url;
            if (!TextUtils.isEmpty(url)) {
                DorvatiaRouter.showBrowserPage(context, url);
            }

        }
    }
}
