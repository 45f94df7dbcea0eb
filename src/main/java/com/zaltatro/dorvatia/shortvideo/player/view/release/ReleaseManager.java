/*
 * Hands out one shared MvPlayManager and releases it on a background HandlerThread. Users call
 * acquire and releaseRef around their use, and stopPlaying and scheduleRelease act only while that
 * count is zero or less. scheduleRelease hands the current player to the release thread, clears
 * the field and sets released, so the next obtainMvPlayManager builds a new player. The live
 * player field, when set, is stopped and released on the calling thread.
 */
package com.zaltatro.dorvatia.shortvideo.player.view.release;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.zaltatro.dorvatia.allinone.common.player.LivePlayManager;
import com.zaltatro.dorvatia.allinone.common.player.MvPlayManager;

/**
 * 播放器释放管理
 */
public class ReleaseManager {

    private MvPlayManager mvPlayer;
    private String currentUrl = "";
    /**
     * MvPlayer即将释放
     */
    private boolean released = false;
    private boolean releasing = false;
    /**
     * Number of users holding the player. It is never clamped, so extra releaseRef calls push it
     * below zero, and that still counts as idle.
     */
    private int refCount;
    private Handler releaseHandler;
    private static volatile ReleaseManager instance;
    private LivePlayManager player;

    /**
     * Double-checked locking on the volatile field creates the shared manager once.
     */
    public static ReleaseManager getInstance() {
        if (instance == null) {
            synchronized (ReleaseManager.class) {
                if (instance == null) {
                    instance = new ReleaseManager();
                }
            }
        }
        return instance;
    }

    public ReleaseManager() {
        // Each manager starts its own HandlerThread, and all release messages run on that thread's
        // looper instead of the caller's thread.
        HandlerThread handlerThread = new HandlerThread("shortvideo_release");
        handlerThread.start();
        releaseHandler = new Handler(handlerThread.getLooper(), new android.os.Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // msg.obj is the player captured when the release was scheduled, so the field may
                // already point to a newer player.
                releaseMvPlayer((MvPlayManager) msg.obj);
                return false;
            }
        });
    }

    public void acquire(){
        refCount ++;
    }

    public void releaseRef(){
        refCount --;
    }

    public MvPlayManager obtainMvPlayManager(Context context){
        // For example, after scheduleRelease mvPlayer is null and released is true, so a new
        // player is built and released is cleared; later calls then reuse that player.
        if (mvPlayer == null || this.released) {
            this.released = false;
            mvPlayer = new MvPlayManager(context);
        }
        return mvPlayer;
    }

    public void stopPlaying(){
        // While refCount is above zero another user still holds the player, so nothing is stopped.
        if(refCount <= 0){
            if(null != mvPlayer)
            {
                mvPlayer.stopPlay();
                currentUrl = "";
            }
            if (player != null) player.stopPlay();
        }
    }

    public void scheduleRelease(){
        if(refCount <= 0)
        {
            this.released = true;
            this.releasing = true;
            // The message carries the current player, possibly null, which releaseMvPlayer
            // ignores. Clearing the field right after means this player is never handed out again
            // while it is torn down.
            releaseHandler.sendMessage(releaseHandler.obtainMessage(0, mvPlayer));
            mvPlayer = null;
            releaseCommonPlayer();
        }
    }

    private void releaseMvPlayer(MvPlayManager target){
        if(null != target)
        {
            // Listeners are detached first, then the renderer is released, and finally the player
            // itself.
            target.setOnFirstFrameRenderListener(null);
            target.setOnPreparedListener(null);
            target.setOnCompletionListener(null);
            target.setOnErrorListener(null);
            target.setOnInfoListener(null);
            target.releaseNewRender();
            target.release();
        }
    }

    private void releaseCommonPlayer(){
        // Unlike the shared player, this one is released synchronously and its field is cleared.
        if (player != null) {
            player.setOnFirstFrameRenderListener(null);
            player.setOnPreparedListener(null);
            player.setOnCompletionListener(null);
            player.setOnErrorListener(null);
            player.setOnInfoListener(null);
            player.releaseNewRender();
            player.release();
            player = null;
        }
    }
}
