/*
 * Turns an image url from the server into a full url at a requested size. Every public method ends
 * in getSizedUrl(String, String). The int overload first turns a width and height into a "WxH"
 * text. The other entry points either pass their size straight through or pass "" to get the
 * unsized form. The class holds no state, so its methods need no set-up and no call order.
 */
package com.zaltatro.dorvatia.allinone.common.helper;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils;

/**
 * Image urls at a given size. The server writes the size slot of an image url as "{size}"; it is
 * filled with the size asked for ("100x100", or width x height). Without a size the slot and the
 * "_" before it are taken out, which gives the original image. Paths relative to the image host
 * come back as full urls; urls without a slot keep their own size.
 */
public class ImageUrlHelper {

    /**
     * String.replace matches this text literally, not as a pattern, so the braces need no
     * escaping.
     */
    private static final String SLOT = "{size}";

    /**
     * A null or empty url gives "" without reaching ImageUrlUtils. For example, "a/b_{size}.jpg"
     * with "100x100" becomes "a/b_100x100.jpg", and with "" or null it becomes "a/b.jpg". Every
     * occurrence of the slot is replaced, not just the first.
     */
    public static String getSizedUrl(String url, String size) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String result = url;
        // A url without the slot skips sizing and only goes through getFullUrl, so any size passed
        // for it is dropped.
        if (result.contains(SLOT)) {
            if (TextUtils.isEmpty(size)) {
                // "_{size}" has to go first: removing the bare slot first would leave a dangling
                // underscore, as in "a/b_.jpg". The second replace then removes any slot that had
                // no underscore before it.
                result = result.replace("_" + SLOT, "").replace(SLOT, "");
            } else {
                // The size goes in exactly as given; its format is not checked.
                result = result.replace(SLOT, size);
            }
        }
        return ImageUrlUtils.getFullUrl(result);
    }

    /**
     * A zero or negative width or height counts as no size. So (120, 90) gives "120x90", while (0,
     * 200) gives the original image rather than a "0x200" variant.
     */
    public static String getSizedUrl(String url, int width, int height) {
        return getSizedUrl(url, width > 0 && height > 0 ? width + "x" + height : "");
    }

    /**
     * Passing "" means the slot and its underscore are removed, so this returns the original-size
     * image.
     */
    public static String formatUrl(String url) {
        return getSizedUrl(url, "");
    }

    public static String formatUrl(String url, String size) {
        return getSizedUrl(url, size);
    }

    public static String resizeUrl(String url, String size) {
        return getSizedUrl(url, size);
    }

    public static String getResizedUrl(String url, String size) {
        return getSizedUrl(url, size);
    }

    public static String getResizedUrl(String url, int width, int height) {
        return getSizedUrl(url, width, height);
    }

    public static String getImageUrl(String url) {
        return getSizedUrl(url, "");
    }

    public static String getImageUrl(String url, String size) {
        return getSizedUrl(url, size);
    }

    public static String getImageUrl(String url, int width, int height) {
        return getSizedUrl(url, width, height);
    }

    public static String resolveUrl(String url) {
        return getSizedUrl(url, "");
    }

    public static String resolveUrl(String url, String size) {
        return getSizedUrl(url, size);
    }

    public static String getSizedImageUrl(String url, String size) {
        return getSizedUrl(url, size);
    }

    public static String getFullUrl(String url) {
        return getSizedUrl(url, "");
    }

    public static String getFullUrl(String url, String size) {
        return getSizedUrl(url, size);
    }

    public static String buildUrl(String url, String size) {
        return getSizedUrl(url, size);
    }

    public static String appendSize(String url, String size) {
        return getSizedUrl(url, size);
    }

    public static String resize(String url, String size) {
        return getSizedUrl(url, size);
    }

    public static String formatImageUrl(String url) {
        return getSizedUrl(url, "");
    }

    public static String formatImageUrl(String url, String size) {
        return getSizedUrl(url, size);
    }

    public static String getUrl(String url, String size) {
        return getSizedUrl(url, size);
    }

    public static String fullUrl(String url) {
        return getSizedUrl(url, "");
    }

    public static String fullUrl(String url, String size) {
        return getSizedUrl(url, size);
    }

    /**
     * Passes url and size through unchanged, so an empty url still comes back as "" rather than
     * any fallback value.
     */
    public static String orDefault(String url, String size) {
        return getSizedUrl(url, size);
    }

    public static String getImageUrlWithSize(String url, String size) {
        return getSizedUrl(url, size);
    }

    public static String buildImageUrl(String url, String size) {
        return getSizedUrl(url, size);
    }

    public static String sizedUrl(String url, String size) {
        return getSizedUrl(url, size);
    }

    public static String withSuffix(String url, String size) {
        return getSizedUrl(url, size);
    }

    public static String getUserLogoUrl(String url, String size) {
        return getSizedUrl(url, size);
    }

    public static String resolve(String url, String size) {
        return getSizedUrl(url, size);
    }

    public static String getThumbnailUrl(String url, String size) {
        return getSizedUrl(url, size);
    }

    public static String buildSizedUrl(String url, String size) {
        return getSizedUrl(url, size);
    }

    /**
     * Uses the same width and height rule as the int overload of getSizedUrl: both must be
     * positive for a size to be applied.
     */
    public static String buildSizedUrl(String url, int width, int height) {
        return getSizedUrl(url, width, height);
    }

    public static String getUserLogoUrlWithSize(String url, String size) {
        return getSizedUrl(url, size);
    }

    public static String getAbsoluteUrl(String url, String size) {
        return getSizedUrl(url, size);
    }

    public static String getLogoUrl(String url, String size) {
        return getSizedUrl(url, size);
    }

    public static String formatLogoUrl(String url, String size) {
        return getSizedUrl(url, size);
    }

    public static String getUrlWithSize(String url, String size) {
        return getSizedUrl(url, size);
    }

    public static String getSizedDynamicUrl(String url, String size) {
        return getSizedUrl(url, size);
    }

    public static String wrapUrl(String url, String size) {
        return getSizedUrl(url, size);
    }

    public static String getAvatarUrl(String url, String size) {
        return getSizedUrl(url, size);
    }

    public static String sizeUrl(String url, String size) {
        return getSizedUrl(url, size);
    }

    public static String format(String url, String size) {
        return getSizedUrl(url, size);
    }

    /**
     * Same result as formatUrl(url): the unsized, full url.
     */
    public static String plain(String url) {
        return getSizedUrl(url, "");
    }

    public static String sized(String url, String size) {
        return getSizedUrl(url, size);
    }

    public static String thumbUrl(String url, String size) {
        return getSizedUrl(url, size);
    }

    public static String withSizeSpec(String url, String size) {
        return getSizedUrl(url, size);
    }

    public static String withSize(String url, int width, int height) {
        return getSizedUrl(url, width, height);
    }

    public static String getUserLogo(String url, String size) {
        return getSizedUrl(url, size);
    }

    /**
     * Passes width and height straight through, so the result is the exact "WxH" variant and not a
     * size fitted inside those bounds.
     */
    public static String resizeUrlToBounds(String url, int width, int height) {
        return getSizedUrl(url, width, height);
    }

    public static String buildSpecUrl(String url, String size) {
        return getSizedUrl(url, size);
    }

    /**
     * Like the other two-argument entry points, a url without a slot keeps its own size whatever
     * size is passed.
     */
    public static String formatCoverUrl(String url, String size) {
        return getSizedUrl(url, size);
    }
}
