package com.zaltatro.dorvatia.modul.mobilelive.multimic.delegate;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.MicStar;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.MultiMicSocketEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.BaseViewerPanel;
import com.zaltatro.dorvatia.modul.mobilelive.multiroom.protocol.MultiRoomCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The audit of the stars on the star's multi-mic stage: the platform's verify messages
 * (MultiMicShowDelegate, socket 304114) block a star (muted) or let them speak again. The stage
 * delegate asks it who may be heard, and the mute flags go out with the stage's talent packets,
 * one a mic, in the order of the stage's stars.
 */
public class MultiMicAuditDelegate extends BaseViewerPanel {

    private final Set<Long> mutedIds = Collections.synchronizedSet(new HashSet<Long>());
    private final List<Long> starIds = new ArrayList<>();
    private MultiRoomCallback stage;

    public MultiMicAuditDelegate(Activity activity, LiveViewerHelper helper) {
        super(activity, helper);
    }

    /** The stage told when a star is muted or let speak again. */
    public void bindDelegate(MultiRoomCallback stage) {
        this.stage = stage;
    }

    /** The verify result for a star: allowed lets them be heard, otherwise they are muted. */
    public void audit(long kugouId, boolean allowed) {
        if (allowed) {
            mutedIds.remove(kugouId);
        } else {
            mutedIds.add(kugouId);
        }
        if (stage != null) {
            stage.setUserMuted(kugouId, !allowed);
        }
    }

    public boolean isAllowed(long kugouId) {
        return !mutedIds.contains(kugouId);
    }

    /**
     * Takes the stars of the stage's new state; true when they changed, so the stage sends its
     * mute flags again for the new order.
     */
    public boolean shouldRefreshOn(MultiMicSocketEntity entity) {
        List<Long> ids = new ArrayList<>();
        if (entity != null && entity.getMicStarList() != null) {
            for (MicStar star : entity.getMicStarList()) {
                if (star != null) {
                    ids.add(star.kugouId);
                }
            }
        }
        synchronized (starIds) {
            if (ids.equals(starIds)) {
                return false;
            }
            starIds.clear();
            starIds.addAll(ids);
            return true;
        }
    }

    /** One flag a mic, in the order of the stage's stars: 1 muted, 0 heard. */
    public List<Integer> getMuteIds() {
        List<Integer> flags = new ArrayList<>();
        synchronized (starIds) {
            for (Long id : starIds) {
                flags.add(mutedIds.contains(id) ? 1 : 0);
            }
        }
        return flags;
    }

    @Override
    public void release() {
        super.release();
        mutedIds.clear();
        synchronized (starIds) {
            starIds.clear();
        }
        stage = null;
    }
}
