package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.delegate;

import android.app.Activity;
import android.view.View;
import android.view.ViewStub;

import com.zaltatro.dorvatia.allinone.common.module.liveroom.LiveRoomMode;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobilePKActionMsg;

/**
 * The task PK area of the room: shown while the room is in a PK; when the PK's result comes it is
 * marked (selected) when this side won (result 101 for the left master side, 102 otherwise).
 */
public class TaskPkController extends ResettableMediaDelegate {

    private final View anchorView;

    public TaskPkController(Activity activity, LiveRoomHost host, View anchorView) {
        super(activity, host);
        this.anchorView = anchorView;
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
            if (mode != LiveRoomMode.PK) {
                view.setSelected(false);
            }
        }
    }

    /** The PK's result (pkEnd: at the PK's end, else when the punish stage starts). */
    public void onPkResult(MobilePKActionMsg.Content content, long timestamp, boolean pkEnd) {
        if (view == null || content == null || !content.isValidResult()) {
            return;
        }
        boolean leftWon = LiveRoomInOneStaticCache.isLeftMaster() ? content.result == 101 : content.result == 102;
        view.setSelected(leftWon);
    }
}
