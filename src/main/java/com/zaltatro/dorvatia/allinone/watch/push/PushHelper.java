package com.zaltatro.dorvatia.allinone.watch.push;

import android.app.Activity;
import android.content.DialogInterface;

import com.zaltatro.dorvatia.allinone.base.push.agent.PushManager;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2;
import com.zaltatro.dorvatia.core.common.utils.NotificationUtil;
import com.zaltatro.dorvatia.push.helper.NotificationHelper;

/**
 * Push set-up from the main frame, and the prompt after a follow that asks for the system
 * notification switch so that the followed star's live reminders can reach the user.
 */
public class PushHelper {

    /** Binds the push channel (once) and creates the notification channels it posts to. */
    public static void register(Activity activity) {
        if (activity == null) {
            return;
        }
        PushManager.getInstance().init(activity);
        NotificationHelper.createChannels(activity);
    }

    /**
     * After following the star of room {@code roomId}: with system notifications off, asks the
     * user to switch them on and returns true; otherwise returns false and the caller shows its own
     * toast. {@code userLogo} and {@code kugouId} name the followed star.
     */
    public static boolean showFollowPush(final Activity activity, String userLogo, long roomId, long kugouId) {
        if (activity == null || activity.isFinishing() || roomId <= 0) {
            return false;
        }
        if (NotificationUtil.from(activity).areNotificationsEnabled()) {
            return false;
        }
        DialogUtils2.showConfirmDialog(activity, null, "关注成功，开启通知后可及时收到开播提醒", "去开启", "取消", true,
                new DialogUtils.DialogClickListener() {
                    @Override
                    public void onOKClick(DialogInterface dialog) {
                        dialog.dismiss();
                        PushPermissionHelper.requestPushPermission(activity);
                    }
                });
        return true;
    }
}
