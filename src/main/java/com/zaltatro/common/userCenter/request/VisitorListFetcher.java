/*
 * Fetches one page of a target user's visitors and returns them as a UserItemList.
 * fetchVisitorList runs a VisitorListRequest through SyncHttpClient with a VisitorListParser, then
 * has the parser fill the list. The request writes its whole JSON body in getEntity, merging in
 * the base class params and an encrypted p field. The parser turns each list item into a UserBrief
 * and reads the next flag for paging. Errors are logged and swallowed, so the caller always gets a
 * list object, with count 1 only after a full parse.
 */
package com.zaltatro.common.userCenter.request;

import com.zaltatro.android.common.protocol.ProtocolCallback;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigKeys;
import com.zaltatro.common.network.SyncHttpClient;
import com.zaltatro.common.network.protocol.RequestCallback;
import com.zaltatro.common.userCenter.UserBrief;
import com.zaltatro.common.userCenter.UserItemList;
import com.zaltatro.common.userinfo.entity.UserInfo2;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.useraccount.util.ParamEncryptor;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.yusheng.allinone.adapter.AdapterManager;
import com.zaltatro.android.kuqun.support.KuqunFacade;

import java.util.ArrayList;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class VisitorListFetcher {
    /**
     * page and targetUserId are not checked; both go into the body as given.
     */
    public static UserItemList fetchVisitorList(int page, long targetUserId) {
        UserItemList userItemList = new UserItemList();
        VisitorListRequest visitorListRequest = new VisitorListRequest(page, targetUserId);
        RequestCallback visitorListParser = new VisitorListParser();
        try {
            SyncHttpClient.create().execute(visitorListRequest, visitorListParser);
            // onResult runs only if execute returned normally. Otherwise the list stays as
            // constructed.
            visitorListParser.onResult(userItemList);
        } catch (Exception e) {
            KgLog.ignoreThrowable(e);
        }
        return userItemList;
    }

    private static class VisitorListParser extends ProtocolCallback<UserItemList> {
        private VisitorListParser() {
        }

        /**
         * Only status 1 changes the list; status 0 or any other value leaves it as constructed.
         */
        @Override
        public void onResult(UserItemList userItemList) {
            if (responseText != null) {
                try {
                    JSONObject jSONObject = new JSONObject(responseText);
                    int i = jSONObject.getInt("status");
                    if (i == 1) {
                        JSONObject jSONObject2 = jSONObject.getJSONObject("data");
                        ArrayList<UserBrief> arrayList = new ArrayList<>();
                        // list must be present, because get throws on a missing key. A value that
                        // is not a JSONArray stores an empty item list, and paging is still read.
                        Object obj = jSONObject2.get("list");
                        int nextIndex = 0;
                        if (obj instanceof JSONArray) {
                            JSONArray jSONArray = (JSONArray) obj;
                            int length = jSONArray.length();
                            // nickname, pic, visit_time and gender are required. One item missing
                            // any of them throws before setItems, so items already built are
                            // dropped and hasMore and count stay unset.
                            while (true) {
                                int index = nextIndex;
                                if (index >= length) {
                                    break;
                                }
                                UserBrief userBrief = new UserBrief();
                                userBrief.setName(jSONArray.getJSONObject(index).getString("nickname"));
                                userBrief.setId(jSONArray.getJSONObject(index).optLong("userid"));
                                userBrief.setAvatar(jSONArray.getJSONObject(index).getString("pic"));
                                // visit_time arrives in seconds and is stored in milliseconds. For
                                // example, 1000 becomes 1000000.
                                userBrief.setTime(jSONArray.getJSONObject(index).getLong("visit_time") * 1000);
                                userBrief.setSex(jSONArray.getJSONObject(index).getInt("gender"));
                                // vip_type, y_type and m_type default to -1 and are stored as
                                // status, level and rank.
                                userBrief.setStatus(jSONArray.getJSONObject(index).optInt("vip_type", -1));
                                userBrief.setLevel(jSONArray.getJSONObject(index).optInt("y_type", -1));
                                userBrief.setRank(jSONArray.getJSONObject(index).optInt("m_type", -1));
                                arrayList.add(userBrief);
                                nextIndex = index + 1;
                            }
                        }
                        userItemList.setItems(arrayList);
                        // next is required, and hasMore is true only when next equals 1. count 1
                        // is set last, so it marks a parse that got through every step.
                        userItemList.setHasMore(jSONObject2.getInt("next") == 1);
                        userItemList.setCount(1);
                    } else if (i == 0) {
                        jSONObject.getInt("error_code");
                    }
                } catch (Exception e) {
                    if (KgLog.isLogEnabled()) {
                        KgLog.ignoreThrowable(e);
                    }
                }
            }
        }
    }

    /**
     * Unlike the other requests in this package, it does not implement CacheableRequest. It builds
     * its body directly in getEntity, with no getExtraParams step.
     */
    private static class VisitorListRequest extends BaseUserRequest {
        private int page = -1;
        private long targetUserId = -1;

        private VisitorListRequest(int page, long targetUserId) {
            this.page = page;
            this.targetUserId = targetUserId;
        }

        /**
         * Builds the body on every call from the current session user and the account id from
         * KuqunFacade, with plat fixed at 1. Any exception, such as a null session user, is logged
         * and yields null.
         */
        @Override
        public HttpEntity getEntity() {
            try {
                UserInfo2 userInfo = UserInfoHelper.getUserInfo();
                long userId = userInfo.userId;
                String token = userInfo.token;
                JSONObject jSONObject = new JSONObject();
                jSONObject.put("userid", userId);
                jSONObject.put("t_userid", this.targetUserId);
                jSONObject.put("page", this.page);
                jSONObject.put("dfid", KuqunFacade.getAccountId());
                jSONObject.put("plat", 1);
                // The common params entries are added after the fixed keys, so a same-named key replaces
                // userid, t_userid, page, dfid or plat. p is written afterwards and always wins.
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    jSONObject.put(entry.getKey(), entry.getValue());
                }
                JSONObject jSONObject2 = new JSONObject();
                // p encrypts clienttime, token and t_userid with the key from the adapter's key
                // provider. This is the same layout UserListRequest uses.
                jSONObject2.put("clienttime", clientTime);
                jSONObject2.put("token", token);
                jSONObject2.put("t_userid", this.targetUserId);
                jSONObject.put("p", ParamEncryptor.encrypt(jSONObject2.toString(),
                        AdapterManager.getInstance().getKeyProvider().getEncryptKey()));
                return new StringEntity(jSONObject.toString());
            } catch (Exception e) {
                if (KgLog.isLogEnabled()) {
                    KgLog.ignoreThrowable(e);
                }
                return null;
            }
        }

        @Override
        public ConfigKey getConfigKey() {
            return ConfigKeys.VISITOR_LIST;
        }

        @Override
        public String getMethod() {
            return "POST";
        }

        @Override
        public String getServiceName() {
            return "User";
        }
    }
}
