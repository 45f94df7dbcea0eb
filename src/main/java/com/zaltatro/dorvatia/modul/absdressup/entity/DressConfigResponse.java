package com.zaltatro.dorvatia.modul.absdressup.entity;

/**
 * A dress resource config: the cdn url of the resource zip and its backup urls, tried in order.
 */
public class DressConfigResponse {
    private String cdnMaster;
    private String[] cdnBackups;

    public String getCdnMaster() {
        return cdnMaster;
    }

    public void setCdnMaster(String cdnMaster) {
        this.cdnMaster = cdnMaster;
    }

    public String[] getCdnBackups() {
        return cdnBackups;
    }

    public void setCdnBackups(String[] cdnBackups) {
        this.cdnBackups = cdnBackups;
    }
}
