package com.zaltatro.dorvatia.core.protocol.login;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.network.http.ApiUrls;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.utils.ColorUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.MobileNumberUtils;

import org.apache.http.Header;
import org.json.JSONObject;

public class RegisterByVerifyCodeProtocol extends AbstractLoginProtocol {
    private String code;
    private String token;
    private long userId;
    private String mobile;
    private String nickname;
    private String photo;

    public RegisterByVerifyCodeProtocol(Context context) {
        super(context);
    }

    @Override
    protected FxConfigKey getConfigKey() {
        return ApiUrls.LOGIN_BY_VERIFY_CODE_REG;
    }

    @Override
    protected Header[] getHeaders() {
        return new Header[0];
    }

    @Override
    protected void fillParams() {
        try {
            JSONObject jSONObject = new JSONObject();
            if (!TextUtils.isEmpty(this.mobile)) {
                this.params.put("mobile", MobileNumberUtils.mask(this.mobile));
                jSONObject.put("mobile", this.mobile);
            }
            if (this.userId > 0) {
                jSONObject.put("t_userid", this.userId);
            }
            if (!TextUtils.isEmpty(this.token)) {
                jSONObject.put("t_token", this.token);
            }
            if (!TextUtils.isEmpty(this.code)) {
                jSONObject.put("code", this.code);
            }
            if (!TextUtils.isEmpty(this.nickname)) {
                this.params.put("nickname", this.nickname);
            }
            this.params.put("businessid", "1");
            if (!TextUtils.isEmpty(this.photo)) {
                this.params.put("photo", this.photo);
            }
            this.params.put("params", ColorUtils2.encrypt(jSONObject.toString(), this.randomKey));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public RegisterByVerifyCodeProtocol setCode(String str) {
        this.code = str;
        return this;
    }

    public RegisterByVerifyCodeProtocol setUserId(long j) {
        this.userId = j;
        return this;
    }

    public RegisterByVerifyCodeProtocol setMobile(String str) {
        this.mobile = str;
        return this;
    }

    public RegisterByVerifyCodeProtocol setToken(String str) {
        this.token = str;
        return this;
    }

    public RegisterByVerifyCodeProtocol setNickname(String str) {
        this.nickname = str;
        return this;
    }

    public RegisterByVerifyCodeProtocol setPhoto(String str) {
        this.photo = str;
        return this;
    }

    @Override
    protected String getUrl() {
        return "https://login.example/v1/login_by_verifycode_reg";
    }
}
