/*
 * Translates a user action code into either a direct user-info popup or an android.os.Message
 * handed to RecallToolCallback.handleMessage. Action 5 is handled without the callback. Every
 * other listed code needs a non-null callback and maps to a fixed what code, some with arg1, arg2
 * or obj set. Codes that are not listed, such as 19, are ignored.
 */
package com.zaltatro.dorvatia.modul.mobilelive.user.helper;

import android.content.Context;
import android.os.Message;

import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileViewerEntity;
import com.zaltatro.dorvatia.livebase.LiveBaseManager;
import com.zaltatro.dorvatia.modul.information.helper.RecallToolCallback;
import com.zaltatro.dorvatia.modul.mobilelive.user.entity.StarLiveCoverInfoRobotEntrance;

/**
 * 用户触发某些操作时候的调度
 */
public class UserActionDispatcher {

    public static void dispatchAction(Context context, RecallToolCallback callback, int cmd, long starId, Object data) {
        switch (cmd) {
            case 5://展示用户信息弹窗
                // Non-positive star ids show nothing.
                if (starId > 0) {
                    LiveBaseManager.getInstance().showUserInfo(context, starId);
                }
                break;
            default:
                if (callback != null) {
                    switch (cmd) {
                        case 6:
                            callback.handleMessage(newMessage(5001));
                            break;
                        case 7:
                            callback.handleMessage(newMessage(8105));
                            break;
                        case 8:
                            callback.handleMessage(newMessage(403));
                            break;
                        case 9:
                            callback.handleMessage(newMessage(36));
                            break;
                        case 10:
                            // Uses the same what as case 9 but carries a viewer entity whose
                            // userId is starId.
                            MobileViewerEntity entity = new MobileViewerEntity();
                            entity.userId = starId;
                            callback.handleMessage(newMessage(36, (Object) entity));
                            break;
                        case 11:
                            callback.handleMessage(newMessage(300));
                            break;
                        case 12:
                            callback.handleMessage(newMessage(12100));
                            break;
                        case 13:
                            callback.handleMessage(newMessage(22));
                            break;
                        case 14:
                            // Cases 14, 15 and 16 share what 22 with case 13 and differ only in
                            // arg1 and arg2: (0,1), (1,0) and (4,0) respectively.
                            callback.handleMessage(newMessage(22, 0, 1, null));
                            break;
                        case 15:
                            callback.handleMessage(newMessage(22, 1, 0, null));
                            break;
                        case 16:
                            callback.handleMessage(newMessage(22, 4));
                            break;
                        case 17:
                            callback.handleMessage(newMessage(400));
                            break;
                        case 18:
                            callback.handleMessage(newMessage(26));
                            break;
                        case 20:
                            // Any other data type is dropped without a message.
                            if (data instanceof StarLiveCoverInfoRobotEntrance) {
                                callback.handleMessage(newMessage(12106, data));
                            }
                            break;
                        default:
                            break;
                    }
                }
                break;
        }
    }

    /**
     * Every overload funnels into the four-argument form.
     */
    private static Message newMessage(int cmd) {
        return newMessage(cmd, null);
    }

    private static Message newMessage(int cmd, Object obj) {
        return newMessage(cmd, 0, 0, obj);
    }

    private static Message newMessage(int cmd, int arg1) {
        return newMessage(cmd, arg1, 0, null);
    }

    private static Message newMessage(int cmd, int arg1, int arg2, Object obj) {
        // Message.obtain can reuse a pooled message, but it comes back with its fields cleared, so
        // skipped args stay 0 and obj stays null.
        Message msg = Message.obtain();
        msg.what = cmd;
        // Only positive args and a non-null obj are written, so a zero or negative arg reaches the
        // callback as 0. Example: newMessage(22, 0, 1, null) gives what 22, arg1 0, arg2 1.
        if (arg1 > 0) {
            msg.arg1 = arg1;
        }
        if (arg2 > 0) {
            msg.arg2 = arg2;
        }
        if (obj != null) {
            msg.obj = obj;
        }
        return msg;
    }

}
