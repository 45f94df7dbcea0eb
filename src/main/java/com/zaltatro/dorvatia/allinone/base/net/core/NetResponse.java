package com.zaltatro.dorvatia.allinone.base.net.core;

import com.zaltatro.common.network.retry.RetryDetail;

import org.apache.http.Header;

import java.util.List;

/**
 * The outcome of one request: the HTTP status and headers as received, the body converted to the
 * type the caller asked for, and the error that ended the request, if any. Callers read the
 * status as statusCode, code or status, the body as body, data or result, and the error as error,
 * exception or throwable; the network layer fills every name of each with the same value.
 */
public class NetResponse<T> {
    public int statusCode;
    public int code;
    public int status;
    public Header[] headers;
    public T body;
    public T data;
    public T result;
    /** The body bytes as received, before conversion. */
    public byte[] rawBody;
    /** Another name of rawBody. */
    public byte[] rawData;
    /** The body as text: the converted body when it is a String, else the bytes read as UTF-8. */
    public String content;
    /** On failure, the HTTP status the request ended with (0 when none came). */
    public int errorCode;
    public Throwable error;
    public Throwable exception;
    public Throwable throwable;
    public boolean fromCache;
    public List<RetryDetail> retryDetails;
}
