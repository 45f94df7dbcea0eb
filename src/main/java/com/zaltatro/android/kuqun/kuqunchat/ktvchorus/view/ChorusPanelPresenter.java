/*
 * Hosts the chorus panel inside a parent layout and switches one frame container between five
 * sub-panels, each built on first use: song ordering, preparation, singing/score, singing ended
 * and result. onReset must run first, because it inflates the root view, wires the two buttons and
 * attaches it, and every panel-showing method returns early while containerLayout is still null.
 * Each show method builds its panel if needed, passes it to showPanel so it becomes the only
 * visible child, and records a state number in currentPanel that later updates check before
 * forwarding data. The result flow uses the main-thread handler to hold the singing-ended panel
 * for about a second before showing the result, and later posts a ChorusSwitchEvent.
 */
package com.zaltatro.android.kuqun.kuqunchat.ktvchorus.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.ktvchorus.ChorusContract;
import com.zaltatro.android.kuqun.kuqunchat.ktvchorus.KtvChorusManager;
import com.zaltatro.android.kuqun.kuqunchat.ktvchorus.entity.KuqunChorusResult;
import com.zaltatro.android.kuqun.kuqunchat.ktvchorus.entity.YsChorusSongScoreResult;
import com.zaltatro.android.kuqun.kuqunchat.ktvchorus.result.ChorusResultPanel;
import com.zaltatro.android.kuqun.kuqunchat.ktvchorus.result2.ChorusLyricInfo;
import com.zaltatro.android.kuqun.kuqunchat.ktvchorus.switches.ChorusSwitchEvent;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.entity.YsKtvBaseSongInfo;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.yusheng.lyric.ChorusLyricManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class ChorusPanelPresenter implements View.OnClickListener, ChorusContract.ChorusViewCallback {

    private KuQunChatFragment fragment;
    private Context context;
    private ViewGroup parentLayout;
    private ChorusPanelViewListener panelListener;
    /**
     * State number of the panel last shown: 0 before any, 1 ordering, 2 preparation, 3 score, 5
     * singing ended, 6 result; setMicVolume, refresh, onResume and setCountdown forward data only
     * in the matching state.
     */
    private int currentPanel = 0;

    private ChorusSeatsLayout seatsLayout;
    // 已点数量
    private TextView orderedCountText;
    // 下一首点歌
    private TextView nextSongText;
    private View confirmButton;
    private TextView chorusButton;

    private View rootView;
    private FrameLayout containerLayout;
    /**
     * Main-looper handler for the delayed result steps; release clears every pending callback on
     * it.
     */
    private final Handler mainHandler;
    /**
     * Elapsed-realtime moment the singing-ended panel was shown, or 0 when no hold is being timed;
     * showChorusResult reads it to decide whether to wait.
     */
    private long showStartTime;

    private ChorusPanelView orderPanel;
    private PreparePanel preparePanel;
    private SingChorusView scorePanel;
    private SingingEndPanel singingEndPanel;
    private ChorusResultPanel resultPanel;

    /**
     * Only stores references; no views exist until onReset builds the root view.
     */
    public ChorusPanelPresenter(KuQunChatFragment fragment, ViewGroup layout) {
        this.fragment = fragment;
        this.parentLayout = layout;
        this.context = fragment.getHostContext();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void dismissPanel() {
        if (containerLayout == null) {
            return;
        }
        if (this.orderPanel == null) {
            this.orderPanel = new ChorusPanelView(context, containerLayout);
            this.orderPanel.setListener(new ChorusPanelView.ChorusPanelListener() {
                @Override
                public void onRetry() {
                    if (panelListener != null) {
                        panelListener.onShowSongList();
                    }
                }

                @Override
                public void onSongChosen(YsKtvBaseSongInfo info) {
                    if (panelListener != null) {
                        panelListener.onSongSelected(info);
                    }
                }
            });
        }
        showPanel(orderPanel);
        currentPanel = 1;
    }

    @Override
    public void showChorusInfo(long userId, String songName, String coverImg, String singerName) {
        if (containerLayout == null) {
            return;
        }
        if (this.preparePanel == null) {
            this.preparePanel = new PreparePanel(fragment, containerLayout);
            // The listener is handed over once at creation, so a listener set later through
            // setPanelListener does not reach an existing preparation panel.
            this.preparePanel.setListener(panelListener);
        }
        showPanel(preparePanel);
        this.preparePanel.setChorusSongId(KtvChorusManager.getInstance().getChorusSongId());
        this.preparePanel.showSongInfo(userId, songName, coverImg, singerName);
        currentPanel = 2;
    }

    @Override
    public void showToast(String songName) {
        if (this.containerLayout == null) {
            return;
        }
        if (this.scorePanel == null) {
            // Like the preparation panel, this panel receives the listener current at its creation
            // only.
            this.scorePanel = new SingChorusView(context, containerLayout, panelListener);
        }
        // The panel is shown only when it has a content view, but the lyric player and sing view
        // are set up either way.
        if (this.scorePanel.getContentView() != null) {
            this.showPanel(scorePanel);
        }
        this.scorePanel.setLyricPlayer(ChorusLyricManager.getInstance());
        this.scorePanel.showSingView();
        currentPanel = 3;
    }

    @Override
    public void setSongSelected(String songName, boolean isListening) {
        if (this.containerLayout == null) {
            return;
        }
        if (this.singingEndPanel == null) {
            singingEndPanel = new SingingEndPanel(context, containerLayout);
        }
        showPanel(singingEndPanel);
        singingEndPanel.setSongTitle(songName);
        singingEndPanel.setResultHint(isListening);
        // Starts the hold timer that showChorusResult checks before replacing this panel with the
        // result.
        showStartTime = SystemClock.elapsedRealtime();
        currentPanel = 5;
    }

    @Override
    public void showChorusResult(final KuqunChorusResult result) {
        // isShowing is true when the activity is missing, finishing or destroyed or the fragment
        // is detached, so the result is dropped and the hold timer cleared.
        if (isShowing()) {
            showStartTime = 0;
            return;
        }
        // The result is shown at once only when the singing-ended panel has already been visible
        // for at least 1000 ms.
        if (showStartTime != 0 && SystemClock.elapsedRealtime() - showStartTime >= 1000L) {
            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag("kuqunchorus", "无需延时，已经显示结算中够长时间：" +
                        (SystemClock.elapsedRealtime() - showStartTime));
            }
            if (containerLayout == null) {
                return;
            }
            if (resultPanel == null) {
                resultPanel = new ChorusResultPanel(fragment, containerLayout);
            }
            showPanel(resultPanel);
            // Display time defaults to 10 s, and a value from the result is kept only when it is 1
            // to 59, e.g. 0 or 75 become 10 while 30 stays 30; the chosen value is written back so
            // the result panel sees it.
            int showSeconds = 10;
            if (result != null && result.showSeconds > 0 && result.showSeconds < 60) {
                showSeconds = result.showSeconds;
            }
            if (result != null) {
                result.showSeconds = showSeconds;
            }
            resultPanel.showResult(result);
            // Clearing the timer sends the next result through the delayed branch unless a fresh
            // singing-ended panel is shown first.
            showStartTime = 0;
            currentPanel = 6;
            // After the display time a ChorusSwitchEvent is posted; release removes it if it is
            // still pending.
            mainHandler.postDelayed(() -> postChorusResultEvent(result), showSeconds * 1000);
        } else {
            // Example: the singing-ended panel appeared 400 ms ago, so the retry waits 1100 - 400
            // = 700 ms, after which 1100 ms have passed and the 1000 ms check succeeds; with no
            // timer running the wait is the full 1100 ms.
            long delay = 1100L;
            if (showStartTime != 0) {
                delay = (1100L - (SystemClock.elapsedRealtime() - showStartTime));
            }
            // No hold is being timed, so the singing-ended panel is shown now with the result's
            // song name, or null for the generic title, which also starts the timer the retry will
            // check.
            if (showStartTime == 0) {
                String s = result != null && !TextUtils.isEmpty(result.songName) ? result.songName : null;
                setSongSelected(s, false);
            }
            // The retry re-enters showChorusResult, so the lifecycle check and the hold check run
            // again at that moment.
            mainHandler.postDelayed(() -> delayedShowResult(result), delay);
        }
    }

    private void delayedShowResult(KuqunChorusResult result) {
        showChorusResult(result);
    }

    private static void postChorusResultEvent(KuqunChorusResult result) {
        // A null result posts the event with an empty song id.
        EventBus.getDefault().post(new ChorusSwitchEvent(result != null ? result.chorusSongId : ""));
    }

    @Override
    public int getCurrentState() {
        return currentPanel;
    }

    @Override
    public View getPanelView() {
        return rootView;
    }

    @Override
    public void onReset() {
        // Building and attaching here is what makes containerLayout available to the show methods;
        // the listener is then told to go back.
        ensureRootView();
        attachRootView();
        if (panelListener != null) {
            panelListener.onBack();
        }
    }

    private void ensureRootView() {
        if (rootView == null) {
            // Inflated without a parent, so the layout params come from attachRootView.
            rootView = LayoutInflater.from(context).inflate(KuqunResources.LayoutRes.kuqun_chorus_panel, null);
            containerLayout = (FrameLayout) rootView.findViewById(KuqunResources.IdRes.chorus_panel_container);
            LevelStyleHelper.setBackgroundSolid(containerLayout,
                    context.getResources().getColor(KuqunResources.ColorIds.chorus_panel_background), 10);
            confirmButton = rootView.findViewById(KuqunResources.IdRes.chorus_confirm_button);
            orderedCountText = rootView.findViewById(KuqunResources.IdRes.chorus_ordered_count);
            nextSongText = rootView.findViewById(KuqunResources.IdRes.chorus_next_song);
            chorusButton = rootView.findViewById(KuqunResources.IdRes.chorus_action_button);
            // The action button gets a fixed solid background with rounded corners instead of one
            // from resources.
            LevelStyleHelper.setBackgroundSolid(chorusButton, 0xffe73978, 24.5f);
            seatsLayout = rootView.findViewById(KuqunResources.IdRes.chorus_seats_layout);
            // Seats are initialised once, together with the root view.
            seatsLayout.initSeats(fragment);
            seatsLayout.setVisibility(View.VISIBLE);
            confirmButton.setOnClickListener(this);
            chorusButton.setOnClickListener(this);
        }
    }

    @Override
    public ChorusSeatsLayout getSeatsLayout() {
        return seatsLayout;
    }

    private void attachRootView() {
        // The root view is added only when it is not already a child, so repeated onReset calls
        // never add it twice.
        if (parentLayout.indexOfChild(rootView) == -1) {
            // The panel has a 10dp top margin.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = SystemUtils.dpToPx(10);
            parentLayout.addView(rootView, params);
        }
    }

    @Override
    public void setPanelListener(ChorusPanelViewListener listener) {
        this.panelListener = listener;
    }

    @Override
    public void onClick(View view) {
        // Both buttons share this listener and are told apart by view id.
        if (view.getId() == KuqunResources.IdRes.chorus_confirm_button) {
            // confirm button clicked
            if (panelListener != null) {
                panelListener.onNextSong();
            }
        } else if (view.getId() == KuqunResources.IdRes.chorus_action_button) {
            // chorus button clicked
            if (panelListener != null) {
                panelListener.onSongOriginal();
            }
        }
    }

    @Override
    public void setPlayStatus(int order) {
        // Shows the ordered count in brackets, e.g. 3 gives 已点(3), while zero or less shows the
        // bare label; nothing happens before onReset has found the view.
        if (orderedCountText != null) {
            if (order > 0) {
                orderedCountText.setText(String.format("已点(%d)", order));
            } else {
                orderedCountText.setText("已点");
            }
        }
    }

    @Override
    public void showError(String text) {
        // Puts the next song name after the prefix, or a prompt to order a song when text is null
        // or empty.
        if (nextSongText != null) {
            String nextText;
            boolean hasText = !TextUtils.isEmpty(text);
            if (hasText) {
                nextText = String.format("下一首: %s", text);
            } else {
                nextText = "歌曲唱完啦，快点首歌吧";
            }
            nextSongText.setText(nextText);
        }
    }

    @Override
    public Activity getActivity() {
        return fragment.getActivity();
    }

    @Override
    public void showSongList(ArrayList<YsKtvBaseSongInfo> ysKtvBaseSongInfos) {
        // Song lists are applied only after dismissPanel has built the ordering panel; earlier
        // lists are dropped.
        if (orderPanel != null) {
            orderPanel.setSongs(ysKtvBaseSongInfos);
            orderPanel.showSongs();
        }
    }

    @Override
    public void onStart() {
        // Loading and failure states go to the ordering panel only, once it exists.
        if (orderPanel != null) {
            orderPanel.showLoading();
        }
    }

    @Override
    public void onStop() {
        if (orderPanel != null) {
            orderPanel.showFailure();
        }
    }

    @Override
    public boolean isShowing() {
        // A true result means the fragment cannot take view updates, and callers such as
        // showChorusResult, setCountdown and showScore skip their work then.
        if (this.fragment.getActivity() == null) {
            return true;
        }

        return this.fragment.getActivity().isFinishing() || this.fragment.isDetached()
                || this.fragment.getActivity().isDestroyed();
    }

    @Override
    public void setMicVolume(float volume) {
        // The float is forwarded as download progress to whichever of the preparation or score
        // panel is the current one.
        if (preparePanel != null && currentPanel == 2) {
            preparePanel.updateDownloadProgress(volume);
        }
        if (scorePanel != null && currentPanel == 3) {
            scorePanel.updateDownloadProgress(volume);
        }
    }

    @Override
    public void refresh() {
        if (scorePanel != null && currentPanel == 3) {
            // Reports full progress to the score panel, only while it is the current panel.
            scorePanel.updateDownloadProgress(100);
        }
    }

    @Override
    public void onResume() {
        // On resume the current panel reports the failure: the preparation panel through its retry
        // dialog, the score panel through showError.
        if (preparePanel != null && currentPanel == 2) {
            // 显示弹窗
            preparePanel.showRetryDialog();
        }
        if (scorePanel != null && currentPanel == 3) {
            scorePanel.showError();
        }
    }

    /**
     * Makes the given panel the only visible one and returns without changes if that panel has no
     * content view; panels not yet built are skipped.
     */
    private void showPanel(ChorusSeatCallback panel) {
        int count = containerLayout.getChildCount();
        View content = panel.getContentView();
        if (content == null) {
            //说明还没创建
            return;
        }
        ChorusSeatCallback[] panels = {orderPanel, preparePanel, scorePanel, singingEndPanel, resultPanel};
        for (ChorusSeatCallback item : panels) {
            if (item != null) {
                View itemContent = item.getContentView();
                if (item == panel) {
                    if (itemContent != null) {
                        item.show();
                        itemContent.setVisibility(View.VISIBLE);
                    }
                } else if (itemContent != null) {
                    // hide() is called only on a panel that was visible, so a panel already GONE
                    // is not reset again, e.g. PreparePanel keeps its fields until it is really
                    // switched away from.
                    if (itemContent.getVisibility() == View.VISIBLE) {
                        item.hide();
                    }
                    itemContent.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void setPosition(long position) {
        if (preparePanel != null) {
            preparePanel.updateCountdown(position);
        }
    }

    @Override
    public void onPause() {
        // Seat levels are refreshed only while the fragment can take view updates.
        if (!isShowing()) {
            if (seatsLayout != null) {
                seatsLayout.refreshSeatLevels();
            }
        }
    }

    @Override
    public void setSeatState(boolean seatState, long userId) {
        if (scorePanel != null) {
            scorePanel.setPitchVisible(seatState, userId);
        }
    }

    @Override
    public void setMicEnabled(boolean enabled) {
        if (scorePanel != null) {
            scorePanel.setLyricMode(enabled);
        }
    }

    @Override
    public void showLyric(ChorusLyricInfo info) {
        if (scorePanel != null) {
            scorePanel.onSongSync(info);
        }
    }

    @Override
    public void setLoading(boolean b) {
        if (scorePanel != null) {
            scorePanel.setToggleSelected(b);
        }
    }

    @Override
    public void setCountdown(long time) {
        // Seat levels update in any state, but the score panel's chorus state only in state 3.
        if (!isShowing()) {
            if (seatsLayout != null) {
                seatsLayout.updateSeatLevelByUserId(time);
            }
            if (currentPanel == 3) {
                if (scorePanel != null) {
                    scorePanel.updateChorusState(time);
                }
            }
        }
    }

    @Override
    public boolean isMicOn() {
        // Reports whether the ordering panel holds songs, and false before it is built.
        if (orderPanel != null) {
            return orderPanel.hasSongs();
        }
        return false;
    }

    @Override
    public void showScore(YsChorusSongScoreResult data) {
        // 分数结果
        if (!isShowing()) {
            if (scorePanel != null) {
                scorePanel.onSongScoreReceived(data);
            }
        }
    }

    @Override
    public void updateTime(long time) {
        if (!isShowing()) {
            if (scorePanel != null) {
                scorePanel.updateChorusDelay(time);
            }
        }
    }

    @Override
    public void showSongInfo(long time, String songName) {
        if (!isShowing()) {
            if (preparePanel != null) {
                preparePanel.startCountdown(time, songName);
            }
        }
    }

    @Override
    public void release() {
        // Drops pending result steps, including a delayed ChorusSwitchEvent, then resets the
        // preparation, result and score panels; the ordering and singing-ended panels are left as
        // they are.
        mainHandler.removeCallbacksAndMessages(null);
        if (preparePanel != null) {
            preparePanel.resetState();
        }
        if (resultPanel != null) {
            resultPanel.release();
        }
        if (scorePanel != null) {
            scorePanel.resetPanel();
        }
    }

    @Override
    public void setPlaying(boolean play) {
        if (scorePanel != null) {
            scorePanel.onPlayingChanged(play);
        }
    }

    @Override
    public void onSeatCountChanged(int seatNum) {
        if (scorePanel != null) {
            scorePanel.showScoreIncrement(seatNum);
        }
    }

    @Override
    public void setDuration(long duration) {
        if (scorePanel != null) {
            scorePanel.updateTotalScore(duration);
        }
    }
}
