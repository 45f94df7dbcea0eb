/*
 * Shows which user a song is currently being sung for in a mobile live room, lets the singer end
 * the song, and ends it automatically when the song's duration runs out. showSongInfo stores the
 * order id, fills the views and marks the panel as singing. startSongTimer then posts one delayed
 * message that calls stopSing. stopSing asks the server to stop, using the order id or, failing
 * that, the song list id, and on success finishes the song list and calls resetState. resetState
 * hides the panel, clears all singing state and any pending timer, and is also triggered by a
 * matching SongListChangeEvent; bindView must run first, since the other methods use the views it
 * finds.
 */
package com.zaltatro.dorvatia.modul.mobilelive.user.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.song.SongSingTaskProtocol;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.songlistmanage.event.SongListChangeEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveSongHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileViewerEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.SongSingMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.BaseLyricDelegate;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.modul.mobilelive.protocol.SongStopRequest;
import com.zaltatro.dorvatia.modul.mobilelive.user.helper.SongListHelper;

import java.lang.ref.WeakReference;

/**
 * The lyric delegate base supplies messaging to other delegates and the activity checks; this
 * panel adds the singing-for-a-boss state on top.
 */
public class MobileLiveSongSingPanel extends BaseLyricDelegate {
    private TextView bossNameView;
    private View rootView;
    private ImageView logoView;
    private SongSingHandler timerHandler;
    /**
     * Keeps startSongTimer from posting a second stop message while one is pending; cleared only
     * by resetState.
     */
    private boolean timerStarted = false;
    private TextView tipView;
    private SongSingTaskProtocol singTaskProtocol;
    private String orderId;
    /**
     * True while a stop request is in flight, so repeated taps send only one request.
     */
    private boolean stopRequesting = false;
    /**
     * Set by showSongInfo and cleared by resetState; it gates the timer, the stop on destroy and
     * the reset on song list events.
     */
    private boolean isSingingFlag = false;

    public MobileLiveSongSingPanel(Activity activity, LiveViewerHelper helper) {
        super(activity, helper);
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        initViews(view);
    }

    /**
     * A ViewStub is inflated here and the inflated view replaces it as the root; the panel starts
     * hidden until showSongInfo makes it visible.
     */
    private void initViews(View view) {
        if (view instanceof ViewStub) {
            this.rootView = ((ViewStub) view).inflate();
        } else {
            this.rootView = view;
        }
        tipView = rootView.findViewById(R.id.fx_song_tip);
        bossNameView = rootView.findViewById(R.id.fx_song_boss_name);
        logoView = rootView.findViewById(R.id.fx_song_user_logo);
        rootView.findViewById(R.id.fx_stop_sing).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stopSing();
            }
        });
        rootView.setVisibility(View.GONE);
    }

    public void startSongTimer() {
        // The timer needs a shown song with an order id, so calling this before showSongInfo does
        // nothing.
        if (!timerStarted && isSingingFlag&& !TextUtils.isEmpty(orderId)) {
            if (LiveSongHelper.getSongState() != null && LiveSongHelper.getSongState().singingSong != null && LiveSongHelper.getSongState().singingSong.duration > 0) {
                if (timerHandler == null) {
                    timerHandler = new SongSingHandler(this);
                }
                timerStarted = true;
                // Duration is in seconds, so a 240-second song posts message 0 to fire 240000 ms
                // later.
                timerHandler.sendEmptyMessageDelayed(0, LiveSongHelper.getSongState().singingSong.duration * 1000);
            }
        }
    }

    /**
     * Ignores a null message or content; otherwise the views from bindView must already exist.
     */
    public void showSongInfo(final SongSingMsg msg) {
        if (msg == null || msg.content == null ) {
            return;
        }
        orderId = msg.content.orderId;
        // A chief user id of 0 means no one ordered the song, so the avatar and tip are hidden and
        // only the song name is shown.
        if (msg.content.chiefUserKugouId == 0) {
            logoView.setVisibility(View.GONE);
            logoView.setOnClickListener(null);
            tipView.setVisibility(View.GONE);
            bossNameView.setText("正在演唱《" + msg.content.songName + "》");
        } else {
            logoView.setVisibility(View.VISIBLE);
            logoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps do nothing unless a positive user id is known, even though the avatar
                    // is visible.
                    if (msg.content.chiefUserId > 0) {
                        MobileViewerEntity entity = new MobileViewerEntity();
                        entity.userId = msg.content.chiefUserId;
                        entity.kugouId = msg.content.chiefUserKugouId;
                        sendMessage(Delegate.createMessageWithObject(700, entity));
                        StatisticsEvents.onEvent(activity, FAStatisticsKey.fx3_room_music_boss_click.getKey(), "", "2");
                    }
                }
            });
            String logo = ImageUrlHelper.getSizedUrl(msg.content.chiefUserLogo, "100x100");
            ImageLoader.with2(getActivity7()).load(logo).circle().placeholder(R.drawable.fa_default_user_circle).into(logoView);
            tipView.setVisibility(View.VISIBLE);
            tipView.setText("正在为点歌老板");
            // The nickname is shortened to 15 characters before the suffix is appended.
            String nickName = StringUtils2.ellipsize(msg.content.chiefUserName, 15, true);
            bossNameView.setText(nickName + "演唱");
        }
        rootView.setVisibility(View.VISIBLE);
        StatisticsEvents.onEvent(activity, FAStatisticsKey.fx3_room_music_boss.getKey(), "", "2");
        if (!isSingingFlag) {
            isSingingFlag = true;
        }
    }

    /**
     * Puts the panel back to idle so that a later showSongInfo and startSongTimer can run again
     * from scratch.
     */
    public void resetState() {
        if (rootView != null) {
            rootView.setVisibility(View.GONE);
        }
        timerStarted = false;
        isSingingFlag = false;
        orderId = null;

        if (timerHandler != null) {
            // Removing pending messages stops an earlier timer from calling stopSing after the
            // song has already ended; the handler is dropped so the next timer creates a new one.
            timerHandler.removeCallbacksAndMessages(null);
            timerHandler = null;
        }
        sendMessage(createMessage(804));
    }

    public void stopSing() {
        singTaskProtocol =  new SongSingTaskProtocol(getActivity7());
        if (stopRequesting) {//避免快速重复提交
            return;
        }
        // The id sent is the order id, or the song list id when there is no order id; with
        // neither, the song list is finished locally and no request is made.
        if (TextUtils.isEmpty(TextUtils.isEmpty(orderId) ? SongListHelper.getSongListId() : orderId)) {
            SongListHelper.finishSongList(false);
            resetState();
            sendMessage(createMessage(29));
            return;
        }

        // Each callback below clears this flag before its activity check, so a retry stays
        // possible even when the result is discarded.
        stopRequesting = true;
        SongStopRequest stopRequest = new SongStopRequest(ApplicationController.getContext());
        stopRequest.requestStop(MobileLiveStaticCache.getRoomId(),TextUtils.isEmpty(orderId) ? SongListHelper.getSongListId() : orderId, new BaseStringCallback() {
            @Override
            public void onSuccess(String s) {
                stopRequesting = false;
                // When the activity is gone, the result is dropped without resetting local state.
                if (isActivityUnavailable()) {
                    return;
                }
                SongListHelper.finishSongList(false);
                FxToast.showMessage(getContext2(),"演唱服务已结束");
                resetState();
                sendMessage(Delegate.createMessage(29));
            }

            @Override
            public void onNetworkError() {
                stopRequesting = false;
                if (isActivityUnavailable()) {
                    return;
                }

                // On failure the panel stays in the singing state, so the user can tap stop again.
                FxToast.showToast(getActivity7(), "结束唱歌失败", 0);
            }

            @Override
            public void onFail(Integer code, String message) {
                stopRequesting = false;
                if (isActivityUnavailable()) {
                    return;
                }
                // Falls back to the default failure text when the server gives no message.
                message = TextUtils.isEmpty(message) ? "结束唱歌失败" : message;
                FxToast.showToast(getActivity7(), message, 0);
            }
        });

    }


    @Override
    public void onDestroy2() {

    }

    @Override
    public void destroy() {
        // Leaving while still singing sends a stop request so the server does not keep the song
        // running.
        if (isSingingFlag) {
            //离开页面时，如已切歌但歌未下麦通知告诉服务器
            stopSing();
        }
        super.destroy();
    }

    /**
     * Resets only when the event's order id matches the song being shown; events for other orders
     * are ignored.
     */
    public void onEventMainThread(SongListChangeEvent event) {
        if (isSingingFlag && !TextUtils.isEmpty(orderId) && orderId.equals(event.orderId)) {
            resetState();
        }
    }

    /**
     * Holds the panel through a weak reference so a long pending delayed message does not keep the
     * panel in memory after it is released.
     */
    private static class SongSingHandler extends Handler {
        private WeakReference<MobileLiveSongSingPanel> activityRef;

        SongSingHandler(MobileLiveSongSingPanel activity) {
            activityRef = new WeakReference<MobileLiveSongSingPanel>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef == null || activityRef.get() == null) {
                return;
            }
            MobileLiveSongSingPanel delegate = activityRef.get();
            // Skips the stop when the activity can no longer show results.
            if (delegate.isActivityUnavailable()) {
                return;
            }
            switch (msg.what) {
                // Message 0 is the only one posted, by startSongTimer, and it means the song's
                // time is up.
                case 0:
                    delegate.stopSing();
                    break;
            }
        }
    }

    @Override
    protected View getRootView2() {
        return rootView;
    }

    public boolean isSinging() {
        return isSingingFlag;
    }
}
