/*
 * Times the stages between entering a room and its first frame, for one room at a time, through a
 * single shared instance. begin records the room and a start time and zeroes every stage stamp.
 * Each on* callback then stamps its stage only when its room id matches, and logs the gap since
 * the previous stage; onFirstFrame also logs the whole cost since begin. The gaps assume the order
 * startPlay, setPlaySource, connected, streamInitialized, firstFrame, and a stage that was skipped
 * leaves its stamp at 0, so the next gap is measured from 0.
 */
package com.zaltatro.dorvatia.allinone.base.fastream.agent;

import com.zaltatro.dorvatia.allinone.base.facore.log.Logger;

public class FirstFrameTracker {

    /**
     * Wall-clock millis taken at begin, the base of the total cost that onFirstFrame logs.
     */
    long startTime;
    long roomId;

    long startPlayTime;
    long sourceSetTime;
    long connectTime;
    long streamInitTime;

    long firstFrameTime;

    /**
     * Created eagerly. Calling begin for a new room turns late callbacks for the previous room
     * into no-ops.
     */
    static FirstFrameTracker instance = new FirstFrameTracker();

    public static FirstFrameTracker getInstance(){
        return instance;
    }

    public void begin(long roomid){
        this.roomId = roomid;
        this.startTime = System.currentTimeMillis();
        startPlayTime = 0;
        sourceSetTime = 0;
        connectTime = 0;
        streamInitTime = 0;
        firstFrameTime = 0;
        Logger.log("player", "FAFirstFrameCount", "------enter room: " + roomid);
    }

    public void onStartPlay(long roomid){
        if(roomid != this.roomId){
            return;
        }

        this.startPlayTime = System.currentTimeMillis();
        // The gap is measured from begin: begin at 1000 ms and this call at 1250 ms logs 250.
        Logger.log("player", "FAFirstFrameCount", "1.startPlay! " + (startPlayTime - startTime));
    }

    public void onSetPlaySource(long roomid){
        if(roomid != this.roomId){
            return;
        }

        this.sourceSetTime = System.currentTimeMillis();
        Logger.log("player", "FAFirstFrameCount", "2.setPlaySource! " + (sourceSetTime - startPlayTime));
    }

    public void onConnected(long roomid){
        if(roomid != this.roomId){
            return;
        }

        this.connectTime = System.currentTimeMillis();
        Logger.log("player", "FAFirstFrameCount", "3.Connect Stream Success! " + (connectTime - sourceSetTime));
    }

    public void onStreamInitialized(long roomid){
        if(roomid != this.roomId){
            return;
        }

        this.streamInitTime = System.currentTimeMillis();
        Logger.log("player", "FAFirstFrameCount", "4.Stream Initialized! " + (streamInitTime - connectTime));
    }

    public void onFirstFrame(long roomid){
        if(roomid != this.roomId){
            return;
        }

        this.firstFrameTime = System.currentTimeMillis();
        Logger.log("player", "FAFirstFrameCount", "5.FirstFrame! " + (firstFrameTime - streamInitTime));

        Logger.log("player", "FAFirstFrameCount", "------roomId:" + roomid +" FirstFrame cost:" + (firstFrameTime - startTime));
    }

}
