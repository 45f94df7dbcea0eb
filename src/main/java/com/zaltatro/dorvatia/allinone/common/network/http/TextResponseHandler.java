/*
 * Turns byte responses into UTF-8 strings and passes both success and failure results to string
 * overloads that subclasses implement.
 */
package com.zaltatro.dorvatia.allinone.common.network.http;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;

/**
 * 将字节响应按 UTF-8 转为字符串（去掉开头的 BOM）后再回调的处理器。
 */
public abstract class TextResponseHandler extends HttpResponseHandler {
    public static final String UTF8_BOM = "\uFEFF";

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBytes) {
        // Success and failure bodies are converted the same way, so a subclass sees the same
        // decoding for both.
        String responseString = getResponseString(responseBytes, "UTF-8");
        onSuccess(statusCode, headers, responseString);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable error) {
        String responseString = getResponseString(errorResponse, "UTF-8");
        onFailure(statusCode, headers, responseString, error);
    }

    /**
     * 子类实现此方法处理字符串响应。
     */
    public abstract void onSuccess(int statusCode, Header[] headers, String responseString);

    public abstract void onFailure(int statusCode, Header[] headers, String responseString, Throwable error);

    public static String getResponseString(byte[] stringBytes, String charset) {
        try {
            String str = stringBytes == null ? null : new String(stringBytes, charset);
            if (str != null && str.startsWith(UTF8_BOM)) {
                return str.substring(1);
            }
            return str;
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }
}
