/*
 * Turns relative image paths into full URLs and can add a size suffix for thumbnails. resolveUrl
 * joins a relative path onto the shared baseUrl through joinUrl, falling back to a built-in host
 * when baseUrl is empty, and blanks any result that isInvalidUrl rejects. toThumbnailUrl passes
 * that result through toSizedUrl with size 160, where isSizedImageUrl decides from the original
 * path whether a suffix is added.
 */
package com.zaltatro.ktv.android.common.util;

import android.text.TextUtils;
import android.webkit.URLUtil;

import java.util.regex.Pattern;

/**
 * Description: 图片URL工具类<br/>
 */
public class ImageUrlUtil {

    /**
     * Shared, mutable base for relative paths; resolveUrl fills it with its fallback the first
     * time it finds it empty, and every later caller sees that value.
     */
    public static String baseUrl = "";

    public static String joinUrl(String baseUrl, String filePath) {

        if (!TextUtils.isEmpty(baseUrl) && !TextUtils.isEmpty(filePath)) {
            if (filePath.startsWith("/v2")) {
                filePath = filePath.substring(3);
            }
            StringBuilder sb = new StringBuilder(baseUrl);
            // The four branches cover every slash combination: with both slashes one is dropped,
            // with neither one is added, and otherwise the strings are joined as they are.
            if (baseUrl.endsWith("/") && filePath.startsWith("/")) {
                sb.append(filePath.substring(1));
            } else if (baseUrl.endsWith("/") && !filePath.startsWith("/")) {
                sb.append(filePath);
            } else if (!baseUrl.endsWith("/") && filePath.startsWith("/")) {
                sb.append(filePath);
            } else if (!baseUrl.endsWith("/") && !filePath.startsWith("/")) {
                sb.append("/");
                sb.append(filePath);
            }

            return sb.toString();
        }

        return filePath;
    }

    public static String toThumbnailUrl(String url) {
        return toSizedUrl(url, 160);
    }

    /**
     * 将源头的url转化成指定size的图片
     */
    private static String toSizedUrl(String url, int size) {
        // An empty or invalid resolved URL yields "" rather than a sized one.
        String fullUrl = resolveUrl(url);
        if (TextUtils.isEmpty(fullUrl)) {
            return "";
        }

        // A URL that already ends in an underscore, digits, "x", digits and .jpg or .png is
        // returned as it is, so sizing a sized URL does not stack suffixes; the digits may be
        // empty in this check.
        if (Pattern.matches(".*_\\d*x\\d*\\.(jpg|png)$", fullUrl)) {// 如果是带后缀就不再处理了.
            return fullUrl;
        }

        // The suffix goes after the whole URL and keeps its extension: "<base>/sing_img/a.png" at
        // size 160 becomes "<base>/sing_img/a.png_160x160.png". Paths ending in anything but .jpg
        // or .png stay unsized.
        if (!TextUtils.isEmpty(url) && isSizedImageUrl(url, size)) {
            if (url.endsWith(".jpg")) {
                fullUrl = String.format("%s_%dx%d.jpg", fullUrl, size, size);
            } else if (url.endsWith(".png")) {
                fullUrl = String.format("%s_%dx%d.png", fullUrl, size, size);
            }
        }

        return fullUrl;
    }

    /**
     * 将相对路径拼接成完整的符合http的url
     * @param url 相对路径url
     */
    public static String resolveUrl(String url) {
        // Null, empty and anything starting with "http" (https too) come back unchanged and
        // unvalidated; only relative paths are joined and checked.
        if (!TextUtils.isEmpty(url) && !url.startsWith("http")) {//相对路径
            if (TextUtils.isEmpty(baseUrl))
                baseUrl = "http://img.sing.example/v2";
            url = joinUrl(baseUrl, url);
            if (isInvalidUrl(url)) {
                url = "";
            }
        }
        return url;
    }

    /**
     * Paths containing "/sing_img/" accept sizes 88, 160 and 280, and paths containing
     * "/sing_album/" accept only 280, so a thumbnail of an album path gets no suffix.
     */
    private static boolean isSizedImageUrl(String sourceUrl, int size) {
        if (TextUtils.isEmpty(sourceUrl)) {
            return false;
        }
        String[] tempKeysV2 = {"/sing_img/"};
        String[] tempKeysV2Arr = {"/sing_album/"};
        for (String key : tempKeysV2) {
            if (sourceUrl.contains(key) && (size == 88 || size == 160 || size == 280)) {
                return true;
            }
        }
        for (String key : tempKeysV2Arr) {
            if (sourceUrl.contains(key) && size == 280) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断图片是无效的URL
     */
    public static boolean isInvalidUrl(String imageUrl) {
        //非法路径
        if (!URLUtil.isValidUrl(imageUrl)) {
            return true;
        }
        //屏蔽的头像地址
        if (imageUrl.equalsIgnoreCase("http://imge.example/usericon/165/20160113/20160113180717663307.jpg"))
            return true;
        //拼接错误的路径
        if (imageUrl.contains("/usericon/100/http://i/http://imge.example/usericon"))
            return true;
        return false;
    }
}
