/*
 * Cleans up image URLs by cutting off a `_WxH.` size suffix and everything after it, and reports
 * whether a size suffix may be added back. splitUrl does the core work. toNormalizedUrl,
 * appendSizeSuffix and to200x200Url build on it. trimSizeSuffix and replaceSizeSuffix act only on
 * URLs that contain /fxuserlogo/. normalizeUrl first runs the URL through UrlUtil.formatUrl and
 * then normalizes it.
 */
package com.zaltatro.android.kuqun.main.prein.roomupdate;

import android.text.TextUtils;

import com.zaltatro.dorvatia.util.UrlUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 图片地址规整工具
 */
public class ImageUrls {
    private static Pattern logoPattern = Pattern.compile("/fxuserlogo/");
    /**
     * Matches a size marker such as "_200x200.", including the dot that comes before the
     * extension.
     */
    private static Pattern sizeSuffixPattern = Pattern.compile("_\\d+x\\d+\\.");

    private static String iconPath = "/v2/kugouicon/";
    /**
     * Only these five size directories are recognised. Any other number after /kugouicon/ is left
     * in place.
     */
    private static String iconSizeRegex = "/kugouicon/(400|165|100|60|32)/";
    private static Pattern iconSizePattern = Pattern.compile(iconSizeRegex);

    /**
     * 规整一下图片Url，返回 {@link #splitUrl(String)} 结果中的第一项
     */
    public static String toNormalizedUrl(String url) {
        return splitUrl(url)[0];
    }

    /**
     * 规整一下图片Url：去掉 _宽x高. 尺寸后缀及其后的部分，
     * /kugouicon/尺寸/ 形式的地址会去掉尺寸目录
     *
     * @return {规整后的地址, 可拼接尺寸时同为规整后的地址，否则为空串}
     */
    public static String[] splitUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            // A null or empty input comes back unchanged in the first slot, with nothing in the
            // second slot.
            return new String[] {url, ""};
        }
        Matcher m = sizeSuffixPattern.matcher(url);
        if (m.find()) {
            // Everything from the suffix onward is dropped. For example,
            // "p/fxuserlogo/a.jpg_100x100.jpg" becomes "p/fxuserlogo/a.jpg".
            url = url.substring(0, m.start());
        }
        if (logoPattern.matcher(url).find() || url.contains(iconPath)) {
            // Logo URLs and /v2/kugouicon/ URLs fill both slots, which marks them as able to take
            // a size suffix. Their size directory is not removed.
            return new String[] {url, url};
        } else {

            if (iconSizePattern.matcher(url).find()) {
                // The first size directory is removed. For example, "h/kugouicon/165/a.png"
                // becomes "h/kugouicon/a.png".
                String aBig = url.replaceFirst(iconSizeRegex, "/kugouicon/");
                return new String[] {aBig, aBig};
            }

        }
        // An empty second slot tells appendSizeSuffix to return the normalized URL without a
        // suffix.
        return new String[] {url, ""};
    }

    @Deprecated
    public static String trimSizeSuffix(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }

        // URLs without /fxuserlogo/ are returned untouched even if they carry a size suffix.
        if (logoPattern.matcher(url).find()) {
            Matcher m = sizeSuffixPattern.matcher(url);
            if (m.find()) {
                url = url.substring(0, m.start());
            }
        }
        return url;
    }

    public static String to200x200Url(String url) {
        // A URL that already has the 200x200 marker is returned as is rather than being normalized
        // again.
        if (TextUtils.isEmpty(url) || url.contains("_200x200.")) {
            return url;
        }
        return appendSizeSuffix(url, "_200x200.");
    }

    public static String appendSizeSuffix(String url, String suffix) {
        String[] arr = splitUrl(url);
        String normalized = arr[0];
        // When splitUrl marks the URL as not sizeable, it is returned normalized but without a
        // suffix.
        if (TextUtils.isEmpty(normalized) || TextUtils.isEmpty(arr[1])) {
            return normalized;
        }
        // The extension is read from the original URL, not the cut one. For example,
        // "p/fxuserlogo/a.jpg_100x100.jpg" becomes "p/fxuserlogo/a.jpg" + "_200x200." + "jpg". Any
        // other extension gets no suffix.
        if (url.endsWith(".jpg")) {
            normalized = normalized + suffix + "jpg";
        } else if (url.endsWith(".jpeg"))
            normalized = normalized + suffix + "jpeg";
        else if (url.endsWith(".png"))
            normalized = normalized + suffix + "png";
        return normalized;
    }

    public static String replaceWith200(String url) {
        return replaceSizeSuffix(url, "_200x200.");
    }

    public static String replaceWith400(String url) {
        return replaceSizeSuffix(url, "_400x400.");
    }

    public static String replaceSizeSuffix(String url, String suffix) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }

        if (logoPattern.matcher(url).find()) {
            Matcher m = sizeSuffixPattern.matcher(url);
            if (m.find()) {
                // Every size marker is swapped for the given one. For example, "_100x100." becomes
                // "_400x400.".
                url = m.replaceAll(suffix);
            }
        }
        return url;
    }

    public static String normalizeUrl(String houseUrl) {
        if (TextUtils.isEmpty(houseUrl)) {
            return houseUrl;
        }
        houseUrl = UrlUtil.formatUrl(houseUrl);
        return toNormalizedUrl(houseUrl);
    }
}
