/*
 * Checks whether the current account has a bound mobile number, and opens the room creation
 * dialog. The dialog gets a callback that reports the picked type and supplies a maximum count and
 * a host fragment.
 */
package com.zaltatro.android.kuqun.drawable;

import android.content.Context;

import com.zaltatro.android.kuqun.create.dialog.AnchorAuthDialog;
import com.zaltatro.common.base.BaseFragment;
import com.zaltatro.common.useraccount.protocol.BindMobileChecker;

public class CreateRoomHelper {

    /**
     * Returns 1 when the bind lookup gives null or a failed result, 4 when the lookup succeeded
     * but no mobile is bound, and 5 otherwise. The lookup runs on the calling thread and its
     * result is returned directly.
     */
    public static int getAccountStatus(Context context) {
        BindMobileChecker bindMobileChecker = new BindMobileChecker();
        BindMobileChecker.BindResult bindResult = bindMobileChecker.fetchBindStatus(context);

        if (bindResult == null || bindResult.failed)
            return 1;

        if (!bindResult.bindMobile)
            return 4;

        return 5;
    }

    public static void showCreateDialog(int type, CreateRoomCallback callback) {
        AnchorAuthDialog dialog = new AnchorAuthDialog(type, callback);
        dialog.show();
    }

    public interface CreateRoomCallback {

        void onPicked(int type, CreateRoomCallback callback);

        int getMaxCount();

        BaseFragment getHost();
    }
}
