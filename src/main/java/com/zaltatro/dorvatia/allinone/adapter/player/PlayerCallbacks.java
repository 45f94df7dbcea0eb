/*
 * Empty type with no members; most PlayerEvents listeners receive it as their first argument.
 */
package com.zaltatro.dorvatia.allinone.adapter.player;

public interface PlayerCallbacks {
}
