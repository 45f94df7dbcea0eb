package com.zaltatro.dorvatia.livebase;

/**
 * The kuku side's bind-mobile helper, as the live base hands it out
 * (LiveApplicationDelegateImpl.getKukuBindMobileHelper, which has none to give). No caller uses a
 * member of it yet.
 */
public interface KukuBindMobileHelper {
}
