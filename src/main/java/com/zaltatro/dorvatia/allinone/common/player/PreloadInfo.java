package com.zaltatro.dorvatia.allinone.common.player;

/**
 * 预加载信息: one preloaded connection setting handed to the player with PlayerParam. No member
 * is read on this side yet.
 */
public class PreloadInfo {
}
