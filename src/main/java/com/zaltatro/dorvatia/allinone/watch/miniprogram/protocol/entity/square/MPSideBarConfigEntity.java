/*
 * Both fields start empty. isDataInvalid is true if either one is null or empty, e.g. a name with
 * an empty link.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.square;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * 广场侧边栏配置：侧边栏文字 name，点击打开的页面 link
 */
public class MPSideBarConfigEntity implements BaseEntity {
    public String name = "";
    public String link = "";

    /** 文字或链接缺失时侧边栏不展示 */
    public boolean isDataInvalid() {
        return TextUtils.isEmpty(name) || TextUtils.isEmpty(link);
    }
}
