/*
 * Pairs an optional splash entity with an optional GdtSplashAd so that either one or both can be
 * used. Both factories return null when there is nothing to hold, and release resets the ad before
 * dropping both references.
 */
package com.zaltatro.dorvatia.splash.entity;

/**
 * . 加这个类允许我们双实体混合使用
 * . 既可以单独使用自己的实体使用 也可以混合使用
 */
public class SplashHolder {

    public ISplashImageEntity entity;
    public GdtSplashAd gdtAd;

    public static SplashHolder fromEntityAndAd(ISplashImageEntity entity, GdtSplashAd ad) {
        if (entity == null && ad == null) {
            return null;
        }
        SplashHolder holder = new SplashHolder();
        holder.entity = entity;
        holder.gdtAd = ad;
        return holder;
    }

    public static SplashHolder fromEntity(ISplashImageEntity entity) {
        if (entity == null) {
            return null;
        }
        SplashHolder holder = new SplashHolder();
        holder.entity = entity;
        return holder;
    }

    public void release() {
        if (gdtAd != null) {
            gdtAd.reset();
        }
        gdtAd = null;
        entity = null;
    }
}
