package com.zaltatro.dorvatia.allinone.watch.liveroominone.ui;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.resource.ResourceIds;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.CountdownEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.OperationTypeEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.RoomOperationHelper.RoomOperationType;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.RoomFlagCallback;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.BaseLyricDelegate;

/**
 * The room flag of a mobile room: the song countdown that {@link CountdownView} shows in a PC
 * room. It follows the same countdown and operation events; the flag is up while a countdown
 * runs. The countdown views are shown when the mobile room's layout has them.
 */
public class MobileRoomFlagDelegate extends BaseLyricDelegate implements RoomFlagCallback {
    private View containerView;
    private TextView songNameView;
    private boolean counting;
    private String songName;

    public MobileRoomFlagDelegate(Activity activity, LiveViewerHelper viewerHelper) {
        super(activity, viewerHelper);
    }

    @Override
    public void bindView(View contentView) {
        super.bindView(contentView);
        if (contentView != null) {
            containerView = contentView.findViewById(ResourceIds.IdRes.countdown_container);
            songNameView = (TextView) contentView.findViewById(ResourceIds.IdRes.countdown_song_name);
        }
        updateViews();
    }

    public void onEventMainThread(CountdownEvent event) {
        if (event != null && event.countdownInfo != null) {
            songName = event.countdownInfo.getSongName();
            // The countdown ends at zero or below, as in the PC room.
            counting = event.countdownInfo.getRemainSeconds() > 0;
            updateViews();
        }
    }

    /**
     * A null type, or a finished or cancelled one, takes the flag down. A countdown type puts it
     * up with its song name.
     */
    public void onEventMainThread(OperationTypeEvent event) {
        if (event == null) {
            return;
        }
        RoomOperationType type = event.type;
        if (type == null || type.isFinished() || type.isCancelled()) {
            counting = false;
        } else if (type.isCountdown()) {
            counting = true;
            songName = type.getSongName();
        }
        updateViews();
    }

    private void updateViews() {
        if (containerView != null) {
            containerView.setVisibility(counting ? View.VISIBLE : View.GONE);
        }
        if (songNameView != null) {
            songNameView.setText(counting && songName != null ? songName : "");
        }
    }

    @Override
    public boolean isAvailable() {
        return counting;
    }

    @Override
    public void reset() {
        counting = false;
        songName = null;
        updateViews();
    }

    @Override
    public Delegate getDelegate() {
        return this;
    }
}
