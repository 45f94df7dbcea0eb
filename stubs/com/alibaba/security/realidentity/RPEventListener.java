// Stand-in for Alibaba Real-Person verification SDK (com.alibaba.security.realidentity.RPEventListener).
package com.alibaba.security.realidentity;

public abstract class RPEventListener {
    public abstract void onFinish(RPResult result, String code, String msg);
}
