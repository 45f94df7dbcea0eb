/*
 * Follows or unfollows a user with one blocking POST and reports whether the server accepted it.
 * setFollow builds a FollowRequest and runs it through SyncHttpClient with a FollowCallback. It
 * then asks the callback to fill a FollowResult from the stored response text. The request body
 * merges the base parameters with the current and target user ids, an encrypted block, and a
 * "type" flag. Any failure along the way leaves success false.
 */
package com.zaltatro.common.userCenter.request;

import com.zaltatro.android.common.protocol.ProtocolCallback;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigKeys;
import com.zaltatro.common.network.SyncHttpClient;
import com.zaltatro.common.network.protocol.RequestCallback;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.useraccount.util.ParamEncryptor;
import com.zaltatro.common.userinfo.entity.UserInfo2;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.yusheng.allinone.adapter.AdapterManager;

import java.util.Iterator;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * 添加/取消关注
 */
public class FriendFollowApi
{
    
    /**
     * Returns true only when the response parsed and carried status 1. Network errors, unparseable
     * bodies and any other status all give false, because FollowResult starts out false.
     */
    public static boolean setFollow(long userId, boolean isFollow) {
        FollowResult result = new FollowResult();
        FollowRequest request = new FollowRequest(userId, isFollow);
        FollowCallback callback = new FollowCallback();
        try {
            SyncHttpClient http = SyncHttpClient.create();
            http.execute(request, (RequestCallback) callback);
            callback.getResponseData(result);
        } catch (Exception e) {
            KGLog.ignoreThrowable(e);
        }
        return result.success;
    }
    
    /**
     * Holder that the callback writes into; success defaults to false.
     */
    private static class FollowResult {
        private boolean success;
    }
    
    private static class FollowCallback extends ProtocolCallback<FollowResult> {

        @Override
        public void getResponseData(FollowResult t) {
            // A null responseText leaves the result untouched, so setFollow returns false. A JSON
            // error is swallowed the same way.
            if (responseText != null) {
                try {
                    JSONObject json = new JSONObject(responseText);
                    int status = json.getInt("status");
                    if (status == 1) {
                        t.success = true;
                    } else if (status == 0) {
                        json.getInt("error_code");
                    }
                } catch (Exception e) {
                    if (KGLog.isLogEnabled())
                    {
                        KGLog.ignoreThrowable(e);
                    }
                }
            }
        }
    }
    
    private static class FollowRequest extends BaseUserRequest {
        private long targetUserId = -1L;
        private boolean isFollow = false;

        @Override
        public String getRequestType() {
            return "POST";
        }

        @Override
        public String getRequestModuleName() {
            return "User";
        }

        private FollowRequest(long targetUserId,boolean isfollow) {
            this.targetUserId = targetUserId;
            this.isFollow = isfollow;
        }
        
        @Override
        public HttpEntity getRequestEntity() {
            // A missing session user or a JSON failure lands in the catch, and the method returns
            // null instead of an entity.
            try {
                UserInfo2 user = UserInfoHelper.getUserInfo();
                long userId = user.userId;
                String token = user.token ;
                JSONObject requestJson = new JSONObject();
                requestJson.put("userid", userId);
                requestJson.put("t_userid", targetUserId);
                // Every entry of params is copied to the top level after userid and t_userid, so a
                // params entry with the same name would replace them.
                Iterator<String> keys = params.keySet().iterator();
                while (keys.hasNext()) {
                    String key = keys.next();
                    requestJson.put(key, params.get(key));
                }

                JSONObject encrptyJson = new JSONObject();
                encrptyJson.put("clienttime", clientTime);
                encrptyJson.put("token", token);
                encrptyJson.put("t_userid",targetUserId);
                // The encrypted block holds client time, session token and target id. It is
                // encrypted with the configured secret and sent as "p".
                String encryptString = ParamEncryptor.encrypt(encrptyJson.toString(),
                        AdapterManager.getFactory().getConfig().getSecret());
                requestJson.put("p", encryptString);
                // type is 0 when isFollow is true and 1 otherwise; for example, setFollow(42,
                // true) sends "type":0.
                requestJson.put("type", isFollow ? 0 : 1);
                String inputString = requestJson.toString();
                StringEntity entity = new StringEntity(inputString);
                return entity;
            } catch (Exception e) {
                if (KGLog.isLogEnabled())
                {
                    KGLog.ignoreThrowable(e);
                }
                return null;
            }
        }

        @Override
        public ConfigKey getUrlConfigKey() {
            return ConfigKeys.USER_FOLLOW_URL;
        }
    }
}
