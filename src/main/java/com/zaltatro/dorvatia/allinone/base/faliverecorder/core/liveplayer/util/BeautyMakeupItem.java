package com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.util;

/**
 * One makeup effect to apply: its type, the model (the folder of its resources) and its strength
 * from 0 to 1. switchCase marks an item sent when the user switches the makeup on or off.
 */
public class BeautyMakeupItem {
    private final int type;
    private final String model;
    private final float value;
    private boolean switchCase;

    public BeautyMakeupItem(int type, String model, float value) {
        this.type = type;
        this.model = model;
        this.value = value;
    }

    public int getType() {
        return type;
    }

    public String getModel() {
        return model;
    }

    public float getValue() {
        return value;
    }

    public void setSwitchCase(boolean switchCase) {
        this.switchCase = switchCase;
    }

    public boolean isSwitchCase() {
        return switchCase;
    }
}
