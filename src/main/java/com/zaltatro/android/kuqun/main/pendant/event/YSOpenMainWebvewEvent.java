/*
 * Bundles a page URL and its WebDialogParams into one BaseEntity value.
 */
package com.zaltatro.android.kuqun.main.pendant.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams;

/**
 * Description: 打开web页事件
 */

public class YSOpenMainWebvewEvent implements BaseEntity {
    public String url;
    public WebDialogParams params;
    /**
     * Stores both arguments as given, without null checks, so either field may be null.
     */
    public YSOpenMainWebvewEvent(String url,WebDialogParams params) {
        this.url = url;
        this.params = params;
    }
}
