package com.zaltatro.dorvatia.core.protocol.login;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.network.http.ApiUrls;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.utils.ColorUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.MobileNumberUtils;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

public class LoginByVerifyCodeProtocol extends AbstractLoginProtocol {
    private String code;
    private long userId;
    private String mobile;
    private boolean supportMulti;

    public LoginByVerifyCodeProtocol(Context context) {
        super(context);
    }

    @Override
    protected FxConfigKey getConfigKey() {
        return ApiUrls.LOGIN_BY_VERIFY_CODE;
    }

    @Override
    protected Header[] getHeaders() {
        String hexString = Integer.toHexString(1449298767);
        return new Header[]{new BasicHeader("", "1"), new BasicHeader("", hexString.substring(0, Math.min(hexString.length(), 7)))};
    }

    @Override
    protected void fillParams() {
        try {
            JSONObject jSONObject = new JSONObject();
            this.params.put("dfid", getFingerprint());
            this.params.put("force_login", Integer.valueOf(1));
            if (!TextUtils.isEmpty(this.mobile)) {
                this.params.put("mobile", MobileNumberUtils.mask(this.mobile));
                jSONObject.put("mobile", this.mobile);
            }
            if (this.userId > 0) {
                this.params.put("userid", Long.valueOf(this.userId));
            }
            jSONObject.put("code", this.code);
            this.params.put("businessid", Integer.valueOf(5));
            if (this.supportMulti) {
                this.params.put("support_multi", Integer.valueOf(1));
            }
            this.params.put("params", ColorUtils2.encrypt(jSONObject.toString(), this.randomKey));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public LoginByVerifyCodeProtocol setCode(String str) {
        this.code = str;
        return this;
    }

    public LoginByVerifyCodeProtocol setUserId(long j) {
        this.userId = j;
        return this;
    }

    public LoginByVerifyCodeProtocol setMobile(String str) {
        this.mobile = str;
        return this;
    }

    public LoginByVerifyCodeProtocol setSupportMulti(boolean z) {
        this.supportMulti = z;
        return this;
    }

    @Override
    protected String getUrl() {
        return "https://login.example/v7/login_by_verifycode";
    }
}
