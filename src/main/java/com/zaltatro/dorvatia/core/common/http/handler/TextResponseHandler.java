/*
 * Turns the raw answer bytes into UTF-8 text and hands it to the String overloads, which
 * subclasses implement. A null body stays null.
 */
package com.zaltatro.dorvatia.core.common.http.handler;

import org.apache.http.Header;

import java.io.UnsupportedEncodingException;

/**
 * Hands the answer on as UTF-8 text, without a leading byte-order mark.
 */
public abstract class TextResponseHandler extends ResultCallback {
    private static final String UTF8_BOM = "\uFEFF";

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        onSuccess(statusCode, headers, toText(responseBody));
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        onFailure(statusCode, headers, toText(responseBody), error);
    }

    public abstract void onSuccess(int statusCode, Header[] headers, String responseString);

    public abstract void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable);

    static String toText(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        try {
            String text = new String(bytes, "UTF-8");
            // A leading BOM decodes to the single character U+FEFF at index 0, so substring(1)
            // removes just that. A body holding only a BOM becomes the empty string.
            return text.startsWith(UTF8_BOM) ? text.substring(1) : text;
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch is not expected
            // to run.
            return null;
        }
    }
}
