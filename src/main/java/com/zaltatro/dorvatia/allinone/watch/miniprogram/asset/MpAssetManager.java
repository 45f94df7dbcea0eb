package com.zaltatro.dorvatia.allinone.watch.miniprogram.asset;

import com.zaltatro.dorvatia.allinone.base.famp.FampManager;
import com.zaltatro.dorvatia.allinone.base.famp.MpInstance;
import com.zaltatro.dorvatia.allinone.base.famp.core.context.MPInfo;
import com.zaltatro.dorvatia.allinone.base.famp.core.context.MpContext;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.MPInfoEntity;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Which mini programs run from assets already on the device, by mini program id. The asset loader
 * that records them is not here; an id it has not recorded answers false.
 */
public class MpAssetManager {

    private static volatile MpAssetManager instance;

    private final Set<String> localAssetIds = Collections.synchronizedSet(new HashSet<String>());

    public static MpAssetManager getInstance() {
        if (instance == null) {
            synchronized (MpAssetManager.class) {
                if (instance == null) {
                    instance = new MpAssetManager();
                }
            }
        }
        return instance;
    }

    public boolean isLocalAsset(String appId) {
        return appId != null && localAssetIds.contains(appId);
    }

    /**
     * Stores the AES key and secret of the loaded info in the running mini program appId (its
     * MPInfo is created when it has none). Nothing is stored when appId is not running.
     */
    public static void updateInfo(MPInfoEntity entity, String appId) {
        MpInstance holder = FampManager.getInstance().getApp(appId);
        MpContext context = holder != null ? holder.getContext() : null;
        if (entity == null || context == null) {
            return;
        }
        MPInfo info = context.getMpInfo();
        if (info == null) {
            info = new MPInfo();
            context.setMpInfo(info);
        }
        info.setAppAesKey(entity.appAesKey);
        info.setAppSecret(entity.appSecret);
    }
}
