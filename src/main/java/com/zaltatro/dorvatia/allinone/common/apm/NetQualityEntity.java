package com.zaltatro.dorvatia.allinone.common.apm;

import java.util.HashMap;
import java.util.Map;

/**
 * One network quality sample for the APM report: its measurements by report key, and whether
 * this sample was picked for sending (the sampling decision is made where it is measured).
 */
public class NetQualityEntity {

    private final HashMap<String, Object> data = new HashMap<>();
    private final boolean pickUp;

    public NetQualityEntity(boolean pickUp, Map<String, Object> measurements) {
        this.pickUp = pickUp;
        if (measurements != null) {
            data.putAll(measurements);
        }
    }

    public boolean isPickUp() {
        return pickUp;
    }

    /** A copy of the measurements, as the report sends them. */
    public HashMap<String, Object> toDataMap() {
        return new HashMap<>(data);
    }
}
