package com.zaltatro.android.kuqun.kuqunchat.msglist;

import android.app.Activity;

import com.zaltatro.android.kuqun.kuqunchat.managelive.KuqunAutoLinkBean;

/**
 * UI callback that the adapter's setCallback hands to the player listener. release() sets it back
 * to null, after which no further calls reach the implementation.
 */
public interface MsgListCallback2 {
    void dismissTip();

    void removeTip(int type);

    void removeTipByText(String text);

    void setLoading(boolean display);

    void setVisibleWithCount(boolean visible, int count);

    void setVisibleWithText(boolean visible, String text);

    void clearTips();

    void updateState(boolean mute, int muteTime);

    void hideTipByCode(int type);

    void hideTipByText(String text);

    void updateVisibleWithCount(boolean visible, int count);

    void showTipByCode(int type);

    void showTipByCodeAndCount(int type, int count);

    void showTipWithText(int type, String text);

    void showTipByIndex(int index);

    void showTipByName(String text);

    void showUserTip(long uid, boolean visible, String nameAndCount);

    void showTextTip(String text);

    void showTextTipWithFlag(boolean visible, String nameAndCount);

    void showErrorTip(String text);

    void showWarnTip(String text);

    void showTipByUser(long uid);

    void showTipByUserAndCount(long uid, int count);

    void showTipByUserAndText(long uid, String text);

    void showTipWithDetail(int type, String text, long uid, int count, String tag);

    void showTipWithIds(int type, long[] uids, int[] counts);

    void showTipWithFlag(int type, String tag, boolean visible);

    void showTipWithBool(int type, boolean visible, int count);

    /**
     * The implementation provides the Activity used for any UI this callback triggers.
     */
    Activity getActivity();

    void showAutoLinkTip(int type, long uid, KuqunAutoLinkBean link);

    void onMuteEvent(int type, boolean visible);

    void setEnabled(boolean enabled);
}
