/*
 * Holds one material entity in a public, reassignable field, on a type that implements BaseMarker.
 */
package com.zaltatro.dorvatia.modul.absstar.model;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;
import com.zaltatro.dorvatia.modul.absstar.entity.AbsStarMaterialEntity;

public class AbsStarMaterialHolder implements BaseMarker {

    public AbsStarMaterialHolder(AbsStarMaterialEntity entity) {
        material = entity;
    }

    public AbsStarMaterialEntity material;
}
