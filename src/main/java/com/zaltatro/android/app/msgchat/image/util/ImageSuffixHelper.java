package com.zaltatro.android.app.msgchat.image.util;

import android.text.TextUtils;

/**
 * File suffix of a chat image url, appended after a size marker (url + "_270x270" + suffix) to
 * ask the image server for a scaled copy in the same format.
 */
public class ImageSuffixHelper {

    /**
     * The extension of the url's last path segment with its dot (".jpg"), ignoring any query or
     * fragment; "" when the url is empty or the segment has no extension.
     */
    public static String getSuffix(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String path = url;
        int end = path.indexOf('?');
        if (end >= 0) {
            path = path.substring(0, end);
        }
        end = path.indexOf('#');
        if (end >= 0) {
            path = path.substring(0, end);
        }
        int slash = path.lastIndexOf('/');
        int dot = path.lastIndexOf('.');
        if (dot <= slash || dot == path.length() - 1) {
            return "";
        }
        return path.substring(dot);
    }
}
