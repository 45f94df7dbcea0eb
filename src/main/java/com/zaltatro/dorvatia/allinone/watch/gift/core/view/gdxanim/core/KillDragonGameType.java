package com.zaltatro.dorvatia.allinone.watch.gift.core.view.gdxanim.core;

/**
 * The kill-dragon game on a LibGDXStage, as FAAppProvider creates it (createDragonGame); it holds
 * the stage it was created on.
 */
public class KillDragonGameType implements IFKillDragonGameType {
    private final LibGDXStage stage;

    public KillDragonGameType(LibGDXStage stage) {
        this.stage = stage;
    }
}
