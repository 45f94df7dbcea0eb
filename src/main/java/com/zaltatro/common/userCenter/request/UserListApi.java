/*
 * Fetches one page of a user list, 30 entries per page, with a blocking POST. getUserList builds a
 * UserListRequest, runs it through SyncHttpClient with a UserListCallback, and lets the callback
 * fill a UserListResponse from the response text. The request picks its endpoint and body layout
 * from isSelf, set once in the constructor. It merges in the base parameters and an encrypted "p"
 * block. A failed or unparsed call returns the empty response object, not null.
 */
package com.zaltatro.common.userCenter.request;

import com.zaltatro.android.common.protocol.ProtocolCallback;
import com.zaltatro.android.kuqun.support.KuqunFacade;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigKeys;
import com.zaltatro.common.network.SyncHttpClient;
import com.zaltatro.common.network.protocol.CacheableRequest;
import com.zaltatro.common.network.protocol.RequestCallback;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.useraccount.util.ParamEncryptor;
import com.zaltatro.common.userCenter.UserInfo;
import com.zaltatro.common.userCenter.UserListResponse;
import com.zaltatro.common.userinfo.entity.UserInfo2;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.yusheng.allinone.adapter.AdapterManager;

import java.util.Iterator;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取用户列表
 */
public class UserListApi
{
    /**
     * Passes -1 as idType, which keeps "id_type" out of the request body.
     */
    public UserListResponse getUserList(long userId, int page, int sourceId, int type) {
        return getUserList(userId, page, sourceId, type, -1);
    }
    
    /**
     * Exceptions from execution or parsing are logged and swallowed. Callers get whatever the
     * callback added before the failure.
     */
    public UserListResponse getUserList(long userId, int page, int sourceId, int type, int idType) {
        UserListResponse response = new UserListResponse();
        UserListRequest request = new UserListRequest(userId, sourceId, page, type, idType);
        UserListCallback callback = new UserListCallback();
        try {
            SyncHttpClient http = SyncHttpClient.create();
            http.execute(request, (RequestCallback) callback);
            callback.getResponseData(response);
        } catch (Exception e) {
            KGLog.ignoreThrowable(e);
        }
        checkListEmpty(response);
        return response;
    }
    public void checkListEmpty(UserListResponse response){

        if(response != null && response.getUsers()!= null && response.getUsers().size() == 0 ){
        }
    }
    class UserListRequest extends BaseUserRequest implements CacheableRequest {
        private int source = -1;
        private int page = -1;
        private long targetUserId = -1L;
        private int type = -1;
        private int idType;
        private boolean isSelf;
        public UserListRequest(long targetUserId,int source,int page,int type, int idType) {
            this.source = source;
            this.page = page;
            this.targetUserId = targetUserId;
            this.type = type;
            this.idType = idType;
            // Read once here, so a later change of the logged-in user does not alter this request.
            this.isSelf = (getCurrentUserId() != targetUserId);
        }
        
        @Override
        public ConfigKey getUrlConfigKey() {
            return isSelf ? ConfigKeys.USER_LIST_URL : ConfigKeys.USER_LIST_BY_USERID_URL;
        }

        @Override
        public HttpEntity getRequestEntity() {
            try {
                JSONObject requestJson = new JSONObject();
                UserInfo2 user = UserInfoHelper.getUserInfo();
                long userId = user.userId;
                String token = user.token ;
                // When isSelf is true, the body sends the session user as userid and the target as
                // t_userid, and the encrypted block also carries t_userid. Otherwise the target
                // goes out as userid, and the encrypted block holds only client time and token.
                if (isSelf) {
                    requestJson.put("userid", userId);
                }
                
                JSONObject encrptyJson = new JSONObject();
                encrptyJson.put("clienttime", clientTime);
                encrptyJson.put("token", token);
                if (isSelf){
                    encrptyJson.put("t_userid",targetUserId);
                }
                String encryptString = ParamEncryptor.encrypt(encrptyJson.toString(),
                        AdapterManager.getFactory().getConfig().getSecret());
                // "p" is stored in params rather than directly in the JSON. It reaches the body
                // through the copy loop below and also stays in the map.
                params.put("p", encryptString);
                if (isSelf) {
                    requestJson.put("t_userid", targetUserId);
                } else {
                    requestJson.put("userid", targetUserId);
                }
                requestJson.put("type", type);
                // A negative idType omits id_type, and a source of zero or below omits source. For
                // example, source 0 and idType -1 send neither. page is always sent, and pagesize
                // is fixed at 30.
                if (idType >= 0) {
                    requestJson.put("id_type", idType);
                }
                if (source > 0) {
                    requestJson.put("source", source);
                }
                requestJson.put("page", page);
                requestJson.put("pagesize", 30);
                requestJson.put("dfid", KuqunFacade.getAccountId());
                requestJson.put("plat", 1);
                
                // params is copied last, so its entries, such as dfid and p, replace any
                // same-named values set above.
                Iterator<String> keys = params.keySet().iterator();
                while (keys.hasNext()) {
                    String key = keys.next();
                    requestJson.put(key, params.get(key));
                }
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
        public String getRequestType() {
            return "POST";
        }

        @Override
        public String getRequestModuleName() {
            return "User";
        }
        
        @Override
        public boolean isCacheable() {
            return true;
        }
        
        /**
         * The URL carries only the dfid; addSignature is not used for this request.
         */
        @Override
        public String getUrlParams() {
            return "?dfid=" + KuqunFacade.getAccountId();
        }
    }
    
    class UserListCallback extends ProtocolCallback<UserListResponse> {

        @Override
        public void getResponseData(UserListResponse t) {
            // Only status 1 is read; other statuses leave the response empty. data.total is stored
            // through setPageSize. Each list entry becomes a UserInfo, with gender defaulting to 2
            // and m_type, y_type and vip_type defaulting to -1 when missing.
            if (responseText != null) {
                try {
                    JSONObject json = new JSONObject(responseText);
                    int status = json.getInt("status");
                    if (status == 1) {
                        JSONObject data = json.getJSONObject("data");
                        int total = data.getInt("total");
                        t.setPageSize(total);
                        JSONArray lists = data.optJSONArray("lists");
                        if (lists != null && lists.length() > 0) {
                            int listSize = lists.length();
                            for (int i=0; i < listSize; i++) {
                                UserInfo info = new UserInfo();
                                JSONObject json_entity = lists.getJSONObject(i);
                                info.setUserid(json_entity.optLong("userid"));
                                // A missing nickname or pic throws, which stops the loop, keeps
                                // the users added so far, and skips setTotal(1).
                                info.setNickName(json_entity.getString("nickname"));
                                info.setPic(json_entity.getString("pic"));
                                info.setSex(json_entity.optInt("gender", 2));
                                info.setSource(json_entity.optInt("source"));
                                info.setIs_friend(json_entity.optInt("is_friend"));
                                info.setGrade(json_entity.optInt("grade"));
                                info.setIs_star(json_entity.optInt("is_star"));
                                info.setK_star(json_entity.optInt("k_star"));
                                info.setM_type(json_entity.optInt("m_type", -1));
                                info.setY_type(json_entity.optInt("y_type", -1));
                                info.setVip_type(json_entity.optInt("vip_type", -1));
                                t.addUser(info);
                            }
                        }
                        t.setTotal(1);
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
    
}
