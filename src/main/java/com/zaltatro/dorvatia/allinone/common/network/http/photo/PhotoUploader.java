package com.zaltatro.dorvatia.allinone.common.network.http.photo;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.CommonAuthEntity;
import com.zaltatro.dorvatia.allinone.common.network.http.CommonRequestHelper;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpCore;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestFacade;
import com.zaltatro.dorvatia.allinone.common.network.http.RequestParams;
import com.zaltatro.dorvatia.allinone.common.network.http.TextResponseHandler;
import com.zaltatro.dorvatia.allinone.common.upload.UploadHelper;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;

import java.io.ByteArrayInputStream;
import java.util.HashMap;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.HttpResponseException;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoUploader extends BaseHttpRequest {
    private Context appContext;
    private boolean runSync = false;
    private boolean byteArrayMode;

    public PhotoUploader(Context context) {
        this(context, false);
    }

    public PhotoUploader(Context context, boolean runSync) {
        super(context, false, runSync);
        this.appContext = context.getApplicationContext();
        this.runSync = runSync;
        this.setTimeout(15000);
    }

    public void upload(final String type, final String extend_name, final byte[] data, final UploadCallback callback) {
        if (!this.checkLogin(callback, this.runSync)) {
        } else if (data != null && data.length != 0) {
            final RequestParams params = new RequestParams();
            params.put("type", type);
            params.put("extend_name", extend_name);
            final HttpEntity entity = this.buildEntity(data);

            this.dispatchUpload(type, params, entity, callback);
        }
    }

    protected void dispatchUpload(final String type, final RequestParams params,
            final HttpEntity entity, final UploadCallback callback) {
        sCacheExecutor.execute(new Runnable() {
            public void run() {
                if (FAConstant.isCloudStorageV3Enabled()) {
                    PhotoUploader.this.uploadWithAuth(type, params, entity, callback);
                } else {
                    PhotoUploader.this.postUpload(params, entity, callback);
                }

            }
        });
    }

    private void uploadWithAuth(String type, RequestParams params,
            HttpEntity entity, UploadCallback callback) {
        AuthTokenCallback authTokenCallback = new AuthTokenCallback(callback);
        UploadHelper.requestAuth(type, authTokenCallback);
        if (authTokenCallback.isAuthorized()) {

            params.put("authorization", authTokenCallback.getToken());

            postUpload(params, entity, callback);
        }
    }

    private void postUpload(RequestParams params, HttpEntity entity,
            UploadCallback callback) {
        Header[] headers = new Header[]{
                new BasicHeader("charset", "utf-8"),
        };
        UploadResponseHandler handler = new UploadResponseHandler(callback, runSync);
        CommonRequestHelper.addCommonParams(params);

        HttpRequestFacade.post(null, CommonRequestHelper.getUploadUrl() + "?" + params.toRequestParams(),
                headers, entity, "application/x-www-form-urlencoded", handler);
    }

    private boolean checkLogin(final UploadCallback callback, final boolean runSync) {
        if (!DorvatiaRouter.isPlatformSupported()) {
            if (callback != null) {
                Runnable run = new Runnable() {
                    public void run() {
                        callback.onLoginRequired();
                    }
                };
                if (runSync) {
                    run.run();
                } else {
                    sUiHandler.post(run);
                }

            }

            return false;
        } else {
            return true;

        }
    }

    private HttpEntity buildEntity(byte[] data) {
        Object entity;
        if (this.byteArrayMode) {
            entity = new ByteArrayEntity(data);
        } else {
            ByteArrayInputStream inputStream = new ByteArrayInputStream(data);
            entity = new InputStreamEntity(inputStream, inputStream.available());
        }

        return (HttpEntity) entity;
    }

    public void setByteArrayMode(boolean byteArrayMode) {
        this.byteArrayMode = byteArrayMode;
    }

    public static class UploadResponseHandler extends TextResponseHandler {
        private UploadCallback callback;
        private boolean runSync = false;

        public UploadResponseHandler(UploadCallback callback, boolean runSync) {
            this.callback = callback;
            this.runSync = runSync;
        }

        @Override
        public void onFailure(final int statusCode, Header[] headers, final String responseBody, Throwable error) {
            if (this.callback != null) {
                final String message;
                if (error != null && error instanceof HttpResponseException) {
                    message = "";
                } else {
                    message = "";
                }

                Runnable run = new Runnable() {
                    public void run() {
                        if (callback != null && callback instanceof ResultCallback) {
                            ((ResultCallback) callback).setMessage(message);
                        }
                        callback.onError(statusCode, "图片上传失败");
                    }
                };
                if (runSync) {
                    run.run();
                } else {
                    HttpCore.sUiHandler.post(run);
                }
            }
        }

        @Override
        public void onSuccess(final int statusCode, Header[] headers, final String responseBody) {
            if (statusCode == 200) {
                try {
                    JSONObject response = new JSONObject(responseBody);
                    final int status = response.optInt("status");
                    if (1 == status) {
                        final JSONObject data = response.optJSONObject("data");
                        if (this.callback != null) {
                            Runnable run = new Runnable() {
                                public void run() {
                                    callback.onResult(data);
                                }
                            };
                            if (runSync) {
                                run.run();
                            } else {
                                HttpCore.sUiHandler.post(run);
                            }
                        }
                    } else {
                        final int errorCode = response.optInt("error_code");

                        if (this.callback != null) {
                            Runnable run = new Runnable() {
                                public void run() {
                                    if (callback != null && callback instanceof ResultCallback) {
                                        ((ResultCallback) callback).setMessage("");
                                    }
                                    callback.onError(errorCode, getErrorMessage(errorCode));
                                }
                            };
                            if (runSync) {
                                run.run();
                            } else {
                                HttpCore.sUiHandler.post(run);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        private String getErrorMessage(int errorCode) {
            String errorMsg;
            switch (errorCode) {
                case 30801:
                    errorMsg = "";
                    break;
                case 30802:
                    errorMsg = "";
                    break;
                case 30803:
                    errorMsg = "";
                    break;
                case 30804:
                    errorMsg = "";
                    break;
                case 30805:
                    errorMsg = "";
                    break;
                case 30806:
                    errorMsg = "";
                    break;
                case 30807:
                    errorMsg = "";
                    break;
                case 30808:
                    errorMsg = "";
                    break;
                case 30813:
                    errorMsg = "";
                    break;
                case 30820:
                    errorMsg = "";
                    break;
                case 30822:
                    errorMsg = "";
                    break;
                default:
                    errorMsg = "";
            }

            return errorMsg;
        }
    }

    public static final HashMap<String, String> headers = new HashMap<>();

    public static class AuthTokenCallback extends NetworkCallbacks.ResponseCallback<CommonAuthEntity> {

        private final UploadCallback callback;
        boolean authorized = false;
        private String token;

        public AuthTokenCallback(UploadCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(CommonAuthEntity response) {
            this.onAuthResult(response);
        }

        public void onAuthResult(CommonAuthEntity response) {
            if (response != null) {
                this.authorized = true;
                this.token = response.key;
            } else {
                this.onNetworkError();
            }

        }

        @Override
        public void onFail(Integer errorCode, String errorMessage) {
            this.authorized = false;
            this.postError(errorCode, errorMessage, "");
        }

        @Override
        public void onNetworkError() {
            this.authorized = false;
            this.postError(0, "图片上传失败", "");
        }

        private void postError(final Integer errorCode, final String errorMessage, final String message) {
            Runnable run = new Runnable() {
                public void run() {
                    if (callback != null && callback instanceof ResultCallback) {
                        ((ResultCallback) callback).setMessage(message);
                    }

                    callback.onError(errorCode, errorMessage);
                }
            };
            HttpCore.sUiHandler.post(run);
        }

        public boolean isAuthorized() {
            return authorized;
        }

        public String getToken() {
            return this.token;
        }
    }

    public static abstract class ResultCallback implements UploadCallback {
        String message;

        public ResultCallback() {
        }

        public String getMessage() {
            return this.message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}
