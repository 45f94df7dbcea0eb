/*
 * Supplies the kuqun link player by wrapping the given common player in a new
 * KuqunLivePlayerLinkImpl on every call.
 */
package com.zaltatro.android.zego;

import com.zaltatro.android.zego.forkuqun.fxsdk.KuqunLivePlayerLinkImpl;
import com.zaltatro.android.zego.kuqun.IKuqunLive;
import com.zaltatro.android.zego.kuqun.IKuqunLivePlayerCommon;

/**
 * zego模块
 */
public class ZegoModule {

    public static IKuqunLive.IKuqunLinkPlayer getKuqunLinkPlayer(IKuqunLivePlayerCommon commonPlayer) {
        return new KuqunLivePlayerLinkImpl(commonPlayer);
    }

}
