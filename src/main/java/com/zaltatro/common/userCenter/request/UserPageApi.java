/*
 * Loads one page of the current user's list with a signed, blocking POST. getUserPage builds a
 * UserPageRequest whose getExtraParams JSON serves as the request body and is also signed by
 * addSignature for the URL parameters. UserPageCallback then fills a UserListResponse from the
 * JSON reply: it drops entries that carry a singerid, splits names with HalfWidthTextUtils, and
 * reads live fields for star users. Any network info the callback recorded is attached before the
 * response is returned.
 */
package com.zaltatro.common.userCenter.request;

import android.text.TextUtils;

import com.zaltatro.common.apm.auto.BaseProtocol;
import com.zaltatro.common.apm.auto.net.ApmNetResult;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigKeys;
import com.zaltatro.common.network.ResponseTypeChecker;
import com.zaltatro.common.network.SyncHttpClient;
import com.zaltatro.common.network.protocol.CacheableRequest;
import com.zaltatro.common.network.protocol.RequestCallback;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.useraccount.util.ParamEncryptor;
import com.zaltatro.common.userCenter.UserInfo;
import com.zaltatro.common.userCenter.UserListResponse;
import com.zaltatro.common.userinfo.entity.UserInfo2;
import com.zaltatro.common.utils.HalfWidthTextUtils;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.yusheng.allinone.adapter.AdapterManager;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONArray;
import org.json.JSONObject;

public class UserPageApi
{
    /**
     * With only a page given, idType is 0 and the referer is empty, so no Referer header is sent.
     */
    public UserListResponse getUserPage(int page) {
        return getUserPage(page, 0);
    }
    
    public UserListResponse getUserPage(int page, int idType) {
        return getUserPage(page, idType, "");
    }
    
    /**
     * Exceptions are logged and swallowed. The returned response holds whatever the callback added
     * before a failure.
     */
    public UserListResponse getUserPage(int page, int idType, String referer) {
        UserListResponse response = new UserListResponse();
        UserPageRequest request = new UserPageRequest(page, idType, referer);
        UserPageCallback callback = new UserPageCallback();
        try {
            SyncHttpClient http = SyncHttpClient.create();
            http.execute(request, (RequestCallback) callback);
            callback.getResponseData(response);
        } catch (Exception e) {
            KGLog.ignoreThrowable(e);
        }
        response.setNetInfo(callback.errorReporter);
        return response;
    }

    class UserPageRequest extends BaseUserRequest implements CacheableRequest {

        private int type = 0;
        private int page;
        private int idType;
        private String body;
        private String referer;
        private int pageSize;
        
        public UserPageRequest(int page, int type, String referer) {
            this.type = page;
            this.idType = type;
            this.referer = referer;
        }

        @Override
        public boolean isCacheable() {
            return true;
        }

        @Override
        public ConfigKey getUrlConfigKey() {
            return ConfigKeys.USER_PAGE_LIST_URL;
        }

        @Override
        public String getRequestType() {
            return "POST";
        }

        @Override
        public String getRequestModuleName() {
            return "User";
        }

        /**
         * Builds the JSON that is both signed and sent: current user id, type, id_type when idType
         * is not negative, page and pagesize only when pageSize is positive, and an encrypted "p"
         * of client time and token. Each call rebuilds and re-encrypts it. Returns null on any
         * failure, such as a missing session user.
         */
        @Override
        protected String getExtraParams() {
            try {
                JSONObject json = new JSONObject();
                UserInfo2 user = UserInfoHelper.getUserInfo();
                json.put("userid", getCurrentUserId());
                json.put("type", type);
                if (idType >= 0) {
                    json.put("id_type", idType);
                }
                if (pageSize > 0) {
                    json.put("page", page);
                    json.put("pagesize", pageSize);
                }

                JSONObject encrptyJson = new JSONObject();
                encrptyJson.put("clienttime", clientTime);
                encrptyJson.put("token", user.token);
                String encryptString = ParamEncryptor.encrypt(encrptyJson.toString(),
                        AdapterManager.getFactory().getConfig().getSecret());
                json.put("p", encryptString);
                
                String request = json.toString();
                return request;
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
            // Signing happens when the URL parameters are requested. It covers params together
            // with a getExtraParams string, and getExtraParams is called again when the body is
            // built.
            return addSignature();
        }

        @Override
        public Header[] getHttpHeaders() {
            // A non-empty referer replaces the inherited headers with a single Referer header;
            // otherwise the base class's headers are used.
            if (!TextUtils.isEmpty(referer)) {
                Header[] headers = new Header[1];
                headers[0] = new BasicHeader("Referer", referer);
                return headers;
            }
            return super.getHttpHeaders();
        }

        @Override
        public HttpEntity getRequestEntity() {
            try {
                // A non-empty body string is sent as is; otherwise the getExtraParams JSON is
                // sent. Any exception while creating the entity returns null.
                if (!TextUtils.isEmpty(body)) {
                    String inputString = body;
                    StringEntity entity = new StringEntity(inputString);
                    return entity;
                } else {
                    String inputString = getExtraParams();
                    StringEntity entity = new StringEntity(inputString);
                    return entity;
                }
            } catch (Exception e) {
                if (KGLog.isLogEnabled())
                {
                    KGLog.ignoreThrowable(e);
                }
                return null;
            }
        }
        
    }
    
    class UserPageCallback extends BaseProtocol<UserListResponse> {

        /**
         * getResponseData creates this when the reply has a status other than 1. getUserPage then
         * attaches it to the response.
         */
        public ApmNetResult errorReporter;

        @Override
        public ResponseTypeChecker.ResponseType getResponseType() {
            return ResponseTypeChecker.ResponseType.JSON;
        }

        @Override
        public void getResponseData(UserListResponse t) {
            if (responseContent != null) {
                try {
                    JSONObject json = new JSONObject(responseContent);
                    int status = json.getInt("status");
                    // On status 1, data.total is passed to setErrorCode, and list_ver (0 when
                    // missing) to setStart.
                    if (status == 1) {
                        JSONObject data = json.getJSONObject("data");
                        int total = data.getInt("total");
                        t.setErrorCode(total);
                        int version = data.optInt("list_ver");
                        t.setStart(version);

                        JSONArray lists = data.optJSONArray("lists");
                        if (lists != null && lists.length() > 0) {
                            int listSize = lists.length();
                            for (int i=0; i < listSize; i++) {
                                JSONObject json_entity = lists.getJSONObject(i);
                                if (json_entity.has("singerid")) {// 过滤掉含 singerid 的数据
                                    continue;
                                }
                                UserInfo info = new UserInfo();
                                info.setUserid(json_entity.optLong("userid"));
                                info.setNickName(json_entity.getString("nickname"));
                                info.setRemark(json_entity.optString("remark"));
                                // The first element of splitText's result becomes the pinyin name,
                                // and the second its short form.
                                String[] spiltResult = HalfWidthTextUtils.splitText(info.getNickName());
                                info.setPinyingName(spiltResult[0]);
                                info.setPinyingNameSimple(spiltResult[1]);
                                info.setPic(json_entity.getString("pic"));
                                // getInt, getLong and getString throw when source, addtime,
                                // is_friend, is_star, pic or nickname are missing. That ends the
                                // loop, keeps the earlier users, and skips setPageSize and
                                // setTotal.
                                info.setSource(json_entity.getInt("source"));
                                info.setAddtime(json_entity.getLong("addtime"));
                                info.setSex(json_entity.optInt("gender", 2));
                                info.setIs_friend(json_entity.getInt("is_friend"));
                                info.setIs_star(json_entity.getInt("is_star"));
                                info.setK_star(json_entity.optInt("k_star"));
                                // Live fields are read, and required, only when is_star is 1;
                                // other users leave them unset.
                                if (info.getIs_star() == 1) {
                                    info.setGrade(json_entity.getInt("grade"));
                                    info.setLive_addr(json_entity.getString("live_addr"));
                                    info.setLive_notice(json_entity.getInt("live_notice"));
                                    info.setLive_status(json_entity.getInt("live_status"));
                                }
                                info.setM_type(json_entity.optInt("m_type", -1));
                                info.setY_type(json_entity.optInt("y_type", -1));
                                info.setVip_type(json_entity.optInt("vip_type", -1));
                                info.setKqTalent(json_entity.optInt("kq_talent", 0));
                                t.addUser(info);
                            }
                            // Counts only the users actually added, so filtered entries are
                            // excluded. For example, 10 entries with 2 singerids give 8.
                            t.setPageSize(t.getUsers().size());
                        }
                        // Reached only when parsing finished without an exception; an empty or
                        // missing lists array still gets here.
                        t.setTotal(1);
                    } else {
                        // A status other than 1 is recorded on errorReporter as HTTP 200 with
                        // error type "E2".
                        if (errorReporter == null) {
                            errorReporter = new ApmNetResult();
                        }
                        errorReporter.setHttpCode("200");
                        errorReporter.setErrorType("E2");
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
