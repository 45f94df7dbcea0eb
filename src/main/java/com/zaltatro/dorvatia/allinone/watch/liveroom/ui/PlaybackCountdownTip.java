/*
 * Drives a small tip view over a viewer's video that offers a jump back to live and, during finite
 * playback, turns into a countdown in the last ten seconds. bindView inflates or adopts the view
 * and finds the anchor view and an optional badge view in the activity. updateLayout then shows
 * the tip, positions it, pushes the anchor and badge below it and, when playback is enabled,
 * starts a check that repeats every second. The check reads position and duration from the player
 * behind the media surface and swaps the text, going back to updateTipText when it stops. hideTip
 * and onDestroy2 stop the check and move the anchor and badge back under the default top anchor.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroom.ui;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.AppResources.ResourceIds;
import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.playback.RoomPlayBackInfo;
import com.zaltatro.dorvatia.allinone.common.thread.ThreadUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.ViewStubHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.RoomPlayBackHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.PlayBackStatisCollect;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.TimeMachineStatis;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.PlaybackCompleteEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ViewerFeatureSwitch;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.ViewerVideoViewDelegate;

public class PlaybackCountdownTip extends ResettableMediaDelegate {
    private TextView tipView;
    private View anchorView;
    private View badgeView;

    private boolean isMyRoom;
    private boolean isLiveType;
    private boolean isPreviewing;
    /**
     * checking gates the repeating task. tipShown keeps the ending text once the countdown has
     * appeared, until startCountdown resets it.
     */
    private boolean checking = false;
    private long intervalMs = 1000;
    private boolean tipShown = false;
    private RoomPlayBackInfo playBackInfo;


    public PlaybackCountdownTip(Activity activity, LiveRoomHost liveRoomHost, boolean isMyRoom, boolean isLiveType, boolean isPreviewing) {
        super(activity, liveRoomHost);
        this.isMyRoom = isMyRoom;
        this.isLiveType = isLiveType;
        this.isPreviewing = isPreviewing;
    }

    public void setPlayBackInfo(RoomPlayBackInfo playBackInfo) {
        this.playBackInfo = playBackInfo;
    }

    @Override
    public void bindView(View rootView) {
        super.bindView(rootView);
        if (rootView != null) {
            // A ViewStub can be inflated only once, so the inflated result replaces it as view; a
            // view that is already real is used directly.
            if (rootView instanceof ViewStub) {
                view = ((ViewStub) rootView).inflate();
            } else {
                view = rootView;
            }
            tipView = view.findViewById(ResourceIds.IdRes.playbackTip);
            anchorView = getHostActivity().findViewById(ResourceIds.IdRes.playbackAnchorView);
            // The badge is looked up, and inflated from its stub if needed, only when this runtime
            // check passes. Otherwise badgeView stays null and the layout methods skip it.
            if (AppRuntime.isKugouApp()) {
                badgeView = ViewStubHelper.findViewOrInflate(getHostActivity().findViewById(ResourceIds.IdRes.badgeContainer), ResourceIds.IdRes.badgeStub, ResourceIds.IdRes.badgeLayout);
            }
            updateTipText();
            // When zoom is allowed, the tip is pinned to the parent's right edge, matching the
            // right margin set in updateLayout.
            if (ViewerFeatureSwitch.isZoomAllowed()) {
                if (view.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                    ((RelativeLayout.LayoutParams) view.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                }
            }
        }
    }

    private void updateTipText() {
        if (tipView == null) {
            return;
        }

        // The icon is tinted by multiplying it with the tint colour and placed on the right side
        // of the text with 5 dp padding. The countdown branches remove it again.
        Drawable topDrawable = getHostResources().getDrawable(ResourceIds.DrawableRes.playbackTipIcon);
        topDrawable.setColorFilter(getHostResources().getColor(ResourceIds.ColorIds.playbackTipIconTint), PorterDuff.Mode.MULTIPLY);
        tipView.setCompoundDrawablePadding(DisplayUtils.dpToPx(getHostContext(), 5f));
        tipView.setCompoundDrawablesWithIntrinsicBounds(null, null, topDrawable, null);

        // The text is picked in priority order: own room, then live-only room, then preview, then
        // the playback info, which decides between the playback text and the default. With no
        // info, the default is used. All strings are parsed as HTML.
        String text = "";
        if (isMyRoom) {
            text = getHostResources().getString(ResourceIds.StringIds.playbackTipMyRoom);
        } else if (LiveRoomInOneStaticCache.isLiveOnlyRoom()) {
            text = getHostResources().getString(ResourceIds.StringIds.playbackTipDefault);
        } else if (isPreviewing) {
            text = getHostResources().getString(ResourceIds.StringIds.playbackTipPreview);
        } else {
            if (playBackInfo != null) {
                text = RoomPlayBackHelper.isPlayBack(playBackInfo) ? getHostResources().getString(ResourceIds.StringIds.playbackTipPlayBack)
                        : getHostResources().getString(ResourceIds.StringIds.playbackTipDefault);
            } else {
                text = getHostResources().getString(ResourceIds.StringIds.playbackTipDefault);
            }
        }

        tipView.setText(Html.fromHtml(text));

        // The listener is set again on every text update, replacing the previous one.
        tipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayBackStatisCollect.getInstance().markClickBack();
                // Forwards message 659 to other delegates, then posts a PlaybackCompleteEvent with
                // false. The extra report fires only when the info describes playback.
                forwardMessage(Delegate.createMessage(659));
                if (RoomPlayBackHelper.isPlayBack(playBackInfo)) {
                    TimeMachineStatis.reportEnterLive(getHostContext(), playBackInfo.videoId, playBackInfo.videoType);
                }
                EventBus2.getDefault().post(new PlaybackCompleteEvent(false));
            }
        });
    }

    /**
     * Returns the stream controller only when media, its surface and the controller are all
     * present and the controller is a ViewerVideoViewDelegate. Otherwise it returns null, which
     * makes the countdown stop.
     */
    private ViewerVideoViewDelegate getViewerDelegate() {
        if ((media != null) && (media.getVideoSurface() != null) && (media.getVideoSurface().getStreamController() != null)
                && (media.getVideoSurface().getStreamController() instanceof ViewerVideoViewDelegate)) {
            return (ViewerVideoViewDelegate) media.getVideoSurface().getStreamController();
        }

        return null;
    }

    public void updateLayout() {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            // A compact top bar gets a 5 dp top margin, otherwise 15 dp. With zoom allowed, the
            // top margin is forced to 15 dp and a 10 dp right margin applies; without zoom, a 10
            // dp left margin applies.
            if (LiveRoomInOneStaticCache.isTopBarCompact()) {
                layoutParams.topMargin = DisplayUtils.dpToPx(getHostContext(), 5.0f);
            } else {
                layoutParams.topMargin = DisplayUtils.dpToPx(getHostContext(), 15.0f);
            }

            if (ViewerFeatureSwitch.isZoomAllowed()) {
                layoutParams.topMargin = DisplayUtils.dpToPx(getHostContext(), 15.0f);
                layoutParams.rightMargin = DisplayUtils.dpToPx(getHostContext(), 10.0f);
            } else {
                layoutParams.leftMargin = DisplayUtils.dpToPx(getHostContext(), 10.0f);
            }
            view.setLayoutParams(layoutParams);
            // Each call starts a fresh countdown and clears tipShown.
            if (FAConstant.isPlaybackEnabled()) {
                startCountdown();
            }
        }

        // Without zoom the anchor is placed below the tip layout; with zoom it keeps its current
        // rule.
        if (!ViewerFeatureSwitch.isZoomAllowed() && (anchorView != null)) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) anchorView.getLayoutParams();
            layoutParams.addRule(RelativeLayout.BELOW, ResourceIds.IdRes.playbackTipLayout);
            anchorView.setLayoutParams(layoutParams);
        }

        if ((badgeView != null) && (badgeView.getLayoutParams() instanceof RelativeLayout.LayoutParams)) {
            RelativeLayout.LayoutParams badgeParams = (RelativeLayout.LayoutParams) badgeView.getLayoutParams();
            badgeParams.addRule(RelativeLayout.BELOW, ResourceIds.IdRes.playbackTipLayout);
            badgeView.setLayoutParams(badgeParams);
        }
    }

    private void startCountdown() {
        checking = true;
        tipShown = false;
        ThreadUtils.postDelayed(countdownTask, intervalMs);
    }

    private void stopCountdown() {
        ThreadUtils.removeCallbacks(countdownTask);
        checking = false;
        // Also restores the icon and the normal text, since the countdown branches cleared them.
        updateTipText();
    }

    public void hideTip() {
        stopCountdown();

        if (view != null) {
            view.setVisibility(View.GONE);
        }

        // The anchor is always moved back whatever the zoom setting, unlike in updateLayout.
        if (anchorView != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) anchorView.getLayoutParams();
            layoutParams.addRule(RelativeLayout.BELOW, ResourceIds.IdRes.defaultTopAnchor);
            anchorView.setLayoutParams(layoutParams);
        }

        if ((badgeView != null) && (badgeView.getLayoutParams() instanceof RelativeLayout.LayoutParams)) {
            RelativeLayout.LayoutParams badgeParams = (RelativeLayout.LayoutParams) badgeView.getLayoutParams();
            badgeParams.addRule(RelativeLayout.BELOW, ResourceIds.IdRes.defaultTopAnchor);
            badgeView.setLayoutParams(badgeParams);
        }
    }

    public boolean isShowing(){
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    // 播放剩余10秒内显示倒计时提示
    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            ViewerVideoViewDelegate mvDelegate = getViewerDelegate();
            // A stopped check, an unavailable activity, any missing view, delegate or player, or
            // loop playback ends the countdown and restores the normal text.
            if (!checking || isActivityUnavailable() || tipView == null
                    || mvDelegate == null || mvDelegate.mvPlayer == null || mvDelegate.isLoopPlayback()) {
                stopCountdown();
                return;
            }

            mvDelegate.getTimeMachineOffset();
            long currentPositionMs = mvDelegate.mvPlayer.getPlayPositionMs();
            // Integer division truncates. With a duration of 60000 ms and a position of 52500 ms,
            // 7500 ms remain and remainPlayTimeSec is 7.
            long remainPlayTimeSec = (mvDelegate.mvPlayer.getPlayDurationMs() - currentPositionMs) / 1000;

            // The countdown needs the first frame ready and 1 to 10 whole seconds left. Clips of
            // 10000 ms or less get the ending-soon text instead of a seconds count.
            if (remainPlayTimeSec > 0 && remainPlayTimeSec <= 10 && mvDelegate.isFirstFrameReady()) {
                if (mvDelegate.mvPlayer.getPlayDurationMs() > 10000) {
                    tipView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    tipView.setText(Html.fromHtml(getHostResources().getString(ResourceIds.StringIds.playbackCountdownSeconds, remainPlayTimeSec)));
                } else {
                    tipView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    tipView.setText(Html.fromHtml(getHostResources().getString(ResourceIds.StringIds.playbackEndingSoon)));
                }

                tipShown = true;
            } else if (tipShown) {
                tipView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                tipView.setText(Html.fromHtml(getHostResources().getString(ResourceIds.StringIds.playbackEndingSoon)));
            } else {
                updateTipText();
            }

            // Reschedules only while the player is playing; a pause or the end of playback stops
            // the check and restores the normal text.
            if (mvDelegate.mvPlayer.isPlaying()) {
                ThreadUtils.postDelayed(countdownTask, intervalMs);
            } else {
                stopCountdown();
            }
        }
    };

    @Override
    public void onDestroy2() {
        // Stops the posted task so it cannot run after the delegate is destroyed.
        hideTip();
    }
}
