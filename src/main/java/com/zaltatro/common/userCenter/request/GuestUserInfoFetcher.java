/*
 * Fetches the profile of a user, either the signed-in user or someone else, and fills a
 * GuestUserInfoEntity from the JSON reply. fetchGuestUserInfo pairs a GuestUserInfoRequest with a
 * GuestUserInfoParser, runs them synchronously through SyncHttpClient, then calls onResult to copy
 * fields into the entity. The request compares the target id with the current session user's id to
 * pick both the config key and the shape of the POST body. That body carries an encrypted p field
 * built from the client time and the session token. Failures are logged and swallowed, so the
 * caller always gets an entity back.
 */
package com.zaltatro.common.userCenter.request;

import android.text.TextUtils;

import com.zaltatro.android.common.protocol.ProtocolCallback;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigKeys;
import com.zaltatro.common.network.SyncHttpClient;
import com.zaltatro.common.network.protocol.CacheableRequest;
import com.zaltatro.common.userCenter.GuestUserInfoEntity;
import com.zaltatro.common.userinfo.entity.UserInfo2;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.useraccount.util.ParamEncryptor;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.yusheng.allinone.adapter.AdapterManager;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class GuestUserInfoFetcher {
    /**
     * userId is not checked here. The same entity object is returned whether the request failed,
     * the parse failed or all went well, so callers read its status code instead of testing for
     * null.
     */
    public static GuestUserInfoEntity fetchGuestUserInfo(long userId) {
        GuestUserInfoEntity guestUserInfoEntity = new GuestUserInfoEntity();
        GuestUserInfoRequest request = new GuestUserInfoRequest(userId);
        GuestUserInfoParser guestUserInfoParser = new GuestUserInfoParser(userId);
        try {
            SyncHttpClient.create().execute(request, guestUserInfoParser);
            guestUserInfoParser.onResult(guestUserInfoEntity);
        } catch (Exception e) {
            KgLog.ignoreThrowable(e);
        }
        return guestUserInfoEntity;
    }

    static class GuestUserInfoRequest extends BaseUserRequest implements CacheableRequest {
        /**
         * Holds the body built by getExtraParams so that getEntity can send it again without
         * building and encrypting it a second time.
         */
        private String requestBody;
        /**
         * Starts at -1 and is replaced by the constructor argument.
         */
        private long targetUserId = -1;

        public GuestUserInfoRequest(long targetUserId) {
            this.targetUserId = targetUserId;
        }

        @Override
        public boolean isNotSelf() {
            return !isSelf();
        }

        /**
         * For the signed-in user the body has only userid and p. For anyone else it also has
         * t_userid, both in the clear and inside the encrypted p. Both branches add merge 0.
         * Example: target 42 while signed in as 7 gives userid 7, t_userid 42, and a p that
         * encrypts clienttime, token and t_userid 42. Any exception, such as a null user from
         * UserInfoHelper, is logged and yields null.
         */
        @Override
        protected String getExtraParams() {
            try {
                UserInfo2 userInfo = UserInfoHelper.getUserInfo();
                JSONObject jSONObject = new JSONObject();
                if(targetUserId == userInfo.userId){
                    jSONObject.put("userid", userInfo.userId);
                    JSONObject jSONObject2 = new JSONObject();
                    jSONObject2.put("clienttime", clientTime);
                    jSONObject2.put("token", userInfo.token);
                    // p is the JSON of clienttime and token, encrypted with the key from the
                    // adapter's key provider, so the token never appears in clear text in the
                    // body.
                    jSONObject.put("p",
                            ParamEncryptor.encrypt(jSONObject2.toString(),
                            AdapterManager.getInstance().getKeyProvider().getEncryptKey()));
                }
                else
                {
                    jSONObject.put("userid", userInfo.userId);
                    jSONObject.put("t_userid", targetUserId);
                    JSONObject jSONObject2 = new JSONObject();
                    jSONObject2.put("clienttime", clientTime);
                    jSONObject2.put("token", userInfo.token);
                    jSONObject2.put("t_userid", targetUserId);
                    jSONObject.put("p",
                            ParamEncryptor.encrypt(jSONObject2.toString(),
                            AdapterManager.getInstance().getKeyProvider().getEncryptKey()));
                }
		        jSONObject.put("merge", 0);
                requestBody = jSONObject.toString();
                return requestBody;
            } catch (Exception e) {
                if (KgLog.isLogEnabled()) {
                    KgLog.ignoreThrowable(e);
                }
            }
            return null;
        }

        /**
         * Sends the cached body when there is one, and otherwise builds it through getExtraParams,
         * which also fills the cache. If getExtraParams returns null, the StringEntity constructor
         * throws, and this method logs and returns null.
         */
        @Override
        public HttpEntity getEntity() {
            try {
                if (!TextUtils.isEmpty(requestBody)) {
                    return new StringEntity(requestBody);
                }
                return new StringEntity(getExtraParams());
            } catch (Exception e) {
                if (KgLog.isLogEnabled()) {
                    KgLog.ignoreThrowable(e);
                }
                return null;
            }
        }

        /**
         * Reads the session user on every call, so the answer follows the current login rather
         * than the login at construction time.
         */
        private boolean isSelf() {
            return targetUserId == UserInfoHelper.getUserInfo().userId;
        }
        /**
         * The signed-in user's own profile goes to SELF_USER_INFO and every other id goes to
         * GUEST_USER_INFO.
         */
        @Override
        public ConfigKey getConfigKey() {
            if (isSelf())
                return ConfigKeys.SELF_USER_INFO;
            return ConfigKeys.GUEST_USER_INFO;
        }

        /**
         * The query string is whatever addSignature in the base class produces.
         */
        @Override
        public String getUrlParams() {
            return addSignature();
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

    /**
     * Parses the reply held in responseText, which is inherited from ProtocolCallback, into the
     * entity passed to onResult.
     */
    static class GuestUserInfoParser extends ProtocolCallback<GuestUserInfoEntity> {
        private long userId = -1;

        public GuestUserInfoParser(long userId) {
            this.userId = userId;
        }

        /**
         * Only status 1 fills the entity; any other status leaves it unchanged. A missing data
         * object or a non-integer status throws and is logged when logging is on. Because fields
         * are written one by one, a throw partway through keeps the fields already set.
         */
        @Override
        public void onResult(GuestUserInfoEntity guestUserInfoEntity) {
            if (responseText != null) {
                try {
                    JSONObject jSONObject = new JSONObject(responseText);
                    int i = jSONObject.getInt("status");
                    if (i == 1) {
                        JSONObject jSONObject2 = jSONObject.getJSONObject("data");
                        guestUserInfoEntity.settNickname(jSONObject2.optString("nickname"));
                        guestUserInfoEntity.settPic(jSONObject2.optString("pic"));
                        guestUserInfoEntity.setChangNickname(jSONObject2.optString("k_nickname"));
                        guestUserInfoEntity.setChangPic(jSONObject2.optString("k_pic"));
                        guestUserInfoEntity.setFxNickname(jSONObject2.optString("fx_nickname"));
                        guestUserInfoEntity.setFxPic(jSONObject2.optString("fx_pic"));
                        guestUserInfoEntity.setRelation(jSONObject2.optInt("relation"));
                        guestUserInfoEntity.setRemark(jSONObject2.optString("remark"));
                        // visible and comment_visible default to 1 when the keys are absent.
                        guestUserInfoEntity.setInFoVisible(jSONObject2.optInt("visible", 1));/*隐私*/
                        guestUserInfoEntity.setCommentVisible(jSONObject2.optInt("comment_visible", 1));/*评论*/
                        guestUserInfoEntity.setFace_auth(jSONObject2.optInt("face_auth"));
                        // Status code 1 is set before the privacy-gated block. A profile whose
                        // visibility flag hides it therefore still reports success, with only the
                        // names, pictures, relation, remark, face_auth and background fields
                        // filled.
                        guestUserInfoEntity.setStatusCode(1);
                        guestUserInfoEntity.setBgPic(jSONObject2.optString("bg_pic"));
                        guestUserInfoEntity.setStatic_pic(jSONObject2.optString("static_pic"));
                        // Every field below depends on the visibility flag stored above. When the
                        // entity reports the info as hidden, these keep the entity's defaults.
                        // Some keys use explicit fallbacks: p_grade and user_type fall back to -1,
                        // and biz_status, logintime and dynamic_count fall back to 0.
                        if (guestUserInfoEntity.getIsInFoVisible()) {
                            guestUserInfoEntity.setGender(jSONObject2.optInt("gender"));
                            guestUserInfoEntity.setVipType(jSONObject2.optInt("vip_type"));
                            guestUserInfoEntity.setPkgType(jSONObject2.optInt("m_type"));
                            guestUserInfoEntity.setyType(jSONObject2.optInt("y_type"));
                            guestUserInfoEntity.setDescri(jSONObject2.optString("descri"));
                            guestUserInfoEntity.setFollowdNum(jSONObject2.optInt("follows"));
                            guestUserInfoEntity.setFanNum(jSONObject2.optInt("fans"));
                            guestUserInfoEntity.setVisitorNum(jSONObject2.optInt("visitors"));
                            guestUserInfoEntity.setFriendsNum(jSONObject2.optInt("friends"));
                            guestUserInfoEntity.setConstellation(jSONObject2.optInt("constellation"));
                            guestUserInfoEntity.setTalent(jSONObject2.optInt("kq_talent"));
                            guestUserInfoEntity.setTalentPic(jSONObject2.optString("talent_pic"));
                            guestUserInfoEntity.setBirthday(jSONObject2.optString("birthday"));
                            guestUserInfoEntity.setCity(jSONObject2.optString("city"));
                            guestUserInfoEntity.setProvince(jSONObject2.optString("province"));
                            guestUserInfoEntity.setServertime(jSONObject2.optString("servertime"));
                            guestUserInfoEntity.setGrade(jSONObject2.optInt("p_grade",-1));
                            guestUserInfoEntity.setUser_type(jSONObject2.optInt("user_type",-1));
                            guestUserInfoEntity.setBizStatus(jSONObject2.optInt("biz_status",0));
                            guestUserInfoEntity.setLogintime(jSONObject2.optLong("logintime",0));
                            guestUserInfoEntity.setDynamic_count(jSONObject2.optInt("dynamic_count",0));

                            guestUserInfoEntity.setStudentStatus(jSONObject2.optInt("student_status"));
                            guestUserInfoEntity.setExpiretime(jSONObject2.optString("student_expire_time"));
                            guestUserInfoEntity.setSchool(jSONObject2.optString("student_school"));
                            guestUserInfoEntity.setDuration(jSONObject2.optLong("duration"));

                            guestUserInfoEntity.setPic_like(jSONObject2.optInt("pic_like"));
                            guestUserInfoEntity.setPic_is_like(jSONObject2.optInt("pic_is_like"));
                            guestUserInfoEntity.setPic_likeid(jSONObject2.optString("pic_likeid"));
                            guestUserInfoEntity.setUser_is_like(jSONObject2.optInt("user_is_like"));
                            guestUserInfoEntity.setUser_likeid(jSONObject2.optString("user_likeid"));

                            // Medal data is optional at every level. A missing medal, ktv or fx
                            // object only skips that block.
                            JSONObject jSONObjectMedal = jSONObject2.optJSONObject("medal");
                            if(jSONObjectMedal != null && jSONObjectMedal.has("ktv")){
                                JSONObject jsonObject= jSONObjectMedal.optJSONObject("ktv");
                                if (jsonObject != null) {
                                    guestUserInfoEntity.setKtv_type1(jsonObject.optString("type1"));
                                    guestUserInfoEntity.setKtv_type2(jsonObject.optString("type2"));
                                    guestUserInfoEntity.setKtv_type3(jsonObject.optString("type3"));
                                }
                            }
                            if(jSONObjectMedal != null && jSONObjectMedal.has("fx")){
                                JSONObject jsonObject= jSONObjectMedal.optJSONObject("fx");
                                if (jsonObject != null) {
                                    //等级
                                    int starLevel = jsonObject.optInt("starLevel"); //明星
                                    int richLevel = jsonObject.optInt("richLevel"); //富豪
                                    // Levels are clamped, star to 0 through 50 and rich to 0
                                    // through 33. For example, starLevel 57 is stored as 50 and
                                    // richLevel -2 as 0. vipLevel is stored as received.
                                    if(starLevel <0){
                                        starLevel = 0;
                                    }
                                    if(starLevel >50){
                                        starLevel = 50;
                                    }
                                    if(richLevel <0){
                                        richLevel = 0;
                                    }
                                    if(richLevel >33){
                                        richLevel = 33;
                                    }
                                    guestUserInfoEntity.setFx_starLevel(starLevel);
                                    guestUserInfoEntity.setFx_richLevel(richLevel);
                                    int vipLevel = jsonObject.optInt("vipLevel");
                                    guestUserInfoEntity.setFx_vipLevel(vipLevel);
                                }
                            }
                        }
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
}
