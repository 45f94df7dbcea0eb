package com.zaltatro.android.kuqun.event;

public class AuthStateHolder implements com.zaltatro.dorvatia.allinone.common.base.BaseMarker {
    public com.zaltatro.dorvatia.auth.family.api.FamilyAuthHelper.AuthCallback authCallback;

    public AuthStateHolder() {
    }
}
