package com.zaltatro.dorvatia.allinone.base.net.core;

import com.zaltatro.common.network.retry.RetryDetail;

import org.apache.http.Header;

import java.util.List;

/**
 * The outcome of one request: the raw bytes and headers as received, the body parsed from them,
 * and the error that ended the request, if any.
 */
public class NetResponse<T> {
    public int statusCode;
    public Header[] headers;
    public byte[] data;
    public T body;
    public Throwable error;
    public boolean fromCache;
    public List<RetryDetail> retryDetails;
}
