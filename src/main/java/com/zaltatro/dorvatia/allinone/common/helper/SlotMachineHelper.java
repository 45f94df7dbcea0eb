package com.zaltatro.dorvatia.allinone.common.helper;

/**
 * Holds the slot machine mode of the live room: whether the room plays as a slot machine and
 * whether the slot machine page is hidden (its live room not active), as the web page reports it.
 */
public class SlotMachineHelper {

    private static volatile SlotMachineHelper sInstance;

    private volatile boolean slotMachineMode;
    private volatile boolean hidden;

    public static SlotMachineHelper getInstance() {
        if (sInstance == null) {
            synchronized (SlotMachineHelper.class) {
                if (sInstance == null) {
                    sInstance = new SlotMachineHelper();
                }
            }
        }
        return sInstance;
    }

    public void setSlotMachineMode(boolean slotMachineMode, boolean hidden) {
        this.slotMachineMode = slotMachineMode;
        this.hidden = hidden;
    }
}
