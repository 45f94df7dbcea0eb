/*
 * A dialog for linking the current member's microphone with a partner's, used in two modes that
 * share one layout. showLinkRequest binds both members and lets updateState pick the title,
 * colours and action label for the link state; a tap on the action button, or an immediate call
 * when performClick is set, sends handleAction to the matching LinkMicCallback method.
 * showLinkInvite instead shows invite text with accept and reject buttons, ignoring invites that
 * come within three seconds of the last one shown. Accepting, or pressing back during an invite,
 * answers through requestLink, which goes to LinkProtocol when it is enabled and to
 * KuqunLiveRepository otherwise.
 */
package com.zaltatro.android.kuqun.kuqunchat.dialog;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.SimpleSubscriber;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.linklive.LinkLiveController;
import com.zaltatro.android.kuqun.kuqunchat.linklive.callback.MessageCallback;
import com.zaltatro.android.kuqun.kuqunchat.linklive.protocol.LinkProtocol;
import com.zaltatro.android.kuqun.kuqunchat.managelive.KuqunLiveRepository;
import com.zaltatro.android.kuqun.kuqunchat.managelive.KuqunRequestStatus;
import com.zaltatro.android.kuqun.stat.KuqunStatEvents;
import com.zaltatro.android.kuqun.widget.KuqunTransImageView;
import com.zaltatro.android.netmusic.network.NetMusicNetworkChecker;
import com.zaltatro.common.statistics.dispatch.BiTraceSender;
import com.zaltatro.common.utils.SystemUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LinkMicInviteDialog extends PaddedDialog implements View.OnClickListener {

    /**
     * Link state: 1 may apply, 2 is linked, 3 has applied and waits, 4 may join directly;
     * handleAction branches on this.
     */
    private int state = 0;

    /**
     * Indexed as white 0, orange 1, red 2 and light grey 3, filled once in loadStateColors.
     */
    private int[] stateColors = new int[4];

    /**
     * Passed unchanged to LinkMicCallback.onApply.
     */
    private int requestType = 0;
    /**
     * True while an invite is shown; onKeyDown only answers on back when it is set.
     */
    private boolean invited = false;

    private TextView titleView;
    private ImageView statusIcon;
    private TextView memberNameView;
    private TextView partnerNameView;
    private ImageView memberAvatar;
    private ImageView partnerAvatar;
    private KuqunTransImageView transImage;
    private TextView actionButton;

    private View actionLayout;
    private TextView inviteText;
    private View inviteLayout;

    private KuQunMember member;
    private KuQunMember partner;
    private LinkMicCallback callback;

    /**
     * Server time of the last invite shown, used to drop invites arriving within 3000 ms of it.
     */
    private long lastInviteTime = 0;

    public LinkMicInviteDialog(DelegateFragment handlerHandler, LinkMicCallback callback, int type) {
        super(handlerHandler.getHostContext(), R.style.BaseDialog);
        this.callback = callback;
        requestType = type;

        loadStateColors(handlerHandler.getHostContext());
        initViews();
    }

    public void setRequestType(int type) {
        requestType = type;
    }

    private void loadStateColors(Context context) {
        stateColors[0] = context.getResources().getColor(R.color.white);
        stateColors[1] = context.getResources().getColor(R.color.orange);
        stateColors[2] = context.getResources().getColor(R.color.red);
        stateColors[3] = context.getResources().getColor(R.color.light_grey);
    }

    private void initViews() {
        titleView = findViewById(R.id.top_left_view);
        statusIcon = findViewById(R.id.top_icon_view);
        memberNameView = findViewById(R.id.member_name_view);
        partnerNameView = findViewById(R.id.anchor_name_view);
        memberAvatar = findViewById(R.id.member_avatar_view);
        partnerAvatar = findViewById(R.id.anchor_name_avatar);
        transImage = findViewById(R.id.connect_image_view);
        actionButton = findViewById(R.id.bottom_left_view);

        actionLayout = findViewById(R.id.bottom_layout);
        // The action button has its own listener, so its taps go to handleAction, while a tap
        // elsewhere in the bottom layout dismisses.
        actionLayout.setOnClickListener(this);
        actionButton.setOnClickListener(this);

        inviteText = findViewById(R.id.link_mic_invite_text);
        inviteLayout = findViewById(R.id.invite_layout);

        findViewById(R.id.link_mic_accept_btn).setOnClickListener(this);
        findViewById(R.id.link_mic_reject_btn).setOnClickListener(this);
    }

    private void bindMembers(KuQunMember member, KuQunMember partner) {
        this.partner = partner;
        this.member = member;
        // Each name falls back to getName when the nick name is empty.
        String partnerName = TextUtils.isEmpty(this.partner.getNick_name()) ? this.partner.getName() : this.partner.getNick_name();
        String memberName = TextUtils.isEmpty(member.getNick_name()) ? member.getName() : member.getNick_name();

        memberNameView.setText(memberName);
        partnerNameView.setText(partnerName);

        String memberImg = member.getImg();
        String partnerImg = this.partner.getImg();

        KuqunUtils.loadImage(memberAvatar, memberImg, R.dimen.kuqun_avatar_big_dimen_3x);
        KuqunUtils.loadImage(partnerAvatar, partnerImg, R.dimen.kuqun_avatar_big_dimen_3x);
    }

    /**
     * 申请连麦
     */
    public void showLinkRequest(KuQunMember member, KuQunMember partner, int linkState, boolean performClick) {
        // Link states outside 1 to 3 are ignored, as are null members.
        if (member == null || partner == null || !isValidType(linkState))
            return;
        // Clearing invited makes back a plain close, and touches outside are allowed to cancel.
        invited = false;
        setCanceledOnTouchOutside(true);
        bindMembers(member, partner);
        updateState(linkState);
        // With performClick the window is not shown; the state's action goes straight to the
        // callback, as if the button were tapped.
        if (performClick) {
            handleAction();
        } else {
            super.show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Pressing back during an invite sends a silent answer when the network is up; the key is
        // always passed on to the base class afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK && invited) {
            if (KuqunUtils.isNetworkAvailable(getContext())) {
                requestLink(false);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public void updateState(int state) {
        // The stored state may be replaced by 4 below; values other than 1 to 3 are stored but
        // leave the texts and colours unchanged, while the visibility changes at the end still
        // apply.
        this.state = state;
        if (state == 1) {
            // When the group manager allows direct joining, state 1 becomes 4, which labels the
            // button for joining at once and makes handleAction call onInviteResponse instead of
            // onApply.
            if (KuQunGroupMembersManager.getInstance().canJoinMicDirectly()) {
                this.state = 4;
                statusIcon.setVisibility(View.GONE);
                titleView.setText("和主播语音连麦");
                titleView.setTextColor(stateColors[0]);
                actionButton.setText("立即上麦");
                actionButton.setTextColor(stateColors[1]);
                transImage.setTint(stateColors[3]);
            } else {
                statusIcon.setVisibility(View.GONE);
                titleView.setText("和主播语音连麦");
                titleView.setTextColor(stateColors[0]);
                actionButton.setText("申请连麦");
                actionButton.setTextColor(stateColors[1]);
                transImage.setTint(stateColors[3]);
            }
        } else if (state == 2) {
            statusIcon.setVisibility(View.VISIBLE);
            titleView.setText("正在连麦");
            titleView.setTextColor(stateColors[1]);
            actionButton.setText("下麦");
            actionButton.setTextColor(stateColors[2]);
            transImage.setTint(stateColors[1]);
        } else if (state == 3) {
            statusIcon.setVisibility(View.GONE);
            titleView.setText("已申请,等待主播通过");
            titleView.setTextColor(stateColors[1]);
            actionButton.setText("取消申请");
            actionButton.setTextColor(stateColors[2]);
            transImage.setTint(stateColors[3]);
        }
        // Every state switches back from the invite look to the single action button layout.
        actionButton.setVisibility(View.VISIBLE);
        inviteText.setVisibility(View.GONE);
        inviteLayout.setVisibility(View.GONE);
        actionLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 连麦邀请
     */
    public void showLinkInvite(KuQunMember member, KuQunMember partner, String key, int type) {
        // Only invite types 1 to 4 are accepted; type 1 picks the lyric text, 2 the normal text,
        // and both 3 and 4 the voice duet text.
        if (member == null || partner == null || !(type == 1 || type == 2
                || type == 3
                || type == 4))
            return;
        // For example, an invite at 10000 ms after one shown at 8000 ms is dropped, and
        // lastInviteTime keeps its old value.
        if (SystemUtils.getServerTimeMillis() - lastInviteTime < 3000)
            return;

        lastInviteTime = SystemUtils.getServerTimeMillis();
        invited = true;
        // An invite can't be cancelled by an outside touch, so it must be answered with a button
        // or back.
        setCanceledOnTouchOutside(false);
        bindMembers(member, partner);

        titleView.setText("连麦邀请");
        titleView.setTextColor(stateColors[0]);
        statusIcon.setVisibility(View.GONE);
        actionButton.setVisibility(View.GONE);
        inviteText.setVisibility(View.VISIBLE);
        inviteLayout.setVisibility(View.VISIBLE);
        actionLayout.setVisibility(View.GONE);

        int stringId = 0;
        if (type == 1) {
            stringId = R.string.link_invite_lyric;
        } else if (type == 2) {
            stringId = R.string.link_invite_normal;
        } else {
            stringId = R.string.link_invite_voice_duet;
        }

        String inviteFormat = getContext().getString(stringId, key);
        SpannableStringBuilder builder = new SpannableStringBuilder(inviteFormat);
        ForegroundColorSpan span = new ForegroundColorSpan(getContext().getResources().getColor
                (R.color.kuqun_green_color));
        // The colour covers key.length() characters starting at index 2 for types 1, 3 and 4 and
        // at index 3 for type 2, so these string resources must put the key there; for key "abc"
        // and type 2 it covers indexes 3 to 5.
        if (type == 1 || type == 3 || type == 4) {
            builder.setSpan(span, 2, key.length() + 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            builder.setSpan(span, 3, key.length() + 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        inviteText.setText(builder);
        BiTraceSender.sendBiEvent(KuqunStatEvents.statEvent15079);
        super.show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bottom_layout) {
            dismiss();
        } else if (v.getId() == R.id.bottom_left_view) {
            handleAction();
        } else if (v.getId() == R.id.link_mic_reject_btn) {
            // Reject only reports to the callback; the dialog does not dismiss itself here.
            if (callback != null)
                callback.onInviteResponse(true, 0);
        } else if (v.getId() == R.id.link_mic_accept_btn) {
            // Accept does nothing without network, leaving the invite open.
            if (!NetMusicNetworkChecker.isNetworkAvailable(context))
                return;
            requestLink(true);
        }
    }

    /**
     * Sends the current state to the matching callback: 1 applies, 3 cancels the application, 2
     * hangs up, 4 accepts at once; with no callback nothing happens.
     */
    private void handleAction() {
        if (callback == null)
            return;

        if (state == 1) {
            callback.onApply(member, partner, requestType);
        } else if (state == 3) {
            callback.onCancelApply(member, partner);
        } else if (state == 2) {
            callback.onHangUp(member, partner);
        } else if (state == 4) {
            callback.onInviteResponse(false, 0);
        }
    }

    /**
     * showToast is true for the accept button and false for back; when false, results are ignored,
     * so the dialog neither closes nor shows an error.
     */
    private void requestLink(final boolean showToast) {
        if (LinkProtocol.isEnabled()) {
            // When LinkProtocol is enabled the answer goes there with the team id; a successful
            // reply dismisses and a failed one shows the returned message.
            LinkProtocol.answerInvite(GroupStatusManager.getInstance().getTeamId(), 0, LinkLiveController.createStringCallback(new MessageCallback() {
                @Override
                public void onMessage(boolean succ, String msg) {
                    if (!showToast) {
                        return;
                    }
                    if (succ) {
                        dismiss();
                    } else {
                        KuqunUtils.showToast(msg);
                    }

                }
            }));
        } else {
            // Otherwise the group id's request status is fetched on the io thread and handled on
            // the main thread: status 1 dismisses, any other shows the server error or a network
            // message when the error is empty.
            new KuqunLiveRepository().requestStatus(GroupStatusManager.getInstance().getGroupId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleSubscriber<KuqunRequestStatus>() {
                        @Override
                        public void onNext(KuqunRequestStatus requestStatus) {
                            if (showToast) {
                                int status = requestStatus.getStatus();
                                if (status == 1) {
                                    LinkMicInviteDialog.this.dismiss();
                                } else {
                                    String error = requestStatus.getError();
                                    if (!TextUtils.isEmpty(error)) {
                                        KuqunUtils.showToast(requestStatus.getError());
                                    } else {
                                        KuqunUtils.showToast("网络异常，请稍后重试");
                                    }
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            if (showToast) {
                                KuqunUtils.showToast("网络异常，请稍后重试");
                            }
                        }
                    });
            // This event is sent as soon as the request is made, before any result, and only on
            // the repository path.
            BiTraceSender.sendBiEvent(KuqunStatEvents.statEvent15081);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.kuqun_living_link_request;
    }

    /**
     * Invite types are checked separately in showLinkInvite and also allow 4.
     */
    private boolean isValidType(int linkState) {
        return linkState == 3 || linkState == 2 || linkState == 1;
    }

    /**
     * Implemented by the host; reject is true only for the reject button, and type is always 0
     * from this dialog.
     */
    public interface LinkMicCallback {
        void onApply(KuQunMember member, KuQunMember partner, int type);

        void onInviteResponse(boolean reject, int type);

        void onHangUp(KuQunMember me, KuQunMember anchor);

        void onCancelApply(KuQunMember me, KuQunMember anchor);
    }

}
