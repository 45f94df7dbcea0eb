package com.zaltatro.android.kuqun.kuqunchat.linklive.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.dialog.BaseVolumeKeyDialog;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.linklive.LinkLiveController;
import com.zaltatro.android.kuqun.kuqunchat.linklive.callback.MessageCallback;
import com.zaltatro.android.kuqun.kuqunchat.linklive.protocol.LinkProtocol;
import com.zaltatro.android.kuqun.kuqunchat.managelive.ManageLiveHelper;
import com.zaltatro.android.kuqun.kuqunchat.zego.ZegoDownloadFinishEvent;
import com.zaltatro.common.session.UserInfoHelper;

/**
 * The link button's presenter: it keeps the link status of this user, sends the apply and cancel
 * requests through LinkLiveController and hands the room-level work to the room's
 * {@link com.zaltatro.android.kuqun.kuqunchat.linklive.LinkLivePresenter}.
 * Link status: 0 none, 1 applying, 2 and 3 on a seat (the seat panel may be reopened), 4 heart-beat.
 */
class LinkLivePresenter {

    private final KuQunChatFragment fragment;
    private final LinkLiveViewCallback callback;
    private final LinkLiveController linkController = new LinkLiveController();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private BaseVolumeKeyDialog.DialogCallback dialogCallback;
    private int linkStatus;

    LinkLivePresenter(KuQunChatFragment fragment, BaseVolumeKeyDialog.DialogCallback host,
            LinkLiveViewCallback callback) {
        this.fragment = fragment;
        this.dialogCallback = host;
        this.callback = callback;
    }

    void setDialogCallback(BaseVolumeKeyDialog.DialogCallback dialogCallback) {
        this.dialogCallback = dialogCallback;
    }

    int getLinkStatus() {
        return linkStatus;
    }

    void setRole(int role) {
        linkStatus = role;
    }

    /**
     * A multi-seat room opens the seat area and marks the seat; otherwise the seat change goes
     * through the view callback, which runs the adult and permission checks before applyLink.
     */
    void showSeat(int seatId, boolean isMultiple) {
        if (isMultiple) {
            fragment.showLinkPanel();
            com.zaltatro.android.kuqun.kuqunchat.linklive.LinkLivePresenter room = fragment.getLinkLivePresenter();
            if (room != null && seatId > 0) {
                room.highlightSeat(seatId);
            }
        } else {
            callback.onSeatChanged(null, null, seatId);
        }
    }

    /** Sends the apply request for the seat; success moves the status to applying. */
    void applyLink(final int seatId) {
        Bundle args = new Bundle();
        LinkLiveController.fillRoomIds(args);
        linkController.requestSeatList(seatId, args, new MessageCallback() {
            @Override
            public void onMessage(boolean success, String message) {
                if (success) {
                    linkStatus = 1;
                    KuQunGroupMembersManager.getInstance().setApplySeat(seatId);
                } else if (message != null) {
                    fragment.showToast(message);
                }
                callback.setHasLink(success);
            }
        });
    }

    /** Withdraws the apply request; the status goes back to none once the server agrees. */
    void cancelLink() {
        Bundle args = new Bundle();
        LinkLiveController.fillRoomIds(args);
        linkController.requestLinkStatus(args, new MessageCallback() {
            @Override
            public void onMessage(boolean success, String message) {
                if (success) {
                    linkStatus = 0;
                    KuQunGroupMembersManager.getInstance().setApplySeat(-1);
                    callback.setHasLink(false);
                } else if (message != null) {
                    fragment.showToast(message);
                }
            }
        });
    }

    /** Sends the seat invite to the member; a failure is shown as a toast. */
    void inviteLink(long memberId) {
        LinkProtocol.inviteLink(GroupStatusManager.getInstance().getTeamId(), memberId,
                LinkLiveController.createStringCallback(new MessageCallback() {
                    @Override
                    public void onMessage(boolean success, String message) {
                        if (!success && message != null) {
                            fragment.showToast(message);
                        }
                    }
                }));
    }

    /**
     * Takes the member off the mic: the refuse form of the link control (event 16 to the member).
     * With link mic active the member's stream is playing, so the player drops it too.
     */
    void removeLink(long memberId, boolean linkMicActive) {
        if (linkMicActive) {
            ManageLiveHelper.stopLinkAudio(memberId);
        }
        ManageLiveHelper.sendLinkControl(memberId, false);
    }

    /** This user taking a seat makes the status "on a seat"; leaving it makes it none. */
    void onMemberChanged(KuQunMember oldMember, KuQunMember newMember, String tag, int type) {
        long self = UserInfoHelper.getUserId();
        if (newMember != null && newMember.getMember_id() == self) {
            linkStatus = 2;
            callback.setHasLink(true);
        } else if (oldMember != null && oldMember.getMember_id() == self) {
            linkStatus = 0;
            callback.setHasLink(false);
        }
    }

    /** The host switched the mic (1 open): a user on a seat gets the seat panel drawn again. */
    void setMicState(int state) {
        if (linkStatus == 2 || linkStatus == 3) {
            callback.refreshPanel();
        }
    }

    /** Event 2 is an apply result (fromMember = success); other events are the new status. */
    void updateLinkState(int event, boolean fromMember, int channelType) {
        if (event == 2) {
            if (fromMember) {
                linkStatus = 1;
            }
            callback.setHasLink(fromMember);
        } else {
            updateLinkState(event);
        }
    }

    void updateLinkState(int state) {
        linkStatus = state;
        callback.setHasLink(state != 0);
    }

    void updateSeat(int liveSeat, int channelType) {
        com.zaltatro.android.kuqun.kuqunchat.linklive.LinkLivePresenter room = fragment.getLinkLivePresenter();
        if (room != null && liveSeat > 0) {
            room.highlightSeat(liveSeat);
        }
    }

    /** A finished download that carries a link request sends that request for this user. */
    void onDownloadFinished(ZegoDownloadFinishEvent event) {
        if (event == null || event.linkBean == null) {
            return;
        }
        com.zaltatro.android.kuqun.kuqunchat.linklive.LinkLivePresenter room = fragment.getLinkLivePresenter();
        if (room != null) {
            room.onUserLinkRequest(UserInfoHelper.getUserId(), event.linkBean, event.isAutoDownload, -1);
        }
    }

    void postTask(Runnable runnable) {
        mainHandler.post(runnable);
    }

    void hideLinkLive() {
        fragment.hideLinkPanel();
    }
}
