package com.zaltatro.dorvatia.allinone.base.net.core;

import com.zaltatro.common.network.retry.RetryDetail;

import org.apache.http.Header;

import java.util.List;

/**
 * The outcome of one request: the HTTP status and headers as received, the body converted to the
 * type the caller asked for, and the error that ended the request, if any. Callers read the
 * status as statusCode or code and the body as body or data; the network layer fills both names
 * of each with the same value.
 */
public class NetResponse<T> {
    public int statusCode;
    public int code;
    public Header[] headers;
    public T body;
    public T data;
    /** The body bytes as received, before conversion. */
    public byte[] rawBody;
    public Throwable error;
    public boolean fromCache;
    public List<RetryDetail> retryDetails;
}
