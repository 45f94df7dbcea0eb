// Stand-in for the Ostar device-id SDK (its collection strategy): which device fields may be read.
package com.ola.star.sdk;

public class OstarStrategy {
    boolean androidIdEnabled = true;
    boolean imeiEnabled = true;
    boolean imsiEnabled = true;
    boolean macEnabled = true;
    boolean oaidEnabled = true;
    boolean cidEnabled = true;
    boolean buildModelEnabled = true;
    String androidId;

    public OstarStrategy enableAndroidId(boolean enable) {
        androidIdEnabled = enable;
        return this;
    }

    public OstarStrategy enableIMEI(boolean enable) {
        imeiEnabled = enable;
        return this;
    }

    public OstarStrategy enableIMSI(boolean enable) {
        imsiEnabled = enable;
        return this;
    }

    public OstarStrategy enableMAC(boolean enable) {
        macEnabled = enable;
        return this;
    }

    public OstarStrategy enableOAID(boolean enable) {
        oaidEnabled = enable;
        return this;
    }

    public OstarStrategy enableCid(boolean enable) {
        cidEnabled = enable;
        return this;
    }

    public OstarStrategy enableBuildModel(boolean enable) {
        buildModelEnabled = enable;
        return this;
    }

    public OstarStrategy setAndroidId(String androidId) {
        this.androidId = androidId;
        return this;
    }
}
