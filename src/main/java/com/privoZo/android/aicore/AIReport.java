/*
 * Collects per-feature call counts for usage reporting. getReqCount copies six features' own
 * counters, then those in AIInference's map, into one static map keyed by request ID;
 * clearReqCount resets them all. getReqCounterAndClear chains the two and formats the positive
 * counts as a JSON-style string under key "p1" for the AIReporter callback.
 */
package com.privoZo.android.aicore;

import com.privoZo.android.dance.iDance;
import com.privoZo.android.dj.iDJ;
import com.privoZo.android.gender.GenderClassifier;
import com.privoZo.android.handgesture.HandGestureDetection;
import com.privoZo.android.huwai.iHuwai;
import com.privoZo.android.yueqi.iYueqi;

import java.util.concurrent.ConcurrentHashMap;

public class AIReport {
    /**
     * Static and reused by every getReqCount call, so keys from earlier calls stay in it, holding
     * values until overwritten.
     */
    protected static ConcurrentHashMap<Integer, Long> reqCounter = new ConcurrentHashMap<>();

    public interface AIReporter{
        void uploadCallback(ConcurrentHashMap<String, String> collector);
    }

    public static ConcurrentHashMap<Integer, Long> getReqCount(){
        reqCounter.put(AIReqID.REQ_OF_GENDER_RECOGNITION.reqID, GenderClassifier.getCounter().get());
        reqCounter.put(AIReqID.REQ_OF_DJ_RECOGNITION.reqID, iDJ.getCounter().get());
        reqCounter.put(AIReqID.REQ_OF_HAND_GESTURE_DETECTION.reqID, HandGestureDetection.getCounter().get());
        reqCounter.put(AIReqID.REQ_OF_OUTDOOR_RECOGNITION.reqID, iHuwai.getCounter().get());
        reqCounter.put(AIReqID.REQ_OF_YUQI_RECOGNITION.reqID, iYueqi.getCounter().get());
        reqCounter.put(AIReqID.REQ_OF_DANCE_RECOGNITION.reqID, iDance.getCounter().get());

        // These are copied after the six fixed entries, so a counter registered under one of those
        // IDs overwrites its value.
        for(Integer key : AIInference.getReqCounter().keySet()){
            reqCounter.put(key, AIInference.getReqCounter().get(key).get());
        }

        return reqCounter;
    }

    public static void clearReqCount(){
        GenderClassifier.clearCounter();
        iDJ.clearCounter();
        HandGestureDetection.clearCounter();
        iHuwai.clearCounter();
        iYueqi.clearCounter();
        iDance.clearCounter();
        AIInference.clearReqCounter();
    }

    public static ConcurrentHashMap<String, String> getReqCounterAndClear(){
        ConcurrentHashMap<Integer, Long> data = getReqCount();
        clearReqCount();

        ConcurrentHashMap<String, String> r = new ConcurrentHashMap<>();
        String v = "{";
        long c = 0;
        for(Integer key : data.keySet()){
            // Example: counts {5:3, 9:0, 12:1} produce {"5":3,"12":1}; entry order follows the
            // map's key iteration.
            if(data.get(key) > 0) {
                v += "\"" + key + "\":" + data.get(key) + ",";
                c += 1;
            }
        }

        // Returns null when no count is positive, and forward and releaseNet pass that null
        // straight to the callback.
        if (c == 0){
            return null;
        }else {
            r.put("p1", v.substring(0, v.length() - 1) + "}");//去掉最后一个，
        }
        return r;
    }
}
