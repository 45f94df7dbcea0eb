package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.delegate;

import android.app.Activity;
import android.view.View;
import android.view.ViewStub;

import com.zaltatro.dorvatia.allinone.common.module.liveroom.LiveRoomMode;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;

/**
 * The PK poster over the landscape video: shown while a landscape room is in a PK, moved with the
 * video when the video layout changes.
 */
public class PkLiveNoticeDelegate extends ResettableMediaDelegate {

    public PkLiveNoticeDelegate(Activity activity, LiveRoomHost host) {
        super(activity, host);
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
            view.setVisibility(mode == LiveRoomMode.PK && LiveRoomInOneStaticCache.isLandscape() ? View.VISIBLE : View.GONE);
        }
    }

    /** offset: where the video starts; in a PK of several screens the poster follows it, else it sits at the top. */
    public void updateLayout(boolean isMultiScreen, int offset) {
        if (view != null) {
            view.setTranslationY(isMultiScreen ? offset : 0);
        }
    }
}
