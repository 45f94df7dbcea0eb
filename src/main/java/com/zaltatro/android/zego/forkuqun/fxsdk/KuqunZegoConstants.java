package com.zaltatro.android.zego.forkuqun.fxsdk;

/**
 * The constants that the group's zego link player shares through its type
 * (KuqunLivePlayerLinkImpl implements it). The player refers to none of them by name yet, so the
 * interface holds no members.
 */
public interface KuqunZegoConstants {
}
