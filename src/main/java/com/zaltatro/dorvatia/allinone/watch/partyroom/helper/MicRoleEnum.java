package com.zaltatro.dorvatia.allinone.watch.partyroom.helper;

/**
 * Role of the viewer in a party room's mic seats; value() is the role number the server sends.
 */
public enum MicRoleEnum {
    MIC_AUDIENCE(0),
    MIC_HOST(1),
    MIC_GUEST(2),
    MIC_NORMAL_USER(3);

    private final int value;

    MicRoleEnum(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
