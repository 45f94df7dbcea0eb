/*
 * An event with one flag, read through isShowEffect; no setter is declared.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.event;

public class KingTeamShowEvent {
    private boolean showEffect;

    public boolean isShowEffect() {
        return showEffect;
    }
}
