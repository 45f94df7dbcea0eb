/*
 * Wraps an activity context for a live room and forwards room lifecycle, display and media events
 * to two collaborators created on first use: a MediaDispatcher for media pages and a
 * PriorityManager. Each dispatch method fixes which of the two is called first. Messages go to a
 * host that subclasses supply through getMediaHandler.
 */
package com.zaltatro.dorvatia.allinone.common.base;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Message;
import android.view.View;

import com.zaltatro.dorvatia.allinone.common.base.priority.PriorityManager;
import com.zaltatro.dorvatia.allinone.common.module.liveroom.LiveRoomMode;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;

public abstract class LiveRoomContextWrapper extends ContextWrapper {
    public Activity activity;
    private MediaDispatcher mediaDispatcher;
    private PriorityManager priorityManager;
    private View view;

    public LiveRoomContextWrapper(Context context){
        super(context);
        // The cast requires the wrapped context to be an Activity; any other Context throws
        // ClassCastException here.
        activity = (Activity) context;
    }

    public void setView(View view){
        this.view = view;
    }

    public MediaDispatcher getMediaDispatcher(){
        // Created on first use and then kept, so every dispatch below reaches the same dispatcher
        // instance.
        if (mediaDispatcher == null) {
            mediaDispatcher = new MediaDispatcher();
        }
        return mediaDispatcher;
    }

    public PriorityManager getPriorityManager(){
        if(priorityManager == null) {
            priorityManager = new PriorityManager();
        }
        return priorityManager;
    }

    public void dispatchStart(){
        getPriorityManager().dispatchEnter();
        getMediaDispatcher().startAll();
    }

    public void dispatchResume(){
        getPriorityManager().dispatchExit();
        getMediaDispatcher().resumeAll();
    }

    public void dispatchPause(){
        getPriorityManager().dispatchPause();
        getMediaDispatcher().stopAll();
    }

    public void dispatchStop(){
        getPriorityManager().dispatchReset();
        getMediaDispatcher().destroyAll();
    }

    /**
     * releaseAll releases the media pages and then empties the dispatcher's registry and pending
     * messages. Both objects stay referenced and can be reused.
     */
    public void dispatchDestroy(){
        getPriorityManager().clear();
        getMediaDispatcher().releaseAll();
    }

    public void dispatchStreamType(int streamType) {
        getMediaDispatcher().notifyStreamType(streamType);
    }

    public void dispatchRoomMode(LiveRoomMode liveRoomMode) {
        getMediaDispatcher().notifyRoomMode(liveRoomMode);
    }

    public void dispatchOrientation(boolean landscape) {
        getMediaDispatcher().notifyOrientation(landscape);
    }

    public void dispatchMediaPosition(int positionIndex) {
        getMediaDispatcher().broadcastInt(positionIndex);
    }

    public void dispatchTime(long timestamp){
        getMediaDispatcher().broadcastLong(timestamp);
    }

    /**
     * Schedules the dispatcher's delayed per-level page loading before the priority manager's
     * init-data step runs.
     */
    public void dispatchShow(){
        getMediaDispatcher().scheduleAll();
        getPriorityManager().notifyInitData();
    }

    /**
     * Only pages whose isReady returns true are paused before the priority manager is notified.
     */
    public void dispatchHide(){
        getMediaDispatcher().pauseIfPlaying();
        getPriorityManager().dispatchDestroyIfActive();
    }

    public void dispatchRelease(){
        getMediaDispatcher().pauseAll();
        getPriorityManager().destroy();
    }

    public void dispatchLayoutRefresh(){
        getMediaDispatcher().resumeIfPlaying();
    }

    /**
     * Messages are dropped when the subclass returns no host. Otherwise the host handles them
     * directly on the calling thread.
     */
    public void dispatchMessage(Message message){
        if (getMediaHandler() != null) {
            getMediaHandler().handleMessage(message);
        }
    }

    public abstract LiveRoomHost getMediaHandler();
}
