package com.zaltatro.dorvatia.allinone.watch.gift.core.view.gdxanim.core;

/**
 * The stage of the gift animation view that a game is played on.
 */
public interface LibGDXStage {
}
