package com.zaltatro.dorvatia.allinone.watch.fansteam;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.NewFansInfo;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;

/**
 * The fans team around following: the reminder shown before a fan with intimacy unfollows
 * (the fan-team level is lost with the follow), and the once-per-room fans-team prompt in chat.
 */
public class FansTeamManager {

    /** Told whether the user went on to unfollow (onConfirm) or kept following (onCancel). */
    public interface FansTeamCallback {
        void onConfirm();

        void onCancel();
    }

    private static volatile FansTeamManager sInstance;

    /** The room the fans-team prompt was last posted for; 0 while none. */
    private long notifiedRoomId;

    public static FansTeamManager getInstance() {
        if (sInstance == null) {
            synchronized (FansTeamManager.class) {
                if (sInstance == null) {
                    sInstance = new FansTeamManager();
                }
            }
        }
        return sInstance;
    }

    /** True while the prompt has not gone out for the current room. */
    public synchronized boolean shouldNotify() {
        long roomId = LiveRoomStateHelper.getRoomId();
        return roomId > 0 && roomId != notifiedRoomId;
    }

    public synchronized void markNotified() {
        notifiedRoomId = LiveRoomStateHelper.getRoomId();
    }

    /**
     * Warns the fan that unfollowing leaves the fans team "plateName" at level intimacyLevel.
     * "继续取关" confirms, "再想想" cancels.
     */
    public static Dialog show(Context context, NewFansInfo fansInfo, final FansTeamCallback callback) {
        if (context == null || fansInfo == null) {
            return null;
        }
        String plate = TextUtils.isEmpty(fansInfo.plateName) ? "粉丝团" : "粉丝团【" + fansInfo.plateName + "】";
        String message = "你已是" + plate + "的" + fansInfo.intimacyLevel + "级成员，取消关注后将退出粉丝团，亲密度将清空，确定取消关注吗？";
        return DialogUtils.showConfirmDialog(context, "取消关注", message, "继续取关", "再想想",
                true, false, new DialogUtils.DialogClickListener() {
                    @Override
                    public void onOKClick(DialogInterface dialog) {
                        if (callback != null) {
                            callback.onConfirm();
                        }
                    }

                    @Override
                    public void onCancelClick(DialogInterface dialog) {
                        if (callback != null) {
                            callback.onCancel();
                        }
                    }
                });
    }
}
