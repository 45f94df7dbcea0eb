package com.privoZo.android.dance;

/**
 * The dance recognition result of iDance: type, status, score and the tags of the first and last
 * frame it covers (the fields of DanceResult.result).
 */
public class DanceInfo extends DanceResult.result {

    static DanceInfo from(DanceResult.result r) {
        DanceInfo info = new DanceInfo();
        if (r != null) {
            info.danceType = r.danceType;
            info.status = r.status;
            info.returnFlag = r.returnFlag;
            info.score = r.score;
            info.firstFrameTag = r.firstFrameTag;
            info.lastFrameTag = r.lastFrameTag;
            info._subType = r._subType;
            info._origType = r._origType;
            info._origScore = r._origScore;
            info._subScore = r._subScore;
        }
        return info;
    }
}
