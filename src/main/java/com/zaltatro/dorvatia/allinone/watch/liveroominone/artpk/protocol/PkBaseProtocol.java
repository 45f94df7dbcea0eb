/*
 * Base class for the PK requests. A subclass builds a JSON body and calls requestPublic or
 * requestSigned, and both go through sendRequest. sendRequest checks platform support, picks the
 * configured address or the passed one, and flattens the body into string params with a sign
 * field. It then runs the HTTP call on the inherited sCacheExecutor. ProtocolResponseHandler
 * unwraps the code/data/msg reply for a ProtocolListener, inline or via sUiHandler depending on
 * runSync. EntityListener adds Gson parsing of the data text.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.protocol;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;
import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.pitch.ChorusSongPitchProtocol;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpCore;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestFacade;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpResponseHandler;
import com.zaltatro.dorvatia.allinone.common.network.http.RequestParams;
import com.zaltatro.dorvatia.allinone.common.network.http.StandardParams;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.UrlRouter;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;

import java.lang.ref.WeakReference;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Iterator;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class PkBaseProtocol extends HttpCore implements NetworkCallbacks {
    /**
     * Read once when the class loads and put into every body by buildParams, where it overwrites
     * any platform value a subclass supplied.
     */
    public static final int platformType = AppConfig.getTargetVersion();
    private boolean alwaysSign;
    protected Context context;
    /**
     * When true, listener callbacks run directly on the thread that reports the result instead of
     * being posted to sUiHandler.
     */
    private boolean runSync;

    public PkBaseProtocol(Context context) {
        this(context, false);
    }

    public PkBaseProtocol(Context context, boolean runSync) {
        this.context = context;
        this.runSync = runSync;
    }

    /**
     * Parses the data text of a successful reply into T with Gson and hands the entity to
     * onParsed. Subclasses either return the class from getEntityClass or rely on the type
     * argument of their direct superclass.
     */
    public abstract static class EntityListener<T extends BaseEntity>
            implements PkBaseProtocol.ProtocolListener {

        private Gson gson;

        public EntityListener() {
            gson = new Gson();
        }

        @Override
        public final void onSuccess(String jsonStr) {
            // An empty string is reported as failure -1 without parsing. This includes a reply
            // whose code was 0 but which had no data field.
            if (TextUtils.isEmpty(jsonStr)) {
                onFailure(-1, "数据错误");
                return;
            }
            T entity;
            try {
                Class<T> clazz = getEntityClass();
                if (clazz == null) {
                    // For new EntityListener<ArtPkInfo>() {...}, the generic superclass is
                    // EntityListener<ArtPkInfo>, so T resolves to ArtPkInfo. A raw subclass has a
                    // plain Class here and throws.
                    Type superClass = getClass().getGenericSuperclass();
                    if (superClass instanceof Class) {
                        throw new RuntimeException("Missing type parameter.");
                    }
                    Type type = ((ParameterizedType) superClass).getActualTypeArguments()[0];
                    entity = gson.fromJson(jsonStr, type);
                } else {
                    entity = gson.fromJson(jsonStr, clazz);
                }
            } catch (Exception e) {
                onFailure(-1, "数据错误");
                return;
            }
            // onParsed runs outside the try, so an exception thrown by the caller's handler is not
            // turned into onFailure.
            onParsed(entity);
        }

        /**
         * 解析成功后的实体类回调
         */
        public abstract void onParsed(T entity);

        /**
         * 获取当前监听的实体类，获取不到时通过反射获取泛型参数类
         */
        public Class<T> getEntityClass() {
            return null;
        }
    }

    /**
     * onSuccess receives the data field as text. onFailure receives the server code with its msg,
     * or the HTTP status. onNetworkUnavailable fires when the platform check fails.
     */
    public interface ProtocolListener {
        void onSuccess(String data);

        void onFailure(int code, String message);

        void onNetworkUnavailable();
    }

    protected void requestPublic(String url, JSONObject params, PkBaseProtocol.ProtocolListener listener) {
        sendRequest(false, url, params, listener);
    }

    /**
     * Differs from requestPublic only through needLogin being true. That adds the login fields in
     * buildParams, passes false to fillStandardParams, and sends the request as GET instead of
     * POST.
     */
    protected void requestSigned(String url, JSONObject params, PkBaseProtocol.ProtocolListener listener) {
        sendRequest(true, url, params, listener);
    }

    private void sendRequest(boolean needLogin, String url, JSONObject params,
                             PkBaseProtocol.ProtocolListener listener) {
        if (!checkNetwork(listener)) {
            return;
        }
        // When getConfigKey returns non-null and its configured value is not empty, that value
        // replaces url. Otherwise the url argument is used.
        final String configuredUrl = getConfigKey() != null ? resolveUrl(getConfigKey()) : null;
        final String resolvedUrl = TextUtils.isEmpty(configuredUrl) ? url : configuredUrl;
        // Params are built on the calling thread before the hand-off, so values such as token and
        // times reflect the moment the request was issued.
        final RequestParams requestParams = buildParams(resolvedUrl, needLogin, params);
        // Only a weak reference crosses into the background task. If the context has been
        // collected by then, HttpRequestFacade receives null.
        final WeakReference<Context> contextRef = new WeakReference<Context>(context);
        final Header[] headers = getHeaders();

        sCacheExecutor.execute(new Runnable() {
            @Override
            public void run() {
                ProtocolResponseHandler responseHandler = new ProtocolResponseHandler(needLogin, contextRef, listener,
                        requestParams);
                responseHandler.setRunSync(runSync);
                if (needLogin) {
                    HttpRequestFacade.get(contextRef.get(), resolvedUrl, headers, requestParams, responseHandler);
                } else {
                    HttpRequestFacade.post(contextRef.get(), resolvedUrl, headers, requestParams, responseHandler);
                }
            }
        });
    }

    /**
     * Login fields are added when needLogin or alwaysSign is set, and version and platform are
     * always added. Standard params are then filled in, and the whole JSON text is signed and
     * stored under sign, so the signature covers every other field but not itself.
     */
    private RequestParams buildParams(String url, boolean needLogin, JSONObject jsonObject) {
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        try {
            if (needLogin || alwaysSign) {
                jsonObject.put("token", GlobalUser.getToken());
                jsonObject.put("pid", GlobalUser.getPid());
                jsonObject.put("channel", DorvatiaRouter.getChannelId());
                jsonObject.put("device", DorvatiaRouter.getFxDeviceId());
                jsonObject.put("sysVersion", DisplayUtils.getSysVersion());
                jsonObject.put("times", System.currentTimeMillis());
                jsonObject.put("appid", AppConstants.appId);
                jsonObject.put("clientIp", UrlRouter.getWifiIpAddress(context));
            }
            jsonObject.put("version", DorvatiaRouter.getVersionCode());
            jsonObject.put("platform", platformType);

            jsonObject = StandardParams.fillStandardParams(url, !needLogin, jsonObject);

            String json = jsonObject.toString();
            // Signing has to follow every put, because a field added afterwards would not be
            // covered by the sign value.
            json = ChorusSongPitchProtocol.sign(false, json);
            jsonObject.put("sign", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams requestParams = new RequestParams();
        if (jsonObject != null) {
            Iterator<String> iterator = jsonObject.keys();
            String key;
            String value;
            while (iterator.hasNext()) {
                key = iterator.next();
                // Every value is flattened to text: a numeric pid becomes decimal text, and a
                // nested object becomes JSON text.
                value = jsonObject.optString(key);
                requestParams.put(key, value);
            }
        }
        return requestParams;
    }

    protected static class ProtocolResponseHandler extends HttpResponseHandler {
        private boolean needLogin;
        private WeakReference<Context> contextRef;
        private PkBaseProtocol.ProtocolListener listener;
        private boolean runSync;

        public ProtocolResponseHandler(boolean needLogin, WeakReference<Context> contextRef, PkBaseProtocol.ProtocolListener listener, RequestParams params) {
            // runSync is not taken here. sendRequest sets it through setRunSync right after
            // construction, and until then it is false, which means posting to sUiHandler.
            super(params);
            this.needLogin = needLogin;
            this.contextRef = contextRef;
            this.listener = listener;
        }

        public void setRunSync(boolean runSync) {
            this.runSync = runSync;
        }

        @Override
        protected void onFailure(final int statusCode, Header[] headers, String content,
                                 Throwable error) {
            if (listener != null) {
                // Transport failures report the given status code with a fixed message, and the
                // content and error are not passed on.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFailure(statusCode, "网络请求失败");
                    }
                }, runSync);
            }
        }

        @Override
        protected void onSuccess(int statusCode, Header[] headers, String content) {
            // 非200时以HTTP状态码作为错误码回调
            int code = statusCode;
            String dataJson = "";
            // Only a 200 body is parsed. {"code":0,"data":{...}} leads to onSuccess with the data
            // text, and {"code":1005,"msg":"x"} leads to onFailure(1005, "x"). A 500 leads to
            // onFailure(500, ""). A body without code reads as 0 and passes an empty data string
            // on.
            if (statusCode == 200) {
                try {
                    JSONObject resultJson = new JSONObject(content);
                    code = resultJson.optInt("code");
                    if (code == 0) {
                        dataJson = resultJson.optString("data");
                    } else {
                        dataJson = resultJson.optString("msg");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    code = -1;
                    dataJson = "数据错误";
                }
            }
            final int finalCode = code;
            final String finalDataJson = dataJson;
            if (listener != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (finalCode == 0 ) {
                            listener.onSuccess(finalDataJson);
                        } else {
                            listener.onFailure(finalCode, finalDataJson);
                        }
                    }
                }, runSync);
            }
        }
    }

    /**
     * When DorvatiaRouter.isPlatformSupported() is false, it reports onNetworkUnavailable and
     * nothing is sent.
     */
    protected boolean checkNetwork(PkBaseProtocol.ProtocolListener listener) {
        // When already on the main thread, the listener is called directly. Elsewhere the call
        // follows runSync, so with runSync true it also runs on the current thread.
        if (!DorvatiaRouter.isPlatformSupported()) {
            if (listener != null) {
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    listener.onNetworkUnavailable();
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onNetworkUnavailable();
                        }
                    }, runSync);
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Returns the key whose non-empty configured value replaces the passed address, or null to
     * always use the passed address. sendRequest calls it twice, once for the null check and once
     * for the lookup.
     */
    protected abstract FxConfigKey getConfigKey();
    private String resolveUrl(FxConfigKey fxConfigKey){
        return FxConfigManager.getInstance().getConfigValue(fxConfigKey);
    }

    protected Header[] getHeaders(){
        return null;
    }

    /**
     * With runSync, the runnable runs at once on the current thread. Otherwise it is posted to the
     * inherited sUiHandler and runs later.
     */
    private static void runOnUiThread(Runnable runnable, boolean runSync){
        if (runSync){
            runnable.run();
        } else {
            sUiHandler.post(runnable);
        }
    }

    /**
     * Nothing in this class resets the flag, so once set it applies to every later request from
     * the same instance.
     */
    public void setAlwaysSign(boolean alwaysSign){
        this.alwaysSign = alwaysSign;
    }
}
