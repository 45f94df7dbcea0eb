package com.zaltatro.dorvatia.allinone.base.net.service.http.request.config;

/**
 * Per-request settings handed to RequestBuilder.setRequestConfig; a new one keeps the request
 * layer's defaults (CheckUpdateApi declares it; no caller sets or reads a member).
 */
public class RequestConfig {
}
