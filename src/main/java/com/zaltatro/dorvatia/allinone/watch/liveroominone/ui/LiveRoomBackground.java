/*
 * Paints the live room's backdrop and switches it between a solid or custom colour, night-mode
 * drawables for PK and talent-show rooms, a daytime header ImageView placed behind the other
 * children, and a blurred video frame in concert mode. Readiness, page index, room mode,
 * party-room and selection callbacks all funnel into applyBackgroundForMode or clearBackground,
 * which read global flags from LiveRoomInOneStaticCache. The concert path runs in order: a
 * ToggleEvent requests a capture, a PlayerEvent delivers the frame bytes, a pool thread decodes
 * and blurs them, and the result is posted back for applyConcertBitmap. resetState clears
 * frameRequested, concertBgApplied and the cached task so this sequence can run again.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zaltatro.dorvatia.allinone.resource.ResourceIds;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.skin.SkinResourceManager;
import com.zaltatro.dorvatia.allinone.common.module.liveroom.LiveRoomMode;
import com.zaltatro.dorvatia.allinone.common.thread.ThreadPool;
import com.zaltatro.dorvatia.allinone.common.utils.BitmapBlurUtils;
import com.zaltatro.dorvatia.allinone.common.utils.BitmapUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.IndexCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.ReadyCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomModeListener;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.ToggleEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.CaptureVideoFrameManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.SelectionEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.CachedFlagHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ScrollInterceptorManager;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ViewerFeatureSwitch;
import com.zaltatro.dorvatia.allinone.watch.partyroom.event.PrKickEvent;
import com.zaltatro.dorvatia.allinone.watch.partyroom.event.PrResetEvent;
import com.zaltatro.dorvatia.allinone.watch.playermanager.PlayerEvent;

public class LiveRoomBackground extends ResettableMediaDelegate implements LiveRoomModeListener, ReadyCallback, IndexCallback {
    /**
     * Header image inserted at child index 0 of the root in day mode. It is null whenever it is
     * detached, and removeBackgroundView relies on that.
     */
    private ImageView backgroundView;
    private boolean useLightBackground = false; // 是否使用亮色背景
    /**
     * Last colour written to the root. refreshBackgroundColor compares against it to skip repeat
     * writes, and onDestroy2 sets it to 0.
     */
    private int backgroundColor; // 背景颜色
    /**
     * Set once a capture is requested and required before a PlayerEvent frame is used. It blocks
     * further requests until resetState.
     */
    private boolean frameRequested = false;  // 是否已请求截帧
    /**
     * True once a blurred frame is on the root. While it is set, applyBackgroundForMode leaves the
     * background untouched in concert mode.
     */
    private boolean concertBgApplied = false;
    /**
     * Built once and then reused by buildConcertBackground. It keeps the data, width and height
     * from the call that created it until resetState nulls it.
     */
    private Runnable concertBgTask;

    public LiveRoomBackground(Activity activity, LiveRoomHost host) {
        super(activity, host);
        // Read once per instance. When true, clearing paints the primary colour instead of
        // removing the background.
        this.useLightBackground = CachedFlagHolder.isEnabled();
    }

    @Override
    public void bindView(View rootView) {
        super.bindView(rootView);
        // The resolved colour is applied at bind and remembered for later comparisons.
        this.backgroundColor = resolveBackgroundColor();
        view.setBackgroundColor(backgroundColor);
    }

    /**
     * Custom-colour rooms or scenes parse the cached string with Color.parseColor, so "#FF0000"
     * gives opaque red. An empty string or a parse exception yields the custom fallback colour.
     * Other rooms get primary by day and secondary at night.
     */
    private int resolveBackgroundColor() {
        // 自定义背景色的场景
        if (LiveRoomInOneStaticCache.isCustomColorRoom() || LiveRoomInOneStaticCache.isCustomColorScene()) {
            if (!TextUtils.isEmpty(LiveRoomInOneStaticCache.getCustomBgColor())) {
                final String color = LiveRoomInOneStaticCache.getCustomBgColor();
                try {
                    return Color.parseColor(color);
                } catch (Exception e) {
                    return getResources2().getColor(ResourceIds.ColorIds.room_bg_custom_fallback);
                }
            }
            return getResources2().getColor(ResourceIds.ColorIds.room_bg_custom_fallback);
        }
        return getResources2().getColor(!NightModeManager.getInstance().isNightMode() ? ResourceIds.ColorIds.room_bg_primary : ResourceIds.ColorIds.room_bg_secondary);
    }

    /**
     * Audio mode clears the background only when the cache also says to hide it; every other case
     * reapplies it.
     */
    public void updateBackground(boolean isAudioMode) {
        if(LiveRoomInOneStaticCache.shouldHideBackground() && isAudioMode) {
            clearBackground();
        } else {
            applyBackgroundForMode();
        }
    }

    public void setBackgroundByState(boolean isFullscreen) {
        if (isFullscreen) {
            clearBackground();
        } else {
            applyBackgroundForMode();
        }
    }

    /**
     * Acts only when the root is a ViewGroup and the header exists. Nulling the field makes the
     * next day-mode pass create a fresh ImageView.
     */
    private void removeBackgroundView() {
        if (view instanceof ViewGroup && backgroundView != null) {
            final ViewGroup parent = (ViewGroup) view;
            parent.removeView(backgroundView);
            backgroundView = null;
        }
    }


    /**
     * The checks run in order of priority: a custom colour wins over everything, then an applied
     * concert frame is kept, then night mode picks a root background, and only day mode builds the
     * header image.
     */
    private void applyBackgroundForMode() {
        if (view == null) return;

        // 自定义背景色的场景
        if (LiveRoomInOneStaticCache.isCustomColorRoom() || LiveRoomInOneStaticCache.isCustomColorScene()) {
            removeBackgroundView();
            refreshBackgroundColor();
            return;
        }

        //演唱会模式截图后的背景
        if (LiveRoomInOneStaticCache.isConcertMode() && concertBgApplied) {
            return;
        }

        // 夜间默认背景
        if (NightModeManager.getInstance().isNightMode()) {
            removeBackgroundView();
            // With zoom allowed, night mode uses the zoomed colour whatever the room mode is. The
            // PK and talent-show drawables apply only while the scroll interceptor is not
            // intercepting.
            if (ViewerFeatureSwitch.isZoomAllowed()) {
                view.setBackgroundResource(ResourceIds.ColorIds.room_bg_zoomed);
                return;
            } else {
                if (LiveRoomInOneStaticCache.getLiveRoomMode() == LiveRoomMode.PK && !ScrollInterceptorManager.getInstance().isIntercepting()) {
                    view.setBackgroundResource(LiveRoomInOneStaticCache.isPkAlternateBg() || LiveRoomInOneStaticCache.isPkSecondaryBg() ?
                            ResourceIds.DrawableRes.pk_bg_alt :
                            ResourceIds.DrawableRes.pk_bg
                    );
                    return;
                }
                if (LiveRoomInOneStaticCache.getLiveRoomMode() == LiveRoomMode.TALENT_SHOW && !ScrollInterceptorManager.getInstance().isIntercepting()) {
                    view.setBackgroundResource(ResourceIds.DrawableRes.talent_show_bg);
                    return;
                }
            }

            // Default night background when zoom is off and neither the PK nor the talent-show branch returned.
            if (LiveRoomInOneStaticCache.isNewBackgroundStyle()) {
                view.setBackgroundResource(ResourceIds.ColorIds.room_bg_new_style);
            } else {
                view.setBackgroundResource(ResourceIds.ColorIds.room_bg_primary);
            }
            return;
        }

        // 日间默认背景
        if (backgroundView == null) {
            // Inserting at index 0 draws the header beneath the other children. The cast requires
            // the root to be a RelativeLayout.
            backgroundView = new ImageView(activity);
            ((RelativeLayout) view).addView(this.backgroundView, 0);
        }

        // 默认背景颜色
        int defColor = ResourceIds.ColorIds.room_bg_new_style;
        if (ViewerFeatureSwitch.isZoomAllowed()) {
            defColor = ResourceIds.ColorIds.room_bg_zoomed;
        }
        view.setBackgroundResource(LiveRoomInOneStaticCache.isNewBackgroundStyle() ? defColor : ResourceIds.ColorIds.room_bg_secondary);

        backgroundView.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, getBackgroundHeight()));
        this.backgroundView.setScaleType(ImageView.ScaleType.FIT_XY);

        if (!LiveRoomInOneStaticCache.isNewBackgroundStyle()) {
            // 优先使用皮肤资源中的背景图
            Drawable drawable = SkinResourceManager.getInstance(getContext2()).getDrawable("fa_pc_live_room_head_bg_v2");
            if (drawable != null) {
                backgroundView.setImageDrawable(drawable);
            } else {
                backgroundView.setImageResource(ResourceIds.DrawableRes.room_head_bg_default);
            }
        } else {
            backgroundView.setImageResource(defColor);
        }
    }

    /**
     * Sets the header height to the selected position, less the status bar height unless zoom is
     * allowed, matching getBackgroundHeight; for example, position 600 with a 72 px status bar
     * gives 528.
     */
    public void onEventMainThread(SelectionEvent event) {
        if (event == null || backgroundView == null) {
            return;
        }
        if (ViewerFeatureSwitch.isZoomAllowed()) {
            backgroundView.getLayoutParams().height = event.getPosition();
        } else {
            backgroundView.getLayoutParams().height = event.getPosition() - DisplayUtils.getStatusBarHeight(getContext2());
        }
    }

    /**
     * Custom-colour rooms keep their colour even here. Otherwise the root gets the primary colour
     * when useLightBackground is set, or loses its background entirely, using setBackground from
     * API 16 and setBackgroundDrawable below it. The header is removed in both cases.
     */
    private void clearBackground() {
        if (view == null) return;

        // 自定义背景色的场景
        if (LiveRoomInOneStaticCache.isCustomColorRoom() || LiveRoomInOneStaticCache.isCustomColorScene()) {
            removeBackgroundView();
            refreshBackgroundColor();
            return;
        }

        if (useLightBackground) {
            view.setBackgroundResource(ResourceIds.ColorIds.room_bg_primary);
        } else {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                view.setBackground(null);
            } else{
                view.setBackgroundDrawable(null);
            }
        }
        removeBackgroundView();
    }

    /**
     * Example: a 800 px top area with a 72 px status bar gives 728 px without zoom and 800 px with
     * it.
     */
    private int getBackgroundHeight() {
        if (ViewerFeatureSwitch.isZoomAllowed()) {
            return LiveRoomInOneStaticCache.getTopAreaHeight();
        }
        return LiveRoomInOneStaticCache.getTopAreaHeight() - DisplayUtils.getStatusBarHeight(getContext2());
    }

    /**
     * Restores the header height and clears the concert state. Zeroing the remembered colour makes
     * the next refresh write any non-zero target.
     */
    @Override
    public void onDestroy2() {
        if (backgroundView != null) {
            backgroundView.getLayoutParams().height = getBackgroundHeight();
        }
        backgroundColor = 0;
        resetState();
    }

    /**
     * Index 1 shows the background; every other index clears it.
     */
    @Override
    public void onIndexChanged2(int index) {
        if(isActivityUnavailable()){
            return;
        }
        if (index == 1) {
            applyBackgroundForMode();
        } else {
            clearBackground();
        }
    }

    /**
     * Ignored by day. At night it repeats the drawable choice of applyBackgroundForMode for the
     * new mode, but without the scroll-interceptor check or the new-style colour.
     */
    @Override
    public void onRoomModeChanged(LiveRoomMode mode) {
        if (!NightModeManager.getInstance().isNightMode()) {
            return;
        }
        if (ViewerFeatureSwitch.isZoomAllowed()) {
            view.setBackgroundResource(ResourceIds.ColorIds.room_bg_zoomed);
        } else if (mode == LiveRoomMode.PK) {
            view.setBackgroundResource(LiveRoomInOneStaticCache.isPkAlternateBg() || LiveRoomInOneStaticCache.isPkSecondaryBg() ?
                    ResourceIds.DrawableRes.pk_bg_alt :
                    ResourceIds.DrawableRes.pk_bg);
        } else if (mode == LiveRoomMode.TALENT_SHOW) {
            view.setBackgroundResource(ResourceIds.DrawableRes.talent_show_bg);
        } else {
            view.setBackgroundResource(ResourceIds.ColorIds.room_bg_primary);
        }
    }

    @Override
    public void onReady() {
        if (isActivityUnavailable()) {
            return;
        }
        // A background lock in NightModeManager overrides the hide flag, so the background is
        // reapplied.
        if (LiveRoomInOneStaticCache.shouldHideBackground()
                && !NightModeManager.getInstance().isBackgroundLocked()
        ) {
            clearBackground();
        } else {
            applyBackgroundForMode();
        }
    }

    public void onEventMainThread(PrResetEvent event) {
        if (isActivityUnavailable()) {
            return;
        }
        AppLog.debug("party_video", "PartyRoomEvent");

        if (!LiveRoomInOneStaticCache.shouldHideBackground()) {
            applyBackgroundForMode();
        } else {
            clearBackground();
        }
    }

    /**
     * Kick events matter only in custom-colour rooms, where the colour is re-resolved.
     */
    public void onEventMainThread(PrKickEvent event) {
        if (isActivityUnavailable()) {
            return;
        }
        // 自定义背景色的场景下刷新背景色
        if ((LiveRoomInOneStaticCache.isCustomColorRoom() || LiveRoomInOneStaticCache.isCustomColorScene())
                && view != null) {
            refreshBackgroundColor();
        }
    }

    /**
     * Writes only when the resolved colour differs. Callers must already have ensured the view is
     * non-null.
     */
    private void refreshBackgroundColor() {
        final int targetColor = resolveBackgroundColor();
        if (backgroundColor == targetColor) {
            return;
        }
        backgroundColor = targetColor;
        view.setBackgroundColor(backgroundColor);
    }


    /**
     * With a frame on screen, a disable toggle or the cache's reset flag clears the concert state
     * and then reapplies or clears by the hide flag; either way the event stops there. Without a
     * frame, enabling requests a capture unless the background is hidden.
     */
    public void onToggleEvent(ToggleEvent event) {
        if(isActivityUnavailable()) {
            return;
        }
        if(event == null || view == null) {
            return;
        }
        if (concertBgApplied) {
            if (!event.enabled || LiveRoomInOneStaticCache.shouldResetConcertBg()) {
                resetState();
                setBackgroundByState(LiveRoomInOneStaticCache.shouldHideBackground());
            }
            return;
        }
        if (event.enabled && !LiveRoomInOneStaticCache.shouldHideBackground()) {
            tryCaptureFrame();
        }
    }


    /**
     * Allows at most one outstanding capture per cycle, and only when frame capture is enabled in
     * the cache.
     */
    private void tryCaptureFrame() {
        if (frameRequested) {
            return;
        }
        if (!LiveRoomInOneStaticCache.isFrameCaptureEnabled()) {
            return;
        }
        frameRequested = true;
        requestVideoFrame();
    }

    private void resetState() {
        this.frameRequested = false;
        this.concertBgApplied = false;
        this.concertBgTask = null;
    }

    /**
     * Runs on the view's thread. The header is removed even if the frame is then rejected. The
     * bitmap becomes the root background, and concertBgApplied is set, only while frame capture,
     * concert mode and a visible background all still hold.
     */
    private void applyConcertBitmap(Bitmap bitmap) {
        if (bitmap == null || isActivityUnavailable()) {
            return;
        }
        removeBackgroundView();
        if (view != null && LiveRoomInOneStaticCache.isFrameCaptureEnabled()
                && LiveRoomInOneStaticCache.isConcertMode()
                && !LiveRoomInOneStaticCache.shouldHideBackground()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                view.setBackground(new BitmapDrawable(getResources2(), bitmap));
            } else {
                view.setBackgroundDrawable(new BitmapDrawable(getResources2(), bitmap));
            }
            concertBgApplied = true;
        }
    }

    //请求截帧
    private void requestVideoFrame() {
        // Tag 101 passed here is the same value onEventMainThread(PlayerEvent) checks with
        // isRequested before using a frame.
        if (media == null) {
            return;
        }
        CaptureVideoFrameManager.getInstance().requestCapture(media, 101);
    }

    /**
     * A frame is used only in concert mode with a visible background and an outstanding request.
     * Event codes other than 41 are ignored.
     */
    public void onEventMainThread(PlayerEvent event) {
        if (event == null || isActivityUnavailable()) {
            return;
        }
        if (!LiveRoomInOneStaticCache.isConcertMode() || LiveRoomInOneStaticCache.shouldHideBackground()) {
            return;
        }
        if (!frameRequested) {
            return;
        }
        int eventType = event.what;
        if (eventType == 41) {
            if (!CaptureVideoFrameManager.getInstance().isRequested(101)) {
                return;
            }
            // 高16位为宽，低16位为高
            if (event.obj != null) {
                final byte[] data = (byte[]) event.obj;
                // Example: arg 0x02800168 gives width 0x0280 = 640 and height 0x0168 = 360. If the
                // top bit of arg is set, the signed shift yields a negative width, which
                // buildConcertBackground rejects.
                int width = (event.arg & 0xFFFF0000) >> 16;
                int height = event.arg & 0x0000FFFF;
                buildConcertBackground(data, width, height);
            } else {
                AppLog.debug("LiveRoomBg", "截帧失败....");
            }
        }
    }

    /**
     * Drops empty data or non-positive sizes. Decoding and blurring run on a ThreadPool thread,
     * and view.post hands the result to applyConcertBitmap on the UI thread.
     */
    private void buildConcertBackground(final byte[] data, final int width, final int height) {
        if (data == null || width <= 0 || height <= 0) {
            return;
        }
        final int bgColor = getResources2().getColor(ResourceIds.ColorIds.concert_bg_blur);
        if (concertBgTask == null) {
            concertBgTask = new Runnable() {
                @Override
                public void run() {
                    try {
                        final Bitmap bitmapSrc = BitmapUtils.createBitmap(width, height, data);
                        final Bitmap newBitmap = BitmapBlurUtils.blur(getContext2(), bgColor, bitmapSrc,
                                DisplayUtils.getScreenHeight(getContext2()),
                                DisplayUtils.getScreenWidth(getContext2()),
                                20, 8);
                        if (view != null) {
                            view.post(new Runnable() {
                                @Override
                                public void run() {
                                    applyConcertBitmap(newBitmap);
                                }
                            });
                        }
                    } catch (Exception e) {
                        // Any decode or blur exception is logged, and nothing is posted to the
                        // view.
                        AppLog.error("LiveRoomBg", "updateConcertBg fail:" + e);
                    }
                }
            };
        }
        ThreadPool.getInstance().execute(concertBgTask);
    }
}
