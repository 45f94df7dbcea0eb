/*
 * Supplies a MultiMicBeautyEntity and declares a reset operation.
 */
package com.zaltatro.dorvatia.allinone.adapter.multimic;

import com.zaltatro.dorvatia.allinone.watch.liveroominone.multimic.entity.MultiMicBeautyEntity;

public interface MultiMicBeautyProvider {
    MultiMicBeautyEntity getBeautyEntity();
    void reset();
}
