/*
 * Shows and hides the live room's guard entrance, a framed avatar with a count title that opens
 * the guard or space-marines page when tapped. bindView looks up the views, decides the first
 * visibility from global switches and picks bundled or skin drawables. Later callbacks
 * (onGuardListLoaded, onSpaceMarinesLoaded) rewrite the title and load the first member's avatar.
 * Each visibility change checks its own set of flags again, and a main-looper handler delays a
 * slide-out that scroll calls can cancel or post again. The view fields are set in bindView, so
 * the other methods assume it has run first.
 */
package com.zaltatro.dorvatia.allinone.watch.guard.ui;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.skin.SkinResourceManager;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils;
import com.zaltatro.dorvatia.allinone.res.ResourceIds;
import com.zaltatro.dorvatia.allinone.sdk.main.beanFan.entity.LittleGuardCountEntity;
import com.zaltatro.dorvatia.allinone.watch.guard.entity.GuardListEntity;
import com.zaltatro.dorvatia.allinone.watch.guard.listener.GuardEntranceListener;
import com.zaltatro.dorvatia.allinone.watch.kugoulive.fitsupport.helper.LiveSwitchConfig;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.LiveRoomAnimHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.entity.KucySpaceMarinesMemberEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.helper.KucyModeHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.helper.KucyStatisticsHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomFlagHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ViewerFeatureSwitch;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 守护查看入口View
 */
public class GuardEntranceView extends ResettableMediaDelegate implements GuardEntranceListener {
    private FrameLayout entranceLayout;// 守护查看入口
    private RelativeLayout badgeLayout;
    private ImageView avatarImage;// 守护头像
    private ImageView borderImage;// 守护边框
    private TextView titleText;

    /**
     * Filled only in space-marines mode. defaultHeadDrawable is reused as the placeholder when
     * onSpaceMarinesLoaded loads an avatar, so it stays null if bindView and onDestroy2 both took
     * the plain branch.
     */
    private Drawable defaultHeadDrawable;
    private Drawable borderDrawable;

    private boolean ready = true;
    /**
     * Created with the view. destroy empties its queue but keeps the handler, so scheduleRefresh
     * can post again afterwards.
     */
    private Handler entranceHandler = new EntranceHandler(this);

    /**
     * The only message type the handler acts on. scheduleRefresh posts it, and setEntranceShown
     * removes it.
     */
    private static final int MSG_HIDE_ENTRANCE = 1005;

    private boolean starMode;

    public GuardEntranceView(Activity activity, LiveRoomHost host, boolean starMode) {
        super(activity, host);
        this.starMode = starMode;
    }

    /**
     * Reapplies the default avatar and border for the current mode, the same choice bindView
     * makes, then lets refreshView restore the default title style.
     */
    @Override
    public void onDestroy2() {
        if (KucyModeHelper.isKucyMode() && FAConstant.isSpaceMarinesEnabled()) {
            defaultHeadDrawable = SkinResourceManager.getInstance(getContext2()).getDrawable("fa_space_marines_head_default");
            avatarImage.setImageDrawable(defaultHeadDrawable);
            borderDrawable = SkinResourceManager.getInstance(getContext2()).getDrawable("fa_space_marines_border_view");
            borderImage.setImageDrawable(borderDrawable);
        } else {
            avatarImage.setImageResource(ResourceIds.DrawableRes.guardDefaultHead);
            borderImage.setImageDrawable(getResources2().getDrawable(ResourceIds.DrawableRes.guardBorder));
        }
        refreshView();
    }

    /**
     * Puts the title back to its default look: border visible, no background, 8dip text in a
     * 32x12dip box, and the mode label. This also replaces the compact style that bindView applies
     * under isNewEntranceStyle, so any count text has to be set after this call, as
     * onSpaceMarinesLoaded does.
     */
    public void refreshView() {
        borderImage.setVisibility(View.VISIBLE);
        titleText.setBackground(null);
        titleText.setTextColor(getResources2().getColor(ResourceIds.ColorIds.guardTitleText));
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
        ViewGroup.LayoutParams layoutParams = titleText.getLayoutParams();
        if (layoutParams != null)
        {
            layoutParams.height = DisplayUtils.dip2px(getContext2(), 12);
            layoutParams.width = DisplayUtils.dip2px(getContext2(), 32);
        }
        titleText.setLayoutParams(layoutParams);
        // The label uses the same two switches as the drawable choice, so the text and the artwork
        // always match the same mode.
        titleText.setText(KucyModeHelper.isKucyMode() && FAConstant.isSpaceMarinesEnabled() ? "星际战队" : "守护");
    }

    @Override
    public void bindView(View rootView) {
        super.bindView(rootView);

        entranceLayout = rootView.findViewById(ResourceIds.IdRes.guardEntranceLayout);
        titleText = rootView.findViewById(ResourceIds.IdRes.guardEntranceTitle);
        borderImage = rootView.findViewById(ResourceIds.IdRes.guardEntranceBorder);
        badgeLayout = rootView.findViewById(ResourceIds.IdRes.guardEntranceBadge);
        avatarImage = rootView.findViewById(ResourceIds.IdRes.guardEntranceAvatar);
        avatarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In landscape the tap only shows a toast, unless one of the three landscape guard
                // exceptions holds. Otherwise it records a statistic and sends a delegate message.
                // The space-marines message is picked when that feature is on and the room or live
                // is a virtual star one.
                if (LiveRoomInOneStaticCache.isLandscapeMode() && !LiveRoomInOneStaticCache.allowGuardInLandscape() && !LiveRoomInOneStaticCache.isLandscapeGuardRoom()
                        && !LiveRoomInOneStaticCache.isLandscapeGuardMode()) {
                    FxToast.show(getActivity7(), ResourceIds.StringIds.guardEntranceUnavailable, 0);
                } else {
                    // 星际战队入口
                    if (FAConstant.isSpaceMarinesEnabled() && (LiveRoomInOneStaticCache.isVirtualStarRoom() || MobileLiveStaticCache.isVirtualStarLive())) {
                        KucyStatisticsHelper.onEvent(activity, "fx_virtual_spacemarines_enter_click", "", "");
                        sendMessage(Delegate.createMessage(400027));
                    } else {
                        StatisticsEvents.onEvent(activity, FAStatisticsKey.fx_guard_liveroom_enter_click.getKey(), StatisticsEvents.getCommonParams());
                        sendMessage(Delegate.createMessage(8102));
                    }
                }
            }
        });
        // First visibility: the entrance is shown only when the guard switch is on, the user is
        // not in live, the screen is not in landscape, and neither the static cache nor the state
        // helper has hidden or disabled it. The show statistic fires only in this case.
        if (FAConstant.isGuardEntranceEnabled() && LiveSwitchConfig.isNotInLive() && !LiveRoomInOneStaticCache.isLandscapeMode() && !LiveRoomInOneStaticCache.isGuardEntranceHidden() && !LiveRoomStateHelper.isGuardEntranceDisabled()) {
            entranceLayout.setVisibility(View.VISIBLE);
            StatisticsEvents.onEvent(activity, FAStatisticsKey.fx_guard_liveroom_enter_show.getKey(), StatisticsEvents.getCommonParams());
        } else {
            entranceLayout.setVisibility(View.GONE);
        }

        // Space-marines artwork is fetched from the skin manager by name, while the plain branch
        // uses bundled resources.
        if (KucyModeHelper.isKucyMode() && FAConstant.isSpaceMarinesEnabled()) {
            defaultHeadDrawable = SkinResourceManager.getInstance(getContext2()).getDrawable("fa_space_marines_head_default");
            avatarImage.setImageDrawable(defaultHeadDrawable);
            borderDrawable = SkinResourceManager.getInstance(getContext2()).getDrawable("fa_space_marines_border_view");
            borderImage.setImageDrawable(borderDrawable);
        } else {
            avatarImage.setImageResource(ResourceIds.DrawableRes.guardDefaultHead);
            borderImage.setImageDrawable(getResources2().getDrawable(ResourceIds.DrawableRes.guardBorder));
        }
        titleText.setText(KucyModeHelper.isKucyMode() && FAConstant.isSpaceMarinesEnabled() ? "星际战队" : "守护");
        // Compact style: the border is hidden and the title gets its own background with 7dip text
        // in a 30x10dip box. Kucy mode keeps the default style even when the switch is on.
        if (ViewerFeatureSwitch.isNewEntranceStyle() && !KucyModeHelper.isKucyMode() && titleText != null && borderImage != null) {
            borderImage.setVisibility(View.GONE);
            titleText.setBackgroundResource(ResourceIds.DrawableRes.guardTitleBackground);
            titleText.setTextColor(getResources2().getColor(ResourceIds.ColorIds.guardTitleTextCompact));
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 7);
            ViewGroup.LayoutParams layoutParams = titleText.getLayoutParams();
            if (layoutParams != null)
            {
                layoutParams.height = DisplayUtils.dip2px(getContext2(), 10);
                layoutParams.width = DisplayUtils.dip2px(getContext2(), 30);
            }
            titleText.setLayoutParams(layoutParams);
        }
    }

    /**
     * Removes every pending message, so a queued hide cannot run after teardown.
     */
    @Override
    public void destroy() {
        super.destroy();
        ready = true;
        entranceHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Delays the slide-out. Each call removes any pending hide and posts a new one 1000 ms later,
     * so calls at 0 ms and 600 ms hide the entrance at 1600 ms. Nothing is queued in live or in
     * landscape.
     */
    public void scheduleRefresh() {
        if (LiveSwitchConfig.isNotInLive() && !LiveRoomInOneStaticCache.isLandscapeMode()) {
            entranceHandler.removeMessages(MSG_HIDE_ENTRANCE);
            entranceHandler.sendEmptyMessageDelayed(MSG_HIDE_ENTRANCE, 1000);
        }
    }

    /**
     * The title bar's rank list started or changed a scroll: a queued hide is cancelled, and the
     * entrance slides in once the list has moved off its start (scrollOffset above 0).
     */
    public void onScrolling(int scrollOffset) {
        // Both the cancel and the slide-in depend on the checks in setEntranceShown. With the
        // switch off, in live or in landscape, a queued hide is left in place.
        setEntranceShown(scrollOffset > 0);
    }

    /**
     * When the checks pass, any queued hide is cancelled even if forceShow is false, so
     * onScrolling(0) leaves the entrance where it is. Only true starts the slide-in, on the
     * entrance and the badge together. Unlike bindView, these checks do not consult
     * isGuardEntranceHidden.
     */
    public void setEntranceShown(boolean forceShow) {
        if (FAConstant.isGuardEntranceEnabled() && LiveSwitchConfig.isNotInLive() && !LiveRoomInOneStaticCache.isLandscapeMode() && !LiveRoomStateHelper.isGuardEntranceDisabled()) {
            entranceHandler.removeMessages(MSG_HIDE_ENTRANCE);
            if (forceShow) {
                LiveRoomAnimHelper.startEnterAnim(activity, entranceLayout, ResourceIds.AnimRes.slideIn);
                LiveRoomAnimHelper.startEnterAnim(activity, badgeLayout, ResourceIds.AnimRes.slideIn);
            }
        }
    }

    /**
     * Called only from the handler. It checks the host and the switches again because they can
     * change during the one-second delay, then slides the entrance and the badge out together.
     */
    private void hideEntrance() {
        if (isHostInvalid()) {
            return;
        }
        if (FAConstant.isGuardEntranceEnabled() && LiveSwitchConfig.isNotInLive() && !LiveRoomInOneStaticCache.isLandscapeMode() && !LiveRoomStateHelper.isGuardEntranceDisabled()) {
            LiveRoomAnimHelper.startExitAnim(activity, entranceLayout, ResourceIds.AnimRes.slideOut);
            LiveRoomAnimHelper.startExitAnim(activity, badgeLayout, ResourceIds.AnimRes.slideOut);
        }
    }

    @Override
    public void onReset() {
    }

    /**
     * A null list counts as 0 and shows the plain label. New style: 5 gives 守护(5), 150 gives 150人
     * and 1200 gives 999+人. Old style: 5 gives 5人 and 1200 gives 999+.
     */
    @Override
    public void onGuardListLoaded(final GuardListEntity userGuardList, final LittleGuardCountEntity littleGuardCountEntity) {
        int guardCount = userGuardList != null ? userGuardList.count : 0;
        if (ViewerFeatureSwitch.isNewEntranceStyle() && !KucyModeHelper.isKucyMode()) {
            if (guardCount > 0) {
                titleText.setText(guardCount <= 99 ? "守护(" + guardCount + ")" : (guardCount > 999 ? "999+人" : guardCount + "人"));
            } else {
                titleText.setText("守护");
            }
        } else {
            titleText.setText(guardCount > 0 ? (guardCount > 999 ? "999+" : guardCount + "人") : "守护");
        }

        // Only the first guard's logo is shown. It is turned into a full URL, sized to 200x200 and
        // loaded with the default head as placeholder. A null or empty list leaves the current
        // avatar as it is.
        if (userGuardList != null) {
            List<GuardListEntity.GuardItem> list = userGuardList.list;
            if (list != null && !list.isEmpty()) {
                GuardListEntity.GuardItem guardItem = list.get(0);
                String headUrl = guardItem.userLogo;
                headUrl = ImageUrlUtils.getFullUrl(getContext2(), headUrl);
                headUrl = ImageUrlHelper.getSizedUrl(headUrl, "200x200");
                ImageLoader.with2(getActivity7())
                        .buildRequest(headUrl).build()
                        .placeholderRes(ResourceIds.DrawableRes.guardDefaultHead)
                        .into(avatarImage);
            }
        }
    }

    @Override
    public void onGuardCountChanged(int newCount) {

    }

    @Override
    public void onRequestStart() {

    }

    @Override
    public void onRequestFinish() {

    }

    @Override
    public void onRequestFail() {

    }

    public void bindTitleView(TextView titleView) {
    }

    /**
     * Static class that holds the view through a weak reference, so queued messages do not keep it
     * alive. It is bound to the main looper because it touches views.
     */
    private static class EntranceHandler extends Handler {
        private WeakReference<GuardEntranceView> outerRef;

        public EntranceHandler(GuardEntranceView outer) {
            super(Looper.getMainLooper());
            outerRef = new WeakReference<GuardEntranceView>(outer);
        }

        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            final int what = msg.what;
            // Drops the message if the view has been collected, its host is invalid, or the static
            // cache hides the entrance. These checks come before the switch, so they apply to
            // every message.
            final GuardEntranceView outer = outerRef == null ? null : outerRef.get();
            if (outer == null) {
                return;
            }
            if (outer.isHostInvalid()) {
                return;
            }
            if (LiveRoomInOneStaticCache.isGuardEntranceHidden()) {
                return;
            }

            switch (what) {
                case MSG_HIDE_ENTRANCE:
                    outer.hideEntrance();
                    break;
            }
        }
    }

    /**
     * Sets visibility at once, without animation. When the checks fail, the entrance is forced to
     * GONE even if visible is true. These checks add LiveRoomFlagHolder but, unlike the others,
     * have no landscape test.
     */
    public void setEntranceVisible(boolean visible) {
        if (FAConstant.isGuardEntranceEnabled() && LiveSwitchConfig.isNotInLive() && !LiveRoomInOneStaticCache.isGuardEntranceHidden() && !LiveRoomFlagHolder.isFlagSet() && !LiveRoomStateHelper.isGuardEntranceDisabled()) {
            entranceLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        } else {
            entranceLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Same effect as setEntranceVisible with the same argument.
     */
    public void setShowing(boolean showing) {
        setEntranceVisible(showing);
    }

    /**
     * refreshView runs first so that the count set after it is not overwritten by the plain label.
     * Count: null or 0 gives 星际战队, 42 gives 42人, 1500 gives 999+. The first team member's avatar
     * URL is passed to the loader unchanged, with defaultHeadDrawable as placeholder. The show
     * statistic fires on every call.
     */
    @Override
    public void onSpaceMarinesLoaded(KucySpaceMarinesMemberEntity spaceMember) {
        long spaceMarinesCount = spaceMember != null ? spaceMember.totalNum : 0;
        refreshView();
        titleText.setText(spaceMarinesCount <= 0 ? "星际战队" : (spaceMarinesCount > 999 ? "999+" : spaceMarinesCount+ "人"));
        Drawable border = SkinResourceManager.getInstance(getContext2()).getDrawable("fa_space_marines_border_view");
        borderImage.setImageDrawable(border);

        if (spaceMember != null && spaceMember.starTeamList != null && spaceMember.starTeamList.size() > 0) {
            String headUrl = spaceMember.starTeamList.get(0).avatar;
            ImageLoader.with2(getActivity7())
                    .buildRequest(headUrl).build()
                    .placeholder(defaultHeadDrawable)
                    .into(avatarImage);
        }
        KucyStatisticsHelper.onEvent(activity, "fx_virtual_spacemarines_enter_show", "", "");
    }
}
