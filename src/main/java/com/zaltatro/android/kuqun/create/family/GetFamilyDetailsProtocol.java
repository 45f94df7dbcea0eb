/*
 * Looks up one family's name and leader by its sociaty ID. fetchFamilyDetails signs platform,
 * version, device, user credentials and the requested ID with a server-clock timestamp, sends them
 * as a GET through FamilyDetailsRequest, and lets FamilyDetailsResponse fill a FamilyBean in
 * place. Request and parse errors are logged and swallowed, so they yield a bean whose status is
 * still 0 rather than an exception, and callers must check status 1 before using the names.
 * FamilyBean is Parcelable so the result can travel in a fragment Bundle to the details page.
 */
package com.zaltatro.android.kuqun.create.family;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zaltatro.android.common.protocol.ProtocolCallback;
import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.support.KuqunFacade;
import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.SyncHttpClient;
import com.zaltatro.common.network.protocol.RequestCallback;
import com.zaltatro.common.network.protocol.ParamRequest;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.userinfo.entity.UserInfo2;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.SecureSignShareUtils;
import com.zaltatro.common.utils.SystemUtils;

import java.util.Hashtable;

import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class GetFamilyDetailsProtocol {

    public FamilyBean fetchFamilyDetails(int familyId) {
        FamilyBean bean = new FamilyBean();
        // Preset so that even a failed lookup returns a bean carrying the requested ID.
        bean.familyID = familyId;

        Hashtable<String, Object> param = new Hashtable<>(1);
        param.put("plat", KuqunFacade.getAppIdText());
        param.put("version", SystemUtils.getAppVersionCode(AppContext.getContext()));
        param.put("uuid", KuqunFacade.getAndroidId());
        long appId = KuqunFacade.getAppVersionCode();
        // The requested ID is the only input that differs from the leader check's parameter set.
        param.put("sociatyid", familyId);
        param.put("appid", appId);
        UserInfo2 userInfo = UserInfoHelper.getUserInfo();
        // Server time in whole seconds; e.g. 12,345,678 ms becomes 12,345.
        long timestamp = SystemUtils.getServerTimeMillis() / 1000;
        param.put("userid", userInfo.userId);
        param.put("token", userInfo.token);
        Hashtable<String, Object> requestParams = SecureSignShareUtils.signParams(param, "SIGN_KEY_PLACEHOLDER", timestamp);

        FamilyDetailsRequest request = new FamilyDetailsRequest();
        request.setParams(requestParams);
        FamilyDetailsResponse response = new FamilyDetailsResponse();

        try {
            // Parsing runs only after execute has returned; an exception from execute skips it and
            // is only logged, leaving status 0.
            SyncHttpClient.create().execute(request, (RequestCallback) response);
            response.getResponseData(bean);
        } catch (Exception e) {
            KgLog.ignoreThrowable(e);
        }
        return bean;
    }

    /**
     * 获取家族信息请求协议
     */
    private static class FamilyDetailsRequest extends ParamRequest {
        /**
         * GET with no body; the signed parameters from setParams carry the lookup.
         */
        @Override
        public HttpEntity getPostRequestEntity() {
            return null;
        }

        @Override
        public ConfigKey getUrlConfigKey() {
            return KuqunConfigKeys.FAMILY_GET_INFO_URL;
        }

        @Override
        public String getRequestType() {
            return "GET";
        }

        @Override
        public String getRequestModuleName() {
            return "GetFamilyDetailsRequestPackage";
        }

        @Override
        public String getUrl() {
            return "https://api.example/api/v2/sociaty/get_info";
        }
    }

    private static class FamilyDetailsResponse extends ProtocolCallback<FamilyBean> {

        @Override
        public void getResponseData(FamilyBean bean) {
            if (KgLog.isDebugEnabled()) {
                KgLog.logDebugWithTag("torahlog KuqunFamilyDetailsResponsePackage", "getResponseData - 获取家族信息:" + responseText);
            }
            // An empty body leaves status 0 and errorMsg null.
            if (TextUtils.isEmpty(responseText)) return;

            try {
                JSONObject rootObj = new JSONObject(responseText);
                bean.status = rootObj.optInt("status");
                bean.errorcode = rootObj.optInt("errcode");
                // Defaults to an empty string when the key is missing; the ID entry page shows
                // this text only for errcode 6 and only when it is non-empty.
                bean.errorMsg = rootObj.optString("error", "");

                // Names and leader ID are filled only for status 1 with a data object; a missing
                // key gives "" for strings and 0 for leaderID.
                if (bean.status == 1) {
                    JSONObject infoObj = rootObj.optJSONObject("data");
                    if (infoObj != null) {
                        bean.familyName = infoObj.optString("sociaty_name");
                        bean.leaderName = infoObj.optString("nickname");
                        bean.leaderID = infoObj.optInt("leaderid");
                    }
                }
            } catch (JSONException e) {
                KgLog.ignoreThrowable(e);
            }
        }
    }


    /**
     * Result of the lookup, passed from the ID entry page to the details page in a Bundle under
     * the key "FamilyBean".
     */
    public static class FamilyBean implements Parcelable {

        /**
         * 是否成功，0：失败，1：成功
         */
        public int status;

        /**
         * 失败时错误码
         */
        public int errorcode;

        /**
         * 错误信息
         */
        public String errorMsg;

        /**
         * 家族ID
         */
        public int familyID;

        /**
         * 家族名称
         */
        public String familyName;

        /**
         * 队长id
         */
        public int leaderID;

        /**
         * 队长名称
         */
        public String leaderName;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Write order must match the read order in FamilyBean(Parcel) exactly: int, int,
            // string, int, string, int, string; swapping two writes would put, for example,
            // familyName into errorMsg on the reading side.
            dest.writeInt(this.status);
            dest.writeInt(this.errorcode);
            dest.writeString(this.errorMsg);
            dest.writeInt(this.familyID);
            dest.writeString(this.familyName);
            dest.writeInt(this.leaderID);
            dest.writeString(this.leaderName);
        }

        public FamilyBean() {
        }

        protected FamilyBean(Parcel in) {
            this.status = in.readInt();
            this.errorcode = in.readInt();
            this.errorMsg = in.readString();
            this.familyID = in.readInt();
            this.familyName = in.readString();
            this.leaderID = in.readInt();
            this.leaderName = in.readString();
        }

        /**
         * Required by Bundle.getParcelable to rebuild the bean through the Parcel constructor.
         */
        public static final Parcelable.Creator<FamilyBean> CREATOR = new Parcelable.Creator<FamilyBean>() {
            @Override
            public FamilyBean createFromParcel(Parcel source) {
                return new FamilyBean(source);
            }

            @Override
            public FamilyBean[] newArray(int size) {
                return new FamilyBean[size];
            }
        };
    }
}
