package com.zaltatro.dorvatia.livebase;

/**
 * The WeChat entry of the host: keeps the share type and whether sharing is enabled for the
 * next share that comes back through it.
 */
public interface WXEntry {

    void setShareType(int shareType);

    void setShareEnabled(boolean enabled);
}
