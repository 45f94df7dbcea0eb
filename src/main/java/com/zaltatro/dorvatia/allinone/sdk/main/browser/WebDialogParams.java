package com.zaltatro.dorvatia.allinone.sdk.main.browser;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;

import com.zaltatro.dorvatia.allinone.base.facore.utils.AppContextHolder;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * How a page opens as a web dialog (a "half" page) over the current screen. A page asks for it
 * with query parameters of its url, type=half among them, or later with a JSON command:
 * width and height in percent of the screen, gravity (top, bottom, left, right, center),
 * overlay (the dim behind, 0 to 1), radius of the corners in dp, offsetX/offsetY in pixels, and
 * flags (1 for on) such as destroy, isDrag, hideLoading. Width and height here are in pixels.
 */
public class WebDialogParams {
    private static final String TYPE_HALF = "half";
    private static final String TYPE_GIFT_GAME = "giftGame";

    /** 1: the page is shown in the dialog; 2: shown full screen. */
    public int display;
    public int width;
    public int height;
    public int gravity = Gravity.BOTTOM;
    public float overlay;
    public int radius;
    public int offsetX;
    public int offsetY;
    /** 1: the dialog is centred and trimmed by the host's offset at top and bottom. */
    public int mode;
    /** 1: a new page load rebuilds the web view instead of reusing it. */
    public int destroy;
    public boolean isLand;
    public boolean fromSplash;
    public int isDrag;
    public String dragColor;
    public double dragOverlay;
    public int dragOffsetY;
    /** Height of the content in percent of the dialog; 0 fills it. */
    public int contentHeight;
    public String contentColor;
    public int hideLoading;
    public int onlyWebviewInteractive;
    public int audioSession;

    public WebDialogParams() {
    }

    /**
     * A dialog of the given size at the given gravity, held bottomMargin pixels off its edge and
     * kept topMargin pixels below the top (the height shrinks by both margins). The screen behind
     * is dimmed by overlay only when needBg asks for a background.
     */
    public WebDialogParams(int display, int width, int height, int gravity, int bottomMargin, int topMargin, float overlay, boolean needBg) {
        this.display = display;
        this.width = width;
        this.height = height - bottomMargin - topMargin;
        this.gravity = gravity;
        this.offsetY = bottomMargin;
        this.overlay = needBg ? overlay : 0f;
    }

    /**
     * The dialog a page gets when it asks for nothing: the lower 60 percent of the screen in
     * portrait, the right half in landscape, dimmed by 0.3.
     */
    public static WebDialogParams getDefaultParams(Context context, boolean isLand) {
        DisplayMetrics metrics = metrics(context);
        WebDialogParams params = new WebDialogParams();
        params.isLand = isLand;
        params.overlay = 0.3f;
        if (isLand) {
            params.gravity = Gravity.END | Gravity.BOTTOM;
            params.width = metrics.widthPixels / 2;
            params.height = metrics.heightPixels;
        } else {
            params.gravity = Gravity.BOTTOM;
            params.width = metrics.widthPixels;
            params.height = (int) (metrics.heightPixels * 0.6f);
        }
        return params;
    }

    /** The default params changed by what the query of the url asks for. */
    public static WebDialogParams parseParamsByUrl(String url, boolean isLand) {
        WebDialogParams params = getDefaultParams(AppContextHolder.getContext(), isLand);
        params.apply(urlSplit(url), metrics(AppContextHolder.getContext()));
        return params;
    }

    /**
     * A copy of the current params (or of the defaults) changed by the keys of the page's JSON
     * command; keys it does not carry keep their value.
     */
    public static WebDialogParams parseJson(JSONObject json, boolean isLand, WebDialogParams current) {
        WebDialogParams params = current != null ? current.copy() : getDefaultParams(AppContextHolder.getContext(), isLand);
        params.isLand = isLand;
        if (json == null) {
            return params;
        }
        Map<String, String> values = new LinkedHashMap<>();
        java.util.Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            values.put(key, json.optString(key));
        }
        params.apply(values, metrics(AppContextHolder.getContext()));
        return params;
    }

    /** Whether the url asks to be opened as a web dialog (type=half). */
    public static boolean isCommonWebDialogUrl(String url) {
        return TYPE_HALF.equalsIgnoreCase(urlSplit(url).get("type"));
    }

    /** Whether the url is a gift game page (type=giftGame). */
    public static boolean isGiftGameH5Url(String url) {
        return TYPE_GIFT_GAME.equalsIgnoreCase(urlSplit(url).get("type"));
    }

    /** Whether the page is to run in the web process (crossProcess=1). */
    public static boolean isCrossProcessUrl(String url) {
        return "1".equals(urlSplit(url).get("crossProcess"));
    }

    /**
     * Whether this device's Android version reaches the one the page needs (minSysVersion, an
     * API level). A page that names none runs everywhere.
     */
    public static boolean isSupportSysVersionUrl(String url) {
        String minVersion = urlSplit(url).get("minSysVersion");
        if (TextUtils.isEmpty(minVersion)) {
            return true;
        }
        try {
            return Build.VERSION.SDK_INT >= Integer.parseInt(minVersion.trim());
        } catch (NumberFormatException e) {
            return true;
        }
    }

    /** The query parameters of the url, decoded, in their order; empty for no url or no query. */
    public static Map<String, String> urlSplit(String url) {
        Map<String, String> result = new LinkedHashMap<>();
        if (TextUtils.isEmpty(url)) {
            return result;
        }
        int start = url.indexOf('?');
        if (start < 0) {
            return result;
        }
        int end = url.indexOf('#', start);
        String query = end < 0 ? url.substring(start + 1) : url.substring(start + 1, end);
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            result.put(Uri.decode(key), Uri.decode(value));
        }
        return result;
    }

    /** The url with key=value appended to its query (value encoded), before any fragment. */
    public static String addParams(String url, String key, Object value) {
        if (url == null || TextUtils.isEmpty(key)) {
            return url;
        }
        String fragment = "";
        int hash = url.indexOf('#');
        if (hash >= 0) {
            fragment = url.substring(hash);
            url = url.substring(0, hash);
        }
        StringBuilder builder = new StringBuilder(url);
        if (url.indexOf('?') < 0) {
            builder.append('?');
        } else if (!url.endsWith("?") && !url.endsWith("&")) {
            builder.append('&');
        }
        builder.append(Uri.encode(key)).append('=').append(Uri.encode(value == null ? "" : String.valueOf(value)));
        return builder.append(fragment).toString();
    }

    private void apply(Map<String, String> values, DisplayMetrics metrics) {
        Integer percent = intValue(values.get("width"));
        if (percent != null) {
            width = metrics.widthPixels * percent / 100;
        }
        percent = intValue(values.get("height"));
        if (percent != null) {
            height = metrics.heightPixels * percent / 100;
        }
        String gravityName = values.get("gravity");
        if (!TextUtils.isEmpty(gravityName)) {
            gravity = gravityOf(gravityName, gravity);
        }
        String overlayValue = values.get("overlay");
        if (!TextUtils.isEmpty(overlayValue)) {
            try {
                overlay = Float.parseFloat(overlayValue.trim());
            } catch (NumberFormatException e) {
                // keeps the current dim
            }
        }
        display = intOr(values.get("display"), display);
        radius = intOr(values.get("radius"), radius);
        offsetX = intOr(values.get("offsetX"), offsetX);
        offsetY = intOr(values.get("offsetY"), offsetY);
        mode = intOr(values.get("mode"), mode);
        // Pages have sent the flag spelt "destory" as well.
        destroy = intOr(values.get("destory"), destroy);
        destroy = intOr(values.get("destroy"), destroy);
        isDrag = intOr(values.get("isDrag"), isDrag);
        dragOffsetY = intOr(values.get("dragOffsetY"), dragOffsetY);
        contentHeight = intOr(values.get("contentHeight"), contentHeight);
        hideLoading = intOr(values.get("hideLoading"), hideLoading);
        onlyWebviewInteractive = intOr(values.get("onlyWebviewInteractive"), onlyWebviewInteractive);
        audioSession = intOr(values.get("audioSession"), audioSession);
        if (values.containsKey("dragColor")) {
            dragColor = values.get("dragColor");
        }
        if (values.containsKey("contentColor")) {
            contentColor = values.get("contentColor");
        }
        String dragOverlayValue = values.get("dragOverlay");
        if (!TextUtils.isEmpty(dragOverlayValue)) {
            try {
                dragOverlay = Double.parseDouble(dragOverlayValue.trim());
            } catch (NumberFormatException e) {
                // keeps the current value
            }
        }
    }

    private WebDialogParams copy() {
        WebDialogParams copy = new WebDialogParams();
        copy.display = display;
        copy.width = width;
        copy.height = height;
        copy.gravity = gravity;
        copy.overlay = overlay;
        copy.radius = radius;
        copy.offsetX = offsetX;
        copy.offsetY = offsetY;
        copy.mode = mode;
        copy.destroy = destroy;
        copy.isLand = isLand;
        copy.fromSplash = fromSplash;
        copy.isDrag = isDrag;
        copy.dragColor = dragColor;
        copy.dragOverlay = dragOverlay;
        copy.dragOffsetY = dragOffsetY;
        copy.contentHeight = contentHeight;
        copy.contentColor = contentColor;
        copy.hideLoading = hideLoading;
        copy.onlyWebviewInteractive = onlyWebviewInteractive;
        copy.audioSession = audioSession;
        return copy;
    }

    private static int gravityOf(String name, int fallback) {
        switch (name.trim().toLowerCase(java.util.Locale.US)) {
            case "top":
                return Gravity.TOP;
            case "bottom":
                return Gravity.BOTTOM;
            case "left":
                return Gravity.START;
            case "right":
                return Gravity.END;
            case "center":
                return Gravity.CENTER;
            default:
                return fallback;
        }
    }

    private static Integer intValue(String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        try {
            return (int) Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static int intOr(String value, int fallback) {
        Integer parsed = intValue(value);
        return parsed != null ? parsed : fallback;
    }

    private static DisplayMetrics metrics(Context context) {
        return context != null ? context.getResources().getDisplayMetrics() : Resources.getSystem().getDisplayMetrics();
    }
}
