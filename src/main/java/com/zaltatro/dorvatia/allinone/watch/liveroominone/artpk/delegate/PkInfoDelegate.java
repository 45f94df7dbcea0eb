package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.delegate;

import android.app.Activity;
import android.view.View;
import android.view.ViewStub;

import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.module.liveroom.LiveRoomMode;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.contract.ArtPkInfoView;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.listener.ArtPkListener;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;

/**
 * The PK info area of the room: shown while the room is in a PK, hidden otherwise.
 */
public class PkInfoDelegate extends ResettableMediaDelegate implements ArtPkInfoView {

    /** Hears the PK blood bar show and hide, tick and progress (see ArtPkListener). */
    public interface BloodListener extends ArtPkListener {
    }

    private final boolean isMobile;

    public PkInfoDelegate(Activity activity, LiveRoomHost host, boolean isMobile) {
        super(activity, host);
        this.isMobile = isMobile;
    }

    @Override
    public void bindView(View view) {
        if (view instanceof ViewStub) {
            view = ((ViewStub) view).inflate();
        }
        super.bindView(view);
    }

    @Override
    public void onRoomModeChanged(LiveRoomMode mode) {
        if (view != null) {
            view.setVisibility(mode == LiveRoomMode.PK ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public Delegate asDelegate() {
        return this;
    }
}
