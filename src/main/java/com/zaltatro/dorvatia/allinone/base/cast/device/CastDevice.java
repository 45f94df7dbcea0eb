package com.zaltatro.dorvatia.allinone.base.cast.device;

/**
 * A device found on the network that the screen can be cast to: its id (the same device is
 * recognised by it across searches) and the name the device list shows.
 */
public class CastDevice {
    public String id;
    public String name;

    public CastDevice(String id, String name) {
        this.id = id;
        this.name = name;
    }
}
