/*
 * Exposes FAConstant.configVersion as gameType, a value fixed when the class initializes.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.support;

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;

public class GameConstants {
    public static final int gameType = FAConstant.configVersion;
}
