/*
 * Shows the preparation step before a chorus: the song cover, a title naming who is preparing, the
 * singer line, accompaniment download progress and a countdown. ChorusPanelPresenter builds it
 * once, then calls setChorusSongId and showSongInfo on each switch to it, startCountdown and
 * updateCountdown for the timer, updateDownloadProgress for progress and showRetryDialog on
 * resume. show() starts a 20 s waiting timeout for non-hosts, and hide() clears the cached song
 * fields, the timeout, the dialog and the failed-id list. For the host a first download failure
 * offers a retry dialog, while a cancel or a repeated failure for the same song id calls
 * ChorusApi.nextChorusSing.
 */
package com.zaltatro.android.kuqun.kuqunchat.ktvchorus.view;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.KuqunUtilsCommon;
import com.zaltatro.android.kuqun.drawable.ConfirmDialogHelper;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunMemberHelper;
import com.zaltatro.android.kuqun.kuqunchat.ktvchorus.KtvChorusManager;
import com.zaltatro.android.kuqun.kuqunchat.ktvchorus.api.ChorusApi;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.main.prein.roomupdate.ImageUrls;
import com.zaltatro.common.dialog8.DialogActionListener;
import com.zaltatro.common.dialog8.DialogItem;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.dorvatia.util.UrlUtil;

import java.util.ArrayList;
import java.util.List;

public class PreparePanel implements ChorusSeatCallback {

    private View rootView;
    private ImageView albumImage;
    private ImageView headWearImage;
    private TextView titleText;
    private TextView countdownText;
    private TextView downloadText;
    private TextView statusText;
    private TextView waitingHintText;

    private ChorusPanelViewListener panelListener;
    private KuQunChatFragment fragment;
    private Context context;
    private String songName;
    private String singerName;
    private String avatarUrl;
    /**
     * True while the countdown runs; it blocks a restart until onFinish or resetState clears it.
     */
    private boolean countdownRunning = false;
    /**
     * Created by the first startCountdown with that call's duration and reused afterwards, so
     * durations passed later are ignored.
     */
    private CountDownTimer countdownTimer;
    /**
     * Names of songs whose countdown has already started, capped at the 3 most recent; a name
     * still in it does not start the countdown again.
     */
    private LruCache<String, Boolean> submittedSongs = new LruCache<>(3);

    /**
     * Bound to the looper of the thread that builds the panel and used only for the waiting
     * timeout.
     */
    private Handler handler = new Handler();
    private boolean timeoutScheduled = false;
    private String chorusSongId;
    /**
     * Chorus song ids for which retry was already pressed; another failure for one of them skips
     * the dialog.
     */
    private List<String> failedSongIds = new ArrayList<>();
    private Dialog retryDialog;

    public PreparePanel(KuQunChatFragment fragment, ViewGroup parent) {
        this.fragment = fragment;
        this.context = this.fragment.getHostContext();
        this.initView(context, parent);
    }

    public void setListener(ChorusPanelViewListener listener) {
        this.panelListener = listener;
    }

    public View getRootView() {
        return this.rootView;
    }

    private void initView(Context context, ViewGroup parent) {
        // Inflates the layout and adds it to the parent at full width and 200 dp tall, where
        // ChorusPanelPresenter toggles its visibility.
        this.rootView = View.inflate(context, KuqunResources.LayoutRes.kuqun_chorus_prepare_panel, null);
        this.albumImage = this.rootView.findViewById(KuqunResources.IdRes.chorus_prepare_album);
        this.headWearImage = this.rootView.findViewById(KuqunResources.IdRes.chorus_prepare_head_wear);
        this.titleText = this.rootView.findViewById(KuqunResources.IdRes.chorus_prepare_title);
        this.countdownText = this.rootView.findViewById(KuqunResources.IdRes.chorus_prepare_countdown);
        this.statusText = this.rootView.findViewById(KuqunResources.IdRes.chorus_prepare_status);
        this.downloadText = this.rootView.findViewById(KuqunResources.IdRes.chorus_prepare_download);

        waitingHintText = this.rootView.findViewById(KuqunResources.IdRes.chorus_prepare_waiting_hint);
        LevelStyleHelper.setBackgroundSolid(waitingHintText,
                context.getResources().getColor(KuqunResources.ColorIds.chorus_waiting_hint_background), 24.5f);

        // add to parent
        parent.addView(this.rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SystemUtils.dpToPx(200)));
    }

    public void setChorusSongId(String songId) {
        this.chorusSongId = songId;
    }

    public void showSongInfo(long userId, String songName, String coverImg, String singerName) {
        // Returns early when all three values match the last shown ones; the three strings must be
        // non-null, and hide() empties the cache so the next call redraws.
        if (songName.equals(this.songName) && coverImg.equals(this.avatarUrl) && singerName.equals(this.singerName)) {
            return;
        }
        this.songName = songName;
        this.avatarUrl = coverImg;
        this.singerName = singerName;
        // The cover is loaded as a 200x200 image with rounded corners.
        String gitAtavarUrl = ImageUrls.to200x200Url(UrlUtil.formatUrl(coverImg));
        KuqunUtilsCommon.loadRoundedImage(this.albumImage,
                gitAtavarUrl,
                KuqunResources.DimenRes.kuqun_default_cover, -1,
                SystemUtils.dpToPx(1));

        String title;
        boolean isMe = userId == UserInfoHelper.getUserId();
        if (isMe) {
            title = String.format("%s请准备", songName);
        } else {
            title = String.format("%s正在准备", songName);
        }
        // Example: with 300 px available after the 82 dp padding and a 30 px text size, 10
        // characters fit; a 14-character title gives diff 4, plus the 6-character suffix makes cut
        // 10, so 4 characters remain before the suffix.
        int screenWidth = SystemUtils.getScreenWidth() - SystemUtils.dpToPx(20);
        float width = titleText.getPaint().measureText(title);
        int padding = SystemUtils.dpToPx(82);
        if (width > 0 && screenWidth > 0 && width > screenWidth - padding) {
            // 标题过长时截断，并保留对应的后缀
            float visibleWidth = screenWidth - padding;
            // Each character is taken to be about one text size wide, which is how the character
            // count is derived from the width.
            int visibleCount = (int) Math.floor(visibleWidth / titleText.getTextSize());
            int diffCount = title.length() - visibleCount;
            String suffix = isMe ? "...请准备" : "...正在准备";
            int addExtra = suffix.length();
            int cutCount = diffCount + addExtra;
            if (title.length() > cutCount && cutCount > 0) {
                title = title.substring(0, title.length() - cutCount) + suffix;
            }
        }
        this.titleText.setText(title);
        this.statusText.setText(String.format("即将演唱:%s", singerName));
        this.statusText.setVisibility(View.VISIBLE);

        // The waiting hint is visible only to the host.
        if (UserInfoHelper.getUserId() != KtvChorusManager.getInstance().getHostKugouId()) {
            waitingHintText.setVisibility(View.INVISIBLE);
        } else {
            waitingHintText.setVisibility(View.VISIBLE);
        }

        KuQunMember member = KuQunMemberHelper.getMember(userId);
        // The head wear icon is loaded only when the member is found; otherwise the previous icon
        // stays.
        if (member != null) {
            LevelStyleHelper.loadIcon(rootView.getContext(), member.getHeadWear(), headWearImage);
        }
    }

    public void startCountdown(long time, String songName) {
        if (this.countdownTimer == null) {
            this.countdownTimer = new CountDownTimer(time * 1000, 1000) {
                @Override
                public void onTick(long millis) {
                    // Ticks every second, and the remaining time is rounded to whole seconds, e.g.
                    // 4980 ms shows 5.
                    long second = Math.round(millis / 1000D);
                    updateCountdown(second);
                }

                @Override
                public void onFinish() {
                    updateCountdown(0);
                    PreparePanel.this.countdownRunning = false;
                }
            };
        }
        // Starts only when no countdown runs and this song name has not started one yet; cancel
        // first resets the reused timer.
        if (!countdownRunning && this.submittedSongs.get(songName) == null) {
            this.countdownTimer.cancel();
            this.submittedSongs.put(songName, true);
            countdownRunning = true;
            this.countdownTimer.start();
        }
    }

    /**
     * For non-hosts only, posts one 20 s timeout per showing that asks the listener to show the
     * controls; timeoutScheduled blocks duplicates until hide or resetState clears it.
     */
    private void scheduleTimeout() {
        KtvChorusManager manager = KtvChorusManager.getInstance();
        if (!manager.isHost(UserInfoHelper.getUserId())) {
            if (!timeoutScheduled) {
                timeoutScheduled = true;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (KgLog.isLogEnabled()) {
                            KgLog.logDebugWithTag("YsKtvChorusPrepareView", "等待页超时");
                        }
                        if (panelListener != null) {
                            panelListener.onShowControl();
                        }
                    }
                }, 20000);
            }
        }
    }

    /**
     * Used on release: stops the countdown, forgets started songs, cancels the timeout and clears
     * the failed ids and song id, but unlike hide it keeps the cached song fields and any open
     * dialog.
     */
    public void resetState() {
        if (this.countdownTimer != null) {
            this.countdownTimer.cancel();
        }
        this.countdownRunning = false;
        this.submittedSongs.evictAll();
        handler.removeCallbacksAndMessages(null);
        timeoutScheduled = false;
        this.failedSongIds.clear();
        this.chorusSongId = "";
    }

    @Override
    public void show() {
        // The download text starts hidden each time the panel is shown.
        if (this.downloadText != null) {
            this.downloadText.setVisibility(View.GONE);
        }
        scheduleTimeout();
    }

    @Override
    public void hide() {
        // Empty values force the next showSongInfo to redraw, even for the same song.
        songName = "";
        avatarUrl = "";
        singerName = "";
        handler.removeCallbacksAndMessages(null);
        timeoutScheduled = false;
        if (retryDialog != null && retryDialog.isShowing()) {
            retryDialog.dismiss();
        }
        retryDialog = null;
        this.failedSongIds.clear();
        this.chorusSongId = "";
    }

    @Override
    public View getContentView() {
        return getRootView();
    }

    public void updateDownloadProgress(float progress) {
        // Values from 0 up to but not including 100 show the progress text, e.g. 42.7 shows 42;
        // 100, negative or larger values hide it and bring back the singer line.
        if (progress >= 0 && progress < 100) {
            this.statusText.setVisibility(View.GONE);
            this.downloadText.setVisibility(View.VISIBLE);
            this.downloadText.setText(String.format("下载伴奏%d%%", (int) progress));
        } else {
            this.downloadText.setVisibility(View.GONE);
            this.statusText.setVisibility(View.VISIBLE);
        }
    }

    public void updateCountdown(long countdown) {
        // Zero or negative hides the countdown text.
        if (countdown > 0) {
            this.countdownText.setVisibility(View.VISIBLE);
            this.countdownText.setText(String.format("(%ds)", countdown));
        } else {
            this.countdownText.setVisibility(View.GONE);
        }
    }

    public void showRetryDialog() {
        KtvChorusManager ktvChorusManager = KtvChorusManager.getInstance();
        // The dialog is for the host only, needs a chorus song id and is never opened twice at
        // once.
        if (!ktvChorusManager.isHost(UserInfoHelper.getUserId())) {
            return;
        }
        if (TextUtils.isEmpty(chorusSongId)) {
            return;
        }
        if (retryDialog != null && retryDialog.isShowing()) {
            return;
        }

        if (this.failedSongIds.contains(chorusSongId)) {
            // 已重试过，不再弹出对话框
            reportChorusFailure();
            return;
        }
        // The dialog cannot be cancelled, so the host must choose retry or cancel.
        retryDialog = ConfirmDialogHelper.Companion.showDialog(this.fragment.getHostContext()
                , "伴奏下载失败，请重试"
                , "重试"
                , "取消"
                , new DialogActionListener() {
                    @Override
                    public void onPositiveClick() {
                        if (panelListener != null) {
                            panelListener.onSkipPrelude();
                            // The id counts as retried only when a listener is set; without one
                            // nothing is recorded.
                            PreparePanel.this.failedSongIds.add(chorusSongId);
                        }
                    }

                    @Override
                    public void onItemClick(DialogItem dialogItem) {
                    }

                    @Override
                    public void onNegativeClick() {
                        reportChorusFailure();
                    }
                });
        retryDialog.setCancelable(false);
    }

    private void reportChorusFailure() {
        // Needs a positive group id, a chorus id and a chorus song id, and sends nothing
        // otherwise; the callback is null, so the outcome is not observed.
        KtvChorusManager manager = KtvChorusManager.getInstance();
        String chorusId = manager.getChorusId();
        int groupId = GroupStatusManager.getInstance().getTeamId();
        if (groupId <= 0 || TextUtils.isEmpty(chorusId)) {
            return;
        }
        if (TextUtils.isEmpty(chorusSongId)) {
            return;
        }
        ChorusApi.nextChorusSing(groupId, chorusId, chorusSongId, null);
    }

}
