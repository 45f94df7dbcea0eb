package com.zaltatro.android.kuqun.kuqunchat.inform;

import android.text.TextUtils;

import com.zaltatro.android.app.config.ConfigKeys;
import com.zaltatro.android.kuqun.request.BaseKuqunRequest;
import com.zaltatro.android.kuqun.request.RequestParamsBuilder;
import com.zaltatro.android.kuqun.support.KuqunFacade;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.ResponseTypeChecker;
import com.zaltatro.common.network.SyncHttpClient;
import com.zaltatro.common.network.protocol.RequestCallback;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.utils.KgLog;

import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONObject;

public class InformProtocol {
    
    public InformResult requestInform(int groupId, int reportType) {
        InformResult res = new InformResult();
        try {
            Hashtable<String, Object> params = new Hashtable<String, Object>();
            params.put("groupid", groupId);
            params.put("memberid", UserInfoHelper.getUserId());
            params.put("token", UserInfoHelper.getUserName());
            params.put("appid", KuqunFacade.getAppVersionCode());
            params.put("type", reportType);
            InformRequest request = new InformRequest(params);
            
            Hashtable<String, Object> utils = RequestParamsBuilder.toHashtable(params);
            request.setParams(utils);

            ResultParser parser = new ResultParser();
            SyncHttpClient.create().execute(request, parser);
            parser.getResponseData(res);
        } catch (Exception e) {
            KgLog.ignoreThrowable(e);
        }
        return res;
    }
    
    private static class InformRequest extends BaseKuqunRequest {

        private Hashtable<String, Object> params;
        public InformRequest(Hashtable<String, Object> params) {
            this.params = params;
        }
        @Override
        public ConfigKey getConfigKey() {
            return ConfigKeys.reportGroup;
        }

        @Override
        public HttpEntity getPostRequestEntity() {
            return RequestParamsBuilder.toStringEntity(params);
        }
        
        @Override
        public String getRequestModuleName() {
            return "InformGroupProtocol";
        }
        
        @Override
        protected String getPath() {
            return "";
        }
        @Override
        public String getRequestType() {
            return "POST";
        }
    }
    
    private static class ResultParser implements RequestCallback<InformResult> {
        private String responseBody;
        @Override
        public void setContent(byte[] buffer) {
            if (buffer != null && buffer.length > 0) {
                try {
                    responseBody = new String(buffer, "UTF-8");
                } catch (Exception e) {
                    KgLog.ignoreThrowable(e);
                }
            }
        }

        @Override
        public void onHeaderException(int statusCode, String statusMessage, int id, Header[] headers) {
            
        }

        @Override
        public void getResponseData(InformResult result) {
            if (TextUtils.isEmpty(responseBody)) {
                return;
            }
            if (result == null) {
                return;
            }
            try {
                JSONObject json = new JSONObject(responseBody);
                result.status = json.optInt("status");
                result.errcode = json.optInt("errcode");
                result.error = json.optString("error", "");
            } catch (Exception e) {
                KgLog.ignoreThrowable(e);
            }
        }

        @Override
        public ResponseTypeChecker.ResponseType getResponseType() {
            return ResponseTypeChecker.ResponseType.JSON;
        }

        @Override
        public void onContentException(int key, String path, int statusCode, byte[] responseByteArray) {
            
        }
    }

    public static class InformResult {
        public int status;
        public int errcode;
        public String error;
    }
}
