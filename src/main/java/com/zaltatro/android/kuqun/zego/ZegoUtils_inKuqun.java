/*
 * Raises or lowers the system voice-call stream by one step with the volume UI shown, then stores
 * the resulting level in ZegoDataCache for link-mic use.
 */
package com.zaltatro.android.kuqun.zego;

import android.content.Context;
import android.media.AudioManager;

import com.zaltatro.android.zego.ZegoDataCache;
import com.zaltatro.android.zego.ZegoKuqunUtil;
import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.utils.KgLog;

public class ZegoUtils_inKuqun extends ZegoKuqunUtil {
    /**
     * 功能点介绍：连麦时音量增减，仅对连麦生效
     */
    public static void adjustCallVolume(boolean isAdd) {
        AudioManager audioMgr = (AudioManager)AppContext.getContext().getSystemService(Context.AUDIO_SERVICE);
        // Without the audio service nothing is adjusted or cached.
        if(audioMgr != null){
            audioMgr.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, isAdd ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER,
                    AudioManager.FLAG_SHOW_UI);

            // The level is read back after the change, so the cache holds what the system actually
            // set, which stays put at the stream's limits.
            int nVolume = audioMgr.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
            ZegoDataCache.getInstance().putKuqunLinkVolume(nVolume);
            if(KgLog.isLogEnabled()){
                KgLog.logInfoDual("xinshen_volume","adjustCallVolume : linkVolume = "+nVolume);
            }
        }
    }
}
