/*
 * Lazily created singleton that records whether playback is active and broadcasts action strings
 * as intents through IntentDispatcher. Status changes are accepted and ignored.
 */
package com.zaltatro.framework.service;

import android.content.Intent;

import com.zaltatro.common.intent.IntentDispatcher;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class KGPlayerManager {

    public static KGPlayerManager instance;

    /**
     * The outer null check skips locking once an instance exists; the inner check under the class
     * lock stops two racing threads from each creating one.
     */
    public static KGPlayerManager getInstance(){
         if (instance == null){
             synchronized (KGPlayerManager.class){
                 if (instance == null) instance = new KGPlayerManager();
             }
         }

         return instance;
    }

    /**
     * Writes take the instance lock, while reads of playing go straight to the volatile field.
     */
    public synchronized void setPlaying(boolean playing){
        this.playing = playing;
    }

    /**
     * The body is empty, so every status value is ignored.
     */
    public void onStatusChanged(@Enum_SongStatus int status){
    }

    public void sendAction(String action){
        IntentDispatcher.dispatch(new Intent(action));
    }

    public volatile boolean playing;

    /**
     * Source retention, so it only marks int values at compile time: PLAY is 1, PAUSE is 2, STOP
     * is 3.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Enum_SongStatus{
        /**
         * 暂停
         */
        int PAUSE = 2;
        /**
         * 播放中
         */
        int PLAY = 1;
        /**
         * 停止
         */
        int STOP = 3;
    }

}
