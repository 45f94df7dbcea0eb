/*
 * Base for user-center POSTs that carry a source id and a target user. getRequestEntity builds a
 * JSON body from the session user id, the source, every entry of the inherited params, and an
 * encrypted "p" block holding client time, token and target id. The URL parameters carry only the
 * dfid, so addSignature is not used for these requests.
 */
package com.zaltatro.common.userCenter.request;

import com.zaltatro.android.kuqun.support.KuqunFacade;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.userinfo.entity.UserInfo2;
import com.zaltatro.common.useraccount.util.ParamEncryptor;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.yusheng.allinone.adapter.AdapterManager;

import java.util.Iterator;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public abstract class SourcedUserRequest extends BaseUserRequest
{

    @Override
    public String getRequestType() {
        return "POST";
    }

    private int sourceId = -1;
    private long targetUserId = -1L;

    /**
     * The -1 defaults are always replaced here by the values the caller passes.
     */
    public SourcedUserRequest(int sourceId,long targetUserId) {
        this.sourceId = sourceId;
        this.targetUserId = targetUserId;
    }

    @Override
    public String getRequestModuleName() {
        return "User";
    }

    @Override
    public HttpEntity getRequestEntity() {
        try {
            UserInfo2 user = UserInfoHelper.getUserInfo();
            long userId = user.userId;
            String token = user.token ;
            JSONObject requestJson = new JSONObject();
            requestJson.put("userid", userId);
            requestJson.put("source", sourceId);

            // params is copied after userid and source, so a params entry with either name would
            // replace them.
            Iterator<String> keys = params.keySet().iterator();
            while (keys.hasNext()) {
                String key = keys.next();
                requestJson.put(key, params.get(key));
            }

            JSONObject encrptyJson = new JSONObject();
            encrptyJson.put("clienttime", clientTime);
            encrptyJson.put("token", token);
            encrptyJson.put("t_userid", targetUserId);
            // Encryption uses the configured secret. Any failure, including a missing session
            // user, returns null instead of an entity.
            String encryptString = ParamEncryptor.encrypt(encrptyJson.toString(),
                    AdapterManager.getFactory().getConfig().getSecret());
            requestJson.put("p", encryptString);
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
    public String getUrlParams() {
        return "?dfid=" + KuqunFacade.getAccountId();
    }
}
