package com.zaltatro.dorvatia.allinone.watch.msgcenter.ui;

import android.util.Pair;
import android.view.Window;

import com.zaltatro.dorvatia.allinone.sdk.main.information.entity.LabelEntity;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.ChatCardEntity;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.ChatContractEntity;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.SenderInfo;
import com.zaltatro.dorvatia.groupchat.setting.entity.GroupDetailEntity;

import java.util.List;

/**
 * The chat page as its presenters (title, keyboard, message list, tips, voice call) see it: the
 * chat target, the sender info, the input state, and the actions that send messages or open
 * other pages. ChatBaseFragment2 and PrivateChatFragment implement it.
 */
public interface ChatHost {

    // ---- the page and its window ----

    Window getHostWindow();

    void closePage();

    void exitChat();

    /**
     * Lets the page consume a back press; false when it has nothing to close.
     */
    default boolean onBackPressed() {
        return false;
    }

    boolean isLoading();

    int getJumpSource();

    int getTitleBarHeight();

    boolean isHalfPageMode();

    boolean isFromSendGift();

    boolean isFromMall();

    void disableTitleMenu();

    /**
     * Hook: the page scrolls its message list to the top.
     */
    default void scrollToTop() {
    }

    // ---- the chat target ----

    long getTargetKugouId();

    long getTargetUserId();

    String getTargetNickName();

    SenderInfo getSenderInfo();

    SenderInfo getGroupSenderInfo(long kugouId);

    GroupDetailEntity getGroupDetail();

    /**
     * The contract with the chat target, or null while the page has none.
     */
    ChatContractEntity getContract();

    String getUserLogo(long kugouId);

    void updateNickName(String nickName);

    void clearSenderInfo();

    void updateLiveInfo(int imVoice, int imVideo, int publicScreen, int openedMic, String nickname);

    void updateLiveStatus(long roomId, int starLevel, int status);

    void updateVipEndTime(long vipEndTime);

    void setUnreadCount(int unreadCount);

    void setFollowCount(long followCount);

    /** The follow state of the chat target changed; the page shows it. */
    void onFollowTypeChanged(int followState);

    void setMsgNotNotice(boolean msgNotNotice);

    void setUserFrom(int userFrom);

    // ---- input and panels ----

    void onInputFocused();

    boolean isInputFocused();

    void onInputCleared();

    boolean isKeyboardShowing();

    void onNavigatorHeightChanged(int navigatorHeight);

    void updateInputState(int type);

    /**
     * Hook: the page clears its input and panels.
     */
    default void resetInput() {
    }

    void setPanelState(int state);

    /**
     * Hook: the input panel was shown or hidden.
     */
    default void onInputPanelChanged() {
    }

    /**
     * Hook: the page opens its gift panel.
     */
    default void showGiftPanel() {
    }

    void onPanelOpened();

    void onPanelClosed();

    boolean isTypeSupported(int giftId);

    void updateLabels(List<LabelEntity> presetLabels, List<LabelEntity> ossLabels, boolean saved, int saveFlag);

    // ---- privileges ----

    Pair<Boolean, String> checkPrivilege(int chatType, boolean isRecovery);

    boolean isPrivilegeAvailable();

    void refreshPrivilege();

    void openPrivilegePage();

    /**
     * Hook: the web dialog the page opened (privilege or task page) was confirmed.
     */
    default void onWebDialogConfirm() {
    }

    /**
     * Hook: the web dialog the page opened was cancelled.
     */
    default void onWebDialogCancel() {
    }

    // ---- sending ----

    /*
     * The send hooks below are called by the input panels; the page that shows the message list
     * overrides them to send the message into it.
     */

    default void sendText(String text) {
    }

    default void sendCustomMsg(String url) {
    }

    default void sendMediaMsg(String originPath, int type) {
    }

    default void sendShortMsg(long orderId, String cover, String typeName) {
    }

    default void sendImageMsg(String originPath, int width, int height) {
    }

    default void sendVideoMsg(String originPath, int messageType, String firstFrame, int width, int height) {
    }

    void sendCard(ChatCardEntity entity);

    void sendLabelGift(long kugouId, String label);

    void sendGiftById(long kugouId, int giftId);

    void showGiftMessage(String content);

    // ---- other pages ----

    void openWebPage(String url, int keyboardOpen);

    void openRechargePage(String getGouPostion, int from, int pay_module_id);

    void showVipPayDialog(String userLogo, int vipFlag, String clickUrl, int payType, int payAmount);

    void refreshMessages();

    void refreshChatList();
}
