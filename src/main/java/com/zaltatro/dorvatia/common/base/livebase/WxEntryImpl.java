package com.zaltatro.dorvatia.common.base.livebase;

import com.zaltatro.dorvatia.livebase.WXEntry;

/**
 * The host's WeChat entry (LiveBaseApi.getWXEntry): keeps the share type and whether sharing is
 * enabled for the next share that comes back through the WeChat entry page. Each call to
 * getWXEntry builds a new one, so the values are kept for the process, not per instance.
 */
public class WxEntryImpl implements WXEntry {

    private static volatile int shareType;
    private static volatile boolean shareEnabled;

    @Override
    public void setShareType(int shareType) {
        WxEntryImpl.shareType = shareType;
    }

    @Override
    public void setShareEnabled(boolean enabled) {
        WxEntryImpl.shareEnabled = enabled;
    }
}
