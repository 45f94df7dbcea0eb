package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.delegate;

import com.zaltatro.dorvatia.allinone.common.apm.ApmDataEnum;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.helper.ArtPkLogger;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The steps of entering a PK (PK messages, info requests, stream switches, blood bar shown or
 * hidden), kept while the PK stream has started, so that a PK that fails to show can be reported
 * with the steps that led to it.
 */
public class ArtPkEnterFailLogger {

    /** At most this many steps (and heartbeats) are kept; older ones are dropped. */
    private static final int MAX_TRACKS = 50;

    private final List<PkTrack> tracks = new ArrayList<>();
    private final List<PkTrack> heartbeats = new ArrayList<>();
    private boolean streamStarted;

    /** One step: its name and the values that describe it. */
    public static class PkTrack {
        final String name;
        final long time;
        final Map<String, String> params = new LinkedHashMap<>();

        public PkTrack(String name) {
            this.name = name;
            this.time = System.currentTimeMillis();
        }

        public PkTrack addParam(String key, String value) {
            params.put(key, value);
            return this;
        }

        @Override
        public String toString() {
            return time + ":" + name + (params.isEmpty() ? "" : params.toString());
        }
    }

    /** Steps are kept from the start of the PK stream until the enter is reported. */
    public boolean isRecording() {
        return streamStarted;
    }

    public void setStreamStarted(boolean started) {
        this.streamStarted = started;
        if (!started) {
            clear();
        }
    }

    public void addTrack(String name) {
        addTrack(new PkTrack(name));
    }

    public void addTrack(PkTrack track) {
        add(tracks, track);
    }

    public void addHeartbeatTrack(PkTrack track) {
        add(heartbeats, track);
    }

    private void add(List<PkTrack> list, PkTrack track) {
        if (track == null) {
            return;
        }
        synchronized (this) {
            list.add(track);
            if (list.size() > MAX_TRACKS) {
                list.remove(0);
            }
        }
    }

    /**
     * Reports the failed enter with the steps kept (noPkInfo: the PK info never arrived) on the
     * PK enter rate, and starts over.
     */
    public void reportEnterFail(boolean noPkInfo) {
        String steps;
        String beats;
        synchronized (this) {
            steps = tracks.toString();
            beats = heartbeats.toString();
        }
        ApmDataEnum.APM_ART_PK_ENTER_RATE.addParams("no_pk_info", noPkInfo ? "1" : "0");
        ApmDataEnum.APM_ART_PK_ENTER_RATE.addParams("tracks", steps);
        ApmDataEnum.APM_ART_PK_ENTER_RATE.addParams("heartbeats", beats);
        ArtPkLogger.log("pk enter failed, noPkInfo=" + noPkInfo + ", tracks=" + steps + ", heartbeats=" + beats);
        clear();
    }

    public void clear() {
        synchronized (this) {
            tracks.clear();
            heartbeats.clear();
        }
    }
}
