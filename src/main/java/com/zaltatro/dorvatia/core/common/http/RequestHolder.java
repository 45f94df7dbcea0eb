/*
 * Plain mutable carrier for one request. RequestSender.buildRequest fills it and passes it to
 * RequestProcessor.process, and the senders then read its headers, url, params and entity.
 */
package com.zaltatro.dorvatia.core.common.http;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.RequestParams;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class RequestHolder {
    public Context context;
    public String contentType;
    public HttpEntity entity;
    public Header[] headers;
    public RequestParams params;
    public boolean proxied;
    public int timeout;
    public String url;
}
