/*
 * Decides when to show a follow guide sheet in a live room and renders it, with a follow-back
 * variant fed by socket messages and by FollowBackPopupTask. A default timer, event counters and 2
 * s delayed attempts all lead to tryShowGuide. It runs a chain of room-state guards, records the
 * room's user id in the static shownRoomIds set so a room prompts once until the set is cleared,
 * and then shows a follow-back popup, a follow-back dialog or the guide dialog. The guide dialog
 * loads a star card or guest info and follows or subscribes on click. In official channel rooms,
 * followPending moves the target from the channel to the room's own star after the channel is
 * subscribed. The handler, hidePending and the counters are shared by every timing path.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroom.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.base.LiveRoomContextWrapper;
import com.zaltatro.dorvatia.allinone.common.bi.BiStatistics;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ChannelStatHelper;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.skin.SkinResourceManager;
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage;
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketMessageListener;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.user.entity.GuestUserInfo;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.widget.design.DesignDialog;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.network.callback.ResponseCallback;
import com.zaltatro.dorvatia.allinone.redloading.ui.FACommonLoadingView;
import com.zaltatro.dorvatia.allinone.resources.ResourceIds;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom.StarCardProtocol;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.user.GuestUserInfoProtocol;
import com.zaltatro.dorvatia.allinone.watch.common.share.ShareEvent;
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager;
import com.zaltatro.dorvatia.allinone.watch.follow.FollowChangeEvent;
import com.zaltatro.dorvatia.allinone.watch.follow.FollowHelper;
import com.zaltatro.dorvatia.allinone.watch.follow.entity.FollowBiHelper;
import com.zaltatro.dorvatia.allinone.watch.follow.entity.FollowParam;
import com.zaltatro.dorvatia.allinone.watch.follow.entity.FollowParamP3Extend;
import com.zaltatro.dorvatia.allinone.watch.gift.core.view.gdxanim.util.JsonUtil;
import com.zaltatro.dorvatia.allinone.watch.kugoulive.event.LiveToggleEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.StarCard;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.StarFollowUserEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.UserInfoCardEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.FollowBackDialogEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.NumberEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.ResumeMusicEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.RoomEnterEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.ShowTipEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.TitleEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.UserActionEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.UserChangedEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.FollowPopupHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.bi.entity.FxFollowBiP3Entity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.RoomVisibilityEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.LoadingStateEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.FABottomSheetDialogReportHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.api.KucyLevelApi;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.entity.KucyMyLevelInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.helper.KucyModeHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.BaseDialogPage;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.official.channel.event.OfficialChannelEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.HideEvent;
import com.zaltatro.dorvatia.allinone.watch.official.channel.OfficialChannelHelper;
import com.zaltatro.dorvatia.allinone.watch.official.channel.event.OfficialChannelUpdateEvent;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

/**
 * 关注引导
 */

public class FollowRemindDelegate extends BaseDialogPage implements View.OnClickListener, SocketMessageListener, DesignDialog.OnFoldChangeListener {

    private static String TAG = "FollowRemindDelegate";

    private View contentView;
    Handler handler;

    /**
     * Static, so every instance shares it: the user ids of rooms where a prompt was already
     * started. The constructor adds 0, so a zero user id counts as shown until a reset, onDestroy
     * or a room change clears it.
     */
    private static HashSet<Long> shownRoomIds = new HashSet<Long>();
    /**
     * Counts UserActionEvent. Only the third event schedules a delayed attempt, and nothing here
     * resets the count, so later events do nothing.
     */
    private int enterEventCount = 0;
    /**
     * Counts RoomEnterEvent. The fifth event schedules a delayed attempt; both reset methods and
     * onDestroy set it back to zero.
     */
    private int callEventCount = 0;
    /**
     * Counts NumberEvent. The first event takes it from 0 to 1 and posts a 7000 ms attempt;
     * ShowTipEvent takes it back to 0 and cancels that attempt, so the next NumberEvent arms it
     * again.
     */
    private int coinEventCount = 0;
    /**
     * Set when tryShowGuide is blocked by pending items in the cache; the next HideEvent retries
     * the attempt, and posting a new default timer clears the flag.
     */
    private boolean pendingRefresh = false;
    /**
     * Holds the last LiveToggleEvent value; while it is true, an open PK panel blocks the guide.
     */
    private boolean liveFlag = false;
    /**
     * Read by the dismiss listener. It is reset to click_outside on every show and overwritten by
     * the close button, the follow button or a fold before the dialog is dismissed.
     */
    private String dismissReason = "click_outside";
    /**
     * Used only in official channel rooms. It becomes true once the channel is subscribed but the
     * room's own star is not followed, and it moves the card, the button and the follow action
     * from the channel to that star.
     */
    private boolean followPending;

    @Override
    protected boolean needsEventBus() {
        return FAConstant.isDialogCloseOptimizeEnabled();
    }

    /**
     * True once the default timer has fired or cancelHideTask has run. hideRunnable acts only
     * while it is false, so each scheduling runs the default attempt at most once.
     */
    private boolean hidePending;
    private boolean fromFollowAction;

    /**
     * The default-timer action: it calls tryShowGuide and sets hidePending, unless cancelHideTask
     * has already set it.
     */
    private Runnable hideRunnable = new Runnable()
    {
        public void run()
        {
            if (!hidePending)
            {
                tryShowGuide();
                hidePending = true;
                return;
            }
        }
    };
    /**
     * The event-driven attempt posted by postHideAfter; unlike hideRunnable, it ignores
     * hidePending.
     */
    private Runnable hideTaskRunnable = new Runnable()
    {
        public void run()
        {
            tryShowGuide();
        }
    };
    // Requests the follow-back popup data for the current star
    private final Runnable retryRunnable = new FollowBackPopupTask(this);

    private UserInfoCardEntity userInfo;
    /**
     * User ids with a card request in flight; a second load for the same id returns while the
     * first request is pending.
     */
    private Set<Long> loadingUserIds;
    private FollowBackDialog followBackDialog;

    private FollowBackPopup followBackPopup;
    /**
     * Follow-back payload from a socket message or the popup request. It selects the follow-back
     * display and supplies the message and button texts; it is cleared after a follow-back display
     * and on dismissal.
     */
    private StarFollowUserEntity pendingEntity = null;

    private FACommonLoadingView loadingView;
    private ImageView avatarView;
    private ImageView secondAvatarView;
    private TextView typeLabel;
    private ImageView topBgView;
    private ImageView logoBgView;
    private TextView messageView;
    private View bottomBar;
    private View extraRow;
    private Button followButton;
    private ImageView closeButton;

    public FollowRemindDelegate(LiveRoomContextWrapper context) {
        super(context);
        shownRoomIds.add(0L);
    }

    /**
     * Uses the configured notice time when it is positive, otherwise 3 × 60 × 1000 = 180000 ms.
     */
    private void scheduleDefaultHide() {
        long delay = FAConstant.getNoticeFollowTime() > 0
                ? FAConstant.getNoticeFollowTime()
                : 3 * 60 * 1000L;
        postDelayedHide(delay);
    }

    private void scheduleHide(long delay) {
        postDelayedHide(delay);
    }

    /**
     * Clears the shown rooms and two counters even when not registered, but re-arms the default
     * timer only when registered. cancelScheduledHide sets hidePending, so the flag must be
     * cleared again before posting, or hideRunnable would do nothing.
     */
    public void resetAndScheduleDefault() {
        shownRoomIds.clear();
        callEventCount = 0;
        coinEventCount = 0;
        if (!this.registered) {
            return;
        }
        cancelScheduledHide();
        hidePending = false;
        scheduleDefaultHide();
    }

    /**
     * The same reset as resetAndScheduleDefault with a caller-given delay; it is called with 10000
     * ms after a channel subscription and on channel loading.
     */
    public void resetAndScheduleDelayed(long delay) {
        shownRoomIds.clear();
        callEventCount = 0;
        coinEventCount = 0;
        if (!this.registered) {
            return;
        }
        cancelScheduledHide();
        hidePending = false;
        scheduleHide(delay);
    }

    /**
     * Cancels both the default timer and any event-driven attempt; a posted retryRunnable stays
     * queued.
     */
    public void cancelScheduledHide() {
        cancelHideTask();
        Handler h = this.handler;
        if (h != null) {
            h.removeCallbacks(hideTaskRunnable);
            Runnable hr = this.hideRunnable;
            if (hr != null) {
                h.removeCallbacks(hr);
            }
        }
    }

    /**
     * Creates the handler on first use, bound to the calling thread's looper. Posting a new
     * default timer also drops any deferred refresh.
     */
    private void postDelayedHide(long delay) {
        if (this.handler == null) {
            this.handler = new Handler();
        }
        this.handler.postDelayed(this.hideRunnable, delay);
        this.pendingRefresh = false;
    }

    /**
     * Replays an attempt that was deferred because the cache had pending items.
     */
    public void onEventMainThread(HideEvent event) {
        if (this.pendingRefresh) {
            this.pendingRefresh = false;
            tryShowGuide();
        }
    }

    @Override
    public void onVisible() {
        super.onVisible();
        tryShowGuide();
    }

    /**
     * Builds the content view and binds its widgets and click listeners. It posts
     * RoomVisibilityEvent(false) each time the view is built. The message text set here is
     * replaced by bindCardData once card data arrives.
     */
    public void initView() {
        setAutoShow(false);
        contentView = LayoutInflater.from(this.activity)
                .inflate(ResourceIds.LayoutRes.follow_remind_layout, null);
        loadingView = (FACommonLoadingView) this.contentView
                .findViewById(ResourceIds.IdRes.loading_view);
        loadingView.setLoadingType(4);
        loadingView.setLoadingColor(914566377);
        // The spinner appears only while a user card is loading.
        loadingView.setVisibility(View.GONE);
        avatarView = (ImageView) this.contentView
                .findViewById(ResourceIds.IdRes.star_avatar);
        secondAvatarView = (ImageView) this.contentView
                .findViewById(ResourceIds.IdRes.user_avatar);
        typeLabel = (TextView) this.contentView
                .findViewById(ResourceIds.IdRes.type_label);
        topBgView = (ImageView) this.contentView
                .findViewById(ResourceIds.IdRes.top_bg);
        logoBgView = (ImageView) this.contentView
                .findViewById(ResourceIds.IdRes.logo_bg);
        messageView = (TextView) this.contentView
                .findViewById(ResourceIds.IdRes.message_text);
        bottomBar = this.contentView
                .findViewById(ResourceIds.IdRes.bottom_bar);
        followButton = (Button) this.contentView
                .findViewById(ResourceIds.IdRes.follow_button);
        followButton.setOnClickListener(this);
        extraRow = this.contentView
                .findViewById(ResourceIds.IdRes.extra_row);
        closeButton = (ImageView) this.contentView
                .findViewById(ResourceIds.IdRes.close_button);
        closeButton.setOnClickListener(this);
        EventBus2.getDefault()
                .post(new RoomVisibilityEvent(false));
        if (LiveRoomInOneStaticCache.isOfficialChannelRoom()) {
            showSubscribeHint();
        } else if (LiveRoomStateHelper.isNormalRoom()) {
            TextView tvMsg = (TextView) this.contentView
                    .findViewById(ResourceIds.IdRes.message_text);
            tvMsg.setText(FollowPopupHelper.getFollowHintText());
        }
    }

    private void showSubscribeHint() {
        TextView tvMsg = (TextView) this.contentView
                .findViewById(ResourceIds.IdRes.message_text);
        tvMsg.setText("订阅我，以后开播第一时间通知你哦");
    }

    /**
     * Uses the follow-back content when it is present and not empty, otherwise the helper's
     * default hint.
     */
    private void updateMessageText() {
        TextView tvMsg = (TextView) this.contentView
                .findViewById(ResourceIds.IdRes.message_text);
        if (pendingEntity != null && !TextUtils.isEmpty(pendingEntity.content)) {
            tvMsg.setText(pendingEntity.content);
        } else {
            tvMsg.setText(FollowPopupHelper.getFollowHintText());
        }
    }

    /**
     * Resets both avatars and the button to the unfollowed state before a new load, so data from
     * the previous target is not seen while loading.
     */
    private void resetAvatarPlaceholders() {
        if (this.contentView == null) {
            return;
        }
        this.avatarView.setImageResource(ResourceIds.DrawableRes.default_avatar);
        if (this.secondAvatarView != null) {
            this.secondAvatarView.setImageResource(ResourceIds.DrawableRes.default_avatar);
        }
        setButtonState(false);
    }

    /**
     * Fills the card when a load completes. In an official channel room the logo and text depend
     * on followPending: the loaded star logo and the follow hint when true, the channel logo and
     * the subscribe hint when false. Other rooms use the loaded logo and updateMessageText.
     */
    private void bindCardData() {
        if (this.contentView == null) {
            return;
        }

        String logoUrl;
        if (LiveRoomInOneStaticCache.isOfficialChannelRoom()) {
            if (followPending) {
                logoUrl = this.userInfo.logoUrl;
                showFollowHint();
            } else {
                logoUrl = OfficialChannelHelper.getChannelLogoUrl();
                showSubscribeHint();
            }
        } else {
            updateMessageText();
            logoUrl = this.userInfo.logoUrl;
        }

        ImageLoader.with2(getActivity())
                .load(ImageUrlHelper.getSizedUrl(logoUrl, "200x200"))
                .circle()
                .placeholder(ResourceIds.DrawableRes.default_avatar)
                .border(DisplayUtils.dip2px(getActivity(), 3.0F), this.activity
                        .getResources().getColor(ResourceIds.ColorIds.avatar_border))
                .into(this.avatarView);

        // The second avatar shows the logged-in viewer's own logo.
        if (this.secondAvatarView != null) {
            ImageLoader.with2(getActivity())
                    .load(ImageUrlHelper.getSizedUrl(GlobalUser.getUserLogo(), "200x200"))
                    .circle()
                    .placeholder(ResourceIds.DrawableRes.default_avatar)
                    .border(DisplayUtils.dip2px(getActivity(), 3.0F), this.activity
                            .getResources().getColor(ResourceIds.ColorIds.avatar_border))
                    .into(this.secondAvatarView);
        }

        // Skin drawables replace the layout images only when the skin provides them; otherwise the
        // layout defaults stay.
        SkinResourceManager skinRes = SkinResourceManager.getInstance(this.activity);
        String topBgKey = isSingerMode()
                ? "fa_follow_singer_top_bg"
                : "fa_follow_unlock_content_top_bg";
        Drawable topBgDrawable = skinRes.getDrawable(topBgKey);
        if (topBgDrawable != null && this.topBgView != null) {
            this.topBgView.setImageDrawable(topBgDrawable);
        }

        String logoBgKey = isSingerMode()
                ? "fa_follow_singer_logo_bg"
                : "fa_follow_user_logo_bg";
        Drawable logoBgDrawable = skinRes.getDrawable(logoBgKey);
        if (logoBgDrawable != null && this.logoBgView != null) {
            this.logoBgView.setImageDrawable(logoBgDrawable);
        }

        messageView.setBackgroundResource(isSingerMode()
                ? ResourceIds.DrawableRes.message_bg_singer
                : ResourceIds.DrawableRes.message_bg_normal);
        bottomBar.setBackgroundResource(isSingerMode()
                ? ResourceIds.DrawableRes.bottom_bar_bg_singer
                : ResourceIds.DrawableRes.bottom_bar_bg_normal);

        // The level lookup runs only in Kucy rooms for a positive id; its result is ignored when
        // the host is gone or the entity is null.
        if (LiveRoomInOneStaticCache.isKucyRoom() && this.userInfo.getKugouId() > 0L) {
            KucyLevelApi.fetchMyLevelInfo(this.userInfo.getKugouId(),
                    new ResponseCallback()
                    {
                        @Override
                        public void onSuccess(Object data)
                        {
                            handleLevelInfo((KucyMyLevelInfoEntity)data);
                        }

                        public void handleLevelInfo(KucyMyLevelInfoEntity entity)
                        {
                            if (!FollowRemindDelegate.this.isHostGone() && entity != null)
                            {
                                SkinResourceManager.getInstance(FollowRemindDelegate.this.getContext())
                                        .getDrawable(KucyModeHelper.getRichLevelSkinKey(entity.arliveRichLevel));
                            }
                        }

                        @Override
                        public void onFail(Integer code, String msg) {}

                        @Override
                        public void onNetworkError() {}
                    });
        }

        // In a channel room the button tracks the star follow when followPending is true and the
        // channel subscription otherwise; in other rooms it tracks the star follow.
        boolean alreadyFollowed = LiveRoomInOneStaticCache.isOfficialChannelRoom()
                ? (followPending ? LiveRoomInOneStaticCache.isFollowing() : OfficialChannelHelper.isChannelSubscribed())
                : LiveRoomInOneStaticCache.isFollowing();
        setButtonState(alreadyFollowed);

        // isChannel is true only while the card targets the channel itself. Singer mode shows the
        // extra row and the singer label background whatever the target.
        boolean isChannel = LiveRoomInOneStaticCache.isOfficialChannelRoom() && !followPending;
        if (isSingerMode()) {
            typeLabel.setBackgroundResource(ResourceIds.DrawableRes.type_label_bg_singer);
            extraRow.setVisibility(View.VISIBLE);
        } else {
            typeLabel.setBackgroundResource(
                    isChannel ? ResourceIds.DrawableRes.type_label_bg_channel : ResourceIds.DrawableRes.type_label_bg_star);
            extraRow.setVisibility(View.GONE);
        }
        typeLabel.setText(isChannel ? "频道" : "主播");
    }

    private void showFollowHint() {
        TextView tvMsg = (TextView) this.contentView
                .findViewById(ResourceIds.IdRes.message_text);
        tvMsg.setText("关注我，以后开播第一时间通知你哦");
    }

    /**
     * When followed, the button is disabled and shows the followed colours. When not followed, it
     * is enabled and shows the subscribe label for a channel target, otherwise the follow-back
     * button text if present, else the default label.
     */
    private void setButtonState(boolean isFollowed) {
        if (this.contentView == null) {
            return;
        }

        boolean isSubscribe = LiveRoomInOneStaticCache.isOfficialChannelRoom()
                && !followPending;

        if (isFollowed) {
            if (isSubscribe) {
                followButton.setText("已订阅");
            } else {
                followButton.setText("已关注");
            }
            followButton.setEnabled(false);
            followButton.setTextColor(this.activity
                    .getResources().getColor(ResourceIds.ColorIds.followed_text));
            followButton.setBackgroundResource(ResourceIds.DrawableRes.followed_button_bg);
        } else {
            String defaultFollowText = (pendingEntity != null && !TextUtils.isEmpty(pendingEntity.buttonText))
                    ? pendingEntity.buttonText
                    : "立即关注";
            followButton.setText(isSubscribe ? "订阅频道" : defaultFollowText);
            followButton.setEnabled(true);
            followButton.setBackgroundResource(isSingerMode()
                    ? ResourceIds.DrawableRes.follow_button_bg_singer
                    : ResourceIds.DrawableRes.follow_button_bg_normal);
        }
    }

    /**
     * In a channel room the singer theme applies only while the card targets the star; in other
     * rooms it follows the cached theme flag.
     */
    private boolean isSingerMode() {
        if (LiveRoomInOneStaticCache.isOfficialChannelRoom()) {
            return followPending && LiveRoomInOneStaticCache.hasSingerTheme();
        }
        return LiveRoomInOneStaticCache.hasSingerTheme();
    }

    @Override
    protected View createContentView() {
        return this.contentView;
    }

    /**
     * Landscape uses half the screen width; portrait uses the full width.
     */
    @Override
    protected int getDialogWidth() {
        return CoreProvider.getProvider().getScreenConfig().isLandscape()
                ? (int)(DisplayUtils.getScreenWidth(getContext()) * 0.5F)
                : DisplayUtils.getScreenWidth((Context) getActivity());
    }

    private void showGuideDialog() {
        if (isHostGone()) {
            return;
        }
        if (LiveRoomInOneStaticCache.isPkActive()) {
            return;
        }
        if (LiveRoomInOneStaticCache.isChorusOn()) {
            return;
        }
        // The view and dialog are created on the first show and reused until onViewReset drops the
        // dialog; a height of -2 asks for wrap-content.
        if (this.dialog == null) {
            initView();
            this.dialog = createDialog(getDialogWidth(), -2, getDialogGravity(), true, true);
        }
        dismissReason = "click_outside";
        // Placeholders come first and the load second, so the sheet opens with defaults and the
        // async callbacks fill it in through bindCardData.
        resetAvatarPlaceholders();
        loadTargetUser();
        this.dialog.show();
        // The listeners are set again on every show. The cancel listener reports follow-back close
        // stats, and the dismiss listener reports the close with dismissReason.
        this.dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            public void onCancel(DialogInterface dialog)
            {
                FollowRemindDelegate.this.onDialogCancelled();
            }
        });
        this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            public void onDismiss(DialogInterface dialog)
            {
                FABottomSheetDialogReportHelper.onCloseEvent(FollowRemindDelegate.this.activity, "focus_guide", dismissReason);
            }
        });
        if (this.dialog instanceof DesignDialog)
        {
            ((DesignDialog)this.dialog).setOnFoldChangeListener(this);
        }
        StatisticsEvents.onEvent(this.activity, "fx3_dialog_follow_remind_show");
        StatisticsEvents.onEvent(this.activity, "fx3_guide_dialog_follow_btn_show",
                LiveRoomInOneStaticCache.getUserId() + "#" +
                LiveRoomInOneStaticCache.getKugouId2());
        FABottomSheetDialogReportHelper.onShowEvent(this.activity, "focus_guide");
    }

    /**
     * Shows pendingEntity in a FollowBackDialog, which is created once per delegate, then clears
     * the payload so it is not shown twice.
     */
    private void showFollowBackDialog() {
        if (this.followBackDialog == null) {
            this.followBackDialog = new FollowBackDialog(this.host);
        }
        this.followBackDialog.show(this.pendingEntity);
        this.pendingEntity = null;
    }

    /**
     * Returns when no payload is pending; the popup is created once with the host's activity and
     * media handler.
     */
    private void showFollowBackPopup() {
        if (this.pendingEntity == null) {
            return;
        }
        if (this.followBackPopup == null) {
            this.followBackPopup = new FollowBackPopup(
                    this.host.activity, this.host.getMediaHandler());
        }
        this.followBackPopup.show(this.pendingEntity);
        this.pendingEntity = null;
    }

    /**
     * Marks follow-back as shown when a payload is pending, otherwise marks the guide as shown,
     * and then posts the dialog state.
     */
    @Override
    protected void onDialogShown() {
        super.onDialogShown();
        if (this.pendingEntity != null) {
            FollowPopupHelper.setFollowBackShown(true);
        } else {
            FollowPopupHelper.setGuideShown(true);
        }
        if (this.pendingEntity != null) {
            StatisticsEvents.onEvent(this.activity, "fx_followback_dialogs_show",
                    "" + LiveRoomInOneStaticCache.getKugouId2(), "0");
        }
        notifyDialogState();
    }

    /**
     * Posts the state before clearing pendingEntity, so the event still carries the payload.
     */
    @Override
    protected void onDialogDismissed() {
        super.onDialogDismissed();
        notifyDialogState();
        this.pendingEntity = null;
    }

    @Override
    protected boolean isExclusive() {
        return true;
    }

    protected void onDialogCancelled() {
        if (this.pendingEntity != null) {
            StatisticsEvents.onEvent(this.activity, "fx_followback_dialogs_close",
                    "" + LiveRoomInOneStaticCache.getKugouId2(), "0");
        }
    }

    /**
     * The event carries the dialog and the current payload, which is null for the plain guide.
     */
    private void notifyDialogState() {
        FollowBackDialogEvent event = new FollowBackDialogEvent(this.dialog);
        event.entity = this.pendingEntity;
        EventBus2.getDefault().post(event);
    }

    /**
     * Each guard returns without showing, and most read live-room flags from
     * LiveRoomInOneStaticCache. When the page is not attached, it goes on only if a star follow is
     * pending or a follow-back payload is waiting.
     */
    private void tryShowGuide() {
        if (LiveRoomInOneStaticCache.isSpectatorMode()) {
            return;
        }
        if (!isAttached() && !followPending && pendingEntity == null) {
            return;
        }
        if (LiveRoomInOneStaticCache.isFollowRemindSuppressed()) {
            return;
        }
        // Channel room: skip when both the channel and the star are already handled, or when the
        // target is the channel and it is already subscribed. With followPending, skip during
        // time-shift playback.
        if (LiveRoomInOneStaticCache.isOfficialChannelRoom()
                && OfficialChannelHelper.isChannelSubscribed()
                && LiveRoomInOneStaticCache.isFollowing()) {
            return;
        }
        if (LiveRoomInOneStaticCache.isOfficialChannelRoom()
                && !followPending && OfficialChannelHelper.isChannelSubscribed()) {
            return;
        }
        if (LiveRoomInOneStaticCache.isOfficialChannelRoom()
                && OfficialChannelHelper.isChannelSubscribed() && followPending
                && LiveRoomInOneStaticCache.isTimeShiftPlayback()) {
            AppLog.debug(TAG, "频道房已经已经订阅了当前频道，但是处于时光机回放中不弹");
            return;
        }
        if (LiveRoomInOneStaticCache.isLinkMicConnected()) {
            return;
        }
        if (LiveRoomInOneStaticCache.isMicGuestRestricted()) {
            return;
        }
        if (LiveRoomInOneStaticCache.isInteractionBlocked()) {
            return;
        }
        if (LiveRoomInOneStaticCache.isPkPanelShown() && this.liveFlag) {
            return;
        }
        // Pending items defer the attempt rather than drop it: pendingRefresh makes the next
        // HideEvent call this method again.
        if (LiveRoomInOneStaticCache.pendingItems.size() != 0) {
            this.pendingRefresh = true;
            return;
        }
        if (LiveRoomInOneStaticCache.isRoomBlocked()) {
            return;
        }

        // The room's user id is the key checked against shownRoomIds.
        long userId = LiveRoomInOneStaticCache.getUserId();
        // Outside channel rooms an existing follow ends the attempt; in channel rooms the
        // subscription checks above cover it.
        if (!LiveRoomInOneStaticCache.isOfficialChannelRoom()
                && LiveRoomInOneStaticCache.isFollowing()) {
            return;
        }
        if (shownRoomIds.contains(userId)) {
            return;
        }
        if (LiveRoomInOneStaticCache.isPkActive()) {
            return;
        }
        if (LiveRoomInOneStaticCache.isChorusOn()) {
            return;
        }

        // Recorded before any display. Whichever branch runs below, this id blocks later attempts
        // until onRoomChanged, handleFollowBackEntity or a reset removes it.
        recordRoomId();

        // Order of choice: the follow-back popup when the feature is open and a payload is
        // waiting, then the follow-back dialog in follow-back popup mode, else the guide dialog.
        if (FAConstant.isFollowBackRemindOpen()
                && this.pendingEntity != null) {
            showFollowBackPopup();
            return;
        }

        if (LiveRoomInOneStaticCache.isFollowBackPopupMode()) {
            showFollowBackDialog();
            return;
        }

        showGuideDialog();
    }

    /**
     * The target is the room user, or the channel user in a channel room without followPending. No
     * card loads when the target is the logged-in user. The entity is reused and cleared rather
     * than replaced.
     */
    private void loadTargetUser() {
        long targetUserId;
        if (LiveRoomInOneStaticCache.isOfficialChannelRoom()) {
            if (followPending) {
                targetUserId = LiveRoomInOneStaticCache.getUserId();
            } else {
                targetUserId = OfficialChannelHelper.getChannelUserId();
            }
        } else {
            targetUserId = LiveRoomInOneStaticCache.getUserId();
        }
        if (targetUserId == GlobalUser.getUserId()) {
            return;
        }
        if (this.userInfo == null) {
            this.userInfo = new UserInfoCardEntity();
        } else {
            this.userInfo.clear();
        }
        this.userInfo.userId = targetUserId;
        // isTargetUserLoaded compares against the channel user in channel rooms. So with
        // followPending there, the room user's card takes the guest-info path unless both ids are
        // equal.
        if (isTargetUserLoaded()) {
            fetchStarCard();
        } else {
            fetchGuestInfo();
        }
    }

    /**
     * The star-card path is keyed by kugou id; a non-positive id ends it before the spinner
     * starts.
     */
    private void fetchStarCard() {
        if (this.userInfo == null) {
            return;
        }
        final long userId = this.userInfo.userId;
        final long kugouId;
        if (LiveRoomInOneStaticCache.isOfficialChannelRoom()) {
            kugouId = OfficialChannelHelper.getChannelKugouId();
        } else {
            kugouId = LiveRoomInOneStaticCache.getKugouId2();
        }
        if (kugouId <= 0) {
            return;
        }
        // The spinner starts before the in-flight check, so a duplicate call still shows it while
        // the first request runs.
        showLoading();
        if (this.loadingUserIds == null) {
            this.loadingUserIds = new HashSet<Long>(3);
        }
        if (this.loadingUserIds.contains(userId)) {
            return;
        }
        this.loadingUserIds.add(userId);
        StarCardProtocol cardProtocol = new StarCardProtocol(this.activity);
        cardProtocol.request(kugouId, new ObjectCallback()
        {
            // The in-flight mark is removed first in every case. The answer is then dropped if the
            // cached kugou id changed since the request, the target no longer matches, or the host
            // is gone.
            public void handleStarCard(StarCard entity)
            {
                FollowRemindDelegate.this.loadingUserIds.remove(userId);
                if (LiveRoomInOneStaticCache.isOfficialChannelRoom()) {
                    if (OfficialChannelHelper.getChannelKugouId() != kugouId) {
                        return;
                    }
                } else if (LiveRoomInOneStaticCache.getKugouId2() != kugouId) {
                    return;
                }
                if (!FollowRemindDelegate.this.isTargetUserLoaded()) {
                    return;
                }
                if (FollowRemindDelegate.this.isHostGone()) {
                    return;
                }
                FollowRemindDelegate.this.userInfo.logoUrl = entity.userLogo;
                FollowRemindDelegate.this.userInfo.nickName = entity.nickName;
                FollowRemindDelegate.this.userInfo.richLevel = entity.richLevel;
                FollowRemindDelegate.this.userInfo.starLevel = entity.starLevel;
                FollowRemindDelegate.this.userInfo.authTag = entity.authTag;
                FollowRemindDelegate.this.userInfo.isWeiboBigV = entity.isWeiboBigV;
                FollowRemindDelegate.this.userInfo.weiboNickName = entity.weiboNickName;
                FollowRemindDelegate.this.userInfo.location = entity.location;
                FollowRemindDelegate.this.userInfo.picCount = entity.picCount;
                FollowRemindDelegate.this.userInfo.videoCount = entity.videoCount;
                FollowRemindDelegate.this.userInfo.fansCount = entity.fansCount;
                FollowRemindDelegate.this.userInfo.roomId = entity.roomId;
                FollowRemindDelegate.this.bindCardData();
            }

            // Hides the spinner only if the card still targets the same user, so a late reply
            // cannot hide a newer load's spinner.
            @Override
            public void onFinish()
            {
                if ((FollowRemindDelegate.this.userInfo != null) && (userId == FollowRemindDelegate.this.userInfo.userId)) {
                    FollowRemindDelegate.this.hideLoading();
                }
            }

            @Override
            public void onFail(Integer errCode, String errMsg)
            {
                FollowRemindDelegate.this.loadingUserIds.remove(userId);
                if (!FollowRemindDelegate.this.isHostGone()) {
                    FxToast.show(FollowRemindDelegate.this.activity, ResourceIds.StringIds.load_failed, 0);
                }
            }

            // Network errors take the failure path: the mark is cleared and a toast is shown.
            @Override
            public void onNetworkError()
            {
                onFail(null, null);
            }

            @Override
            public void onSuccess(BaseEntity response)
            {
                this.handleStarCard((StarCard)response);
            }
        });
    }

    /**
     * The guest path is keyed by user id and skips duplicate loads the same way as the star-card
     * path.
     */
    private void fetchGuestInfo() {
        if (this.userInfo == null) {
            return;
        }
        showLoading();
        final long userId = this.userInfo.userId;
        if (this.loadingUserIds == null) {
            this.loadingUserIds = new HashSet<Long>(3);
        }
        if (this.loadingUserIds.contains(userId)) {
            return;
        }
        this.loadingUserIds.add(userId);
        GuestUserInfoProtocol userProtocol = new GuestUserInfoProtocol(this.activity);
        userProtocol.request(userId, new ObjectCallback()
        {
            public void handleGuestInfo(GuestUserInfo entity)
            {
                // A reply whose id is no longer marked in flight is ignored; a reply for a
                // different user is dropped after the mark is cleared.
                if (!FollowRemindDelegate.this.loadingUserIds.contains(userId)) {
                    return;
                }
                FollowRemindDelegate.this.loadingUserIds.remove(userId);
                if (userId != entity.getUserId()) {
                    return;
                }
                if (FollowRemindDelegate.this.isHostGone()) {
                    return;
                }
                FollowRemindDelegate.this.userInfo.logoUrl = entity.getUserLogo();
                FollowRemindDelegate.this.userInfo.nickName = entity.getNickName();
                FollowRemindDelegate.this.userInfo.richLevel = entity.getRichLevel();
                FollowRemindDelegate.this.userInfo.starLevel = entity.getStarLevel();
                FollowRemindDelegate.this.userInfo.sex = entity.getSex();
                FollowRemindDelegate.this.userInfo.location = entity.getLocation();
                FollowRemindDelegate.this.bindCardData();
            }

            @Override
            public void onFinish()
            {
                if ((FollowRemindDelegate.this.userInfo != null) && (userId == FollowRemindDelegate.this.userInfo.userId)) {
                    FollowRemindDelegate.this.hideLoading();
                }
            }

            @Override
            public void onFail(Integer errCode, String errMsg)
            {
                FollowRemindDelegate.this.loadingUserIds.remove(userId);
                if (!FollowRemindDelegate.this.isHostGone()) {
                    FxToast.show(FollowRemindDelegate.this.activity, ResourceIds.StringIds.load_failed, 0);
                }
            }

            @Override
            public void onNetworkError()
            {
                onFail(null, null);
            }

            @Override
            public void onSuccess(BaseEntity response)
            {
                this.handleGuestInfo((GuestUserInfo)response);
            }
        });
    }

    private void showLoading() {
        this.loadingView.setVisibility(View.VISIBLE);
        this.loadingView.startAnimation();
    }

    private void hideLoading() {
        this.loadingView.setVisibility(View.GONE);
        this.loadingView.stopAnimation();
    }

    /**
     * The id the card should hold: the channel user in channel rooms, the room user otherwise, and
     * 0 in spectator mode, which never matches.
     */
    private boolean isTargetUserLoaded() {
        long loadingUserId;
        if (LiveRoomInOneStaticCache.isOfficialChannelRoom()) {
            loadingUserId = OfficialChannelHelper.getChannelUserId();
        } else if (!LiveRoomInOneStaticCache.isSpectatorMode()) {
            loadingUserId = LiveRoomInOneStaticCache.getUserId();
        } else {
            loadingUserId = 0L;
        }
        return (loadingUserId != 0) && (this.userInfo != null) && (loadingUserId == this.userInfo.userId);
    }

    /**
     * After the first call hidePending is true, so further calls return at once. Only the default
     * timer is removed here; hideTaskRunnable is removed by its callers.
     */
    private void cancelHideTask() {
        if (hidePending) {
            return;
        }
        Handler h = this.handler;
        if (h != null) {
            h.removeCallbacks(hideRunnable);
        }
        hidePending = true;
    }

    /**
     * The 2000 ms attempt used by most event triggers.
     */
    private void scheduleHideAfterDelay() {
        postHideAfter(2000L);
    }

    /**
     * Acts only when registered. An event attempt replaces the default timer, and posting again
     * restarts the delay; nothing is posted if no handler exists yet.
     */
    private void postHideAfter(long delay) {
        if (!this.registered) {
            return;
        }
        cancelHideTask();
        Handler h = this.handler;
        if (h != null) {
            h.removeCallbacks(hideTaskRunnable);
            h.postDelayed(hideTaskRunnable, delay);
        }
    }

    /**
     * Clears the shared shown set and the follow-back payload, removes every callback and message
     * on the handler, and releases the follow-back views. It unregisters from the socket before
     * the base cleanup.
     */
    @Override
    public void onDestroy() {
        dismissDialog();
        this.liveFlag = false;
        shownRoomIds.clear();
        callEventCount = 0;
        pendingEntity = null;
        cancelScheduledHide();
        Handler h = this.handler;
        if (h != null) {
            h.removeCallbacks(retryRunnable);
            h.removeCallbacksAndMessages(null);
        }
        if (this.followBackDialog != null) {
            this.followBackDialog.onDestroy();
        }
        if (this.followBackPopup != null) {
            this.followBackPopup.release();
        }
        SocketManager.unregister(this);
        super.onDestroy();
    }

    /**
     * Dropping the dialog makes the next showGuideDialog inflate a new view and dialog.
     */
    public void onViewReset() {
        this.dialog = null;
        this.followPending = false;
        this.liveFlag = false;
    }

    /**
     * dismissReason is set before dismissal so the dismiss listener reports it.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds.IdRes.follow_button) {
            dismissReason = "click_option";
            performFollowAction(false);
        } else if (id == ResourceIds.IdRes.close_button) {
            dismissReason = "click_icon";
            dismissDialog();
        }
    }

    /**
     * isAutoFollow is true when replaying a follow saved before login; such calls skip the click
     * report.
     */
    private void performFollowAction(boolean isAutoFollow) {
        if (LiveRoomInOneStaticCache.isSpectatorMode()) {
            return;
        }

        long starUserId;
        if (LiveRoomInOneStaticCache.isOfficialChannelRoom()) {
            if (followPending) {
                starUserId = LiveRoomInOneStaticCache.getUserId();
            } else {
                starUserId = OfficialChannelHelper.getChannelUserId();
            }
        } else {
            starUserId = LiveRoomInOneStaticCache.getUserId();
        }

        FxFollowBiP3Entity biP3Entity = new FxFollowBiP3Entity(starUserId);
        String source = "pullup_remind";

        if (!isAutoFollow) {
            ChannelStatHelper.reportFollowClick(source, isAutoFollow, biP3Entity);
        }

        // Logged-out viewers are sent to login. The saved pending follow lets checkAutoFollow
        // complete it on a later loading or channel update event.
        if (!GlobalUser.isLoggedIn()) {
            this.fromFollowAction = true;
            dismissDialog();
            AppFacade.startLogin(getActivity());
            ChannelStatHelper.savePendingFollow(source, starUserId);
            return;
        }

        FollowParamP3Extend extend = new FollowParamP3Extend();
        FollowParam param = new FollowParam();
        param.setSource(source);
        param.setRoomRecomJson(FollowBiHelper.getRoomRecomJson());
        param.setBiP3(FollowBiHelper.buildBiP3(extend));
        param.setAutoFollow(isAutoFollow);
        param.setFxFollowBiP3Entity(biP3Entity);

        // With a follow-back payload, the success toast uses the follow-back string and a
        // follow-back click is counted.
        if (pendingEntity != null) {
            param.setToastText(getContext().getResources().getString(ResourceIds.StringIds.follow_back_success));
            StatisticsEvents.onEvent(this.activity, "fx_followback_dialogs_click",
                    "" + LiveRoomInOneStaticCache.getKugouId2(), "0");
        }
        StatisticsEvents.onEvent(this.activity, "fx3_dialog_follow_remind_click");

        // A channel target subscribes to the channel user; otherwise the room's user is followed.
        if (LiveRoomInOneStaticCache.isOfficialChannelRoom() && !followPending) {
            FollowHelper.subscribe(this.activity,
                    OfficialChannelHelper.getChannelUserId(),
                    true,
                    1,
                    param);
            StatisticsEvents.onEvent(this.activity, "fx3_guide_dialog_follow_btn_click_follow",
                    OfficialChannelHelper.getChannelUserId() + "#" +
                    OfficialChannelHelper.getChannelKugouId());
            BiStatistics.onEvent(
                    this.getContext(),
                    FAStatisticsKey.fx_channel_room_subscription_subscribe_click.getKey(),
                    OfficialChannelHelper.getChannelInfo().getRoomId() + "#"
                            + LiveRoomInOneStaticCache.getSubscribeTag(),
                    "",
                    "followguide");
        } else {
            FollowHelper.follow(this.activity,
                    LiveRoomInOneStaticCache.getUserId(),
                    true,
                    String.valueOf(3),
                    param);
            StatisticsEvents.onEvent(this.activity, "fx3_guide_dialog_follow_btn_click_follow",
                    LiveRoomInOneStaticCache.getUserId() + "#" +
                    LiveRoomInOneStaticCache.getKugouId2());
        }
    }

    /**
     * A zero id is never added.
     */
    private void recordRoomId() {
        if (LiveRoomInOneStaticCache.isSpectatorMode()) {
            return;
        }
        long currentUserId = LiveRoomInOneStaticCache.getUserId();
        if (0 != currentUserId) {
            shownRoomIds.add(currentUserId);
        }
    }

    @Override
    public int getPriority() {
        return 100009;
    }

    /**
     * The source string must match the one performFollowAction saves, or the pending follow is not
     * found.
     */
    private void checkAutoFollow(long starUserId) {
        if (ChannelStatHelper.checkPendingFollow("pullup_remind", starUserId, false)) {
            performFollowAction(true);
        }
    }

    public void onPageResume() {
    }

    public boolean isInterruptible() {
        return false;
    }

    public void onEventMainThread(LiveToggleEvent event) {
        if (event == null) {
            return;
        }
        if (isHostGone()) {
            return;
        }
        this.liveFlag = event.enabled;
    }

    /**
     * Channel room, change for the channel user: the subscription state is updated. Subscribing
     * while the star is not followed sets followPending and arms a 10000 ms attempt aimed at the
     * star; needHide stays false so that state survives below. Unsubscribing drops any pending
     * star follow.
     */
    public void onEventMainThread(FollowChangeEvent event) {
        if (event == null) {
            return;
        }

        boolean needHide = true;
        if (LiveRoomInOneStaticCache.isOfficialChannelRoom()) {
            if (event.userId == OfficialChannelHelper.getChannelUserId()) {
                OfficialChannelHelper.setChannelSubscribed(event.action == 1);
                if (event.action == 1) {
                    if (LiveRoomInOneStaticCache.isFollowing()) {
                    } else {
                        followPending = true;
                        resetAndScheduleDelayed(10 * 1000L);
                        needHide = false;
                    }
                } else {
                    cancelPendingFollow();
                }
            }
        }

        if (LiveRoomInOneStaticCache.isSpectatorMode()) {
            return;
        }

        // Only changes for the room user, or for the channel user in a channel room, reach the
        // dialog.
        if (event.userId != LiveRoomInOneStaticCache.getUserId()
                && !(LiveRoomInOneStaticCache.isOfficialChannelRoom()
                        && event.userId == OfficialChannelHelper.getChannelUserId())) {
            return;
        }

        // On follow, the button shows followed and the dialog is cancelled 500 ms later on a
        // separate Handler, which fires the cancel listener. When needHide is true, followPending
        // ends and the default timer stops. On unfollow, the button reverts and, unless a star
        // follow is pending, the shown set and timer are reset.
        if (event.action == 1) {
            setButtonState(true);

            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    if (dialog != null) {
                        dialog.cancel();
                    }
                }
            }, 500L);
            if (needHide) {
                followPending = false;
                cancelHideTask();
            }
        } else {
            setButtonState(false);
            if (!followPending)
                resetAndScheduleDefault();
        }
    }

    /**
     * Acts only when a star follow is pending.
     */
    private void cancelPendingFollow() {
        if (followPending) {
            cancelScheduledHide();
            followPending = false;
            pendingRefresh = false;
        }
    }

    /**
     * Any such event in a channel room with loaded channel info ends a pending star follow,
     * stopping its timers and closing an open dialog.
     */
    public void onEventMainThread(OfficialChannelEvent event) {
        if (isHostGone()) {
            return;
        }
        if (LiveRoomInOneStaticCache.isOfficialChannelRoom() && OfficialChannelHelper.getChannelInfo() != null) {
            if (followPending) {
                cancelScheduledHide();
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
            followPending = false;
        }
    }

    public void onEventMainThread(UserActionEvent event) {
        incrementEnterCount();
    }

    private void incrementEnterCount() {
        enterEventCount++;
        if (enterEventCount == 3) {
            scheduleHideAfterDelay();
        }
    }

    public void onEventMainThread(RoomEnterEvent event) {
        callEventCount++;
        if (callEventCount == 5) {
            scheduleHideAfterDelay();
        }
    }

    /**
     * Only status 0 triggers an attempt.
     */
    public void onEventMainThread(ShareEvent event) {
        if (event == null) {
            return;
        }
        if (event.status != 0) {
            return;
        }
        scheduleHideAfterDelay();
    }

    /**
     * The count rises even for a null event; only the first non-null event posts the 7000 ms
     * attempt.
     */
    public void onEventMainThread(NumberEvent event) {
        coinEventCount++;
        if ((event != null) && (coinEventCount == 1)) {
            postHideAfter(7000L);
        }
    }

    /**
     * Acts only while exactly one NumberEvent is outstanding.
     */
    public void onEventMainThread(ShowTipEvent event) {
        AppLog.debug(TAG, "onEventMainThread GrabStarCoinEvent");
        if (event == null) {
            return;
        }
        if (coinEventCount != 1) {
            return;
        }
        coinEventCount -= 1;
        AppLog.debug(TAG, "onEventMainThread GrabStarCoinEvent removeCallbacks");
        if (this.handler != null) {
            this.handler.removeCallbacks(this.hideTaskRunnable);
        }
        hideDialog();
    }

    /**
     * Only changes to the logged-in user trigger an attempt.
     */
    public void onEventMainThread(UserChangedEvent event) {
        if (event == null) {
            return;
        }
        if (event.getUserId() != GlobalUser.getUserId()) {
            return;
        }
        scheduleHideAfterDelay();
    }

    public void onEventMainThread(TitleEvent event) {
        if (event == null) {
            return;
        }
        scheduleHideAfterDelay();
    }

    /**
     * While the star or channel is still unfollowed, restarts the default timer from scratch, ends
     * followPending and queues the popup request 10000 ms later.
     */
    public void onEventMainThread(ResumeMusicEvent event) {
        if (LiveRoomInOneStaticCache.isSpectatorMode()) {
            return;
        }
        if (LiveRoomInOneStaticCache.isOfficialChannelRoom()) {
            if (OfficialChannelHelper.isChannelSubscribed()) {
                return;
            }
        } else if (LiveRoomInOneStaticCache.isFollowing()) {
            return;
        }
        if (this.handler != null) {
            this.handler.removeCallbacks(hideRunnable);
        }
        hidePending = false;
        scheduleDefaultHide();
        followPending = false;
        Handler h = this.handler;
        if (h != null) {
            h.removeCallbacks(retryRunnable);
            h.postDelayed(retryRunnable, 10 * 1000L);
        }
    }

    /**
     * In a channel room it goes on only when the channel is subscribed, the star is not followed
     * and the channel is not muted; it then sets followPending and a 10000 ms attempt. If
     * hidePending is already true, the reset variant clears it so hideRunnable can act; otherwise
     * one more hideRunnable is posted.
     */
    public void onEventMainThread(LoadingStateEvent event) {
        followPending = false;
        if (LiveRoomInOneStaticCache.isOfficialChannelRoom()) {
            if ((!OfficialChannelHelper.isChannelSubscribed()) || (LiveRoomInOneStaticCache.isFollowing())) {
                return;
            }

            if (OfficialChannelHelper.isChannelMuted()) {
                return;
            }

            followPending = true;
            if (hidePending) {
                resetAndScheduleDelayed(10 * 1000L);
            } else {
                scheduleHide(10 * 1000L);
            }
            return;
        }

        // While loading in other rooms: sync an open button, replay a saved follow if the star is
        // not followed, and queue the popup request.
        if (event.loading) {
            if (isDialogShowing()) {
                setButtonState(LiveRoomInOneStaticCache.isFollowing());
            }
            if (!LiveRoomInOneStaticCache.isFollowing()) {
                checkAutoFollow(LiveRoomInOneStaticCache.getUserId());
            }
            if (this.handler == null) {
                this.handler = new Handler();
            }
            if (this.handler != null) {
                this.handler.removeCallbacks(retryRunnable);
                this.handler.postDelayed(retryRunnable, 10 * 1000L);
            }
        }
        // Removing before posting keeps one queued request task, pushed out to 10000 ms on every
        // event.
        if (this.handler == null) {
            this.handler = new Handler();
        }
        if (this.handler != null) {
            this.handler.removeCallbacks(retryRunnable);
            this.handler.postDelayed(retryRunnable, 10 * 1000L);
        }
    }

    /**
     * Channel rooms only: an open dialog gets the subscription state. When unsubscribed, a closed
     * dialog re-arms the default timer, and any saved subscribe is replayed.
     */
    public void onEventMainThread(OfficialChannelUpdateEvent event) {
        if (!LiveRoomInOneStaticCache.isOfficialChannelRoom()) {
            return;
        }

        if (isDialogShowing()) {
            setButtonState(OfficialChannelHelper.isChannelSubscribed());
        } else if (!OfficialChannelHelper.isChannelSubscribed()) {
            scheduleDefaultHide();
        }
        if (!OfficialChannelHelper.isChannelSubscribed()) {
            checkAutoFollow(OfficialChannelHelper.getChannelUserId());
        }
    }

    @Override
    public void onStateChanged(boolean isFullScreen)
    {
        super.onStateChanged(isFullScreen);
        if (isFullScreen) {
            dismissDialog();
        }
    }

    /**
     * Removing the current id lets the guide show again for this room before the attempt.
     */
    public void onRoomChanged() {
        long roomId = LiveRoomInOneStaticCache.getUserId();
        if (shownRoomIds.contains(Long.valueOf(roomId))) {
            shownRoomIds.remove(roomId);
        }
        tryShowGuide();
    }

    public void registerSocket(long roomId) {
        SocketManager.register(roomId, true, this, new int[] { 300603 });
    }

    /**
     * Expects JSON with roomid and content. roomid must equal the cached room id as a string; a
     * parse error leaves the entity null and ends handling.
     */
    @Override
    public void onSocketMessageReceived(SocketMessage msg) {
        if (msg == null) {
            return;
        }
        if (msg.cmd == 300603) {
            StarFollowUserEntity entity = null;
            try {
                String json = msg.content;
                JSONObject jsonObj = new JSONObject(json);
                String roomId = jsonObj.optString("roomid");
                String followContent = jsonObj.optString("content");
                if (!TextUtils.equals(roomId, "" + LiveRoomInOneStaticCache.getRoomId3())) {
                    return;
                }
                if (followContent == null) {
                    return;
                }
                entity = JsonUtil.parse(followContent, StarFollowUserEntity.class);
            } catch (Exception e10) {
            }
            if (entity == null) {
                return;
            }

            // Accepts only messages for the current star, addressed to the logged-in viewer, while
            // the star is not followed, with type 1.
            if (LiveRoomInOneStaticCache.getKugouId2() != entity.starKugouId) {
                return;
            }
            if (GlobalUser.getKugouId() != entity.kugouId) {
                return;
            }
            if (LiveRoomInOneStaticCache.isFollowing()) {
                return;
            }

            if (entity.type == 1) {
                handleFollowBackEntity(entity);
            }
        }
    }

    /**
     * Entry point for both socket messages and popup request results. It stores the payload, lets
     * this room prompt again and, when registered, schedules a 2000 ms attempt in which
     * tryShowGuide picks the popup if follow-back remind is open.
     */
    void handleFollowBackEntity(StarFollowUserEntity entity) {
        if (LiveRoomInOneStaticCache.isOfficialChannelRoom()) {
            return;
        }

        if (entity == null) {
            return;
        }
        if (FollowPopupHelper.isFollowBackSuppressed()) {
            return;
        }
        this.pendingEntity = entity;
        long roomId = LiveRoomInOneStaticCache.getUserId();
        if (shownRoomIds.contains(Long.valueOf(roomId))) {
            shownRoomIds.remove(roomId);
        }
        scheduleHideAfterDelay();
    }

    /**
     * Marks the close as a fold, so the dismiss listener reports it that way.
     */
    @Override
    public void onFold() {
        this.dismissReason = "fold";
    }
}
