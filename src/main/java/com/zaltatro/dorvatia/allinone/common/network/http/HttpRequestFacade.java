/*
 * Static entry point for HTTP calls that keeps no state of its own. Every method builds a fresh
 * request object and hands the call to its request protocol. When no Activity class is given, that
 * object is a BaseHttpRequest; when one is given, it is an ActivityHttpRequest tied to that
 * Activity. The short overloads only fill in nulls for the context, headers, params, entity or
 * content type they don't take. They then reach executeGet or executePost, so any change to how
 * requests are sent belongs in those two methods or in the request classes.
 */
package com.zaltatro.dorvatia.allinone.common.network.http;

import android.app.Activity;
import android.content.Context;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * 发起 HTTP 请求的静态入口
 */
@Deprecated
public final class HttpRequestFacade {

    // ========== 简易入口 ==========

    /** GET 请求（无 Context、无参数） */
    public static void get(String url, HttpResponseHandler responseHandler) {
        // The context, headers and params are all null, so the request uses only what the URL
        // carries.
        executeGet(null, url, null, null, responseHandler);
    }

    /** GET 请求（无 Context、无参数） */
    public static void get2(String url, HttpResponseHandler responseHandler) {
        // It takes exactly the same path as get(url, handler); the two differ only in name.
        executeGet(null, url, null, null, responseHandler);
    }

    /** POST 请求（无 Context） */
    public static void post(String url, RequestParams params, HttpResponseHandler responseHandler) {
        // There is no entity and no content type, so the body comes from params alone.
        executePost(null, url, null, params, null, null, responseHandler);
    }

    /** POST without parameters (no Context); the url carries the query. */
    public static void post(String url, HttpResponseHandler responseHandler) {
        // Everything but the URL and handler is null, so the POST sends no params and no entity.
        executePost(null, url, null, null, null, null, responseHandler);
    }

    /** POST 请求（HttpEntity body，自定义 contentType） */
    public static void post2(Context context, String url, HttpEntity entity, String contentType, HttpResponseHandler responseHandler) {
        // It takes the same path as post(context, url, entity, contentType, handler), with params
        // null so that the entity is the body.
        executePost(context, url, null, null, entity, contentType, responseHandler);
    }

    // ========== 标准入口 ==========

    /** GET 请求 */
    public static void get(Context context, String url, RequestParams requestParams,
                           HttpResponseHandler responseHandler) {
        // The headers are null, and otherwise this is the same as the overload that takes headers.
        executeGet(context, url, null, requestParams, responseHandler);
    }

    /** GET 请求 */
    public static void get2(Context context, String url, RequestParams requestParams,
                            HttpResponseHandler responseHandler) {
        executeGet(context, url, null, requestParams, responseHandler);
    }

    /** GET 请求（自定义 header） */
    public static void get(Context context, String url, Header[] headers, RequestParams requestParams,
                           HttpResponseHandler responseHandler) {
        executeGet(context, url, headers, requestParams, responseHandler);
    }

    /** POST 请求 */
    public static void post(Context context, String url, RequestParams requestParams,
                            HttpResponseHandler responseHandler) {
        // The headers are null, and otherwise this matches the POST overload that takes headers.
        executePost(context, url, null, requestParams, null, null, responseHandler);
    }

    /** POST 请求（自定义 header） */
    public static void post(Context context, String url, Header[] headers, RequestParams requestParams,
                            HttpResponseHandler responseHandler) {
        executePost(context, url, headers, requestParams, null, null, responseHandler);
    }

    /** POST 请求（HttpEntity body） */
    public static void post(Context context, String url, HttpEntity entity,
                            HttpResponseHandler responseHandler) {
        // The content type is null here; the overload below takes one.
        executePost(context, url, null, null, entity, null, responseHandler);
    }

    /** POST 请求（HttpEntity body，自定义 contentType） */
    public static void post(Context context, String url, HttpEntity entity, String contentType,
                            HttpResponseHandler responseHandler) {
        executePost(context, url, null, null, entity, contentType, responseHandler);
    }

    /** POST 请求（HttpEntity body + header） */
    public static void post(Context context, String url, Header[] headers, HttpEntity entity, String contentType,
                            HttpResponseHandler responseHandler) {
        executePost(context, url, headers, null, entity, contentType, responseHandler);
    }

    // ========== Activity 相关入口 ==========

    /** 指定 Activity 的请求 */
    public static void getWithActivity(Context context, Class<? extends Activity> origin, String url,
                                       Header[] headers, RequestParams requestParams, HttpResponseHandler responseHandler) {
        // A null origin gives the same plain BaseHttpRequest path used by the non-Activity
        // entries.
        if (origin != null) {
            ActivityHttpRequest requestProtocol = new ActivityHttpRequest(context, origin);
            // This calls the protocol's request method, not its get method, which getFromActivity2
            // uses.
            requestProtocol.getRequestProtocol().request(context, url, headers, requestParams, responseHandler);
        } else {
            BaseHttpRequest requestProtocol = new BaseHttpRequest(context);
            requestProtocol.getRequestProtocol().request(context, url, headers, requestParams, responseHandler);
        }
    }

    /** POST 请求（指定 Activity） */
    public static void postFromActivity(Context context, Class<? extends Activity> origin, String url,
                                        Header[] header, RequestParams requestParams, HttpResponseHandler responseHandler) {
        // The entity and content type are null, so this is the params-only form of the full
        // Activity POST.
        postFromActivity(context, origin, url, header, requestParams, null, null, responseHandler);
    }

    /** GET 请求（指定 Activity） */
    public static void postFromActivity2(Context context, Class<? extends Activity> origin, String url,
                                         Header[] header, RequestParams requestParams, HttpResponseHandler responseHandler) {
        // Despite its name, this sends a GET by handing the call to getFromActivity2.
        getFromActivity2(context, origin, url, header, requestParams, responseHandler);
    }

    /** POST 请求（指定 Activity + HttpEntity） */
    public static void postFromActivity(Context context, Class<? extends Activity> origin, String url,
                                        Header[] header, RequestParams requestParams, HttpEntity entity, String contentType,
                                        HttpResponseHandler responseHandler) {
        // Same split as above: an ActivityHttpRequest when an Activity class is given, and a
        // BaseHttpRequest otherwise.
        if (origin != null) {
            ActivityHttpRequest requestProtocol = new ActivityHttpRequest(context, origin);
            requestProtocol.getRequestProtocol().post(context, url, header, requestParams, entity, contentType, responseHandler);
        } else {
            BaseHttpRequest requestProtocol = new BaseHttpRequest(context);
            requestProtocol.getRequestProtocol().post(context, url, header, requestParams, entity, contentType, responseHandler);
        }
    }

    /** GET 请求（指定 Activity） */
    public static void getFromActivity2(Context context, Class<? extends Activity> origin, String url,
                                        Header[] header, RequestParams requestParams, HttpResponseHandler responseHandler) {
        // This uses the protocol's get, with the same split on origin as the POST form.
        if (origin != null) {
            ActivityHttpRequest requestProtocol = new ActivityHttpRequest(context, origin);
            requestProtocol.getRequestProtocol().get(context, url, header, requestParams, responseHandler);
        } else {
            BaseHttpRequest requestProtocol = new BaseHttpRequest(context);
            requestProtocol.getRequestProtocol().get(context, url, header, requestParams, responseHandler);
        }
    }

    // ========== 内部实现 ==========

    private static void executeGet(Context context, String url, Header[] headers, RequestParams requestParams,
                                   HttpResponseHandler responseHandler) {
        // A new BaseHttpRequest is made on each call, so calls share no request object.
        BaseHttpRequest requestProtocol = new BaseHttpRequest(context);
        requestProtocol.getRequestProtocol().get(context, url, headers, requestParams, responseHandler);
    }

    private static void executePost(Context context, String url, Header[] headers, RequestParams requestParams,
                                    HttpEntity entity, String contentType, HttpResponseHandler responseHandler) {
        BaseHttpRequest requestProtocol = new BaseHttpRequest(context);
        // Both params and entity are passed through as given, and deciding which one forms the
        // body is left to the protocol.
        requestProtocol.getRequestProtocol().post(context, url, headers, requestParams, entity, contentType,
                responseHandler);
    }
}
