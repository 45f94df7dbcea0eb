/*
 * Parses a JSON user-list reply into a UserListResponse. onReceive keeps the body as UTF-8 text,
 * and onResult, which the caller invokes afterwards, reads the status, the total and the lists
 * array, adding one UserInfo per item. The final setTotal(1) is reached only if nothing before it
 * threw, so a failed or partial parse is visible to callers. The error callbacks do nothing, so
 * HTTP failures show only as an unset total.
 */
package com.zaltatro.common.userCenter.request;

import com.zaltatro.common.network.ResponseTypeChecker;
import com.zaltatro.common.network.protocol.RequestCallback;
import com.zaltatro.common.userCenter.UserInfo;
import com.zaltatro.common.userCenter.UserListResponse;
import com.zaltatro.common.utils.KgLog;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class UserInfoListParser implements RequestCallback<UserListResponse> {

    /**
     * Written only by onReceive. Nothing resets it, so a later onReceive with an empty body keeps
     * the earlier text.
     */
    private String responseText;

    @Override
    public void onReceive(byte[] bytes) {
        // Null or empty bytes leave responseText null, so onResult does nothing and total stays
        // unset.
        if (bytes != null && bytes.length > 0) {
            try {
                responseText = new String(bytes, "UTF-8");
            } catch (Exception e) {
                // A decoding failure is logged and leaves responseText as it was.
                KgLog.ignoreThrowable(e);
            }
        }
    }

    @Override
    public ResponseTypeChecker.ResponseType getResponseType() {
        return ResponseTypeChecker.ResponseType.JSON;
    }

    @Override
    public void onResult(UserListResponse response) {
        // Any status other than 1 leaves the response untouched. A missing status key throws and
        // is logged.
        if (responseText != null) {
            try {
                JSONObject resultJson = new JSONObject(responseText);
                int status = resultJson.getInt("status");
                if (status == 1) {
                    JSONObject jsonObject = resultJson.getJSONObject("data");
                    // total is required. Without it no users are added and total stays unset. As in
                    // UserListApi, the server's total goes to pageSize: a total of 1 marks the whole
                    // list parsed (RelationPresenter reads getTotal() == 1).
                    response.setPageSize(jsonObject.getInt("total"));
                    // lists is optional. When it is absent or empty, setTotal(1) still runs and no
                    // users are added.
                    JSONArray jsonArray = jsonObject.optJSONArray("lists");
                    int len = 0;
                    if (jsonArray != null && (len = jsonArray.length()) > 0) {
                        UserInfo userInfo = null;
                        JSONObject jsonObjectItem = null;
                        for (int i = 0; i < len; i++) {
                            userInfo = new UserInfo();
                            jsonObjectItem = jsonArray.getJSONObject(i);
                            userInfo.setUserid(jsonObjectItem.optLong("userid"));
                            // nickname and pic are mandatory. If one item lacks either, the loop
                            // stops, users already added stay in the response, and setTotal(1) is
                            // skipped.
                            userInfo.setNickName(jsonObjectItem.getString("nickname"));
                            userInfo.setPic(jsonObjectItem.getString("pic"));
                            // gender defaults to 2 when absent. vip_type, m_type and y_type
                            // default to -1, and is_star, grade and k_star default to 0.
                            userInfo.setSex(jsonObjectItem.optInt("gender", 2));
                            userInfo.setIs_star(jsonObjectItem.optInt("is_star"));
                            userInfo.setGrade(jsonObjectItem.optInt("grade"));
                            userInfo.setK_star(jsonObjectItem.optInt("k_star"));
                            userInfo.setRemark(jsonObjectItem.optString("remark"));
                            userInfo.setVip_type(jsonObjectItem.optInt("vip_type",-1));
                            userInfo.setM_type(jsonObjectItem.optInt("m_type",-1));
                            userInfo.setY_type(jsonObjectItem.optInt("y_type",-1));
                            response.addUser(userInfo);
                        }
                    }
                    response.setTotal(1);
                }
            } catch (Exception e) {
                if (KgLog.isLogEnabled()) {
                    KgLog.ignoreThrowable(e);
                }
            }

        }

    }

    /**
     * Both error callbacks are empty, so the response is filled only through onResult.
     */
    @Override
    public void onError(int statusCode, String statusLine, int errorCode, byte[] data) {
    }

    @Override
    public void onErrorHeaders(int statusCode, String statusLine, int errorCode,
                               Header[] headers) {
    }

}
