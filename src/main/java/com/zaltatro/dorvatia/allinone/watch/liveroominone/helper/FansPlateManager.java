/*
 * Keeps fan-plate colour configs in memory, keyed by plate id, along with a process-wide intimacy
 * level config fetched over the network. The plate config is a JSON list. The singleton
 * constructor parses whatever string was last saved in shared preferences, and updateConfig saves
 * a new string before parsing it, so lookups work before a fresh config arrives. Parsing groups
 * each plate's entries by type so getPlateConfig can pick one by plate, type and level. The
 * intimacy config is loaded by requestIntimacyConfig and read by getIntimacyLevelConfig and
 * getMaxLevel, which give null or -1 until a load succeeds.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.helper;

import android.text.TextUtils;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.FansPlateConfigEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.IntimacyLevelConfigDetailEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.IntimacyLevelConfigEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地粉丝系统配色管理
 */
public class FansPlateManager {

    /**
     * Maps plate id to the parsed entity. parseConfig only adds or replaces entries, so a plate
     * missing from a newer config keeps its older data here.
     */
    private SparseArray<FansPlateConfigEntity> plateConfigs = new SparseArray<>();
    //亲密度等级配置数据
    private static volatile IntimacyLevelConfigDetailEntity intimacyConfig = null;

    /**
     * Holder idiom: the instance, and the cache read in its constructor, are created on the first
     * getInstance call.
     */
    private static class FansPlateHolder {
        public static final FansPlateManager INSTANCE = new FansPlateManager();
    }

    public static FansPlateManager getInstance() {
        return FansPlateHolder.INSTANCE;
    }

    private FansPlateManager() {
        initConfig();
    }

    private void initConfig() {
        parseConfig(readCache());
    }

    /**
     * An empty string is neither saved nor parsed, so the previous stored string and the in-memory
     * configs stay as they were.
     */
    public void updateConfig(String config) {
        saveCache(config);
        parseConfig(config);
    }

    /**
     * Removes only the stored string; configs already parsed into plateConfigs stay in memory.
     */
    public void clearCache() {
        SpUtils.remove(AppFacade.getContext(), "key_fans_plate_config_new_v4");
    }

    private String readCache() {
        return SpUtils.get(AppFacade.getContext(), "key_fans_plate_config_new_v4", "");
    }

    private void saveCache(String config) {
        if (TextUtils.isEmpty(config)) {
            return;
        }
        SpUtils.put(AppFacade.getContext(), "key_fans_plate_config_new_v4", config);
    }

    /**
     * Any exception is caught and logged. Plates put before the exception are kept, and the rest
     * of plateConfigs is left unchanged.
     */
    private void parseConfig(String config) {
        if (TextUtils.isEmpty(config)) {
            return;
        }
        try {
            List<FansPlateConfigEntity> infos = new Gson().fromJson(config, new TypeToken<List<FansPlateConfigEntity>>() {
            }.getType());
            if (infos != null && infos.size() > 0) {
                for (FansPlateConfigEntity info : infos) {
                    if (info != null && info.list != null && info.list.size() > 0) {
                        // Only these eight types get a bucket. Entries of any other type are
                        // dropped because sparseArray.get returns null for them.
                        SparseArray<List<FansPlateConfigEntity.FansPlateConfig>> sparseArray = new SparseArray<>();
                        sparseArray.put(100, new ArrayList());
                        sparseArray.put(101, new ArrayList());
                        sparseArray.put(102, new ArrayList());
                        sparseArray.put(103, new ArrayList());
                        sparseArray.put(200, new ArrayList());
                        sparseArray.put(201, new ArrayList());
                        sparseArray.put(202, new ArrayList());
                        sparseArray.put(203, new ArrayList());
                        for (FansPlateConfigEntity.FansPlateConfig fansPlateConfig : info.list) {
                            if (fansPlateConfig != null) {
                                List<FansPlateConfigEntity.FansPlateConfig> configs = sparseArray.get(fansPlateConfig.type);
                                if (configs != null) {
                                    configs.add(fansPlateConfig);
                                }
                            }
                        }
                        // Each bucket keeps the list order, which decides the winner in
                        // getPlateConfig when level ranges overlap.
                        info.localSparseArray = sparseArray;
                        // plateId is cast to int, and a later plate with the same id replaces the
                        // earlier one.
                        plateConfigs.put((int) info.plateId, info);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.debug("new_fans", "FansPlateManager: parse: json解析异常");
        }
    }

    /**
     * Returns the first entry of the given type whose inclusive levelMin..levelMax range holds
     * level. It returns null if the plate, the type bucket or a matching range is missing. It also
     * writes localNameColor on that shared cached entry, so the colour reflects the level of the
     * most recent call.
     */
    public FansPlateConfigEntity.FansPlateConfig getPlateConfig(int plateId, int level, int type) {
        //根据粉丝等级以及粉丝类型获取当前细分配色信息
        FansPlateConfigEntity fansPlateConfigEntity = plateConfigs.get(plateId);
        if (fansPlateConfigEntity != null &&
                fansPlateConfigEntity.localSparseArray != null &&
                fansPlateConfigEntity.localSparseArray.size() > 0 &&
                fansPlateConfigEntity.localSparseArray.get(type) != null) {
            List<FansPlateConfigEntity.FansPlateConfig> list = fansPlateConfigEntity.localSparseArray.get(type);
            for (FansPlateConfigEntity.FansPlateConfig config : list) {
                if (config != null && level >= config.levelMin && level <= config.levelMax) {
                    // Example: level 30 in a 21–40 range gets specialNameColor, while level 29 in
                    // the same range gets nameColor.
                    if (level >= 30) {
                        config.localNameColor = fansPlateConfigEntity.specialNameColor;
                    } else {
                        config.localNameColor = fansPlateConfigEntity.nameColor;
                    }
                    return config;
                }
            }
        }
        return null;
    }

    /**
     * Skips the request when a non-empty level map is already held. A failure changes nothing, so
     * a later call tries again.
     */
    public void requestIntimacyConfig() {
        if (intimacyConfig != null && intimacyConfig.levelIntimacyMap != null && !intimacyConfig.levelIntimacyMap.isEmpty()) {
            return;
        }
        IntimacyRequester.request(new NetworkCallbacks.ObjectCallback<IntimacyLevelConfigDetailEntity>() {
            @Override
            public void onSuccess(IntimacyLevelConfigDetailEntity data) {
                onConfigLoaded(data);
            }

            @Override
            public void onFail(Integer fxErrorCode, String errorMessage) {
                //拉取配置错误,不进行保存,此处不用处理
            }

            @Override
            public void onNetworkError() {
                //拉取配置错误,不进行保存,此处不用处理
            }

            public void onConfigLoaded(IntimacyLevelConfigDetailEntity entity) {
                intimacyConfig = entity;
            }
        });
    }

    //每个等级的亲密度信息
    public IntimacyLevelConfigEntity getIntimacyLevelConfig(int level) {
        if (intimacyConfig != null && intimacyConfig.levelIntimacyMap != null && intimacyConfig.levelIntimacyMap.size() > 0) {
            // Keys are level strings, so level 7 looks up "7"; an absent key gives null.
            return intimacyConfig.levelIntimacyMap.get(String.valueOf(level));
        }
        return null;
    }

    //获取亲密度最大等级
    public int getMaxLevel() {
        // -1 means no config has loaded yet.
        if (intimacyConfig != null) {
            return intimacyConfig.maxLevel;
        }
        return -1;
    }
}
