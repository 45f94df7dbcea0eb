/*
 * Adapts ArtPkBloodView, the contract the art PK controller calls, onto PkBloodBarDelegate,
 * forwarding each contract method to one base-class method. Sub-delegates it is given are added to
 * the shared DelegateManager so they share the room's delegate lifecycle. The fans flag is fixed
 * at construction and only read back through hasFans().
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.delegate;

import android.app.Activity;
import android.view.View;

import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.base.DelegateManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.contract.ArtPkBloodView;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobilePKActionMsg;

/**
 * The PK blood bar of the portrait room, as the art PK's controller drives it: the blood bar
 * itself (PkBloodBarDelegate), plus the PK parts that live with it, which join the room's
 * delegates.
 */
public class PortraitBloodDelegate extends PkBloodBarDelegate implements ArtPkBloodView {

    private final DelegateManager delegates;
    private final boolean hasFans;

    public PortraitBloodDelegate(Activity activity, DelegateManager delegates, View anchorView, LiveRoomHost host,
                                 boolean isMobile, boolean hasFans) {
        super(activity, anchorView, host, isMobile);
        this.delegates = delegates;
        this.hasFans = hasFans;
    }

    @Override
    public Delegate asDelegate() {
        // Returns the base class's getDelegate(), not this, so the controller works with whatever
        // delegate the base exposes.
        return getDelegate();
    }

    @Override
    public void addSubDelegate(Delegate delegate) {
        // Nulls and delegates already in the manager are skipped, so registering the same one
        // twice adds it once; with a null manager nothing is added.
        if (delegate != null && delegates != null && !delegates.containsDelegate(delegate)) {
            delegates.addDelegate(delegate);
        }
    }

    @Override
    public boolean isBloodShowing() {
        return isBloodBarVisible();
    }

    @Override
    public void onResult(MobilePKActionMsg.Content content, long timestamp) {
        // A result goes through the same stage update as other stage messages.
        onStageUpdate(content, timestamp);
    }

    @Override
    public void onHeartbeat(MobilePKActionMsg.Content content, long timestamp) {
        // A heartbeat only syncs the countdown timer to the message's time.
        syncTimer(content, timestamp);
    }

    @Override
    public void showFinalState(boolean resultShowing) {
        showStageName(resultShowing);
    }

    @Override
    public void reset() {
        onViewReset();
    }

    @Override
    public void updateFansCount(int count) {
        updateCount(count);
    }

    @Override
    public void updateBloodValue(int state) {
        onStatusChanged(state);
    }

    @Override
    public void setBloodListener(PkInfoDelegate.BloodListener listener) {
        // The listener is added, not swapped in, so earlier listeners stay registered.
        addListener(listener);
    }

    @Override
    public void hideBloodPanel() {
        hide();
    }

    @Override
    public void updateLayout(boolean isMultiScreen, int offset) {
        // isMultiScreen and offset are not used; only the bar's hidden state is worked out again.
        updateHiddenState();
    }

    /** Whether the PK shows its first fans beside the bar (the bar area is then taller). */
    public boolean hasFans() {
        return hasFans;
    }
}
