/*
 * Holds the mini program helpers for a live room: feature switches, tracking and dismissing the
 * app now running, layout and entrance checks, HTML text with small inline icons, JSON strings for
 * statistics, and panel sizes. setRunningApp, exitIfAppAbsent, dismissRunning and resetRunningApp
 * share static state that names the one app now running. A dismissal reads that state, may show a
 * tip, then always clears it. setHtmlText renders its text at once with default icons, then
 * renders it again after each missing icon is downloaded and cached. Every member is static, so
 * callers never need an instance.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Looper;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.adapter.overlay.OverlayHost;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadListener;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.res.ResourceIds;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.prefs.AppPrefs;
import com.zaltatro.dorvatia.allinone.common.thread.ThreadUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.MPRunningEntity;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.MPSceneType;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.MPSimpleInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.ui.event.InviteCloseEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class MiniProgramUtils {
    /**
     * Cached copy of the stored used-before flag; while it is true, markMiniProgramUser skips the
     * preference write.
     */
    private static boolean miniProgramUser;
    /**
     * Type of the running app; -1 with an empty runningAppId means nothing is running. Type 0
     * selects the streamer-exited tip, and exitIfAppAbsent ignores type 1.
     */
    private static int runningType = -1;
    private static String runningAppId = "";

    /**
     * 是否显示小程序
     */
    public static boolean canShowMiniProgram() {
        // A positive room id means a mobile live room, where the mobile live switch must also be
        // on before the global switch decides.
        if (MobileLiveStaticCache.getRoomId() > 0 && !FAConstant.isMiniProgramEnabledInMobileLive()) {
            return false;
        }
        return FAConstant.isMiniProgramEnabled();
    }

    /**
     * 是否禁用容器化
     */
    public static boolean isFloatFrameDisabled() {
        return false;
    }

    /**
     * Records the running app without checks, so an empty appId turns exitIfAppAbsent into a no-op
     * until the next call.
     */
    public static void setRunningApp(int type, String appId) {
        runningType = type;
        runningAppId = appId;
    }

    public static void exitIfAppAbsent(Context context, List<MPRunningEntity> activityList) {
        // There is nothing to check when no app is recorded or its type is 1. A null or empty list
        // counts as the app being absent.
        if (TextUtils.isEmpty(runningAppId) || runningType == 1) return;
        boolean absent = true;
        if (activityList != null && !activityList.isEmpty()) {
            for (MPRunningEntity e : activityList) {
                if (e != null && TextUtils.equals(e.miniAppId, runningAppId)) {
                    absent = false;
                    break;
                }
            }
        }
        if (absent) {
            // Code 0 shows a tip only when the running type is also 0; for any other type the
            // state is just cleared.
            dismissRunning(context, 0, "");
        }
    }

    public static void dismissRunning(Context context, int code, String message) {
        // A tip or exit-info request happens only when the code matches the running type;
        // otherwise the call only clears state.
        if (code == runningType) {
            // With the exit-info switch on and no message, the exit reason is requested for the
            // app id instead of showing a local tip; this must run before the reset below clears
            // the id.
            if (FAConstant.isMiniProgramExitInfoEnabled() && TextUtils.isEmpty(message)) {
                MiniProgramExitHelper.INSTANCE.requestExitInfo(runningAppId);
            } else {
                showOfflineTip(context, code, message);
            }
        }
        // Always runs, whether or not anything was shown.
        resetRunningApp();
    }

    private static void showOfflineTip(final Context context, final int code, String message) {
        if (code == runningType) {
            // The tip text is fixed here, before dismissRunning resets runningType, so a runnable
            // posted to the UI thread still shows the right text. An empty message falls back to
            // the streamer-exited text for type 0 and the taken-down text for any other type.
            final String tip = TextUtils.isEmpty(message)
                    ? (runningType == 0 ? "主播退出了小程序，暂无法使用" : "小程序已下架，暂无法使用")
                    : message;
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    if (context == null)
                        return;
                    if (FAConstant.isMiniProgramExitToastEnabled()) {
                        FxToast.show(context, (CharSequence) tip, 1);
                    } else {
                        MiniProgramRoomHelper.showMiniAppDialog(context, null, tip, "知道了", null, true, null);
                    }
                }
            };
            // Runs at once on the main thread and posts otherwise, since the toast and dialog need
            // the UI thread.
            if (Looper.getMainLooper() == Looper.myLooper())
                runnable.run();
            else
                ThreadUtils.runOnUiThread(runnable);
        }
    }

    public static void resetRunningApp() {
        runningType = -1;
        runningAppId = "";
    }

    /**
     * 容器是否显示
     */
    public static boolean isFloatFrameShown(MPRunningEntity data) {
        // Reads data without a null check; isOverlayEntity checks for null before calling this.
        return data.floatFrame != null
                && data.isFrameType()
                && !data.forceHide
                && !TextUtils.isEmpty(data.miniAppId)
                && !isFloatFrameDisabled();
    }

    /**
     * 是否显示webView
     */
    public static boolean isWebViewShown(MPRunningEntity data) {
        return data.webview != null
                && data.isWebViewType()
                && FAConstant.isMiniProgramWebViewEnabled()
                && !TextUtils.isEmpty(data.miniAppId);
    }

    public static boolean isLayoutTwo(MPRunningEntity data){
        return data.getLayoutType() == 2;
    }

    public static boolean isLayoutFive(MPRunningEntity data){
        return data.getLayoutType() == 5;
    }

    /**
     * 该小程序是否弹出覆盖层
     * @param data 运行中小程序
     */
    public static boolean isOverlayEntity(MPRunningEntity data){
        // Layout types 2 and 5 count as overlays on their own, regardless of the frame or web view
        // settings.
        return data != null && (isLayoutTwo(data)
                || isLayoutFive(data)
                || isFloatFrameShown(data)
                || isWebViewShown(data));
    }

    /**
     * Matches the exact entrance string; null entries never match, and neither do entries blanked
     * by removeWebViewEntrance.
     */
    public static boolean hasWebViewType(String[] entranceType) {
        if (entranceType == null || entranceType.length == 0)
            return false;
        for (String e : entranceType) {
            if (TextUtils.equals(e, "WEB_VIEW"))
                return true;
        }
        return false;
    }

    public static boolean hasFloatFrameType(String[] entranceType) {
        if (entranceType == null || entranceType.length == 0)
            return false;
        for (String e : entranceType) {
            if (TextUtils.equals(e, "FLOAT_FRAME"))
                return true;
        }
        return false;
    }

    public static String getLogo(MPRunningEntity data){
        return data.logo;
    }


    private static Drawable getDefaultIcon(Context context) {
        Drawable drawable = context.getResources().getDrawable(ResourceIds.DrawableRes.defaultMiniAppIcon);
        // Icons are 12dp squares so they sit inline with the text; an image span sizes itself from
        // these bounds.
        int size = DisplayUtils.dp2px(context, 12.0f);
        drawable.setBounds(0, 0, size, size);
        return drawable;
    }
    /**
     * 设置带小标签的文案
     */
    public static void setHtmlText(Activity activity, TextView textView, String msgText, int retry) {
        if (textView == null || activity == null)
            return;

        // Called once per img tag while the HTML is parsed, and must return a drawable
        // synchronously.
        Html.ImageGetter dg = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(final String source) {
                if (MiniProgramImageHelper.isImageCached(activity, source)) {
                    String imagePath = MiniProgramImageHelper.getImagePath(textView.getContext(), source);
                    // A cache hit with no stored path falls back to the default icon.
                    if (TextUtils.isEmpty(imagePath)) return getDefaultIcon(activity);
                    BitmapDrawable bitmapDrawable = new BitmapDrawable(BitmapFactory.decodeFile(imagePath));
                    int size = DisplayUtils.dp2px(textView.getContext(), 12.0f);
                    bitmapDrawable.setBounds(0, 0, size, size);
                    return bitmapDrawable;
                } else { //如果没有缓存，需要下载图片后做缓存
                    //最多加载3次图片
                    if (retry < 3) {
                        // retry counts re-renders, and downloads start only while it is 0, 1 or 2,
                        // so a chain starting at 0 makes at most three rounds. Download errors are
                        // ignored and the default icon stays.
                        ImageLoader.with2(activity).downloadAsync(source, new ImageLoadListener<File>() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onError(boolean cancel) {
                            }

                            @Override
                            public void onResult(File result) {
                                onImageFile(result);
                            }

                            public void onImageFile(File file) {
                                MiniProgramImageHelper.saveImage(textView.getContext(), source, file);
                                // The file arrives later, so the text is rendered again only if
                                // the activity is still alive; isDestroyed exists only from API
                                // 17, hence the version test. The new render finds the image
                                // cached and draws it.
                                if (!activity.isFinishing() && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed())) {
                                    setHtmlText(activity, textView, msgText, retry + 1);
                                }
                            }

                        });
                    }
                    // Returned at once while the download runs, so the text first shows with
                    // placeholders.
                    return getDefaultIcon(activity);
                }
            }
        };
        // From API 24 the overload with flags is used; FROM_HTML_MODE_LEGACY keeps the older
        // parsing behaviour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Spanned spanned = Html.fromHtml(msgText, Html.FROM_HTML_MODE_LEGACY, dg, null);
            textView.setText(spanned);
        } else {
            textView.setText(Html.fromHtml(msgText, dg, null));
        }
    }


    public static void openMiniProgram(String linkUrl, int from){
        Map<String, String> params = ImageUrlUtils.parseParams(linkUrl);
        String appId = params.get("appid");
        // Only an appmode of "0" selects mode 0; a missing or other value gives 1.
        int testMode = TextUtils.equals("0", params.get("appmode")) ? 0 : 1;

        if (!TextUtils.isEmpty(appId)) {
            // A from value of 1 means the play entrance; every other value is treated as the
            // sidebar.
            InviteCloseEvent event = new InviteCloseEvent(appId, testMode, from == 1 ? "play" : "sidebar",
                    from == 1 ? MPSceneType.LIVE_ROOM_WAN : MPSceneType.LIVE_ROOM_SIDE_BAR);
            EventBus2.getInstance().post(event);
        } else {
            // A link without an appid is reported instead of opened.
            MiniProgramApmReporter.reportUserModeError("", "-1", "解析获取AppId为空");
        }
    }

    /**
     * Builds a JSON array with backslash-escaped quotes, for embedding inside another JSON string:
     * a and b give [\"a\",\"b\"]. Null or empty input gives an empty string, not []. Elements are
     * appended without escaping.
     */
    public static String toJsonArray(Collection<String> list) {
        if (list == null || list.isEmpty()) return "";
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        for (String str: list) {
            sb.append("\\\"").append(str).append("\\\"").append(",");
        }
        // Drops the trailing comma; the list is non-empty here, so there is always one to remove.
        sb.deleteCharAt(sb.length() - 1);
        sb.append("]");
        return sb.toString();
    }

    public static List<String> toIdList(Collection<String> ids) {
        // Always returns a new list that the caller may modify, empty for null input.
        return ids == null ? new ArrayList<String>() : new ArrayList<>(ids);
    }

    /**
     * The ids separated by commas, for statistics; an empty string for null or empty input.
     */
    public static String joinIds(List<String> ids) {
        if (ids == null || ids.isEmpty()) return "";
        return TextUtils.join(",", ids);
    }

    /**
     * Uses the same escaped format as toJsonArray, built from each entity's miniAppId.
     */
    public static String toAppIdJsonArray(List<MPRunningEntity> list) {
        if (list == null || list.isEmpty()) return "";
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        for (MPRunningEntity entity: list) {
            sb.append("\\\"").append(entity.miniAppId).append("\\\"").append(",");
        }
        sb.deleteCharAt(sb.length() - 1);
        sb.append("]");
        return sb.toString();
    }

    public static String buildAppIdJson(String appId){
        // appId is inserted as given, without quotes: 123 gives {\"appid\":123} with literal
        // backslashes.
        return "{\\\"appid\\\":" + appId + "}";
    }

    /**
     * Same format as buildAppIdJson with the dur value added: 123 and 5 give
     * {\"appid\":123,\"dur\":5}.
     */
    public static String buildAppIdDurJson(String appId, long dur){
        return "{\\\"appid\\\":" + appId + ",\\\"dur\\\":" + dur + "}";
    }

    /**
     * Blanks matching entries in place instead of shrinking the array, so its length stays the
     * same and hasFloatFrameType afterwards returns false. The passed entity itself is changed, so
     * every holder of it sees the change.
     */
    public static void removeFloatFrameEntrance(MPSimpleInfoEntity app) {
        if (app.entranceType == null) return;
        for (int i = app.entranceType.length - 1; i >= 0 ; i--) {
            if (TextUtils.equals(app.entranceType[i], "FLOAT_FRAME")) app.entranceType[i] = "";
        }
    }

    /**
     * Works like removeFloatFrameEntrance, but for the web view entrance.
     */
    public static void removeWebViewEntrance(MPSimpleInfoEntity app) {
        if (app.entranceType == null) return;
        for (int i = app.entranceType.length - 1; i >= 0 ; i--) {
            if (TextUtils.equals(app.entranceType[i], "WEB_VIEW")) app.entranceType[i] = "";
        }
    }

    public static int getHalfOrFullWidth(Context context) {
        if (context == null)
            return 0;
        float screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        OverlayHost host = CoreProvider.getProvider().getOverlayHost();
        // An overlay that is enabled and visible, or a live state, halves the width: a 1080 px
        // screen gives 540, otherwise 1080.
        return (int) ((host.isEnabled() && host.isVisible()) || host.isLive() ? screenWidth / 2.0f : screenWidth);
    }

    public static int getPanelHeight(Context context){
        if (context == null)
            return 0;

        DisplayMetrics disPlay = context.getResources().getDisplayMetrics();
        float screenWidth = disPlay.widthPixels;
        float screenHeight = disPlay.heightPixels;
        OverlayHost host = CoreProvider.getProvider().getOverlayHost();
        boolean isLandscape = (host.isEnabled() && host.isVisible()) || host.isLive();
        // Portrait without the adaptive switch uses a fixed 520dp.
        if (!isLandscape && !FAConstant.isMiniProgramPanelAdaptive())
            return DisplayUtils.dp2px(context, 520.0f);

        // Height is 1.097 times the usable width: in landscape on a 1080 px wide screen, 540 ×
        // 1.097 = 592.38, truncated to 592 px.
        int height = (int) (screenWidth / (isLandscape ? 2.0f: 1.0f) * 1.097f);
        // A tall screen, with height/width at least 1.8 (for example 2340/1080 ≈ 2.17), adds 45dp;
        // a shorter one adds 35dp.
        int navBarHeight = DisplayUtils.dp2px(context, screenHeight / screenWidth < 1.8f ? 35 : 45);
        return height + navBarHeight;
    }

    /**
     * 标记使用过小程序的用户
     */
    public static void markMiniProgramUser(){
        // The flag guard means the preference is written only when the cached flag is still false.
        if (!miniProgramUser){
            miniProgramUser = true;
            AppPrefs.putBoolean("keyIsMiniProgramUser", true);
        }
    }

    /**
     * 读取是否使用过小程序
     */
    public static boolean loadMiniProgramUser(){
        // Refreshes the cached flag from preferences, so later marks skip the write when the flag
        // is already stored.
        miniProgramUser = AppPrefs.getBoolean("keyIsMiniProgramUser", false);
        return miniProgramUser;
    }

    /**
     * Each corner radius is repeated as its x and y radius, in the eight-value order top-left,
     * top-right, bottom-right, bottom-left.
     */
    public static float[] buildCornerRadii(float topLeft, float topRight, float bottomRight, float bottomLeft){
        return new float[]{
                topLeft, topLeft,
                topRight, topRight,
                bottomRight, bottomRight,
                bottomLeft, bottomLeft
        };
    }
}
