package com.zaltatro.dorvatia.allinone.watch.guard.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.zaltatro.dorvatia.allinone.watch.guard.helper.GuardJumpHepler;

/**
 * Opens or renews the guard of a star for the open-guard page: the star comes from the arguments
 * (starUserId, starKugouId, starNickname, roomId, type 2 = renew, fromLiveRoom), and the opening
 * itself runs on the guard H5 page. Without a star the callback is told the request was ignored.
 */
public class OpenGuardHelper {

    public interface OpenGuardCallback {
        void openRecharge();

        void showConfirmDialog(String title, String message, long tipGuardId);

        void onGuardError(int errorCode, String message);

        void onIgnored();
    }

    private Activity activity;
    private OpenGuardCallback callback;
    private View rootView;
    private Bundle arguments;

    public OpenGuardHelper(Activity activity, OpenGuardCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void bindView(View rootView) {
        this.rootView = rootView;
    }

    public void bindArguments(Bundle arguments) {
        this.arguments = arguments;
    }

    public void start() {
        if (activity == null || callback == null) {
            return;
        }
        Bundle args = arguments != null ? arguments : new Bundle();
        long starUserId = args.getLong("starUserId");
        long starKugouId = args.getLong("starKugouId");
        if (starUserId <= 0 && starKugouId <= 0) {
            callback.onIgnored();
            return;
        }
        String roomId = String.valueOf(args.getInt("roomId"));
        String kugouId = starKugouId > 0 ? String.valueOf(starKugouId) : "";
        String userId = starUserId > 0 ? String.valueOf(starUserId) : "";
        String nickName = args.getString("starNickname", "");
        boolean halfScreen = args.getBoolean("fromLiveRoom");
        if (args.getInt("type") == 2) {
            GuardJumpHepler.jumpToRenew(false, activity, roomId, kugouId, userId, nickName, "", halfScreen,
                    "", -1, "", false);
        } else {
            GuardJumpHepler.jumpToGuard(false, activity, roomId, kugouId, userId, nickName, "", false, false);
        }
    }

    public void destroy() {
        activity = null;
        callback = null;
        rootView = null;
        arguments = null;
    }
}
