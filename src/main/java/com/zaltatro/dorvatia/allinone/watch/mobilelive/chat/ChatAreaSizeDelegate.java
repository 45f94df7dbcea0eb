/*
 * Sizes and anchors the live room's chat list view inside a RelativeLayout root and recomputes its
 * height whenever the room mode, PK state, banners, panels or overlays change. Event bus handlers
 * record each overlay's state in fields (H5 offset, PK flags, lucky gift, music PK height, side
 * chat width, bottom panel, private chat) and then call updateChatHeight or setChatHeight. Those
 * lead to adjustChatHeight and computeChatHeightWithRatio, which reserve a video area and subtract
 * every active overlay from the available content size. Results are written into the chat view's
 * layout params and usually reported through ChatDelegate.onHeightChanged. bindView must run
 * before the other methods, because it sets chatView and rootView; destroy removes the posted
 * runnables and the layout listener.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.chat;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.adapter.FactoryProvider;
import com.zaltatro.dorvatia.allinone.adapter.overlay.OverlayLayout;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.widget.event.ChatHeightEvent;
import com.zaltatro.dorvatia.allinone.common.widget.event.ChatRefreshEvent;
import com.zaltatro.dorvatia.allinone.watch.common.helper.LayoutWaiter;
import com.zaltatro.dorvatia.allinone.watch.gameliveroom.gamerace.entity.GameRaceFlag;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.event.PkLayoutEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.event.StreamInfoHolderEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.ReconnectEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.event.LayoutOffsetEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.luckygift.event.LuckyGiftFlagEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.StreamController;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.state.MusicPkIntParam;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.state.PanelState;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.offline.transformer.OfflineFlags;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.pk.PkFeatureFlags;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.ui.SuspendWidgetDelegate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.DismissEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.FlagsEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.LayoutEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.SelectionEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.RoomStateUtils;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ViewerFeatureSwitch;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ViewerLayoutConfig;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.ChatDelegate;
import com.zaltatro.dorvatia.allinone.watch.musicguess.state.EmptyState;
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.PartyRoomConfig;
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.PartyRoomLayoutHelper;
import com.zaltatro.dorvatia.allinone.watch.private1v1chat.ChatStatusEvent;
import com.zaltatro.dorvatia.allinone.watch.user.userstatus.UserStatusConfig;
import com.zaltatro.dorvatia.enterproxy.LiveRoomType;

public class ChatAreaSizeDelegate extends ResettableMediaDelegate implements SuspendWidgetDelegate.VisibilityListener {
    /**
     * Compared with LiveRoomType.PC to decide whether the landscape height rules apply.
     */
    private LiveRoomType roomType;
    /**
     * Supplies the main handler, the input-shown and folded states, and receives every height
     * report and scroll request.
     */
    private ChatDelegate chatCallback;
    /**
     * The view found as R.id.bjm; all size and anchor changes go into its RelativeLayout params.
     */
    private View chatView;
    /**
     * Pixel height taken once in the constructor. The "> 1920" checks use it to choose between the
     * 50dp floor and the fixed 500px height.
     */
    private int screenHeight;
    private Handler handler;
    /**
     * Long side of the content area from the last computation. Zero means no computation has run
     * yet; ChatRefreshEvent and LayoutEvent reuse it with minScreenSide.
     */
    private int contentSize;
    /**
     * Short screen side used for the video area in the last computation; cached together with
     * contentSize.
     */
    private int minScreenSide;
    private int savedHeight = 0;
    /**
     * Layout width held while the fixed PK size is applied; 0 means nothing is held, and it is
     * restored and cleared when PK ends.
     */
    private int savedWidth = 0;
    /**
     * Passed to PkFeatureFlags.isEnabled to decide whether the PK extra height is subtracted.
     */
    private boolean isLandscape;

    //用于处理横屏模式下H5面板显示、隐藏导致UI调整的问题
    private boolean h5Expanded = false;
    /**
     * Pixel height of the H5 panel; subtracted only while h5Expanded is true.
     */
    private int h5Offset = 0;

    //用于处理PK打开和关闭时，调整聊天区域高度的问题
    private boolean pkActive = false;
    /**
     * Layout code from PkLayoutEvent; only the value 4096 selects the custom pkOffset in
     * getPkOffsetPx.
     */
    private int pkLayoutFlags;
    /**
     * PK主窗口偏移量
     */
    private int pkOffset;

    //幸运礼物横幅占据空间挤压聊天区域的问题
    private boolean luckyGiftActive = false;
    //音乐pk底部区域占用一部分聊天区域权重的问题
    private int musicPkHeight = 0;
    /**
     * When true, computeChatHeightWithRatio removes a further 102dp.
     */
    private boolean gameRaceActive = false;
    /**
     * Value from FlagsEvent.page while the side panel is shown, else 0. It is subtracted from chat
     * heights only when the side panel feature is enabled.
     */
    private int sideChatWidth;
    /**
     * Root of the room layout; its measured size is the content size for most computations.
     */
    private View rootView;
    //底部面板展示的问题
    private boolean bottomPanelShown = false;
    /**
     * Height in pixels last taken off the chat for the bottom panel; 0 while the panel is hidden.
     */
    private int bottomPanelHeight = 0;
    /**
     * Adds 60dp to the reserved video area in one-on-one party rooms for viewers who are not the
     * anchor. Set by ChatStatusEvent and cleared by onReset.
     */
    private boolean privateChatShown;

    /**
     * Reports the measured height rather than the params value. It is posted 100ms after
     * resetChatHeightToDefault so that a layout pass has run first.
     */
    private Runnable notifyHeightRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isActivityUnavailable() && chatCallback != null) {
                chatCallback.onHeightChanged(chatView.getMeasuredHeight());
            }
        }
    };

    //要全面设置高度，一并处理rootView和chatView的高度设置
    private Runnable adjustRunnable = new Runnable() {
        @Override
        public void run() {
            // The chat is first reset to wrap content, then sized from the root's measured height.
            // In portrait or with the H5 panel open, updateChatHeight overrides that result; party
            // rooms call it again, so a portrait party room recomputes twice.
            resetChatLayout();
            setChatHeight(rootView.getMeasuredHeight());
            if (LiveRoomInOneStaticCache.isPortraitMode() || h5Expanded) {
                updateChatHeight(!LiveRoomInOneStaticCache.isPortraitMode());
            }
            if (LiveRoomInOneStaticCache.isPartyRoom()) {
                updateChatHeight(!LiveRoomInOneStaticCache.isPortraitMode());
            }
        }
    };

    private Runnable measureRunnable = new Runnable() {
        @Override
        public void run() {
            // The larger of measured height and width is used, so the long side is taken whichever
            // way the root was measured. Posted 500ms after PK ends so the root has settled.
            if (rootView != null) {
                int h = rootView.getMeasuredHeight();
                h = Math.max(h, rootView.getMeasuredWidth());
                setChatHeight(h);
            }
        }
    };

    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // Posted 200ms after a ReconnectEvent, so the recompute runs once the reconnected room
            // has redrawn.
            updateChatHeight(!LiveRoomInOneStaticCache.isPortraitMode());
        }
    };

    /**
     * callback must be non-null, because its main handler is read here and every posted runnable
     * depends on it.
     */
    public ChatAreaSizeDelegate(Activity activity, LiveRoomHost host, ChatDelegate callback, LiveRoomType roomType, boolean isLandscape) {
        super(activity, host);
        this.chatCallback = callback;
        this.handler = callback.getMainHandler();
        this.roomType = roomType;
        screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
        this.isLandscape = isLandscape;
    }

    @Override
    public void bindView(View rootView) {
        super.bindView(rootView);
        this.rootView = rootView;
        // Party rooms anchor the chat above R.id.aSy and other rooms above R.id.hg; the margin and
        // height are applied only after the anchor is set.
        chatView = rootView.findViewById(R.id.bjm);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) chatView.getLayoutParams();
        if (LiveRoomInOneStaticCache.isPartyRoom()) {
            lp.addRule(RelativeLayout.ABOVE, R.id.aSy);
        } else {
            lp.addRule(RelativeLayout.ABOVE, R.id.hg);
        }
        updateChatMargin(true);
        // 更新聊天区域高度
        updateChatHeight(!LiveRoomInOneStaticCache.isPortraitMode());

        // The listener waits for the first real layout so that setChatHeight sees non-zero
        // measured sizes.
        setupGlobalLayoutListener();
        // When flag G is on and the room starts with the bottom panel shown, the chat is shortened
        // by 50dp at once, unless the panel is already marked as shown.
        if (ViewerFeatureSwitch.isFlagGEnabled() && LiveRoomInOneStaticCache.isBottomPanelDefaultShown() && !bottomPanelShown) {
            setBottomPanelOffset(true, DisplayUtils.dip2px(getActivity(), 50.0f));
        }
    }

    /**
     * Only vertical layouts get a right margin: 84dp by default, 74dp with area change on, and 0
     * in immersive mode. Immersive is checked last, so it wins over area change.
     */
    private void updateChatMargin(boolean isVertical) {
        if (!isVertical) {
            return;
        }
        int mDistance = 84;

        if (UserStatusConfig.isAreaChangeEnabled()){
            mDistance = 74;
        }
        if (RoomStateUtils.isImmersiveMode()) {
            mDistance = 0;
        }
        // The margin is written only when the params support margins; otherwise the call does
        // nothing.
        if (chatView != null && chatView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) chatView.getLayoutParams();
            layoutParams.rightMargin = DisplayUtils.dip2px(getContext(), mDistance);
            chatView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Params are changed in place without setLayoutParams, so they take effect at the next layout
     * pass. With flag G the bottom margin becomes 10dp while the bottom panel is shown, and 0
     * otherwise.
     */
    public void resetChatLayout() {
        if (isActivityUnavailable()) {
            return;
        }
        ViewGroup.LayoutParams layoutParams2 = chatView.getLayoutParams();
        layoutParams2.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) layoutParams2;
        lp2.topMargin = DisplayUtils.dip2px(activity, 10.0f);
        if (ViewerFeatureSwitch.isFlagGEnabled()) {
            lp2.bottomMargin = bottomPanelShown ? DisplayUtils.dip2px(activity, 10.0f) : 0;
        }
        lp2.addRule(RelativeLayout.ALIGN_TOP, -1);
        lp2.addRule(RelativeLayout.BELOW, -1);
    }

    //要全面设置高度，一并处理rootView和chatView的高度设置
    public void scheduleAdjust() {
        // The adjust runs 50ms later, after pending layout work; each call posts another run.
        handler.postDelayed(adjustRunnable, 50);
    }

    /**
     * visible is true for phone landscape and PC, and false for phone portrait. Game rooms in
     * landscape swap in the landscape video ratio before adjustChatHeight is called.
     */
    public void updateChatHeight(boolean visible) {
        float ratio = RoomStateUtils.getDefaultVideoRatio();
        float realRatio = ratio;
        if (LiveRoomInOneStaticCache.isGameMode() && LiveRoomInOneStaticCache.isLandscape()) {
            realRatio = RoomStateUtils.getLandscapeVideoRatio();
        }
        adjustChatHeight(visible, realRatio);
    }

    /**
     * Returns the params value, not the measured height, so it can be WRAP_CONTENT (-2) or
     * MATCH_PARENT (-1) rather than a pixel count.
     */
    public int getChatViewHeight() {
        if (chatView == null) {
            return 0;
        }
        ViewGroup.LayoutParams params = chatView.getLayoutParams();
        if (params == null) {
            return 0;
        }
        return params.height;
    }

    //参数一：true：手机横屏与PC下，false：手机的竖屏
    public void adjustChatHeight(boolean visible, float ratio) {
        // There are three paths: PK forces the fixed PK size; visible computes from the root size
        // and the ratio, or drops to 90dp while input is shown; not visible uses a fixed 200/220dp
        // in vertical rooms, or an inline three-quarter-video formula in horizontal rooms.
        if (chatView == null) {
            return;
        }

        // PK skips every other rule, including the width update below.
        if (LiveRoomInOneStaticCache.isPkActive()) {
            applyPkChatSize();
            return;
        }

        updateChatWidth();

        int measuredHeight2 = 0;

        if (visible) {
            if (!chatCallback.isInputShow()) {
                ViewGroup.LayoutParams layoutParams = chatView.getLayoutParams();
                if (rootView != null) {
                    // Full-width overlay layouts take the measured height as it is. Other layouts
                    // take the longer side, so a rotated measurement still yields the long edge.
                    measuredHeight2 = isFullWidthLayout() ? rootView.getMeasuredHeight() : Math.max(rootView.getMeasuredHeight(), rootView.getMeasuredWidth());
                }
                // A zero measurement happens before the first layout; the screen size is then used
                // instead.
                if (measuredHeight2 > 0) {
                    measuredHeight2 = isFullWidthLayout() ? measuredHeight2 : Math.max(measuredHeight2, DisplayUtils.getScreenWidth((Context) getActivity()));
                } else {
                    measuredHeight2 = isFullWidthLayout() ? DisplayUtils.getScreenHeight(getActivity()) : Math.max(DisplayUtils.getScreenHeight(getActivity()), DisplayUtils.getScreenWidth((Context) getActivity()));
                }
                // The video area scales with the shorter screen side. Full-width layouts use the
                // screen width, so the video spans it.
                int minSide = Math.min(DisplayUtils.getScreenWidth((Context) getActivity()), DisplayUtils.getRealScreenHeight(getActivity()));
                minSide = isFullWidthLayout() ? DisplayUtils.getScreenWidth((Context) getActivity()) : minSide;
                // computeChatHeightWithRatio also caches contentSize and minScreenSide for the
                // event handlers that reuse them.
                layoutParams.height = computeChatHeightWithRatio(measuredHeight2, minSide, ratio);
                chatCallback.onHeightChanged(layoutParams.height);
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = DisplayUtils.dip2px(getActivity(), 10.0f);
                }
            } else {
                // While input is shown only the cached sizes are refreshed, so a later
                // ChatRefreshEvent has values to work with. The chat itself shrinks to the 90dp
                // default.
                if (rootView != null) {
                    contentSize = Math.max(rootView.getMeasuredHeight(), rootView.getMeasuredWidth());
                }
                if (contentSize > 0) {
                    contentSize = Math.max(contentSize, DisplayUtils.getScreenWidth((Context) getActivity()));
                } else {
                    contentSize = Math.max(DisplayUtils.getScreenHeight(getActivity()), DisplayUtils.getScreenWidth((Context) getActivity()));
                }
                minScreenSide = Math.min(DisplayUtils.getScreenWidth((Context) getActivity()), DisplayUtils.getRealScreenHeight(getActivity()));
                resetChatHeightToDefault();
            }
        } else {
            // Vertical rooms get a fixed height: 200dp, or 220dp with area change on, minus the
            // bottom panel height while that panel is shown.
            if (!(LiveRoomInOneStaticCache.isHorizontalRoom() || LiveRoomInOneStaticCache.isGameHorizontalRoom())) {
                ViewGroup.LayoutParams layoutParams = chatView.getLayoutParams();
                RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) layoutParams;
                lp2.addRule(RelativeLayout.ALIGN_TOP, -1);
                lp2.addRule(RelativeLayout.BELOW, -1);
                layoutParams.height = DisplayUtils.dip2px(getActivity(), 200.0f);
                if (UserStatusConfig.isAreaChangeEnabled()) {
                    layoutParams.height = DisplayUtils.dip2px(getActivity(), 220.0f);
                }
                if (bottomPanelShown) {
                    layoutParams.height -= bottomPanelHeight;
                }
                chatCallback.onHeightChanged(layoutParams.height);
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = DisplayUtils.dip2px(getActivity(), 0.0f);
                }
            } else {
                // Horizontal rooms with input open follow the same cache-and-shrink path as the
                // visible branch.
                if (chatCallback.isInputShow()) {
                    if (rootView != null) {
                        contentSize = Math.max(rootView.getMeasuredHeight(), rootView.getMeasuredWidth());
                    }
                    if (contentSize > 0) {
                        contentSize = Math.max(contentSize, DisplayUtils.getScreenWidth((Context) getActivity()));
                    } else {
                        contentSize = Math.max(DisplayUtils.getScreenHeight(getActivity()), DisplayUtils.getScreenWidth((Context) getActivity()));
                    }
                    minScreenSide = Math.min(DisplayUtils.getScreenWidth((Context) getActivity()), DisplayUtils.getRealScreenHeight(getActivity()));
                    resetChatHeightToDefault();
                } else {
                    // The video area here is always three quarters of the short side. Example at
                    // density 3, taking slidingY as 0 with no overlays: root 2340, short side 1080
                    // (staticH 810), top bar 90 gives 2340-90-30-810-60-30 = 1320px.
                    int slidingY = (int) getResources().getDimension(R.dimen.af);
                    int off = DisplayUtils.dip2px(getActivity(), 10.0f);
                    ViewGroup.LayoutParams layoutParams = chatView.getLayoutParams();
                    if (rootView != null) {
                        measuredHeight2 = Math.max(rootView.getMeasuredHeight(), rootView.getMeasuredWidth());
                    }
                    if (measuredHeight2 > 0) {
                        measuredHeight2 = Math.max(measuredHeight2, DisplayUtils.getScreenWidth((Context) getActivity()));
                    } else {
                        measuredHeight2 = Math.max(DisplayUtils.getScreenHeight(getActivity()), DisplayUtils.getScreenWidth((Context) getActivity()));
                    }
                    int minSide = Math.min(DisplayUtils.getScreenWidth((Context) getActivity()), DisplayUtils.getRealScreenHeight(getActivity()));
                    // In split screen only half the screen width is available for the video, and
                    // the full screen height becomes the content size.
                    if (CoreProvider.getProvider().getSplitScreenHelper().isSplitScreen()) {
                        minSide = DisplayUtils.getScreenWidth((Context) getActivity()) / 2;
                        measuredHeight2 = DisplayUtils.getScreenHeight(getActivity());
                    }
                    int staticH = minSide * 3 / 4;

                    int pkOffsetPx = getPkOffsetPx();
                    int layoutOffset = 0;
                    layoutOffset = luckyGiftActive ? DisplayUtils.dip2px(getActivity(), 30.0f) : layoutOffset;
                    int height2 = measuredHeight2 - LiveRoomInOneStaticCache.getTopBarHeight() - (LiveRoomInOneStaticCache.hasExtraTitleBar() ? off * 3 : off) - staticH - DisplayUtils.dip2px(getActivity(), 20.0f) - (FactoryProvider.isCompactMode() ? 0 : off) - slidingY - pkOffsetPx - layoutOffset - musicPkHeight - (FactoryProvider.isSidePanelEnabled() ? sideChatWidth : 0) - (h5Expanded ? h5Offset : 0) - (LiveRoomInOneStaticCache.isLinkMicRoom() ? DisplayUtils.dip2px(getActivity(), 80.0f) : 0) - (bottomPanelShown ? bottomPanelHeight : 0);
                    // An open H5 panel never leaves less than 50dp of chat; the zero clamp comes
                    // after that floor.
                    if (h5Expanded && height2 < DisplayUtils.dip2px(getContext(), 50.0f)) {
                        height2 = DisplayUtils.dip2px(getContext(), 50.0f);
                    }
                    layoutParams.height = height2 >= 0 ? height2 : 0;
                    chatCallback.onHeightChanged(layoutParams.height);
                    if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                        ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = DisplayUtils.dip2px(getActivity(), 10.0f);
                    }
                }
            }
        }
    }

    /**
     * For layout 4096 with a positive pkOffset, that offset is read as dp (30 becomes 90px at
     * density 3). Any other active PK takes 40dp unless the offset is disabled, and no PK gives 0.
     */
    private int getPkOffsetPx() {
        int pkOffsetPx = 0;
        if (pkActive && pkLayoutFlags == 4096 && pkOffset > 0) {
            pkOffsetPx = DisplayUtils.dip2px((Context) getActivity(), (float) pkOffset);
        } else if (pkActive && !LiveRoomInOneStaticCache.isPkOffsetDisabled()) {
            pkOffsetPx = DisplayUtils.dip2px(getActivity(), 40.0f);
        }
        return pkOffsetPx;
    }

    /**
     * A negative height counts as 0. When showing, the previous panel height is added back before
     * the new one is subtracted, so a height of 600 with an old 150 and a new 120 becomes 630
     * rather than stacking. When hiding, the passed height is added back, not the stored one.
     */
    public void setBottomPanelOffset(boolean shown, int height) {
        if (height < 0) {
            height = 0;
        }
        this.bottomPanelShown = shown;
        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) chatView.getLayoutParams();
        if (bottomPanelShown) {
            layoutParams2.height += bottomPanelHeight;
        }
        // Link-mic rooms keep their current anchor; other rooms sit above R.id.pe while the panel
        // shows and above R.id.hg otherwise.
        if (!LiveRoomInOneStaticCache.isLinkMicRoom()) {
            layoutParams2.addRule(RelativeLayout.ABOVE, bottomPanelShown ? R.id.pe : R.id.hg);
        }
        layoutParams2.bottomMargin = DisplayUtils.dip2px(getContext(), 10.0f);
        layoutParams2.height = bottomPanelShown ? layoutParams2.height - height : layoutParams2.height + height;
        bottomPanelHeight = shown ? height : 0;
        chatCallback.onHeightChanged(layoutParams2.height);
    }

    /**
     * The placeholder is sized only when the title bar text is empty. Portrait gives 28dp with an
     * extra title bar and 8dp without; landscape gives 0.
     */
    public void updateTitleBarHeight(boolean portrait) {
        if (rootView == null) return;
        View titleBarAreaPlaceHolder = rootView.findViewById(R.id.awK);
        if (titleBarAreaPlaceHolder != null && TextUtils.isEmpty(LiveRoomInOneStaticCache.getTitleBarText())) {
            ViewGroup.LayoutParams layoutParams = titleBarAreaPlaceHolder.getLayoutParams();
            if (portrait) {
                layoutParams.height = DisplayUtils.dip2px(getContext(), LiveRoomInOneStaticCache.hasExtraTitleBar() ? 28.0f : 8.0f);
            } else {
                layoutParams.height = 0;
            }
            titleBarAreaPlaceHolder.setLayoutParams(layoutParams);
            // The new height is posted as MusicPkIntParam, so music PK listeners can match the
            // title area.
            EventBus2.getDefault().post(new MusicPkIntParam(layoutParams.height));
        }
    }

    /**
     * Leaving PK restores the bottom margin (0 for link-mic rooms, 10dp otherwise) and any saved
     * width. The height is then recomputed, with only PC in landscape treated as visible, and
     * checked again 500ms later from the settled root size.
     */
    @Override
    public void onStateChanged(boolean isPk) {
        if (isPk) {
            applyPkChatSize();
        } else {
            RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) chatView.getLayoutParams();
            lp2.bottomMargin = DisplayUtils.dip2px(getActivity(), LiveRoomInOneStaticCache.isLinkMicRoom() ? 0 : 10.0f);
            if (savedWidth != 0) {
                lp2.width = savedWidth;
                savedWidth = 0;
                chatView.setLayoutParams(lp2);
            }
            updateChatHeight(roomType == LiveRoomType.PC && !LiveRoomInOneStaticCache.isPortraitMode());
            if (rootView != null) {
                rootView.postDelayed(measureRunnable, 500);
            }
        }
    }

    /**
     * The current on-screen height and layout width are saved before the fixed PK size of 120dp
     * by 355dp replaces them.
     */
    private void applyPkChatSize() {
        RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) chatView.getLayoutParams();
        savedHeight = chatView.getHeight();
        // The width is captured only when none is held, so repeated PK calls do not replace the
        // original width with the 355dp PK width.
        if (savedWidth == 0) {
            savedWidth = lp2.width;
        }
        lp2.height = DisplayUtils.dip2px(getActivity(), 120.0f);
        lp2.width = DisplayUtils.dip2px(getActivity(), 355.0f);
        lp2.bottomMargin = DisplayUtils.dip2px(getActivity(), 5.0f);
        chatView.setLayoutParams(lp2);
        chatCallback.onHeightChanged(lp2.height);
    }

    /**
     * Only large screens change width: half the screen width in split screen, the full parent
     * otherwise.
     */
    private void updateChatWidth() {
        if (!DisplayUtils.isLargeScreen()) {
            return;
        }
        if (this.chatView == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = this.chatView.getLayoutParams();
        if (layoutParams == null) {
            return;
        }
        boolean supportSplitScreenMultiInstance = CoreProvider.getProvider().getSplitScreenHelper().isSplitScreen();
        if (supportSplitScreenMultiInstance) {
            layoutParams.width = DisplayUtils.getScreenWidth((Context) getActivity()) / 2;
        } else {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        this.chatView.setLayoutParams(layoutParams);
    }

    /**
     * Acts only when sizes have been cached, ratio adaptation is on, and a PC room is in landscape
     * with no input or PK. This path does not call onHeightChanged.
     */
    public void onEventMainThread(ChatRefreshEvent event) {
        if (contentSize > 0 && minScreenSide > 0 && FAConstant.isVideoRatioAdaptEnabled()) {
            if (!chatCallback.isInputShow() && roomType == LiveRoomType.PC && !LiveRoomInOneStaticCache.isPortraitMode() && !LiveRoomInOneStaticCache.isPkActive() && !isActivityUnavailable()) {
                ViewGroup.LayoutParams layoutParams = chatView.getLayoutParams();
                int ret = computeChatHeight(contentSize, minScreenSide);
                if (ret <= 0) {
                    return;
                }
                // On screens taller than 1920px without side chat, a result under 500px is kept,
                // raised to at least 50dp with the H5 panel open or when the room keeps a minimum
                // height, and otherwise forced to 500px. For example, 300px becomes 500px in the
                // plain case.
                if (screenHeight > 1920 && ret > 0 && ret < 500 && !hasSideChat()) {
                    if (h5Expanded) {
                        if (ret < DisplayUtils.dip2px(getContext(), 50.0f)) {
                            ret = DisplayUtils.dip2px(getContext(), 50.0f);
                        }
                    } else if (LiveRoomInOneStaticCache.keepsMinChatHeight()) {
                        if (ret < DisplayUtils.dip2px(getContext(), 50.0f)) {
                            ret = DisplayUtils.dip2px(getContext(), 50.0f);
                        }
                    } else {
                        ret = 500;
                    }
                }
                layoutParams.height = ret;
                if (layoutParams.height > 0) {
                    // The params were changed in place, so a layout is requested 100ms later to
                    // apply them.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            chatView.requestLayout();
                        }
                    }, 100L);
                }
            }
        }
    }

    /**
     * Input mode shows a 90dp chat with a 15dp top margin. The height reported later is the
     * measured one, taken after the delayed layout.
     */
    public void resetChatHeightToDefault() {
        if (chatView != null && !isActivityUnavailable()) {
            ViewGroup.LayoutParams layoutParams = chatView.getLayoutParams();
            layoutParams.height = DisplayUtils.dip2px(getContext(), 90.0f);
            RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) layoutParams;
            lp2.topMargin = DisplayUtils.dip2px(getContext(), 15.0f);
            lp2.addRule(RelativeLayout.ALIGN_TOP, -1);
            chatView.setLayoutParams(layoutParams);
            handler.postDelayed(notifyHeightRunnable, 100);
        }
    }

    /**
     * Offline rooms use the offline ratio; otherwise game rooms in landscape use the landscape
     * ratio, and all others use the default.
     */
    private int computeChatHeight(int contentSize, int minScreenSide) {
        float ratio = RoomStateUtils.getDefaultVideoRatio();
        if (LiveRoomInOneStaticCache.isGameMode() && LiveRoomInOneStaticCache.isLandscape()) {
            ratio = RoomStateUtils.getLandscapeVideoRatio();
        }
        if (OfflineFlags.isOffline()) {
            ratio = RoomStateUtils.getOfflineVideoRatio();
        }
        return computeChatHeightWithRatio(contentSize, minScreenSide, ratio);
    }

    /**
     * Reserves a video area (staticH) from the short side and the ratio, then subtracts the top
     * inset, margins and every active overlay from contentSize. Both inputs are cached in the
     * fields as a side effect, so later events reuse the last sizes.
     */
    private int computeChatHeightWithRatio(int contentSize, int minScreenSide, float ratio) {
        int chatListHeight;
        this.minScreenSide = minScreenSide;
        this.contentSize = contentSize;
        int slidingY = (int) getResources().getDimension(R.dimen.af);
        int off = DisplayUtils.dip2px(getActivity(), 10.0f);
        int staticH = 0;
        int streamW = 0;
        int streamH = 0;
        StreamController controller;
        // The stream size stays 0 when there is no media or stream controller, which selects the
        // fixed-ratio branch below.
        if (media != null && (controller = media.getVideoSurface().getStreamController()) != null) {
            streamW = controller.getWidth();
            streamH = controller.getHeight();
        }
        if (!isFullWidthLayout()) {
            // The fixed ratio applies when adaptation is off, the stream size is unknown, or the
            // stream's height-to-width ratio is at least ratio. Example: if ratio were 0.5625, a
            // 1440 by 1200 stream (0.833) takes this branch.
            if (!FAConstant.isVideoRatioAdaptEnabled() || (streamH <= 0) || (streamW <= 0) || ((streamH * 1.0f / streamW) >= ratio)) {
                // Party and multi-seat rooms reserve either a fixed 360dp or a square as wide as
                // the short side.
                if (LiveRoomInOneStaticCache.isPartyRoom() || LiveRoomInOneStaticCache.isMultiSeatRoom()) {
                    if (PartyRoomConfig.isFixedVideoHeight()) {
                        staticH = DisplayUtils.dip2px(getContext(), 360.0f);
                    } else {
                        staticH = minScreenSide;
                    }
                    if (LiveRoomInOneStaticCache.isOneOnOneMode() && GlobalUser.getUserId() != LiveRoomInOneStaticCache.getAnchorUserId()) {
                        staticH += DisplayUtils.dip2px(getContext(), privateChatShown ? 60.0f : 0.0f);
                    }
                } else if (FAConstant.isNarrowRatioAdaptEnabled() && !LiveRoomInOneStaticCache.isGameMode() && (streamH > 0) && (streamW > 0)) {
                    float newratio = (streamH * 1.0f / streamW);
                    // Narrow adaptation uses the stream's own ratio only strictly between 0.75 and
                    // 1. For example, 0.833 on a 1080 short side gives 899px.
                    if (newratio > 0.75f && newratio < 1.0f) {
                        staticH = (int) (minScreenSide * newratio);
                    } else {
                        staticH = (int) (minScreenSide * ratio);
                    }
                } else {
                    staticH = (int) (minScreenSide * ratio);
                }
            } else {
                // The stream's own ratio is used when the room is neither landscape nor a banner
                // room, or when the banner is shown and not collapsed; && binds tighter than ||.
                if (!LiveRoomInOneStaticCache.isLandscape() && !LiveRoomInOneStaticCache.isBannerRoom() || (!ViewerLayoutConfig.isBannerCollapsed() && ViewerLayoutConfig.isBannerShown())) {
                    staticH = (int) (minScreenSide * (streamH * 1.0f / streamW));
                } else {
                    staticH = (int) (minScreenSide * ratio);
                }
            }
        } else {
            // Full-width layouts size the video by the overlay's left ratio when split screen is
            // allowed, and by its right ratio otherwise.
            staticH = OverlayLayout.isSplitScreenAllowed() ?
                    (int) (minScreenSide * OverlayLayout.getLeftRatio())
                    : (int) (minScreenSide * OverlayLayout.getRightRatio());
        }
        // Game horizontal rooms with music guess on always use the default ratio, whatever was
        // chosen above.
        if (LiveRoomInOneStaticCache.isGameHorizontalRoom() && LiveRoomInOneStaticCache.isMusicGuessOn()) {
            float h = RoomStateUtils.getDefaultVideoRatio();
            staticH = (int) (minScreenSide * h);
        }
        // Compact mode subtracts one off here and the next line subtracts it only when not
        // compact, so exactly one off is removed either way.
        int height2 = contentSize - getChatTopInset() - (LiveRoomInOneStaticCache.hasExtraTitleBar() ? off * 2 : 0) - (FactoryProvider.isCompactMode() ? off : 0);
        // Each overlay takes its share: PK offset, music PK, 30dp lucky gift, side chat, H5 panel,
        // 80dp link mic and the bottom panel.
        chatListHeight = height2 - staticH - DisplayUtils.dip2px(getActivity(), 20.0f) - (FactoryProvider.isCompactMode() ? 0 : off) - slidingY - getPkOffsetPx() - musicPkHeight - (luckyGiftActive ? DisplayUtils.dip2px(getActivity(), 30.0f) : 0) - (FactoryProvider.isSidePanelEnabled() ? sideChatWidth : 0) - (h5Expanded ? h5Offset : 0) - (LiveRoomInOneStaticCache.isLinkMicRoom() ? DisplayUtils.dip2px(getActivity(), 80.0f) : 0) - (bottomPanelShown ? bottomPanelHeight : 0);

        AppLog.debug("hyh_fold", "ChatSizeAdjustDelegate: getChatListHeight 1: chatListHeight=" + chatListHeight);

        // Party and multi-seat rooms replace the result just computed, so the PK, lucky gift, H5,
        // link-mic and bottom panel offsets do not apply to them. A folded chat is 55dp; otherwise
        // the party top area and video are subtracted, with 8dp added back.
        if (LiveRoomInOneStaticCache.isPartyRoom() || LiveRoomInOneStaticCache.isMultiSeatRoom()) {
            if (PartyRoomLayoutHelper.isChatFoldable()) {
                if (chatCallback.isFolded()) {
                    chatListHeight = DisplayUtils.dip2px(getContext(), 55.0f);
                } else {
                    //8可能是微调
                    chatListHeight = (
                            contentSize - PartyRoomLayoutHelper.getTopAreaHeight()
                                    - (FactoryProvider.isCompactMode() ? off : 0) - staticH + DisplayUtils.dip2px(getActivity(), 8.0f) - off - slidingY) - (FactoryProvider.isSidePanelEnabled() ? sideChatWidth : 0);
                }
            } else {
                chatListHeight =
                        //8可能是微调
                        (
                                contentSize - PartyRoomLayoutHelper.getTopAreaHeight()
                                        - (FactoryProvider.isCompactMode() ? off : 0) - staticH + DisplayUtils.dip2px(getActivity(), 8.0f) - off - slidingY) - (FactoryProvider.isSidePanelEnabled() ? sideChatWidth : 0);
            }
        }
        if (PkFeatureFlags.isEnabled(isLandscape)) {
            chatListHeight -= PkFeatureFlags.getExtraHeight();
        }

        if (gameRaceActive) {
            chatListHeight -= DisplayUtils.dip2px(getContext(), 102.0f);
        }
        if (h5Expanded && chatListHeight < DisplayUtils.dip2px(getContext(), 50.0f)) {
            chatListHeight = DisplayUtils.dip2px(getContext(), 50.0f);
        }
        // The banner and immersive cuts below come after this clamp, so a small result can come
        // back negative; callers that return on values of 0 or less skip those cases.
        chatListHeight = chatListHeight >= 0 ? chatListHeight : 0;

        if (LiveRoomInOneStaticCache.isBannerRoom() && ViewerLayoutConfig.isBannerShown() && !ViewerLayoutConfig.isBannerCollapsed()) {
            chatListHeight -= DisplayUtils.dip2px(getActivity(), 20.0f);
        } else if (!LiveRoomInOneStaticCache.isPkActive() && !LiveRoomInOneStaticCache.hasExtraTitleBar() && RoomStateUtils.isImmersiveMode()) {
            chatListHeight -= DisplayUtils.dip2px(getActivity(), 10.0f);
        }
        AppLog.error("QHC_qs", "getChatListHeight 高度是 :" + chatListHeight);
        return chatListHeight;
    }

    /**
     * Split screen uses its own top bar height.
     */
    private int getChatTopInset() {
        boolean supportSplitScreenMultiInstance = CoreProvider.getProvider().getSplitScreenHelper().isSplitScreen();
        if (supportSplitScreenMultiInstance){
            return LiveRoomInOneStaticCache.getSplitScreenTopBarHeight();
        }
        return LiveRoomInOneStaticCache.getTopBarHeight();
    }

    /**
     * Mirrors adjustChatHeight without writing the params. It still updates the cached contentSize
     * and minScreenSide through computeChatHeightWithRatio, and takes visible as "not portrait".
     */
    public int getPreferredChatHeight() {
        float ratio = RoomStateUtils.getDefaultVideoRatio();
        boolean visible = !LiveRoomInOneStaticCache.isPortraitMode();
        float realRatio = ratio;
        if (LiveRoomInOneStaticCache.isGameMode() && LiveRoomInOneStaticCache.isLandscape()) {
            realRatio = RoomStateUtils.getLandscapeVideoRatio();
        }
        if (chatView == null) {
            return 0;
        }
        if (LiveRoomInOneStaticCache.isPkActive()) {
            return DisplayUtils.dip2px(getActivity(), 120.0f);
        }

        int measuredHeight2 = 0;

        if (visible) {
            if (!chatCallback.isInputShow()) {
                if (rootView != null) {
                    measuredHeight2 = isFullWidthLayout() ? rootView.getMeasuredHeight() : Math.max(rootView.getMeasuredHeight(), rootView.getMeasuredWidth());
                }
                if (measuredHeight2 > 0) {
                    measuredHeight2 = isFullWidthLayout() ? measuredHeight2 : Math.max(measuredHeight2, DisplayUtils.getScreenWidth((Context) getActivity()));
                } else {
                    measuredHeight2 = isFullWidthLayout() ? DisplayUtils.getScreenHeight(getActivity()) : Math.max(DisplayUtils.getScreenHeight(getActivity()), DisplayUtils.getScreenWidth((Context) getActivity()));
                }
                int minSide = Math.min(DisplayUtils.getScreenWidth((Context) getActivity()), DisplayUtils.getRealScreenHeight(getActivity()));
                minSide = isFullWidthLayout() ? DisplayUtils.getScreenWidth((Context) getActivity()) : minSide;
                return computeChatHeightWithRatio(measuredHeight2, minSide, realRatio);
            }
            return DisplayUtils.dip2px(getContext(), 90.0f);
        } else {
            if (LiveRoomInOneStaticCache.isHorizontalRoom() || LiveRoomInOneStaticCache.isGameHorizontalRoom()) {
                if (!chatCallback.isInputShow()) {
                    int slidingY = (int) getResources().getDimension(R.dimen.af);
                    int off = DisplayUtils.dip2px(getActivity(), 10.0f);
                    if (rootView != null) {
                        measuredHeight2 = Math.max(rootView.getMeasuredHeight(), rootView.getMeasuredWidth());
                    }
                    if (measuredHeight2 > 0) {
                        measuredHeight2 = Math.max(measuredHeight2, DisplayUtils.getScreenWidth((Context) getActivity()));
                    } else {
                        measuredHeight2 = Math.max(DisplayUtils.getScreenHeight(getActivity()), DisplayUtils.getScreenWidth((Context) getActivity()));
                    }
                    int minSide = Math.min(DisplayUtils.getScreenWidth((Context) getActivity()), DisplayUtils.getRealScreenHeight(getActivity()));
                    if (CoreProvider.getProvider().getSplitScreenHelper().isSplitScreen()) {
                        minSide = DisplayUtils.getScreenWidth((Context) getActivity()) / 2;
                        measuredHeight2 = DisplayUtils.getScreenHeight(getActivity());
                    }
                    // Same three-quarter-video formula as the horizontal branch of
                    // adjustChatHeight; the two must be kept in step.
                    int staticH = minSide * 3 / 4;
                    int pkOffsetPx = getPkOffsetPx();
                    int layoutOffset = 0;
                    layoutOffset = luckyGiftActive ? DisplayUtils.dip2px(getActivity(), 30.0f) : layoutOffset;
                    int height2 = measuredHeight2 - LiveRoomInOneStaticCache.getTopBarHeight() - (LiveRoomInOneStaticCache.hasExtraTitleBar() ? off * 3 : off) - staticH - DisplayUtils.dip2px(getActivity(), 20.0f) - (FactoryProvider.isCompactMode() ? 0 : off) - slidingY - pkOffsetPx - layoutOffset - musicPkHeight - (FactoryProvider.isSidePanelEnabled() ? sideChatWidth : 0) - (h5Expanded ? h5Offset : 0) - (LiveRoomInOneStaticCache.isLinkMicRoom() ? DisplayUtils.dip2px(getActivity(), 80.0f) : 0) - (bottomPanelShown ? bottomPanelHeight : 0);
                    if (h5Expanded && height2 < DisplayUtils.dip2px(getContext(), 50.0f)) {
                        height2 = DisplayUtils.dip2px(getContext(), 50.0f);
                    }
                    return height2 >= 0 ? height2 : 0;
                }
                return DisplayUtils.dip2px(getContext(), 90.0f);
            }
            int h22 = DisplayUtils.dip2px(getActivity(), 200.0f);
            if (UserStatusConfig.isAreaChangeEnabled()) {
                h22 = DisplayUtils.dip2px(getActivity(), 220.0f);
            }
            // Vertical rooms return the fixed 200/220dp height less the bottom panel, matching
            // adjustChatHeight.
            return bottomPanelShown ? h22 - bottomPanelHeight : h22;
        }
    }

    /**
     * Party rooms never use the full-width overlay layout.
     */
    private boolean isFullWidthLayout() {
        return OverlayLayout.shouldShowOverlay() && !LiveRoomInOneStaticCache.isPartyRoom();
    }

    /**
     * Horizontal rooms always pass because || binds loosely, skipping the height, PK and activity
     * checks. PC rooms pass only in landscape with a positive height, no PK and an available
     * activity.
     */
    public void setChatHeight(int height) {
        if (LiveRoomInOneStaticCache.isHorizontalRoom() || LiveRoomInOneStaticCache.isGameHorizontalRoom()
                || roomType == LiveRoomType.PC && height > 0 && !LiveRoomInOneStaticCache.isPortraitMode() && !LiveRoomInOneStaticCache.isPkActive() && !isActivityUnavailable()) {
            ViewGroup.LayoutParams layoutParams = chatView.getLayoutParams();
            int screenWidth = DisplayUtils.getScreenWidth((Context) getActivity());
            // A horizontal room in split screen sizes its video from half the screen width.
            int minSide = LiveRoomInOneStaticCache.isHorizontalRoom() && CoreProvider.getProvider().getSplitScreenHelper().isSplitScreen() ? screenWidth / 2 : screenWidth;
            int ret = computeChatHeight(height, minSide);
            if (ret <= 0) {
                return;
            }
            // Same 500px rule as ChatRefreshEvent, but foldable party chats are also exempt.
            if (screenHeight > 1920 && ret > 0 && ret < 500 && !hasSideChat() && !PartyRoomLayoutHelper.isChatFoldable()) {
                if (h5Expanded) {
                    if (ret < DisplayUtils.dip2px(getContext(), 50.0f)) {
                        ret = DisplayUtils.dip2px(getContext(), 50.0f);
                    }
                } else if (LiveRoomInOneStaticCache.keepsMinChatHeight()) {
                    if (ret < DisplayUtils.dip2px(getContext(), 50.0f)) {
                        ret = DisplayUtils.dip2px(getContext(), 50.0f);
                    }
                } else {
                    ret = 500;
                }
            }
            layoutParams.height = ret;
            if (layoutParams.height > 0) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        chatView.requestLayout();
                    }
                }, 100L);
            }
            // Unlike the event-driven paths, this reports the new height.
            chatCallback.onHeightChanged(layoutParams.height);
        }
    }

    //设置聊天高度，PC和横屏才会设置
    public void onEventMainThread(ChatHeightEvent event) {
        // The root's measurement is preferred. Before layout, the event height is used, capped at
        // the real screen height.
        int height = 0;
        if (rootView != null) {
            height = isFullWidthLayout() ? rootView.getMeasuredHeight() : Math.max(rootView.getMeasuredHeight(), rootView.getMeasuredWidth());
        }
        if (height <= 0) {
            height = Math.min(DisplayUtils.getRealScreenHeight(getContext()), event.height);
        }
        setChatHeight(height);
    }

    private LayoutWaiter globalLayoutHelper;

    /**
     * The listener fires once: it sizes the chat from the first real layout and then cancels
     * itself.
     */
    private void setupGlobalLayoutListener() {
        if (rootView == null) {
            return;
        }
        globalLayoutHelper = new LayoutWaiter();
        globalLayoutHelper.observe(rootView, new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (isFullWidthLayout()) {
                    setChatHeight(rootView.getMeasuredHeight());
                } else {
                    int h = Math.max(rootView.getMeasuredHeight(), rootView.getMeasuredWidth());
                    setChatHeight(h);
                }
                globalLayoutHelper.cancel();
            }
        });
    }

    /**
     * Acts only on animated events with ratio adaptation on. If nothing is cached yet,
     * adjustChatHeight runs first to fill contentSize and minScreenSide; PC rooms without PK then
     * recompute from the cache with the landscape ratio.
     */
    public void onEventMainThread(LayoutEvent event) {
        if (!event.animate || !FAConstant.isVideoRatioAdaptEnabled()) {
            return;
        }
        if (contentSize == 0) {
            float h = RoomStateUtils.getLandscapeVideoRatio();
            adjustChatHeight(!LiveRoomInOneStaticCache.isPortraitMode(), h);
        }
        if (roomType == LiveRoomType.PC && !LiveRoomInOneStaticCache.isPkActive() && !isActivityUnavailable()) {
            ViewGroup.LayoutParams layoutParams = chatView.getLayoutParams();
            float h = RoomStateUtils.getLandscapeVideoRatio();
            int ret = computeChatHeightWithRatio(contentSize, minScreenSide, h);
            // With nothing cached (for example, when adjustChatHeight took the fixed-height path)
            // the result is 0 or less and the handler returns here.
            if (ret <= 0) {
                return;
            }
            if (screenHeight > 1920 && ret > 0 && ret < 500 && !hasSideChat()) {
                if (h5Expanded) {
                    if (ret < DisplayUtils.dip2px(getContext(), 50.0f)) {
                        ret = DisplayUtils.dip2px(getContext(), 50.0f);
                    }
                } else if (LiveRoomInOneStaticCache.keepsMinChatHeight()) {
                    if (ret < DisplayUtils.dip2px(getContext(), 50.0f)) {
                        ret = DisplayUtils.dip2px(getContext(), 50.0f);
                    }
                } else {
                    ret = 500;
                }
            }
            layoutParams.height = ret;
            if (layoutParams.height > 0) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        chatView.requestLayout();
                    }
                }, 100L);
            }
        }
    }

    /**
     * True only when the side panel feature is on and a side chat width is set.
     */
    private boolean hasSideChat() {
        return FactoryProvider.isSidePanelEnabled() && sideChatWidth > 0;
    }

    /**
     * In landscape the argument evaluates to true. In portrait, a bound root goes through
     * setChatHeight, which acts only for horizontal or PC landscape rooms.
     */
    public void refreshChatLayout() {
        boolean land = LiveRoomInOneStaticCache.isLandscape();
        if (land) {
            updateChatHeight(LiveRoomInOneStaticCache.isLandscape() || (roomType == LiveRoomType.PC && !LiveRoomInOneStaticCache.isPortraitMode()));
        } else if (rootView != null) {
            setChatHeight(rootView.getMeasuredHeight());
        } else {
            updateChatHeight(LiveRoomInOneStaticCache.isLandscape() || (roomType == LiveRoomType.PC && !LiveRoomInOneStaticCache.isPortraitMode()));
        }
    }

    /**
     * Clears the bottom panel, side chat and private chat state and resets the layout; the PK, H5,
     * lucky gift and music PK fields are kept.
     */
    @Override
    public void onReset() {
        bottomPanelShown = false;
        bottomPanelHeight = 0;
        resetChatLayout();
        sideChatWidth = 0;
        privateChatShown = false;
    }

    @Override
    public void destroy() {
        super.destroy();
        // The handler runnables are removed here; measureRunnable was posted on rootView, so it is
        // removed from there.
        handler.removeCallbacks(adjustRunnable);
        handler.removeCallbacks(notifyHeightRunnable);
        handler.removeCallbacks(refreshRunnable);
        pkLayoutFlags = pkOffset = 0;
        //取消视图树监听
        if (globalLayoutHelper != null) {
            globalLayoutHelper.cancel();
        }
        //停止测量任务
        if (rootView != null) {
            rootView.removeCallbacks(measureRunnable);
        }
    }

    public void onEventMainThread(LayoutOffsetEvent event) {
        if (isActivityUnavailable() || (chatView == null) || (event == null)) {
            return;
        }
        // An identical offset and visibility is skipped, and so is a visibility change while both
        // the old and the new offset are zero.
        if ((event.offset == h5Offset) && (event.visible == h5Expanded)) {
            return;
        }
        if ((event.offset == 0) && (h5Offset == 0)) {
            return;
        }
        AppLog.debug("ChatAreaSizeDelegate", "H5高度变化，调整聊天区...offset = " + event.offset);
        h5Expanded = event.visible;
        h5Offset = event.offset;
        updateChatHeight(!LiveRoomInOneStaticCache.isPortraitMode());
        chatCallback.scrollToBottomIfNeeded();
    }

    public void onEventMainThread(PkLayoutEvent event) {
        if (isActivityUnavailable() || chatView == null) {
            return;
        }
        AppLog.debug("wdw-chat", "PK座位展示出来，调整聊天区...");
        // All three PK values are replaced on each event, then the height is recomputed.
        pkActive = event.active;
        pkLayoutFlags = event.layoutFlags;
        pkOffset = event.offset;
        updateChatHeight(!LiveRoomInOneStaticCache.isPortraitMode());
        chatCallback.scrollToBottomIfNeeded();
    }


    public void onEventMainThread(StreamInfoHolderEvent e) {
        if (isActivityUnavailable() || chatView == null) {
            return;
        }
        // The stream size feeds the video area in computeChatHeightWithRatio, so a new stream
        // resolution needs a recompute.
        updateChatHeight(!LiveRoomInOneStaticCache.isPortraitMode());
        chatCallback.scrollToBottomIfNeeded();
    }

    public void onEventMainThread(LuckyGiftFlagEvent event) {
        if (isActivityUnavailable() || chatView == null) {
            return;
        }
        // While the flag is set, 30dp is taken from the chat for the banner.
        luckyGiftActive = event.flag;
        updateChatHeight(!LiveRoomInOneStaticCache.isPortraitMode());
        chatCallback.scrollToBottomIfNeeded();
    }

    public void onEventMainThread(PanelState event) {
        if (isActivityUnavailable() || chatView == null) {
            return;
        }
        // The event height is used as pixels and subtracted directly.
        musicPkHeight = event.getHeight();
        if (AppLog.isLoggable()) {
            AppLog.debug("wdw-chat", "音乐pk底部显示 or 隐藏，调整聊天区, musicPkHeight = " + musicPkHeight);
        }
        updateChatHeight(!LiveRoomInOneStaticCache.isPortraitMode());
        chatCallback.scrollToBottomIfNeeded();
    }

    public void onEventMainThread(FlagsEvent event) {
        if (isActivityUnavailable() || event == null) {
            return;
        }

        // Without the side panel feature, side chat width is never recorded.
        if (!FactoryProvider.isSidePanelEnabled()) {
            return;
        }

        if (event.shown) {
            sideChatWidth = event.page;
        } else {
            sideChatWidth = 0;
        }
        // The width is stored on every event, but the chat is resized only when loading is true,
        // using the same branching as refreshChatLayout.
        if (event.loading) {
            boolean land = LiveRoomInOneStaticCache.isLandscape();
            if (land) {
                updateChatHeight(LiveRoomInOneStaticCache.isLandscape() || (roomType == LiveRoomType.PC && !LiveRoomInOneStaticCache.isPortraitMode()));
            } else if (rootView != null) {
                setChatHeight(rootView.getMeasuredHeight());
            } else {
                updateChatHeight(LiveRoomInOneStaticCache.isLandscape() || (roomType == LiveRoomType.PC && !LiveRoomInOneStaticCache.isPortraitMode()));
            }
        }
    }

    public void onEventMainThread(GameRaceFlag flg) {
        if (isActivityUnavailable() || flg == null) {
            return;
        }
        // While active, 102dp is removed in computeChatHeightWithRatio.
        gameRaceActive = flg.getEnabled();
        updateChatHeight(!LiveRoomInOneStaticCache.isPortraitMode());
    }

    public void onEventMainThread(DismissEvent dismissEvent) {
        // Only portrait rooms respond, so the argument is always false here.
        if (!LiveRoomInOneStaticCache.isPortraitMode()) {
            return;
        }
        updateChatHeight(!LiveRoomInOneStaticCache.isPortraitMode());
    }

    public void onEventMainThread(EmptyState empty) {
        if (LiveRoomInOneStaticCache.isPortraitMode() || LiveRoomInOneStaticCache.isMusicGuessOn()) {
            // Game horizontal rooms are forced to the not-visible path, which for them is the
            // three-quarter-video formula.
            updateChatHeight(!LiveRoomInOneStaticCache.isPortraitMode() && !LiveRoomInOneStaticCache.isGameHorizontalRoom());
        }
    }

    public void onEventMainThread(SelectionEvent e) {
        updateChatHeight(!LiveRoomInOneStaticCache.isPortraitMode());
    }

    public void onEventMainThread(ReconnectEvent event) {
        // Recomputes 200ms after reconnecting, through refreshRunnable.
        if (handler != null) {
            handler.postDelayed(refreshRunnable, 200L);
        }
    }

    /**
     * Party rooms keep their anchor. Above the music area the chat has no bottom margin; otherwise
     * it returns above the bottom panel or R.id.hg with a 10dp margin, changed in place.
     */
    public void updateChatAnchor(boolean isAboveMusic) {
        if (LiveRoomInOneStaticCache.isPartyRoom()) {
            return;
        }
        ViewGroup.LayoutParams layoutParams2 = chatView.getLayoutParams();
        if (isAboveMusic) {
            RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) layoutParams2;
            lp2.addRule(RelativeLayout.ABOVE, R.id.blI);
            lp2.bottomMargin = 0;
        } else {
            if (bottomPanelShown) {
                ((RelativeLayout.LayoutParams) layoutParams2).addRule(RelativeLayout.ABOVE, R.id.pe);
            } else {
                ((RelativeLayout.LayoutParams) layoutParams2).addRule(RelativeLayout.ABOVE, R.id.hg);
            }
            ((RelativeLayout.LayoutParams) layoutParams2).bottomMargin = DisplayUtils.dip2px(getContext(), 10.0f);
        }
    }

    public void onEventMainThread(ChatStatusEvent event) {
        // alive is inherited; events after the delegate has stopped are ignored. Any event marks
        // the private chat as shown until onReset.
        if (isActivityUnavailable() || event == null || !alive) {
            return;
        }
        privateChatShown = true;
        refreshChatLayout();
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
        // PK keeps its fixed size, so visibility changes are ignored then.
        if (LiveRoomInOneStaticCache.isPkActive()) {
            return;
        }
        // The recompute is posted to run after the visibility change has been laid out, and the
        // activity is checked again at that time.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isActivityUnavailable()) {
                    return;
                }
                updateChatHeight(!LiveRoomInOneStaticCache.isPortraitMode());
            }
        });
    }
}
