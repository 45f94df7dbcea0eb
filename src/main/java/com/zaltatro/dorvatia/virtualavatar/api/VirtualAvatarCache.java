/*
 * Keeps process-wide static state for the virtual avatar: the material list read from the local
 * download database, a separate id-keyed material map, the server config with a color map built
 * from it, and the currently worn decoration. Visibility checks build on each other:
 * canShowAvatar, then isEnterShown also needs a config that shows the entry, isAvatarAvailable
 * also needs it not banned, and isDecorateReady also needs worn data. loadMaterialList reads the
 * database on a pool thread and publishes the result on the main thread. clear resets every field
 * it touches in one step.
 */
package com.zaltatro.dorvatia.virtualavatar.api;

import android.text.TextUtils;
import android.util.SparseArray;

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.thread.ThreadPool;
import com.zaltatro.dorvatia.allinone.common.thread.ThreadUtils;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.modul.mobilelive.user.ui.MobileLiveTagController;
import com.zaltatro.dorvatia.virtualavatar.download.MaterialDownloadQueue;
import com.zaltatro.dorvatia.virtualavatar.entity.VirtualAvatarConfigEntity;
import com.zaltatro.dorvatia.virtualavatar.entity.VirtualAvatarDecorateEntity;
import com.zaltatro.dorvatia.virtualavatar.entity.VirtualAvatarMaterialEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 缓存
 */
public class VirtualAvatarCache {
    /** 素材列表 */
    private static List<VirtualAvatarMaterialEntity> materialList;
    /**
     * Set only through setMaterialsById; getSex and getMaterialById read it, while
     * findMaterialById scans materialList, so the two sources can differ.
     */
    private static SparseArray<VirtualAvatarMaterialEntity> materialsById;
    /** 配置 */
    private static VirtualAvatarConfigEntity config;
    /** 当前穿戴的数据 */
    private static VirtualAvatarDecorateEntity.VirtualAvatarSaveData saveData;
    /** 是否上传或者读取到已穿戴数据 */
    private static boolean decorateSaved;
    /**
     * Rebuilt from config.colors each time setConfig runs and emptied by clear.
     */
    private static Map<Integer, String> colorMap = new ConcurrentHashMap<>();

    public static void clear() {
        setMaterialList(null);
        setConfig(null);
        forceSaveData(null);
        // Must follow forceSaveData, which sets decorateSaved to true; without this reset
        // setSaveDataOnce would ignore the next worn data.
        decorateSaved = false;
        colorMap.clear();
    }

    public static List<VirtualAvatarMaterialEntity> getMaterialList() {
        return materialList;
    }

    public static void setMaterialList(List<VirtualAvatarMaterialEntity> materialList) {
        VirtualAvatarCache.materialList = materialList;
    }

    /**
     * Reads the sex of the material stored under id 20101 in materialsById, and returns -1 when
     * the map is null, empty or lacks that id.
     */
    public static int getSex() {
        if (materialsById != null && materialsById.size() > 0) {
            VirtualAvatarMaterialEntity man = materialsById.get(20101);
            if (man != null) {
                return man.sex;
            }
        }
        return -1;
    }

    public static void setMaterialsById(SparseArray<VirtualAvatarMaterialEntity> materialsById) {
        VirtualAvatarCache.materialsById = materialsById;
    }

    /**
     * Ids of zero or below, and a missing or empty map, give null without a lookup.
     */
    public static VirtualAvatarMaterialEntity getMaterialById(int materialId) {
        if(materialId > 0 && materialsById != null && materialsById.size()>0){
            return materialsById.get(materialId);
        }
        return null;
    }

    public static VirtualAvatarConfigEntity getConfig() {
        return config;
    }

    public static void loadMaterialList() {
        // A non-empty list already in place skips the database read entirely; a null or empty list
        // triggers a new load.
        if (materialList != null && materialList.size() > 0) {
            return;
        }
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                List<VirtualAvatarMaterialEntity> list = loadMaterialsFromDb();
                // The list is read off the main thread but assigned on it, so main-thread readers
                // see it change there.
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        setMaterialList(list);
                    }
                });
            }
        });
    }

    /**
     * Does nothing when no config is loaded, so the ban state is lost if called before setConfig.
     */
    public static void setBan(boolean isBan) {
        if (config != null) {
            config.isBan = isBan;
        }
    }

    public static boolean isAvatarAvailable() {
        return isEnterShown() && config != null && !config.isBan; // 是不被禁用
    }

    public static boolean isEnterShown() {
        return canShowAvatar() && config != null && config.isShowVirtualAvatarEnter();
    }

    /**
     * True only when the feature flag is on and the mic is not locked, the role check is false and
     * the session feature flag is off.
     */
    public static boolean canShowAvatar() {
        return FAConstant.isVirtualAvatarEnabled()
                && !MobileLiveStaticCache.isMicLocked()
                && !MobileLiveStaticCache.isRoleOne()
                && !SessionState.isFeatureOn();
    }

    /**
     * Clears and refills colorMap from the new config, skipping null items and empty values; a
     * later item with the same key overwrites an earlier one, and a null config just leaves the
     * map empty.
     */
    public static void setConfig(VirtualAvatarConfigEntity config) {
        colorMap.clear();
        if(config != null && config.colors != null && config.colors.size()>0){
            for (VirtualAvatarConfigEntity.AvatarColor item:config.colors) {
                if(item != null && !TextUtils.isEmpty(item.colorValue)){
                    colorMap.put(item.colorKey, item.colorValue);
                }
            }
        }
        VirtualAvatarCache.config = config;
    }

    public static boolean isDecorateReady() {
        return isAvatarAvailable() && saveData != null;
    }

    public static VirtualAvatarDecorateEntity.VirtualAvatarSaveData getSaveData() {
        return saveData;
    }

    public static boolean isDecorateSaved() {
        return decorateSaved;
    }

    /**
     * Only the first call after clear takes effect, even with null data; later calls are ignored
     * until clear, while forceSaveData always replaces.
     */
    public static void setSaveDataOnce(VirtualAvatarDecorateEntity.VirtualAvatarSaveData saveData) {
        if (!decorateSaved) {
            VirtualAvatarCache.saveData = saveData;
            decorateSaved = true;
        }
    }

    public static void forceSaveData(VirtualAvatarDecorateEntity.VirtualAvatarSaveData saveData) {
        decorateSaved = true;
        VirtualAvatarCache.saveData = saveData;
    }

    /**
     * Assigns a server rule id only to worn data still holding the placeholder -1 whose skin color
     * and autoFaceConfig both match, so a reply for different data is not bound.
     */
    public static void bindRuleId(String skinColor, String autoFaceConfig, int ruleId) {
        if (saveData != null && saveData.ruleId == -1 && TextUtils.equals(skinColor, saveData.skinColor)
                && TextUtils.equals(autoFaceConfig, saveData.autoFaceConfig)) {
            saveData.ruleId = ruleId;
        }
    }

    /**
     * Does the database work on the calling thread; loadMaterialList calls it from the thread
     * pool.
     */
    public static List<VirtualAvatarMaterialEntity> loadMaterialsFromDb() {
        MaterialDownloadQueue downloadQueue = new MaterialDownloadQueue(ApplicationController.getContext());
        List<VirtualAvatarMaterialEntity> list = downloadQueue.loadMaterials();
        downloadQueue.close();
        return list;
    }

    /**
     * Returns a new list that is empty when no materials are cached; a material matches when its
     * send type is equal and its sex equals either sex argument.
     */
    public static ArrayList<VirtualAvatarMaterialEntity> findMaterialsBySendType(int materialSendType, int sex, int android_sex) {
        ArrayList<VirtualAvatarMaterialEntity> list = new ArrayList<>();
        if (materialList != null) {
            for (VirtualAvatarMaterialEntity entity : materialList) {
                if (entity.materialSendType == materialSendType && (entity.sex == sex || entity.sex == android_sex)) {
                    list.add(entity);
                }
            }
        }
        return list;
    }

    public static boolean hasAllMaterials(List<VirtualAvatarMaterialEntity> materialEntities) {
        // Empty input or an empty cache both give false, so an empty request never counts as fully
        // available.
        if (materialEntities == null || materialEntities.size() == 0 || materialList == null || materialList.size() == 0) {
            return false;
        }
        for (VirtualAvatarMaterialEntity entity : materialEntities) {
            VirtualAvatarMaterialEntity existsMaterial = findMaterialById(entity.materialId);
            if (existsMaterial == null) {
                //素材不存在
                return false;
            }
        }
        return true;
    }

    /**
     * Scans materialList in order and returns the first material with that id, or null when none
     * matches or the list is null.
     */
    public static VirtualAvatarMaterialEntity findMaterialById(int materialId) {
        ArrayList<VirtualAvatarMaterialEntity> list = new ArrayList<>();
        if (materialList != null) {
            for (VirtualAvatarMaterialEntity entity : materialList) {
                if (entity.materialId == materialId) {
                    list.add(entity);
                }
            }
        }
        return !list.isEmpty() ? list.get(0) : null;
    }

    public static int getTagId() {
        // With worn data ready, the configured avatar tag id is used; otherwise the selected tag's
        // id, or 0 when no tag is selected.
        return VirtualAvatarCache.isDecorateReady() ? FAConstant.getVirtualAvatarTagId() : (MobileLiveTagController.getSelectedTag() != null ? MobileLiveTagController.getSelectedTag().tagId : 0);
    }
}
