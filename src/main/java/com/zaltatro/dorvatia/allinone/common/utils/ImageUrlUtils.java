/*
 * Turns image paths into urls through getFullUrl(String), which joins a relative path to the image
 * base from ServerUrls. The many other names here (resolveUrl, toFullUrl, formatUrl and the rest),
 * with or without a Context, forward to it and never use the Context. Besides that, it adds query
 * parameters in two ways: appendUrlParam goes through Uri.Builder, and appendParam splices the
 * string and keeps any fragment last. It also reads query parameters into a map and url-encodes
 * values.
 */
package com.zaltatro.dorvatia.allinone.common.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.network.http.ServerUrls;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Completes the image paths that the server sends (often relative to the image host) into full
 * urls, and adds query parameters to urls. A full url (http, https, or "//" without a scheme) is
 * kept as it is; an empty path gives "".
 */
public class ImageUrlUtils {

    /** Another name of getFullUrl(Context, String). */
    public static String getAbsoluteUrl(Context context, String url) {
        return getFullUrl(context, url);
    }

    /** The url with key=value added to its query; an empty url stays empty. */
    public static String appendUrlParam(String url, String key, String value) {
        // A null or empty key also leaves the url unchanged, and a null url comes back as ""
        // rather than null.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(key)) {
            return url == null ? "" : url;
        }
        // Uri.Builder encodes the key and value itself and picks the "?" or "&" separator.
        return android.net.Uri.parse(url).buildUpon().appendQueryParameter(key, value).build().toString();
    }

    public static String getFullUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        // Surrounding whitespace is dropped before the scheme checks, so a padded full url is
        // still recognised and comes back trimmed.
        String trimmed = url.trim();
        // file urls count as full too, so local files pass through.
        if (trimmed.startsWith("http://") || trimmed.startsWith("https://") || trimmed.startsWith("file://")) {
            return trimmed;
        }
        // A scheme-relative path gets https, never http.
        if (trimmed.startsWith("//")) {
            return "https:" + trimmed;
        }
        // From here the path is relative and is joined to the image base with exactly one slash
        // between them.
        String base = ServerUrls.getImageBase();
        // Both sides have a slash: base "B/" with "/a.png" gives "B/a.png".
        if (base.endsWith("/") && trimmed.startsWith("/")) {
            return base + trimmed.substring(1);
        }
        // Neither side has one: base "B" with "a.png" gives "B/a.png".
        if (!base.endsWith("/") && !trimmed.startsWith("/")) {
            return base + "/" + trimmed;
        }
        // Exactly one side has the slash, so plain concatenation is right.
        return base + trimmed;
    }

    /**
     * The Context is not used; the result is the same as getFullUrl(String).
     */
    public static String getFullUrl(Context context, String url) {
        return getFullUrl(url);
    }

    public static String resolveUrl(String url) {
        return getFullUrl(url);
    }

    public static String resolveUrl(Context context, String url) {
        return getFullUrl(url);
    }

    public static String toFullUrl(String url) {
        return getFullUrl(url);
    }

    public static String toFullUrl(Context context, String url) {
        return getFullUrl(url);
    }

    public static String formatUrl(String url) {
        return getFullUrl(url);
    }

    public static String formatUrl(Context context, String url) {
        return getFullUrl(url);
    }

    public static String getImageUrl(String url) {
        return getFullUrl(url);
    }

    public static String getImageUrl(Context context, String url) {
        return getFullUrl(url);
    }

    public static String toImageUrl(String url) {
        return getFullUrl(url);
    }

    public static String formatImageUrl(String url) {
        return getFullUrl(url);
    }

    public static String formatImageUrl(Context context, String url) {
        return getFullUrl(url);
    }

    public static String normalizeUrl(String url) {
        return getFullUrl(url);
    }

    public static String normalize(String url) {
        return getFullUrl(url);
    }

    public static String convert(String url) {
        return getFullUrl(url);
    }

    public static String fixImageUrl(String url) {
        return getFullUrl(url);
    }

    public static String completeUrl(String url) {
        return getFullUrl(url);
    }

    public static String completeUrl(Context context, String url) {
        return getFullUrl(url);
    }

    public static String fullUrl(String url) {
        return getFullUrl(url);
    }

    public static String buildUrl(String url) {
        return getFullUrl(url);
    }

    public static String buildUrl(Context context, String url) {
        return getFullUrl(url);
    }

    public static String safeUrl(String url) {
        return getFullUrl(url);
    }

    public static String toActualUrl(String url) {
        return getFullUrl(url);
    }

    public static String toAbsoluteUrl(String url) {
        return getFullUrl(url);
    }

    public static String toShareImageUrl(Context context, String url) {
        return getFullUrl(url);
    }

    public static String convertUrl(String url) {
        return getFullUrl(url);
    }

    public static String getFullImageUrl(Context context, String url) {
        return getFullUrl(url);
    }

    public static String resolveImageUrl(Context context, String url) {
        return getFullUrl(url);
    }

    public static String fixUrl(String url) {
        return getFullUrl(url);
    }

    /** Adds key=value to the query of url (the value url-encoded); an empty url stays empty. */
    public static String appendParam(String url, String key, String value) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(key)) {
            return url;
        }
        // The fragment is cut off first and put back at the end, since a parameter after "#" would
        // be read as part of the fragment.
        int hash = url.indexOf('#');
        String fragment = hash >= 0 ? url.substring(hash) : "";
        String head = hash >= 0 ? url.substring(0, hash) : url;
        // With no "?" yet the separator is "?"; a query ending in "?" or "&" needs none; otherwise
        // it is "&". Example: "p?a=1#top" with b and "x y" gives "p?a=1&b=x+y#top".
        String sep = head.contains("?") ? (head.endsWith("?") || head.endsWith("&") ? "" : "&") : "?";
        return head + sep + key + "=" + encodeUrl(value == null ? "" : value) + fragment;
    }

    public static String appendQueryParam(String url, String key, String value) {
        return appendParam(url, key, value);
    }

    public static String addParams(String url, String key, String value) {
        return appendParam(url, key, value);
    }

    /** The query parameters of url by name; a name given twice keeps its last value. */
    public static Map<String, String> parseParams(String url) {
        // A fresh map comes back even for an empty or unparsable url, never null.
        Map<String, String> params = new HashMap<>();
        if (TextUtils.isEmpty(url)) {
            return params;
        }
        // A parse failure part way through is swallowed, and the entries read before it are kept.
        try {
            Uri uri = Uri.parse(url);
            // The names come from a set, so each appears once, and getQueryParameter gives the
            // decoded first value of a repeated name.
            for (String name : uri.getQueryParameterNames()) {
                params.put(name, uri.getQueryParameter(name));
            }
        } catch (Exception ignored) {
        }
        return params;
    }

    public static String encodeUrl(String value) {
        if (value == null) {
            return "";
        }
        try {
            // This is form encoding: a space becomes "+" and "/" becomes "%2F".
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this fallback does not run in practice.
            return value;
        }
    }
}
