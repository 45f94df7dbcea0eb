/*
 * Holder type for a list of splash entities, used by both preload tasks.
 */
package com.zaltatro.dorvatia.splash.task;

import com.zaltatro.dorvatia.splash.entity.ISplashImageEntity;

import java.util.List;

public interface SplashImageListSource extends DataHolder<List<ISplashImageEntity>> {
}
