/*
 * Stores each freshly loaded hot-recommend result in a cache model, stamped with
 * SystemClock.elapsedRealtime() at the moment of arrival. The request itself is done by
 * HotRecommendProtocol; this subclass only changes what happens in onDataLoaded. The cache-model
 * constructor reads the enabled flag from FAConstant and then sets the listener.
 */
package com.zaltatro.dorvatia.core.protocol.cache.hotrecommend;

import android.content.Context;
import android.os.SystemClock;

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.core.protocol.cache.model.HotRecommendCacheModel;
import com.zaltatro.dorvatia.modul.mainframe.entity.HotRecommendEntity;
import com.zaltatro.dorvatia.modul.mainframe.protocol.HotRecommendProtocol;

public class HotRecommendCacheProtocol extends HotRecommendProtocol {
    /**
     * Set only by the cache-model constructor; with the boolean constructor it stays null and
     * loaded data is not stored anywhere by this override.
     */
    private HotRecommendCacheModel listener;

    public HotRecommendCacheProtocol(Context context, HotRecommendCacheModel cacheModel) {
        this(context, FAConstant.isHomeTabLiveCacheNextPageEnabled());
        this.listener = cacheModel;
    }

    public HotRecommendCacheProtocol(Context context, boolean enabled) {
        super(context, enabled);
    }

    @Override
    protected void onDataLoaded(HotRecommendEntity hotRecommendEntity) {
        HotRecommendCacheModel hotRecommendCacheModel = this.listener;
        if (hotRecommendCacheModel != null) {
            // The timestamp comes from elapsedRealtime, which keeps counting through deep sleep
            // and ignores wall-clock changes, so the cache can measure data age reliably.
            hotRecommendCacheModel.saveResult(hotRecommendEntity, SystemClock.elapsedRealtime());
        }
    }
}
