package com.zaltatro.dorvatia.allinone.watch.gift.core.view.gdxanim.core;

/**
 * The kill-dragon game that the factory adapter creates on a LibGDXStage.
 */
public interface IFKillDragonGameType {
}
