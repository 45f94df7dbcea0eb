package com.zaltatro.dorvatia.modul.absstar.helper;

import android.util.SparseArray;

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.modul.absstar.entity.AbsStarConfigEntity;
import com.zaltatro.dorvatia.modul.absstar.entity.AbsStarFaceCustomEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The virtual-star (avatar) state of the current star: the config fetched before going live
 * (AbsStarAuthProcessor) and the look chosen on the edit screen, which the studio applies.
 */
public class AbsStarAvatarHelper {

    private static final AbsStarAvatarHelper INSTANCE = new AbsStarAvatarHelper();

    private static volatile AbsStarConfigEntity sConfig = AbsStarConfigEntity.createDefault();
    private static volatile List<?> sSelectedMaterials = new ArrayList<>();
    private static volatile SparseArray<String> sColorMap = new SparseArray<>();
    private static volatile SparseArray<List<AbsStarFaceCustomEntity>> sFaceParamMap = new SparseArray<>();

    public static AbsStarAvatarHelper getInstance() {
        return INSTANCE;
    }

    /** A null config goes back to the default (no virtual star, not preset). */
    public static void setConfig(AbsStarConfigEntity config) {
        sConfig = config != null ? config : AbsStarConfigEntity.createDefault();
    }

    public static AbsStarConfigEntity getConfig() {
        return sConfig;
    }

    public static AbsStarConfigEntity getAvatarConfig() {
        return sConfig;
    }

    /** The star may use a custom virtual look. */
    public static boolean isEnabled() {
        return sConfig.virtualStar;
    }

    /** The look is rendered by the new 3D engine. */
    public static boolean isNew3DMode() {
        return sConfig.useNew3d;
    }

    public boolean isUseKGAvatar() {
        return sConfig.isUseKGAvatar();
    }

    /** KG avatars take face params on a 0..100 scale instead of 0..1. */
    public static boolean isKgAvatarMode() {
        return INSTANCE.isUseKGAvatar();
    }

    /** The new virtual avatar (3D dress-up) is switched on for the app. */
    public static boolean isNewAvatarEnabled() {
        return FAConstant.isVirtualAvatarEnabled();
    }

    /** The star's current look is a new 3D avatar; older looks can no longer be edited. */
    public static boolean isUsingNewAvatar() {
        return isNew3DMode();
    }

    /** The 3D engine places the avatar itself, so dragging only rotates it. */
    public static boolean isVerticalMoveDisabled() {
        return isNew3DMode();
    }

    /** The 3D engine swaps a slot's material in place, so it is not removed before a new one. */
    public static boolean keepMaterialOnClear() {
        return isNew3DMode();
    }

    public static void setSelectedMaterials(List<?> materials) {
        sSelectedMaterials = materials != null ? new ArrayList<>(materials) : new ArrayList<>();
    }

    public static List<?> getSelectedMaterials() {
        return sSelectedMaterials;
    }

    public static void setColorMap(SparseArray<String> colorMap) {
        sColorMap = colorMap != null ? colorMap.clone() : new SparseArray<String>();
    }

    public static SparseArray<String> getColorMap() {
        return sColorMap;
    }

    public static void setFaceParamMap(SparseArray<List<AbsStarFaceCustomEntity>> faceParamMap) {
        sFaceParamMap = faceParamMap != null ? faceParamMap.clone() : new SparseArray<List<AbsStarFaceCustomEntity>>();
    }

    public static SparseArray<List<AbsStarFaceCustomEntity>> getFaceParamMap() {
        return sFaceParamMap;
    }
}
