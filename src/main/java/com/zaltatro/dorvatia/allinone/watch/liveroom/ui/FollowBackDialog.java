/*
 * Shows the room's follow-back confirm dialog. It uses the text and button label from the star's
 * reminder, or a default for each. Each show first closes any earlier dialog, so at most one is
 * open. Confirming follows the room's user, taken from the static cache, through FollowHelper and
 * reports a click event. A logged-out viewer is sent to login instead. The host must call
 * onDestroy so the dialog does not outlive the room.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroom.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.LiveRoomContextWrapper;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.resources.ResourceIds;
import com.zaltatro.dorvatia.allinone.watch.follow.FollowHelper;
import com.zaltatro.dorvatia.allinone.watch.follow.entity.FollowParam;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.StarFollowUserEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;

/**
 * The follow-back dialog of the room: the star followed the viewer and asks to be followed back.
 * It shows the star's text (or a default one) and follows the room's star on confirm.
 */
class FollowBackDialog {

    private static final String DEFAULT_TEXT = "主播关注了你，回关一下吧";
    private static final String DEFAULT_BUTTON = "回关";

    private final LiveRoomContextWrapper host;
    private Dialog dialog;

    FollowBackDialog(LiveRoomContextWrapper host) {
        this.host = host;
    }

    /** entity: the star's reminder; null shows the default text. */
    void show(StarFollowUserEntity entity) {
        final Activity activity = host.activity;
        // A missing or finishing activity gets no dialog, since no window can be shown over it.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Closes the earlier dialog before a new one replaces the field.
        dismiss();
        // Each field falls back on its own: a reminder with content but an empty buttonText shows
        // the star's text with the default button label.
        String message = entity != null && !TextUtils.isEmpty(entity.content) ? entity.content : DEFAULT_TEXT;
        String button = entity != null && !TextUtils.isEmpty(entity.buttonText) ? entity.buttonText : DEFAULT_BUTTON;
        dialog = DialogUtils.showDialog(activity, null, message, button, "取消", new DialogUtils.DialogClickListener() {
            @Override
            public void onOKClick(DialogInterface d) {
                followBack(activity);
            }
        });
    }

    private void followBack(Activity activity) {
        // A logged-out viewer only gets the login page; nothing is followed and no event is
        // reported.
        if (!GlobalUser.isLogin()) {
            AppFacade.startLogin(activity);
            return;
        }
        FollowParam param = new FollowParam();
        param.setSource("follow_back");
        param.setToastText(activity.getResources().getString(ResourceIds.StringIds.follow_back_success));
        // The user followed comes from the room's static cache, not from the reminder entity.
        FollowHelper.follow(activity, LiveRoomInOneStaticCache.getUserId(), true, String.valueOf(3), param);
        StatisticsEvents.onEvent(activity, "fx_followback_dialogs_click",
                "" + LiveRoomInOneStaticCache.getKugouId2(), "0");
    }

    private void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so a later dismiss does nothing.
        dialog = null;
    }

    void onDestroy() {
        dismiss();
    }
}
