/*
 * Shows both sides' popularity counts during an art PK, plus a tip popup that explains how the
 * points are earned. bindView inflates the layout, and initViews wires the two clickable count
 * areas, whose clicks reach showTip through onClick. The mode, orientation, refresh, hide and
 * destroy paths all decide visibility through updateVisibility. It shows the view only in the "pk"
 * stage while linked and asked to show; otherwise it hides the view and resets the counts. Count
 * events change the text only when a count grows, so each side shows its highest value since the
 * last reset.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.delegate;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.module.liveroom.LiveRoomMode;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.widget.common.EasyTipsView;
import com.zaltatro.dorvatia.allinone.common.widget.popup.PopupBuilder;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.entity.ArtPkInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.event.ArtPkLinkPopularityCountEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomModeListener;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.MuteEvent;

/**
 * 艺术pk期间显示双方人气值及说明提示
 */
public class ArtPkPopularityDelegate extends ResettableMediaDelegate implements View.OnClickListener, LiveRoomModeListener {

    /**
     * Passed to LiveRoomStateHelper so the PK info and link state are read for the anchor or for
     * the viewer.
     */
    private boolean isAnchor;
    private View currentButton;
    private TextView currentCountView;
    private View otherButton;
    private TextView otherCountView;
    private final String tipText = "用户每点赞1次或消费1星币，均有机会获得1点热力";

    /**
     * Last popup built by showTip. resetCounts dismisses and clears it; a mute event only
     * dismisses it.
     */
    private PopupBuilder popup;
    /**
     * Highest left and right counts shown since the last reset. Incoming counts that are not
     * larger are ignored.
     */
    private long maxCurrent, maxOther;

    public ArtPkPopularityDelegate(Activity activity, LiveRoomHost host, boolean isAnchor) {
        super(activity, host);
        this.isAnchor = isAnchor;
    }

    @Override
    public void bindView(View parentView) {
        View root = parentView.findViewById(AppResources.ResourceIds.IdRes.artPkPopularityStub);
        // The first bind inflates the stub. After that the stub is no longer in the hierarchy, so
        // a later bind finds the inflated layout by its own id.
        if (root instanceof ViewStub) {
            root = ((ViewStub) root).inflate();
        } else {
            root = parentView.findViewById(AppResources.ResourceIds.IdRes.artPkPopularityLayout);
        }
        view = root;
        initViews();
    }

    private void initViews() {
        currentButton = view.findViewById(AppResources.ResourceIds.IdRes.artPkPopularityLeft);
        currentButton.setOnClickListener(this);
        currentCountView = view.findViewById(AppResources.ResourceIds.IdRes.artPkPopularityLeftCount);
        otherButton = view.findViewById(AppResources.ResourceIds.IdRes.artPkPopularityRight);
        otherButton.setOnClickListener(this);
        otherCountView = view.findViewById(AppResources.ResourceIds.IdRes.artPkPopularityRightCount);
        //限制分数最大宽度：屏幕宽度一半 - 110dp
        int maxWidth = DisplayUtils.getScreenWidth(getContext()) / 2 - DisplayUtils.dip2px(getContext(), 110f);
        // With a 1080px screen at density 3 this is 540 - 330 = 210px, applied to both count texts
        // alike.
        currentCountView.setMaxWidth(maxWidth);
        otherCountView.setMaxWidth(maxWidth);
    }

    @Override
    public void onClick(View view) {
        // Returns early when the throttle refuses the click.
        if (!ClickThrottle.tryAcquire500ms()) {
            return;
        }
        // A global switch can turn the tip off entirely.
        if (!FAConstant.isPkLinkPopularityClickEnabled()) {
            return;
        }

        int id = view.getId();
        if (id == AppResources.ResourceIds.IdRes.artPkPopularityLeft) {
            showTip(true);
        } else if (id == AppResources.ResourceIds.IdRes.artPkPopularityRight) {
            showTip(false);
        }
    }

    private void showTip(boolean current) {
        View target = current ? currentButton : otherButton;
        if (target == null) {
            return;
        }
        int[] pos = new int[2];
        target.getLocationOnScreen(pos);
        int padding = DisplayUtils.dip2px(getContext(), 10.0f);
        int contentWidth = DisplayUtils.dip2px(getContext(), 160.0f);
        // Arrow position as a fraction of the popup width. With a 100px target and a 320px popup,
        // the left side gives 50/320 ≈ 0.16 and the right side (320-50)/320 ≈ 0.84, so the arrow
        // sits near the centre of the tapped area.
        float arrowPos = current ? (target.getMeasuredWidth() / 2f / contentWidth) : (contentWidth - target.getMeasuredWidth() / 2f) / contentWidth;

        EasyTipsView tipsContainer = new EasyTipsView(getContext(),
                getContext().getResources().getColor(AppResources.ResourceIds.ColorIds.artPkTipsBackground),
                2, arrowPos, padding, padding / 2, padding, padding);
        tipsContainer.setTextColor(getContext().getResources().getColor(AppResources.ResourceIds.ColorIds.artPkTipsText));
        tipsContainer.setTextSize(11F);
        tipsContainer.setText(tipText);

        popup = PopupBuilder.create();
        popup.setContentView(tipsContainer)
                .setWidth(contentWidth)
                .setFocusable(true)
                .setOutsideTouchable(true)
                .apply();
        // Clipping is disabled so the popup may extend past the window edge.
        popup.getPopupWindow().setClippingEnabled(false);
        if (popup.isShowing()) {
            popup.dismiss();
        }
        // The negative y offset lifts the popup by the target's height, less half the padding,
        // relative to the anchor.
        popup.showAtAnchorView(target, 1, current ? 3 : 4, 0, -target.getMeasuredHeight() + padding / 2);
    }

    public void hide() {
        updateVisibility(false);
    }

    /**
     * Re-evaluates the view when the PK stage or link changes: shown while the stage is "pk", the
     * room is linked and the screen is portrait.
     */
    public void refresh() {
        // Orientation is read from the static cache here, while onStateChanged receives it as an
        // argument.
        updateVisibility(!LiveRoomInOneStaticCache.isLandscape());
    }

    @Override
    public void onRoomModeChanged(LiveRoomMode liveRoomMode) {
        // An unlinked room hides the view without looking at orientation.
        if (LiveRoomStateHelper.isArtPkLinked(isAnchor)) {
            AppLog.info("ArtPkPopularityDelegate", "onRoomModeChange and isArtLink");
            updateVisibility(!LiveRoomInOneStaticCache.isLandscape());
        } else {
            updateVisibility(false);
        }
    }

    private void updateVisibility(boolean showView) {
        if (this.view != null) {
            ArtPkInfo artPkInfo = LiveRoomStateHelper.getArtPkInfo(isAnchor);
            // Null info or any other stage counts as not in PK, which hides the view.
            boolean isArtPkStage = artPkInfo != null && TextUtils.equals(artPkInfo.stage, "pk");
            if (isArtPkStage && LiveRoomStateHelper.isArtPkLinked(isAnchor) && showView) {
                this.view.setVisibility(View.VISIBLE);
            } else {
                this.view.setVisibility(View.GONE);
                // Every hide resets the counts, so a later PK starts from 0 instead of the old
                // high-water values.
                resetCounts();
            }
        }
    }

    @Override
    public void onStateChanged(boolean isLand) {
        super.onStateChanged(isLand);
        AppLog.info("ArtPkPopularityDelegate", "onOrientationChanged and isLand = " + isLand);
        updateVisibility(!isLand);
    }

    @Override
    public void onDestroy2() {
        // Hides and resets only; the bound view reference is kept.
        updateVisibility(false);
    }

    private void resetCounts() {
        maxCurrent = 0;
        maxOther = 0;
        // Needs initViews to have run. updateVisibility reaches here only when bindView has set
        // view.
        currentCountView.setText("0");
        otherCountView.setText("0");
        if (popup != null) {
            popup.dismiss();
            popup = null;
        }
    }

    public void onEventMainThread(MuteEvent event) {
        if (event == null || isActivityUnavailable()) {
            return;
        }
        // Only dismisses. The reference stays until resetCounts clears it.
        if (event.muted) {
            if (popup != null) {
                popup.dismiss();
            }
        }
    }

    public void onEventMainThread(ArtPkLinkPopularityCountEvent event) {
        if (event == null || isActivityUnavailable()) {
            return;
        }
        AppLog.info("ArtPkPopularityDelegate", "received ArtPkLinkPopularityCountEvent: left = " + event.leftCount + "  right = " + event.rightCount);
        // For example, left counts of 5 then 3 leave "5" shown; a later 8 shows "8".
        if (event.leftCount > maxCurrent) {
            maxCurrent = event.leftCount;
            currentCountView.setText(String.valueOf(event.leftCount));
        }
        if (event.rightCount > maxOther) {
            maxOther = event.rightCount;
            otherCountView.setText(String.valueOf(event.rightCount));
        }
    }

}
