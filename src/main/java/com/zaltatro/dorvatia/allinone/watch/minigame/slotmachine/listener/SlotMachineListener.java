/*
 * Declares callbacks that receive value and status updates by type, plus visibility, mute, reset
 * and loading changes.
 */
package com.zaltatro.dorvatia.allinone.watch.minigame.slotmachine.listener;

public interface SlotMachineListener {
    void onValueChanged(String type, long newValue);

    void onStatusChanged(String type, long newValue);

    void setVisible(boolean visible);

    void setMuted(boolean muted);

    void onReset();

    void setLoading(boolean isLoading);
}
