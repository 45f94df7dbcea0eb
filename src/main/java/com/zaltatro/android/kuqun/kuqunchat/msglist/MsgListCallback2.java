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

    // Player service relays (MsgListCallback3): results of play and seat requests, mode and
    // type changes, mix results, id lists and tips.

    void onPlayResult(boolean success);

    void onSeatResult(boolean success, int seat);

    void updateMode(boolean on);

    void updateType(int type);

    void handleMixResult(int type, String id, long mixChannelId, int result, String msg);

    void updateIdList(int type, long[] idList, int[] typeList);

    void showTip(int type, String text, boolean show);

    /** A link request from the player: type -1 with asked false clears it. */
    void onLinkAsk(int type, boolean asked, int seat);

    void onMultiSeatLinkSwitch(boolean on, int target);

    // Player orders, one method per order code.

    void onPlayOrder(long value, boolean start, String text);

    void onStartStop(boolean start, String text);

    void onMixBan(long userId, int seconds);

    void onCodeMessage(int code, String text);

    void onStopMv(int code);

    void onKsingMix(boolean on, String text);

    void onStopCommonStream(String streamId);

    void onSyncCounter(String data);

    void onCurrentSeat(int seat);

    void onSongData(String data);

    void onPkResult(String data);

    void onGemDeduct(long value);

    void onOrderMessage(long value, String text);

    void onManageShowOpen();

    void onManageShowClose();

    void onAnchorUserStay(String data);

    void onRoomLock(boolean locked, int seconds);

    void onShopInfo(String data);

    // Link-mic messages (LinkLiveMsgHandler).

    /** seatInfo is "seat-seat" while linked and empty once the link stopped. */
    void onUserLinkChanged(long userId, boolean linked, String seatInfo);

    void onSelfLinkChanged(boolean linked, String seatInfo);

    void onAutoLinkEvent(int type, long userId, KuqunAutoLinkBean link);

    void onAutoLinkResult(int type, boolean accepted, int seat);

    // Socket messages (KuQunChatSocketHandler).

    /** Adds a system message of msgType to the list; extra keeps the raw content. */
    void addSystemMsg(int msgType, String text, long userId, int state, String extra);
}
