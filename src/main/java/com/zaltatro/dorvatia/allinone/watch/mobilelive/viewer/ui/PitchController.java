package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui;

import android.text.TextUtils;
import android.view.View;

import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.RealPitchEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.StandardPitchEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroom.widget.pitch.PitchView;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.pitch.SongPitchProtocol;

import java.util.List;

/**
 * Drives the lyric panel's pitch line for the song the star sings: it loads the song's standard
 * notes when the song changes and moves the line with the star's real-time pitch frames, unless
 * the line is paused (network lost, panel hidden) or stopped.
 */
public class PitchController {

    private PitchView pitchView;
    private SongPitchProtocol pitchProtocol;
    private String songHash;
    private boolean paused;

    public void bindPitchView(PitchView view) {
        this.pitchView = view;
    }

    /** The star sings another song: its standard notes are loaded and the old line dropped. */
    public void onSongChanged(String hash) {
        if (TextUtils.isEmpty(hash) || hash.equalsIgnoreCase(songHash)) {
            return;
        }
        songHash = hash;
        if (pitchView != null) {
            pitchView.reset();
        }
        if (pitchProtocol == null) {
            pitchProtocol = new SongPitchProtocol();
        }
        final String requested = hash;
        pitchProtocol.fetchPitch(hash, new SongPitchProtocol.SongPitchCallback() {
            @Override
            public void onResult(List<StandardPitchEntity> list) {
                if (pitchView != null && requested.equalsIgnoreCase(songHash)) {
                    pitchView.setStandardPitch(list, false);
                }
            }

            @Override
            public void onNoNetwork() {
            }

            @Override
            public void onError(int errCode, String errorMessage) {
            }
        }, null);
    }

    /** A frame of the star's real-time pitch for the current song moves the line. */
    public void handleRealPitch(RealPitchEntity entity) {
        if (entity == null || paused || pitchView == null || entity.pitchDisp == 0) {
            return;
        }
        if (songHash == null || !songHash.equalsIgnoreCase(entity.hash)) {
            return;
        }
        pitchView.updatePitch(entity.position - entity.offset, entity.accuracy);
    }

    public void showPitch() {
        if (pitchView != null) {
            pitchView.setVisibility(View.VISIBLE);
        }
    }

    public void pausePitch() {
        paused = true;
        if (pitchView != null) {
            pitchView.setPause(true);
        }
    }

    public void resumePitch() {
        paused = false;
        if (pitchView != null) {
            pitchView.setResume(true);
        }
    }

    /** The singing stopped: the line is dropped until the next song. */
    public void stopPitch() {
        songHash = null;
        if (pitchView != null) {
            pitchView.reset();
        }
    }

    public void onDestroy() {
        stopPitch();
        pitchView = null;
    }
}
