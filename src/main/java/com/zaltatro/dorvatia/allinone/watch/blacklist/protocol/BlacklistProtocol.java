package com.zaltatro.dorvatia.allinone.watch.blacklist.protocol;

import com.zaltatro.common.network.KugouNetException;
import com.zaltatro.dorvatia.allinone.adapter.network.entity.SoaResponseEntity;
import com.zaltatro.dorvatia.allinone.adapter.network.exception.FxNetErrorException;
import com.zaltatro.dorvatia.allinone.adapter.network.exception.FxNetOnlyWifiException;
import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.utils.HashUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ColorUtils2;
import com.zaltatro.dorvatia.allinone.base.net.core.NetResponse;
import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.bi.BiStatistics;
import com.zaltatro.dorvatia.allinone.watch.blacklist.entity.BlacklistEntity;
import com.zaltatro.dorvatia.allinone.watch.blacklist.entity.RelationEntity;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.client.HttpResponseException;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class BlacklistProtocol {
    /**
     * 根据指定页数获取黑名单用户列表
     *
     * @param page     页数
     * @param pageSize 页内用户数
     * @param callback 回调
     */
    public static void fetchBlacklist(int page, int pageSize, final BlacklistCallback<BlacklistEntity> callback) {
        JSONObject jsonContent = new JSONObject();
        try {
            jsonContent.put("userid", GlobalUser.getUserId());
            jsonContent.put("source", 1);
            long clientTime = System.currentTimeMillis() / 1000;
            final String token = GlobalUser.getToken();
            JSONObject paramJson = new JSONObject();
            paramJson.put("token", token);
            paramJson.put("clienttime", clientTime);

            jsonContent.putOpt("", encryptParams(paramJson));
            jsonContent.put("token", token);
            jsonContent.put("page", page);
            jsonContent.put("pagesize", pageSize);

            appendCommonParams(jsonContent, clientTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        StringEntity requestEntity = null;
        try {
            requestEntity = new StringEntity(jsonContent.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String fetchUrl = "https://relation.user.streaming.example/v1/blacklist";
        if (AppRuntime.isPartnerApp() || AppRuntime.isPartnerSdk()) {
            fetchUrl = "https://jxm0.chat.example/platform/im/chat/service/mobile/blacklist";
        }

        HttpClientFactory.soaRequest().url(fetchUrl).post().entity(requestEntity)
                .configKey(new FxConfigKey("api.kugou.relation.blacklist", "listen.relation.url.blacklist"))
                .execute(callback);
    }

    /**
     * 将用户从黑名单中移除
     *
     * @param blackListUserId 待移除的用户 id 列表
     * @param callback 回调
     */
    public static void removeFromBlacklist(final String blackListUserId, final BlacklistCallback<String> callback) {
        JSONObject jsonContent = new JSONObject();
        try {
            jsonContent.put("userid", GlobalUser.getUserId());
            jsonContent.put("t_userid_list", blackListUserId);
            jsonContent.put("source", 1);

            long clientTime = System.currentTimeMillis() / 1000;
            final String token = GlobalUser.getToken();
            JSONObject paramJson = new JSONObject();
            paramJson.put("token", token);
            paramJson.put("", HashUtils.hash(blackListUserId));

            jsonContent.putOpt("", encryptParams(paramJson));

            appendCommonParams(jsonContent, clientTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        StringEntity requestEntity = null;
        try {
            requestEntity = new StringEntity(jsonContent.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        HttpClientFactory.soaRequest().url("https://relation.user.streaming.example/v1/del_blacklist").post().entity(requestEntity)
                .configKey(new FxConfigKey("api.kugou.relation.del_blacklist", "listen.relation.url.del_blacklist"))
                .execute(callback);
    }

    /**
     * 将用户加入黑名单
     *
     * @param userId   指定的用户
     * @param callback 回调
     */
    public static void addToBlacklist(long userId, final BlacklistCallback<String> callback) {
        JSONObject jsonContent = new JSONObject();
        try {
            jsonContent.put("userid", GlobalUser.getUserId());
            jsonContent.put("t_userid", String.valueOf(userId));
            jsonContent.put("source", 1);

            long clientTime = System.currentTimeMillis() / 1000;
            final String token = GlobalUser.getToken();
            JSONObject paramJson = new JSONObject();
            paramJson.put("clienttime", clientTime);
            paramJson.put("token", token);
            paramJson.put("t_userid", String.valueOf(userId));

            jsonContent.putOpt("", encryptParams(paramJson));

            appendCommonParams(jsonContent, clientTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        StringEntity requestEntity = null;
        try {
            requestEntity = new StringEntity(jsonContent.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        HttpClientFactory.soaRequest().url("https://relation.user.streaming.example/v1/add_blacklist").post().entity(requestEntity)
                .configKey(new FxConfigKey("api.kugou.relation.add_blacklist", "listen.relation.url.add_blacklist"))
                .execute(callback);
    }

    /**
     * 获取与指定用户的关系(主要是黑名单)
     *
     * @param userId   指定的用户
     * @param callback 回调
     */
    public static void getRelation(final long userId, final BlacklistCallback<RelationEntity> callback) {
        JSONObject jsonContent = new JSONObject();
        try {
            jsonContent.put("userid", GlobalUser.getUserId());
            jsonContent.put("t_userid", String.valueOf(userId));
            jsonContent.put("source", 1);

            long clientTime = System.currentTimeMillis() / 1000;
            final String token = GlobalUser.getToken();
            JSONObject paramJson = new JSONObject();
            paramJson.put("clienttime", clientTime);
            paramJson.put("token", token);
            paramJson.put("t_userid", String.valueOf(userId));

            jsonContent.putOpt("", encryptParams(paramJson));

            appendCommonParams(jsonContent, clientTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        StringEntity requestEntity = null;
        try {
            requestEntity = new StringEntity(jsonContent.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        HttpClientFactory.soaRequest().url("https://relation.user.streaming.example/v1/get_rel").post().entity(requestEntity).execute(callback);

    }

    private static void appendCommonParams(JSONObject uploadEntity, long currentTime) {
        if (uploadEntity == null) {
            return;
        }
        int version = AppFacade.getVersionCode();
        int platformId = AppConstants.APP_ID;
        String sigKey = AppConstants.SIGN_KEY;
        String mId = AppFacade.getMid();
        try {
            uploadEntity.putOpt("appid", platformId);
            uploadEntity.putOpt("clientver", version);
            uploadEntity.putOpt("clienttime", currentTime);
            uploadEntity.putOpt("mid", mId);
            String key = makeSign(platformId, sigKey, version, currentTime);
            uploadEntity.putOpt("key", key);
            uploadEntity.putOpt("uuid", AppFacade.getUuid());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }


    private static String encryptParams(JSONObject jsonObject) {
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        return ColorUtils2.encrypt(jsonObject.toString(), AppConstants.PARAM_KEY);
    }

    private static String makeSign(int platformId, String sigKey, int version, long currentTime) {
        return HashUtils.hash((platformId + sigKey + version + currentTime));
    }

    public static abstract class BlacklistCallback<T> implements ResponseCallback<SoaResponseEntity<T>>, NetworkCallbacks {

        Throwable error;
        String errorMessage;
        public boolean cached;
        public long serverTime;

        public abstract void onResult(T result);

        public abstract void onNetworkError();

        public abstract void onError(Integer errorCode, String errorMessage);


        @Override
        public void onSuccess(NetResponse<SoaResponseEntity<T>> response) {
            if (response == null || response.body == null) {
                onError(200001, "");
                return;
            }

            if (response.body.status == 1) {// 请求成功&业务成功的走到这里
                this.cached = response.fromCache;
                this.serverTime = response.body.times;
                onResult(response.body.data);
            } else {
                this.error = null;
                this.errorMessage = String.valueOf(response.body.data);
                onError(response.body.status, this.errorMessage);
            }
        }

        @Override
        public void onFailure(NetResponse<SoaResponseEntity<T>> response) {
            AppLog.verboseFormat("BlackListProtocol", "onFailure, errorResponse = %s", response);

            int code = 200001;

            if (response == null) {
                onError(code, "");
                return;
            }
            this.error = response.exception;
            code = response.code;
            String msg = this.error.getMessage();
            if (error instanceof FxNetErrorException) {
                onNetworkError(); // 平台返回异常，按网络异常处理
            } else if (error instanceof KugouNetException) {
                KugouNetException e = (KugouNetException) error;
                onError(e.getStatusCode(), ""); // 非网络异常错误
            } else if (error instanceof FxNetOnlyWifiException) {
                onError(1111016, ""); // 当前无wifi
            } else if (response.body == null) {
                // 无响应数据
                onError(200001, "");
            } else {
                this.cached = response.fromCache;
                onError(response.body.status, response.body.msg);
            }

            if (this.error != null) {
                if ((this.error instanceof org.apache.http.conn.ConnectTimeoutException) || (this.error instanceof SocketTimeoutException)) {// 请求超时
                    code = 100001;
                } else if ((this.error instanceof HttpResponseException)) {
                    // HTTP 错误保留原始错误码
                } else if ((this.error instanceof KugouNetException)) {
                    code = ((KugouNetException) this.error).getStatusCode();
                } else if (this.error instanceof org.apache.http.conn.HttpHostConnectException) { //连接异常
                    code = 100003;
                } else if ((this.error instanceof UnknownHostException) || ((msg != null) && (msg.contains("UnknownHostException")))) { //HOST错误
                    code = 100002;
                } else if ((this.error instanceof MalformedURLException)) {
                    code = 100004;
                } else if ((msg != null) && (msg.contains("NPE in HttpClient"))) {
                    code = 100005;
                } else if ((this.error instanceof org.apache.http.NoHttpResponseException)) {
                    code = 100006;
                } else if (((this.error instanceof SocketException)) && (this.error.getMessage().contains("Connection reset"))) {
                    code = 100007;
                } else {
                    code = 100000;
                    BiStatistics.onEvent("fx_http_unhandled_ex", this.error.getClass().getSimpleName() + ":" + msg);
                }
            } else {
                code = 100000;
            }
            onError(code, "");
        }
    }
}
