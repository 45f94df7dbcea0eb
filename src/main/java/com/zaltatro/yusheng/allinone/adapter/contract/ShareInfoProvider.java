/*
 * Gives a share title and share URL, plus an initializer that receives a Context.
 */
package com.zaltatro.yusheng.allinone.adapter.contract;

import android.content.Context;

/**
 * 分享信息接口
 */
public interface ShareInfoProvider {

    /**
     * 初始化分享信息
     */
    void initShareProvider(Context context);

    String getShareTitle();

    String getShareUrl();
}
