/*
 * Sends GET and POST requests through HttpClientFactory clients and reports the results to a
 * ResultCallback. The public get, get2, get3, post and post2 overloads only fill in nulls and
 * reach sendGet or sendPost with shortTimeOut false; sendPost is also public. Both senders run
 * buildRequest, which adds debug and proxy headers where they apply and hands a RequestHolder to
 * RequestProcessor.process. They then build a RequestBuilder and pass it to execute. Four of the
 * header helpers return a new array with one header appended, while addBlankNameHeader first drops
 * headers sharing the added header's name.
 */
package com.zaltatro.dorvatia.core.common.http;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.adapter.FactoryProvider;
import com.zaltatro.dorvatia.allinone.base.net.agent.RequestBuilder;
import com.zaltatro.dorvatia.allinone.base.net.core.NetResponse;
import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.network.http.RequestParams;
import com.zaltatro.dorvatia.core.common.http.handler.ResultCallback;
import com.zaltatro.dorvatia.proxy.ProxyManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.message.BasicHeader;

public final class RequestSender {
    public static void get(Context context, String url, RequestParams params, ResultCallback responseHandler) {
        get3(context, url, null, params, responseHandler);
    }

    public static void get(Context context, String url, Header[] headers, RequestParams params, ResultCallback responseHandler) {
        get3(context, url, headers, params, responseHandler);
    }

    public static void post(Context context, String url, HttpEntity entity, String contentType, ResultCallback responseHandler) {
        post(context, url, null, null, entity, contentType, responseHandler);
    }

    public static void post(String url, RequestParams params, ResultCallback responseHandler) {
        post(null, url, null, params, null, null, responseHandler);
    }

    public static void get(String url, ResultCallback responseHandler) {
        get3(null, url, null, null, responseHandler);
    }

    public static void get(String url, RequestParams params, ResultCallback responseHandler) {
        get3(null, url, null, params, responseHandler);
    }

    /**
     * Same as post(String, RequestParams, ResultCallback); both reach the seven-argument post.
     */
    public static void post2(String url, RequestParams params, ResultCallback responseHandler) {
        post(null, url, null, params, null, null, responseHandler);
    }

    public static void post(Context context, String url, Header[] headers, RequestParams params, ResultCallback responseHandler) {
        post(context, url, headers, params, null, null, responseHandler);
    }

    public static void post2(Context context, String url, HttpEntity entity, String contentType, ResultCallback responseHandler) {
        post(context, url, null, null, entity, contentType, responseHandler);
    }

    public static void get2(Context context, String url, RequestParams params, ResultCallback responseHandler) {
        get3(context, url, null, params, responseHandler);
    }

    public static void post(Context context, String url, HttpEntity entity, ResultCallback responseHandler) {
        post(context, url, null, null, entity, null, responseHandler);
    }

    public static void post(Context context, String url, Header[] headers, HttpEntity entity, String contentType, ResultCallback responseHandler) {
        post(context, url, headers, null, entity, contentType, responseHandler);
    }

    public static void get2(Context context, String url, Header[] headers, RequestParams params, ResultCallback responseHandler) {
        get3(context, url, headers, params, responseHandler);
    }

    public static void get2(String url, ResultCallback responseHandler) {
        get3(null, url, null, null, responseHandler);
    }

    /**
     * Adapts the byte-array ResponseCallback to ResultCallback: onSuccess or onFailure receives
     * the status, headers and body, plus the error on failure, and then onFinish is called. With a
     * null resultCallback the request is still sent and its outcome is discarded.
     */
    private static void execute(final RequestBuilder requestBuilder, final ResultCallback resultCallback) {
        ResponseCallback<byte[]> responseCallback = new ResponseCallback<byte[]>() {
            @Override
            public void onSuccess(NetResponse<byte[]> response) {
                if (resultCallback != null) {
                    resultCallback.onSuccess(response.statusCode, response.headers, response.data);
                    resultCallback.onFinish();
                }
            }

            @Override
            public void onFailure(NetResponse<byte[]> response) {
                if (resultCallback != null) {
                    resultCallback.onFailure(response.statusCode, response.headers, response.data, response.error);
                    resultCallback.onFinish();
                }
            }
        };
        // The main thread must not block, so it queues the request; other threads run it directly
        if (Looper.myLooper() == Looper.getMainLooper()) {
            requestBuilder.enqueue(responseCallback);
        } else {
            requestBuilder.execute(responseCallback);
        }
    }

    public static void get3(Context context, String url, Header[] headers, RequestParams params, ResultCallback responseHandler) {
        sendGet(false, context, url, headers, params, responseHandler);
    }

    /**
     * Only the processed holder's headers are used here. The URL is rebuilt from the caller's url
     * with params appended as a query string. A shortTimeOut of true selects newEncodeLongClient,
     * false selects newEncodeClient.
     */
    private static void sendGet(boolean shortTimeOut, Context context, String url, Header[] headers, RequestParams params, ResultCallback resultCallback) {
        RequestHolder result = buildRequest(context, true, url, headers, params, null, null, 0);
        url = RequestParams.getUrlWithQueryString(true, url, params);
        RequestBuilder builder;
        if (shortTimeOut) {
            builder = HttpClientFactory.newEncodeLongClient();
        } else {
            builder = HttpClientFactory.newEncodeClient();
        }
        builder.url(url).headers(result.headers).method("GET");
        execute(builder, resultCallback);
    }

    public static void post(Context context, String url, Header[] headers, RequestParams params, HttpEntity entity, String contentType, ResultCallback responseHandler) {
        sendPost(false, context, url, headers, params, entity, contentType, responseHandler);
    }

    /**
     * The body comes from the processed holder: its entity when set, otherwise one built from its
     * params, and with neither the POST has no body. Unlike sendGet, this uses the processed url.
     * Content-Type is added only for a non-empty type, after the holder's headers.
     */
    public static void sendPost(boolean shortTimeOut, Context context, String url, Header[] headers, RequestParams params, HttpEntity entity, String type, ResultCallback resultCallback) {
        RequestHolder result = buildRequest(context, false, url, headers, params, entity, type, 0);
        HttpEntity paramsEntity = null;
        if (result.entity == null && result.params != null) {
            try {
                // An IOException here leaves paramsEntity null, so the request is still sent,
                // without a body.
                paramsEntity = result.params.getEntity(resultCallback);
            } catch (IOException e) {
            }
        } else {
            paramsEntity = result.entity;
        }
        RequestBuilder builder;
        if (shortTimeOut) {
            builder = HttpClientFactory.newEncodeLongClient();
        } else {
            builder = HttpClientFactory.newEncodeClient();
        }
        builder.url(result.url).headers(result.headers).entity(paramsEntity).method("POST");
        if (!TextUtils.isEmpty(type)) {
            builder.addHeader(new BasicHeader("Content-Type", type));
        }
        execute(builder, resultCallback);
    }

    /**
     * Both callers pass 0 for maxRetryCount, so timeout keeps its default of 0. The debug header
     * is added before the proxy step, so addProxyHeaders receives an array that already includes
     * it.
     */
    private static RequestHolder buildRequest(Context context, boolean isGet, String url, Header[] headers, RequestParams params, HttpEntity entity, String type, int maxRetryCount) {
        RequestHolder holder = new RequestHolder();
        holder.context = context;
        holder.url = url;
        if (!TextUtils.isEmpty(RemoteConfig.getCachedValue())) {
            holder.headers = addDebugKeyHeader(headers);
        } else {
            holder.headers = headers;
        }

        // Proxy headers are added only when proxying is not disabled through FactoryProvider and
        // ProxyManager accepts this url; proxied records that choice in the holder.
        if (!FactoryProvider.isProxyDisabled()) {
            if (ProxyManager.getInstance().shouldProxy(url)) {
                holder.headers = ProxyManager.getInstance().addProxyHeaders(holder.headers, url);
                holder.proxied = true;
            }
        }

        if (maxRetryCount > 0) {
            holder.timeout = maxRetryCount;
        }
        holder.params = params;
        holder.contentType = type;
        holder.entity = entity;
        return RequestProcessor.process(isGet, holder);
    }

    /**
     * Copies the caller's headers into an array one longer and puts the debug header, valued from
     * RemoteConfig, last. Two headers in give three out, with the new one at index 2. Null input
     * gives a one-element array.
     */
    public static Header[] addDebugKeyHeader(Header[] originalHeaders) {
        if (originalHeaders == null) {
            return new Header[]{new BasicHeader("kugouDebugKey", RemoteConfig.getCachedValue())};
        }

        Header[] newHeaders = new Header[originalHeaders.length + 1];
        for (int j = 0; j < originalHeaders.length; j++) {
            newHeaders[j] = originalHeaders[j];
        }
        newHeaders[originalHeaders.length] = new BasicHeader("kugouDebugKey", RemoteConfig.getCachedValue());
        return newHeaders;
    }

    /**
     * Same copy-and-append; each call takes a fresh value from DisplayUtils.createReqNo.
     */
    public static Header[] addReqNoHeader(Header[] originalHeaders) {
        if (originalHeaders == null) {
            return new Header[]{new BasicHeader("reqNo", DisplayUtils.createReqNo())};
        }

        Header[] newHeaders = new Header[originalHeaders.length + 1];
        for (int j = 0; j < originalHeaders.length; j++) {
            newHeaders[j] = originalHeaders[j];
        }
        newHeaders[originalHeaders.length] = new BasicHeader("reqNo", DisplayUtils.createReqNo());
        return newHeaders;
    }

    /**
     * Same copy-and-append, with recParam used as the value as given.
     */
    public static Header[] addRecHeader(Header[] originalHeaders, String recParam) {
        if (originalHeaders == null) {
            return new Header[]{new BasicHeader("KG-Rec", recParam)};
        }

        Header[] newHeaders = new Header[originalHeaders.length + 1];
        for (int j = 0; j < originalHeaders.length; j++) {
            newHeaders[j] = originalHeaders[j];
        }
        newHeaders[originalHeaders.length] = new BasicHeader("KG-Rec", recParam);
        return newHeaders;
    }

    /**
     * Same copy-and-append with a fixed value. Earlier headers stay, so each call adds one more.
     */
    public static Header[] addKgLiveHeader(Header[] originalHeaders) {
        if (originalHeaders == null) {
            return new Header[]{new BasicHeader("", "kglive")};
        }

        Header[] newHeaders = new Header[originalHeaders.length + 1];

        for (int j = 0; j < originalHeaders.length; j++) {
            newHeaders[j] = originalHeaders[j];
        }
        newHeaders[originalHeaders.length] = new BasicHeader("", "kglive");
        return newHeaders;
    }

    /**
     * Null input gives a one-element array. Otherwise the remaining headers keep their order and
     * the new one goes last: [A, X, B], with X blank-named, becomes [A, B, new].
     */
    public static Header[] addBlankNameHeader(Header[] originalHeaders, String value) {
        if (originalHeaders == null) {
            return new Header[]{new BasicHeader("", value)};
        }

        // Replaces any existing header with an empty name
        List<Header> headerList = new ArrayList<>(originalHeaders.length + 1);
        for (Header header : originalHeaders) {
            if (!"".equals(header.getName())) {
                headerList.add(header);
            }
        }

        headerList.add(new BasicHeader("", value));

        return headerList.toArray(new Header[headerList.size()]);
    }
}
