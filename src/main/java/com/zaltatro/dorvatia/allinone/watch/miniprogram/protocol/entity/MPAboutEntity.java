/*
 * Five public strings with no checks or derived values; any field the answer omits stays null.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * 小程序的“关于”信息（{@link com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.AboutInfoProtocol}
 * 的结果），原样交给小程序。
 */
public class MPAboutEntity implements BaseEntity {
    public String appName;
    public String appLogo;
    public String appDesc;
    public String developer;
    public String version;
}
