/*
 * Plays the chorus accompaniment through the media player held by LiveMicController, and mutes it
 * for anyone who is not the main chorus singer. startAccompany installs a callback that forwards
 * each player state, together with the current song hash, to the state listener of the link
 * implementation. State 2 also stops playback. The callback and the setters share currentHash and
 * currentMute. The player is fetched fresh on every call; the position, duration and setMute calls
 * assume it is present.
 */
package com.zaltatro.android.zego.forkuqun.fxsdk;

import android.os.RemoteException;

import com.zaltatro.android.zego.kuqun.IKuqunZegoStateListener;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.dorvatia.mic.FAMediaPlayer;
import com.zaltatro.dorvatia.mic.LiveMicController;

public class ChorusMediaPlayer{

    private static final String TAG = "ChorusMediaPlayer";

    private final LiveMicController mLiveMicController;
    private final KuqunLivePlayerLinkImpl linkImpl;
    public ChorusMediaPlayer(LiveMicController controller, KuqunLivePlayerLinkImpl kuqunLiveLinkImpl){
        mLiveMicController = controller;
        linkImpl = kuqunLiveLinkImpl;

        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag(TAG,"ChorusMediaPlayer -- 初始化了合唱伴奏播放器");
        }
    }

    private String currentHash;

    private boolean currentMute;

    /**
     * Drops every state event until the link reports the SDK as initialised, so nothing reaches
     * the listener before then.
     */
    FAMediaPlayer.MediaPlayerCallback mediaPlayerCallback = new FAMediaPlayer.MediaPlayerCallback() {
        @Override
        public void onMediaPlayerState(int i) {
            if(!linkImpl.hasInitSDK()){
                return;
            }

            FAMediaPlayer mediaPlayer = mLiveMicController.getMediaPlayer();
            // For state 2 the hash is not re-read, so the listener gets the last hash known, the
            // one being stopped.
            if( mediaPlayer != null && 2 != i )
            {
                currentHash = mediaPlayer.getSongHash();
            }

            if(KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag(TAG,"onMediaPlayerState -- status："+ i+" currentHash:"+currentHash);
            }

            IKuqunZegoStateListener listener = linkImpl.getZegoStateListener();
            if(listener != null) {
                try {
                    listener.onChorusMediaState(currentHash, i);
                } catch (RemoteException e) {
                    KgLog.logThrowable(TAG,e);
                }
            }
            // The player is stopped only after the listener has been told, so the listener sees
            // state 2 first.
            if(i == 2) {
                stopAccompany();
            }
        }

        @Override
        public void onError(int i) {
            if(KgLog.isLogEnabled()) {
                KgLog.logWarn(TAG,"onError -- " + i );
            }
        }
    };

    public void startAccompany(String filePtah, boolean isMainChoruser, String accHash, int startPlayPos, long isLoopFlag, long pointer2){

        // Upper-cased once here, so the stored hash and the one given to the player match.
        if(accHash != null){
            accHash = accHash.toUpperCase();
        }

        if(KgLog.isLogEnabled()) {
            KgLog.logInfoDual(TAG,"startAccompany--filePtah:"+filePtah+" isMainChoruser:"+isMainChoruser+ " pointer2:"+pointer2+" accHash:"+accHash+" getMediaPlayer："+mLiveMicController.getMediaPlayer());
        }


        FAMediaPlayer mediaPlayer = mLiveMicController.getMediaPlayer();
        if( mediaPlayer != null ) {
            // Stored before startPlay, so the callback has a hash to report even before it reads
            // one from the player.
            currentHash = accHash;
            mediaPlayer.setCallback(mediaPlayerCallback);
            mediaPlayer.startPlay(filePtah, accHash, startPlayPos, isLoopFlag, pointer2);
            // Main singer hears the track, others are muted; currentMute mirrors this so setMute
            // can skip repeats. With no player nothing changes, currentMute included.
            mediaPlayer.setMute(!isMainChoruser);
            currentMute = !isMainChoruser;
        }
    }

    public void stopAccompany(){
        FAMediaPlayer mediaPlayer = mLiveMicController.getMediaPlayer();
        if( mediaPlayer != null ) {
            mediaPlayer.stopPlay();
        }

    }

    /**
     * Requires a media player to exist; it is dereferenced without a check.
     */
    public long getPlayPosTimeMills(){
        return mLiveMicController.getMediaPlayer().getPlayPositionMs();
    }

    public long getPlayDurationMs(){
        return mLiveMicController.getMediaPlayer().getPlayDurationMs();
    }

    public void setMute(boolean b) {

        // currentMute starts false, so setMute(false) before any accompaniment was started does
        // nothing, even if the player itself is muted.
        if(currentMute == b){
            return;
        }
        if (KgLog.isLogEnabled()) {
            KgLog.logVerbose(TAG, " -- setMute:"+b);
        }
        currentMute = b;
        mLiveMicController.getMediaPlayer().setMute(b);

    }
}
