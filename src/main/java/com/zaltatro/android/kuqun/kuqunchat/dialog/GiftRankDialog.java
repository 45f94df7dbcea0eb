/*
 * Shows the hourly gift ranking over a chat room. A header card for the current user is added to
 * the list's frame container, on top of a list of ranked rooms. Tapping a row either closes the
 * dialog, when it is the room already open, or navigates to that room. The constructor builds the
 * views and registers on the event bus. showRankDialog binds the header, starts a background fetch
 * and shows the dialog. The fetch result either fills the adapter and starts the countdown, or
 * enlarges the header panel. dismiss cancels the fetch and unregisters. A jump that the chat
 * fragment intercepts waits in pendingGift until a PendingJumpResumeEvent replays it.
 */
package com.zaltatro.android.kuqun.kuqunchat.dialog;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.android.common.subscription.SubscriptionManager;
import com.zaltatro.android.kuqun.ErrorLoggingAction;
import com.zaltatro.android.kuqun.KuqunNavigationUtils;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunMemberHelper;
import com.zaltatro.android.kuqun.KuqunUtilsCommon;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.android.kuqun.eventbus.BusRegistry;
import com.zaltatro.android.kuqun.gift.model.GiftInfo;
import com.zaltatro.android.kuqun.gift.model.GiftRankResult;
import com.zaltatro.android.kuqun.gift.protocol.KuqunGiftRankProtocol;
import com.zaltatro.android.kuqun.gift.widget.TimeCountDownView;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.adapter.GiftAdapter;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.event.GiftRankStatusUpdateEvent;
import com.zaltatro.android.kuqun.kuqunchat.event.MemberFlagEvent;
import com.zaltatro.android.kuqun.kuqunchat.event.PendingJumpResumeEvent;
import com.zaltatro.android.kuqun.kuqunchat.event.RoomJumpEvent;
import com.zaltatro.android.kuqun.kuqunchat.slidenext.SlideNextManager;
import com.zaltatro.android.kuqun.stat.KuqunStatEvents;
import com.zaltatro.android.kuqun.switchserver.SwitchServerUtils;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.statistics.dispatch.BiTraceSender;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.framework.common.utils.ListUtils;
import com.zaltatro.yusheng.allinone.adapter.AdapterManager;

import de.greenrobot.event.EventBus;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class GiftRankDialog extends VolumeKeyDialog implements View.OnClickListener {
    /**
     * Shared instance from SubscriptionManager.getInstance(). loadGiftRank adds the fetch to it,
     * and dismiss calls unsubscribeAll on it, so no result is delivered to the views after
     * closing.
     */
    private SubscriptionManager subscriptions;

    private RelativeLayout rootLayout;
    private ListView giftListView;
    private View bottomPanel;
    private FrameLayout listContainer;
    private final KuQunChatFragment chatFragment;

    private GiftAdapter adapter;
    /**
     * Row held back when chatFragment.tryInterceptLink returned true. The PendingJumpResumeEvent
     * handler reads it and clears it.
     */
    private GiftInfo pendingGift;
    private GiftRankHeader header;

    /**
     * chatFragment must be assigned before initViews. GiftRankHeader inflates with
     * chatFragment.getActivity(), and the adapter takes chatFragment.getHostContext().
     */
    public GiftRankDialog(KuQunChatFragment chatFragment) {
        super(chatFragment.getHostContext());
        setupWindow();
        setTitleVisible(false);
        initBaseViews();
        initBaseListeners();
        setCanceledOnTouchOutside(true);

        this.chatFragment = chatFragment;
        initViews();
        subscriptions = SubscriptionManager.getInstance();

        // Registered once here and removed in dismiss (or when showRankDialog returns early), so
        // events arrive only until then, even if the dialog is shown again.
        BusRegistry.register2(getClass().getClassLoader(), getClass().getName(), this);
    }

    @Override
    protected View[] createBottomViews() {
        // Supplies the rank layout as the only bottom view, inflated without a parent.
        return new View[] {getLayoutInflater().inflate(KuqunResources.LayoutRes.kuqun_gift_rank_dialog, null)};
    }

    private void initViews() {
        rootLayout = (RelativeLayout) findViewById(KuqunResources.IdRes.kuqun_gift_rank_root);
        // A tap on the root layout that no child consumes closes the dialog.
        rootLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Fixed 510dp height, written straight into the existing layout params.
        rootLayout.getLayoutParams().height = SystemUtils.dpToPx(510.0F);

        giftListView = (ListView) findViewById(KuqunResources.IdRes.kuqun_gift_rank_list);
        bottomPanel = findViewById(KuqunResources.IdRes.kuqun_gift_rank_bottom_panel);
        listContainer = (FrameLayout) findViewById(KuqunResources.IdRes.kuqun_gift_rank_list_container);
        int color = context.getResources().getColor(KuqunResources.ColorIds.kuqun_dialog_bg_color);
        float dp5 = SystemUtils.dpToPx(5.0F);
        // Bottom panel background in the dialog color. The first four corner-radius values are 5dp
        // and the last four are 0.
        Drawable drawable = LevelStyleHelper.createSolidRadiiDrawable(color,
                new float[] {dp5, dp5, dp5, dp5, 0.0F, 0.0F, 0.0F, 0.0F});
        LevelStyleHelper.setBackgroundCompat(bottomPanel, drawable);

        header = new GiftRankHeader();
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // The header is a plain child of the frame container, not a ListView header view, so
        // getHeaderViewsCount does not count it.
        listContainer.addView(header.rootView, flp);

        giftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Shifting by the ListView header views makes position index the adapter. The
                // range check drops taps on headers or past the data. For example, with one header
                // view, a tap at position 0 becomes -1 and is ignored.
                position -= giftListView.getHeaderViewsCount();
                if (adapter == null || position < 0 || position >= adapter.getCount()) {
                    return;
                }

                GiftInfo item = adapter.getItem(position);
                // Entries without a positive groupId can't be opened.
                if (item == null || item.groupId <= 0) {
                    return;
                }

                long toUserId = item.groupId;
                // The row for the room already shown just closes the dialog.
                if (toUserId == GroupStatusManager.getInstance().getGroupId()) {
                    dismiss();
                } else {
                    if (!KuqunUtilsCommon.isContextReady(getContext())) {
                        return;
                    }
                    // When the chat fragment intercepts the jump, the row is parked instead of
                    // opened, and the PendingJumpResumeEvent handler opens it later. Otherwise the
                    // room opens now.
                    if (chatFragment.tryInterceptLink(2, (RoomJumpEvent) null)) {
                        pendingGift = item;
                    } else {
                        openGiftRoom(item);
                    }
                }
            }
        });

        // Created after the click listener is set. The listener and GiftRankHeader.bind both
        // handle a null or empty adapter.
        adapter = new GiftAdapter(chatFragment.getHostContext());
        giftListView.setAdapter(adapter);
    }

    /**
     * Sends the tap stat event, then gives SlideNextManager the chosen groupId together with every
     * item in the adapter. It then opens the room through the chat fragment, using the item's
     * liveMode and a fixed source string.
     */
    private void openGiftRoom(GiftInfo giftInfo) {
        if (giftInfo == null) {
            return;
        }
        BiTraceSender.sendBiEvent(KuqunStatEvents.statEvent13930);
        SlideNextManager.getInstance().initWithGiftList(giftInfo.groupId, adapter.getItems());
        KuqunNavigationUtils.openRoomWithSource(chatFragment, giftInfo.groupId,
                giftInfo.liveMode, "/\u793c\u7269\u70ed\u699c\u5f39\u7a97");
    }

    /**
     * unsubscribeAll runs after the base dismiss. It cancels a rank fetch that is still running,
     * along with anything else held by the shared manager, and then the dialog leaves the bus.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        subscriptions.unsubscribeAll();
        BusRegistry.unregister2(this);
    }

    /**
     * With no self member, nothing is shown and the constructor's bus registration is dropped. The
     * header is bound before the fetch starts, so on a first show the adapter is empty and bind
     * hides the countdown until a result arrives.
     */
    public void showRankDialog() {
        KuQunMember myInfo = KuQunGroupMembersManager.getInstance().getSelfMember();
        if (myInfo == null) {
            BusRegistry.unregister2(this);
            return;
        }

        header.bind(myInfo);
        loadGiftRank();
        super.show();
        BiTraceSender.sendBiEvent(KuqunStatEvents.statEvent13928);
    }

    /**
     * Only the header status text is refreshed; the list stays as it is.
     */
    public void onEventMainThread(GiftRankStatusUpdateEvent event) {
        if (event == null) {
            return;
        }

        header.refreshStatus();
    }

    public void onEventMainThread(PendingJumpResumeEvent event) {
        if (event == null) {
            return;
        }

        // pendingGift is null if no jump was parked; openGiftRoom returns early then. The field is
        // cleared before opening.
        GiftInfo gift = pendingGift;
        pendingGift = null;
        openGiftRoom(gift);
    }

    /**
     * Emits a single null on the io scheduler and calls fetchHourlyRank(0, 10) there, then
     * delivers the result on the main thread. A thrown error goes to ErrorLoggingAction and leaves
     * the UI unchanged. The subscription is kept so that dismiss can cancel it.
     */
    private void loadGiftRank() {
        Subscription subscription = rx.Observable.just((Object) null).subscribeOn(Schedulers.io())
                .map(new Func1() {
                    public GiftRankResult requestRank(Object o) {
                        KuqunGiftRankProtocol protocol = new KuqunGiftRankProtocol();
                        return protocol.fetchHourlyRank(0, 10);
                    }

                    @Override
                    public Object call(Object o) {
                        return requestRank(o);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    public void handleRankResult(GiftRankResult result) {
                        // A successful, non-empty result replaces the adapter data and starts the
                        // countdown. A failure or an empty list instead enlarges the header panel
                        // and shows the hint.
                        if (result.isSuccess() && ListUtils.isNotEmpty(result.items)) {
                            adapter.setData(result.items);
                            adapter.notifyDataSetChanged();
                            // result.nickname is passed as the countdown value, and startCountdown
                            // parses it as a long.
                            header.startCountdown(result.nickname);
                        } else {
                            header.expandPanel();
                        }
                    }

                    @Override
                    public void call(Object result) {
                        handleRankResult((GiftRankResult) result);
                    }
                }, new ErrorLoggingAction());

        subscriptions.add(subscription);
    }

    /**
     * Both buttons need a network. Without one, the method returns before dismiss and the dialog
     * stays open. Otherwise the rule button opens a rule page, and the action button sends a stat
     * event and posts a MemberFlagEvent for the self member. Every click that passes those checks
     * ends in dismiss, including clicks from any other view.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == KuqunResources.IdRes.kuqun_gift_rank_rule_btn) {
            if (!NetworkUtils.checkNetworkWithToast(chatFragment.getActivity())) {
                return;
            }

            // Which of the two rule pages opens depends on SwitchServerUtils.isServiceRunning().
            String url = SwitchServerUtils.isServiceRunning()
                    ? "https://h5-rank.example/ether/ys_hot_rank_rule.html"
                    : "https://h5-chat.example/chat/static/gift_rule.html";
            KuqunNavigationUtils.openWebPageWithTitle("", url);
        } else if (id == KuqunResources.IdRes.kuqun_gift_rank_action_btn) {
            if (!NetworkUtils.checkNetworkWithToast(chatFragment.getActivity())) {
                return;
            }
            BiTraceSender.sendBiEvent(KuqunStatEvents.statEvent13929);
            EventBus.getDefault().post(new MemberFlagEvent(KuQunGroupMembersManager.getInstance().getSelfMember(), true));
        }
        dismiss();
    }

    /**
     * An inner class, so it can reach chatFragment, context and adapter. Its action and rule
     * buttons send their clicks to the dialog's onClick.
     */
    public class GiftRankHeader {
        View rootView;
        View panelView;
        ImageView avatarView;
        TextView nicknameView;
        TextView statusView;
        View actionButton;
        View countdownContainer;
        TimeCountDownView countdownView;
        TextView hintView;
        View bgView;

        public GiftRankHeader() {
            rootView = LayoutInflater.from(chatFragment.getActivity()).inflate(KuqunResources.LayoutRes.kuqun_gift_rank_header, null);
            panelView = rootView.findViewById(KuqunResources.IdRes.kuqun_gift_rank_header_panel);
            avatarView = (ImageView) rootView.findViewById(KuqunResources.IdRes.kuqun_gift_rank_header_avatar);
            nicknameView = (TextView) rootView.findViewById(KuqunResources.IdRes.kuqun_gift_rank_header_nickname);
            statusView = (TextView) rootView.findViewById(KuqunResources.IdRes.kuqun_gift_rank_header_status);
            actionButton = rootView.findViewById(KuqunResources.IdRes.kuqun_gift_rank_action_btn);
            countdownContainer = rootView.findViewById(KuqunResources.IdRes.kuqun_gift_rank_countdown_container);
            countdownView = (TimeCountDownView) rootView.findViewById(KuqunResources.IdRes.kuqun_gift_rank_countdown);
            hintView = (TextView) rootView.findViewById(KuqunResources.IdRes.kuqun_gift_rank_hint);
            actionButton.setOnClickListener(GiftRankDialog.this);
            rootView.findViewById(KuqunResources.IdRes.kuqun_gift_rank_rule_btn).setOnClickListener(GiftRankDialog.this);

            bgView = rootView.findViewById(KuqunResources.IdRes.kuqun_gift_rank_header_bg);
            // Round background with a 45dp radius, in the dialog color.
            int color = GiftRankDialog.this.context.getResources().getColor(KuqunResources.ColorIds.kuqun_dialog_bg_color);
            int dp45 = SystemUtils.dpToPx(45.0F);
            GradientDrawable drawable = LevelStyleHelper.createRoundDrawable(color, (float) dp45);
            LevelStyleHelper.setBackgroundCompat(bgView, drawable);
        }

        /**
         * Loads the avatar and display name, and colors the action button by gender: 0 picks the
         * primary color, any other value the secondary. It hides the button when the member is the
         * logged-in user. It then refreshes the status and hides the countdown if the list has no
         * rows yet.
         */
        void bind(KuQunMember myInfo) {
            KuqunUtilsCommon.loadImage(avatarView, myInfo.getImg(), KuqunResources.DimenRes.kuqun_gift_rank_header_avatar_placeholder);
            nicknameView.setText(KuQunMemberHelper.getDisplayName(myInfo));

            int drawableId = myInfo.getGender() == 0
                    ? KuqunResources.ColorIds.kuqun_gender_primary_color
                    : KuqunResources.ColorIds.kuqun_gender_secondary_color;
            int color = context.getResources().getColor(drawableId);
            if (myInfo.getMember_id() != UserInfoHelper.getUserId()) {
                // For a member other than the logged-in user, the button gets a solid background
                // with a 15dp radius in the gender color.
                int cornerRadius = SystemUtils.dpToPx(context, 15.0F);
                Drawable drawable = LevelStyleHelper.createSolidDrawableRaw(color, cornerRadius);
                actionButton.setBackgroundDrawable(drawable);
            } else {
                actionButton.setVisibility(View.GONE);
            }

            refreshStatus();

            if (adapter == null || adapter.getCount() == 0) {
                countdownContainer.setVisibility(View.GONE);
            }
        }

        void refreshStatus() {
            statusView.setText(GroupStatusManager.getInstance().getRankText());
        }

        /**
         * Shows the countdown at unit level 2. An empty string leaves it visible but not started.
         * Any other value must parse as a long, because Long.parseLong throws
         * NumberFormatException for null or non-numeric text.
         */
        void startCountdown(String nickname) {
            countdownContainer.setVisibility(View.VISIBLE);
            countdownView.setUnitLevel(2);
            if (!"".equals(nickname)) {
                countdownView.startCountDown(Long.parseLong(nickname));
            }
        }

        /**
         * Reached when the fetch failed or returned no items: the panel grows to 405dp and the
         * hint becomes visible.
         */
        void expandPanel() {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) panelView.getLayoutParams();
            lp.height = SystemUtils.dpToPx(405.0F);
            panelView.setLayoutParams(lp);
            hintView.setVisibility(View.VISIBLE);
        }
    }
}
