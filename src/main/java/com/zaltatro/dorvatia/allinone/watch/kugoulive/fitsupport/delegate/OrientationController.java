/*
 * Switches a live room between portrait and landscape as the device tilts. bindView reads the room
 * id, starts an OrientationDetector only when DeviceInfoUtils.isRotationLocked returns true, and
 * registers rotationObserver on the system accelerometer-rotation setting, which later starts or
 * stops the detector. Detector callbacks post message 12000 with a landscape flag once a new angle
 * has held for more than 70 ms, but only while orientation is enabled, auto-rotate is allowed and
 * not blocked, and no auto-rotate is in progress. enterLandscape and exitLandscape apply the
 * window flag and requested orientation and accumulate landscape time, which reportWatchTime sends
 * on reset and destroy.
 */
package com.zaltatro.dorvatia.allinone.watch.kugoulive.fitsupport.delegate;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;

import com.zaltatro.common.utils.DeviceInfoUtils;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.watch.kugoulive.fitsupport.helper.LiveSwitchConfig;
import com.zaltatro.dorvatia.allinone.watch.kugoulive.fitsupport.orientation.OrientationDetector;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.IndexCallback;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.BaseLyricDelegate;

public class OrientationController extends BaseLyricDelegate implements IndexCallback {

    /**
     * Latest angle from the detector, stored before any gating so prepareAutoRotate can snapshot
     * it even while the callback posts nothing.
     */
    private int currentOrientation;
    private OrientationDetector sensor;

    // 统计开始横屏时间
    private long landscapeStartMillis = 0;
    // 统计横屏总时长，单位：毫秒
    private long watchTime;
    /**
     * While true, sensor readings post no switch message; set by setLandscapeMode and
     * prepareAutoRotate, cleared in the callback once the detector reports an angle other than
     * previousRotation.
     */
    private boolean autoRotating = false;
    /**
     * Angle last applied by enterLandscape (the given value) or exitLandscape (0); the callback
     * posts only for angles that differ from it.
     */
    private int currentRotation = 0;
    /**
     * Angle before the last applied change, or the sensor angle captured by prepareAutoRotate; a
     * reading that differs from it ends an auto-rotate.
     */
    private int previousRotation = 0;
    private long roomId;
    /**
     * Milliseconds the current angle has been reported in a row, accumulated by
     * updateSensorDuration and zeroed by resetSensorTiming.
     */
    private long sensorDuration = 0;
    private long lastSensorMillis = 0;
    private boolean allowAutoRotate = true;

    /**
     * Off until onIndexChanged2 or setOrientationEnabled turns it on; while off the callback
     * records the angle but posts nothing.
     */
    private boolean orientationEnabled = false;
    /**
     * Mirrors the last result of DeviceInfoUtils.isRotationLocked; the detector runs while it is
     * true, and rotationObserver keeps it in step.
     */
    private boolean autoRotateOn = false;

    public OrientationController(Activity activity, LiveViewerHelper helper) {
        super(activity, helper);
    }

    private void registerRotationObserver() {
        getActivity().getContentResolver().registerContentObserver(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION),
                true, rotationObserver);
    }

    private void unregisterRotationObserver() {
        getActivity().getContentResolver().unregisterContentObserver(rotationObserver);
    }

    private void startListening() {
        if (sensor == null) {
            // Created once and reused, so later calls only re-enable the same detector.
            sensor = new OrientationDetector(getActivity());
            sensor.setOnOrientationChangeListener(new OrientationDetector.OnOrientationChangeListener() {
                @Override
                public void onOrientationChanged(int oldOrientation, int orientation) {
                    currentOrientation = orientation;
                    if (isActivityUnavailable() || stopped || !allowAutoRotate) {
                        return;
                    }
                    if (!orientationEnabled) {
                        return;
                    }
                    if (LiveRoomInOneStaticCache.isAutoRotateBlocked()) {
                        return;
                    }

                    if (oldOrientation != orientation) {
                        // 已切换方向，重新计算采样时间
                        resetSensorTiming();
                    }

                    if (orientation != OrientationEventListener.ORIENTATION_UNKNOWN) {
                        // The same angle must be reported for more than 70 ms in total before
                        // acting; readings at 1000, 1040 and 1080 ms give durations 0, 40 and 80,
                        // so only the third can post.
                        if (updateSensorDuration() > 70) {
                            // After setLandscapeMode(true) from portrait, previousRotation is 0
                            // and currentRotation 270; steady 0 readings keep autoRotating set,
                            // while a tilt to 90 clears it and, since 90 differs from 270, posts
                            // landscape with 90.
                            if (autoRotating && orientation != previousRotation) {
                                // 如果用户切换了横竖屏，停止autoRotate
                                autoRotating = false;
                            }
                            if (!autoRotating) {
                                if (orientation != currentRotation) {
                                    // Timing restarts so the next switch again needs 70 ms of
                                    // steady readings; angles other than 0, 90, 180 and 270 also
                                    // reset timing but post nothing.
                                    resetSensorTiming();
                                    if (orientation == 270
                                            || orientation == 90) {
                                        // 进入横屏
                                        sendMessage(Delegate.createMessageWithObj(
                                                12000, 1, orientation, true));
                                        StatisticsEvents.onEvent(getContext(),
                                                FAStatisticsKey.fx_game_fullscreen_gravitysensing.getKey(), "1");
                                    } else if (orientation == 0
                                            || orientation == 180) {
                                        // 进入竖屏
                                        sendMessage(Delegate.createMessageWithObj(
                                                12000, 1, orientation, false));
                                        StatisticsEvents.onEvent(getContext(),
                                                FAStatisticsKey.fx_game_fullscreen_gravitysensing.getKey(), "2");
                                    }
                                }
                            }
                        }
                    }
                }
            });
        }

        // Enabled only when the device can report orientation; otherwise no callbacks arrive.
        if (sensor.canDetectOrientation()) {
            sensor.enable();
        }
    }

    private void stopListening() {
        if (sensor != null) {
            sensor.disable();
        }
    }

    public void setOrientationEnabled(boolean enable) {
        this.orientationEnabled = enable;
    }

    @Override
    public void bindView(View root) {
        super.bindView(root);
        roomId = LiveRoomInOneStaticCache.getRoomId();
        // 设备没有打开自动旋转，则获取方向
        autoRotateOn = DeviceInfoUtils.isRotationLocked(getContext());
        // The observer registered below starts or stops the detector whenever the system rotation
        // setting changes after this first check.
        if (autoRotateOn) {
            startListening();
        }

        registerRotationObserver();
    }

    public void setLandscapeMode(boolean isLandscape) {
        // Does nothing when the cache already matches; otherwise forces 270 or 0 and marks an
        // auto-rotate so steady sensor readings don't switch straight back.
        if (isLandscape == LiveRoomInOneStaticCache.isLandscape()) {
            return;
        }

        if (isLandscape) {
            if (currentRotation != 270) {
                enterLandscape(270);
                autoRotating = true;
            }
        } else {
            if (currentRotation != 0) {
                exitLandscape(0);
                autoRotating = true;
            }
        }
    }

    /**
     * 准备自动切换横竖屏,自动切换期间用户不能手动切换
     */
    public void prepareAutoRotate() {
        // Ignored while orientation is disabled; the snapshot lets the callback end the
        // auto-rotate only once the user tilts to a different angle.
        if (orientationEnabled) {
            autoRotating = true;
            previousRotation = currentOrientation;
        }
    }

    public void enterLandscape(int orientation) {

        // 隐藏状态栏
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Only 270 and 90 change the requested orientation; any other value still sets full
        // screen, starts the landscape timer and becomes currentRotation.
        if (orientation == 270) {
            // 横屏
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (orientation == 90) {
            // 横屏（反转）
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        }
        landscapeStartMillis = System.currentTimeMillis();
        previousRotation = currentRotation;
        currentRotation = orientation;
    }

    public void exitLandscape(int orientation) {
        // 显示状态栏
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Both the requested orientation and currentRotation are fixed to portrait here.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Skipped when no landscape period has started; entering at 10000 ms and leaving at 25000
        // ms adds 15000 ms.
        if (landscapeStartMillis > 0) {
            watchTime += (System.currentTimeMillis() - landscapeStartMillis);
        }
        previousRotation = currentRotation;
        currentRotation = 0;
    }

    @Override
    public void onIndexChanged2(int index) {
        if (isActivityUnavailable()) {
            return;
        }
        if (index == 1) {
            // Index 1 enables orientation when horizontal screen is allowed or rotation is
            // supported and not disabled; otherwise the current setting is left as it is.
            if( LiveSwitchConfig.isHorizontalScreenAllowed() || (LiveRoomInOneStaticCache.isRotationSupported()&&!LiveRoomInOneStaticCache.isRotationDisabled())){
                setOrientationEnabled(true);
            }
        }else {
            // Any other index enables orientation only in a Kugou live room whose landscape config
            // isn't 2, and otherwise disables it and asks to return to portrait if the room is
            // landscape.
            if (LiveRoomInOneStaticCache.isKugouLiveRoom()) {
                if (LiveRoomInOneStaticCache.getLandscapeConfig() == 2) {
                    // 横屏配置禁用自动旋转
                    setOrientationEnabled(false);
                    if (LiveRoomInOneStaticCache.isLandscape()) {
                        sendMessage(createMessageWithObj(12000, 1, 0, false));
                    }
                } else {
                    // 横屏配置启用自动旋转
                    setOrientationEnabled(true);
                }
            } else {
                setOrientationEnabled(false);
                if (LiveRoomInOneStaticCache.isLandscape()) {
                    sendMessage(createMessageWithObj(12000, 1, 0, false));
                }
            }
        }
    }

    @Override
    public void onReset() {
        // Flushes the accumulated landscape time when the room resets.
        reportWatchTime();
    }

    @Override
    public void destroy() {
        super.destroy();
        // Time is reported before the detector stops and orientation is disabled; the observer is
        // unregistered last.
        reportWatchTime();
        stopListening();
        setOrientationEnabled(false);
        unregisterRotationObserver();
    }

    public void setAllowAutoRotate(boolean allowAutoRotate) {
        this.allowAutoRotate = allowAutoRotate;
    }

    private void reportWatchTime() {
        // Totals of 1000 ms or less stay accumulated for a later report; 2500 ms is sent as "2"
        // seconds with the room id, then both counters reset.
        if (watchTime > 1000) {
            StatisticsEvents.onEvent(activity, FAStatisticsKey.fx_kglive_land_seetime.getKey(),
                    String.valueOf(watchTime / 1000), String.valueOf(roomId));
            watchTime = 0;
            landscapeStartMillis = 0;
        }
    }

    /**
     * 计算方向传感器采用时间
     *
     * @return 返回采样时间
     */
    private long updateSensorDuration() {
        long now = System.currentTimeMillis();
        // The first reading after a reset only starts the clock and adds nothing.
        if (lastSensorMillis == 0) {
            lastSensorMillis = now;
        }
        sensorDuration += (now - lastSensorMillis);
        lastSensorMillis = now;
        return sensorDuration;
    }

    private void resetSensorTiming() {
        lastSensorMillis = 0;
        sensorDuration = 0;
    }

    /**
     * The no-argument Handler binds to the constructing thread's looper, so onChange runs there.
     */
    private ContentObserver rotationObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            boolean on = !DeviceInfoUtils.isRotationLocked(getContext());
            // The values are equal only when the setting really changed; if isRotationLocked goes
            // from true to false, on becomes true, autoRotateOn becomes false and the detector
            // stops.
            if (autoRotateOn == on) {
                autoRotateOn = !on;
                if (on) {
                    stopListening();
                } else {
                    startListening();
                }
            }
        }
    };
}
