package com.zaltatro.android.kuqun.event;

public class AuthStateHolder implements com.zaltatro.dorvatia.allinone.common.base.BaseMarker {
    public com.zaltatro.dorvatia.socket.live.entity.AuthCallback authCallback;

    public AuthStateHolder() {
    }
}
