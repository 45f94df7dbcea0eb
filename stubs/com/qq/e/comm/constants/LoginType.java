// Stand-in for the GDT ad SDK (com.qq.e.comm.constants.LoginType).
package com.qq.e.comm.constants;

public enum LoginType {
    Unknow, WeiXin, QQ
}
