/*
 * Posts a text message to a group and turns the JSON reply into a GroupResult. sendGroupMessage
 * fills a header map with client details and a body map with group, sender, message, token and
 * device fields, then signs them in one of two ways chosen by useTagApi. SendRequest carries the
 * body and picks endpoint, config key and entity encoding by the same flag, while the signed
 * header map becomes its params. SyncHttpClient runs the request with SendResponseHandler as
 * callback, and the handler then fills the result from the stored response text.
 */
package com.zaltatro.common.msgcenter.protocol;

import android.os.Build;

import com.zaltatro.android.kuqun.request.BaseKuqunRequest;
import com.zaltatro.android.kuqun.request.RequestParamsBuilder;
import com.zaltatro.android.kuqun.support.KuqunFacade;
import com.zaltatro.common.apm.auto.BaseProtocol;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigKeys;
import com.zaltatro.common.msgcenter.entity.GroupResult;
import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.common.network.LurkSigner;
import com.zaltatro.common.network.ResponseTypeChecker;
import com.zaltatro.common.network.SyncHttpClient;
import com.zaltatro.common.network.protocol.CacheableRequest;
import com.zaltatro.common.network.protocol.RequestCallback;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.SecureSignShareUtils;
import com.zaltatro.dorvatia.allinone.common.utils.IoUtils;
import com.zaltatro.dorvatia.allinone.common.utils.SignUtils;
import com.zaltatro.yusheng.allinone.YSFacade;
import com.zaltatro.yusheng.base.AppHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import okio.BufferedSink;
import okio.Okio;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送群消息客户端
 */
public class GroupMessageSender {

    /**
     * Always returns a GroupResult, never null: if sending or parsing throws, the exception is
     * dropped and the result keeps whatever was set before. On success the sent text and uid are
     * copied into the entity, since the handler reads only msgid, norep, tag and addtime from the
     * reply.
     */
    public static GroupResult sendGroupMessage(int groupId, long uid, String str, boolean useTagApi) {
        Hashtable<String, Object> header = new Hashtable<String, Object>();
        header.put("plat", AppHelper.getVersionCode());
        header.put("version", AppHelper.getAppVersion());

        Hashtable<String, Object> reqBody = new Hashtable<String, Object>();
        reqBody.put("groupid", groupId);
        reqBody.put("fromid", YSFacade.refresh());
        reqBody.put("message", str);
        reqBody.put("ver", 2);

        long appid = AppHelper.getAppId();

        reqBody.put("token", YSFacade.getToken());
        reqBody.put("appid", appid);
        reqBody.put("uuid", AppHelper.getDeviceId());

        SendRequest request = new SendRequest(reqBody, useTagApi);

        // The group API is signed in place by signRequest, which adds fields and a signature to
        // the header map; the tag API replaces the header map with the one returned by
        // SecureSignShareUtils.signParams, stamped with the current time in seconds.
        if (!useTagApi) {
            signRequest(request.getRequestUrl(), header, reqBody);
        } else {
            header = SecureSignShareUtils.signParams(header, reqBody, "SIGN_KEY_PLACEHOLDER", System.currentTimeMillis() / 1000);
        }

        SendResponseHandler handler = new SendResponseHandler();
        // Must come after signing, because on the tag path the header variable now points at a new
        // map.
        request.setParams(header);

        GroupResult result = new GroupResult();

        try {
            SyncHttpClient.create().execute(request, (RequestCallback) handler);
            handler.getResponseData(result);

            if (result.isSuccess()) {
                result.entity.message = str;
                result.entity.myuid = uid;
                result.entity.uid = uid;
            }
        } catch (Exception e) {
            KgLog.ignoreThrowable(e);
        }

        return result;
    }

    private static void signRequest(String url, Map<String, Object> params, Map<String, Object> body) {
        // Keys are sorted so the signed body string does not depend on the Hashtable's iteration
        // order; values become text by string concatenation, so a null value becomes "null".
        List<String> ids = new ArrayList<String>(body.keySet());
        Collections.sort(ids);

        RequestBody requestBody = null;
        FormBody.Builder bodybuilder = new FormBody.Builder();
        for (Iterator<String> iterator = ids.iterator(); iterator.hasNext(); ) {
            String key = iterator.next();
            bodybuilder.add(key, body.get(key) + "");
        }
        String paramsStr = "";
        requestBody = bodybuilder.build();

        // The form body is written to memory to get the exact string that is signed; if writing
        // fails, the body part of the signature is the empty string.
        if (requestBody != null) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            BufferedSink bufferedSink = Okio.buffer(Okio.sink(buffer));
            try {
                requestBody.writeTo(bufferedSink);
                bufferedSink.flush();
                paramsStr = buffer.toString();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                IoUtils.closeQuietly(bufferedSink);
                IoUtils.closeQuietly(buffer);
            }
        }

        params.put("std_plat", KuqunFacade.getAppId());
        params.put("dfid", KuqunFacade.getAccountId());
        params.put("appid", AppHelper.getAppId());
        params.put("mid", KuqunFacade.getLoginKey());
        params.put("uuid", AppHelper.getDeviceId());
        params.put("clientver", AppHelper.getAppVersion());
        params.put("clienttime", String.valueOf(System.currentTimeMillis() / 1000));
        params.put("sysVersion", String.valueOf(Build.VERSION.SDK_INT));
        params.put("kfd", AppHelper.getDeviceId());

        // The signature is computed after the common fields are put and
        // LurkSigner.signObjectParams has run, so all of them are covered; anything put into
        // params later would not be.
        LurkSigner.signObjectParams(url, false, params, body);

        String paramStr = SignUtils.buildParamString(params);
        String signature = SignUtils.sign(paramStr, paramsStr);
        params.put("signature", signature);

    }

    private static class SendRequest extends BaseKuqunRequest implements CacheableRequest {

        private Hashtable<String, Object> params;
        private boolean useTagApi;

        public SendRequest(Hashtable<String, Object> params, boolean useTagApi) {
            this.params = params;
            this.useTagApi = useTagApi;
        }


        @Override
        public ConfigKey getConfigKey() {
            // Config key, path and entity encoding all follow useTagApi, so one flag switches the
            // whole request between the group and tag endpoints.
            return (!useTagApi) ? ConfigKeys.GROUP_MESSAGE_SEND : ConfigKeys.TAG_MESSAGE_SEND;
        }

        @Override
        protected String getPath() {
            if (!useTagApi) {
                return "https://group.example/api/v3/message/group";
            } else {
                return "https://group.example/api/v2/message/tag";
            }

        }

        @Override
        public HttpEntity getRequestEntity() {
            if (!useTagApi) {
                return RequestParamsBuilder.toStringEntity(params);
            } else {
                return SecureSignShareUtils.buildRequestEntity(params);
            }
        }

        @Override
        public Header[] getHeaders() {
            return LurkSigner.signHeaders(this, super.getHeaders());
        }

        @Override
        public boolean isLurkSignEnabled() {
            return true;
        }

        @Override
        public String getRequestModuleName() {
            return "GroupSend";
        }

        @Override
        public String getRequestType() {
            return "POST";
        }

    }

    public static class SendResponseHandler extends BaseProtocol<GroupResult> {

        @Override
        public void getResponseData(GroupResult result) {

            // A null result or a missing response text leaves the result untouched.
            if (result == null) {
                return;
            }

            String json = this.responseContent;
            if (json == null) {
                return;
            }

            try {
                JSONObject jobj = new JSONObject(json);
                // optInt and optString give 0 or an empty string for absent fields, so a reply
                // without them still parses.
                result.status = jobj.optInt("status");
                result.code = jobj.optInt("errcode");
                result.message = jobj.optString("error");

                if (jobj.has("data")) {

                    JSONObject dataObj = jobj.optJSONObject("data");
                    result.entity = new MsgEntity();
                    // msgid and addtime are strings converted with Long.valueOf; a non-numeric
                    // value throws NumberFormatException, which this JSONException catch does not
                    // take, so it reaches the catch in sendGroupMessage.
                    result.entity.msgid = Long.valueOf(dataObj.optString("msgid"));
                    result.entity.norep = dataObj.optInt("norep");
                    result.entity.tag = dataObj.optString("tag");
                    result.entity.addtime = Long.valueOf(dataObj.optString("addtime"));
                }
            } catch (JSONException e) {
                KgLog.ignoreThrowable(e);
            }
        }

        @Override
        public ResponseTypeChecker.ResponseType getResponseType() {
            return ResponseTypeChecker.ResponseType.JSON;
        }

    }

}
