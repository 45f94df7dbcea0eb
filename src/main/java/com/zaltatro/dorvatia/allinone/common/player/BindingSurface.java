package com.zaltatro.dorvatia.allinone.common.player;

/**
 * The surface a player is bound to render into, as the player hands it out (getSurface); the
 * play managers pass it on to their callers as it is.
 */
public interface BindingSurface {
}
