package com.zaltatro.android.kuqun.kuqunchat.linklive.view;

import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.UserEnterMessage;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.zego.ZegoDownloadFinishEvent;

/**
 * View contract for link live. LinkLiveViewImpl passes most calls on to LinkLivePresenter or
 * LinkRequestController.
 */
public interface LinkLiveView {

    void setRole(int role);

    int getLinkStatus();

    void showLinkSeat(int role);

    void onMessage(UserEnterMessage event);

    void onMemberChanged(KuQunMember oldMember, KuQunMember newMember, String tag, int type);

    void setMicState(int state);

    void updateLinkState(int event, boolean fromMember,  int channelType);

    /** Sends this user's seat request (link event 2 or 5) for the seat; its answer goes to updateLinkState. */
    void handleLinkRequest(int observableType, boolean isMultiple, int seatId);

    void updateSeat(int seatId,  int channelType);

    void setButtonEnabled(boolean enabled);

    void onDownloadFinished(ZegoDownloadFinishEvent event);

    /**
     * 设置Panel是否可见
     *
     * @param visible 是否可见
     */
    void setPanelVisible(boolean visible);

    void showPanel();

    void dismissPanel();

    /** Shows the seat panel for the seat; isMultiple is true for a multi-seat room. */
    void showSeatPanel(int seatId, boolean isMultiple);

    void resetPanel();

    void checkAndShowGuide();

    void showLinkView(int role, boolean hasLink);

    void hideLinkView();

    void reset();

    void hideLinkLive();

    void onAgreeChanged(boolean agreed);

    void onLinkEvent(long userId, boolean showTips, String userName);

    /**
     * Runs the task through the presenter, as checkAndShowGuide does.
     */
    void postTask(Runnable runnable);

    /** The adult check before linking failed: the link view goes back to its start. */
    void onAdultCheckFailed();

    /** The room's link theme changed: an open member panel is drawn again. */
    void refreshTheme();

    /** Sends this user's apply request for the seat. */
    void applyLink(int seatId);

    /** Withdraws this user's apply request. */
    void cancelLink();

    /** Shows the seat panel at the seat for the given link event type. */
    void showLinkPanel(int observableType, int seatId);

    void updateLinkState(int state);

    /**
     * Opens the sheet of actions on target (a copy made by KuQunMemberHelper.wrap) for the operator
     * in a multi-live room. authority: the anchor (official channel) or the admin the seat's
     * management falls to; type: the target's place in the room (1 owner, 2 multi-live member,
     * 3 host, 4 live anchor, 0 anyone else).
     */
    void showManageDialog(KuQunMember authority, KuQunMember operator, KuQunMember target, int type);
}
