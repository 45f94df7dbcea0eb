/*
 * Keeps one running duration record per BI event id and turns it into an event when the record
 * ends. beginRecord opens a LiveConnectStats under an id. endRecord fills an IndexedEvent from
 * that record, sends it and drops the record. setLiveMode compares the incoming mode and link
 * count with the last ones it stored in liveMode and linkNum, then ends or restarts the main
 * record ("12868" or "12871") and the side records "12870" and "12850". The set...Once methods
 * hold link mode, multi flag and extra info, which are attached only to "12868" events until
 * resetFlags clears them.
 */
package com.zaltatro.android.kuqun.player.helper;

import android.text.TextUtils;

import com.zaltatro.android.kuqun.stat.KuqunStatEvents;
import com.zaltatro.common.statistics.dispatch.BiTraceSender;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.framework.stats.event.IndexedEvent;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class BiStatisticsRecorder {
    private int linkNum;
    private int liveMode;
    private volatile Integer linkModeValue;
    private volatile Boolean multiFlag;
    private volatile String extraInfo;
    /**
     * Keyed by event id; each id has at most one running record at a time.
     */
    private Map<String, LiveConnectStats> records = Collections.synchronizedMap(new HashMap<String, LiveConnectStats>());

    public BiStatisticsRecorder() {
    }


    /**
     * Ignores an empty id or a non-positive liveType. If a record with a matching live type
     * already runs under the id, the call does nothing and that record keeps its original mode. If
     * the record has another live type, it is ended and sent first, then a new one starts. A null
     * value under the key is only removed.
     */
    public void beginRecord(String id, int liveType, int mode, int multiMode) {
        if (TextUtils.isEmpty(id) || liveType <= 0) return;
        if (records.containsKey(id)) {
            if (KgLog.isLogEnabled()) {
                KgLog.logInfoDual("xinshen_BI", "beginRecord contains key = " + id);
            }
            LiveConnectStats stats = records.get(id);
            if (stats != null) {
                if (stats.matchesLiveType(liveType)) {
                    return;
                }
                endRecord(id, liveType);
            } else {
                records.remove(id);
            }
        }
        // put replaces whatever the key still held, so after this call the id maps to a freshly
        // started record.
        LiveConnectStats stats = new LiveConnectStats();
        stats.start(liveType, mode, multiMode);
        records.put(id, stats);
        if (KgLog.isLogEnabled()) {
            KgLog.logInfoDual("xinshen_BI", "beginRecord key = " + id + ", mode = " + mode);
        }
    }
    /**
     * Does nothing unless the id is non-empty, liveType is positive and a record exists. It builds
     * the event for the five known ids and sends it only when fillStatistics returns true. The
     * record is removed either way, so a second endRecord for the same id is a no-op.
     */
    public void endRecord(String id, int liveType) {
        if (TextUtils.isEmpty(id)
                || liveType <= 0
                || !records.containsKey(id)) {
            return;
        }
        if (KgLog.isLogEnabled()) {
            KgLog.logInfoDual("xinshen_BI", "endRecord key = " + id);
        }
        IndexedEvent event = null;
        LiveConnectStats stats = records.get(id);
        if (stats != null) {
            switch (id) {
                case "12850":
                    event = new IndexedEvent(KuqunStatEvents.statEvent12850);
                    break;
                case "12868":
                    event = new IndexedEvent(KuqunStatEvents.statEvent12868);
                    // Only "12868" carries the once-set values, each added only when set; a multi
                    // flag of true is sent as "1" and false as "0".
                    if (linkModeValue != null) {
                        event.setLinkModeValue(String.valueOf(linkModeValue));
                    }
                    if (multiFlag != null) {
                        event.setMultiFlag(multiFlag ? "1" : "0");
                    }
                    if (extraInfo != null) {
                        event.setExtraInfo(extraInfo);
                    }
                    break;
                case "12869":
                    event = new IndexedEvent(KuqunStatEvents.statEvent12869);
                    break;
                case "12870":
                    event = new IndexedEvent(KuqunStatEvents.statEvent12870);
                    break;
                case "12871":
                    event = new IndexedEvent(KuqunStatEvents.statEvent12871);
                    break;
            }
            if (stats.fillStatistics(event)) {
                // "12868", "12871" and "12850" go out through postImmediately; "12869" and "12870"
                // go through sendBiEvent.
                if (TextUtils.equals(id, "12868")
                        || TextUtils.equals(id, "12871")
                        || TextUtils.equals(id, "12850")) {
                    BiTraceSender.postImmediately(event);
                } else {
                    BiTraceSender.sendBiEvent(event);
                }
            }
        }
        records.remove(id);
    }
    /**
     * On success, sends the simple event 12849 and starts the "12850" duration record; a failed
     * link sends nothing.
     */
    public void sendLinkSuccess(boolean success, int liveType, int mode, int multiMode) {
        if (success) {
            BiTraceSender.sendSimpleEvent(KuqunStatEvents.statEvent12849);
            if (mode == 2) {
                mode = 2;
            } else if (mode == 3) {
                mode = 3;
            }
            if (KgLog.isLogEnabled()) {
                KgLog.logInfoDual("xinshen_BI", "sendLinkSuccessBI liveMode = " + mode + "。开启连麦时长统计：12850");
            }
            beginRecord("12850", liveType, mode, multiMode);
        }
    }
    /**
     * Ends and sends four of the ids; a record under "12869" is not touched here.
     */
    public void endAllRecords(int liveType) {
        if (liveType <= 0) return;
        endRecord("12850", liveType);
        endRecord("12868", liveType);
        endRecord("12870", liveType);
        endRecord("12871", liveType);
    }

    /**
     * The first call wins until resetFlags. Link mode 1 also fixes multiFlag to false, so after
     * setLinkModeOnce(1) a later setMultiFlagOnce(true) leaves it false.
     */
    public void setLinkModeOnce(int linkMode) {
        if (linkModeValue != null) return;
        linkModeValue = linkMode;
        if (linkModeValue == 1) {
            multiFlag = false;
        }
    }
    public void setMultiFlagOnce(boolean flag) {
        if (multiFlag != null) return;
        multiFlag = flag;
    }
    public void setExtraInfoOnce(String info) {
        if (extraInfo != null) return;
        extraInfo = info;
    }

    public void resetFlags() {
        multiFlag = null;
        linkModeValue = null;
        extraInfo = null;
    }
    /**
     * Running records are dropped without being sent.
     */
    public void reset() {
        records.clear();
        linkNum = 0;
        liveMode = 0;
        resetFlags();
    }




    /**
     * Ignored for the current link mode with newMode 1. A change to mode 0 ends all records. A
     * change away from mode 0 starts the main record. A change between two non-zero modes restarts
     * the main record and one side record. When the mode stays the same, only a change in link
     * count can restart records. liveMode and linkNum are saved at the end, so early returns leave
     * them unchanged.
     */
    public void setLiveMode(int newMode, int liveType, int newLinkNum, boolean isCurrentLinkMode, int multiMode) {
        if (isCurrentLinkMode && newMode == 1) return;
        if (KgLog.isLogEnabled()) {
            KgLog.logInfoDual("xinshen_BI",
                    "setLiveMode liveMode = " + newMode
                            + ", currentLiveMode = " + liveMode
                            + ", linkNum = " + newLinkNum
                            + ", currentLinkNum = " + linkNum
                            + ", multiMode = " + multiMode);
        }
        boolean modeChanged = liveMode != newMode;
        if (modeChanged) {
            if (newMode == 0) {
                endAllRecords(liveType);
            } else {
                if (liveMode == 0) {
                    final String eventId = isCurrentLinkMode ? "12871" : "12868";
                    beginRecord(eventId, liveType, computeLiveMode(newMode, newLinkNum), multiMode);
                } else {
                    // Going from 3 to 2 with links still present returns before the stored mode is
                    // updated, so liveMode stays 3 and the next mode-2 call is again treated as a
                    // change.
                    if (liveMode == 3
                            && newMode == 2
                            && newLinkNum != 0) {
                        return;
                    }
                    int computed = computeLiveMode(newMode, newLinkNum);
                    // computeLiveMode maps mode 1 to 0, so outside the current link mode the new
                    // segment is forced to mode 1.
                    if (!isCurrentLinkMode
                            && newMode == 1) {
                        computed = 1;
                    }
                    final String mainCopyId = isCurrentLinkMode ? "12871" : "12868";
                    // The old segment must be ended first; otherwise beginRecord would find the
                    // same id with the same live type and keep the old record and mode.
                    endRecord(mainCopyId, liveType);
                    final String mainId = isCurrentLinkMode ? "12871" : "12868";
                    beginRecord(mainId, liveType, computed, multiMode);
                    if (isCurrentLinkMode) {
                        // "12870" is restarted unless the link count was and stays zero. It
                        // reopens only when computeLinkedMode gives 2 or more: mode 3 with 2 links
                        // gives 3, but mode 2 with 0 links gives 1, so no record.
                        if (linkNum == 0 && newLinkNum == 0) {
                        } else {
                            endRecord("12870", liveType);
                            int linkComputed = computeLinkedMode(newMode, newLinkNum);
                            if (linkComputed >= 2) {
                                beginRecord("12870", liveType, linkComputed, multiMode);
                            }
                        }
                    } else {
                        // A running "12850" is closed on any change to a mode other than 1 and
                        // reopened with mode 3 only when the new mode is 3.
                        if (newMode != 1
                                && isRecording("12850", liveType)) {
                            endRecord("12850", liveType);
                            if (newMode == 3) {
                                beginRecord("12850", liveType, 3, multiMode);
                            }
                        }
                    }
                }
            }
        } else {
            if (newMode == 2) {
                // Example: in mode 2, going from 0 to 2 links restarts the main record with mode
                // 2, and going from 2 to 0 restarts it with mode 1.
                if (linkNum != newLinkNum) {
                    int computed = computeLiveMode(newMode, newLinkNum);
                    final String mainCopyId = isCurrentLinkMode ? "12871" : "12868";
                    endRecord(mainCopyId, liveType);
                    final String mainId = isCurrentLinkMode ? "12871" : "12868";
                    beginRecord(mainId, liveType, computed, multiMode);
                    if (isCurrentLinkMode) {
                        endRecord("12870", liveType);
                        // Dropping to zero links gives a computed value of 1, so "12870" stays
                        // ended.
                        if (computed >= 2) {
                            beginRecord("12870", liveType, computed, multiMode);
                        }
                    }
                }
            } else {
                if (newMode == 3) {
                    // In mode 3, only a link count moving to or from zero matters. Going from 0 to
                    // 1 link starts "12870" with mode 3, and going from 2 to 0 links ends it,
                    // since the computed value is 1.
                    if (isCurrentLinkMode
                            && linkNum != newLinkNum
                            && (linkNum == 0 || newLinkNum == 0)) {
                        endRecord("12870", liveType);
                        int computed = computeLinkedMode(newMode, newLinkNum);
                        if (computed >= 2) {
                            beginRecord("12870", liveType, computed, multiMode);
                        }
                    }
                }
            }
        }
        liveMode = newMode;
        linkNum = newLinkNum;
    }


    private boolean isRecording(String id, int liveType) {
        return !TextUtils.isEmpty(id) && liveType > 0 && records.containsKey(id);
    }
    /**
     * Mode 3 stays 3. Mode 2 gives 1 with no links and 2 otherwise. Any other mode gives 0.
     */
    private int computeLiveMode(int liveMode, int linkNum) {
        if (liveMode == 3) return liveMode;
        if (liveMode == 2) {
            if (linkNum == 0) return 1;
            return 2;
        }
        return 0;
    }
    /**
     * Same as computeLiveMode, except that mode 3 with zero links gives 1.
     */
    private int computeLinkedMode(int liveMode, int linkNum) {
        if (liveMode == 3) {
            if (linkNum == 0) return 1;
            return 3;
        } else if (liveMode == 2) {
            if (linkNum == 0) return 1;
            return 2;
        }
        return 0;
    }
}
