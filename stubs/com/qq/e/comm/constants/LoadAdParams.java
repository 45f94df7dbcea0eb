// Stand-in for the GDT ad SDK (com.qq.e.comm.constants.LoadAdParams).
package com.qq.e.comm.constants;

public class LoadAdParams {
    private boolean hotStart;
    private LoginType loginType;
    private String loginAppId;
    private String loginOpenid;

    public void setHotStart(boolean hotStart) {
        this.hotStart = hotStart;
    }

    public boolean isHotStart() {
        return hotStart;
    }

    public void setLoginType(LoginType loginType) {
        this.loginType = loginType;
    }

    public LoginType getLoginType() {
        return loginType;
    }

    public void setLoginAppId(String loginAppId) {
        this.loginAppId = loginAppId;
    }

    public String getLoginAppId() {
        return loginAppId;
    }

    public void setLoginOpenid(String loginOpenid) {
        this.loginOpenid = loginOpenid;
    }

    public String getLoginOpenid() {
        return loginOpenid;
    }
}
