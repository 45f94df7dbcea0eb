/*
 * Shows the room's mic-link member list, plus controls to open or close linking and a manage-link
 * switch when the user is a manager or isOfficialChannel is true. showMembers and updateMembers
 * pass a list through applyState, which chooses between the list, the empty text and the
 * closed-state views, then sets the title, menus and action button by role. applyState also stores
 * the connected flag that onClick reads later. onClick routes the action button to the callback,
 * the top menu to switchMode and the bottom menu to a background stopPush request.
 */
package com.zaltatro.android.kuqun.kuqunchat.dialog;

import android.content.Context;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.SimpleSubscriber;
import com.zaltatro.android.kuqun.drawable.KuqunToast;
import com.zaltatro.android.kuqun.drawable.KuqunPreference;
import com.zaltatro.android.kuqun.drawable.ViewUtil;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.adapter.MemberListAdapter;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.emotion.request.EmotionResult;
import com.zaltatro.android.kuqun.player.PlayerCommander;
import com.zaltatro.android.kuqun.player.protocol.LiveNotifyProtocol;
import com.zaltatro.android.kuqun.stat.KuqunStatEvents;
import com.zaltatro.android.kuqun.switchserver.SwitchServerUtils;
import com.zaltatro.android.kuqun.officialchannel.YSChannelManager;
import com.zaltatro.android.kuqun.widget.KuqunSlideMenuLayout;
import com.zaltatro.android.kuqun.widget.KuqunTransTextView;
import com.zaltatro.common.dialog8.DialogActionListener;
import com.zaltatro.common.dialog8.DialogItem;
import com.zaltatro.common.statistics.dispatch.BiTraceSender;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.SystemUtils;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 群成员语音功能的dialog
 */

public class KuQunMemberDialog extends PaddedDialog implements View.OnClickListener {

    private KuQunChatFragment chatFragment;
    private KuqunSlideMenuLayout topMenuLayout, bottomMenuLayout;
    private RecyclerView recyclerView;
    private TextView emptyText, statusText, actionButton;
    private View noPermissionView, listContainer, emptyContainer, tipView, actionContainer;
    private KuqunTransTextView switchText;
    private TextView titleText;
    private MemberListAdapter memberAdapter;
    private MemberDialogCallback callback;
    /**
     * Last link state given to applyState. onClick uses it to block the action button and bottom
     * menu while linking is closed, and to tell closing from opening in the top menu.
     */
    private boolean connected = true;

    public KuQunMemberDialog(KuQunChatFragment chatFragment, MemberDialogCallback callback) {
        super(chatFragment.getHostContext(), KuqunResources.StyleRes.memberDialogStyle);
        // initViews runs before chatFragment and callback are set, which is fine because it only
        // looks up views and wires clicks.
        initViews(chatFragment.getHostContext());
        this.chatFragment = chatFragment;
        this.callback = callback;
    }

    private void initViews(Context context) {
        // These views are used below without null checks (setupSlideMenu, setOnClickListener,
        // applyState), so each id must exist in the dialog layout.
        topMenuLayout = findViewById(KuqunResources.IdRes.topMenuLayout);
        emptyText = findViewById(KuqunResources.IdRes.emptyText);
        emptyContainer = findViewById(KuqunResources.IdRes.emptyContainer);
        listContainer = findViewById(KuqunResources.IdRes.listContainer);
        recyclerView = findViewById(KuqunResources.IdRes.memberRecyclerView);

        tipView = findViewById(KuqunResources.IdRes.tipView);

        actionContainer = findViewById(KuqunResources.IdRes.actionContainer);
        switchText = findViewById(KuqunResources.IdRes.switchText);

        bottomMenuLayout = findViewById(KuqunResources.IdRes.bottomMenuLayout);
        noPermissionView = findViewById(KuqunResources.IdRes.noPermissionView);

        statusText = findViewById(KuqunResources.IdRes.statusText);
        actionButton = findViewById(KuqunResources.IdRes.actionButton);
        titleText = findViewById(KuqunResources.IdRes.titleText);

        setupSlideMenu(context, topMenuLayout);
        setupSlideMenu(context, bottomMenuLayout);

        actionButton.setOnClickListener(this);
    }

    private void setupSlideMenu(Context context, KuqunSlideMenuLayout menuLayout) {
        // The arrow sits at the right, vertically centered, with 2 dp of margin on each side.
        ImageView arrow = new ImageView(dialogContext);
        arrow.setImageDrawable(dialogContext.getResources().getDrawable(KuqunResources.DrawableRes.slideArrow));
        arrow.setColorFilter(dialogContext.getResources().getColor(KuqunResources.ColorIds.arrowTint), PorterDuff.Mode.SRC_IN);

        FrameLayout.LayoutParams arrowlp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        arrowlp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        arrowlp.leftMargin = SystemUtils.dpToPx(dialogContext, 2f);
        arrowlp.rightMargin = SystemUtils.dpToPx(dialogContext, 2f);
        arrow.setLayoutParams(arrowlp);
        menuLayout.addView(arrow);
        menuLayout.setBackgrounds(
                context.getResources().getDrawable(KuqunResources.DrawableRes.slideMenuOnBackground),
                context.getResources().getDrawable(KuqunResources.DrawableRes.slideMenuOffBackground));
        // updateLayout follows each change to a menu, here and in setTopMenuOpen and
        // setBottomMenuOpen.
        menuLayout.updateLayout();
        // Both menus and the action button share this dialog as click listener, and onClick tells
        // them apart by view id.
        menuLayout.setOnClickListener(this);
    }

    /**
     * 显示群成员列表
     *
     * @param members      群成员列表
     * @param connected    连麦是否开启
     * @param speakings    交给列表适配器的成员id
     * @param liveStyleNow 决定操作按钮文案的类型
     */
    public void showMembers(List<KuQunMember> members, boolean connected, List<Long> speakings, int liveStyleNow) {
        // State is applied first because the statistics check below reads actionContainer's
        // visibility, which applyState sets.
        updateMembers(members, connected, speakings, liveStyleNow);
        // Events are sent only when isLiveMode3 holds: one for a manager whose action container is
        // showing, another for a non-manager who isSelfMember.
        if (GroupStatusManager.getInstance().isLiveMode3()) {
            if (KuQunGroupMembersManager.getInstance().isManager()) {
                if (actionContainer.getVisibility() == View.VISIBLE) {
                    BiTraceSender.sendBiEvent(KuqunStatEvents.statEvent15086);
                }
            } else {
                if (KuQunGroupMembersManager.getInstance().isSelfMember()) {
                    BiTraceSender.sendBiEvent(KuqunStatEvents.statEvent15089);
                }
            }
        }
        // super.show reaches BaseVolumeKeyDialog.show, which increments PendingRefCounter, so each
        // call here needs a matching dismiss.
        super.show();
    }

    /**
     * synchronized makes calls on this dialog run one at a time. The selection is passed on only
     * once the adapter exists, which first happens on a connected, non-empty list.
     */
    public synchronized void updateMembers(List<KuQunMember> members, boolean connected, List<Long> speakings, int liveStyleNow) {
        applyState(members, connected, liveStyleNow);
        if (memberAdapter != null) {
            memberAdapter.updateSelection(speakings);
        }
    }

    private void applyState(List<KuQunMember> members, boolean connected, int liveStyleNow) {
        this.connected = connected;
        // The top switch always mirrors connected, whatever the user's role.
        setTopMenuOpen(connected);
        if (!connected) {
            // 连麦未开启
            if (members.size() == 0) {
                listContainer.setVisibility(View.GONE);
                emptyText.setVisibility(View.GONE);
                emptyContainer.setVisibility(View.VISIBLE);
                statusText.setText(isManagerOnly() ? "你已关闭连麦" : "主播已关闭连麦");
            } else {
                listContainer.setVisibility(View.VISIBLE);
                emptyText.setVisibility(View.GONE);
                emptyContainer.setVisibility(View.GONE);
            }

            // While linking is closed the adapter is only refreshed, never created. A dialog first
            // shown in this state shows the list container with no adapter until a connected,
            // non-empty update arrives.
            if (memberAdapter != null) {
                memberAdapter.setMembers(members);
                memberAdapter.notifyDataSetChanged();
            }
        } else {
            // With linking open, a null or empty list shows the empty text. Otherwise the adapter
            // is created on first use, given the callback as its action listener, and filled.
            if (members == null || members.size() == 0) {
                listContainer.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
                emptyContainer.setVisibility(View.GONE);
            } else {
                listContainer.setVisibility(View.VISIBLE);
                emptyText.setVisibility(View.GONE);
                emptyContainer.setVisibility(View.GONE);
                if (memberAdapter == null) {
                    memberAdapter = new MemberListAdapter(chatFragment.getActivity());
                    memberAdapter.setActionListener(callback);
                    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                    recyclerView.setAdapter(memberAdapter);
                }
                memberAdapter.setMembers(members);
                memberAdapter.notifyDataSetChanged();
            }
        }

        // Ordinary members get the plain list with no top menu or action container. The action
        // button's text and color follow liveStyleNow: 3 gives actionForStyle3 in the accent
        // color, while 0 or 1 give actionDefault in the primary text color.
        if (!isManagerOnly() && !isOfficialChannel()) {
            titleText.setText(KuqunResources.StringRes.memberListTitle);
            topMenuLayout.setVisibility(View.GONE);
            actionContainer.setVisibility(View.GONE);
            if (liveStyleNow != 2 && liveStyleNow != 3) {
                actionButton.setText(KuqunResources.StringRes.actionDefault);
                actionButton.setTextColor(getContext().getResources().getColor(KuqunResources.ColorIds.primaryText));
            } else {
                actionButton.setTextColor(getContext().getResources().getColor(KuqunResources.ColorIds.accent));
                actionButton.setText(
                        liveStyleNow == 2 ? KuqunResources.StringRes.actionForStyle2 : KuqunResources.StringRes.actionForStyle3);
            }
        } else {
            titleText.setText(KuqunResources.StringRes.micManageTitle);
            // The top switch is hidden while the official channel is active.
            ViewUtil.setVisible(
                    !YSChannelManager.instance.isChannelActive(), new View[]{topMenuLayout});

            if (GroupStatusManager.getInstance().isManageLinkEnabled()) {
                // isVideoStyle holds under isLiveMode3 or with the channel active. The bottom
                // switch shows as on only when checkManageLink is true and isVideoStyle holds, and
                // its label is colored as enabled only when linking is also connected.
                boolean isVideoStyle = GroupStatusManager.getInstance().isLiveMode3() || YSChannelManager.instance.isChannelActive();
                setBottomMenuOpen(GroupStatusManager.getInstance().checkManageLink(false) && isVideoStyle);
                switchText.setTextColor(getContext().getResources().getColor(
                        isVideoStyle && connected ? KuqunResources.ColorIds.primaryText : KuqunResources.ColorIds.disabledText));
                switchText.applyTint(getContext().getResources().getColor(
                        isVideoStyle && connected ? KuqunResources.ColorIds.accent : KuqunResources.ColorIds.disabledTint));
                actionContainer.setVisibility(View.VISIBLE);
                // An active channel hides the action container even when manage-link is enabled.
                if (YSChannelManager.instance.isChannelActive()) {
                    actionContainer.setVisibility(View.GONE);
                }
                noPermissionView.setVisibility(View.GONE);
            } else {
                // Without manage-link permission, the no-permission view takes the action
                // container's place.
                actionContainer.setVisibility(View.GONE);
                noPermissionView.setVisibility(View.VISIBLE);
            }
            actionButton.setText(KuqunResources.StringRes.actionDefault);
            actionButton.setTextColor(getContext().getResources().getColor(KuqunResources.ColorIds.primaryText));
        }
    }

    private boolean isManagerOnly() {
        return KuQunGroupMembersManager.getInstance().isManager();
    }

    private boolean isOfficialChannel() {
        return YSChannelManager.instance.isLiveForSelf();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == KuqunResources.IdRes.actionButton) {
            // The dialog closes before any check, so even a refused tap closes it.
            dismiss();
            // Managers, isOfficialChannel users and rooms with mic applying off get no action. The
            // later checks show a toast (linking closed, no network) or the server-switch dialog
            // before the callback is reached.
            if (isOfficialChannel() || isManagerOnly()
                    || !KuQunGroupMembersManager.getInstance().isMicApplyEnabled()) {
                return;
            }
            if (!connected) {
                chatFragment.showToast(KuqunResources.StringRes.micClosedTip);
                return;
            }
            if (!NetworkUtils.checkNetworkWithToast(chatFragment.getHostContext())) {
                return;
            }
            if (SwitchServerUtils.tryShowCutDialog(chatFragment.getHostContext())) {
                dismiss();
                return;
            }
            if (callback != null) {
                callback.onActionClick();
            }
        } else if (view.getId() == KuqunResources.IdRes.topMenuLayout) {
            // Only managers or isOfficialChannel users may toggle linking, and only with a
            // network.
            boolean enable = isManagerOnly() || isOfficialChannel();
            if (!NetworkUtils.checkNetworkWithToast(chatFragment.getHostContext()) || !enable) {
                return;
            }
            // Closing linking while anyone is on mic asks for confirmation first, and switchMode
            // then runs only from the positive button. Opening, or closing with nobody on mic,
            // switches at once, and each direction sends its own statistics event.
            if (connected) {
                BiTraceSender.sendBiEvent(KuqunStatEvents.statEvent12780);
                if (KuQunGroupMembersManager.getInstance().getMicMembers().size() > 0) {
                    chatFragment.getDialogManager().showCloseRoomDialog(new DialogActionListener() {
                        @Override
                        public void onPositiveClick() {
                            switchMode();
                        }

                        @Override
                        public void onOptionClick(DialogItem dialogItem) {
                        }

                        @Override
                        public void onNegativeClick() {
                        }
                    });
                    return;
                }
            } else {
                BiTraceSender.sendBiEvent(KuqunStatEvents.statEvent12781);
            }
            switchMode();
        } else if (view.getId() == KuqunResources.IdRes.bottomMenuLayout) {
            if (!NetworkUtils.checkNetworkWithToast(chatFragment.getHostContext())) {
                return;
            }
            if (!GroupStatusManager.getInstance().isManageLinkEnabled()) {
                return;
            }

            // The bottom switch works only with network, manage-link permission, open linking, and
            // either isLiveMode3 or an active channel.
            boolean enable = GroupStatusManager.getInstance().isLiveMode3()
                    || YSChannelManager.instance.isChannelActive();
            if (!connected || !enable) {
                return;
            }
            // newEnable is the opposite of the current manage-link bit. It is captured so that the
            // result handler applies the same value the request sent.
            final boolean newEnable = !GroupStatusManager.getInstance().checkManageLink(false);
            // stopPush runs on an io thread, and its result is handled on the main thread, where
            // views and toasts are touched.
            Observable.just((Object) null).subscribeOn(Schedulers.io()).map(new Func1() {
                @Override
                public Object call(Object o) {
                    return request(o);
                }

                public EmotionResult request(Object o) {
                    LiveNotifyProtocol protocol = new LiveNotifyProtocol();
                    return protocol.stopPush(GroupStatusManager.getInstance().getGroupId(), newEnable);
                }
            }).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber<Object>() {
                @Override
                public void onNext(Object o) {
                    handleResult(((EmotionResult) o));
                }

                public void handleResult(EmotionResult result) {
                    if (result != null) {
                        // Only status 1 is success. The bit, the stored preference and the switch
                        // then change together, so a failure leaves the switch where it was.
                        if (result.status == 1) {
                            GroupStatusManager.getInstance().updateManageLinkBit(newEnable);
                            KuqunPreference.setManageLink(newEnable);
                            setBottomMenuOpen(newEnable);
                            BiTraceSender.sendBiEvent(newEnable ? KuqunStatEvents.statEvent15087 : KuqunStatEvents.statEvent15088);
                        } else if (!TextUtils.isEmpty(result.errorMsg)) {
                            KuqunToast.showToast(result.errorMsg);
                        } else {
                            KuqunToast.showToast("网络错误，请稍后重试");
                        }
                    } else {
                        KuqunToast.showToast("网络错误，请稍后重试");
                    }
                }
            });
        }
    }

    private void switchMode() {
        chatFragment.showProgressDialog();
        // A style of 1 or below switches to 2, and any higher style switches to 1; e.g. liveStyle
        // 3 requests 1.
        final int targetType = chatFragment.liveStyle <= 1 ? 2 : 1;
        // The current live mode is sent with the target type from an io thread.
        Observable.just(GroupStatusManager.getInstance().getLiveMode())
                .subscribeOn(Schedulers.io())
                .map(new Func1() {
                    @Override
                    public Object call(Object o) {
                        return request(((Integer) o));
                    }

                    public Integer request(Integer integer) {
                        LiveNotifyProtocol protocol = new LiveNotifyProtocol();
                        EmotionResult result = protocol.startLive
                                (chatFragment.getChatGroupId(), targetType, integer, 1);
                        // On success, the fragment's liveStyle, the mic seat command and the
                        // stored preference are all updated here, still on the io thread, and 1 is
                        // returned. Any other outcome returns 0.
                        if (result != null && result.status == 1) {
                            chatFragment.liveStyle = targetType;
                            PlayerCommander.sendMicSeat(chatFragment.liveStyle);
                            KuqunPreference.setLiveStyle(chatFragment.liveStyle);
                            return result.status;
                        }
                        return 0;
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber<Object>() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((Integer) o);
                    }

                    public void handleResult(Integer integer) {
                        // This closes the progress dialog opened at the start. onModeChanged then
                        // receives 1 for success or 0 for failure, not the new style.
                        chatFragment.dismissProgressDialog();
                        if (callback != null) {
                            callback.onModeChanged(integer);
                        }
                    }
                });
    }

    /**
     * setOpened changes the state and updateLayout redraws the menu; the switch needs both to show
     * the change.
     */
    private void setTopMenuOpen(boolean open) {
        topMenuLayout.setOpened(open);
        topMenuLayout.updateLayout();
    }

    /**
     * This is public so callers can set the bottom switch, which applyState and the manage-link
     * result also set.
     */
    public void setBottomMenuOpen(boolean open) {
        bottomMenuLayout.setOpened(open);
        bottomMenuLayout.updateLayout();
    }

    @Override
    protected int getLayoutResId() {
        return KuqunResources.LayoutRes.memberDialogLayout;
    }

    /**
     * The dialog itself calls onActionClick and onModeChanged, and it also hands the callback to
     * MemberListAdapter as its action listener.
     */
    public interface MemberDialogCallback {

        void onActionClick();

        void onModeChanged(int mode);

        void onMemberLeft(long kugouId);

        void onMemberJoined(long kugouId);
    }
}
