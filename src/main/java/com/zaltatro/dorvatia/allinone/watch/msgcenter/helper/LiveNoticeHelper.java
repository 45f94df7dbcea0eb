package com.zaltatro.dorvatia.allinone.watch.msgcenter.helper;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.base.facore.utils.AppContextHolder;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;

/**
 * Remembers, per user, whether the start-live notice tip in the chat page and the "new" badge of
 * the start-live notice entry in the more panel have been shown.
 */
public class LiveNoticeHelper {

    public static final LiveNoticeHelper instance = new LiveNoticeHelper();

    private static final String KEY_TIP_SHOWN = "LIVE_NOTICE_TIP_SHOWN";
    // Same per-user form as the "SHOW_NEW_KEY5" badge of the more panel; 7 is the entry's type.
    private static final String KEY_SHOW_NEW = "SHOW_NEW_KEY7";

    private LiveNoticeHelper() {
    }

    /**
     * The cover tip is shown once per user.
     */
    public boolean shouldShowTip() {
        Boolean shown = SpUtils.get(context(), GlobalUser.getUserId() + KEY_TIP_SHOWN, false);
        return shown == null || !shown;
    }

    public void markTipShown() {
        SpUtils.put(context(), GlobalUser.getUserId() + KEY_TIP_SHOWN, true);
    }

    /**
     * The "new" badge stays until the entry is clicked once.
     */
    public boolean shouldShowLiveNotice() {
        Boolean showNew = SpUtils.get(context(), GlobalUser.getUserId() + KEY_SHOW_NEW, true);
        return showNew == null || showNew;
    }

    public void recordLiveNoticeShown() {
        SpUtils.put(context(), GlobalUser.getUserId() + KEY_SHOW_NEW, false);
    }

    private static Context context() {
        return AppContextHolder.getContext();
    }
}
