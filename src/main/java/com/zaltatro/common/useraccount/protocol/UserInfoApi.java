/*
 * Fetches a user profile over Retrofit and turns the JSON reply into a UserPrivateInfoResultInfo.
 * Mode 0 fetches the signed-in user's own profile; mode 1 fetches another user's. Each fetch
 * method first stores its arguments and mode in fields, because buildParams reads them. It then
 * builds a fresh Retrofit rooted at the host of the configured URL, sends buildParams' output as
 * the JSON body, and executes the call synchronously. UserInfoConverter parses every reply: status
 * 1 fills the profile, status 0 records error_code. The fetch methods return null on an
 * unsuccessful response, a null body or an exception.
 */
package com.zaltatro.common.useraccount.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.android.kuqun.support.KuqunFacade;
import com.zaltatro.common.config.ConfigKeys;
import com.zaltatro.common.network.RequestParams2;
import com.zaltatro.common.network.ServerHostUtils;
import com.zaltatro.common.useraccount.entity.UserPrivateInfoResultInfo;
import com.zaltatro.common.useraccount.util.ParamEncryptor;
import com.zaltatro.common.useraccount.util.SignUtil;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.StringUtil;
import com.zaltatro.yusheng.allinone.adapter.AdapterManager;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public class UserInfoApi {
    private String apiName = "GetUserInfo";
    /**
     * Chooses the body layout in buildParams: 0 for the own-profile request, 1 for another user's.
     */
    private int mode = 0;
    private String token;
    private long userId;
    private Context context;

    /**
     * Mode is fixed when the converter is built, so the fetch methods set their mode before
     * constructing it.
     */
    public static class UserInfoConverter extends Converter.Factory {
        private int mode;

        public UserInfoConverter(int model) {
            mode = model;
        }

        @Nullable
        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            return new Converter<ResponseBody, UserPrivateInfoResultInfo>() {
                @Nullable
                @Override
                public UserPrivateInfoResultInfo convert(ResponseBody rb) throws IOException {
                    // Reads the whole body into memory in one go.
                    String raw = rb.string();
                    UserPrivateInfoResultInfo result = new UserPrivateInfoResultInfo();
                    if (!TextUtils.isEmpty(raw)) {
                        int currentMode = mode;
                    }

                    // Any exception while parsing is caught here and the partly filled result is
                    // returned. For example, status 1 with no wechat key leaves status true and
                    // the fields up to constellation set.
                    try {
                        JSONObject rootObj = new JSONObject(raw);
                        // Status is true only when the status value is exactly 1.
                        result.setStatus(rootObj.getInt("status") == 1);
                        if (rootObj.getInt("status") == 1) {//status为1的时候表示成功
                            // getString turns a nested object into text, so data parses whether
                            // the server sends an object or a string holding JSON.
                            JSONObject data = new JSONObject(rootObj.getString("data"));
                            // optLong gives 0 when userid is missing, so uid becomes "0".
                            result.setUid(String.valueOf(data.optLong("userid")));
                            result.setNickName(data.getString("nickname"));
                            result.setSex(data.getInt("sex"));
                            result.setPic(data.getString("pic"));
                            // Optional strings are copied only when non-empty; optString returns
                            // "" for a missing key.
                            if (!TextUtils.isEmpty(data.optString("servertime"))) {
                                result.setServertime(data.getString("servertime"));
                            }
                            if (!TextUtils.isEmpty(data.optString("birthday"))) {
                                result.setBirthdayAndCheck(data.getString("birthday"));
                            }
                            if (!TextUtils.isEmpty(data.optString("city"))) {
                                result.setCity(data.getString("city"));
                            }

                            if (!TextUtils.isEmpty(data.optString("last_login_time"))) {
                                result.setLastlogin(data.getString("last_login_time"));
                            }
                            if (!TextUtils.isEmpty(data.optString("login_email"))) {
                                result.setLogin_email(data.getString("login_email"));
                            }
                            if (!TextUtils.isEmpty(data.optString("login_mobile"))) {
                                result.setLogin_mobile(data.getString("login_mobile"));
                            }
                            if (!TextUtils.isEmpty(data.optString("province"))) {
                                result.setProvince(data.getString("province"));
                            }
                            if (!TextUtils.isEmpty(data.optString("reg_time"))) {
                                result.setReg_time(data.getString("reg_time"));
                            }
                            if (!TextUtils.isEmpty(data.optString("security_email"))) {
                                result.setSecurity_email(data.getString("security_email"));
                            }
                            if (!TextUtils.isEmpty(data.optString("signature"))) {
                                result.setSignature(data.getString("signature"));
                            }
                            if (!TextUtils.isEmpty(data.optString("tags"))) {
                                result.setTags(data.getString("tags"));
                            }
                            if (!TextUtils.isEmpty(data.optString("occupation"))) {
                                result.setOccupation(data.getString("occupation"));
                            }
                            if (!TextUtils.isEmpty(data.optString("username"))) {
                                result.setUserName(data.getString("username"));
                            }
                            // Presence is checked, but a value that is not a number still throws
                            // and ends parsing.
                            if (data.has("constellation")) {
                                result.setConstellation(data.getInt("constellation"));
                            }
                            // From here through risk, the fields are read with getString and
                            // getInt and are required; the first missing one throws and skips
                            // everything after it.
                            result.setWechat(data.getString("wechat"));
                            result.setQq(data.getString("qq"));
                            result.setHobby(data.getString("hobby"));
                            result.setCompany(data.getString("company"));
                            result.setSchool(data.getString("school"));
                            result.setOffen_appear(data.getString("often_appear"));
                            result.setMarital_status(data.getInt("marital_status"));
                            result.setCity_id(data.getInt("city_id"));
                            result.setProvince_id(data.getInt("province_id"));
                            result.setContact_status(data.getInt("contact_status"));
                            result.setRisk(data.getInt("risk"));
                            // These use opt reads, so a missing key yields 0 or "" instead of
                            // aborting.
                            result.setStudentStatus(data.optInt("student_status"));
                            result.setExpiretime(data.optString("student_expire_time"));
                            result.setColleager(data.optString("student_school"));
                            // The thirdInfos list is created only when third_info is non-empty.
                            // Each key maps to a type code: pid_1 to 1, pid_36 to 2, pid_2 to 4,
                            // pid_3 to 3.
                            String thirdInfo = data.optString("third_info");
                            if (!TextUtils.isEmpty(thirdInfo)) {
                                JSONObject third = new JSONObject(thirdInfo);
                                result.thirdInfos = new ArrayList<UserPrivateInfoResultInfo.ThirdInfo>();
                                String ptfs = third.optString("pid_1");
                                String pca = third.optString("pid_36");
                                String wb = third.optString("pid_2");
                                String wechat = third.optString("pid_3");
                                parseThirdInfo(result, ptfs, 1);
                                parseThirdInfo(result, pca, 2);
                                parseThirdInfo(result, wb, 4);
                                parseThirdInfo(result, wechat, 3);
                            }
                            result.setViptype(data.optInt("vip_type"));
                            result.setmType(data.optInt("m_type"));
                            result.setyType(data.optInt("y_type"));
                            // A missing finish_percent counts as 100.
                            result.setFinishPercent(data.optInt("finish_percent", 100));
                            if (mode == 0) {
                                data.has("finish_percent");
                            }
                        } else if (rootObj.getInt("status") == 0) {//status为0时表示失败，error_code表示返回码
                            result.setStatus(rootObj.getInt("status") == 1);
                            result.setError(String.valueOf(rootObj.getInt("error_code")));
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }

                    return result;
                }
            };
        }

        /**
         * Skips an empty entry. Otherwise p becomes name, nn becomes openId, and main equal to 1
         * sets bound. The entry is appended to thirdInfos, which convert must have created first.
         * Malformed entry JSON throws into convert's catch.
         */
        private void parseThirdInfo(UserPrivateInfoResultInfo infoResultInfo, String info, int type) throws JSONException {
            if (!TextUtils.isEmpty(info)) {
                UserPrivateInfoResultInfo.ThirdInfo thirdInfo = infoResultInfo.new ThirdInfo();
                JSONObject ptf = new JSONObject(info);

                if (!TextUtils.isEmpty(ptf.optString("p"))) {
                    thirdInfo.name = ptf.getString("p");
                }
                if (!TextUtils.isEmpty(ptf.optString("nn"))) {
                    thirdInfo.openId = ptf.getString("nn");
                }
                if (ptf.optInt("main") == 1) {
                    thirdInfo.bound = true;
                } else {
                    thirdInfo.bound = false;
                }

                thirdInfo.type = type;
                infoResultInfo.thirdInfos.add(thirdInfo);
            }
        }
    }

    /**
     * The query-map overload carries the signed common params for the own-profile call; the other
     * sends only the body.
     */
    interface UserInfoService {
        @POST
        Call<UserPrivateInfoResultInfo> fetchUserInfo(@Url String url, @QueryMap Map<String, String> params, @Body RequestBody data);

        @POST
        Call<UserPrivateInfoResultInfo> fetchUserInfo(@Url String url, @Body RequestBody data);
    }

    /**
     * Mode 1 is set before the converter is built, so the converter gets the same mode that
     * buildParams uses.
     */
    public UserPrivateInfoResultInfo fetchOtherUserInfo(Context context, long userId) {
        this.context = context;
        this.userId = userId;
        this.mode = 1;

        // Uses the first configured host, or the built-in default when none is configured.
        String url = ServerHostUtils.getHostsOrDefault(ConfigKeys.otherUserInfoUrl, "http://relation.user.example/v1/get_ta_userinfo")[0];
        Retrofit retrofit = new Retrofit.Builder()
                .addConverterFactory(new UserInfoConverter(mode))
                .baseUrl(HttpUrl.get(url).resolve("/"))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        UserInfoService service = retrofit.create(UserInfoService.class);
        // Whole seconds since the epoch, matching the clienttime format used by the own-profile
        // path.
        long timeStamp = System.currentTimeMillis() / 1000;
        String params = buildParams(timeStamp);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), params);
        try {
            // execute blocks the calling thread until the reply is converted.
            Response<UserPrivateInfoResultInfo> rb = service.fetchUserInfo(url, body).execute();
            if (rb.isSuccessful() && rb.body() != null) {
                return rb.body();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public UserPrivateInfoResultInfo fetchMyUserInfo(Context context, long userId, String token) {
        this.context = context;
        this.userId = userId;
        this.token = token;
        this.mode = 0;

        String url = ServerHostUtils.getHostsOrDefault(ConfigKeys.myUserInfoUrl, "http://relation.user.example/v2/get_my_userinfo")[0];
        Retrofit retrofit = new Retrofit.Builder()
                .addConverterFactory(new UserInfoConverter(mode))
                .baseUrl(HttpUrl.get(url).resolve("/"))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        UserInfoService service = retrofit.create(UserInfoService.class);
        // The common params carry clienttime, which is reused for the body so the query and the
        // body share one timestamp. A missing or unparsable value falls back to 0.
        Map<String, String> param = RequestParams2.create()
                .putCommonParams()
                .put("plat", "1")
                .getParams();

        String timeStamp = param.get("clienttime");
        String params = buildParams(StringUtil.parseLong(timeStamp, 0L));
        // The signature covers the version name, the query map and the body. It is added to the
        // map only after it is computed, so it is not part of its own input.
        String signature = ServerHostUtils.signParamsMap(KuqunFacade.getAppVersionName(), param, params);
        param.put("signature", signature);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), params);
        try {
            Response<UserPrivateInfoResultInfo> rb = service.fetchUserInfo(url, param, body).execute();
            if (rb.isSuccessful() && rb.body() != null) {
                return rb.body();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }


    /**
     * Mode 0 sends userid, source 0, and p, which encrypts clienttime and token. Mode 1 sends
     * identifying fields in the clear plus a key signature, and p encrypts clienttime and userid.
     * Any other mode yields an empty map, and an exception yields null.
     */
    protected String buildParams(long timeStamp) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        try {
            switch (mode) {
                case 0:
                    params.put("userid", userId);
                    HashMap<String, Object> p = new HashMap<>();
                    p.put("clienttime", timeStamp);
                    p.put("token", token);
                    params.put("p", ParamEncryptor.encrypt(SignUtil.mapToString(p),
                            AdapterManager.getFactory().getKeyProvider().getEncryptKey()));
                    params.put("source", 0);
                    break;
                case 1:
                    long appid = KuqunFacade.getAppVersionCode();
                    String apkVer = KuqunFacade.getAppVersionName();
                    int clientVer = KuqunFacade.getSdkVersion();
                    String mid = KuqunFacade.getLoginKey();
                    String uuid = KuqunFacade.getAndroidId();
                    // Signed from the same four inputs, in the same order, as the bind-mobile
                    // request's key.
                    String key = SignUtil.encryptSign(appid, apkVer, clientVer, String
                            .valueOf(timeStamp));
                    params.put("appid", appid);
                    params.put("clientver", clientVer);
                    params.put("mid", mid);
                    params.put("key", key);
                    params.put("uuid", uuid);
                    params.put("userid", userId);
                    params.put("dfid", KuqunFacade.getAccountId());
                    params.put("plat", 1);
                    params.put("clienttime", timeStamp);
                    HashMap<String, Object> p2 = new HashMap<>();
                    p2.put("clienttime", timeStamp);
                    p2.put("userid", userId);
                    params.put("p", ParamEncryptor.encrypt(SignUtil.mapToString(p2), AdapterManager.getFactory().getKeyProvider().getEncryptKey()));
                    break;
            }
            return SignUtil.mapToString(params);
        } catch (Exception e) {
            KgLog.ignoreThrowable(e);
        }
        return null;
    }

}
