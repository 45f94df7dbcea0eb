/*
 * Provides static device and UI helpers: dp/px conversion, screen and bar measurements,
 * soft-keyboard control, audio volume, clocks, device and storage info, network classification,
 * image-size selection and window setup. Many methods return a fixed fallback (0, -1, 1, UNKNOWN
 * or 3G) when a system call or reflection fails, instead of throwing. On the network path,
 * getNetworkType calls getNetworkTypeName, which takes the ConnectivityManager from AppContext and
 * classifies it in resolveNetworkType; getNetworkTypeCode then turns that label into a number. The
 * only shared state is cachedDisplayId, which getDisplayId fills on first use.
 */
package com.zaltatro.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.ColorStateList;
import android.graphics.Point;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.View;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.zaltatro.android.common.utils.MenuUtils;
import com.zaltatro.android.kuqun.KuqunResources.DimenRes;
import com.zaltatro.android.kuqun.support.KuqunFacade;
import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.storage.StoragePaths;
import com.zaltatro.dorvatia.common.helper.ScreenUtil;
import com.zaltatro.yusheng.allinone.adapter.AdapterManager;
import com.zaltatro.yusheng.base.AppHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Random;

public class SystemUtils {
    /**
     * Holds the first getDisplayId result, including UNKNOWN, so later calls skip the shell
     * command. It is public, so outside code can overwrite it.
     */
    public static String cachedDisplayId;

    public static int dpToPx(float dp) {
        return dpToPx(KuqunFacade.getContext(), dp);
    }

    /**
     * Adding 0.5 before the int cast rounds positive results to the nearest pixel: 10 dp at
     * density 2.75 is 27.5 + 0.5 = 28.0, giving 28. Negative results truncate toward zero instead.
     */
    public static int dpToPx(Context context, float dp) {
        float scaledPx = dp;
        return (int) (scaledPx * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    // dpToPx under the names other callers use.

    public static int dip2px(float dp) {
        return dpToPx(dp);
    }

    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dp2px(float dp) {
        return dpToPx(dp);
    }

    public static int dipToPx(float dp) {
        return dpToPx(dp);
    }

    public static int dpToPxForContext(Context context, float dp) {
        return dpToPx(context, dp);
    }

    /**
     * Computes the same product as dpToPx without rounding, using AppContext's metrics rather than
     * KuqunFacade's context.
     */
    public static float dpToPxFloat(float dp) {
        float scaledPx = dp;
        return scaledPx * AppContext.getContext().getResources().getDisplayMetrics().density;
    }

    /**
     * Rounds the way dpToPx does: 28 px at density 2.75 is about 10.18, and adding 0.5 before the
     * cast gives 10.
     */
    public static int pxToDp(Context context, float px) {
        float dpValue = px;
        return (int) (dpValue / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static boolean isHeadsetConnected(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService("audio");
        // A wired headset or a Bluetooth A2DP audio output both count as connected.
        return audioManager.isWiredHeadsetOn() || audioManager.isBluetoothA2dpOn();
    }

    /**
     * Display.getWidth and getHeight give the app's usable display area, which can be smaller than
     * the physical screen; getNavigationBarHeight relies on that difference.
     */
    public static int[] getDisplaySize(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        return new int[] {display.getWidth(), display.getHeight()};
    }

    public static boolean isActivityDestroyed(Activity activity) {
        if (activity == null) {
            return true;
        }
        // Null counts as destroyed. Activity.isDestroyed only exists from API 17, so older
        // versions check isFinishing instead.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? activity.isDestroyed() : activity.isFinishing();
    }

    public static int[] getScreenSize(Context context) {
        // A null context falls back to AppContext, and the metrics always come from the
        // application context's resources.
        Context applicationContext = context == null ? AppContext.getContext() : context;
        DisplayMetrics metrics = applicationContext.getApplicationContext().getResources().getDisplayMetrics();
        return new int[] {metrics.widthPixels, metrics.heightPixels};
    }

    public static int getScreenWidth() {
        return getScreenWidth(KuqunFacade.getContext());
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        metrics = context.getApplicationContext().getResources().getDisplayMetrics();
        return metrics == null ? 0 : metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        metrics = context.getApplicationContext().getResources().getDisplayMetrics();
        return metrics == null ? 0 : metrics.heightPixels;
    }

    /**
     * Makes up to three attempts, each overwriting the last on success: getMetrics, then the
     * hidden getRawWidth and getRawHeight on API 14 to 16, then getRealSize on API 17 and later. A
     * failing step keeps the earlier values, so -1 remains only if every step that ran failed. The
     * method returns {-1, -1} at once when there is no WindowManager.
     */
    public static int[] getRealScreenSize(Context context) {
        int width = -1;
        int height = -1;
        WindowManager wm = (WindowManager) context.getSystemService("window");
        if (wm == null) {
            return new int[] {-1, -1};
        }
        Display display = wm.getDefaultDisplay();
        try {
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            width = metrics.widthPixels;
            height = metrics.heightPixels;
        }
        catch (Exception localException) {
            localException.printStackTrace();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                Method mGetRawW = Display.class.getMethod("getRawWidth", new Class[0]);
                width = ((Integer) mGetRawW.invoke(display, new Object[0])).intValue();
                Method mGetRawH = Display.class.getMethod("getRawHeight", new Class[0]);
                height = ((Integer) mGetRawH.invoke(display, new Object[0])).intValue();
            }
            catch (Exception localException) {
                localException.printStackTrace();
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                Point realSize = new Point();
                Display.class.getMethod("getRealSize", new Class[] {Point.class}).invoke(display, new Object[] {realSize});
                width = realSize.x;
                height = realSize.y;
            }
            catch (Exception localException) {
                localException.printStackTrace();
            }
        }
        return new int[] {width, height};
    }

    /**
     * getRealSize is looked up by reflection. On API levels that lack it, the lookup fails and 0
     * is returned, the same as for any other failure or a missing WindowManager.
     */
    public static int getRealScreenHeight(Context context) {
        int result = 0;
        try {
            WindowManager wm = (WindowManager) context.getSystemService("window");
            if (wm == null) {
                return result;
            }
            Display display = wm.getDefaultDisplay();
            Point realSize = new Point();
            Display.class.getMethod("getRealSize", new Class[] {Point.class}).invoke(display, new Object[] {realSize});
            result = realSize.y;
        }
        catch (Exception localException) {
            localException.printStackTrace();
            result = 0;
        }
        return result;
    }

    public static int getScreenWidthFromResources(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    /**
     * Reads Display.getSize by reflection and falls back to the older getHeight if that fails; a
     * null context gives 0.
     */
    public static int getVisibleScreenHeight(Context context) {
        int height = 0;
        if (context == null) {
            return height;
        }
        Display display = ((WindowManager) context.getSystemService("window")).getDefaultDisplay();
        try {
            Point realSize = new Point();
            Display.class.getMethod("getSize", new Class[] {Point.class}).invoke(display, new Object[] {realSize});
            height = realSize.y;
        }
        catch (Exception localException) {
            height = display.getHeight();
        }
        return height;
    }

    public static void adjustViewForStatusBar(View rootView, Context context) {
        ScreenUtil.adjustStatusBar(rootView, context);
    }

    public static void adjustViewForStatusBar(View rootView, Context context, ViewParent additionalTarget) {
        ScreenUtil.adjustStatusBar(rootView, context);
    }

    public static int getStatusBarHeight(Context context) {
        return ScreenUtil.getStatusBarHeight(KuqunFacade.getContext());
    }

    public static int getStatusBarHeightDefault() {
        return ScreenUtil.getStatusBarHeight(KuqunFacade.getContext());
    }

    /**
     * Adds the title bar dimension and the status bar height, then truncates to int after the
     * addition; for example, 48.6 + 24 gives 72.
     */
    public static int getActionBarHeight(Context context) {
        return (int) (context.getResources().getDimension(DimenRes.title_bar_height) + getStatusBarHeight(context));
    }

    public static Menu getMenu(Context context) {
        return MenuUtils.createMenu(context);
    }

    public static boolean hasNavigationBar(Context context) {
        return NavigationBarUtils.hasNavigationBar();
    }

    public static void hideSoftInput(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager manager = (InputMethodManager) context.getSystemService("input_method");
        if (manager != null) {
            boolean isActive = false;
            // The keyboard is hidden only when the input method manager reports this view as
            // active; the window token comes from the view itself.
            isActive = manager.isActive(view);
            if (isActive) {
                manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    public static void showSoftInput2(EditText view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService("input_method");
        imm.showSoftInput(view, 0);
    }

    /**
     * Uses the currently focused view's window token. When nothing has focus, the keyboard is left
     * as it is.
     */
    public static void hideSoftInput(Activity activity) {
        if (activity == null) {
            return;
        }
        InputMethodManager manager = (InputMethodManager) activity.getSystemService("input_method");
        if (manager != null) {
            boolean isActive = manager.isActive();

            if (isActive) {
                View view = activity.getCurrentFocus();
                if (view != null) {
                    manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        }
    }

    /**
     * Shows the keyboard only if the view is already active for the input method, so an unfocused
     * view gets no keyboard.
     */
    public static void showSoftInput3(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager manager = (InputMethodManager) context.getSystemService("input_method");
        if (manager != null) {
            boolean isActive = manager.isActive(view);
            if (isActive) {
                manager.showSoftInput(view, 0);
            }
        }
    }

    public static void setAudioVolume(Context context, int volume) {
        AdapterManager.getFactory().getAudioController().setVolume(context, volume);
    }

    public static void muteAudio(Context context) {
        setAudioVolume(context, 0);
    }

    /**
     * Stream 3 is AudioManager.STREAM_MUSIC. Any failure, including a null service, returns 1
     * instead of the real volume.
     */
    public static int getStreamVolume2(Context context) {
        AudioManager audioManager = null;
        int volume = 1;
        try {
            audioManager = (AudioManager) context.getSystemService("audio");
            volume = audioManager.getStreamVolume(3);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return volume;

    }

    public static int getMaxStreamVolume(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService("audio");
        // Reads the maximum for stream 3 (STREAM_MUSIC), the same stream getStreamVolume2 reports.
        int maxStreamVolume = audioManager.getStreamMaxVolume(3);
        return maxStreamVolume;
    }

    /**
     * When a positive last-login value is stored, returns it plus the milliseconds since boot from
     * SystemClock.elapsedRealtime, which ignores wall-clock changes. For example, a stored
     * 1,000,000 with 5,000 ms since boot gives 1,005,000. Otherwise it falls back to
     * System.currentTimeMillis. The debug lines check KgLog.debugEnabled, not debug mode.
     */
    public static long getServerTimeMillis() {
        long localTime = System.currentTimeMillis();

        long lastLoginTime = UserInfoHelper.getLastLoginTime();
        if (lastLoginTime > 0L) {
            long realServerTime = lastLoginTime + SystemClock.elapsedRealtime();
            if (KgLog.debugEnabled) {
                KgLog.logDebugWithTag("YSSystemUtils", "serverTime in Millis : " + TimeUtils.formatTime(realServerTime));
            }

            return realServerTime;
        }

        if (KgLog.debugEnabled) {
            KgLog.logDebugWithTag("YSSystemUtils", "currentTime in Millis : " + TimeUtils.formatTime(localTime));
        }

        return localTime;
    }

    public static long getCurrentTimeSeconds() {
        // Integer division truncates, so 1,700,999 ms gives 1,700 s.
        long l = System.currentTimeMillis() / 1000L;
        return l;
    }

    /**
     * On API 21 and later, subtracts the usable display height from the real height; a real height
     * of 2400 and a usable height of 2280 give 120. Earlier APIs return 0. If getRealHeight
     * reports 0, the difference comes out negative.
     */
    public static int getNavigationBarHeight(Activity activity) {
        if (getSdkVersion() >= 21) {
            int[] displaySize = getDisplaySize(activity);
            return getRealHeight(activity) - displaySize[1];
        }
        return 0;
    }

    /**
     * Calls Display.getRealMetrics by reflection; any failure is printed and the method returns 0.
     */
    private static int getRealHeight(Activity activity) {
        WindowManager wm = activity.getWindowManager();
        Display display = wm.getDefaultDisplay();

        DisplayMetrics metrics = new DisplayMetrics();
        int rst = 0;
        try {
            Class<?> clazz = Class.forName("android.view.Display");
            Method method = clazz.getMethod("getRealMetrics",
                    new Class[] {DisplayMetrics.class});
            method.invoke(display, new Object[] {metrics});

            rst = metrics.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rst;
    }

    public static float getTopBarHeight() {
        int resId = DimenRes.title_bar_height;
        float topBarHeight = AppContext.getContext().getResources().getDimension(resId);

        // From API 19 the status bar height is added to the title bar dimension; below that, only
        // the dimension is returned, unrounded.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            topBarHeight += getStatusBarHeight(AppContext.getContext());
        }

        return topBarHeight;
    }

    public static int getToolbarHeight() {
        // getDimensionPixelSize rounds the dimension to whole pixels.
        int adjustHeight = AppContext.getContext().getResources().getDimensionPixelSize(DimenRes.toolbar_height);

        return adjustHeight;
    }

    public static int[] getAppRealScreenSize(Context context) {
        Context appContext = AppContext.getContext();
        // Measures through AppContext's context by way of getRealScreenSize.
        int[] result = getRealScreenSize(appContext);
        return result;
    }

    /**
     * Returns true with probability keepPercent / 100, because nextFloat is uniform in [0, 1); 25
     * means about one call in four. A value of 0 or below always yields false and 100 or above
     * always yields true, without drawing a random number.
     */
    public static boolean isPickedByPercent(float keepPercent) {
        if (KgLog.debugEnabled) {
            KgLog.logDebugWithTag("SystemUtils", "isPicked percent= " + keepPercent);
        }

        boolean flag = false;
        if (keepPercent <= 0.0F) {
            return flag;
        }

        if (keepPercent >= 100.0F) {
            return true;
        }

        float randomFloat = new Random().nextFloat();

        if (randomFloat < keepPercent / 100.0F) {
            flag = true;
        } else {
            flag = false;
        }

        return flag;
    }

    public static boolean isTablet() {
        return false;
    }

    public static String getOsRelease() {
        String value = Build.VERSION.RELEASE;

        return value;
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getOsVersion() {
        String version = Build.VERSION.RELEASE;

        return version;
    }

    public static int getAppVersionCode(Context context) {
        int versionCode = 1;
        try {
            String strPackageName = context.getPackageName();
            versionCode = context.getPackageManager().getPackageInfo(strPackageName, 0).versionCode;
        }
        catch (Exception localException) {
        }

        // Falls back to 1 when the package lookup fails.
        return versionCode;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getFxDeviceId(Context context) {
        return KuqunFacade.getFxDeviceId();
    }

    public static String getCpuAbi() {
        String cpuAbi = "armeabi";
        if (AppHelper.getUserId() > 0) {
            cpuAbi = "arm64-v8a";
        }
        return cpuAbi;
    }

    public static String getDisplayId() {
        String displayId = cachedDisplayId;
        if (displayId != null) {
            return displayId;
        }
        // Runs getprop for the build display id. An UNKNOWN result is cached as well, so it is
        // never retried.
        cachedDisplayId = execCommandOutput("getprop ro.build.display.id");
        return cachedDisplayId;
    }

    /**
     * Returns the command's first stdout line, or UNKNOWN when there is no output, the line is
     * empty, or exec or the read throws IOException. Runtime.exec splits the command on whitespace
     * without a shell. The finally block closes the reader and destroys the process on every path.
     */
    public static String execCommandOutput(String cmdStr) {
        BufferedReader bufferedReader = null;
        String controlWord = "UNKNOWN";
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(cmdStr);
            bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);

            String line = bufferedReader.readLine();
            if (TextUtils.isEmpty(line)) {
                controlWord = "UNKNOWN";
            } else {
                controlWord = line;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (process != null) {
                process.destroy();
            }
        }

        return controlWord;
    }

    public static boolean isExternalStorageMounted() {
        try {
            // The string mounted is the value of Environment.MEDIA_MOUNTED; a query that throws
            // counts as not mounted.
            return Environment.getExternalStorageState().equals("mounted");
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Requires strictly more free space than the limit: with 100 MB free and a limit of 100, the
     * answer is false. getAvailableStorageMb reports 0 on failure, so a failed query also reads as
     * not enough for any non-negative limit.
     */
    public static boolean hasEnoughStorage(int sizeLimitMB) {
        boolean flag = true;
        try {
            long actualAvailableMB = getAvailableStorageMb();
            if (actualAvailableMB <= sizeLimitMB) {
                flag = false;
            }
        }
        catch (Exception localException) {
        }

        return flag;
    }

    public static long getAvailableStorageMb() {
        long availableSpace = 0L;
        try {
            StatFs stats = new StatFs(StoragePaths.externalStorageRoot);
            // Casting to long before multiplying keeps large volumes from overflowing int. For
            // example, 4096-byte blocks times 2,621,440 blocks is 10,737,418,240 bytes; two
            // divisions by 1024 then give 10,240 MB, truncated.
            availableSpace = (long) stats.getBlockSize() * stats.getAvailableBlocks();
            availableSpace = availableSpace / 1024L / 1024L;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return availableSpace;
    }

    public static boolean canHandleIntent(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        // 65536 is PackageManager.MATCH_DEFAULT_ONLY, so only activities that accept the default
        // category count.
        List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 65536);
        boolean canHandle = activities.size() > 0;
        return canHandle;

    }

    /** True when the device has a connected network. */
    public static boolean isNetworkAvailable(Context context) {
        // A null context falls back to AppContext; a missing ConnectivityManager or no active
        // network gives false.
        Context ctx = context != null ? context : AppContext.getContext();
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Tells the user that the app is in offline mode, where network features are off. */
    public static void showOfflineModeTip(Context context) {
        Context ctx = context != null ? context : AppContext.getContext();
        Toast.makeText(ctx, "当前为离线模式，请切换到在线模式后再试", Toast.LENGTH_SHORT).show();
    }

    public static String getNetworkType(Context context) {

        return getNetworkTypeName(context);

    }

    private static ConnectivityManager getConnectivityManager() {
        ConnectivityManager connectivityManager = (ConnectivityManager) AppContext.getContext().getSystemService("connectivity");
        return connectivityManager;

    }

    private static String getNetworkTypeName(Context context) {
        ConnectivityManager connectivityManager = getConnectivityManager();
        String networkTypeName = resolveNetworkType(connectivityManager);
        return networkTypeName;
    }

    /**
     * Returns unknown when there is no manager or the active-network query throws, nonetwork when
     * no network is active, and wifi for connection types 1 (TYPE_WIFI) and 9 (TYPE_ETHERNET).
     * Mobile connections are classified by TelephonyManager's network type. A missing telephony
     * service, an unlisted type, or any other Throwable is reported as 3G.
     */
    private static String resolveNetworkType(ConnectivityManager connectivityManager) {
        if (connectivityManager != null) {
            try {
                NetworkInfo mActiveInfo = null;
                try {
                    mActiveInfo = connectivityManager.getActiveNetworkInfo();
                } catch (Exception e) {
                    return "unknown";
                }

                if (mActiveInfo == null) {
                    return "nonetwork";
                }

                if (mActiveInfo.getType() == 1) {
                    return "wifi";
                }

                if (mActiveInfo.getType() == 9) {
                    return "wifi";
                }

                TelephonyManager telManager = (TelephonyManager) AppContext.getContext().getSystemService("phone");
                if (telManager == null) {
                    return "3G";
                }

                int networksubType = telManager.getNetworkType();
                // GPRS (1), EDGE (2), CDMA (4), 1xRTT (7) and iDEN (11) count as 2G. UMTS, the
                // EVDO and HSPA variants, eHRPD and TD-SCDMA count as 3G, and LTE (13) counts as
                // 4G. Newer codes, such as NR, fall past the switch and are also reported as 3G.
                switch (networksubType) {
                    case 2:
                    case 4:
                    case 1:
                    case 7:
                    case 11:
                        return "2G";
                    case 5:
                    case 6:
                    case 8:
                    case 9:
                    case 10:
                    case 12:
                    case 14:
                    case 15:
                    case 3:
                    case 17:
                        return "3G";
                    case 13:
                        return "4G";
                }
                if (KgLog.debugEnabled) {
                    KgLog.logDebugWithTag("acme", "getNetworkType returns a unknown value:" + networksubType);
                }

                return "3G";
            }
            catch (Throwable localThrowable) {
                return "3G";
            }
        }

        return "unknown";
    }

    public static int getNetworkTypeCode(Context context) {
        String netType = getNetworkType(context);
        // Strings are compared by reference. This matches because resolveNetworkType returns
        // string literals, and Java interns literals, so equal ones are the same object; a label
        // built at runtime would fall through to 0. The mapping is wifi to 2, 2G to 4, 3G or 4G to
        // 3, and nonetwork or unknown to 0.
        if (netType == "wifi") {
            return 2;
        }
        if (netType == "2G") {
            return 4;
        }
        if ((netType == "3G") || (netType == "4G")) {
            return 3;
        }
        return 0;
    }

    /**
     * Null becomes an empty string and is returned unchanged. Otherwise every literal {size} is
     * replaced with getPicSizeLevel's value; for example, netType 2 on a 720-pixel-wide screen
     * turns .../{size}/a.jpg into .../240/a.jpg.
     */
    public static String replaceSizePlaceholder(Context context, String originUrl, int netType, boolean isLocalHead) {
        originUrl = originUrl == null ? "" : originUrl;
        if (originUrl.length() == 0) {
            return originUrl;
        }

        String dayDayUpSize = String.valueOf(getPicSizeLevel(context, netType, isLocalHead));

        originUrl = originUrl.replace("{size}", dayDayUpSize);
        return originUrl;
    }

    /**
     * A local head image always gets 400, checked before the display metrics are read. netType 1
     * gives 400. For 2, the size depends on screen width: up to 480 gives 150, up to 800 gives
     * 240, and wider gives 400. Above 3 gives 150 up to 1280 wide, else 240; exactly 3 gives 150
     * up to 800, else 240; 0 or a negative value gives 240. In getNetworkTypeCode's numbers, wifi
     * is 2, 3G or 4G is 3, and 2G is 4.
     */
    public static int getPicSizeLevel(Context myContext, int netType, boolean isLocalHead) {
        int returnPic = 240;

        if (isLocalHead) {
            return 400;
        }

        DisplayMetrics displayMetrics = myContext.getResources().getDisplayMetrics();
        if (netType == 1) {
            return 400;
        }

        if (netType == 2) {
            if (displayMetrics.widthPixels <= 480) {
                return 150;
            }
            if (displayMetrics.widthPixels <= 800) {
                return 240;
            }
            if (displayMetrics.widthPixels <= 1280) {
                return 400;
            }
            return 400;
        }

        if (netType > 3) {
            if (displayMetrics.widthPixels <= 1280) {
                return 150;
            }
            return 240;
        }

        if (netType > 2) {
            if (displayMetrics.widthPixels <= 800) {
                return 150;
            }
            if (displayMetrics.widthPixels <= 1280) {
                return 240;
            }
            return 240;
        }

        return returnPic;
    }

    /**
     * ColorStateList uses the first state set that a view's state matches, so the order matters.
     * Pressed and enabled shows pressed, enabled and focused shows normal, and selected shows
     * pressed. The empty set matches any state, so it must stay last as the normal fallback.
     */
    public static ColorStateList createColorStateList(int normal, int pressed) {
        int[] colors = new int[] {
                pressed, normal,
                pressed, normal
        };
        int[][] states = new int[4][];
        states[0] = new int[] {android.R.attr.state_pressed, android.R.attr.state_enabled};
        states[1] = new int[] {android.R.attr.state_enabled, android.R.attr.state_focused};
        states[2] = new int[] {android.R.attr.state_selected};
        states[3] = new int[0];
        ColorStateList colorList = new ColorStateList(states, colors);
        return colorList;

    }

    public static void setFullScreenWindow(Window window) {
        if (window == null) {
            return;
        }

        // From API 28, content may extend into the display cutout along the short edges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
        }

        // 1280 is SYSTEM_UI_FLAG_LAYOUT_STABLE (256) plus SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN (1024).
        // The layout extends under the status bar while insets stay stable; the bar itself is not
        // hidden.
        window.getDecorView().setSystemUiVisibility(1280);

        // Makes the status bar translucent, so content laid out beneath it shows through.
        window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }
}
