/*
 * Shows a small draggable button in a sub-window over the owning Activity; tapping it returns the
 * user to the app that launched this one. A caller first parses the launching Uri with
 * parseSchemeTarget or parseButtonTarget to fill the shared target (a label and a back URL), and
 * start() enables the feature and resets the countdown. Each page's instance then drives show,
 * hide, onVisibilityChanged, onPageScrolled and onPauseChanged. The enable flag, auto-hide flag,
 * dragged Y, exposure flag and countdown are static, so they carry across instances, and enable
 * and visibility changes are mirrored to the web process through WebProcessSwitch. The button
 * closes on a tap, when dragged off the left edge, or when the countdown reaches its limit.
 */
package com.zaltatro.dorvatia.allinone.common.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;
import com.zaltatro.dorvatia.allinone.common.bi.BiStatistics;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.screen.ScreenSafeHelper;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;

import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class FloatingBackButton {
    public static final String tag = FloatingBackButton.class.getSimpleName();
    /**
     * Holds the label to show and the back URL to open on tap; when null, a tap falls back to
     * returning to the previous app. Every parse call resets it first.
     */
    private static Pair<String, String> pendingBackTarget;
    /**
     * Built lazily on the first scheme lookup; it maps a back URL's scheme to the name used in the
     * button label.
     */
    private static Map<String, String> schemeAppNames;
    /**
     * Y position after the last drag was released, shared across instances so a new page places
     * the button where the user left it; null until the first drag ends.
     */
    private static Integer savedY = null;
    private static boolean enabled = false;
    private static boolean autoHide = true;
    private static boolean exposureReported = false;
    /**
     * Seconds counted since start(); null means no countdown runs, either before start() or after
     * close().
     */
    private static Integer countdown = null;
    /**
     * Read once when the class loads; a value of 0 turns the countdown off in both
     * scheduleCountdown and cancelCountdown.
     */
    private static int autoCloseSeconds = FAConstant.getBackAppFloatViewShowTime();
    private final int screenHeight = DisplayUtils.getScreenHeight(AppFacade.getApplication());
    /**
     * Top inset, used as the upper drag bound when the window is not full screen.
     */
    private final int minY = ScreenSafeHelper.getInstance().getTopInset();
    /**
     * Held weakly so the helper never keeps a finished Activity alive; every window call checks it
     * first.
     */
    private WeakReference<Activity> activityRef;
    private View view;
    private WindowManager.LayoutParams layoutParams;
    private boolean showing = false;
    /**
     * Ensures each instance posts its BackEvent only once, on the first page-scroll callback.
     */
    private boolean eventSent = false;
    private Handler handler;
    private Runnable countRunnable = new Runnable() {
        @Override
        public void run() {
            // Stops ticking once the button is closed (countdown null) or hidden.
            if (countdown != null && showing) {
                countdown++;
                AppLog.info(tag, "countRunnable:" + countdown + " from:" + getActivityName());
                // With autoCloseSeconds 5, the tick that moves countdown from 4 to 5 closes the
                // button, after five seconds of visible time.
                if (countdown >= autoCloseSeconds) {
                    close();
                } else if (handler != null) {
                    handler.postDelayed(countRunnable, 1000);
                }
            }
        }
    };

    public FloatingBackButton(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    public boolean isShowing() {
        return showing;
    }

    /**
     * Must run before show() can do anything in the app process, because canShowBackButton checks
     * enabled and scheduleCountdown needs a non-null countdown.
     */
    public static void start() {
        setEnabled(true);
        WebProcessSwitch.syncEnableState(true);
        countdown = 0;
    }

    public static void clearPendingTarget() {
        pendingBackTarget = null;
    }

    /**
     * Returns true and stores a target only when the decoded backurl parameter has a scheme found
     * in schemeAppNames. A null Uri, a missing or undecodable backurl, or an unknown scheme leaves
     * the target null. The stored URL is the raw parameter; the decoded form is used only to read
     * the scheme.
     */
    public static boolean parseSchemeTarget(Uri callingShceme) {
        pendingBackTarget = null;
        if (callingShceme == null) {
            return false;
        }

        String scheme = "";
        String backurl = callingShceme.getQueryParameter("backurl");
        if (!TextUtils.isEmpty(backurl)) {
            try {
                String url = URLDecoder.decode(backurl, "utf-8");
                if (!TextUtils.isEmpty(url)) {
                    scheme = Uri.parse(url).getScheme();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (TextUtils.isEmpty(scheme)) {
            return false;
        }

        if (schemeAppNames == null) {
            schemeAppNames = new HashMap<>();
            schemeAppNames.put("snssdk143", "今日头条");
            schemeAppNames.put("snssdk35", "今日头条 lite");
            schemeAppNames.put("snssdk32", "西瓜视频");
            schemeAppNames.put("snssdk1128", "抖音");
            schemeAppNames.put("snssdk2329", "抖音 lite");
            schemeAppNames.put("snssdk1112", "火山小视频");
        }

        if (schemeAppNames.containsKey(scheme)) {
            pendingBackTarget = new Pair<>(schemeAppNames.get(scheme), backurl);
            return true;
        }

        return false;
    }

    /**
     * Accepts any Uri with a non-empty backurl and btn_name; btn_name becomes the label as given,
     * with no scheme check.
     */
    public static boolean parseButtonTarget(Uri callingShceme) {
        pendingBackTarget = null;
        if (callingShceme != null) {
            String backurl = callingShceme.getQueryParameter("backurl");
            String btn_name = callingShceme.getQueryParameter("btn_name");
            if (!TextUtils.isEmpty(backurl) && !TextUtils.isEmpty(btn_name)) {
                pendingBackTarget = new Pair<>(btn_name, backurl);
                return true;
            }
        }
        return false;
    }

    /**
     * Saves visibility as the static autoHide flag (true means the button may show) and mirrors it
     * to the web process. It then hides a showing button when not visible, or shows a hidden one
     * when visible.
     */
    public void onVisibilityChanged(boolean visible) {
        setAutoHide(visible);
        WebProcessSwitch.syncVisibleState(visible);

        if (!autoHide && showing) {
            hide();
        }

        if (autoHide && !showing) {
            show();
        }
    }

    /**
     * Returns early if WebProcessSwitch refuses or the Activity's window is floating. If the
     * button is already showing, it only re-applies savedY and restarts the countdown. Otherwise
     * it inflates the view, adds it through the Activity's WindowManager and reports the exposure.
     */
    public void show() {
        if (!WebProcessSwitch.canShowBackButton()) {
            return;
        }

        if (activityRef != null && activityRef.get() != null) {
            boolean isFloating = activityRef.get().getWindow().isFloating();
            AppLog.info(tag, "window isFloating:" + isFloating + " " + getActivityName());
            if (isFloating) {
                return;
            }
        }

        if (showing) {
            Activity activity = activityRef.get();
            if (activity != null) {
                AppLog.info(tag, "isShowing:" + getActivityName());
            }

            // savedY may have been changed by a drag on another page's button, so the live layout
            // is moved to match.
            if (updateSavedY()) {
                updateView(view, layoutParams);
            }
            scheduleCountdown();
            return;
        }

        // 创建视图和点击事件
        view = LayoutInflater.from(AppFacade.getApplication()).inflate(R.layout.dlg_back_app, null);
        // Without a target, the layout's default text stays.
        if (pendingBackTarget != null) {
            TextView textView = (TextView) view.findViewById(R.id.tv_back_app_desc);
            textView.setText("返回" + pendingBackTarget.first);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a parsed target the back URL is opened. Otherwise DisplayUtils goes back to
                // the previous app, and an Activity that implements OnBackActionListener is told
                // whether that worked.
                if (pendingBackTarget != null) {
                    DisplayUtils.openUrl(AppFacade.getApplication(), pendingBackTarget.second);
                } else {
                    boolean successfully = DisplayUtils.backToPreviousApp(AppFacade.getApplication());
                    if (activityRef != null) {
                        Activity activity = activityRef.get();
                        if (activity instanceof OnBackActionListener) {
                            ((OnBackActionListener) activity).onBackAction(successfully);
                        }
                    }
                }

                // Closing disables the feature, so the button stays gone until start() runs again.
                // The click event reports 1 when a parsed target was used and 0 otherwise.
                close();
                BiStatistics.onEvent("fx_back_app_btn_click", pendingBackTarget == null ? "0" : "1");
                AppLog.info(tag, "fx_back_app_btn_click");
            }
        });

        // 创建布局参数
        view.setOnTouchListener(new DragTouchListener());
        layoutParams = new WindowManager.LayoutParams();
        // Creates a sub-window tied to the Activity that never takes focus and lets touches
        // outside it reach the page. It may be laid out beyond the screen bounds while dragged off
        // the edge.
        layoutParams.type = WindowManager.LayoutParams.LAST_SUB_WINDOW;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.flags =
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;

        // On a 2400 px tall screen with no earlier drag, the button starts at y 800.
        if (savedY != null) {
            layoutParams.y = savedY;
        } else {
            layoutParams.y = DisplayUtils.getScreenHeight(AppFacade.getApplication()) / 3;
        }

        // 添加视图
        showing = addView(view, layoutParams);
        AppLog.info(tag, "show:" + showing + "->" + getActivityName());
        scheduleCountdown();

        // 统计按钮曝光
        if (!exposureReported) {
            BiStatistics.onEvent("fx_back_app_btn_expo");
            exposureReported = true;
            AppLog.info(tag, "fx_back_app_btn_expo");
        }
    }

    /**
     * Restarts the one-second tick and removes any pending one first, so ticks never stack. Does
     * nothing when auto close is off or before start().
     */
    private void scheduleCountdown() {
        if (autoCloseSeconds == 0) {
            return;
        }

        if (countdown != null) {
            if (handler == null) {
                handler = new Handler();
            }
            handler.removeCallbacks(countRunnable);
            handler.postDelayed(countRunnable, 1000);
        }
    }

    /**
     * Removes every pending message on this handler, not only the tick.
     */
    private void cancelCountdown() {
        if (autoCloseSeconds == 0) {
            return;
        }

        if (handler != null) {
            handler.removeCallbacks(countRunnable);
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Copies savedY into the layout and reports whether Y actually moved, so the WindowManager is
     * updated only when needed.
     */
    private boolean updateSavedY() {
        boolean needUpdate = false;
        if (savedY != null) {
            int y = layoutParams.y;
            layoutParams.y = savedY;
            if (y != layoutParams.y) {
                needUpdate = true;
            }
        }
        return needUpdate;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isAutoHide() {
        return autoHide;
    }

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static void setAutoHide(boolean isAutoHide) {
        autoHide = isAutoHide;
    }

    /**
     * Removes the window and stops the tick; does nothing when the button is not showing.
     */
    public void hide() {
        if (!showing) {
            return;
        }

        removeView();
        cancelCountdown();
        showing = false;
    }

    /**
     * Shows the button only while the page is settled (offset 0) and hides it while scrolling.
     * Position -1 marks the state as visible but forces a hide, leaving autoHide true so a later
     * call can show the button again.
     */
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (position == -1) {
            AppLog.info(tag, "position == -1");
            onVisibilityChanged(true);
            hide();
            return;
        }

        if (positionOffsetPixels == 0) {
            onVisibilityChanged(true);
        } else {
            onVisibilityChanged(false);
        }

        // The first scroll callback of each instance posts a BackEvent through EventBus2.
        if (!eventSent) {
            AppLog.info(tag, getActivityName() + " send event");
            EventBus2.getInstance().post(new BackEvent());
            eventSent = true;
        }
    }

    /**
     * Ends the whole cycle. Clearing countdown stops the ticks, disabling blocks show() on every
     * page and in the web process, and the exposure flag is reset for the next start().
     */
    private void close() {
        countdown = null;
        hide();
        setEnabled(false);
        WebProcessSwitch.syncEnableState(false);
        exposureReported = false;
        AppLog.info(tag, "closed");
    }

    /**
     * Adds the view only while the Activity exists and is not finishing; the return value becomes
     * showing.
     */
    private boolean addView(View view, WindowManager.LayoutParams params) {
        Activity activity = activityRef.get();
        if (activity == null) {
            return false;
        }

        WindowManager wManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        if (wManager != null && !activity.isFinishing()) {
            wManager.addView(view, params);
            return true;
        }
        return false;
    }

    private void updateView(View view, WindowManager.LayoutParams params) {
        Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }

        WindowManager wManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        if (wManager != null && !activity.isFinishing()) {
            wManager.updateViewLayout(view, params);
        }
    }

    /**
     * removeViewImmediate detaches the view synchronously, and any failure is logged rather than
     * thrown. The view reference is cleared either way, so the next show() inflates a fresh one.
     */
    private void removeView() {
        Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }

        WindowManager wManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        if (wManager != null && view != null) {
            try {
                wManager.removeViewImmediate(view);
            } catch (Exception e) {
                e.printStackTrace();
                AppLog.info(tag, "remove error:" + getActivityName() + "->" + e.getMessage());
            }
        }
        AppLog.info(tag, "remove finish" + getActivityName());
        view = null;
    }

    /**
     * Pausing only stops the tick; the count is kept and continues once show() schedules it again.
     */
    public void onPauseChanged(boolean isResume) {
        if (!isResume) {
            cancelCountdown();
        }
    }

    private String getActivityName() {
        if (activityRef == null) {
            return "";
        }
        if (activityRef.get() == null) {
            return "";
        }
        return activityRef.get().getClass().getSimpleName();
    }

    public interface OnBackActionListener {
        void onBackAction(boolean needFinish);
    }

    public class BackEvent implements BaseMarker {
    }

    /**
     * Follows finger drags. Horizontal moves apply only left of x 0, and vertical moves apply only
     * inside the allowed band. On release the Y is saved, and the button either closes or snaps
     * back.
     */
    private class DragTouchListener implements View.OnTouchListener {
        private int lastX;
        private int lastY;
        private int downY;
        private int downX;
        private int maxY;
        private boolean fullScreen;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = lastX = (int) event.getRawX();
                    downY = lastY = (int) event.getRawY();

                    // The lower bound is the screen height, minus the bottom inset when the window
                    // is full screen and has one.
                    maxY = screenHeight;
                    if (activityRef != null && activityRef.get() != null) {
                        fullScreen = DisplayUtils.isFullScreen(activityRef.get().getWindow());
                        boolean safe = ScreenSafeHelper.getInstance().hasBottomInset(activityRef.get());
                        if (fullScreen && safe) {
                            maxY -= ScreenSafeHelper.getInstance().getBottomInset(activityRef.get());
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    int rawX = (int) event.getRawX();
                    int rawY = (int) event.getRawY();
                    int dx = rawX - lastX;
                    int dy = rawY - lastY;
                    lastX = rawX;
                    lastY = rawY;

                    // Only leftward positions are applied, so the button can slide off the left
                    // edge but never to the right of x 0.
                    int nX = dx + layoutParams.x;
                    int nY = dy + layoutParams.y;
                    if (nX < 0) {
                        layoutParams.x = nX;
                    }

                    // With maxY 2400, delta is 240 and Y must stay at or above 2160's limit, i.e.
                    // no greater than 2160, and at least minY (or 0 when full screen). A move
                    // outside this range is ignored on that axis rather than clamped.
                    int delta = maxY / 10;
                    int mMaxY = maxY - delta;
                    if (fullScreen) {
                        if (nY >= 0 && nY <= mMaxY) {
                            layoutParams.y = nY;
                        }
                    } else if (nY >= minY && nY <= mMaxY) {
                        layoutParams.y = nY;
                    }
                    updateView(v, layoutParams);
                    break;
                case MotionEvent.ACTION_UP:
                    savedY = layoutParams.y;
                    if (view != null) {
                        int mRange = view.getWidth() / 2;
                        // Closes when the button was dragged more than half its width to the left
                        // and the finger is released within one button width of the screen's left
                        // edge; otherwise it snaps back to x 0. For example, a 200 px wide button
                        // released at x -150 with the finger at raw x 80 closes.
                        if (mRange > 0 && Math.abs(layoutParams.x) > mRange && event.getRawX() < view.getWidth()) {
                            close();
                        } else if (layoutParams.x < 0) {
                            layoutParams.x = 0;
                            updateView(v, layoutParams);
                        }
                    }
                    break;
            }
            // The touch is consumed once the finger has moved 5 px or more from where it went
            // down, so a drag does not also fire the click listener.
            float dx = Math.abs(event.getRawX() - downX);
            float dy = Math.abs(event.getRawY() - downY);
            return !(dx < 5f && dy < 5f);
        }
    }
}
