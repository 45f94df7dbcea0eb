package com.zaltatro.dorvatia.modul.absstar.helper;

import android.text.TextUtils;
import android.util.SparseArray;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.adapter.network.entity.PhpRetEntity;
import com.zaltatro.dorvatia.allinone.base.faavatar.core.engine.entity.MaterialType;
import com.zaltatro.dorvatia.allinone.base.net.core.NetResponse;
import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.modul.absstar.api.AbsStarApi;
import com.zaltatro.dorvatia.modul.absstar.download.AbsStarResourceDownloader;
import com.zaltatro.dorvatia.modul.absstar.entity.AbsStarChooseEntity;
import com.zaltatro.dorvatia.modul.absstar.entity.AbsStarFaceCustomEntity;
import com.zaltatro.dorvatia.modul.absstar.entity.AbsStarMaterialEntity;
import com.zaltatro.dorvatia.modul.absstar.entity.AbsStarSaveListEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * The virtual-star material rules: which engine slot a send type dresses, which pieces of an
 * outfit replace or hold each other, the tab names and icons of the chooser, the catalogue's
 * default pieces, and the look being edited (skin colour, face params).
 */
public class AbsStarResourceHelper {

    /** Answer of a list request: the parsed data, a server refusal, or no network. */
    public interface LoadCallback<T> {
        void onSuccess(T result);

        void onFail(String message);

        void onNetworkError();
    }

    private static volatile String sSkinColor;
    private static volatile boolean sAvatarSaved;
    private static final List<AbsStarFaceCustomEntity> sFaceCustomParams = new ArrayList<>();

    // ---- engine slots ----

    /**
     * The engine slot a send type dresses: 301 the base model, 412 the face (skin), 416 hair,
     * 406 eyebrows, 426 eyelashes. Other send types have no slot of their own (null).
     */
    public static MaterialType toMaterialType(int sendType) {
        switch (sendType) {
            case 301:
                return MaterialType.BASIC_MODEL;
            case 412:
                return MaterialType.FACE;
            case 416:
                return MaterialType.HAIRSTYLE;
            case 406:
                return MaterialType.EYEBROW;
            case 426:
                return MaterialType.EYELASH;
            default:
                return null;
        }
    }

    /** A player command names the send type whose slot it changes. */
    public static MaterialType convertCommand(int command) {
        return toMaterialType(command);
    }

    // ---- colours ----

    public static void setSkinColor(String skinColor) {
        sSkinColor = skinColor;
    }

    /** The shade the new 3D engine lays under a skin colour (the value that goes with 412). */
    public static String convertSkinColor(String color) {
        return shade(color, 0.85f);
    }

    /** The darker shade the new 3D engine uses for hair roots (the value that goes with 416). */
    public static String convertHairColor(String color) {
        return shade(color, 0.6f);
    }

    /** Path that goes with a hair command: the hair colour's shade. */
    public static String getDependentPath(String value) {
        return convertHairColor(value);
    }

    /** Path that goes with a skin command: the skin colour's shade. */
    public static String getCompanionPath(String value) {
        return convertSkinColor(value);
    }

    /** "RRGGBB" (with or without '#') scaled by factor; a value that is no colour is returned as given. */
    private static String shade(String color, float factor) {
        if (TextUtils.isEmpty(color)) {
            return color;
        }
        String hex = color.startsWith("#") ? color.substring(1) : color;
        if (hex.length() != 6) {
            return color;
        }
        try {
            int rgb = Integer.parseInt(hex, 16);
            int r = Math.round(((rgb >> 16) & 0xFF) * factor);
            int g = Math.round(((rgb >> 8) & 0xFF) * factor);
            int b = Math.round((rgb & 0xFF) * factor);
            return String.format(Locale.US, "%02x%02x%02x", r, g, b);
        } catch (NumberFormatException e) {
            return color;
        }
    }

    // ---- face params and save state ----

    public static void setFaceCustomParams(SparseArray<AbsStarFaceCustomEntity> faceCustomById) {
        synchronized (sFaceCustomParams) {
            sFaceCustomParams.clear();
            if (faceCustomById != null) {
                for (int i = 0; i < faceCustomById.size(); i++) {
                    AbsStarFaceCustomEntity entity = faceCustomById.valueAt(i);
                    if (entity != null) {
                        sFaceCustomParams.add(entity);
                    }
                }
            }
        }
    }

    /** A copy of the face params last set, in key order. */
    public static List<AbsStarFaceCustomEntity> getFaceCustomParams() {
        synchronized (sFaceCustomParams) {
            return new ArrayList<>(sFaceCustomParams);
        }
    }

    public static void setAvatarSaved(boolean saved) {
        sAvatarSaved = saved;
    }

    // ---- outfit rules ----

    /** Suits: one material holding several pieces (includeSendType). */
    public static boolean isCompositeSendType(int sendType) {
        return sendType == 509 || sendType == 510
                || sendType == 553 || sendType == 554 || sendType == 555;
    }

    /** Suits worn as a layer over other clothing rather than in place of it. */
    public static boolean isLayerSendType(int sendType) {
        return sendType == 510 || sendType == 554 || sendType == 555;
    }

    /** Single garments, which a full suit replaces. */
    public static boolean isPartSendType(int sendType) {
        return AbsStarMaterialEntity.isClothType(sendType);
    }

    /**
     * The selected materials (other send types) that cannot be worn with entity: those it
     * eliminates by send type or id, and those that eliminate it.
     */
    public static List<AbsStarMaterialEntity> getConflictMaterials(SparseArray<AbsStarMaterialEntity> selected, AbsStarMaterialEntity entity) {
        List<AbsStarMaterialEntity> result = new ArrayList<>();
        if (selected == null || entity == null) {
            return result;
        }
        for (int i = 0; i < selected.size(); i++) {
            AbsStarMaterialEntity item = selected.valueAt(i);
            if (item == null || item == entity || item.materialSendType == entity.materialSendType) {
                continue;
            }
            if (eliminates(entity, item) || eliminates(item, entity)) {
                result.add(item);
            }
        }
        return result;
    }

    private static boolean eliminates(AbsStarMaterialEntity by, AbsStarMaterialEntity other) {
        return (by.eliminateSendType != null && by.eliminateSendType.contains(other.materialSendType))
                || (by.eliminateMaterialId != null && by.eliminateMaterialId.contains(other.materialId));
    }

    /**
     * The selected materials (other send types) whose pieces overlap entity's: one includes the
     * other's send type, or both include a common one.
     */
    public static List<AbsStarMaterialEntity> getAffectedMaterials(SparseArray<AbsStarMaterialEntity> selected, AbsStarMaterialEntity entity) {
        List<AbsStarMaterialEntity> result = new ArrayList<>();
        if (selected == null || entity == null) {
            return result;
        }
        for (int i = 0; i < selected.size(); i++) {
            AbsStarMaterialEntity item = selected.valueAt(i);
            if (item == null || item == entity || item.materialSendType == entity.materialSendType) {
                continue;
            }
            if (includes(item, entity.materialSendType) || includes(entity, item.materialSendType)
                    || overlaps(item.includeSendType, entity.includeSendType)) {
                result.add(item);
            }
        }
        return result;
    }

    private static boolean includes(AbsStarMaterialEntity material, int sendType) {
        return material.includeSendType != null && material.includeSendType.contains(sendType);
    }

    private static boolean overlaps(List<Integer> a, List<Integer> b) {
        if (a == null || b == null) {
            return false;
        }
        for (Integer sendType : a) {
            if (b.contains(sendType)) {
                return true;
            }
        }
        return false;
    }

    // ---- catalogue ----

    private static List<AbsStarMaterialEntity> catalogue() {
        List<AbsStarMaterialEntity> materials = AbsStarResourceDownloader.getCachedMaterials();
        if (materials == null) {
            materials = AbsStarResourceDownloader.readMaterials();
        }
        return materials;
    }

    private static boolean fitsSex(AbsStarMaterialEntity material) {
        return material.sex == 0 || material.sex == AbsStarAvatarHelper.getConfig().sex;
    }

    private static final Comparator<AbsStarMaterialEntity> BY_SORT = new Comparator<AbsStarMaterialEntity>() {
        @Override
        public int compare(AbsStarMaterialEntity lhs, AbsStarMaterialEntity rhs) {
            return lhs.sort - rhs.sort;
        }
    };

    /** The first catalogue piece (by sort) of a send type that fits the star's sex, or null. */
    public static AbsStarMaterialEntity findDefaultMaterial(int sendType) {
        List<AbsStarMaterialEntity> materials = catalogue();
        AbsStarMaterialEntity best = null;
        if (materials != null) {
            for (AbsStarMaterialEntity m : materials) {
                if (m != null && m.materialSendType == sendType && fitsSex(m)
                        && (best == null || m.sort < best.sort)) {
                    best = m;
                }
            }
        }
        return best;
    }

    /** The catalogue's default-build materials (type 600) that fit the star's sex, by sort. */
    public static List<AbsStarMaterialEntity> getDefaultMaterialList() {
        List<AbsStarMaterialEntity> result = new ArrayList<>();
        List<AbsStarMaterialEntity> materials = catalogue();
        if (materials != null) {
            for (AbsStarMaterialEntity m : materials) {
                if (m != null && m.isDefaultBuildMode() && fitsSex(m)) {
                    result.add(m);
                }
            }
        }
        Collections.sort(result, BY_SORT);
        return result;
    }

    /**
     * The chooser's tabs filled from the catalogue: pieces that fit the star's sex and the model
     * type of the preset (7 KG, 3 new 3D, else old 3D), by sort, the preset's pieces marked
     * selected. Groups without pieces are dropped.
     */
    public static List<AbsStarChooseEntity> buildChooseEntities(List<AbsStarMaterialEntity> selected, boolean canBuildImage,
                                                                boolean canShowClothHairTab, boolean allModelType3, boolean allModelType7) {
        List<AbsStarChooseEntity> chooseList = AbsStarChooseEntity.create(canBuildImage, canShowClothHairTab);
        List<AbsStarMaterialEntity> materials = catalogue();
        if (materials == null) {
            return chooseList;
        }
        int modelType = allModelType7 ? AbsStarMaterialEntity.MODEL_TYPE_KG_NEW_3D
                : allModelType3 ? AbsStarMaterialEntity.MODEL_TYPE_NEW_3D : AbsStarMaterialEntity.MODEL_TYPE_OLD_3D;
        List<AbsStarMaterialEntity> sorted = new ArrayList<>();
        for (AbsStarMaterialEntity m : materials) {
            if (m != null && m.modelType == modelType && fitsSex(m)) {
                m.setSelect(selected != null && selected.contains(m));
                sorted.add(m);
            }
        }
        Collections.sort(sorted, BY_SORT);
        for (AbsStarChooseEntity tab : chooseList) {
            Iterator<AbsStarChooseEntity.AbsStarChooseSecEntity> iterator = tab.data.iterator();
            while (iterator.hasNext()) {
                AbsStarChooseEntity.AbsStarChooseSecEntity group = iterator.next();
                for (AbsStarMaterialEntity m : sorted) {
                    if (m.materialSendType == group.typeSec) {
                        group.data.add(m);
                    }
                }
                if (group.data.isEmpty()) {
                    iterator.remove();
                }
            }
        }
        return chooseList;
    }

    /** The star's saved looks (the decoration list). */
    public static void loadSavedList(final LoadCallback<List<AbsStarSaveListEntity.AbsStarSaveData>> callback) {
        AbsStarApi.fetchDecorateList(new ResponseCallback<PhpRetEntity<AbsStarSaveListEntity>>() {
            @Override
            public void onSuccess(NetResponse<PhpRetEntity<AbsStarSaveListEntity>> response) {
                if (callback == null) {
                    return;
                }
                if (response != null && response.body != null && response.body.ret == 0) {
                    AbsStarSaveListEntity data = response.body.data;
                    callback.onSuccess(data != null && data.list != null ? data.list : new ArrayList<AbsStarSaveListEntity.AbsStarSaveData>());
                } else {
                    callback.onFail(response != null && response.body != null ? response.body.msg : null);
                }
            }

            @Override
            public void onFailure(NetResponse<PhpRetEntity<AbsStarSaveListEntity>> response) {
                if (callback == null) {
                    return;
                }
                if (response == null || response.body == null) {
                    callback.onNetworkError();
                } else {
                    callback.onFail(response.body.msg);
                }
            }
        });
    }

    // ---- chooser tabs ----

    /** Display name of a chooser tab. */
    public static String getTypeName(int type) {
        switch (type) {
            case 100:
                return "背景";
            case 300:
                return "形象";
            case 400:
            case 400000:
                return "五官";
            case 401:
            case 400001:
                return "妆发";
            case 500:
                return "服装";
            case 700:
                return "捏脸";
            default:
                return "";
        }
    }

    /** Page title of a chooser tab; the tab strip turns it back into the tab's icon. */
    public static String getTitle(int type) {
        return getTypeName(type);
    }

    /** Icon of the tab titled title (a getTitle value). */
    public static int getTabIconResId(String title) {
        if ("背景".equals(title)) {
            return R.drawable.fa_abs_star_tab_bg;
        } else if ("形象".equals(title)) {
            return R.drawable.fa_abs_star_tab_model;
        } else if ("妆发".equals(title)) {
            return R.drawable.fa_abs_star_tab_makeup;
        } else if ("服装".equals(title)) {
            return R.drawable.fa_abs_star_tab_cloth;
        } else if ("捏脸".equals(title)) {
            return R.drawable.fa_abs_star_tab_custom;
        }
        return R.drawable.fa_abs_star_tab_face;
    }
}
