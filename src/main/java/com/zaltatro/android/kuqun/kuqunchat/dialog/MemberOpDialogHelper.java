/*
 * Builds and drives the member-operation dialogs of a group chat page, and routes every click from
 * those dialogs through one onClick dispatcher keyed on view id. The helper holds one selected
 * member and one host fragment. Callers call setMember before the show methods, which return early
 * when no member is set, and onClick later acts on that same stored member. Server-bound actions
 * (kick, set or remove manager, leave the group) run off the main thread through
 * BackgroundExecutor or RxJava. They then return to the UI thread to close the progress dialog,
 * show a toast and post EventBus events for other screens. Group and role state are read on demand
 * from the GroupStatusManager and KuQunGroupMembersManager singletons rather than kept here.
 */
package com.zaltatro.android.kuqun.kuqunchat.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.ErrorLoggingAction;
import com.zaltatro.android.kuqun.KuQunConfig;
import com.zaltatro.android.kuqun.KuqunNavigationUtils;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.blacklist.protocol.AddMemberProtocol;
import com.zaltatro.android.kuqun.common.dialog.DialogListener;
import com.zaltatro.android.kuqun.drawable.ConfirmDialogHelper;
import com.zaltatro.android.kuqun.emotion.request.EmotionResult;
import com.zaltatro.android.kuqun.exitKuqun.ExitMemberRequest;
import com.zaltatro.android.kuqun.golderreward.RewardTaskCache;
import com.zaltatro.android.kuqun.golderreward.bean.RewardTaskInfo;
import com.zaltatro.android.kuqun.golderreward.helper.GoldenRewardTipsHelper;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager;
import com.zaltatro.android.kuqun.kuqunMembers.KuqunTeamMainFragment;
import com.zaltatro.android.kuqun.kuqunMembers.KuqunTeamMemberRankFragment;
import com.zaltatro.android.kuqun.kuqunMembers.util.TeamStatistics;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.acrossbattle.AcrossBattleManager;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunRoles;
import com.zaltatro.android.kuqun.kuqunchat.entities.KunQunChatGroupInfo;
import com.zaltatro.android.kuqun.kuqunchat.event.CountEvent;
import com.zaltatro.android.kuqun.kuqunchat.event.CountTimeEvent;
import com.zaltatro.android.kuqun.kuqunchat.event.MemberCountChangedEvent;
import com.zaltatro.android.kuqun.kuqunchat.event.MemberEvent;
import com.zaltatro.android.kuqun.kuqunchat.event.MemberFlagEvent;
import com.zaltatro.android.kuqun.kuqunchat.event.MemberTimeEvent;
import com.zaltatro.android.kuqun.kuqunchat.event.PanelCloseEvent;
import com.zaltatro.android.kuqun.kuqunchat.event.PrivateChatEvent;
import com.zaltatro.android.kuqun.kuqunchat.game.GameStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.groupbattle.GroupBattleUtils;
import com.zaltatro.android.kuqun.kuqunchat.heartbeat.HeartBeatDispatcher;
import com.zaltatro.android.kuqun.kuqunchat.heartbeat.HeartBeatManager;
import com.zaltatro.android.kuqun.kuqunchat.heartbeat.HeartBeatManager2;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunMemberHelper;
import com.zaltatro.android.kuqun.kuqunchat.managelive.KuqunTypeEvent;
import com.zaltatro.android.kuqun.kuqunchat.managelive.ManageLiveHelper;
import com.zaltatro.android.kuqun.kuqunchat.pk.PkManager;
import com.zaltatro.android.kuqun.kuqunchat.pk.event.PkActionEvent;
import com.zaltatro.android.kuqun.kuqunchat.protocol.KickMemberProtocol;
import com.zaltatro.android.kuqun.kuqunchat.samecity.SameCityManager;
import com.zaltatro.android.kuqun.manager.JoinModeDialog;
import com.zaltatro.android.kuqun.manager.KuqunSetManagerFragment;
import com.zaltatro.android.kuqun.manager.RemoveManagerProtocol;
import com.zaltatro.android.kuqun.nameplate.KuqunSetNameplateFragment;
import com.zaltatro.android.kuqun.officialchannel.KuqunOcProgramListEntity;
import com.zaltatro.android.kuqun.officialchannel.OfficialChannelApi;
import com.zaltatro.android.kuqun.officialchannel.OfficialChannelHelper;
import com.zaltatro.android.kuqun.officialchannel.YSChannelManager;
import com.zaltatro.android.kuqun.stat.KuqunStatEvents;
import com.zaltatro.android.netmusic.network.NetMusicNetworkChecker;
import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.dialog8.ActionSheetDialog;
import com.zaltatro.common.dialog8.DialogActionListener;
import com.zaltatro.common.dialog8.DialogItem;
import com.zaltatro.common.dialog8.EmptyDialogActionListener;
import com.zaltatro.common.dialog8.popdialogs.MessageDialog;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.statistics.dispatch.BiTraceSender;
import com.zaltatro.common.statistics.easytrace.EasyTraceCategory;
import com.zaltatro.common.utils.BackgroundExecutor;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.framework.stats.bi.StatisticsKeys;
import com.zaltatro.framework.stats.event.IndexedEvent;
import com.zaltatro.yusheng.allinone.adapter.AdapterManager;
import com.zaltatro.yusheng.miniprogram.MiniProgramManager;

import de.greenrobot.event.EventBus;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class MemberOpDialogHelper implements View.OnClickListener {
    /**
     * Target of the next show call and of later clicks. It is read again when a click arrives, so
     * replacing it while a dialog is open changes who that dialog's actions apply to.
     */
    private KuQunMember member;
    /**
     * Action sheet opened by showGroupMemberDialog or showMemberDialog. dismissDialog closes it,
     * and onClick calls that first. Head dialogs, message dialogs and the join-mode dialog are
     * held in locals and are not tracked here.
     */
    private ActionSheetDialog dialog;
    private DelegateFragment fragment;
    /**
     * Key listener attached to each head dialog when it is created, so it only reaches dialogs
     * built after setDialogCallback.
     */
    private BaseVolumeKeyDialog.VolumeKeyListener dialogCallback;


    /**
     * Returns 0 when the member list has not loaded or holds no role info for the current user.
     * Callers test the result with KuQunRoles.isOwner, so 0 falls on the non-owner side.
     */
    public int getRole() {
        if (KuQunGroupMembersManager.isLoaded()) {
            KuQunRoles mRoles = KuQunGroupMembersManager.getInstance().getRoleInfo();
            if (mRoles != null) {
                return mRoles.role;
            }
        }
        return 0;
    }

    public void setMember(KuQunMember member) {
        this.member = member;
    }

    /**
     * Read fresh on every call rather than cached. The kick and manager tasks therefore fetch it
     * again on the worker thread instead of reusing the value checked on the UI thread.
     */
    public KunQunChatGroupInfo getGroupInfo() {
        return GroupStatusManager.hasInstance() ? GroupStatusManager
                .getInstance().getGroupInfo() : null;
    }


    /**
     * The fragment supplies the host context, strings, progress dialog and UI-thread posting for
     * every dialog. Most methods dereference it without a null check.
     */
    public MemberOpDialogHelper(DelegateFragment fragment) {
        this.fragment = fragment;
    }

    /** The page the dialogs are shown on and whose members they act on. */
    public void setFragment(DelegateFragment fragment) {
        this.fragment = fragment;
    }


    /**
     * Builds the dialog but does not show it. The display name falls back from nick name to name
     * to member id: an empty nick and name with id 1001 give "1001", made by appending the id to
     * the empty string. The flag only picks the message template; the checkbox is made visible in
     * every case.
     */
    public MessageDialog createKickDialog(KuQunMember member, boolean showCheckobox) {
        String displayName = "";

        if (!TextUtils.isEmpty(member.getNick_name())) {
            displayName = member.getNick_name();
        } else if (!TextUtils.isEmpty(member.getName())) {
            displayName = member.getName();
        } else {
            displayName += member.getMember_id();
        }

        MessageDialog dialog = new MessageDialog(fragment.getHostContext());
        dialog.setTitleVisible(false);

        View view = LayoutInflater.from(fragment.getHostContext()).inflate(R.layout.kuqun_dialog_kick_member_dialog, null);

        TextView textView = (TextView) view.findViewById(R.id.kuqun_3007_dialog_message_tv);
        View checkBoxView = view.findViewById(R.id.kuqun_3007_dialog_checkbox);
        // The flag is true for guests (see kickMember) and then selects the manager-variant
        // message, with the display name filled in as its argument.
        textView.setText(fragment.getString(showCheckobox ? R.string.kuqun_kick_member_dialog_message_manager : R.string.kuqun_kick_member_dialog_message, displayName));
        checkBoxView.setVisibility(View.VISIBLE);
        dialog.setCustomView(view);
        dialog.setShowCloseButton(false);
        return dialog;
    }


    /**
     * True when the box is ticked, and also when it is GONE, so a hidden box counts as opting in.
     * False when the content view has no such checkbox. kickMember reads this at confirm time to
     * decide whether the blacklist add runs.
     */
    public boolean isCheckboxChecked(MessageDialog diaog) {
        CheckBox checkBox = (CheckBox) diaog.getContentView().findViewById(R.id.kuqun_3007_dialog_checkbox);
        return checkBox != null && (checkBox.isChecked() || checkBox.getVisibility() == View.GONE);
    }

    /**
     * Shows the kick confirmation. A positive click checks the network and group, captures the
     * checkbox state, reports statistics and shows progress. A worker thread then sends the kick
     * and, on success, the optional blacklist add, and posts the outcome back to the UI. The guest
     * flag from the member's role controls the message template, the protocol argument, the toast
     * wording and one extra success statistic.
     */
    public void kickMember(final KuQunMember member) {
        final boolean showCheckbox = KuQunRoles.isGuest(member.getRole());
        final MessageDialog diaog = createKickDialog(member, showCheckbox);

        diaog.setActionListener(new DialogActionListener() {
            @Override
            public void onItemClick(DialogItem item) {
            }

            @Override
            public void onPositiveClick() {
                // When offline or when no group is active, the positive click returns before any
                // statistic or request is sent.
                if (!NetMusicNetworkChecker.isNetworkAvailable(
                        fragment.getHostContext())) {
                    return;
                }
                if (null == getGroupInfo()) {
                    return;
                }
                // Captured on the UI thread before the worker starts, so the background code uses
                // a plain boolean rather than reading the dialog's view.
                final boolean addToIgnoreList = isCheckboxChecked(diaog);
                reportKickStatistics(showCheckbox);
                fragment.showProgressDialog();
                BackgroundExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        KickMemberProtocol protocol = new KickMemberProtocol();
                        // getGroupInfo is called again here on the worker thread. The null check
                        // above ran earlier, on the UI thread.
                        final KickMemberProtocol.KickMemberResult result = protocol.kickMember(UserInfoHelper.getUserId(), getGroupInfo().getGroupId(),
                                member.getMember_id(), member.getNick_name(), showCheckbox);
                        // Status 1 is the only value treated as success. Any other status takes
                        // this branch, which shows the server's error text, or a fixed
                        // network-error message when that text is empty.
                        if (result.status != 1) {
                            fragment.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (fragment.isProgressDialogShowing()) {
                                        fragment.dismissProgressDialog();
                                    }
                                    if (!TextUtils.isEmpty(result.error)) {
                                        ToastUtils.showMessage(fragment.getActivity(), result.error);
                                    } else {
                                        ToastUtils.showMessage(fragment.getActivity(), "网络错误，请稍后重试");
                                    }
                                }
                            });
                        } else {
                            // Before any UI update, a PkActionEvent with action 4 and the member
                            // id is posted, but only for members the PK manager currently holds.
                            if (PkManager.getInstance().containsMember(member.getMember_id())) {
                                PkActionEvent.postAction(4, member.getMember_id());
                            }
                            final String kickSucMsg;
                            // The blacklist add runs only after the kick succeeded. Its result
                            // only changes the toast; a failed add leaves the kick in place. With
                            // two outcomes here times guest or member, plus the two no-blacklist
                            // texts, six success messages are possible.
                            if (addToIgnoreList) {
                                AddMemberProtocol addMemberProtocol = new AddMemberProtocol();
                                AddMemberProtocol.AddResult addToIgnoreResult = addMemberProtocol.addMember(UserInfoHelper.getUserId(),
                                        getGroupInfo().getGroupId(), member.getMember_id());
                                if (addToIgnoreResult.isSuccess()) {
                                    kickSucMsg = showCheckbox ? "已成功踢出房间并加入黑名单" : "已成功踢出鱼团并加入黑名单";
                                } else {
                                    kickSucMsg = (showCheckbox ? "已成功踢出房间，加入黑名单失败" : "已成功踢出鱼团，加入黑名单失败");
                                }
                            } else {
                                kickSucMsg = showCheckbox ? "踢出房间成功" : "踢出鱼团成功";
                            }
                            // On the UI thread the progress dialog, the confirmation and the
                            // stored action sheet are closed. MemberEvent and
                            // MemberCountChangedEvent are then posted so member lists and counts
                            // can refresh.
                            fragment.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (fragment.isProgressDialogShowing()) {
                                        fragment.dismissProgressDialog();
                                    }
                                    ToastUtils.showMessage(fragment.getActivity(), kickSucMsg);
                                    diaog.dismiss();
                                    MemberOpDialogHelper.this.dismissDialog();
                                    EventBus.getDefault().post(new MemberEvent(member));
                                    EventBus.getDefault().post(new MemberCountChangedEvent());

                                    // KICK_GUEST_SUCCESS is sent only here, after a confirmed
                                    // server success, while KICK_GUEST_CLICK was already sent at
                                    // confirm time.
                                    if (showCheckbox) {
                                        BiTraceSender.sendBiEventKey(StatisticsKeys.KICK_GUEST_SUCCESS);
                                    }
                                }
                            });
                        }
                    }
                });
            }

            @Override
            public void onNegativeClick() {
                diaog.dismiss();
            }
        });

        diaog.show();
    }

    /**
     * A guest kick always sends KICK_GUEST_CLICK. On the chat page it also sends an owner event,
     * or an admin event for any non-owner role. A member kick sends only the owner event, and only
     * on the chat page, so a non-owner kicking a member there reports nothing.
     */
    private void reportKickStatistics(boolean kickGuest) {
        if (kickGuest) {
            BiTraceSender.sendBiEventKey(StatisticsKeys.KICK_GUEST_CLICK);
            DelegateFragment delegateFragment = this.fragment;
            if (delegateFragment != null) {
                if (delegateFragment instanceof KuQunChatFragment) {
                    if (KuQunRoles.isOwner(getRole())) {
                        BiTraceSender.sendBiEvent(new IndexedEvent(AppContext.getContext(), StatisticsKeys.OWNER_KICK_GUEST, "群聊页群主踢游客"));
                    } else {
                        BiTraceSender.sendBiEvent(new IndexedEvent(AppContext.getContext(), StatisticsKeys.ADMIN_KICK_GUEST, "群聊页管理员踢游客"));
                    }
                }
            }
        } else {
            DelegateFragment delegateFragment = this.fragment;
            if (delegateFragment != null) {
                if (delegateFragment instanceof KuQunChatFragment) {
                    if (KuQunRoles.isOwner(getRole())) {
                        BiTraceSender.sendBiEvent(new IndexedEvent(AppContext.getContext(), StatisticsKeys.OWNER_KICK_MEMBER, "群聊页群主踢成员"));
                    }
                }
            }
        }
    }

    /**
     * Opens the member list dialog with tab position 3.
     */
    public void showKickDialog(boolean isFlower) {
        showGroupMemberDialog(isFlower, 3);
    }

    /**
     * Closes the previous sheet first so the field refers only to the newest one. This helper is
     * passed in as the click handler, so the dialog's buttons end up in onClick.
     */
    private void showGroupMemberDialog(boolean isFlower, int tabChangedPosition) {
        dismissDialog();
        dialog = new KuGroupMemberDialog(fragment.getHostContext(), this, isFlower, tabChangedPosition);
        dialog.setDialogContent((View) null);
        dialog.setConfirmText("取消");
        dialog.setTitleVisible(false);
        dialog.show();
    }

    public interface MemberActionCallback {
        void onPrimaryAction(KuQunMember member);

        void onSecondaryAction(KuQunMember member);
    }


    /**
     * The flag is passed to MemberOperateDialog unchanged. The window gets the fade animation only
     * when the dialog already has a window.
     */
    public void showMemberDialog(int flag) {
        if (member == null) {
            return;
        }
        dialog = new MemberOperateDialog(fragment.getHostContext(), this, member, flag);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.kuqun_CommenFadeInOutVolumeDialogAnimationStyle);
        }
        dialog.setDialogContent((View) null);
        dialog.setConfirmText("取消");
        dialog.setTitleVisible(false);
        dialog.show();
    }

    /**
     * Does nothing when no sheet was created or the sheet is already hidden.
     */
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Central click dispatcher. The stored sheet is dismissed first. Every id except kuqun_id_set
     * and kuqun_charge_recharge then needs network; when offline the method returns after the
     * dismiss, so the sheet closes and nothing else happens. Ids that match no branch do nothing.
     */
    @Override
    public void onClick(View v) {
        dismissDialog();
        if (v.getId() != R.id.kuqun_id_set && v.getId() != R.id.kuqun_charge_recharge &&
                !NetMusicNetworkChecker.isNetworkAvailable(fragment.getHostContext())) {
            return;
        }

        if (v.getId() == R.id.kuqun_chat_member) {
            if (member == null) {
                return;
            }
            if (fragment == null) {
                return;
            }

            // On the chat page with an active mode controller, the private chat is requested
            // through a PrivateChatEvent. Otherwise the navigator opens it, with group id 0 and an
            // empty name when no group is active.
            if (fragment instanceof KuQunChatFragment && ((KuQunChatFragment) fragment).getModeController().isActive()) {
                EventBus.getDefault().post(new PrivateChatEvent(member.getMember_id(), member.getImg(), member.getNick_name()));
            } else {
                String selfKQName = "";
                int selfKQId = 0;
                KunQunChatGroupInfo groupInfo = getGroupInfo();
                if (groupInfo != null) {
                    selfKQId = groupInfo.getGroupId();
                    selfKQName = groupInfo.getName();
                }
                AdapterManager.getFactory().getNavigator().openPrivateChat(
                        selfKQId, selfKQName, member.getImg(),
                        member.getMember_id());
            }
        } else if (v.getId() == R.id.kuqun_privite_message) {
            if (member == null) {
                return;
            }
            //私信入口
            if (v.getTag(R.id.kuqun_view_tag_stat) != null && v.getTag(R.id.kuqun_view_tag_stat) instanceof StatisticsKeys) {
                BiTraceSender.sendBiEvent(new IndexedEvent(AppContext.getContext(),
                        (EasyTraceCategory) v.getTag(R.id.kuqun_view_tag_stat)));
            } else {
                BiTraceSender.sendBiEvent(new IndexedEvent(AppContext.getContext(),
                        KuqunStatEvents.statEvent12444, "私聊"));
            }
            // The private chat opens only outside the Dorvatia app; inside it, only the statistic
            // is sent.
            if (!AppRuntime.isDorvatiaApp()) {
                // Group id and name fall back to 0 and an empty string when no group is active.
                KunQunChatGroupInfo groupInfo = getGroupInfo();
                AdapterManager.getFactory().getNavigator().openPrivateChat(
                        groupInfo != null ? groupInfo.getGroupId() : 0, groupInfo != null ? groupInfo.getName() : "", member.getImg(),
                        member.getMember_id());
            }
        } else if (v.getId() == R.id.kuqun_kick_someone) {//踢出鱼团
            kickMember(member);
        } else if (v.getId() == R.id.kuqun_charge_recharge) {
            // This branch is exempt from the network check, and the statistic is sent before the
            // group and member checks, so it is reported even when the branch then returns.
            if (v.getTag(R.id.kuqun_view_tag_stat) != null && v.getTag(R.id.kuqun_view_tag_stat) instanceof StatisticsKeys) {
                BiTraceSender.sendBiEvent(new IndexedEvent(AppContext.getContext(),
                        (EasyTraceCategory) v.getTag(R.id.kuqun_view_tag_stat)));
            } else {
                BiTraceSender.sendBiEvent(new IndexedEvent(AppContext.getContext(),
                        KuqunStatEvents.statEvent12445, "举报"));
            }
            if (getGroupInfo() == null || member == null) {
                return;
            }

            boolean reportDesign = false;
            // A Boolean true under kuqun_view_tag_isfanxng reports the group: the inform page
            // opens with the group id and the owner id. Anything else, including a missing or
            // non-Boolean tag, reports the member through the navigator with source 5 and a JSON
            // path.
            if (v.getTag(R.id.kuqun_view_tag_isfanxng) != null && v.getTag(R.id.kuqun_view_tag_isfanxng) instanceof Boolean) {
                reportDesign = (boolean) v.getTag(R.id.kuqun_view_tag_isfanxng);
            }
            if (reportDesign) {
                if (getGroupInfo() == null) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putInt("grouid", getGroupInfo().getGroupId());
                bundle.putLong("memid", getGroupInfo().getOwnerId());
                KuqunNavigationUtils.openInformGroup(fragment, bundle);
            } else {
                String pathJson = "";
                if (getGroupInfo() != null){
                    // For group 123 with the member on mic, the path is {"roomid":123,"stream":1};
                    // off mic the stream value is 0.
                    pathJson = buildStreamJson(getGroupInfo().getGroupId(), KuQunGroupMembersManager.getInstance().isOnMic(member.getMember_id()));
                }
                AdapterManager.getFactory().getNavigator().openReport(fragment.getActivity(), member.getMember_id(), 5, pathJson);
            }
        } else if (v.getId() == R.id.kuqun_member_info) {
            if (member == null) {
                return;
            }
            if (v.getTag(R.id.kuqun_view_tag_stat) != null && v.getTag(R.id.kuqun_view_tag_stat) instanceof StatisticsKeys) {
                BiTraceSender.sendBiEvent(new IndexedEvent(AppContext.getContext(),
                        (EasyTraceCategory) v.getTag(R.id.kuqun_view_tag_stat)));
            } else {
                BiTraceSender.sendBiEvent(new IndexedEvent(AppContext.getContext(),
                        StatisticsKeys.MEMBER_INFO_CLICK, "个人信息"));
            }
            showGiftPanel();
        } else if (v.getId() == R.id.kuqun_show_head_tipoff) {
            // The member comes from the view's tag, not from the field. One of two statistics is
            // sent depending on whether the member is the anchor, then a MemberFlagEvent with
            // false is posted. A null tag only logs a warning.
            KuQunMember memeber = (KuQunMember) v.getTag();
            if (memeber != null) {
                if (GroupStatusManager.getInstance().getAnchorId() == memeber.getMember_id()) {
                    BiTraceSender.sendBiEventKey(KuqunStatEvents.statEvent12774);
                } else {
                    BiTraceSender.sendBiEventKey(KuqunStatEvents.statEvent12775);
                }
                EventBus.getDefault().post(new MemberFlagEvent(memeber, false));
            } else {
                KgLog.logWarn("torahlog MemberOpDialogHelper", "onClick --- 送礼用户为空:");
            }
        } else if (v.getId() == R.id.kuqun_show_head_privite) {
            // The panel-close event is posted before the MemberTimeEvent with 600, in that order.
            // A null tag does nothing.
            KuQunMember memeber = (KuQunMember) v.getTag();
            if (memeber != null) {
                EventBus.getDefault().post(new PanelCloseEvent());
                EventBus.getDefault().post(new MemberTimeEvent(memeber, 600L));
            }
        } else if (v.getId() == R.id.kuqun_id_set) {
            // Exempt from the network check. Both role info and group info must exist. An empty
            // own nickname is replaced by KuQunConfig.getDefaultUrl() before the change-nickname
            // page opens.
            KuQunRoles myInfo = KuQunGroupMembersManager.getInstance().getRoleInfo();
            KunQunChatGroupInfo info = GroupStatusManager.getInstance().getGroupInfo();
            if (null != myInfo && null != info) {
                Bundle bundle = new Bundle();
                bundle.putLong("memid", myInfo.memberId);
                bundle.putInt("grouid", info.getGroupId());
                String defaultName = KuQunConfig.getDefaultUrl();
                bundle.putString("nickname", TextUtils.isEmpty(myInfo.nickName) ? defaultName : myInfo.nickName);
                KuqunNavigationUtils.openChangeNickname(fragment, bundle);
            }
        } else if (v.getId() == R.id.kuqun_jump_mall) {
            AdapterManager.getFactory().getNavigator().openMall(fragment, "酷群");
        } else if (v.getId() == R.id.kuqun_exitkuqun) { //退出鱼团
            // Owners return without any action. A tag of Integer 3 shows a confirmation whose
            // positive button calls exitGroup directly. Any other tag shows an OK/cancel dialog
            // whose positive button opens the exit page instead. The exit statistic is sent when
            // that second dialog is shown, not on confirm.
            final KuQunRoles myInfo = KuQunGroupMembersManager.getInstance().getRoleInfo();
            final KunQunChatGroupInfo info = GroupStatusManager.getInstance().getGroupInfo();
            if (null == myInfo || null == info) {
                return;
            }
            // 群主不能在这里退出
            if (KuQunRoles.isOwner(myInfo.role)) {
                return;
            } else {
                Object tag = v.getTag();
                if (tag instanceof Integer && (int) tag == 3) {
                    String message = fragment.getString(R.string.kuqun_single_exit_group_alarm_title);
                    ConfirmDialogHelper.Companion.showDialog(fragment.getActivity(), message, "退出鱼团", "取消", new DialogListener() {
                        @Override
                        public void onItemClick(DialogItem item) {
                        }

                        @Override
                        public void onPositiveClick() {
                            exitGroup(myInfo, info);
                        }

                        @Override
                        public void onNegativeClick() {
                        }
                    });
                } else {
                    String message = fragment.getString(R.string.kuqun_exit_group_dialog_message);
                    ConfirmDialogHelper.Companion.showOkCancelDialog(fragment.getActivity(), message, new DialogListener() {
                        @Override
                        public void onItemClick(DialogItem item) {
                        }

                        @Override
                        public void onPositiveClick() {
                            // Both singletons are read again at confirm time. These locals shadow
                            // the captured values, so the exit page gets the state current when OK
                            // is pressed.
                            KunQunChatGroupInfo info = GroupStatusManager.getInstance().getGroupInfo();
                            KuQunRoles myInfo = KuQunGroupMembersManager.getInstance().getRoleInfo();
                            KuqunNavigationUtils.openExitKuqunForMember(fragment, myInfo, info);
                        }

                        @Override
                        public void onNegativeClick() {
                        }
                    });
                    //退出鱼团统计
                    BiTraceSender.sendBiEventKey(KuqunStatEvents.statEvent15671);
                }
            }

        } else if (v.getId() == R.id.case_in) {
            // On the member rank page, and only with a member set, promotion waits for a
            // confirmation. Everywhere else setManagerRole(true) runs immediately. The set_out
            // branch below mirrors this with false.
            if (fragment instanceof KuqunTeamMemberRankFragment && member != null) {
                String message = fragment.getString(R.string.kuqun_case_in_content, KuQunMemberHelper.getDisplayName(member));
                ConfirmDialogHelper.Companion.showOkCancelDialog(fragment.getActivity(), message, new DialogListener() {
                    @Override
                    public void onItemClick(DialogItem item) {

                    }

                    @Override
                    public void onPositiveClick() {
                        setManagerRole(true);
                    }

                    @Override
                    public void onNegativeClick() {

                    }
                });
            } else {
                setManagerRole(true);
            }
        } else if (v.getId() == R.id.set_out) {

            if (fragment instanceof KuqunTeamMemberRankFragment && member != null) {
                String message = fragment.getString(R.string.kuqun_set_out_content, KuQunMemberHelper.getDisplayName(member));
                ConfirmDialogHelper.Companion.showOkCancelDialog(fragment.getActivity(), message, new DialogListener() {
                    @Override
                    public void onItemClick(DialogItem item) {

                    }

                    @Override
                    public void onPositiveClick() {
                        setManagerRole(false);
                    }

                    @Override
                    public void onNegativeClick() {

                    }
                });
            } else {
                setManagerRole(false);
            }
        } else if (v.getId() == R.id.kuqun_set_manager) {
            // The source string is added only when the host is the team main fragment. Nothing
            // happens, statistics included, when no group is active.
            if (getGroupInfo() != null) {
                Bundle bundle = new Bundle();
                bundle.putInt("kuqun_id", getGroupInfo().getGroupId());
                if (fragment instanceof KuqunTeamMainFragment) {
                    bundle.putString("source", "鱼团首页-管理icon-设置管理员");
                }
                fragment.startFragment(KuqunSetManagerFragment.class, bundle);
                TeamStatistics.reportMenuClick(fragment, v.getId());
            }
        } else if (v.getId() == R.id.kuqun_set_nameplate) {
            if (getGroupInfo() != null) {
                Bundle bundle = new Bundle();
                bundle.putInt("grouid", getGroupInfo().getGroupId());
                fragment.startFragment(KuqunSetNameplateFragment.class, bundle);
                TeamStatistics.reportMenuClick(fragment, v.getId());
            }
        } else if (v.getId() == R.id.kuqun_set_join_mode) {
            // Without a GroupStatusManager instance the click is ignored. The local JoinModeDialog
            // shadows the field, so dismissDialog does not close it.
            if (!GroupStatusManager.hasInstance()) {
                return;
            }
            int groupId = GroupStatusManager.getInstance().getGroupId();
            int joinMode = GroupStatusManager.getInstance().getGroupInfo().inMode;
            JoinModeDialog dialog = new JoinModeDialog(fragment, groupId, joinMode);
            dialog.show();
            TeamStatistics.reportMenuClick(fragment, v.getId());
        } else if (v.getId() == R.id.kuqun_same_city){
            SameCityManager.openSameCity(fragment);
        } else if (v.getId() == R.id.kuqun_team_introduction){
            TeamStatistics.openIntroduction(fragment);
        } else if (v.getId() == R.id.kuqun_oc_force_stop){
            // Acts only while a current program exists. After confirmation and a network check
            // (which shows its own toast), forceEnd is called with the program's plan id. Failure
            // shows the server text or a fixed fallback. A network error shows no toast. The
            // postpone branch below follows the same steps with postponeEnd.
            final KuqunOcProgramListEntity program = YSChannelManager.instance.getCurrentProgram();
            if (program != null) {
                OfficialChannelHelper.showConfirmDialog(fragment.getHostContext(), "确定要强制结束当前节目【" + program.getSummary() + "】吗？", new EmptyDialogActionListener() {
                    @Override
                    public void onPositiveClick() {
                        if (!NetworkUtils.checkNetworkWithToast(fragment.getHostContext())) {
                            return;
                        }
                        OfficialChannelApi.forceEnd(program.getPlanId(), new NetworkCallbacks.BaseStringCallback() {
                            @Override
                            public void onSuccess(String message) {
                                fragment.showToast("操作成功");
                            }

                            @Override
                            public void onFail(Integer status, String message) {
                                if (TextUtils.isEmpty(message)) {
                                    fragment.showToast("操作失败");
                                } else {
                                    fragment.showToast(message);
                                }
                            }

                            @Override
                            public void onNetworkError() {

                            }
                        });
                    }
                });
            }
        } else if (v.getId() == R.id.kuqun_oc_postpone_stop){
            final KuqunOcProgramListEntity program = YSChannelManager.instance.getCurrentProgram();
            if (program != null) {
                OfficialChannelHelper.showConfirmDialog(fragment.getHostContext(), "确定要延后结束当前节目【" + program.getSummary() + "】吗？", new EmptyDialogActionListener() {
                    @Override
                    public void onPositiveClick() {
                        if (!NetworkUtils.checkNetworkWithToast(fragment.getHostContext())) {
                            return;
                        }
                        OfficialChannelApi.postponeEnd(program.getPlanId(), new NetworkCallbacks.BaseStringCallback() {
                            @Override
                            public void onSuccess(String message) {
                                fragment.showToast("操作成功");
                            }

                            @Override
                            public void onFail(Integer status, String message) {
                                if (TextUtils.isEmpty(message)) {
                                    fragment.showToast("操作失败");
                                } else {
                                    fragment.showToast(message);
                                }
                            }

                            @Override
                            public void onNetworkError() {

                            }
                        });
                    }
                });
            }
        }
    }


    /**
     * Opens the member page through the navigator with group id and name (0 and "" when no group),
     * the image ("" when null), source 5 and the member id. The caller has already checked that
     * member is set.
     */
    private void showGiftPanel(){
        KunQunChatGroupInfo groupInfo = getGroupInfo();
        AdapterManager.getFactory().getNavigator().openMemberPage(
                fragment, groupInfo != null ? groupInfo.getGroupId() : 0, groupInfo != null ? groupInfo.getName() : "",
                member.getImg() != null ? member.getImg() : "", 5, member.getMember_id());

    }


    /**
     * Both promotion (true) and removal (false) go through RemoveManagerProtocol.removeManager
     * with the flag. Nothing happens when no group is active or no member is set.
     */
    private void setManagerRole(final boolean isGroupManager) {
        if (getGroupInfo() == null || member == null) {
            return;
        }
        fragment.showProgressDialog();
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                RemoveManagerProtocol protocol = new RemoveManagerProtocol();
                final EmotionResult result = protocol.removeManager(getGroupInfo()
                        .getGroupId(), member.getMember_id(), isGroupManager);
                fragment.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The progress dialog is closed before the result is checked, so it closes
                        // on every outcome.
                        fragment.dismissProgressDialog();
                        // Status 1 shows a toast, posts CountTimeEvent with 2 on promotion and 0
                        // on removal, reports the change and closes the sheet. Error 6 with a
                        // non-empty message shows that message; error 6 with an empty message
                        // falls through to the generic toast. Error 3017 has its own fixed toast.
                        if (result.status == 1) {
                            fragment.showToast(isGroupManager ? "设置管理员成功" : "已取消该管理员");
                            EventBus.getDefault().post(new CountTimeEvent(isGroupManager ? 2 : 0, member.getMember_id()));
                            TeamStatistics.reportMemberChange(isGroupManager, "个人卡片右上角-设置管理员");
                            dismissDialog();
                        } else if (result.errcode == 6 && !TextUtils.isEmpty(result.errorMsg)) {
                            fragment.showToast(result.errorMsg);
                        } else if (3017 == result.errcode){
                            fragment.showToast("当前管理员已达人数上限");
                        } else {
                            fragment.showToast("网络异常，请稍后重试");
                        }
                    }
                });
            }
        });
    }

    /**
     * Leaves the group for the current user. The network check shows its own toast on failure. The
     * group id is captured before the thread hop, so CountEvent carries the id that was actually
     * left.
     */
    private void exitGroup(final KuQunRoles myInfo, final KunQunChatGroupInfo info) {
        if (!NetworkUtils.checkNetworkWithToast(fragment.getHostContext())) {
            return;
        }
        fragment.showProgressDialog();
        final int groupId = info.getGroupId();
        // just(null) only triggers the chain, so that map runs the blocking request on the io
        // scheduler. The Void value itself is ignored.
        Observable.just((Void) null)
                .subscribeOn(Schedulers.io())
                .map(new Func1<Void, Boolean>() {
                    @Override
                    public Boolean call(Void aVoid) {
                        final ExitMemberRequest request = new ExitMemberRequest();
                        return request.exitGroup(myInfo.memberId, KuQunMemberHelper.getSelfDisplayName(), groupId);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean result) {
                        fragment.dismissProgressDialog();
                        // True posts CountEvent(groupId). False and a thrown error both close the
                        // progress dialog and show the same toast; only the error path also logs
                        // the throwable.
                        if (result) {
                            EventBus.getDefault().post(new CountEvent(groupId));
                        } else {
                            ToastUtils.showToast(fragment.getHostContext(), "网络异常，请稍后重试");
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        fragment.dismissProgressDialog();
                        ToastUtils.showToast(fragment.getHostContext(), "网络异常，请稍后重试");
                        new ErrorLoggingAction().call(throwable);
                    }
                });
    }

    /**
     * Applies only to head dialogs created after this call.
     */
    public void setDialogCallback(BaseVolumeKeyDialog.VolumeKeyListener dialogCallback) {
        this.dialogCallback = dialogCallback;
    }

    /**
     * Each head-dialog method checks that a member is set, sends statEvent12449 and builds a
     * KuqunChatHeadDialog with this helper as both listeners. Each differs only in the extra
     * setter and in the call that shows the member. This one calls showMemberWithSelf with no
     * extra setup.
     */
    public void showHeadDialog(boolean isHost) {
        if (member == null) {
            return;
        }
        BiTraceSender.sendBiEventKey(KuqunStatEvents.statEvent12449);
        KuqunChatHeadDialog dialog = new KuqunChatHeadDialog(fragment, this, this);
        dialog.setKeyListener(dialogCallback);
        dialog.showMemberWithSelf(member, isHost);
    }

    /**
     * Same as showHeadDialog, except the type goes into the dialog's constructor.
     */
    public void showHeadDialogWithType(boolean isHost, int type) {
        if (member == null) {
            return;
        }
        BiTraceSender.sendBiEventKey(KuqunStatEvents.statEvent12449);
        KuqunChatHeadDialog dialog = new KuqunChatHeadDialog(fragment, this, this, type);
        dialog.setKeyListener(dialogCallback);
        dialog.showMemberWithSelf(member, isHost);
    }

    /**
     * Sets host-only mode before showing.
     */
    public void showHeadDialogSilent(boolean isHost) {
        if (member == null) {
            return;
        }
        BiTraceSender.sendBiEventKey(KuqunStatEvents.statEvent12449);
        KuqunChatHeadDialog dialog = new KuqunChatHeadDialog(fragment, this, this);
        dialog.setKeyListener(dialogCallback);
        dialog.setHostOnly(true);
        dialog.showMemberWithSelf(member, isHost);
    }


    /**
     * Switches the dialog to KTV host mode with the given stream type before showing.
     */
    public void showHeadDialogWithStream(boolean isHost, int mStreamType) {
        if (member == null) {
            return;
        }
        BiTraceSender.sendBiEventKey(KuqunStatEvents.statEvent12449);
        KuqunChatHeadDialog dialog = new KuqunChatHeadDialog(fragment, this, this);
        dialog.setKeyListener(dialogCallback);
        dialog.setKtvHostMode(true, mStreamType);
        dialog.showMemberWithSelf(member, isHost);
    }

    /**
     * Switches the dialog to KTV guest mode with the given flag before showing.
     */
    public void showHeadDialogWithFlag(boolean isHost, final int flag) {
        if (member == null) {
            return;
        }
        BiTraceSender.sendBiEventKey(KuqunStatEvents.statEvent12449);
        KuqunChatHeadDialog dialog = new KuqunChatHeadDialog(fragment, this, this);
        dialog.setKeyListener(dialogCallback);
        dialog.setKtvGuestMode(true, flag);
        dialog.showMemberWithSelf(member, isHost);
    }

    /**
     * Hands the member over through setMember instead of showMemberWithSelf, and passes no host
     * flag.
     */
    public void showHeadDialogDefault() {
        if (member == null) {
            return;
        }
        BiTraceSender.sendBiEventKey(KuqunStatEvents.statEvent12449);
        KuqunChatHeadDialog dialog = new KuqunChatHeadDialog(fragment, this, this);
        dialog.setKeyListener(dialogCallback);
        dialog.setMember(member);
    }

    /**
     * Also returns, before sending the statistic, when KuqunUtils.isBlocked is true for the host
     * context. The member is shown with source 2.
     */
    public void showHeadDialogAtMode(int mode, boolean isHostKtv) {
        if (member == null) {
            return;
        }
        if (KuqunUtils.isBlocked(fragment.getHostContext())) {
            return;
        }
        BiTraceSender.sendBiEventKey(KuqunStatEvents.statEvent12449);
        KuqunChatHeadDialog dialog = new KuqunChatHeadDialog(fragment, this, this);
        dialog.setKeyListener(dialogCallback);
        dialog.showMemberWithSource(member, 2, mode, isHostKtv);
    }

    /**
     * Unlike the other head-dialog methods this one sends no statistic. It sets the battle type
     * from mic and shows the member with source 3.
     */
    public void showHeadDialogAtModeEx(int mode, boolean battleFlag, int mic) {
        if (member == null) {
            return;
        }
        if (KuqunUtils.isBlocked(fragment.getHostContext())) {
            return;
        }
        KuqunChatHeadDialog dialog = new KuqunChatHeadDialog(fragment, this, this);
        dialog.setKeyListener(dialogCallback);
        dialog.setBattleType(mic);
        dialog.showMemberWithSource(member, 3, mode, battleFlag);
    }

    /**
     * 是否确认断开连麦？
     */
    public void confirmDisconnect(final long memberId, final boolean isAnchor) {
        // taskId is null unless a choose-star reward task exists and is serving. Without a serving
        // task, positive disconnects. With one, isStarEnded decides the buttons: when ended,
        // positive disconnects and negative does nothing. When not ended, the labels change and
        // negative disconnects while positive does nothing. The serving case also replaces the
        // title and message set by getDisconnectMessage.
        final RewardTaskInfo taskInfo = RewardTaskCache.instance.getServingTaskByChooseStar();
        MessageDialog dialog = new MessageDialog(fragment.getHostContext());
        final String taskId = taskInfo == null || !taskInfo.isTaskServering() ? null : taskInfo.getTaskId();
        dialog.showTitleIcon(false, R.drawable.kuqun_dialog_title_icon);
        dialog.setTitleVisible(true);
        dialog.setTitle("断开连麦");
        dialog.setMessage(getDisconnectMessage(memberId, isAnchor));
        dialog.setShowCloseButton(true);
        dialog.setCanceledOnTouchOutside(true);
        if (taskInfo != null) {
            KgLog.logDebugWithTag("mhs", "enoughTime = " + RewardTaskCache.instance.isStarEnded(taskInfo) + ", taskInfo.isTaskServering()= " + taskInfo.isTaskServering() + ", taskInfo.isTaskFinish()= " + taskInfo.isTaskFinish());
        }

        // The button roles swap through enoughTime. Each listener acts only on its branch, so
        // exactly one button leads to handleMicAction.
        if (taskInfo != null && taskInfo.isTaskServering()) {
            final boolean enoughTime = RewardTaskCache.instance.isStarEnded(taskInfo);
            dialog.setTitle(fragment.getResources().getString(enoughTime ? R.string.star_view_pk_alert_title : R.string.star_view_unpk_alert_title));
            dialog.setNegativeTextRes(enoughTime ? R.string.cancel : R.string.kuqun_kick_out_dialog_action_no);
            dialog.setPositiveTextRes(enoughTime ? R.string.ok : R.string.kuqun_kick_out_dialog_action_yes);
            if (enoughTime) {
                dialog.setMessageResId(R.string.star_pk_disconnect_alert_msg);
            } else {
                dialog.setMessageResId(R.string.star_pk_unpk_alert_msg);
            }
            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag("mhs", "enoughTime = " + enoughTime + ", taskInfo.isTaskServering()= " + taskInfo.isTaskServering());
            }
            dialog.setActionListener(new DialogActionListener() {
                @Override
                public void onItemClick(DialogItem item) {

                }

                @Override
                public void onPositiveClick() {
                    if (enoughTime) {
                        handleMicAction(taskId, memberId, isAnchor);
                    }
                }

                @Override
                public void onNegativeClick() {
                    if (!enoughTime) {
                        handleMicAction(taskId, memberId, isAnchor);
                    }
                }
            });
            dialog.show();
        } else {
            dialog.setActionListener(new DialogActionListener() {
                @Override
                public void onItemClick(DialogItem item) {

                }

                @Override
                public void onPositiveClick() {
                    handleMicAction(taskId, memberId, isAnchor);
                }

                @Override
                public void onNegativeClick() {

                }
            });
            dialog.show();
        }
    }

    /*
     * 断开连麦
     */
    private void handleMicAction(String taskId, final long memberId, final boolean isAnchor) {
        // Returns early when GameStatusManager.canEnterGame or MiniProgramManager.showRejectToast
        // returns true. Otherwise there are three cases. Self: stop the reward service for taskId
        // and clear the seat. Anchor target: play link audio, through the heartbeat callback when
        // that member hosts the heart-beat moment. Anyone else: only managers may send a
        // link-control request, and not against the current heart-beat host.
        if (GameStatusManager.getInstance().canEnterGame(fragment.getHostContext(), false)) {
            return;
        }
        if (MiniProgramManager.INSTANCE.showRejectToast(fragment.getHostContext(), false)) {
            return;
        }
        if (memberId == UserInfoHelper.getUserId()) {
            GoldenRewardTipsHelper.stopRewardService(taskId);
            updateLiveState(memberId);
        } else if (isAnchor) {
            if (GroupStatusManager.getInstance().isLinkAnchor() && HeartBeatManager.instance.getCurrentUserId() == memberId) {
                // Link audio and the type-two event run only inside the callback, after
                // enterHeartBeatWithCallback invokes it.
                HeartBeatManager2.instance.enterHeartBeatWithCallback(fragment, true, new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        ManageLiveHelper.playLinkAudioForUser(memberId);
                        KuqunTypeEvent.postTypeTwo();
                        return Unit.INSTANCE;
                    }
                });
            } else {
                ManageLiveHelper.playLinkAudio(memberId);
            }
        } else {
            if (KuQunGroupMembersManager.getInstance().isManager()) {
                if (GroupStatusManager.getInstance().isLinkAnchor() && HeartBeatManager.instance.getCurrentUserId() == memberId) {
                    KuqunUtils.showToast("该用户正在主持心动时刻，您无权限操作");
                } else {
                    ManageLiveHelper.sendLinkControl(memberId, false);
                }
            } else {
                KuqunUtils.showToast("你暂无权限这样做");
            }
        }
    }

    // 自己下麦后清空麦位，必要时恢复心动时刻
    private void updateLiveState(long userId) {
        // The seat index is read before onLinkSeatChanged(0) is called. If the room is in
        // link-anchor mode and tryConsumePending accepts that user and seat, the heart-beat
        // dispatcher resumes.
        int seat = KuQunGroupMembersManager.getInstance().getMicIndex(userId);
        ManageLiveHelper.onLinkSeatChanged(0);

        if (GroupStatusManager.getInstance().isLinkAnchor() && HeartBeatManager.instance.tryConsumePending(userId, seat, 1)) {
            HeartBeatDispatcher.instance.resumeIfStarted();
        }
    }

    /**
     * 跨房对战中且自己在麦上时，弹框确认是否退出房间
     *
     * @return 是否弹出了确认框
     */
    public boolean confirmExitRoom(DelegateFragment llFragment, int count) {
        // Returns false without a dialog unless a cross-room battle is active and the current user
        // is on mic. Otherwise it shows the dialog and returns true. A positive click checks the
        // mic again, leaves the seat only if still on it, then opens the chat page through
        // llFragment with count. Negative does nothing.
        if (!AcrossBattleManager.instance.isGroupStatusActive()) {
            return false;
        }
        if (!KuQunGroupMembersManager.getInstance().isOnMic(UserInfoHelper.getUserId())) {
            return false;
        }
        MessageDialog exitDialog = new MessageDialog(llFragment.getHostContext());
        exitDialog.showTitleIcon(false, R.drawable.kuqun_dialog_title_icon);
        exitDialog.setTitleVisible(true);
        exitDialog.setTitle("退出直播间");
        exitDialog.setMessage("您正在跨房对战中，确认丢下队友要逃跑吗？");
        exitDialog.setShowCloseButton(true);
        exitDialog.setCanceledOnTouchOutside(true);
        exitDialog.setActionListener(new DialogActionListener() {
            @Override
            public void onPositiveClick() {
                if (KuQunGroupMembersManager.getInstance().isOnMic(UserInfoHelper.getUserId())) {
                    ManageLiveHelper.onLinkSeatChanged(0);
                }
                KuqunNavigationUtils.openKuqunChat(llFragment, count, 0, "/群聊页个人信息弹窗");
            }

            @Override
            public void onItemClick(DialogItem item) {
            }

            @Override
            public void onNegativeClick() {
            }
        });
        exitDialog.show();
        return true;
    }

    /**
     * r runs only after a positive click and a passing network check. A null r just closes the
     * flow without action.
     */
    public void showCancelFollowDialog(final Runnable r) {
        MessageDialog mDialog = new MessageDialog(fragment.getHostContext());
        mDialog.showTitleIcon(false, R.drawable.kuqun_dialog_title_icon);
        mDialog.setTitleVisible(false);
        mDialog.setMessage("确认取消关注?");
        mDialog.setButtonMode(2);
        mDialog.setActionListener(new DialogActionListener() {
            @Override
            public void onItemClick(DialogItem item) {
            }

            @Override
            public void onPositiveClick() {
                if (!NetworkUtils.checkNetworkWithToast(fragment.getHostContext())) {
                    return;
                }
                if (r != null) {
                    r.run();
                }

            }

            @Override
            public void onNegativeClick() {
            }
        });
        mDialog.show();
    }

    /**
     * For room 88 with islive false this returns {"roomid":88,"stream":0}. On a JSONException it
     * returns an empty string instead.
     */
    private String buildStreamJson(int roomId, boolean islive){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("roomid", roomId);
            jsonObject.put("stream", islive ? 1 : 0 );
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * A group battle means live mode 3 with a battle state that isStatusLater accepts. Only
     * disconnecting oneself can get a battle message: the group-battle text first, then the
     * cross-room text when that battle is active and the PK state is later. Every other case gets
     * the generic prompt.
     */
    private String getDisconnectMessage(long mMemberId, boolean mIsAnchor) {
        boolean isGroupBattle = false;
        int battleState = GroupStatusManager.getInstance().getBattleState();
        if (GroupStatusManager.getInstance().isLiveMode3() && GroupBattleUtils.isStatusLater(battleState)) {
            isGroupBattle = true;
        }
        if (mMemberId == UserInfoHelper.getUserId()) {
            if (isGroupBattle) {
                return "您正在团战中，确认丢下队友要逃跑吗？";
            }else if (AcrossBattleManager.instance.isGroupStatusActive() && GroupBattleUtils.isStatusLater(GroupStatusManager.getInstance().getPkState())) {
                return "您正在跨房对战中，确认丢下队友要逃跑吗？";
            }
        }
        return "确定断开连麦?";
    }
}
