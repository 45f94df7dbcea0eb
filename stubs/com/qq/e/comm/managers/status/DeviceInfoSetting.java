// Stand-in for the GDT ad SDK (com.qq.e.comm.managers.status.DeviceInfoSetting): which device fields the SDK may read.
package com.qq.e.comm.managers.status;

import java.util.HashMap;
import java.util.Map;

public class DeviceInfoSetting {
    private final Map<Integer, Boolean> config = new HashMap<>();

    public void setDeviceInfoConfig(int key, boolean allowed) {
        config.put(key, allowed);
    }

    public boolean isAllowed(int key) {
        Boolean allowed = config.get(key);
        return allowed == null || allowed;
    }
}
