/*
 * Exposes the module's live player and audio player singletons through static getters; both
 * register methods have empty bodies.
 */
package com.zaltatro.android.kuqun;

import com.zaltatro.android.kuqun.player.KuqunPlayer;
import com.zaltatro.android.kuqun.player.KuqunPlayer2;
import com.zaltatro.android.kuqun.zego.KuqunLivePlayer;
import com.zaltatro.android.zego.kuqun.IKuqunLive;

public class KuqunModule {
    public static void registerFragmentAndActivity(){

    }

    public static void registerRouterByFactory(){

    }


    public static IKuqunLive.IZegoPlayer getKuqunLivePlayer(){
        return KuqunLivePlayer.getInstance();
    }

    /**
     * KuqunPlayer2's instance is returned typed as a KuqunPlayer.
     */
    public static KuqunPlayer getKuqunPlayerDele(){
        return KuqunPlayer2.getInstance();
    }
}
