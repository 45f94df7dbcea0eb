package com.zaltatro.dorvatia.core.common.helper;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.cache.LiveRoomEntityCache;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.modul.myfollow.util.FollowListCache;

/**
 * Drops the process-wide memory caches once the main frame is gone: the image memory cache, the
 * room list handed to an opened room and the kept my-follow list.
 */
public class CacheHelper {

    public static void clear() {
        ImageLoader.with(ApplicationController.getContext()).clear();
        LiveRoomEntityCache.put(null);
        FollowListCache.clear();
    }
}
