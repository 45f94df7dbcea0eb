package com.zaltatro.dorvatia.allinone.common.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.dorvatia.allinone.common.foldable.FoldableDetector;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Screen metrics, dp/px conversion, soft input and a few device facts. Conversions read the
 * DisplayMetrics of the given context; the forms without a context read the system metrics.
 */
public class DisplayUtils {

    private static DisplayMetrics metrics(Context context) {
        return context != null ? context.getResources().getDisplayMetrics() : Resources.getSystem().getDisplayMetrics();
    }

    /**
     * Brings the activity's display metrics back to the system density, so a page opened from it
     * lays out with the device values even when the activity's resources were scaled.
     */
    public static void adjustDisplay(Activity activity) {
        if (activity == null) {
            return;
        }
        DisplayMetrics system = Resources.getSystem().getDisplayMetrics();
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        if (dm.density != system.density || dm.densityDpi != system.densityDpi) {
            dm.density = system.density;
            dm.densityDpi = system.densityDpi;
            dm.scaledDensity = system.scaledDensity;
        }
    }

    // ---- dp / sp / px ----

    public static int dip2px(Context context, float dp) {
        return (int) (dp * metrics(context).density + 0.5F);
    }

    public static int dp2px(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dp2px(float dp) {
        return dip2px(null, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dp(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dpIntToPx(Context context, int dp) {
        return dip2px(context, (float) dp);
    }

    public static int sp2px(Context context, float sp) {
        return (int) (sp * metrics(context).scaledDensity + 0.5F);
    }

    public static int getDensityDpi(Context context) {
        return metrics(context).densityDpi;
    }

    // ---- screen ----

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int screenWidth(Context context) {
        return getScreenWidth(context);
    }

    public static int getDisplayWidth(Context context) {
        return getScreenWidth(context);
    }

    public static int getWindowWidth(Context context) {
        return getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    public static int getScreenHeight() {
        return getScreenHeight(null);
    }

    public static int screenHeight(Context context) {
        return getScreenHeight(context);
    }

    public static int getDisplayHeight(Context context) {
        return getScreenHeight(context);
    }

    public static int getWindowHeight(Context context) {
        return getScreenHeight(context);
    }

    public static Point getScreenSize(Context context) {
        DisplayMetrics dm = metrics(context);
        return new Point(dm.widthPixels, dm.heightPixels);
    }

    /** Width and height of the whole display, system bars included. */
    public static Point getRealScreenSize(Context context) {
        Point point = new Point();
        WindowManager wm = context != null ? (WindowManager) context.getSystemService(Context.WINDOW_SERVICE) : null;
        if (wm != null) {
            Display display = wm.getDefaultDisplay();
            display.getRealSize(point);
        } else {
            DisplayMetrics dm = metrics(context);
            point.set(dm.widthPixels, dm.heightPixels);
        }
        return point;
    }

    public static int getRealScreenWidth(Context context) {
        return getRealScreenSize(context).x;
    }

    public static int getRealScreenHeight(Context context) {
        return getRealScreenSize(context).y;
    }

    public static int getStatusBarHeight(Context context) {
        Resources res = context != null ? context.getResources() : Resources.getSystem();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static int getStatusBarHeight() {
        return getStatusBarHeight(null);
    }

    public static int getSystemStatusBarHeight(Context context) {
        return getStatusBarHeight(context);
    }

    public static int getTopBarInset(Context context) {
        return getStatusBarHeight(context);
    }

    public static int getNavigationBarHeight(Context context) {
        if (!hasNavigationBar(context)) {
            return 0;
        }
        Resources res = context.getResources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static int getBottomLayoutHeight(Context context) {
        return getNavigationBarHeight(context);
    }

    /** The navigation bar shows when the real display is larger than the app's area. */
    public static boolean hasNavigationBar(Context context) {
        if (context == null) {
            return false;
        }
        Point real = getRealScreenSize(context);
        DisplayMetrics dm = metrics(context);
        return real.y > dm.heightPixels || real.x > dm.widthPixels;
    }

    public static Point getNavigationBarSize(Context context) {
        Point real = getRealScreenSize(context);
        DisplayMetrics dm = metrics(context);
        if (dm.widthPixels < real.x) {
            return new Point(real.x - dm.widthPixels, dm.heightPixels);
        }
        if (dm.heightPixels < real.y) {
            return new Point(dm.widthPixels, real.y - dm.heightPixels);
        }
        return new Point();
    }

    /** The part of the real width on the right that the app's area does not cover (landscape nav bar). */
    public static int getRightInset(Context context) {
        return Math.max(0, getRealScreenWidth(context) - getScreenWidth(context));
    }

    public static int getActionBarHeight(Context context) {
        TypedValue tv = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            return TypedValue.complexToDimensionPixelSize(tv.data, context.getResources().getDisplayMetrics());
        }
        return 0;
    }

    public static int getTitleBarHeight(Context context) {
        return getStatusBarHeight(context) + getActionBarHeight(context);
    }

    /**
     * The system screen brightness, 0 to 255; the maximum when the setting cannot be read.
     */
    public static int getSystemBrightness(Context context) {
        try {
            return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException | SecurityException e) {
            return 255;
        }
    }

    public static boolean isLandscape(Context context) {
        Resources res = context != null ? context.getResources() : Resources.getSystem();
        return res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isLandscapeScreen() {
        return isLandscape(AppRuntime.getContext());
    }

    public static boolean isPortrait(Context context) {
        return !isLandscape(context);
    }

    public static boolean isPortrait() {
        return isPortrait(AppRuntime.getContext());
    }

    /** The text of a raw resource in the given charset; "" when it cannot be read. */
    public static String readRawResource(Context context, int rawId, String charset) {
        if (context == null) {
            return "";
        }
        InputStream in = null;
        try {
            in = context.getResources().openRawResource(rawId);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString(charset);
        } catch (IOException | Resources.NotFoundException e) {
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                    // The text is already read.
                }
            }
        }
    }

    /** The screen's state for reports: 1 while the screen is on, 0 while it is off. */
    public static int getStateValue() {
        Context context = AppRuntime.getContext();
        PowerManager pm = context != null ? (PowerManager) context.getSystemService(Context.POWER_SERVICE) : null;
        return pm != null && pm.isInteractive() ? 1 : 0;
    }

    /** Smallest width of 600dp and more. */
    public static boolean isTablet(Context context) {
        Resources res = context != null ? context.getResources() : Resources.getSystem();
        return res.getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isTablet() {
        return isTablet(AppRuntime.getContext());
    }

    public static boolean isPad() {
        return isTablet();
    }

    public static boolean isPadDevice() {
        return isTablet();
    }

    public static boolean isLargeScreen() {
        return isTablet() || isFoldScreen();
    }

    public static boolean isPhone() {
        return !isTablet();
    }

    public static boolean isPhone(Context context) {
        return !isTablet(context);
    }

    // ---- foldable ----

    public static boolean isFoldableDevice() {
        return FoldableDetector.isFoldableModel();
    }

    public static boolean isFoldScreen() {
        return FoldableDetector.isFoldableScreen();
    }

    public static boolean isUnfolded() {
        return FoldableDetector.isFoldableScreen();
    }

    public static boolean isFoldableScreen() {
        return FoldableDetector.isFoldableScreen();
    }

    public static int getFoldScreenWidth() {
        return FoldableDetector.getAdjustedWidth();
    }

    // ---- windows and status bar ----

    public static boolean isFullScreen(Window window) {
        return window != null && (window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    /** The activity's window hides its system bars in immersive mode (plain or sticky). */
    public static boolean isImmersive(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return false;
        }
        int flags = activity.getWindow().getDecorView().getSystemUiVisibility();
        return (flags & (View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)) != 0;
    }

    /** External storage is mounted and writable. */
    public static boolean isSdCardAvailable() {
        return android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState());
    }

    /** Pads the view by the status bar height so that it sits below a translucent status bar. */
    public static void fitStatusBar(View view, Context context) {
        if (view == null) {
            return;
        }
        int statusBar = getStatusBarHeight(context);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null && lp.height > 0) {
            lp.height += statusBar;
            view.setLayoutParams(lp);
        }
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + statusBar, view.getPaddingRight(), view.getPaddingBottom());
    }

    public static void applyStatusBarPadding(View view, Context context) {
        fitStatusBar(view, context);
    }

    public static void adjustForStatusBar(View view, Context context) {
        fitStatusBar(view, context);
    }

    public static void setStatusBarColor(Activity activity, int colorRes) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(activity.getResources().getColor(colorRes));
    }

    /**
     * The window flags of the pages that show the user's star-bean account, payment ways and
     * password: their content is kept out of screenshots and the recent-apps preview.
     */
    public static void applyWindowFlags(Window window) {
        if (window == null) {
            return;
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    /** The page draws under a transparent status bar (its content starts at the top of the screen). */
    public static void applyImmersive(Window window) {
        if (window == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(android.graphics.Color.TRANSPARENT);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    public static void setStatusBarDark(Window window) {
        if (window == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    public static boolean isInView(View view, float rawX, float rawY) {
        if (view == null) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        Rect rect = new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
        return rect.contains((int) rawX, (int) rawY);
    }

    // ---- soft input ----

    public static void hideSoftInput(Activity activity) {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        if (focus == null) {
            focus = activity.getWindow().getDecorView();
        }
        hideSoftInput(activity, focus);
    }

    public static void hideSoftInput(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideKeyboard(Activity activity) {
        hideSoftInput(activity);
    }

    public static void dismissKeyboard(Activity activity) {
        hideSoftInput(activity);
    }

    public static void hideSoftInputFromWindow(Window window) {
        if (window == null) {
            return;
        }
        hideSoftInput(window.getContext(), window.getDecorView());
    }

    public static void showSoftInput(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void showKeyboard(Context context, View view) {
        showSoftInput(context, view);
    }

    // ---- activities and app state ----

    public static boolean isActivityFinishing(Activity activity) {
        return activity == null || activity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed());
    }

    public static boolean isActivityInvalid(Activity activity) {
        return isActivityFinishing(activity);
    }

    public static boolean isActivityGone(Activity activity) {
        return isActivityFinishing(activity);
    }

    public static boolean isActivityDead(Activity activity) {
        return isActivityFinishing(activity);
    }

    public static boolean isActivityAlive(Activity activity) {
        return !isActivityFinishing(activity);
    }

    /** True when a process of this app is the foreground importance. */
    public static boolean isForeground(Context context) {
        if (context == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am != null ? am.getRunningAppProcesses() : null;
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.processName.equals(context.getPackageName())) {
                return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    public static boolean isAppForeground(Context context) {
        return isForeground(context);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        return isAppInstalled(context, packageName);
    }

    public static boolean hasPermission(Context context, String permission) {
        return context != null && context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info != null && info.versionName != null ? info.versionName : "";
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info != null ? info.versionCode : 0;
    }

    public static int getAppVersionCode(Context context) {
        return getVersionCode(context);
    }

    // ---- device ----

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getModelName() {
        return Build.MODEL;
    }

    public static String getDeviceName(Context context) {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getSysVersion() {
        return Build.VERSION.RELEASE;
    }

    public static boolean is64Bit() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.SUPPORTED_64_BIT_ABIS.length > 0;
    }

    public static String getDeviceId(Context context) {
        if (context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id != null ? id : "";
    }

    /**
     * True when the Xposed hooking framework is loaded in this process: its bridge class can be
     * found, or it shows in the current call stack.
     */
    public static boolean isXposedDetected() {
        try {
            ClassLoader.getSystemClassLoader().loadClass("de.robv.android.xposed.XposedBridge");
            return true;
        } catch (Throwable ignored) {
        }
        for (StackTraceElement e : new Throwable().getStackTrace()) {
            if (e.getClassName().startsWith("de.robv.android.xposed")) {
                return true;
            }
        }
        return false;
    }

    // ---- network ----

    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm != null ? cm.getActiveNetworkInfo() : null;
    }

    public static boolean isNetworkAvailable() {
        NetworkInfo info = activeNetwork(AppRuntime.getContext());
        return info != null && info.isConnected();
    }

    /** The type of the active network (ConnectivityManager.TYPE_*), -1 without one. */
    public static Integer getNetworkType() {
        NetworkInfo info = activeNetwork(AppRuntime.getContext());
        return info != null && info.isConnected() ? info.getType() : -1;
    }

    public static boolean isWifiConnected(NetworkInfo info) {
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    // ---- time ----

    /** Milliseconds. */
    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    /** Seconds. */
    public static long currentTime() {
        return System.currentTimeMillis() / 1000L;
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    public static long getTimestamp() {
        return System.currentTimeMillis();
    }

    public static long getNowTimestamp() {
        return System.currentTimeMillis();
    }

    public static long getTimeMillis() {
        return System.currentTimeMillis();
    }

    /** mm:ss, or h:mm:ss from an hour on. */
    public static String formatTime(long millis) {
        long total = Math.max(0L, millis / 1000L);
        long h = total / 3600L;
        long m = total % 3600L / 60L;
        long s = total % 60L;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s) : String.format(Locale.US, "%02d:%02d", m, s);
    }

    // ---- text ----

    /** Cuts the text with an ellipsis so that it fits widthPx at the text size textSizePx. */
    public static String ellipsize(CharSequence text, int widthPx, float textSizePx) {
        if (text == null) {
            return "";
        }
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSizePx);
        return TextUtils.ellipsize(text, paint, widthPx, TextUtils.TruncateAt.END).toString();
    }

    public static String ellipsize(Context context, CharSequence text, int widthDp, float textSizeSp) {
        return ellipsize(text, dip2px(context, widthDp), sp2px(context, textSizeSp));
    }

    public static String ellipsizeText(CharSequence text, int widthPx, float textSizePx) {
        return ellipsize(text, widthPx, textSizePx);
    }

    // ---- device class and launch ----

    /** 1 for a phone, 2 for a tablet (smallest width of 600dp and more), 3 for a foldable. */
    public static int getScreenType() {
        if (isFoldableDevice()) {
            return 3;
        }
        return isTablet() ? 2 : 1;
    }

    /**
     * How well this device is supported: 0 fully, 1 with reduced features (below Android 7),
     * 2 not at all (below Android 5), in which case the app can only exit.
     */
    public static int getDeviceSupportLevel() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return 2;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return 1;
        }
        return 0;
    }

    /** When the app was first installed on this device (ms), 0 when unknown. */
    public static long getAppActiveTime() {
        Context context = AppRuntime.getContext();
        if (context == null) {
            return 0;
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * What opened the activity: "push" for a notification, "link" for a VIEW intent with data,
     * "icon" for the launcher, otherwise "other".
     */
    public static String getLaunchSource(Activity activity) {
        Intent intent = activity == null ? null : activity.getIntent();
        if (intent == null) {
            return "other";
        }
        String action = intent.getAction();
        if (intent.getIntExtra("BACKGROUND_NOTIFICATION_CLICK", 0) == 1
                || (action != null && action.endsWith(".push.VIEW"))) {
            return "push";
        }
        if (Intent.ACTION_VIEW.equals(action) && intent.getData() != null) {
            return "link";
        }
        if (Intent.ACTION_MAIN.equals(action) && intent.hasCategory(Intent.CATEGORY_LAUNCHER)) {
            return "icon";
        }
        return "other";
    }

    /**
     * Folder, ending in a separator, where pictures the user saves are written: the public
     * pictures folder, or the app's own pictures folder when the public one can't be used; null
     * without external storage.
     */
    public static String getImageSaveDir(android.content.Context context) {
        if (!android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())) {
            return null;
        }
        java.io.File dir = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES);
        if ((dir == null || (!dir.exists() && !dir.mkdirs())) && context != null) {
            dir = context.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES);
        }
        return dir == null ? null : dir.getAbsolutePath() + java.io.File.separator;
    }

    /**
     * Drops from list, in place, the null entries and those also in shown (items already on
     * screen); a null shown drops only the nulls. A null list is left alone.
     */
    public static <T> void filterList(List<T> list, List<T> shown) {
        if (list == null) {
            return;
        }
        java.util.Iterator<T> it = list.iterator();
        while (it.hasNext()) {
            T item = it.next();
            if (item == null || (shown != null && shown.contains(item))) {
                it.remove();
            }
        }
    }

    /**
     * Opens the url (a link or an app scheme) in whatever app handles it, in a new task. Does
     * nothing for an empty url or when no app handles it.
     */
    public static void openUrl(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a saved local video (e.g. one just written to the album) in the app that plays videos.
     * The room and dynamic it came from go along as extras. Does nothing for a missing file or when
     * no app plays videos.
     */
    public static void showVideoDetail(Activity activity, String videoPath, long roomId, int roomSource,
                                       int sourceType, long dynamicId) {
        if (activity == null || TextUtils.isEmpty(videoPath)) {
            return;
        }
        java.io.File file = new java.io.File(videoPath);
        if (!file.isFile()) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(com.zaltatro.common.permission.FileProviderHelper.getUriForFile(activity, file), "video/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra("roomId", roomId);
            intent.putExtra("roomSource", roomSource);
            intent.putExtra("sourceType", sourceType);
            intent.putExtra("dynamicId", dynamicId);
            activity.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves this app's task behind the others, so the app the user came from shows again. False when
     * no activity of this app is on top or the task could not be moved.
     */
    public static boolean backToPreviousApp(Context context) {
        Activity top = context instanceof Activity ? (Activity) context
                : com.zaltatro.dorvatia.allinone.common.base.AppFacade.getTopActivity();
        if (top == null || top.isFinishing()) {
            return false;
        }
        return top.moveTaskToBack(true);
    }

    /** The key server configs are looked up by for this device: its model name. */
    public static String getDeviceKey() {
        return Build.MODEL == null ? "" : Build.MODEL;
    }

    /** Another name of isFoldableDevice. */
    public static boolean supportsFold() {
        return isFoldableDevice();
    }

    /** Another name of isFoldableDevice. */
    public static boolean isFoldDevice() {
        return isFoldableDevice();
    }

    /** A tablet or an unfolded foldable lays the pages out side by side (isLargeScreen). */
    public static boolean isTabletLayout() {
        return isLargeScreen();
    }

    /** The device parameter the conference page takes: the device id. */
    public static String getDeviceParam(Context context) {
        return getDeviceId(context);
    }

    /** The mid that requests carry (AppFacade.getMID); the context is not needed for it. */
    public static String getMid(Context context) {
        return com.zaltatro.dorvatia.allinone.common.base.AppFacade.getMID();
    }

    /** A new request number: a random uuid without dashes, unique per request. */
    public static String createReqNo() {
        return java.util.UUID.randomUUID().toString().replace("-", "");
    }

    /** The web view's default user agent, or the system's http agent when it cannot be read. */
    public static String getUserAgent(android.app.Application application) {
        try {
            return android.webkit.WebSettings.getDefaultUserAgent(application);
        } catch (RuntimeException e) {
            String agent = System.getProperty("http.agent");
            return agent != null ? agent : "";
        }
    }

    /** Opens the system installer for the apk file. */
    public static void installApk(Context context, java.io.File apkFile) {
        if (context == null || apkFile == null || !apkFile.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(com.zaltatro.common.permission.FileProviderHelper.getUriForFile(context, apkFile),
                "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    /** True when an su binary is found in one of the usual system paths. */
    public static boolean isRooted() {
        String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su",
                "/system/bin/failsafe/su", "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su"};
        for (String path : paths) {
            if (new java.io.File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    /** The SIM operator code (MCC+MNC) belongs to China Mobile. */
    public static boolean isOperatorType2(String operator) {
        return "46000".equals(operator) || "46002".equals(operator) || "46004".equals(operator)
                || "46007".equals(operator) || "46008".equals(operator);
    }

    /** The SIM operator code (MCC+MNC) belongs to China Unicom. */
    public static boolean isOperatorType3(String operator) {
        return "46001".equals(operator) || "46006".equals(operator) || "46009".equals(operator);
    }

    /** The SIM operator code (MCC+MNC) belongs to China Telecom. */
    public static boolean isOperatorType4(String operator) {
        return "46003".equals(operator) || "46005".equals(operator) || "46011".equals(operator);
    }

    /**
     * The items of the next page that the list does not hold yet, in their order, to be appended
     * after current.
     */
    public static <T> List<T> mergeList(List<T> current, List<T> next) {
        List<T> result = new ArrayList<>();
        if (next == null) {
            return result;
        }
        for (T item : next) {
            if (item != null && (current == null || !current.contains(item)) && !result.contains(item)) {
                result.add(item);
            }
        }
        return result;
    }

    /** A new list: first followed by more (either may be null). */
    public static <T> List<T> appendList(List<T> first, List<? extends T> more) {
        List<T> result = new ArrayList<>();
        if (first != null) {
            result.addAll(first);
        }
        if (more != null) {
            result.addAll(more);
        }
        return result;
    }

    /** Drops from list the opus whose id is already in existing; a null existing drops nothing. */
    public static void removeDuplicate(List<? extends com.zaltatro.dorvatia.entity.OpusInfo> list,
                                       List<? extends com.zaltatro.dorvatia.entity.OpusInfo> existing) {
        if (list == null || existing == null || existing.isEmpty()) {
            return;
        }
        java.util.Set<String> ids = new java.util.HashSet<>();
        for (com.zaltatro.dorvatia.entity.OpusInfo opus : existing) {
            if (opus != null) {
                ids.add(opus.id);
            }
        }
        java.util.Iterator<? extends com.zaltatro.dorvatia.entity.OpusInfo> it = list.iterator();
        while (it.hasNext()) {
            com.zaltatro.dorvatia.entity.OpusInfo opus = it.next();
            if (opus != null && ids.contains(opus.id)) {
                it.remove();
            }
        }
    }

    /**
     * A video was saved to the album at path: the media scanner is told so galleries show it, and
     * the save is reported with the page's source, scene and extra (durationMs 0 when not known).
     */
    public static void notifyVideoSaved(Context context, String path, long durationMs, String source, String scene, String extra) {
        if (context == null || TextUtils.isEmpty(path)) {
            return;
        }
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, android.net.Uri.fromFile(new java.io.File(path))));
        com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents.onEvent(context, "fx_video_saved", source, scene, extra, String.valueOf(durationMs));
    }

    /**
     * Before oldItems are replaced by newItems: an item of newItems equal to one already shown is
     * replaced by the shown object, so the state that object carries stays with the item.
     */
    public static <T> void syncItemState(List<T> newItems, List<T> oldItems) {
        if (newItems == null || oldItems == null || oldItems.isEmpty()) {
            return;
        }
        try {
            java.util.ListIterator<T> it = newItems.listIterator();
            while (it.hasNext()) {
                T item = it.next();
                int index = item != null ? oldItems.indexOf(item) : -1;
                if (index >= 0) {
                    it.set(oldItems.get(index));
                }
            }
        } catch (UnsupportedOperationException e) {
            // A list that cannot be changed keeps its own objects.
        }
    }
}
