/*
 * Serves as the link-live view of a chat fragment and passes most calls on to a LinkLivePresenter
 * or a LinkRequestController. The presenter handles seats, link state, role and mic state, and the
 * controller handles the member request dialog. The constructor gives both the same inner
 * callback, which reads the role, sends seat changes and results to the SeatCallback listener,
 * lends them the shared member dialog and calls the presenter. The link button's click handler
 * decides between the request dialog and the seat panel. showLinkView sets whether the button and
 * its count badge are shown, based on the role and group status.
 */
package com.zaltatro.android.kuqun.kuqunchat.linklive.view;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.UserEnterMessage;
import com.zaltatro.android.kuqun.kuqunchat.dialog.BaseVolumeKeyDialog;
import com.zaltatro.android.kuqun.kuqunchat.dialog.MemberOpDialogHelper;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunRoles;
import com.zaltatro.android.kuqun.kuqunchat.heartbeat.HeartBeatManager2;
import com.zaltatro.android.kuqun.kuqunchat.linklive.LinkLiveCallbacks;
import com.zaltatro.android.kuqun.kuqunchat.linklive.callback.MessageCallback;
import com.zaltatro.android.kuqun.kuqunchat.managelive.KuqunAutoLinkBean;
import com.zaltatro.android.kuqun.kuqunchat.managelive.ManageLiveHelper;
import com.zaltatro.android.kuqun.kuqunchat.zego.ZegoDownloadFinishEvent;
import com.zaltatro.android.kuqun.officialchannel.YSChannelManager;
import com.zaltatro.android.kuqun.stat.KuqunStatEvents;
import com.zaltatro.android.kuqun.switchserver.SwitchServerUtils;
import com.zaltatro.common.apm.auto.BaseApmTracer;
import com.zaltatro.common.statistics.dispatch.BiTraceSender;
import com.zaltatro.common.utils.ClickUtils;
import com.zaltatro.common.utils.KgLog;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class LinkLiveViewImpl implements LinkLiveView {

    /**
     * The fragment is also the dialog host, and it is passed twice to the presenter.
     */
    private KuQunChatFragment fragment;
    private LinkLivePresenter presenter;
    private LinkRequestController controller;
    private LinkLiveCallbacks.SeatCallback linkListener;
    private BaseVolumeKeyDialog.DialogCallback dialogHost;

    private View linkView;
    private ImageButton linkButton;
    private TextView linkCountText;
    /**
     * Created lazily and shared by the callback's getDialog and by showManageDialog.
     */
    private MemberOpDialogHelper linkDialog;
    /**
     * Built on first use and reused, so repeated triggers do not stack animations.
     */
    private ObjectAnimator rotateAnimator;

    private LinkLiveViewCallback callback = new LinkLiveViewCallback() {
        @Override
        public int getRole() {
            // While the official channel is active, the role is always 2, whatever linkLiveRole
            // the fragment holds.
            if (YSChannelManager.instance.isChannelActive()) {
                return 2;
            }
            return fragment.linkLiveRole;
        }

        @Override
        public int getRoleType() {
            return getLinkStatus();
        }

        @Override
        public void setHasLink(boolean hasLink) {
            // pending members are not counted in the link count
            int linkCount = KuQunGroupMembersManager.getInstance().getAllMembers().size();
            int applyingCount = KuQunGroupMembersManager.getInstance().getPendingMembers().size();
            if (applyingCount > 0) {
                linkCount = linkCount - applyingCount;
            }
            KuqunUtils.setCount(linkCountText, linkCount);

            if (linkCount > 0 && hasLink) {
                startRotateAnimation();
            }
        }

        @Override
        public void onSeatChanged(KuQunMember oldMember, KuQunMember newMember, int channelType) {
            // When the switch-server cut dialog is shown, link-live is hidden and the listener is
            // not told about the change.
            if (SwitchServerUtils.tryShowCutDialog(fragment.getContext())) {
                hideLinkLive();
                return;
            }
            BiTraceSender.sendBiEvent(KuqunStatEvents.statEvent12778);
            boolean isLandscape = KuqunUtils.isLandscape();
            // Landscape reports through onLinkAgreed and portrait through onSeatUpdated. The first
            // argument is 1 for a seat change and 2 for a result, as in onResult below.
            if (isLandscape) {
                if (linkListener != null) {
                    linkListener.onLinkAgreed(1, channelType, false);
                }
            } else {
                if (linkListener != null) {
                    linkListener.onSeatUpdated(1, channelType, false);
                }
            }
        }

        @Override
        public void onResult(boolean success, int channelType) {
            if (SwitchServerUtils.tryShowCutDialog(fragment.getContext())) {
                return;
            }
            if (KuqunUtils.isLandscape()) {
                if (linkListener != null) {
                    linkListener.onLinkAgreed(2, channelType, success);
                }
            } else {
                if (linkListener != null) {
                    linkListener.onSeatUpdated(2, channelType, success);
                }
            }
        }

        @Override
        public MemberOpDialogHelper getDialog() {
            if (linkDialog == null) {
                linkDialog = new MemberOpDialogHelper(fragment);
            }
            return linkDialog;
        }

        @Override
        public void onUserAction(long userId, int channelType) {
            if (linkListener != null) {
                // Each user action gets a fresh KuqunAutoLinkBean built from channelType.
                KuqunAutoLinkBean bean = new KuqunAutoLinkBean(channelType);
                linkListener.onUserLinkRequest(userId, bean, false, -1);
            }
        }

        @Override
        public void onActionClick() {
            // Link status 1 withdraws the pending apply; any other status opens the seat panel for
            // event 0.
            if (getLinkStatus() == 1) {
                presenter.cancelLink();
            } else {
                showLinkSeat(0);
            }
        }

        @Override
        public void inviteLink(long memberId, int manNum) {
            presenter.inviteLink(memberId);
        }

        @Override
        public LinkLivePresenter getMicController() {
            return presenter;
        }

        @Override
        public void refreshPanel() {
            int role = getRoleType();
            // Only link statuses 2 and 3 redraw the panel, as the multi-seat panel at seat 0.
            if (role == 2 || role == 3) {
                presenter.showSeat(0, true);
            }
        }
    };

    /**
     * root must contain the link layout: linkView is dereferenced below without a null check, even
     * though later methods check it.
     */
    public LinkLiveViewImpl(KuQunChatFragment fragment, LinkLiveCallbacks.SeatCallback listener, View root) {
        this.fragment = fragment;
        this.linkListener = listener;

        dialogHost = fragment;
        presenter = new LinkLivePresenter(fragment, fragment, callback);
        presenter.setDialogCallback(dialogHost);
        // The presenter and the controller are built with the same callback, so both see the same
        // role, dialog and listener.
        controller = new LinkRequestController(fragment, callback);

        linkView = root.findViewById(R.id.kuqun_link_live_layout);
        linkButton = root.findViewById(R.id.kuqun_link_live_btn);
        linkCountText = root.findViewById(R.id.kuqun_link_live_count);
        linkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Debounces repeated taps on the view for 500 ms.
                ClickUtils.debounce(view, 500);
                boolean hasLinked = KuQunGroupMembersManager.getInstance().isLinkActive();
                boolean fromManageLive = YSChannelManager.instance.isLiveForSelf();
                // The request dialog opens when a link is active, this user is live, or
                // manage-link is open; otherwise the seat panel opens for event 0.
                if (hasLinked || fromManageLive || KuQunGroupMembersManager.getInstance().isManageLinkOpen()) {
                    if (hasLinked) {
                        BiTraceSender.sendBiEvent(KuqunStatEvents.statEvent12779);
                    }
                    controller.showDialog(dialogHost);
                } else {
                    showLinkSeat(0);
                }
            }
        });

        // Every new view starts in role 2 until setRole or checkAndShowGuide changes it.
        setRole(2);
    }

    @Override
    public int getLinkStatus() {
        return presenter.getLinkStatus();
    }

    @Override
    public void setButtonEnabled(boolean enabled) {
        linkView.setEnabled(enabled);
    }


    @Override
    public void setRole(int role) {
        presenter.setRole(role);
    }

    @Override
    public void showLinkSeat(int eventType) {
        presenter.showSeat(eventType, false);
    }

    @Override
    public void onMemberChanged(KuQunMember oldMember, KuQunMember newMember, String tag, int type) {
        presenter.onMemberChanged(oldMember, newMember, tag, type);
    }

    @Override
    public void setMicState(int event) {
        presenter.setMicState(event);
    }

    @Override
    public void updateLinkState(int event, boolean fromMember, int channelType) {
        presenter.updateLinkState(event, fromMember, channelType);
    }

    @Override
    public void handleLinkRequest(final int observableType, boolean isMultiple, final int seatId) {
        ManageLiveHelper.handleLinkRequest(new KuqunAutoLinkBean(false, seatId, observableType), new MessageCallback() {
            @Override
            public void onMessage(boolean success, String message) {
                // On success the requested seat is recorded as the apply seat. On failure a
                // non-null message is shown as a toast.
                if (success) {
                    KuQunGroupMembersManager.getInstance().setApplySeat(seatId);
                } else if (message != null) {
                    fragment.showToast(message);
                }
                // Both outcomes update the link state, with success passed as fromMember and
                // seatId in the last argument.
                updateLinkState(observableType, success, seatId);
            }
        });
    }

    @Override
    public void updateLinkState(int state) {
        presenter.updateLinkState(state);
    }

    @Override
    public void applyLink(int seatId) {
        presenter.applyLink(seatId);
    }

    @Override
    public void cancelLink() {
        presenter.cancelLink();
    }

    @Override
    public void showLinkPanel(int observableType, int seatId) {
        presenter.showSeat(seatId, true);
    }

    @Override
    public void updateSeat(int liveSeat, int channelType) {
        presenter.updateSeat(liveSeat, channelType);
    }

    @Override
    public void onDownloadFinished(ZegoDownloadFinishEvent event) {
        presenter.onDownloadFinished(event);
    }

    @Override
    public void showPanel() {
        controller.refreshDialog();
    }

    @Override
    public void resetPanel() {
        controller.updateDialogMembers();
    }

    @Override
    public void onMessage(UserEnterMessage message) {
        controller.onLinkRequestUpdate(message);
    }

    @Override
    public void onLinkEvent(long userId, boolean isRequest, String channelType) {
        controller.handleLinkRequest(userId, isRequest, channelType);
    }

    @Override
    public void setPanelVisible(boolean visible) {
        controller.updateDialogState(visible);
    }

    @Override
    public void onAgreeChanged(boolean agreed) {
        // A revoked agreement closes the panel before anything else. Without role info the method
        // then stops, leaving the button as it was.
        if (!agreed) {
            dismissPanel();
        }
        if (KuQunGroupMembersManager.getInstance().getRoleInfo() == null) {
            return;
        }
        showLinkView(KuQunGroupMembersManager.getInstance().getRoleInfo().role, agreed);
    }

    @Override
    public void showLinkView(int role, boolean hasLink) {
        if (linkView != null) {
            // The button is shown only with hasLink, and never in special category G groups.
            boolean showLinkBtn = hasLink && !GroupStatusManager.getInstance().isSpecialCategoryG();
            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag("devuser_manage_link",
                        "showLinkLiveView role = " + role + ", canShowLinkBtn = " + showLinkBtn);
            }
            linkView.setVisibility(showLinkBtn ? View.VISIBLE : View.GONE);
            // Role 1 and users who are live themselves skip the badge logic below.
            if (role != 1 && !YSChannelManager.instance.isLiveForSelf()) {
                // Managers and hosts only refresh the count, with no shake. Other admins or
                // link-allowed members lose the panel and badge. Anyone else only loses the badge.
                if (KuQunRoles.isAdminRole(role) || KuQunGroupMembersManager.getInstance().isLinkAllowed()) {
                    if (GroupStatusManager.getInstance().canManageOrHost()) {
                        callback.setHasLink(false);
                    } else {
                        dismissPanel();
                        KuQunGroupMembersManager.getInstance().setLinkPanelVisible(false);
                        linkCountText.setVisibility(View.GONE);
                    }
                } else {
                    linkCountText.setVisibility(View.GONE);
                }
            }
            // Whenever the button ends up hidden, link-live is hidden too, so no panel outlives
            // its button.
            if (linkView.getVisibility() == View.GONE) {
                hideLinkLive();
            }
        }
    }

    @Override
    public void hideLinkView() {
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("devuser_manage_link", "hideLinkLiveView 隐藏话筒按钮 ");
        }
        if (linkView != null) {
            linkView.setVisibility(View.GONE);
            hideLinkLive();
        }
    }

    @Override
    public void dismissPanel() {
        controller.dismissDialog();
    }

    /** The member dialog's sheet of actions on target, for the target's room role type. */
    @Override
    public void showManageDialog(KuQunMember authority, KuQunMember operator, KuQunMember target, int type) {
        if (linkDialog == null) {
            linkDialog = new MemberOpDialogHelper(fragment);
        }
        // The target is set before the dialog opens, and the dialog picks its actions from type.
        linkDialog.setMember(target);
        linkDialog.showMemberDialog(type);
    }

    @Override
    public void showSeatPanel(int seatId, boolean isMultiple) {
        presenter.showSeat(seatId, isMultiple);
    }

    @Override
    public void checkAndShowGuide() {
        // Posted through the presenter, so the heartbeat wait starts from the presenter's queue.
        // Role 4 is set only after the heartbeat entry completes.
        presenter.postTask(new Runnable() {
            @Override
            public void run() {
                HeartBeatManager2.instance.enterHeartBeatThen(fragment, new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        presenter.setRole(4);
                        return Unit.INSTANCE;
                    }
                });
            }
        });
    }

    public void postTask(Runnable runnable) {
        presenter.postTask(runnable);
    }

    @Override
    public void onAdultCheckFailed() {
        reset();
    }

    @Override
    public void refreshTheme() {
        controller.refreshDialog();
    }

    public void reset() {
        // Hides link-live before closing the panel; onAdultCheckFailed relies on both steps.
        hideLinkLive();
        dismissPanel();
    }

    public void hideLinkLive() {
        presenter.hideLinkLive();
    }

    private void startRotateAnimation() {
        if (linkButton == null) {
            return;
        }

        if (rotateAnimator == null) {
            // The button swings through decreasing angles and settles at 0. With a repeat count of
            // 1 and RESTART mode it plays twice, about 3 seconds in all.
            rotateAnimator = ObjectAnimator.ofFloat(linkButton, "rotation", 0, 18, -14, 10, -6, 0, 0);
            rotateAnimator.setDuration(1500);
            rotateAnimator.setInterpolator(new LinearInterpolator());
            rotateAnimator.setRepeatCount(1);
            rotateAnimator.setRepeatMode(ObjectAnimator.RESTART);
        }
        // A call while the animation is running leaves it running rather than restarting it.
        if (rotateAnimator.isRunning()) {
            return;
        }
        rotateAnimator.start();
    }

    public static void reportLinkShown() {
        // Marks trace 40126 with state 1 and stops it. reportLinkEvent closes the same trace with
        // state 0.
        BaseApmTracer.getDefault().addAttribute("40126", "state", "1");
        BaseApmTracer.getDefault().stopTrace("40126");
    }

    public static void reportLinkEvent(int row, String failureStatus) {
        BaseApmTracer.getDefault().addAttribute("40126", "te", "E4");
        BaseApmTracer.getDefault().addAttribute(
                "40126", "position", String.format("%02d", row));
        BaseApmTracer.getDefault().addAttribute("40126", "fs", failureStatus);
        BaseApmTracer.getDefault().addAttribute("40126", "state", "0");
        BaseApmTracer.getDefault().stopTrace("40126");
    }
}
