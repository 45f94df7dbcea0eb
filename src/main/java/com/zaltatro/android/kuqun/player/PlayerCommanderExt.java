/*
 * Subclass of PlayerCommander with an empty initExt. All other statics are inherited.
 */
package com.zaltatro.android.kuqun.player;

public class PlayerCommanderExt extends PlayerCommander {
    public static void initExt() {}
}
