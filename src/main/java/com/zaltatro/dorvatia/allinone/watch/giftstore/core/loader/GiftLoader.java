/*
 * Loading contract: fetch one category's gifts into a GiftLoadCallback, and report loaded
 * categories.
 */
package com.zaltatro.dorvatia.allinone.watch.giftstore.core.loader;

/**
 * 礼物加载器
 */
public interface GiftLoader {

    void loadGifts(int categoryIndex, boolean needFresh, boolean needCache, GiftLoadCallback callback);
    boolean isCategoryLoaded(int categoryIndex);
}
