/*
 * Shows and hides the loading and empty-program cover over the live room's player area.
 * showLoadingDelayed schedules showLoading once on the main thread after a configured or zero
 * delay. hideLoading and showEmptyState cancel that pending task. The cover views are inflated
 * lazily from a ViewStub by ensureViews. updateLayout sizes the content area for portrait or
 * landscape from cached player dimensions. Event handlers re-run the layout and refresh the empty
 * text when the official-channel subscription changes.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.appresources.ResourceIds;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.thread.ThreadUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.redloading.ui.FACommonLoadingView;
import com.zaltatro.dorvatia.allinone.redloading.ui.PageInfoHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.LayoutEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.SelectionEvent;
import com.zaltatro.dorvatia.allinone.watch.official.channel.OfficialChannelHelper;
import com.zaltatro.dorvatia.allinone.watch.official.channel.event.SubscribeChangeEvent;
import com.zaltatro.dorvatia.enterproxy.Source;

public class ProgramLoadingController extends ResettableMediaDelegate {
    /**
     * True from scheduling showLoadingTask until it runs or is cancelled; blocks scheduling it
     * twice.
     */
    private boolean delayPending = false;
    /**
     * Set by showLoading and cleared only by hideLoading; hideLoadingIfShown hides the views but
     * leaves it set, so resumeLoading can show the cover again.
     */
    private boolean loadingShown;
    private boolean sourceFromUri = false;
    private View loadingContainer;
    private View contentView;
    private TextView emptyText;
    private TextView subscribeHint;
    /**
     * Real screen size captured at construction. The landscape layout takes the larger side as
     * width and the smaller as height, so the orientation at construction does not matter.
     */
    private int fullWidth;
    private int fullHeight;

    private Runnable showLoadingTask = new Runnable() {
        @Override
        public void run() {
            // Cleared before showing, so a later showLoadingDelayed can schedule again.
            delayPending = false;
            showLoading();
            AppLog.debug("dev", "延迟loading展示 : " + (sourceFromUri ? 0 : FAConstant.getLiveRoomStartLoadingDelay()));
        }
    };

    public ProgramLoadingController(Activity activity, LiveRoomHost host) {
        super(activity, host);
        fullWidth = DisplayUtils.getRealScreenWidth(getActivity7());
        fullHeight = DisplayUtils.getRealScreenHeight(getActivity7());

        Intent intent = getActivity7().getIntent();
        // A URI_FLASH source in dorvatia mode shows the loading with no delay.
        sourceFromUri = CoreProvider.isDorvatiaMode() && intent != null && intent.getSerializableExtra("KEY_SOURCE_KEY") == Source.URI_FLASH;
    }

    /**
     * Lays out, then hides the cover, which also cancels a pending delayed show.
     */
    @Override
    public void onDestroy2() {
        updateLayout();
        hideLoading();
    }

    /**
     * Two calls in a row schedule one task; a call after the task ran or after hideLoading
     * schedules another.
     */
    public void showLoadingDelayed() {
        if (delayPending) {
            return;
        }
        delayPending = true;
        ThreadUtils.runOnMainThreadDelayed(showLoadingTask, sourceFromUri ? 0L : FAConstant.getLiveRoomStartLoadingDelay());
    }

    /**
     * Inflates the views if needed and re-reads night mode for the background on every call. It
     * hides the content (empty-state) area while the spinner runs.
     */
    public void showLoading() {
        loadingShown = true;
        ensureViews();
        
        loadingContainer.setBackgroundColor(getContext2().getResources().getColor(NightModeManager.getInstance().isNightMode() ? ResourceIds.ColorIds.loading_bg_night : ResourceIds.ColorIds.loading_bg_day));
        loadingContainer.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.GONE);

        FACommonLoadingView commonLoadingView = (FACommonLoadingView) loadingContainer.findViewById(ResourceIds.IdRes.loading_view);
        // The same value goes to setColor and to PageInfoHelper (as the page id); keep the two equal.
        commonLoadingView.setColor(522308192);
        PageInfoHelper.bindPageId(commonLoadingView, 522308192, commonLoadingView.getClass());
        commonLoadingView.setVisibility(View.VISIBLE);
        commonLoadingView.startLoading();
    }

    /**
     * Returns early until ensureViews has found contentView. The casts need a RelativeLayout
     * parent and a LinearLayout content view.
     */
    public void updateLayout() {
        if (contentView == null) {
            return;
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentView.getLayoutParams();

        // Portrait: full screen width, and height from the play view ratio k = height/width.
        // Example with a 1080 px screen: a 1920x800 play view gives k ≈ 0.417, below 0.75, so the
        // height is 450 px, or 810 px when the default ratio is forced. A 1080x1080 view gives k =
        // 1, so the height is 810 px (3/4 of the width). Without a known size or the 16:9 config,
        // the height is 810 px too.
        if (!LiveRoomInOneStaticCache.isLandscape()) {
            params.width = DisplayUtils.getScreenWidth((Context) getActivity7());

            int playViewWidth = LiveRoomInOneStaticCache.getPlayViewWidth();
            int playViewHeight = LiveRoomInOneStaticCache.getPlayViewHeight();
            if (playViewHeight > 0 && playViewWidth > 0 && FAConstant.isPlayerView16To9Layout()) { // 存在分辨率
                float k = 1.0f * playViewHeight / playViewWidth;
                if (k < 3.f / 4) { // 播放区域的长宽 比 特定长宽之比 小,高度以实际的比例显示
                    if (LiveRoomInOneStaticCache.isForceDefaultRatio()) {
                        params.height = (int) (3 * DisplayUtils.getScreenWidth((Context) getActivity7()) / 4.0f);
                    } else {
                        params.height = (int) (k * DisplayUtils.getScreenWidth((Context) getActivity7()));
                    }
                } else {
                    params.height = (int) (3 * DisplayUtils.getScreenWidth((Context) getActivity7()) / 4.0f);
                }
            } else {
                params.height = (int) (3 * DisplayUtils.getScreenWidth((Context) getActivity7()) / 4.0f);
            }

            contentView.setPadding(0, 0, 0, 0);
            params.topMargin = LiveRoomInOneStaticCache.getPlayerTopMargin();

            ((LinearLayout)contentView).setGravity(Gravity.CENTER);
        } else {// 全屏状态
            ((LinearLayout)contentView).setGravity(Gravity.TOP|Gravity.START);
            // Landscape: the content spans the whole screen and is pushed down by 221 dp of top
            // padding.
            params.width = Math.max(fullWidth, fullHeight);
            params.height = Math.min(fullWidth, fullHeight);
            contentView.setPadding(0, DisplayUtils.dip2px(getActivity7(), 221.0f), 0, 0);
            params.topMargin = 0;
        }
    }

    /**
     * Selection changes re-run the layout; this is a no-op before the cover exists.
     */
    public void onEventMainThread(SelectionEvent eventClass) {
        updateLayout();
    }

    /**
     * If loading_layout_stub is still a ViewStub, it is inflated once and the inflated view
     * replaces the reference. subscribeHint comes from the outer view, not from the cover.
     */
    private void ensureViews() {
        if (loadingContainer == null) {
            loadingContainer = view.findViewById(ResourceIds.IdRes.loading_layout_stub);
            if (loadingContainer instanceof ViewStub) {
                loadingContainer = ((ViewStub) loadingContainer).inflate();
            }
            contentView = loadingContainer.findViewById(ResourceIds.IdRes.loading_content);
        }
        if (subscribeHint == null) {
            subscribeHint = (TextView) view.findViewById(ResourceIds.IdRes.subscribe_btn);
        }
        updateLayout();
    }

    /**
     * Full hide: clears both flags, cancels a pending delayed show, and stops the spinner if the
     * cover exists.
     */
    public void hideLoading() {
        loadingShown = false;
        delayPending = false;
        ThreadUtils.removeCallbacks(showLoadingTask);
        if (loadingContainer != null) {
            loadingContainer.setVisibility(View.GONE);
            FACommonLoadingView commonLoadingView = (FACommonLoadingView) loadingContainer.findViewById(ResourceIds.IdRes.loading_view);
            commonLoadingView.stopLoading();
        }
    }

    /**
     * Unlike hideLoading, leaves loadingShown set and does not cancel a pending delayed show.
     */
    public void hideLoadingIfShown() {
        if (loadingContainer != null && loadingShown) {
            loadingContainer.setVisibility(View.GONE);
            FACommonLoadingView commonLoadingView = (FACommonLoadingView) loadingContainer.findViewById(ResourceIds.IdRes.loading_view);
            commonLoadingView.stopLoading();
        }
    }

    /**
     * Shows the cover again only if it was shown and not since hidden by hideLoading.
     */
    public void resumeLoading() {
        if (loadingShown) {
            showLoading();
        }
    }

    /**
     * Cancels a pending delayed show so it cannot cover the empty text. Then it shows the content
     * area with the spinner stopped and gone. loadingShown is left unchanged.
     */
    public void showEmptyState() {
        delayPending = false;
        ThreadUtils.removeCallbacks(showLoadingTask);
        ensureViews();
        loadingContainer.setVisibility(View.VISIBLE);
        updateLayout();
        contentView.setVisibility(View.VISIBLE);
        FACommonLoadingView commonLoadingView = (FACommonLoadingView) loadingContainer.findViewById(ResourceIds.IdRes.loading_view);
        commonLoadingView.stopLoading();
        commonLoadingView.setVisibility(View.GONE);
        emptyText = (TextView) loadingContainer.findViewById(ResourceIds.IdRes.empty_tips);

        if (OfficialChannelHelper.isSubscribed()) {
            emptyText.setText("当前暂无节目");
            subscribeHint.setVisibility(View.GONE);
        } else {
            emptyText.setText("当前暂无节目，订阅后开播通知你");
            subscribeHint.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Applies only after showEmptyState has found both views, and only in an official-channel
     * room.
     */
    public void onEventMainThread(SubscribeChangeEvent eventClass) {
        if (LiveRoomInOneStaticCache.isOfficialChannelRoom() && emptyText != null && subscribeHint != null) {
            if (OfficialChannelHelper.isSubscribed()) {
                emptyText.setText("当前暂无节目");
                subscribeHint.setVisibility(View.GONE);
            } else {
                emptyText.setText("当前暂无节目，订阅后开播通知你");
                subscribeHint.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Ignored once the activity is unavailable or the view is gone; relayouts only when the 16:9
     * player layout config is on.
     */
    public void onEventMainThread(LayoutEvent layoutEvent) {
        if (isActivityUnavailable() || view == null) {
            return;
        }
        if (FAConstant.isPlayerView16To9Layout()) {
            updateLayout();
        }
    }
}
