/*
 * Collects the agents, animation resource paths and preload lists that the gift download
 * controller needs, then hands them over on build. Each setter forwards to one lazily created
 * GiftDownloadAgentManager, so setters can be chained in any order. build then initialises the
 * controller returned by getInstance with that manager and the two maps. deviceLevel differs: it
 * writes static thresholds into GiftDownloadConfig, which affects the whole process rather than
 * one builder.
 */
package com.zaltatro.gift.download;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.watch.gift.core.apm.ApmReporter;
import com.zaltatro.dorvatia.allinone.watch.gift.service.download.IAnimationDownloadService;
import com.zaltatro.gift.GiftDownloadAgentManager;
import com.zaltatro.gift.GiftDownloadConfig;
import com.zaltatro.gift.GiftDownloadController;
import com.zaltatro.gift.agent.IGfitNetAgent;
import com.zaltatro.gift.agent.IGiftBiAgent;
import com.zaltatro.gift.agent.IGiftDownloadAgent;
import com.zaltatro.gift.agent.IGiftLogicAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GiftDownloadBuilder {
    /**
     * Created on first use by getManager; every setter and build share this one instance.
     */
    private GiftDownloadAgentManager manager;
    private Map<Integer, String> animResPaths;
    private Map<Integer, List<Integer>> animPreLoadIds;

    public GiftDownloadBuilder(Context context) {
        getManager().setContext(context);
    }

    public GiftDownloadBuilder setGiftNetAgent(IGfitNetAgent netAgent) {
        getManager().setNetAgent(netAgent);
        return this;
    }

    public GiftDownloadBuilder setGiftApmAgent(ApmReporter agent) {
        getManager().setApmAgent(agent);
        return this;
    }

    public GiftDownloadBuilder setGiftDownloadAgent(IGiftDownloadAgent agent) {
        getManager().setDownloadAgent(agent);
        return this;
    }

    public GiftDownloadBuilder setGiftLogicAgent(IGiftLogicAgent giftLogicAgent) {
        getManager().setGiftLogicAgent(giftLogicAgent);
        return this;
    }

    public GiftDownloadBuilder setGiftBiAgent(IGiftBiAgent biAgent) {
        getManager().setGiftBiAgent(biAgent);
        return this;
    }

    /**
     * The map is created on first registration, and a later call with the same mapType replaces
     * the earlier path. If nothing is registered, build passes null.
     */
    public GiftDownloadBuilder registerAnimResPath(int mapType, String resPath) {
        if (animResPaths == null) {
            animResPaths = new HashMap<>();
        }
        animResPaths.put(mapType, resPath);
        return this;
    }

    public GiftDownloadBuilder registerAnimPreLoad(int animId, List<Integer> preloadAnimIds) {
        if (animPreLoadIds == null) {
            animPreLoadIds = new HashMap<>();
        }
        // The list reference is stored as given, so later changes the caller makes to that list
        // are seen through the map.
        animPreLoadIds.put(animId, preloadAnimIds);
        return this;
    }

    private GiftDownloadAgentManager getManager() {
        if (manager == null) {
            manager = new GiftDownloadAgentManager();
        }
        return manager;
    }

    /**
     * Initialises the controller returned by getInstance with this builder's manager and maps;
     * calling build again repeats the init with the same manager.
     */
    public IAnimationDownloadService build() {
        GiftDownloadController downloadController = GiftDownloadController.getInstance();
        downloadController.init(getManager());
        downloadController.setAnimResPaths(animResPaths);
        downloadController.setPreloadIds(animPreLoadIds);
        return downloadController;
    }

    /**
     * Assigns static fields, so the values outlive this builder and the last call from any builder
     * wins.
     */
    public GiftDownloadBuilder deviceLevel(int sProfileLowMem, int sProfileAdvMem, int sProfileLowHz,
                                           int sProfileAdvHz, int sProfileLowCore, int sProfileAdvCore,
                                           int sProfileLowWidth, int sProfileLowHeight,
                                           int sProfileMidWidth, int sProfileMidHeight,
                                           int sProfileAdvWidth, int sProfileAdvHeight) {
        GiftDownloadConfig.sProfileLowMem = sProfileLowMem;
        GiftDownloadConfig.sProfileAdvMem = sProfileAdvMem;
        GiftDownloadConfig.sProfileLowHz = sProfileLowHz;
        GiftDownloadConfig.sProfileAdvHz = sProfileAdvHz;
        GiftDownloadConfig.sProfileLowCore = sProfileLowCore;
        GiftDownloadConfig.sProfileAdvCore = sProfileAdvCore;

        GiftDownloadConfig.sProfileLowWidth = sProfileLowWidth;
        GiftDownloadConfig.sProfileLowHeight = sProfileLowHeight;
        GiftDownloadConfig.sProfileMidWidth = sProfileMidWidth;
        GiftDownloadConfig.sProfileMidHeight = sProfileMidHeight;
        GiftDownloadConfig.sProfileAdvWidth = sProfileAdvWidth;
        GiftDownloadConfig.sProfileAdvHeight = sProfileAdvHeight;
        return this;
    }
}
