/*
 * Holds the collaborators the gift download code uses: network, download, APM, logic and BI agents
 * plus an Android context. Each setter stores its argument as given without checks, and each
 * getter returns whatever was last set, so it returns null until its setter runs. Nothing here is
 * synchronized.
 */
package com.zaltatro.gift;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.watch.gift.core.apm.ApmReporter;
import com.zaltatro.gift.agent.IGfitNetAgent;
import com.zaltatro.gift.agent.IGiftBiAgent;
import com.zaltatro.gift.agent.IGiftDownloadAgent;
import com.zaltatro.gift.agent.IGiftLogicAgent;

public class GiftDownloadAgentManager {

    private IGfitNetAgent netAgent;
    private ApmReporter apmAgent;
    private IGiftDownloadAgent downloadAgent;
    private IGiftLogicAgent giftLogicAgent;
    private IGiftBiAgent biAgent;
    private Context context;

    public void setNetAgent(IGfitNetAgent agent) {
        netAgent = agent;
    }

    public void setDownloadAgent(IGiftDownloadAgent agent) {
        this.downloadAgent = agent;
    }

    public void setApmAgent(ApmReporter agent) {
        this.apmAgent = agent;
    }

    public void setGiftLogicAgent(IGiftLogicAgent agent) {
        this.giftLogicAgent = agent;
    }

    public void setGiftBiAgent(IGiftBiAgent agent) {
        this.biAgent = agent;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public IGfitNetAgent getGfitNetAgent() {
        return netAgent;
    }

    public ApmReporter getApmAgent() {
        return apmAgent;
    }

    public IGiftDownloadAgent getDownloadAgent() {
        return downloadAgent;
    }

    public IGiftLogicAgent getGiftLogicAgent() {
        return giftLogicAgent;
    }

    public IGiftBiAgent getGiftBiAgent() {
        return biAgent;
    }

    public Context getContext() {
        return context;
    }

}
