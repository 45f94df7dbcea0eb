package com.zaltatro.dorvatia.allinone.watch.liveroominone.ui;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.thread.ThreadUtils;
import com.zaltatro.dorvatia.allinone.common.utils.AnimUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.resource.ResourceIds;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.StreamController;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;

public class FullscreenGestureController extends ResettableMediaDelegate implements StreamController.TouchListener {
    private View rootView;// 控件布局view
    private TextView percentText;// 控件上的数字百分比
    private ImageView iconView;
    private float lastY = -1;// 上一次触发的Y坐标
    private float lastX = -1;// 上一次触发的X坐标
    private float prevX = -1;// 上一次触摸的X坐标
    private float prevY = -1;// 上一次触摸的Y坐标
    private float startX = -1;// 开始触摸的X坐标
    private float startY = -1;// 开始触摸的Y坐标
    private AudioManager audioManager = null;
    private View touchArea;
    private int maxVolume;
    private int touchSlop;// 拖动一定要大于ViewConfiguration.get(context).getScaledTouchSlop()
    private float touchSlopThreshold;
    private boolean isVerticalSwipe = false;// 是否是触发手势
    private boolean isVolumeGesture = false;//是否是音量手势
    private boolean isBrightnessGesture = false;//是否是亮度手势


    public FullscreenGestureController(Activity activity, LiveRoomHost host) {
        super(activity, host);
        audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        }
    }

    @Override
    public void bindView(View rootView) {
        this.rootView = rootView;
        this.percentText = (TextView) rootView.findViewById(ResourceIds.IdRes.gesturePercentText);
        this.iconView = (ImageView) rootView.findViewById(ResourceIds.IdRes.gestureIcon);
        if (media != null) {
            StreamController controller = media.getVideoSurface().getStreamController();
            if (controller != null) {
                AppLog.debug("test_cpk_touch", "add onTouch listener");
                controller.addTouchListener(this);
                touchArea = controller.getVideoView();
            }
        }
        touchSlop = ViewConfiguration.get(rootView.getContext()).getScaledTouchSlop();
        touchSlopThreshold = touchSlop * 3 / 2;
    }

    @Override
    public void onDestroy2() {
        if (media != null) {
            StreamController controller = media.getVideoSurface().getStreamController();
            if (controller != null) {
                AppLog.debug("test_cpk_touch", "remove on touch listener 1");
                controller.removeTouchListener(this);
            }
        }
        isVerticalSwipe = false;
        isVolumeGesture = false;
        isBrightnessGesture = false;
    }

    @Override
    public void destroy() {
        super.destroy();
        if (media != null) {
            StreamController controller = media.getVideoSurface().getStreamController();
            if (controller != null) {
                AppLog.debug("test_cpk_touch", "remove on touch listener 2");
                controller.removeTouchListener(this);
            }
        }
    }

    @Override
    public boolean onTouch(MotionEvent ev) {

        if (touchArea == null || isActivityUnavailable() || !LiveRoomInOneStaticCache.isLandscape()) {
            return false;
        }

        final float width = touchArea.getWidth();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = ev.getX();
                lastX = startX;
                startY = ev.getY();
                lastY = startY;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                startX = -1;
                startY = -1;
                lastX = -1;
                lastY = -1;
                prevX = -1;
                prevY = -1;

                if (isBrightnessGesture) {
                    StatisticsEvents.onEvent(getContext2(), FAStatisticsKey.fx_game_fullscreen_brightness_control.getKey());
                }
                if (isVolumeGesture) {
                    StatisticsEvents.onEvent(getContext2(), FAStatisticsKey.fx_game_fullscreen_volume_control.getKey());
                }
                isVerticalSwipe = false;
                isVolumeGesture = false;
                isBrightnessGesture = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float eventY = ev.getY();
                float eventX = ev.getX();

                float evtY = eventY - prevY;
                float evtX = eventX - prevX;
                if (!isVerticalSwipe && Math.abs(eventY - startY) > touchSlop && !LiveRoomInOneStaticCache.isGestureLocked()) {
                    isVerticalSwipe = true;
                }
                if (isVerticalSwipe) {
                    if (Math.abs(evtY) > Math.abs(evtX)) {
                        // 右侧控制声音
                        if (eventX > width / 2) {
                            iconView.setImageResource(ResourceIds.DrawableRes.gestureVolumeIcon);
                            isVolumeGesture = true;
                            if (Math.abs(eventY - lastY) > touchSlopThreshold) {
                                if (!LiveRoomInOneStaticCache.isGestureLocked()) {
                                    boolean isDown = (evtY > 0);
                                    if (audioManager != null) {
                                        int vol = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) + (isDown ? -1 : 1);
                                        vol = Math.min(maxVolume, Math.max(0, vol));
                                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, vol, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                                        showPercent((int) (vol * 100f / maxVolume));
                                    }
                                }
                                lastX = eventX;
                                lastY = eventY;
                            }
                        } else {
                            iconView.setImageResource(ResourceIds.DrawableRes.gestureBrightnessIcon);
                            isBrightnessGesture = true;
                            // 左侧控制亮度
                            if (!LiveRoomInOneStaticCache.isGestureLocked()) {
                                Activity context = getActivity7();
                                Window window = context.getWindow();
                                if (window != null) {
                                    int oldBrightness = getWindowBrightness(window);
                                    final int maxBrightness = 255;
                                    int brightness = oldBrightness + (evtY > 0 ? -1 : 1);
                                    if (brightness <= maxBrightness && brightness >= 0) {
                                        setWindowBrightness(window, brightness);
                                    }
                                    showPercent((int) (brightness * 100f / maxBrightness));
                                }
                            }
                            lastX = eventX;
                            lastY = eventY;
                        }
                    }
                }
                prevX = eventX;
                prevY = eventY;
                break;
        }
        return true;
    }

    /**
     * 视频控制器 View 显示数字百分比
     */
    private void showPercent(int percent) {
        rootView.setVisibility(View.VISIBLE);
        percentText.setText(percent + "%");

        ThreadUtils.removeCallbacks(hideRunnable);
        ThreadUtils.postDelayed(hideRunnable, 2000L);
    }

    /**
     * 获取Window的亮度
     */
    public int getWindowBrightness(Window window) {
        int value = 0;
        float brightness = window.getAttributes().screenBrightness;
        if (brightness < 0) {
            // 取统一的亮度值
            value = DisplayUtils.getSystemBrightness(getContext2());
        } else {
            // 0.0-1.0
            value = (int) (brightness * 255f);
        }

        return value;
    }

    /**
     * 设置Window亮度
     *
     * @param brightness 0-255
     */
    public void setWindowBrightness(Window window, int brightness) {
        WindowManager.LayoutParams lp = window.getAttributes();
        // 0.0-1.0
        lp.screenBrightness = brightness / 255f;
        window.setAttributes(lp);
    }

    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            if (rootView != null) {
                AlphaAnimation disappearAnimation = new AlphaAnimation(1, 0);
                disappearAnimation.setDuration(300L);
                disappearAnimation.setAnimationListener(new AnimUtils.AnimationListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        rootView.setVisibility(View.GONE);
                    }
                });
                rootView.startAnimation(disappearAnimation);
            }
        }
    };

    @Override
    public void onStateChanged(boolean visibile) {
        if (!visibile) {
            if (rootView != null) {
                ThreadUtils.removeCallbacks(hideRunnable);
                rootView.setVisibility(View.GONE);
            }
        }
    }
}
