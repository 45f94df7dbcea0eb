package com.zaltatro.dorvatia.modul.dynamics.delegate;

import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity;

import java.util.List;

/**
 * Receives the dynamics items kept locally (posts still uploading or waiting to be shown).
 */
public interface DynamicsItemsCallback {

    void onItemsLoaded(List<DynamicsDetailEntity.DynamicsItem> list);
}
