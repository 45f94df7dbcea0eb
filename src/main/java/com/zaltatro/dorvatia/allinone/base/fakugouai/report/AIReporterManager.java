/*
 * Process-wide holder of the one UploadReporter set from outside. The holder class creates the
 * instance lazily on the first getInstance. Readers fetch the reporter on each call rather than
 * keeping it.
 */
package com.zaltatro.dorvatia.allinone.base.fakugouai.report;

import com.zaltatro.dorvatia.allinone.base.facore.log.Logger;

/**
 * 保存外部设置的AI上报实现
 */
public class AIReporterManager {

    private UploadReporter reporter;

    private static class InstanceHolder {
        static final AIReporterManager INSTANCE = new AIReporterManager();
    }

    public static AIReporterManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void setReporter(UploadReporter reporter){
        Logger.log("AIReporterManager", "AIReporterManager setAIReporter");
        // Setting the same instance again returns early. Null is accepted and clears the reporter.
        if(this.reporter == reporter){
            return;
        }
        this.reporter = reporter;
    }

    public UploadReporter getReporter(){
        Logger.log("AIReporterManager", "AIReporterManager getReporter:"+reporter);
        return reporter;
    }

}
