package com.zaltatro.dorvatia.core.common.liveroom;

import android.net.Uri;
import android.os.Bundle;

import java.util.Set;

/**
 * Reads the query parameters of a page uri into a Bundle (each value as a String).
 */
public class UriArgsParser {

    /** Returns null when the uri is null or has no query parameters. */
    public static Bundle parseArgs(Uri uri) {
        if (uri == null) {
            return null;
        }
        Set<String> names = uri.getQueryParameterNames();
        if (names == null || names.isEmpty()) {
            return null;
        }
        Bundle bundle = new Bundle();
        for (String name : names) {
            bundle.putString(name, uri.getQueryParameter(name));
        }
        return bundle;
    }
}
