package com.zaltatro.dorvatia.allinone.watch.partyroom.helper;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;

/**
 * Takes a user who is not yet verified to the id card verification page, after they confirmed
 * the party room's "verify your identity" prompt. One helper is kept per screen and reused for
 * later confirms.
 */
public class IdentityVerifyHelper {
    /** The id card page the party room's certification guide opens as well. */
    private static final String ID_CARD_VERIFY_URL = "https://h5.partylive.example/apps/accountmanager/dist/index.html?type=idcard&from=fx";

    /** Does nothing without a live activity. */
    public void startVerify(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        DorvatiaRouter.openWebPage(activity, ID_CARD_VERIFY_URL);
    }
}
