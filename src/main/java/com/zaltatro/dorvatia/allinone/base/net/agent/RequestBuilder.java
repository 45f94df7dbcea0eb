/*
 * Setters and their aliases only fill fields; execute turns them into a RequestInfo, a handle and
 * an OkHttp client, then runs the service interceptor chain whose last step builds the okhttp
 * Request, calls it with retries and ends in deliver or fail. Both set the handle's response,
 * finish the chain and pass the result to the callback through post. Method, params and headers
 * are copied at execute; entity, jsonParams, secure, cacheMode and tag are read later, when the
 * request is built. Every client derives from BASE_CLIENT and shares its dispatcher, which
 * cancelByTag searches and setMaxRequests widens.
 */
package com.zaltatro.dorvatia.allinone.base.net.agent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.zaltatro.dorvatia.allinone.base.net.agent.executor.RequestExecutor;
import com.zaltatro.dorvatia.allinone.base.net.core.NetResponse;
import com.zaltatro.dorvatia.allinone.base.net.core.RequestInfo;
import com.zaltatro.dorvatia.allinone.base.net.service.RequestHandle;
import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.base.net.service.cache.NetDiskCache;
import com.zaltatro.dorvatia.allinone.base.net.service.core.resolver.HashKeyResolver;
import com.zaltatro.dorvatia.allinone.base.net.service.core.stats.StatsReporter;
import com.zaltatro.dorvatia.allinone.base.net.service.interceptor.Interceptor;
import com.zaltatro.dorvatia.allinone.base.net.service.interceptor.chain.ServiceRequest;
import com.zaltatro.dorvatia.allinone.base.net.service.request.proxy.param.ProxyRequestParam;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Builds one HTTP request (url, params, headers, body, method) and runs it asynchronously on
 * OkHttp. The body is converted to the type the callback declares for ResponseCallback (String,
 * byte[], JSONObject, JSONArray, JsonElement or any Gson type) and handed to the callback on the
 * main thread. Callers use several names for the same setting; the aliases below each forward to
 * one implementation.
 */
public class RequestBuilder {
    /**
     * Each request's client comes from newBuilder of this one, so connection pool and dispatcher
     * are shared by all builders; it has no cache of its own.
     */
    private static final OkHttpClient BASE_CLIENT = new OkHttpClient();
    private static final Gson GSON = new Gson();
    /**
     * Carries callbacks and toasts to the main thread when a request did not run in place.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /** Set while execute runs a request on its caller's thread (a caller off the main thread). */
    private static final ThreadLocal<Boolean> IN_PLACE = new ThreadLocal<>();
    /**
     * Default type of JSON bodies and of String or other non-binary entities when no content type
     * is set.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final Context context;
    private String url;
    private String method = "GET";
    /**
     * Insertion-ordered: params go out in the order first added; putting a key again replaces its
     * value in place.
     */
    private final LinkedHashMap<String, Object> params = new LinkedHashMap<>();
    private JSONObject jsonParams;
    private final List<Header> headers = new ArrayList<>();
    private Object entity;
    private String contentType;
    private boolean secure;
    private boolean sign;
    private boolean supported;
    private boolean defaultParams;
    private Object tag;
    private Object referenceKey;
    private Object configKey;
    private HashKeyResolver keyResolver;
    private RequestExecutor executor;
    /**
     * Only handed to the RequestExecutor; the OkHttp dispatcher path does not use it.
     */
    private int priority;
    /**
     * Extra attempts after a connection failure; 0 means a single attempt.
     */
    private int retryCount;
    private int mode;
    /**
     * Starts at 0, so by default every request is sent with FORCE_NETWORK.
     */
    private int cacheMode;
    /**
     * Seconds; 0 leaves the base client's value, as do readTimeout and writeTimeout.
     */
    private long connectTimeout;
    private long readTimeout;
    private long writeTimeout;
    /**
     * Only ever raises the shared dispatcher's limit, see buildClient.
     */
    private int maxRequests;
    private NetDiskCache cache;
    private Object dnsAgent;
    private StatsReporter statsReporter;
    private boolean cronetEnabled;
    /** The response is JSONP: the JSON inside the callback wrapper is what gets converted. */
    private boolean jsonp;
    /**
     * When set, its result type replaces the callback's declared type in execute.
     */
    private com.zaltatro.dorvatia.allinone.base.net.service.converter.impl.text.StringConverter converter;
    private com.zaltatro.dorvatia.allinone.base.net.service.http.request.config.RequestConfig requestConfig;
    /**
     * Name to interceptor in insertion order; holds both service Interceptors, run as the chain in
     * execute, and okhttp3.Interceptors, added to the client in buildClient.
     */
    private final LinkedHashMap<String, Object> interceptors = new LinkedHashMap<>();

    public RequestBuilder(Context context) {
        // Only the application context is kept, so the builder holds no activity; a null context
        // stays null, and then executeWithFailToast shows no toast.
        this.context = context == null ? null : context.getApplicationContext();
    }

    // ---- url and config key ----

    public RequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    public RequestBuilder setUrl(String url) { return url(url); }

    public RequestBuilder withUrl(String url) { return url(url); }

    /** The url, under the name the multi-mic requests give it. */
    public RequestBuilder setHttpList(String url) { return url(url); }

    /** The config key, under the name the multi-mic requests give it. */
    public RequestBuilder setHttpParams(Object configKey) { return configKey(configKey); }

    /** The config entry whose configured url, when the key resolver finds one, replaces url. */
    public RequestBuilder configKey(Object configKey) {
        this.configKey = configKey;
        return this;
    }

    public RequestBuilder setConfigKey(Object configKey) { return configKey(configKey); }

    public RequestBuilder requestType(Object configKey) { return configKey(configKey); }

    public RequestBuilder setRequestType(Object configKey) { return configKey(configKey); }

    public RequestBuilder type(Object configKey) { return configKey(configKey); }

    public RequestBuilder withConfigKey(Object configKey) { return configKey(configKey); }

    public RequestBuilder apiConfig(Object configKey) { return configKey(configKey); }

    public RequestBuilder protocolId(Object configKey) { return configKey(configKey); }

    public RequestBuilder apmId(Object configKey) { return configKey(configKey); }

    public RequestBuilder setKeyResolver(HashKeyResolver keyResolver) {
        this.keyResolver = keyResolver;
        return this;
    }

    // ---- method ----

    public RequestBuilder method(String method) {
        // Upper-cased so the GET and HEAD checks in buildRequest match, e.g. "post" becomes
        // "POST"; null goes back to GET.
        this.method = method == null ? "GET" : method.toUpperCase();
        return this;
    }

    public RequestBuilder setMethod(String method) { return method(method); }

    public RequestBuilder post() { return method("POST"); }

    public RequestBuilder get() { return method("GET"); }

    public RequestBuilder asPost() { return post(); }

    /** A file upload: the body set with entity goes out in a POST. */
    public RequestBuilder upload() { return post(); }

    public RequestBuilder asGet() { return get(); }

    public RequestBuilder usePost() { return post(); }

    public RequestBuilder useGet() { return get(); }

    public RequestBuilder useGetMethod() { return get(); }

    public RequestBuilder setGetMethod() { return get(); }

    public RequestBuilder asQuery() { return get(); }

    public RequestBuilder asSubmit() { return post(); }

    /**
     * A request to the fx service (fxservice/...): its parameters, with the common GET parameters,
     * go in the query of a GET.
     */
    public RequestBuilder fxServiceRequest() { return get(); }

    /**
     * A request to the AI service (ai/common/...): sent like an fx service request, as a GET
     * carrying its parameters in the query.
     */
    public RequestBuilder aiServiceRequest() { return get(); }

    /**
     * A plain download (a lyric file by its url): fetched with GET; the body reaches a
     * ResponseCallback<byte[]> as the raw bytes.
     */
    public RequestBuilder asBytes() { return get(); }

    /** Kept for the callers that start a chain with it; the builder is ready as made. */
    public RequestBuilder prepare() {
        return this;
    }

    /** Ends the chain as a POST whose parameters go out as multipart/form-data fields. */
    public RequestBuilder buildMultipart() {
        // An entity still takes precedence in buildBody, and a set jsonParams still sends JSON
        // under the multipart content type.
        return post().contentType("multipart/form-data").prepare();
    }

    public RequestBuilder request() { return prepare(); }

    public RequestBuilder build() { return prepare(); }

    public RequestBuilder newRequest() { return prepare(); }

    public RequestBuilder configure() { return prepare(); }

    /** Another name of prepare, for the chains of the protocol classes. */
    public RequestBuilder newProtocolClient() { return prepare(); }

    // ---- params ----

    public RequestBuilder param(String key, Object value) {
        // A null key is dropped; a null value is kept and later sent as an empty string in form,
        // multipart and query.
        if (key != null) {
            params.put(key, value);
        }
        return this;
    }

    /** Adds the parameters that a request to the proxy gateway carries. */
    public RequestBuilder param(ProxyRequestParam proxyParam) {
        // proxyParam must not be null: its params are read without a check.
        return params(proxyParam.getParams());
    }

    public RequestBuilder addParam(String key, Object value) { return param(key, value); }

    public RequestBuilder addParams(String key, Object value) { return param(key, value); }

    public RequestBuilder params(String key, Object value) { return param(key, value); }

    public RequestBuilder params(Map<String, ?> map) {
        if (map != null) {
            for (Map.Entry<String, ?> e : map.entrySet()) {
                param(e.getKey(), e.getValue());
            }
        }
        return this;
    }

    public RequestBuilder params(JSONObject json) {
        if (json != null) {
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // opt gives the raw value, so nested objects and arrays become their JSON text
                // when sent through String.valueOf in a form or query.
                param(key, json.opt(key));
            }
        }
        return this;
    }

    public RequestBuilder setParams(Map<String, ?> map) { return params(map); }

    public RequestBuilder setParams(JSONObject json) { return params(json); }

    public RequestBuilder addParams(Map<String, ?> map) { return params(map); }

    public RequestBuilder withParams(Map<String, ?> map) { return params(map); }

    public RequestBuilder withParams(JSONObject json) { return params(json); }

    /** Another name of enableDefaultParams. */
    public RequestBuilder withParams() { return enableDefaultParams(); }

    public RequestBuilder mapParams(Map<String, ?> map) { return params(map); }

    public RequestBuilder addForm(String key, Object value) { return param(key, value); }

    public RequestBuilder addForm(Map<String, ?> map) { return params(map); }

    public RequestBuilder addForm(JSONObject json) { return params(json); }

    /** Sends json as the request body (application/json); a GET still carries it in the query. */
    public RequestBuilder jsonParams(JSONObject json) {
        this.jsonParams = json;
        return this;
    }

    public RequestBuilder setJsonParams(JSONObject json) { return jsonParams(json); }

    /** Adds the keys of json to the JSON params (set before or not), later keys replacing earlier ones. */
    public RequestBuilder addJsonParams(JSONObject json) {
        if (json == null) {
            return this;
        }
        // Created on first use so this works without an earlier jsonParams call; otherwise it
        // writes into the very object passed to jsonParams.
        if (jsonParams == null) {
            jsonParams = new JSONObject();
        }
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                jsonParams.put(key, json.opt(key));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return this;
    }

    public RequestBuilder jsonBody(JSONObject json) { return jsonParams(json); }

    public RequestBuilder setJsonBody(JSONObject json) { return jsonParams(json); }

    public RequestBuilder body(JSONObject json) { return jsonParams(json); }

    // ---- body ----

    /** A ready body: HttpEntity, okhttp RequestBody, String, byte[] or JSONObject. */
    public RequestBuilder entity(Object entity) {
        this.entity = entity;
        return this;
    }

    public RequestBuilder setEntity(Object entity) { return entity(entity); }

    public RequestBuilder body(Object entity) { return entity(entity); }

    public RequestBuilder setBody(Object entity) { return entity(entity); }

    public RequestBuilder contentType(String contentType) {
        this.contentType = contentType;
        return this;
    }

    public RequestBuilder setContentType(String contentType) { return contentType(contentType); }

    /** Sends the params as one JSON object body. */
    public RequestBuilder asJson() { return contentType("application/json"); }

    public RequestBuilder jsonRequest() { return asJson(); }

    public RequestBuilder formRequest() { return contentType("application/x-www-form-urlencoded"); }

    /** Sends the request over https even where its url says http. */
    /** The scheme the request goes over: "https" makes it secure (see setSecure). */
    public RequestBuilder setProtocol(String protocol) {
        // Any other value, null included, turns secure off.
        return setSecure("https".equalsIgnoreCase(protocol));
    }

    public RequestBuilder setSecure(boolean secure) {
        this.secure = secure;
        return this;
    }

    /** Asks the parameter interceptors to add the request signature (RequestInfo.sign). */
    public RequestBuilder sign(boolean sign) {
        this.sign = sign;
        return this;
    }

    /** Marks the request as one that goes out with the pro (member) service settings (RequestInfo.supported). */
    public RequestBuilder setSupported(boolean supported) {
        this.supported = supported;
        return this;
    }

    /**
     * Asks for the app's default parameters (RequestInfo.defaultParams): the parameter
     * interceptors of the factory clients add them; a client without one sends none.
     */
    public RequestBuilder enableDefaultParams() {
        this.defaultParams = true;
        return this;
    }

    /** Another name of enableDefaultParams. */
    public RequestBuilder withDefaults() { return enableDefaultParams(); }

    /** Another name of enableDefaultParams. */
    public RequestBuilder withCommonParams() { return enableDefaultParams(); }

    /** Another name of enableDefaultParams. */
    public RequestBuilder applyDefaults() { return enableDefaultParams(); }

    // ---- headers ----

    public RequestBuilder headers(Header... headers) {
        // Null entries are skipped; headers are appended, so the same name given twice is sent
        // twice.
        if (headers != null) {
            for (Header h : headers) {
                if (h != null) {
                    this.headers.add(h);
                }
            }
        }
        return this;
    }

    public RequestBuilder headers(List<? extends Header> headers) {
        if (headers != null) {
            for (Header h : headers) {
                // Each element goes through the varargs form, which drops nulls.
                headers(h);
            }
        }
        return this;
    }

    public RequestBuilder headers(Map<String, String> headers) {
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                // A null value is kept here and sent as an empty string in buildRequest.
                header(e.getKey(), e.getValue());
            }
        }
        return this;
    }

    public RequestBuilder header(String name, String value) {
        return headers(new BasicHeader(name, value));
    }

    public RequestBuilder addHeader(String name, String value) { return header(name, value); }

    public RequestBuilder header(Header header) { return headers(header); }

    public RequestBuilder addHeader(Header header) { return headers(header); }

    public RequestBuilder addHeaders(Header... headers) { return headers(headers); }

    public RequestBuilder setHeaders(Header... headers) { return headers(headers); }

    public RequestBuilder addHeaders(Map<String, String> headers) { return headers(headers); }

    public RequestBuilder setHeaders(Map<String, String> headers) { return headers(headers); }

    // ---- tag and owner ----

    public RequestBuilder tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public RequestBuilder setTag(Object tag) { return tag(tag); }

    public RequestBuilder setRequestTag(Object tag) { return tag(tag); }

    /** The page (activity, its class or a key) the request belongs to; it is the tag unless one is set. */
    public RequestBuilder referenceKey(Object key) {
        this.referenceKey = key;
        return this;
    }

    public RequestBuilder bindActivity(Object key) { return referenceKey(key); }

    public RequestBuilder activityClass(Object key) { return referenceKey(key); }

    public RequestBuilder setActivityClass(Object key) { return referenceKey(key); }

    public RequestBuilder setPageClass(Object key) { return referenceKey(key); }

    public RequestBuilder setOwnerClass(Object key) { return referenceKey(key); }

    /** Cancels every queued or running request whose tag (or page key) equals tag. */
    public RequestBuilder cancelTag(Object tag) {
        cancelByTag(tag);
        return this;
    }

    public static void cancelByTag(Object tag) {
        // A null tag cancels nothing.
        if (tag == null) {
            return;
        }
        // Matches by equals against the okhttp request tag, which buildRequest sets to tag or else
        // referenceKey; clients made in buildClient share this dispatcher, so their calls are
        // found too.
        for (Call call : BASE_CLIENT.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                // A cancelled running call ends its send loop in execute without any callback.
                call.cancel();
            }
        }
        for (Call call : BASE_CLIENT.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    // ---- client settings ----

    public RequestBuilder setConnectTimeout(long seconds) {
        this.connectTimeout = seconds;
        return this;
    }

    public RequestBuilder connectTimeout(long seconds) { return setConnectTimeout(seconds); }

    public RequestBuilder setReadTimeout(long seconds) {
        this.readTimeout = seconds;
        return this;
    }

    public RequestBuilder readTimeout(long seconds) { return setReadTimeout(seconds); }

    public RequestBuilder setWriteTimeout(long seconds) {
        this.writeTimeout = seconds;
        return this;
    }

    public RequestBuilder writeTimeout(long seconds) { return setWriteTimeout(seconds); }

    /** One value for connect, read and write. */
    public RequestBuilder setTimeout(long seconds) {
        // e.g. setTimeout(15) then setReadTimeout(30) gives 15 s connect and write and 30 s read;
        // 0 keeps the client defaults.
        connectTimeout = seconds;
        readTimeout = seconds;
        writeTimeout = seconds;
        return this;
    }

    public RequestBuilder timeout(long seconds) { return setTimeout(seconds); }

    /** How many more attempts follow a failed connection (not an HTTP error status). */
    public RequestBuilder setRetryCount(int retryCount) {
        // Negative counts clamp to 0.
        this.retryCount = Math.max(0, retryCount);
        return this;
    }

    public RequestBuilder retryCount(int retryCount) { return setRetryCount(retryCount); }

    public RequestBuilder retry(int retryCount) { return setRetryCount(retryCount); }

    public RequestBuilder setExecutor(RequestExecutor executor) {
        this.executor = executor;
        return this;
    }

    public RequestBuilder setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public RequestBuilder setMaxRequests(int maxRequests) {
        this.maxRequests = maxRequests;
        return this;
    }

    public RequestBuilder setRequestMode(int mode) {
        this.mode = mode;
        return this;
    }

    public RequestBuilder setMode(int mode) { return setRequestMode(mode); }

    public RequestBuilder mode(int mode) { return setRequestMode(mode); }

    public RequestBuilder requestMode(int mode) { return setRequestMode(mode); }

    /** 1 lets a cached response answer; 0 asks the network. */
    public RequestBuilder cacheMode(int cacheMode) {
        this.cacheMode = cacheMode;
        return this;
    }

    /**
     * true maps to 1, false to 0, which buildRequest turns into FORCE_NETWORK.
     */
    public RequestBuilder setUseCache(boolean useCache) { return cacheMode(useCache ? 1 : 0); }

    public RequestBuilder useCache(boolean useCache) { return cacheMode(useCache ? 1 : 0); }

    public RequestBuilder cacheType(int cacheMode) { return cacheMode(cacheMode); }

    public RequestBuilder setCache(NetDiskCache cache) {
        // cacheMode 1 only finds cached answers when a cache is set here, since BASE_CLIENT is
        // built without one.
        this.cache = cache;
        return this;
    }

    public RequestBuilder setDnsAgent(Object dnsAgent) {
        // Only an okhttp3.Dns changes resolution in buildClient; any other object is stored
        // without effect on the client.
        this.dnsAgent = dnsAgent;
        return this;
    }

    /** The response comes back as JSONP, callback(json); the json inside is converted. */
    public RequestBuilder jsonp() {
        this.jsonp = true;
        return this;
    }

    /** The body is converted as the converter says instead of by the callback's type. */
    public RequestBuilder converter(com.zaltatro.dorvatia.allinone.base.net.service.converter.impl.text.StringConverter converter) {
        this.converter = converter;
        return this;
    }

    /** Per-request settings; a new RequestConfig keeps the defaults. */
    public RequestBuilder setRequestConfig(com.zaltatro.dorvatia.allinone.base.net.service.http.request.config.RequestConfig requestConfig) {
        this.requestConfig = requestConfig;
        return this;
    }

    public RequestBuilder setDomainAgent(Object dnsAgent) { return setDnsAgent(dnsAgent); }

    public RequestBuilder setDnsConverter(Object dnsAgent) { return setDnsAgent(dnsAgent); }

    public RequestBuilder setStatsReporter(StatsReporter statsReporter) {
        this.statsReporter = statsReporter;
        return this;
    }

    public RequestBuilder setCronetEnabled(boolean cronetEnabled) {
        this.cronetEnabled = cronetEnabled;
        return this;
    }

    /** Interceptors run in the order added; adding one under a used name replaces it in place. */
    public RequestBuilder addInterceptor(String name, Object interceptor) {
        if (interceptor != null) {
            // A null interceptor is not added and leaves any earlier one under that name in place.
            interceptors.put(name, interceptor);
        }
        return this;
    }

    /** Leaves the interceptor added under name out of this request. */
    public RequestBuilder excludeInterceptor(String name) {
        // Removing a name that was never added does nothing.
        interceptors.remove(name);
        return this;
    }

    // ---- running ----

    public <T> RequestHandle<T> execute(final ResponseCallback<T> callback) {
        // The converter's type wins over the callback's declared type, e.g. a
        // ResponseCallback<Object> with no converter gets the body as a String.
        return execute(callback, converter != null ? converter.getResultType() : resultType(callback));
    }

    /** As execute; a failure is also shown to the user as a short toast before the callback hears of it. */
    public <T> RequestHandle<T> executeWithFailToast(final ResponseCallback<T> callback) {
        // Captured now; the builder only holds the application context, which the toast uses.
        final Context toastContext = context;
        return execute(new ResponseCallback<T>() {
            @Override
            public void onSuccess(NetResponse<T> response) {
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onFailure(NetResponse<T> response) {
                if (toastContext != null) {
                    // A positive status means the server answered with an error status and goes
                    // into the message; 0 means no HTTP answer (bad url, build or connection
                    // error).
                    final String message = response != null && response.statusCode > 0
                            ? "请求失败(" + response.statusCode + ")，请稍后重试" : "网络异常，请稍后重试";
                    // The toast is queued on the main thread and the wrapped callback is called
                    // right after, so the callback does not wait for the toast.
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            android.widget.Toast.makeText(toastContext, message,
                                    android.widget.Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                if (callback != null) {
                    callback.onFailure(response);
                }
            }
        }, converter != null ? converter.getResultType() : resultType(callback));
    }

    private <T> RequestHandle<T> execute(final ResponseCallback<T> callback, final Type type) {
        final RequestInfo info = new RequestInfo();
        info.method = method;
        // Copied so later param changes on the builder don't alter this request.
        info.params = new LinkedHashMap<>(params);
        info.headers = headers.toArray(new Header[0]);
        info.contentType = contentType;
        info.configKey = configKey;
        info.sign = sign;
        info.supported = supported;
        info.defaultParams = defaultParams;
        // tag, or the page key when no tag is set, identifies the handle; buildRequest puts the
        // same object on the okhttp call for cancelByTag.
        final RequestHandle<T> handle = new RequestHandle<>(tag != null ? tag : referenceKey, info);
        // Built on the calling thread, so timeouts, cache, dns and okhttp interceptors are fixed
        // at execute.
        final OkHttpClient client = buildClient();
        final StatsReporter reporter = statsReporter;
        List<Interceptor> chainSteps = new ArrayList<>();
        // Only service Interceptors form the chain; okhttp3 ones were added to the client.
        for (Object interceptor : interceptors.values()) {
            if (interceptor instanceof Interceptor) {
                chainSteps.add((Interceptor) interceptor);
            }
        }
        // A one-slot array lets the SendStep below reach the chain that is being constructed
        // around it.
        final ServiceRequest[] chain = new ServiceRequest[1];
        chain[0] = new ServiceRequest(chainSteps, new ServiceRequest.SendStep() {
            @Override
            public void send(RequestHandle<?> ignored) {
                Request request;
                try {
                    // Built from info at send time, so it sees whatever info holds when the chain
                    // reaches this step.
                    request = buildRequest(info);
                } catch (Exception e) {
                    // A bad url or unreadable entity fails with status 0 and is not retried.
                    fail(handle, chain[0], callback, 0, null, null, e);
                    return;
                }
                // e.g. retryCount 2 allows three calls: the counter goes 2, 1, 0 and the third
                // IOException reaches fail.
                int attemptsLeft = retryCount;
                // Cancellation is checked before every attempt; a cancelled handle ends the loop
                // with no callback.
                while (!handle.isCanceled()) {
                    Call call = client.newCall(request);
                    handle.attach(call);
                    // try-with-resources closes the response after deliver has read the body; an
                    // HTTP error status is no IOException, so it is delivered and never retried,
                    // while an IOException from reading the body inside deliver lands in the catch
                    // below like a connection failure.
                    try (Response response = call.execute()) {
                        deliver(handle, chain[0], callback, type, response, jsonp);
                        return;
                    } catch (IOException e) {
                        // A cancel surfaces as an IOException; it ends the request silently rather
                        // than as a failure.
                        if (handle.isCanceled() || call.isCanceled()) {
                            return;
                        }
                        if (attemptsLeft-- <= 0) {
                            fail(handle, chain[0], callback, 0, null, null, e);
                            return;
                        }
                    }
                }
            }
        });
        Runnable run = new Runnable() {
            @Override
            public void run() {
                // The config lookup may not run on the main thread (ConfigManager.checkPrepared).
                info.url = resolveUrl();
                // Timed from the chain start, so the reported duration covers interceptors, every
                // retry and the conversion.
                long start = SystemClock.elapsedRealtime();
                chain[0].start(handle);
                chain[0].proceed(handle);
                // Reported only when deliver or fail set a response; a cancelled request reports
                // nothing.
                if (reporter != null && handle.getResponse() != null) {
                    reporter.report(info, handle.getResponse(), SystemClock.elapsedRealtime() - start);
                }
            }
        };
        // The calling thread decides how the request runs: off the main thread in place, on it
        // through the executor with the priority, or else on OkHttp's dispatcher executor.
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            // Off the main thread the request finishes before execute returns: it runs on the
            // calling thread and the callback hears the answer there.
            boolean outer = IN_PLACE.get() != null;
            IN_PLACE.set(Boolean.TRUE);
            try {
                run.run();
            } finally {
                if (!outer) {
                    IN_PLACE.remove();
                }
            }
        } else if (executor != null) {
            executor.execute(run, priority);
        } else {
            // Neither this pool thread nor the executor's marks IN_PLACE, so post sends the
            // callback to the main thread.
            client.dispatcher().executorService().execute(run);
        }
        // Returned at once from the main thread; off it, only after the callback has run.
        return handle;
    }

    /** As execute, sent to the first backup host of the agent config (the same request when none is set). */
    public <T> RequestHandle<T> executeAlternative(ResponseCallback<T> callback) {
        com.zaltatro.dorvatia.allinone.base.net.agent.config.AgentConfigProvider config = NetAgent.getConfig();
        List<String> backupHosts = config != null ? config.getBackupHosts() : null;
        // The configured url, if the key resolves, is the one whose host gets swapped.
        String target = resolveUrl();
        HttpUrl httpUrl = target == null ? null : HttpUrl.parse(target);
        if (httpUrl != null && backupHosts != null && !backupHosts.isEmpty() && !TextUtils.isEmpty(backupHosts.get(0))) {
            // Only the host changes; scheme, port, path and query of the resolved url stay.
            this.url = httpUrl.newBuilder().host(backupHosts.get(0)).build().toString();
            // Cleared so resolveUrl keeps the swapped url; this changes the builder itself, so
            // later executes also go to the backup host.
            this.configKey = null;
        }
        return execute(callback);
    }

    public <T> RequestHandle<T> enqueue(ResponseCallback<T> callback) { return execute(callback); }

    public <T> RequestHandle<T> request(ResponseCallback<T> callback) { return execute(callback); }

    public <T> RequestHandle<T> callback(ResponseCallback<T> callback) { return execute(callback); }

    public <T> RequestHandle<T> send(ResponseCallback<T> callback) { return execute(callback); }

    public <T> RequestHandle<T> requestEntity(ResponseCallback<T> callback) { return execute(callback); }

    /** Every request already runs off the calling thread. */
    public <T> RequestHandle<T> executeInBackground(ResponseCallback<T> callback) { return execute(callback); }

    /**
     * Sets the method on this builder before running, so it stays set for later calls.
     */
    public <T> RequestHandle<T> get(ResponseCallback<T> callback) { return get().execute(callback); }

    public <T> RequestHandle<T> post(ResponseCallback<T> callback) { return post().execute(callback); }

    // ---- building ----

    private String resolveUrl() {
        // The configured url wins only when a key and a resolver are both present and the lookup
        // gives non-empty text; otherwise url, possibly null, which buildRequest rejects.
        if (configKey != null && keyResolver != null) {
            String configured = keyResolver.resolveKey(configKey);
            if (!TextUtils.isEmpty(configured)) {
                return configured;
            }
        }
        return url;
    }

    private Request buildRequest(RequestInfo info) throws IOException {
        String target = info.url;
        String method = info.method == null ? "GET" : info.method.toUpperCase();
        HttpUrl httpUrl = target == null ? null : HttpUrl.parse(target);
        if (httpUrl == null) {
            throw new IOException("bad url: " + target);
        }
        if (secure && !httpUrl.isHttps()) {
            // Only the default port changes: http on 80 becomes https on 443, while an explicit
            // port such as 8080 is kept with the https scheme.
            httpUrl = httpUrl.newBuilder().scheme("https").port(httpUrl.port() == 80 ? 443 : httpUrl.port()).build();
        }
        // Every method other than GET and HEAD gets a body from buildBody, e.g. PUT and DELETE.
        boolean hasBody = !"GET".equals(method) && !"HEAD".equals(method);
        Request.Builder builder = new Request.Builder();
        // Params go to the query when there is no body or when an entity is the body; otherwise
        // buildBody puts them in the body.
        if (!hasBody || entity != null) {
            // A body given as an entity leaves the params to the query string.
            HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
            for (Map.Entry<String, Object> e : info.params.entrySet()) {
                if (entity != null && httpUrl.queryParameter(e.getKey()) != null) {
                    continue; // the request's own url already carries it (signed query strings)
                }
                // A null value becomes an empty query value, e.g. a=null is sent as a=.
                urlBuilder.addQueryParameter(e.getKey(), e.getValue() == null ? "" : String.valueOf(e.getValue()));
            }
            // On GET and HEAD the JSON params join the query too, each as String.valueOf of its
            // value; when an entity is the body they are not sent at all.
            if (!hasBody && jsonParams != null) {
                Iterator<String> keys = jsonParams.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    urlBuilder.addQueryParameter(key, String.valueOf(jsonParams.opt(key)));
                }
            }
            httpUrl = urlBuilder.build();
        }
        // okhttp only takes a null body for methods that allow none, which hasBody limits to GET
        // and HEAD.
        builder.method(method, hasBody ? buildBody(info) : null);
        builder.url(httpUrl);
        for (Header h : info.headers) {
            if (TextUtils.isEmpty(h.getName())) {
                // A null value is sent as an empty string.
                continue; // a header without a name can't be sent
            }
            builder.addHeader(h.getName(), h.getValue() == null ? "" : h.getValue());
        }
        if (cacheMode == 0) {
            // With cacheMode 1 no cache control is added, so a cache set through setCache may
            // answer.
            builder.cacheControl(CacheControl.FORCE_NETWORK);
        }
        Object requestTag = tag != null ? tag : referenceKey;
        if (requestTag != null) {
            // This tag is what cancelByTag compares against.
            builder.tag(requestTag);
        }
        return builder.build();
    }

    private RequestBody buildBody(RequestInfo info) throws IOException {
        // An explicit contentType applies to every body form below except a ready RequestBody,
        // which keeps its own.
        MediaType type = info.contentType == null ? null : MediaType.parse(info.contentType);
        if (entity instanceof RequestBody) {
            return (RequestBody) entity;
        }
        if (entity instanceof HttpEntity) {
            HttpEntity httpEntity = (HttpEntity) entity;
            // The entity's own Content-Type is used only when none was set here.
            if (type == null && httpEntity.getContentType() != null) {
                type = MediaType.parse(httpEntity.getContentType().getValue());
            }
            // The entity is read fully into memory, and readAll closes its stream.
            return RequestBody.create(type, readAll(httpEntity.getContent()));
        }
        if (entity instanceof byte[]) {
            // A byte[] with no content type is sent with no media type.
            return RequestBody.create(type, (byte[]) entity);
        }
        if (entity != null) {
            // Any other entity, a JSONObject included, is sent as its String.valueOf text, typed
            // JSON unless a content type was set.
            return RequestBody.create(type != null ? type : JSON, String.valueOf(entity));
        }
        // JSON when jsonParams exist or the content type's subtype is json, e.g. application/json
        // from asJson.
        boolean json = jsonParams != null || (type != null && "json".equals(type.subtype()));
        if (json) {
            JSONObject body = new JSONObject();
            try {
                if (jsonParams != null) {
                    Iterator<String> keys = jsonParams.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        body.put(key, jsonParams.opt(key));
                    }
                }
                // Params are written after jsonParams, so a key in both takes the param's value; a
                // null param value makes org.json's put remove that key.
                for (Map.Entry<String, Object> e : info.params.entrySet()) {
                    body.put(e.getKey(), e.getValue());
                }
            } catch (Exception e) {
                throw new IOException(e);
            }
            return RequestBody.create(type != null ? type : JSON, body.toString());
        }
        // multipart/form-data, as set by buildMultipart, sends each param as a text field.
        if (type != null && "multipart".equals(type.type())) {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, Object> e : info.params.entrySet()) {
                multipart.addFormDataPart(e.getKey(), e.getValue() == null ? "" : String.valueOf(e.getValue()));
            }
            return multipart.build();
        }
        // Otherwise a url-encoded form with its own content type, whatever other content type was
        // set.
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, Object> e : info.params.entrySet()) {
            form.add(e.getKey(), e.getValue() == null ? "" : String.valueOf(e.getValue()));
        }
        return form.build();
    }

    private OkHttpClient buildClient() {
        // newBuilder shares BASE_CLIENT's pool and dispatcher; the settings below apply only to
        // this request's client.
        OkHttpClient.Builder builder = BASE_CLIENT.newBuilder();
        if (connectTimeout > 0) {
            builder.connectTimeout(connectTimeout, TimeUnit.SECONDS);
        }
        if (readTimeout > 0) {
            builder.readTimeout(readTimeout, TimeUnit.SECONDS);
        }
        if (writeTimeout > 0) {
            builder.writeTimeout(writeTimeout, TimeUnit.SECONDS);
        }
        if (cache != null) {
            builder.cache(cache.getCache());
        }
        if (dnsAgent instanceof okhttp3.Dns) {
            builder.dns((okhttp3.Dns) dnsAgent);
        }
        for (Object interceptor : interceptors.values()) {
            // okhttp3.Interceptors go here as application interceptors, in insertion order.
            if (interceptor instanceof okhttp3.Interceptor) {
                builder.addInterceptor((okhttp3.Interceptor) interceptor);
            }
        }
        if (maxRequests > 0) {
            // This changes the shared dispatcher for every request and only ever raises it: from
            // OkHttp's default of 64, setMaxRequests(100) gives 100 and setMaxRequests(10) leaves
            // 64.
            BASE_CLIENT.dispatcher().setMaxRequests(Math.max(maxRequests, BASE_CLIENT.dispatcher().getMaxRequests()));
        }
        return builder.build();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        try {
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } finally {
            // Closed even when a read fails.
            in.close();
        }
        return out.toByteArray();
    }

    // ---- result ----

    /** The text between the first '(' and the last ')' of callback(json); plain JSON or other text as it came. */
    private static byte[] unwrapJsonp(byte[] bytes) {
        // Decoded as UTF-8 whatever the response charset.
        String text = new String(bytes, Charset.forName("UTF-8")).trim();
        int start = text.indexOf('(');
        int end = text.lastIndexOf(')');
        // Text starting with { or [ is plain JSON and left as is, as is text without a ( before a
        // later ); e.g. cb({"a":1}); gives {"a":1}, the trailing ; dropped since end is the last
        // ).
        if (text.startsWith("{") || text.startsWith("[") || start < 0 || end <= start) {
            return bytes;
        }
        return text.substring(start + 1, end).getBytes(Charset.forName("UTF-8"));
    }

    private static <T> void deliver(RequestHandle<T> handle, ServiceRequest chain, final ResponseCallback<T> callback, Type type, Response response, boolean jsonp) throws IOException {
        ResponseBody body = response.body();
        // The whole body is read into memory; a missing body counts as empty.
        byte[] bytes = body == null ? new byte[0] : body.bytes();
        if (jsonp) {
            bytes = unwrapJsonp(bytes);
        }
        Header[] headers = new Header[response.headers().size()];
        for (int i = 0; i < headers.length; i++) {
            headers[i] = new BasicHeader(response.headers().name(i), response.headers().value(i));
        }
        // True only when the cache answered alone; a conditional request revalidated over the
        // network has both and counts as not from cache.
        boolean fromCache = response.cacheResponse() != null && response.networkResponse() == null;
        // Any status outside 200 to 299 fails with its code, headers and raw body, so error pages
        // reach onFailure.
        if (!response.isSuccessful()) {
            fail(handle, chain, callback, response.code(), headers, bytes, new IOException("HTTP " + response.code()));
            return;
        }
        T value;
        try {
            // The content type's charset, else UTF-8, decodes text; a byte[] result skips
            // decoding.
            Charset charset = body != null && body.contentType() != null
                    ? body.contentType().charset(Charset.forName("UTF-8")) : Charset.forName("UTF-8");
            value = convert(bytes, charset, type);
        } catch (Exception e) {
            // A body that does not parse as the wanted type fails with the real HTTP status, e.g.
            // 200, which tells it apart from a connection failure at 0.
            fail(handle, chain, callback, response.code(), headers, bytes, e);
            return;
        }
        // The same value and status are written under several field names that callers read.
        final NetResponse<T> result = new NetResponse<>();
        result.statusCode = response.code();
        result.code = response.code();
        result.status = response.code();
        result.headers = headers;
        result.body = value;
        result.data = value;
        result.result = value;
        result.fromCache = fromCache;
        result.rawBody = bytes;
        result.rawData = bytes;
        // content is always text: the converted String, or for other types the raw bytes decoded
        // as UTF-8.
        result.content = value instanceof String ? (String) value : new String(bytes, Charset.forName("UTF-8"));
        // Response on the handle, then the chain finishes, then the callback is posted, so the
        // stats report in execute finds the response.
        handle.setResponse(result);
        chain.finish(handle);
        post(handle, new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }
        });
    }

    private static <T> void fail(RequestHandle<T> handle, ServiceRequest chain, final ResponseCallback<T> callback, int status, Header[] headers, byte[] rawBody, Throwable error) {
        final NetResponse<T> result = new NetResponse<>();
        // status is 0 when no HTTP answer came (bad url, build error, connection failure after
        // retries); headers and rawBody are then null.
        result.statusCode = status;
        result.code = status;
        result.status = status;
        result.headers = headers;
        result.error = error;
        result.exception = error;
        result.throwable = error;
        result.rawBody = rawBody;
        result.rawData = rawBody;
        // null when there was no body.
        result.content = rawBody != null ? new String(rawBody, Charset.forName("UTF-8")) : null;
        result.errorCode = status;
        handle.setResponse(result);
        chain.finish(handle);
        post(handle, new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onFailure(result);
                }
            }
        });
    }

    private static void post(final RequestHandle<?> handle, final Runnable runnable) {
        // In place the callback runs right now on the calling thread; otherwise it goes to the
        // main thread.
        if (IN_PLACE.get() != null) {
            if (!handle.isCanceled()) {
                runnable.run();
            }
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                // Checked when the callback is about to run, so a cancel after the answer arrived
                // but before the main thread got to it still drops it.
                if (!handle.isCanceled()) {
                    runnable.run();
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static <T> T convert(byte[] bytes, Charset charset, Type type) throws Exception {
        // Checks run in order; any type not matched below goes to Gson, e.g. a List of a bean
        // class.
        if (type == byte[].class) {
            return (T) bytes;
        }
        String text = new String(bytes, charset);
        // A null, String or Object type gets the decoded text.
        if (type == null || type == String.class || type == Object.class) {
            return (T) text;
        }
        if (type == JSONObject.class) {
            return (T) new JSONObject(text);
        }
        if (type == JSONArray.class) {
            return (T) new JSONArray(text);
        }
        if (type == JsonElement.class) {
            return (T) new JsonParser().parse(text);
        }
        // Malformed text throws, which deliver turns into a failure; Gson gives null for an empty
        // body, so onSuccess may carry a null value.
        return GSON.fromJson(text, type);
    }

    /** The T the callback's class gives ResponseCallback, with its type variables filled in. */
    private static Type resultType(ResponseCallback<?> callback) {
        if (callback == null) {
            // Without a callback the body is converted to String.
            return String.class;
        }
        // Starts from the callback's concrete class with no type variables bound.
        Type type = findCallbackType(callback.getClass(), new HashMap<TypeVariable<?>, Type>());
        // Falls back to String when the walk finds no ResponseCallback.
        return type == null ? String.class : type;
    }

    private static Type findCallbackType(Class<?> cls, Map<TypeVariable<?>, Type> env) {
        if (cls == null || cls == Object.class) {
            return null;
        }
        List<Type> supers = new ArrayList<>();
        // Interfaces are searched before the superclass, each depth-first.
        for (Type t : cls.getGenericInterfaces()) {
            supers.add(t);
        }
        if (cls.getGenericSuperclass() != null) {
            supers.add(cls.getGenericSuperclass());
        }
        for (Type s : supers) {
            if (s instanceof ParameterizedType) {
                Class<?> raw = (Class<?>) ((ParameterizedType) s).getRawType();
                Type[] args = ((ParameterizedType) s).getActualTypeArguments();
                TypeVariable<?>[] vars = raw.getTypeParameters();
                Map<TypeVariable<?>, Type> next = new HashMap<>();
                for (int i = 0; i < vars.length && i < args.length; i++) {
                    // Each argument is resolved against the current bindings before it binds the
                    // supertype's variable: for A extends B<List<String>> and B<X> implements
                    // ResponseCallback<X>, X is bound to List<String> and then returned as the
                    // callback's T.
                    next.put(vars[i], substitute(args[i], env));
                }
                if (raw == ResponseCallback.class) {
                    // The first type parameter of ResponseCallback is its result type.
                    return next.get(vars[0]);
                }
                Type found = findCallbackType(raw, next);
                if (found != null) {
                    return found;
                }
            } else if (s instanceof Class) {
                if (s == ResponseCallback.class) {
                    // A raw ResponseCallback gives String.
                    return String.class;
                }
                // A raw supertype passes no bindings on, so its variables fall back to their
                // bounds.
                Type found = findCallbackType((Class<?>) s, new HashMap<TypeVariable<?>, Type>());
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Type substitute(Type type, Map<TypeVariable<?>, Type> env) {
        if (type instanceof TypeVariable) {
            Type bound = env.get(type);
            if (bound != null) {
                return bound;
            }
            Type[] bounds = ((TypeVariable<?>) type).getBounds();
            // An unbound variable falls back to its first bound, e.g. T extends Number gives
            // Number and a plain T gives Object, which convert delivers as String.
            return bounds.length > 0 ? substitute(bounds[0], new HashMap<TypeVariable<?>, Type>()) : Object.class;
        }
        if (type instanceof ParameterizedType) {
            ParameterizedType p = (ParameterizedType) type;
            Type[] args = p.getActualTypeArguments();
            Type[] resolved = new Type[args.length];
            for (int i = 0; i < args.length; i++) {
                resolved[i] = substitute(args[i], env);
            }
            // Rebuilt through Gson's TypeToken so the resolved arguments form a type Gson can
            // parse into.
            return TypeToken.getParameterized(p.getRawType(), resolved).getType();
        }
        if (type instanceof GenericArrayType) {
            Type component = substitute(((GenericArrayType) type).getGenericComponentType(), env);
            if (component instanceof Class) {
                // A generic array whose component resolves to a class becomes the real array
                // class, e.g. T[] with T bound to String gives String[].class.
                return Array.newInstance((Class<?>) component, 0).getClass();
            }
            return TypeToken.getArray(component).getType();
        }
        if (type instanceof WildcardType) {
            Type[] upper = ((WildcardType) type).getUpperBounds();
            // A wildcard takes its upper bound: ? extends Number gives Number and a bare ? gives
            // Object.
            return upper.length > 0 ? substitute(upper[0], env) : Object.class;
        }
        return type;
    }
}
