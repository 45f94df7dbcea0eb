/*
 * Shows a group's currently online members in a list, sorted by role and then by recent activity,
 * with a count line above it and profile and kick actions on the rows. Members and counts come
 * from the shared KuQunGroupMembersManager singleton. loadMembers fills the list when the view is
 * created, and event-bus handlers registered between onAttach and onDetach refresh, trim or redraw
 * it as message batches, kicks, role changes and live-state events arrive. Click handlers hold the
 * fragment weakly. Kicks are confirmed in a dialog and then run on a background executor, with the
 * outcome shown back on the UI thread. Rx subscriptions go into one lazily created composite that
 * onDestroyView unsubscribes.
 */
package com.zaltatro.android.kuqun.kuqunMembers;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.blacklist.protocol.AddMemberProtocol;
import com.zaltatro.android.kuqun.eventbus.BusRegistry;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager;
import com.zaltatro.android.kuqun.kuqunMembers.adapter.KuQunMemberAdapter;
import com.zaltatro.android.kuqun.kuqunMembers.event.MessageBatch;
import com.zaltatro.android.kuqun.kuqunMembers.event.TimedValue;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMsgUtil;
import com.zaltatro.android.kuqun.kuqunchat.dialog.MemberOpDialogHelper;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunRoles;
import com.zaltatro.android.kuqun.kuqunchat.event.LiveStartEvent;
import com.zaltatro.android.kuqun.kuqunchat.event.MarkerEventK;
import com.zaltatro.android.kuqun.kuqunchat.event.MemberEvent;
import com.zaltatro.android.kuqun.kuqunchat.event.NameEvent;
import com.zaltatro.android.kuqun.kuqunchat.grouphost.state.HostRoleFlags;
import com.zaltatro.android.kuqun.kuqunchat.protocol.KickMemberProtocol;
import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.common.dialog8.DialogActionListener;
import com.zaltatro.common.dialog8.DialogItem;
import com.zaltatro.common.dialog8.popdialogs.MessageDialog;
import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.statistics.dispatch.BiTraceSender;
import com.zaltatro.common.utils.BackgroundExecutor;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.framework.common.utils.ListUtils;
import com.zaltatro.framework.stats.bi.StatisticsKeys;
import com.zaltatro.framework.statistics.bi.event.StatisticsEvent;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

@PageInfoAnnotation(id = 651100279)
public class KuqunGroupOnlineMembersFragment extends DelegateFragment {
    private KuQunMemberAdapter adapter;
    /**
     * Read from the arguments; a value of zero or below makes loadMembers show the error view
     * instead of loading.
     */
    private int groupId;
    private boolean isAudience;
    private View loadingView;
    private AdapterView.OnItemClickListener mOnItemClickListener;
    /**
     * Holds only the latest message-refresh subscription; earlier ones are still kept, and
     * cancelled, through the composite.
     */
    private Subscription mOnLoadMembersSubscription;
    private Subscription mPreFetchSubscription;
    private CompositeSubscription mSubscriptions;
    private TextView onlineCount;
    /**
     * Viewer's role, taken from the arguments and replaced by TimedValue events; the kick flow
     * uses it to pick which statistics to send.
     */
    private int role;
    /**
     * Orders rows owner, admin, member, guest. Equal roles compare as 0. For example, admin
     * against guest returns -1 from the admin check, so the admin comes first. Guest against
     * member passes no check and returns 1, so the member comes first.
     */
    private Comparator<KuQunMember> _memberComparator = new Comparator<KuQunMember>() {
        @Override
        public int compare(KuQunMember kuQunMember, KuQunMember kuQunMember2) {
            if (kuQunMember == null || kuQunMember2 == null) {
                return 0;
            }
            int role = kuQunMember.getRole();
            int role2 = kuQunMember2.getRole();
            if (kuQunMember.getRole() == kuQunMember2.getRole()) {
                return 0;
            }
            if (KuQunRoles.isOwner(role)) {
                return -1;
            }
            if (KuQunRoles.isAdmin(role) && !KuQunRoles.isOwner(role2)) {
                return -1;
            }
            if (KuQunRoles.isMember(role) && KuQunRoles.isGuest(role2)) {
                return -1;
            }
            return 1;
        }
    };
    /**
     * Created with the fragment so the error view and the adapter share one listener; it is passed
     * to the adapter in onViewCreated.
     */
    private ViewClickHandler clickListener = new ViewClickHandler(this);
    private ListView memberView = null;
    private View errorView = null;

    /**
     * Holds the fragment through a WeakReference so the list's listener does not keep the page
     * reachable, and drops clicks once the page is no longer alive.
     */
    private static class ItemClickHandler implements AdapterView.OnItemClickListener {
        private WeakReference<KuqunGroupOnlineMembersFragment> fragmentRef;

        public ItemClickHandler(KuqunGroupOnlineMembersFragment kuqunGroupOnlineMembersFragment) {
            this.fragmentRef = new WeakReference<>(kuqunGroupOnlineMembersFragment);
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
            KuqunGroupOnlineMembersFragment kuqunGroupOnlineMembersFragment = this.fragmentRef.get();
            if (kuqunGroupOnlineMembersFragment == null || !kuqunGroupOnlineMembersFragment.isAlive() || kuqunGroupOnlineMembersFragment.adapter == null) {
                return;
            }
            // The footer is added as not selectable and there are no headers, so a clicked
            // position maps directly to an adapter index.
            KuQunMember kuQunMember = kuqunGroupOnlineMembersFragment.adapter.getItem(i);
            if (kuQunMember == null) {
                return;
            }
            KuqunUtils.showMemberCard(kuqunGroupOnlineMembersFragment, kuQunMember, false, null);
        }
    }

    private static class ViewClickHandler implements View.OnClickListener {
        private WeakReference<KuqunGroupOnlineMembersFragment> fragmentRef;

        public ViewClickHandler(KuqunGroupOnlineMembersFragment kuqunGroupOnlineMembersFragment) {
            this.fragmentRef = new WeakReference<>(kuqunGroupOnlineMembersFragment);
        }

        @Override
        public void onClick(View view) {
            KuqunGroupOnlineMembersFragment kuqunGroupOnlineMembersFragment = this.fragmentRef.get();
            if (kuqunGroupOnlineMembersFragment != null && kuqunGroupOnlineMembersFragment.isAlive()) {
                // Dispatches on the clicked view's id: the error view reloads after a network
                // check, member_profile opens the card, and kick_button starts the kick dialog.
                // Any other id is ignored. Member views carry their KuQunMember in the tag.
                if (view.getId() == KuqunResources.id.error_view) {
                    if (!NetworkUtils.checkNetwork(kuqunGroupOnlineMembersFragment.getHostContext())) {
                        return;
                    }
                    kuqunGroupOnlineMembersFragment.loadMembers();
                } else if (view.getId() != KuqunResources.id.kick_button) {
                    if (view.getId() != KuqunResources.id.member_profile) {
                        return;
                    }
                    kuqunGroupOnlineMembersFragment.openMemberProfile((KuQunMember) view.getTag());
                } else {
                    final KuQunMember kuQunMember = (KuQunMember) view.getTag();
                    if (kuQunMember == null) {
                        return;
                    }
                    if (!NetworkUtils.checkNetwork(kuqunGroupOnlineMembersFragment.getHostContext())) {
                        return;
                    }
                    kuqunGroupOnlineMembersFragment.removeMember(kuQunMember);
                }
            }
        }
    }

    /**
     * The page opts out of the playing bar, the menu and the swipe gesture offered by
     * DelegateFragment.
     */
    @Override
    public boolean hasPlayingBar() {
        return false;
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    @Override
    public boolean isSwipeEnabled() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(KuqunResources.layout.online_members_fragment, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        enableTitleDelegate();
        initDelegates();
        getTitleDelegate().setMenuVisible(false);
        getTitleDelegate().setSearchVisible(false);
        getTitleDelegate().setTitle("当前在线");
        this.memberView = (ListView) view.findViewById(KuqunResources.id.member_list);
        this.mOnItemClickListener = new ItemClickHandler(this);
        this.memberView.setOnItemClickListener(this.mOnItemClickListener);
        this.loadingView = view.findViewById(KuqunResources.id.loading_view);
        this.errorView = view.findViewById(KuqunResources.id.error_view);
        this.onlineCount = (TextView) view.findViewById(KuqunResources.id.online_count);
        this.errorView.setOnClickListener(this.clickListener);
        // Missing argument keys read as 0 or false, so a page opened without "grouid" ends in the
        // error view.
        this.groupId = getArguments().getInt("grouid");
        this.role = getArguments().getInt("role");
        this.isAudience = getArguments().getBoolean("audience");
        // The adapter gets the viewer role and the shared click listener, but it is only attached
        // to the list inside loadMembers.
        this.adapter = new KuQunMemberAdapter(getHostContext(), this.role, this.clickListener);
        View inflate = LayoutInflater.from(getHostContext()).inflate(KuqunResources.layout.list_footer, (ViewGroup) null);
        ((TextView) inflate.findViewById(KuqunResources.id.footer_text)).setText(KuqunResources.string.online_members_footer);
        // The footer is added before any adapter is set, which older ListView versions require.
        // Passing false keeps it from being clicked.
        this.memberView.addFooterView(inflate, null, false);
        loadMembers();
    }

    /**
     * Calls waitForViewReady on an io thread, then handles the batch on the main thread. The
     * subscription joins the composite so onDestroyView cancels a pending refresh.
     */
    public void onEvent(MessageBatch messageBatch) {
        this.mOnLoadMembersSubscription = Observable.just("").subscribeOn(Schedulers.io()).map(new WaitReadyFunc()).observeOn(AndroidSchedulers.mainThread()).subscribe(new MessageRefreshAction(messageBatch));
        getSubscriptions().add(this.mOnLoadMembersSubscription);
    }

    private class MessageRefreshAction implements Action1<Object> {
        final MessageBatch message;

        MessageRefreshAction(MessageBatch messageBatch) {
            this.message = messageBatch;
        }

        @Override
        public void call(Object obj) {
            // Only the first message that is neither null nor skipped by type causes a refresh,
            // and scanning stops there. For a batch of types [178, 108, 5, 7], the count updates
            // once, 108 is skipped, 5 rebuilds the list, and 7 is never examined.
            MsgEntity[] msgEntityArr = this.message.messages;
            if (msgEntityArr == null || msgEntityArr.length == 0) {
                return;
            }
            // type 108 is skipped; type 178 only refreshes the count and keeps scanning
            for (MsgEntity msgEntity : msgEntityArr) {
                if (msgEntity != null && 108 != msgEntity.msgtype) {
                    if (178 == msgEntity.msgtype) {
                        KuqunGroupOnlineMembersFragment.this.updateOnlineCount();
                    } else {
                        refreshOnlineState();
                        return;
                    }
                }
            }
        }

        void refreshOnlineState() {
            // Works on a copy of the manager's active members, so sorting does not reorder the
            // manager's own collection.
            ArrayList arrayList = new ArrayList(KuQunGroupMembersManager.getInstance().getActiveMembers());
            // Collections.sort is stable, so sorting by activity first and then by role keeps the
            // activity order inside each role group.
            Collections.sort(arrayList, KuqunMsgUtil.activeTimeComparator());
            Collections.sort(arrayList, KuqunGroupOnlineMembersFragment.this._memberComparator);
            KuqunGroupOnlineMembersFragment.this.refreshMembers(arrayList);
        }
    }

    private class WaitReadyFunc implements Func1<Object, Void> {
        WaitReadyFunc() {
        }

        @Override
        public Void call(Object obj) {
            KuqunGroupOnlineMembersFragment.this.waitForViewReady();
            return null;
        }
    }

    public void loadMembers() {
        // Shows the loading view first, then replaces it with the list or the error view based on
        // the manager's current snapshot.
        if (this.groupId <= 0) {
            showEmptyView();
            return;
        }
        showLoading();
        ArrayList arrayList = new ArrayList(KuQunGroupMembersManager.getInstance().getActiveMembers());
        if (!ListUtils.isNotEmpty(arrayList)) {
            // No active members but a positive count: the list is shown with whatever data the
            // adapter already holds, and only the count text is refreshed.
            if (KuQunGroupMembersManager.getInstance().getMemberCount() > 0) {
                this.memberView.setAdapter(this.adapter);
                updateOnlineCount();
                showList();
                return;
            }
            // Nothing known yet: the error view stays up while the manager is asked to fetch
            // members for this group. Its subscription goes into the composite.
            showEmptyView();
            this.mPreFetchSubscription = KuQunGroupMembersManager.getInstance().subscribeMembers(this.groupId);
            getSubscriptions().add(this.mPreFetchSubscription);
            return;
        }
        Collections.sort(arrayList, KuqunMsgUtil.activeTimeComparator());
        Collections.sort(arrayList, this._memberComparator);
        this.memberView.setAdapter(this.adapter);
        refreshMembers(arrayList);
        showList();
    }

    /**
     * Updates the count text even when the list is null or empty. In that case the adapter data is
     * left unchanged rather than cleared.
     */
    private void refreshMembers(ArrayList<KuQunMember> arrayList) {
        updateOnlineCount();
        if (arrayList == null || arrayList.size() == 0) {
            return;
        }
        // The adapter receives its own copy, so later edits to the caller's list do not change the
        // rows it shows.
        ArrayList<KuQunMember> membersCopy = new ArrayList<>(arrayList);
        this.adapter.setData(membersCopy);
        this.adapter.notifyDataSetChanged();
    }

    private void updateOnlineCount() {
        // The count comes from the manager, not from the number of adapter rows, so the two can
        // differ.
        int o = KuQunGroupMembersManager.getInstance().getMemberCount();
        // Outside audience mode the text holds only the online count. In audience mode it also
        // adds the session's cumulative audience from GroupStatusManager, formatted by
        // KuqunUtils.formatCount.
        if (!this.isAudience) {
            this.onlineCount.setText("当前在线" + o + "人");
            return;
        }
        int totalAudience = GroupStatusManager.getInstance().getGroupInfo().getTotalAudience();
        this.onlineCount.setText(String.format("当前在线%d人，本次直播累计%s人", Integer.valueOf(o), KuqunUtils.formatCount((long) totalAudience)));
    }

    /**
     * Each of the three show methods leaves exactly one of the error,
     * list and loading views visible.
     */
    public void showEmptyView() {
        this.errorView.setVisibility(View.VISIBLE);
        this.memberView.setVisibility(View.GONE);
        this.loadingView.setVisibility(View.GONE);
    }

    public void showLoading() {
        this.errorView.setVisibility(View.GONE);
        this.memberView.setVisibility(View.GONE);
        this.loadingView.setVisibility(View.VISIBLE);
    }

    public void showList() {
        this.errorView.setVisibility(View.GONE);
        this.memberView.setVisibility(View.VISIBLE);
        this.loadingView.setVisibility(View.GONE);
    }

    /**
     * Created on first use, so subscriptions added before the view exists still have somewhere to
     * go.
     */
    public CompositeSubscription getSubscriptions() {
        if (this.mSubscriptions == null) {
            this.mSubscriptions = new CompositeSubscription();
        }
        return this.mSubscriptions;
    }

    /**
     * The field is not reset after unsubscribing. RxJava 1 unsubscribes at once anything later
     * added to an already unsubscribed CompositeSubscription.
     */
    public void unsubscribeAll() {
        CompositeSubscription bVar = this.mSubscriptions;
        if (bVar != null && !bVar.isUnsubscribed()) {
            this.mSubscriptions.unsubscribe();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unsubscribeAll();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Registration uses the activity's class loader and this class's name, and it lasts from
        // attach until detach rather than for the life of the view.
        BusRegistry.register2(activity.getClassLoader(), KuqunGroupOnlineMembersFragment.class.getName(), this);
    }

    @Override
    public void onDetach() {
        BusRegistry.unregister2(this);
        super.onDetach();
    }

    /**
     * A MemberEvent marks a member to drop from the list; the removal is posted to the UI thread
     * because the adapter and views are touched there.
     */
    public void onEvent(MemberEvent memberEvent) {
        if (!isAlive()) {
            return;
        }
        if (memberEvent != null && memberEvent.getMember() != null) {
            final KuQunMember member = memberEvent.getMember();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    KuqunGroupOnlineMembersFragment.this.removeMemberFromList(member);
                }
            });
        }
    }

    /**
     * Mutates the adapter's list in place and then hands it back through refreshMembers, which
     * gives the adapter a fresh copy. The adapter is notified right after the removal, so a last
     * row also disappears even though empty lists are ignored there.
     */
    private void removeMemberFromList(KuQunMember kuQunMember) {
        this.adapter.getItems().remove(kuQunMember);
        this.adapter.notifyDataSetChanged();
        refreshMembers(new ArrayList<>(this.adapter.getItems()));
    }

    public void onEventMainThread(TimedValue timedValue) {
        if (timedValue == null) {
            return;
        }
        // The event's sequence value becomes the viewer role, and the adapter redraws its rows
        // with it.
        this.role = timedValue.sequence;
        this.adapter.setViewerRole(this.role);
        this.adapter.notifyDataSetChanged();
    }

    /** Closes the online-members panel (this page), as a dialog does before it opens a member. */
    public void closePanel() {
        finish();
    }

    /**
     * Any MarkerEventK closes the page, whatever it carries.
     */
    public void onEventMainThread(MarkerEventK markerEventK) {
        finish();
    }

    /**
     * A non-empty name change only redraws the existing rows; no member data is reloaded.
     */
    public void onEventMainThread(NameEvent nameEvent) {
        if (nameEvent != null && !TextUtils.isEmpty(nameEvent.getName())) {
            KuQunMemberAdapter kuQunMemberAdapter = this.adapter;
            if (kuQunMemberAdapter != null) {
                kuQunMemberAdapter.notifyDataSetChanged();
            }
        }
    }

    public void onEventMainThread(HostRoleFlags hostRoleFlags) {
        if (hostRoleFlags == null) {
            return;
        }
        KuQunMemberAdapter kuQunMemberAdapter = this.adapter;
        // Redraws only when at least one of the two host flags is set.
        if (kuQunMemberAdapter != null && (hostRoleFlags.hasFlag1() || hostRoleFlags.hasAnyHostFlag())) {
            kuQunMemberAdapter.notifyDataSetChanged();
        }
    }

    public void onEventMainThread(LiveStartEvent liveStartEvent) {
        if (liveStartEvent == null) {
            return;
        }
        KuQunMemberAdapter kuQunMemberAdapter = this.adapter;
        // Redraws only when the event reports that the live session is not started.
        if (kuQunMemberAdapter != null && !liveStartEvent.getLiveStart()) {
            kuQunMemberAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Unlike a plain row click, which opens the same card without statistics, this path first
     * sends the ONLINE_MEMBER_CLICK event.
     */
    public void openMemberProfile(KuQunMember kuQunMember) {
        if (kuQunMember == null) {
            return;
        }
        BiTraceSender.sendBiEvent(StatisticsKeys.ONLINE_MEMBER_CLICK);
        KuqunUtils.showMemberCard(this, kuQunMember, false, null);
    }

    /**
     * The guest flag, computed once from the target's role, picks the dialog's variant, the
     * statistics sent and the kick request's last argument.
     */
    public void removeMember(final KuQunMember kuQunMember) {
        final boolean e2 = KuQunRoles.isGuest(kuQunMember.getRole());
        final MemberOpDialogHelper memberOpDialogHelper = new MemberOpDialogHelper(this);
        final MessageDialog createKickDialog = memberOpDialogHelper.createKickDialog(kuQunMember, e2);
        createKickDialog.setActionListener(new DialogActionListener() {
            @Override
            public void onOptionClick(DialogItem dialogItem) {
            }

            @Override
            public void onNegativeClick() {
                createKickDialog.dismiss();
            }

            @Override
            public void onPositiveClick() {
                if (!NetworkUtils.checkNetwork(KuqunGroupOnlineMembersFragment.this.getHostContext())) {
                    return;
                }
                // The blacklist checkbox is read on the UI thread before the work moves to the
                // background.
                final boolean isCheckboxChecked = memberOpDialogHelper.isCheckboxChecked(createKickDialog);
                // A guest kick always sends KICK_GUEST, plus the owner or admin variant depending
                // on the viewer role; any non-owner is counted as admin. A member kick is logged
                // only when the viewer is the owner.
                if (e2) {
                    BiTraceSender.sendBiEvent(new StatisticsEvent(AppContext.getContext(), StatisticsKeys.KICK_GUEST));
                    if (KuQunRoles.isOwner(KuqunGroupOnlineMembersFragment.this.role)) {
                        BiTraceSender.sendBiEvent(new StatisticsEvent(AppContext.getContext(), StatisticsKeys.OWNER_KICK_GUEST, "在线页群主踢游客"));
                    } else {
                        BiTraceSender.sendBiEvent(new StatisticsEvent(AppContext.getContext(), StatisticsKeys.ADMIN_KICK_GUEST, "在线页管理员踢游客"));
                    }
                } else if (KuQunRoles.isOwner(KuqunGroupOnlineMembersFragment.this.role)) {
                    BiTraceSender.sendBiEvent(new StatisticsEvent(AppContext.getContext(), StatisticsKeys.OWNER_KICK_MEMBER, "在线页群主踢成员"));
                }
                KuqunGroupOnlineMembersFragment.this.showProgressDialog();
                BackgroundExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Runs the kick and the optional blacklist add as blocking calls on the
                        // background executor. A status of 1 is treated as success.
                        final KickMemberProtocol.KickMemberResult kickMember = new KickMemberProtocol().kickMember(UserInfoHelper.getUserId(), KuqunGroupOnlineMembersFragment.this.groupId, kuQunMember.getMember_id(), kuQunMember.getNick_name(), e2);
                        // the member is blacklisted only after a successful kick with the checkbox ticked
                        final String str = kickMember.status == 1 && isCheckboxChecked && new AddMemberProtocol().addMember(UserInfoHelper.getUserId(), KuqunGroupOnlineMembersFragment.this.groupId, kuQunMember.getMember_id()).isSuccess()
                                ? "已成功移除并加入黑名单"
                                : "已成功移除";
                        // Back on the UI thread, the progress and kick dialogs are closed before
                        // the result is shown, whatever the outcome.
                        KuqunGroupOnlineMembersFragment.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (KuqunGroupOnlineMembersFragment.this.isProgressDialogShowing()) {
                                    KuqunGroupOnlineMembersFragment.this.dismissProgressDialog();
                                }
                                if (createKickDialog != null) {
                                    createKickDialog.dismiss();
                                }
                                if (kickMember != null) {
                                    if (kickMember.status == 1) {
                                        ToastUtils.showMessage(KuqunGroupOnlineMembersFragment.this.getActivity(), str);
                                        createKickDialog.dismiss();
                                        // A successful kick posts a MemberEvent for the kicked
                                        // member on the default bus. KICK_GUEST_SUCCESS is sent
                                        // only for guests.
                                        EventBus.getDefault().post(new MemberEvent(kuQunMember));
                                        if (e2) {
                                            BiTraceSender.sendBiEvent(new StatisticsEvent(AppContext.getContext(), StatisticsKeys.KICK_GUEST_SUCCESS));
                                            return;
                                        }
                                        return;
                                    } else if (!TextUtils.isEmpty(kickMember.error)) {
                                        ToastUtils.showMessage(KuqunGroupOnlineMembersFragment.this.getActivity(), kickMember.error);
                                        return;
                                    } else {
                                        ToastUtils.showMessage(KuqunGroupOnlineMembersFragment.this.getActivity(), "请稍后重试");
                                        return;
                                    }
                                }
                                ToastUtils.showMessage(KuqunGroupOnlineMembersFragment.this.getActivity(), "请稍后重试");
                            }
                        });
                    }
                });
            }
        });
        // Shows the dialog; nothing is sent until its positive button is pressed and the network
        // check passes.
        createKickDialog.show();
    }
}
