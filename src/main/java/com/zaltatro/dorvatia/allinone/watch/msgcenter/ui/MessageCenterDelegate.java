/*
 * Drives the main message-center list on top of BaseMsgCenterFragment2, with GrayRulePresenter
 * supplying the data. initView runs once the layout is bound: it resolves the title-bar views,
 * applies jump-source rules (a guide bar and RichManOnlineCard for source 1, a back button for
 * star-type sources), then calls showEmptyState and showContentState. showEmptyState inflates a
 * notification tip from a ViewStub when needed, and showContentState recolors the bar for
 * star-type sources. Login, logout and visibility callbacks recompute hint and more-button
 * visibility from login state, jump source, hideHintFlag and liveFlag, and send statistics events.
 * The two onEventMainThread methods show group-operation toasts and refresh the online card for a
 * message receiver.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.ui;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.helper.common.ViewBackgroundHelper;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.base.push.service.util.NotificationSwitchUtil;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ui.DrawableBuilder;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.widget.popup.PopupBuilder;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.ChatFactoryProvider;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.contract.MsgCenterContract.MsgCenterPresenter;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.BaseMsgCenterItem;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.event.ReceiverEvent;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.event.RefreshEvent;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.helper.RedPointManager;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.navigation.ChatNavigator;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.presenter.GrayRulePresenter;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.repository.MsgCenterRepository;
import com.zaltatro.dorvatia.groupchat.GroupConfigManager;
import com.zaltatro.dorvatia.groupchat.GroupInfoUpdateEvent;
import com.zaltatro.dorvatia.router.FARouterManager;
import com.zaltatro.dorvatia.utils.ExpandClickKt;

/**
 * 消息中心 Delegate
 */
public class MessageCenterDelegate extends BaseMsgCenterFragment2 {
    /**
     * Chat target override; getTargetId returns it only when positive and otherwise falls back to
     * the base class value.
     */
    private long targetId;

    public void setTargetId(long targetId) {
        this.targetId = targetId;
    }

    @Override
    public long getTargetId() {
        if (targetId > 0) {
            return targetId;
        }
        return super.getTargetId();
    }

    /**
     * 构造函数
     */
    public MessageCenterDelegate(Activity activity, MsgCenterHost host) {
        super(activity, host);
    }

    /**
     * 构造函数
     */
    public MessageCenterDelegate(Activity activity, MsgCenterHost host, boolean showMoreEntry) {
        super(activity, host);
        // When false, initView hides the guide title bar even for jump source 1; the two-argument
        // constructor keeps the field's default of true.
        this.showMoreEntry = showMoreEntry;
    }

    private ImageView backButton;
    private TextView titleText;
    private TextView hintText;
    private ImageView moreButton;

    /**
     * When true, initView forces the more button visible and showContentState leaves it shown for
     * star-type sources; the more menu also drops its clear-unread item and divider and relabels
     * the settings item.
     */
    private Boolean liveFlag = false;
    /**
     * Set through setHideHint; when true, initView and onLogout hide the hint instead of deriving
     * its visibility from login state.
     */
    private Boolean hideHintFlag = false;
    private boolean showMoreEntry = true;
    /**
     * isShown and showStartTime record the last change reported to onVisibilityChanged; they feed
     * the dwell-time statistic and decide whether onLogout logs a show event.
     */
    private boolean isShown;
    private long showStartTime;
    /**
     * Created only for jump source 1 when the app-type check and the gold-user recall flag both
     * pass; otherwise it stays null and onEventMainThread(ReceiverEvent) skips it.
     */
    private RichManOnlineCard sendTipHelper;

    @Override
    public MsgCenterPresenter createPresenter() {
        return new GrayRulePresenter(this);
    }

    /**
     * 设置Presenter
     */
    @Override
    public void setPresenter(MsgCenterPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void initView(View parent) {
        // Base setup runs first because the code below uses inherited state such as recyclerView,
        // activity and getJumpSource().
        super.initView(parent);
        backButton = parent.findViewById(R.id.msg_center_back);
        titleText = parent.findViewById(R.id.msg_center_title);

        hintText = parent.findViewById(R.id.msg_center_hint);
        moreButton = parent.findViewById(R.id.msg_center_more);
        View rl_guid_title = parent.findViewById(R.id.msg_center_guide_title);
        // The empty listener makes the bar clickable, so taps on it are consumed instead of
        // passing to the views beneath.
        rl_guid_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // For jump source 1, the guide bar is shown and the list gets bottom padding from
        // msg_center_list_padding_bottom, except under the four-tab variant-five flag, where the
        // bar is hidden and no padding is added.
        if (getJumpSource() == 1) {
            if (FAConstant.isFourTabVariantFive()) {
                rl_guid_title.setVisibility(View.GONE);
            } else {
                rl_guid_title.setVisibility(View.VISIBLE);
                recyclerView.setPadding(recyclerView.getPaddingLeft(),
                        recyclerView.getPaddingTop(),
                        recyclerView.getPaddingRight(),
                        activity.getResources().getDimensionPixelOffset(R.dimen.msg_center_list_padding_bottom));
            }
            if (CoreProvider.isKugouApp() && FAConstant.isGoldUserRecallMessageListShow()) {
                // Reuses an existing card, so a repeated initView rebinds and reloads it rather
                // than creating another.
                if (sendTipHelper == null) {
                    sendTipHelper = new RichManOnlineCard();
                }
                sendTipHelper.bindView(parent);
                sendTipHelper.loadData();
            }
        }
        // Comes after the jump-source branch so that a false showMoreEntry overrides the VISIBLE
        // state set there.
        if (!showMoreEntry) {
            rl_guid_title.setVisibility(View.GONE);
        }
        if (hideHintFlag) {
            hintText.setVisibility(View.GONE);
        } else {
            // The hint shows only for logged-in users whose jump source is not a star type.
            hintText.setVisibility(GlobalUser.isLogin() && !ChatNavigator.isStarType(getJumpSource()) ? View.VISIBLE : View.GONE);
        }
        moreButton.setImageResource(R.drawable.msg_center_more_icon);
        ExpandClickKt.expandClick(moreButton,
                DisplayUtils.dp2px(getContext(), 10.0f), DisplayUtils.dp2px(getContext(), 10.0f));
        // Uses the same login and star-type rule as the hint; the liveFlag check a few lines below
        // can then force the button visible.
        moreButton.setVisibility(GlobalUser.isLogin() && !ChatNavigator.isStarType(getJumpSource()) ? View.VISIBLE : View.GONE);
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing happens when isActivityUnavailable() reports true, and a tap that
                // ClickThrottle rejects is dropped before the menu opens.
                if (isActivityUnavailable()) return;
                if (!ClickThrottle.tryAcquire800ms()) {
                    return;
                }
                showMoreMenu(view);
            }
        });
        if (liveFlag) {
            moreButton.setVisibility(View.VISIBLE);
        }

        // Only star-type sources get a back button, and tapping it finishes the activity returned
        // by getActivity7().
        if (ChatNavigator.isStarType(getJumpSource())) {
            backButton.setVisibility(View.VISIBLE);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isActivityUnavailable()) return;
                    getActivity7().finish();
                }
            });
        }

        // privacyStub has to be assigned before showEmptyState, which inflates it the first time
        // the tip is needed.
        privacyStub = parent.findViewById(R.id.msg_center_notify_tip_stub);
        showEmptyState();
        // showContentState reads titleText and hintText without null checks, so it must run after
        // those views are resolved.
        showContentState();
        // Requests a refresh of all group info and of the group config each time the view is
        // initialized.
        MsgCenterRepository.getInstance().updateAllGroupInfo();
        GroupConfigManager.Companion.getInstance().requestConfig();
    }

    private View notifyTipView;
    private ImageView notifyCloseIcon;
    private View notifyContainer;
    private ViewStub privacyStub;

    /**
     * Builds the per-user key under which the tip's dismissal is stored; for example, user id 42
     * gives the fixed prefix followed by 42, so each account keeps its own flag.
     */
    private String cancelPendingRefresh() {
        return "key_closed_enable_msg_notification_tips_" + GlobalUser.getUserId();
    }

    /**
     * Shows or hides the notification tip. It is skipped for jump source 2 and in dorvatia mode.
     * The tip needs all of these: the push-setting switch on, the tip not dismissed, the user
     * logged in, and either system notifications or the chat config off.
     */
    private void showEmptyState() {
        if (getJumpSource() == 2 || CoreProvider.isDorvatiaMode()) {
            return;
        }
        boolean hasClosed = (boolean) SpUtils.get(getContext(), cancelPendingRefresh(), false);
        boolean notificationEnabled = NotificationSwitchUtil.isNotificationEnabled(getContext());
        boolean configEnabled = ChatFactoryProvider.getFactory().isImChatEnabled();
        boolean enableMessageNotification = notificationEnabled && configEnabled;
        if (FAConstant.isMsgPushSettingEnabled() && !hasClosed && !enableMessageNotification && GlobalUser.isLogin()) {
            // The tip is inflated at most once; later calls only toggle its visibility.
            if (notifyTipView == null) {//不用判断visible，一直不出现，这View就一直不存在
                // ViewStub.inflate replaces the stub in its parent and cannot be repeated, which
                // the null check on notifyTipView guarantees.
                notifyTipView = privacyStub.inflate();
                notifyContainer = notifyTipView.findViewById(R.id.notify_tip_content);
                notifyCloseIcon = notifyTipView.findViewById(R.id.tip_close);
                notifyContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!ClickThrottle.tryAcquire500ms()) {
                            return;
                        }
                        FARouterManager.getInstance().startActivity(getContext(), 123328335);
                    }
                });
                notifyCloseIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        notifyTipView.setVisibility(View.GONE);
                        // Persisting the flag sends every later showEmptyState call for this user
                        // into the hide branch.
                        SpUtils.put(getContext(), cancelPendingRefresh(), true);
                    }
                });
            }
            notifyTipView.setVisibility(View.VISIBLE);
        } else {
            // Only an already inflated tip is hidden; the stub is never inflated just to hide it.
            if (notifyTipView != null && notifyTipView.getVisibility() == View.VISIBLE) {
                notifyTipView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Rechecks the tip on every start, so changes to notification settings or login since the last
     * check are reflected.
     */
    @Override
    public void markStarted() {
        super.markStarted();
        showEmptyState();
    }

    /**
     * On becoming visible, logs a show event (only when logged in) and records the start time. On
     * hiding, logs the whole seconds since that start: shown at 10,000 ms and hidden at 73,500 ms
     * elapsed gives 63. The start time is also reset when hiding.
     */
    public void onVisibilityChanged(boolean isShown) {
        this.isShown = isShown;
        if (isShown) {
            if (GlobalUser.isLogin() && getContext() != null) {
                StatisticsEvents.onEvent(getContext(), "fx_message_center_show");
            }
            showStartTime = SystemClock.elapsedRealtime();
        } else {
            long useTime = (SystemClock.elapsedRealtime() - showStartTime) / 1000;
            showStartTime = SystemClock.elapsedRealtime();
            if (getContext() != null) {
                StatisticsEvents.onEvent(getContext(), "fx_message_exit_click", String.valueOf(2), String.valueOf(useTime));
            }
        }
    }

    @Override
    public boolean isInteractionBlocked() {
        // Blocked only while not resumed and the red point matching the jump source is absent. For
        // example, source 1, not resumed and no red point 1 gives true, while a pending red point
        // 1 gives false; jump sources other than 1 and 2 are never blocked.
        return !isResumed && ((!RedPointManager.getInstance().hasRedPoint(1) && getJumpSource() == 1) || (!RedPointManager.getInstance().hasRedPoint(2) && getJumpSource() == 2));
    }

    /**
     * Hides both the hint and the more button on login; nothing in this method shows them again.
     */
    @Override
    public void onLoginSuccess() {
        hintText.setVisibility(View.GONE);
        moreButton.setVisibility(View.GONE);
    }

    @Override
    public void onLogout() {
        if (hideHintFlag) {
            hintText.setVisibility(View.GONE);
        } else {
            hintText.setVisibility(GlobalUser.isLogin() && !ChatNavigator.isStarType(getJumpSource()) ? View.VISIBLE : View.GONE);
        }
        // The more button is gone when logged out, and also for star-type sources unless liveFlag
        // is set.
        moreButton.setVisibility(!GlobalUser.isLogin() || (!liveFlag && ChatNavigator.isStarType(getJumpSource())) ? View.GONE : View.VISIBLE);
        // Logs another show event if the screen is still visible after the logout callback.
        if (GlobalUser.isLogin() && isShown) {
            StatisticsEvents.onEvent(getContext(), "fx_message_center_show");
        }
    }

    @Override
    public boolean isAvailable() {
        // Available only when an adapter exists and reports itself enabled.
        return adapter != null && adapter.isEnabled();
    }

    @Override
    public void onItemClick(BaseMsgCenterItem item) {
        if (item == null) return;
        // Only type 1 (friend) and type 3 (system) items are logged; the last argument is 2 for
        // jump source 1 and 1 for any other source.
        if (1 == item.getEntityType()) {
            StatisticsEvents.onEvent(getContext(), "fx_message_msg_click", "friend_msg", getJumpSource() == 1 ? String.valueOf(2) : String.valueOf(1));
        } else if (3 == item.getEntityType()) {
            StatisticsEvents.onEvent(getContext(), "fx_message_msg_click", "sys_msg", getJumpSource() == 1 ? String.valueOf(2) : String.valueOf(1));
        }
    }

    @Override
    public void onItemLongClick(BaseMsgCenterItem view) {
        StatisticsEvents.onEvent(getContext(), "fx_message_long_click");
    }

    /**
     * Acts only for star-type sources: tints the back button, title and hint with the factory's
     * PRIMARY_TEXT color, hides the hint, and hides the more button unless liveFlag is set.
     */
    private void showContentState() {
        if (ChatNavigator.isStarType(getJumpSource())) {
            if (backButton != null) {
                backButton.setColorFilter(ChatFactoryProvider.getFactory().getColor("PRIMARY_TEXT"));
            }

            if (moreButton != null && !liveFlag) {
                moreButton.setVisibility(View.GONE);
            }

            titleText.setTextColor(ChatFactoryProvider.getFactory().getColor("PRIMARY_TEXT"));
            hintText.setVisibility(View.GONE);
            hintText.setTextColor(ChatFactoryProvider.getFactory().getColor("PRIMARY_TEXT"));
        }
    }

    public void setHideHint(Boolean hideHintFlag) {
        // Takes effect the next time initView or onLogout runs; views already laid out are not
        // changed here.
        this.hideHintFlag = hideHintFlag;
    }

    private PopupBuilder moreMenu;

    /**
     * The popup, its click listener and its rounded, stroked background are created only on the
     * first call, and later calls reuse them. The item texts are reset on every call before
     * liveFlag adjusts them.
     */
    private void showMoreMenu(View parent) {
        if (moreMenu == null) {
            moreMenu =
                    PopupBuilder.create(getActivity7())
                            .setLayout(R.layout.msg_center_more_menu)
                            .setWidth(DisplayUtils.dp2px(getContext(), 140.0f))
                            .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                            .setFocusable(false)
                            .setOutsideTouchable(true)
                            .setDimAmount(0.05f)
                            .setAnimationEnabled(true)
                            .build();

            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ClickThrottle.tryAcquire500ms()) {
                        return;
                    }
                    if (v.getId() == R.id.more_menu_clear_unread) {
                        // Clearing unread marks posts a RefreshEvent on EventBus2 rather than
                        // changing the adapter here.
                        EventBus2.getInstance().post(new RefreshEvent());
                        moreMenu.dismiss();
                    } else if (v.getId() == R.id.more_menu_chat_setting) {
                        AppFacade.gotoPrivateChatSetting(getActivity7());
                        moreMenu.dismiss();
                        // Both items dismiss the popup after acting, and only the settings item
                        // sends a statistics event.
                        StatisticsEvents.onEvent(getContext(), "fx_chatmessage_private_set_click", "2");
                    }
                }
            };
            moreMenu.findViewById(R.id.more_menu_clear_unread).setOnClickListener(onClickListener);
            moreMenu.findViewById(R.id.more_menu_chat_setting).setOnClickListener(onClickListener);

            Drawable background = new DrawableBuilder().setCornerRadius(DisplayUtils.dp2px(getContext(), 10.0f))
                    .setStroke(DisplayUtils.dp2px(getContext(), 1.0f), getResources2().getColor(R.color.more_menu_stroke))
                    .setSolidColor(getResources2().getColor(R.color.more_menu_background))
                    .build();
            ViewBackgroundHelper.setBackground(moreMenu.findViewById(R.id.more_menu_container), background);
        }
        TextView tv_clean = (TextView) moreMenu.findViewById(R.id.more_menu_clear_unread);
        tv_clean.setText("清除未读标记");
        TextView tv_setting = (TextView) moreMenu.findViewById(R.id.more_menu_chat_setting);
        tv_setting.setText("私聊设置");
        if (liveFlag) {
            tv_clean.setVisibility(View.GONE);
            moreMenu.findViewById(R.id.more_menu_divider).setVisibility(View.GONE);
            tv_setting.setText("直播消息设置");
        }
        moreMenu.setCancelable(true);
        moreMenu.showAt(parent, 2, 1, DisplayUtils.dp2px(getContext(), 32.0f), DisplayUtils.dp2px(getContext(), 10.0f));
    }

    /**
     * 更新群操作结果
     */
    public void onEventMainThread(GroupInfoUpdateEvent event) {
        // Ignores events that lack a key or a group detail; only the status key produces a toast,
        // for status -1 (left the group) or 1 (dissolved it).
        if (event == null || TextUtils.isEmpty(event.getKey()) || event.getGroupDetail() == null) {
            return;
        }
        if (event.getKey().equals("status")) {
            if (event.getGroupDetail().getStatus() == -1) {
                FxToast.show(getActivity7(), "成功退出群聊", 1);
            } else if (event.getGroupDetail().getStatus() == 1) {
                FxToast.show(getActivity7(), "成功解散群聊", 1);
            }
        }
    }

    public void onEventMainThread(ReceiverEvent event) {
        AppLog.debug("call_back", "MsgCenterDelegate: onEventMainThread: ImSendSuccessEvent");
        if (event == null) {
            return;
        }
        // The card exists only when initView created it, so receiver events are ignored otherwise.
        if (sendTipHelper != null) {
            sendTipHelper.refreshEntity(event.getReceiverKugouId());
        }
    }

    @Override
    public int getSourceType() {
        // Source type 1 identifies the main message center; StrangerMessageDelegate reports 2.
        return 1;
    }
}
