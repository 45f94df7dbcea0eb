/*
 * Builds a bottom dialog for a room's song playback: a pager of song layouts with a page
 * indicator, and a panel with play/pause, next and a 0–100 volume bar. Volume drags go to
 * KtvControlHelper and, when the user is live for self or isModeOne holds, also to
 * ManageLiveHelper. Button clicks are checked against network, full-screen state, role and group
 * status before they reach the chat fragment or PlayerCommander. The mode field, set through
 * setMode or onModeChanged, decides whether the panel shows and who may skip songs. Dismissing the
 * dialog releases the pager adapter, so pauseAdapter and release do nothing to it afterwards.
 */
package com.zaltatro.android.kuqun.playlist;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.viewpager.widget.ViewPager;

import com.zaltatro.android.app.widget.CirclePageIndicator;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.drawable.KuqunPreference;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.android.kuqun.gift.GiftAnimations;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.acrossbattle.AcrossBattleManager;
import com.zaltatro.android.kuqun.kuqunchat.dialog.VolumeKeyDialog;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunRoles;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunThemeColors;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.control.KtvControlHelper;
import com.zaltatro.android.kuqun.kuqunchat.managelive.ManageLiveHelper;
import com.zaltatro.android.kuqun.officialchannel.YSChannelManager;
import com.zaltatro.android.kuqun.player.PlayerCommander;
import com.zaltatro.android.netmusic.network.NetMusicNetworkChecker;
import com.zaltatro.common.statistics.dispatch.BiTraceSender;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.widget.KGSeekBar;
import com.zaltatro.framework.stats.bi.StatisticsKeys;
import com.zaltatro.framework.service.playback.PlaybackServiceUtil;

public class PlaybackDialog extends VolumeKeyDialog implements View.OnClickListener {
    private ImageView playButton;
    private ImageView nextButton;
    private SongLayoutPagerAdapter pagerAdapter;
    /**
     * Role mode of the current user, read through KuQunRoles in updateVisibility and onClick; it
     * stays -1 until setMode or onModeChanged stores one.
     */
    private int mode = -1;
    // Shown on the play button while nothing is playing
    private Drawable idleDrawable;
    // Shown on the play button while playing
    private Drawable playingDrawable;
    private View hintView;
    private KGSeekBar volumeSeekBar;
    private View panelView;
    private KuQunChatFragment src;
    private final ViewPager viewPager;
    private SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Sends the volume-adjust event once when the finger lifts, not on every step of the
            // drag.
            BiTraceSender.sendBiEvent(StatisticsKeys.CLICK_VOLUME_ADJUST);
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user drags act here; the setProgress calls in initViews and syncProgress report
            // fromUser false, so resetting the bar never pushes a volume.
            if (fromUser) {
                if (KuqunUtils.isVolumeSyncSupported() && (YSChannelManager.instance.isLiveForSelf() || GroupStatusManager.getInstance().isModeOne())) {
                    if (KgLog.isLogEnabled()) {
                        KgLog.logDebugWithTag("torahlog AnchorConsoleDialog", "onProgressChanged --- 频道房主播:" + YSChannelManager.instance.isLiveForSelf() + " or 在推歌:" + GroupStatusManager.getInstance().isModeOne() + ", progress = " + progress);
                    }
                    // Inside the sync branch the link status is refreshed only while the group
                    // status is enabled or the player is playing, and the progress is passed as
                    // both values.
                    if (GroupStatusManager.getInstance().isEnabled()
                            || PlayerCommander.isPlaying()) {
                        ManageLiveHelper.refreshLinkStatus(progress, progress, true);
                    }
                }

                // The KTV volume is applied on every user drag, whether or not the sync branch
                // above ran.
                KtvControlHelper.Companion.applyVolume(progress, true);
                AcrossBattleManager.instance.markBattleStartedIfHost();
                // Each drag step asks for the tip, but showHint shows it only while isModeOne
                // holds and the preference says it has not been shown yet.
                showHint(true);
            }
        }
    };

    public PlaybackDialog(KuQunChatFragment fragment, int position, int mode, long mSongId, boolean mLiveStatus) {
        super(fragment.getHostContext());
        this.src = fragment;
        View view = LayoutInflater.from(fragment.getHostContext()).inflate(R.layout.kuqun_dialog_playback, null);
        setCanceledOnTouchOutside(true);
        setTitleView((View) null);
        setTitleVisible(false);
        setButtonText("关闭");
        this.viewPager = (ViewPager) view.findViewById(R.id.kuqun_pager);
        this.pagerAdapter = new SongLayoutPagerAdapter(fragment, position);
        // The adapter is told the room is live when the caller says so or when the channel reports
        // group status enabled.
        this.pagerAdapter.updateAll(mode, mSongId, position, mLiveStatus || YSChannelManager.instance.isGroupStatusEnabled());
        this.viewPager.setAdapter(this.pagerAdapter);
        CirclePageIndicator indicator = (CirclePageIndicator) view.findViewById(R.id.kuqun_indicator);
        indicator.setViewPager(this.viewPager);
        indicator.setVisibility(View.VISIBLE);
        initViews(view);
        setBodyView(view);
        // Only the single button set above stays in the button bar; the cancel button and the
        // dialog's own content area are hidden so the inflated body takes their place.
        getButtonBar().findViewById(R.id.dialog_cancel).setVisibility(View.GONE);
        findViewById(R.id.content).setVisibility(View.GONE);
    }

    private void initViews(View view) {
        this.panelView = view.findViewById(R.id.kuqun_panel);
        this.playButton = (ImageView) view.findViewById(R.id.kuqun_panel_play);
        this.playButton.setOnClickListener(this);
        this.idleDrawable = this.getContext().getResources().getDrawable(R.drawable.kg_kuqun_index_pause_white);
        this.playingDrawable = this.getContext().getResources().getDrawable(R.drawable.kg_kuqun_index_play_white);
        this.nextButton = (ImageView) view.findViewById(R.id.kuqun_panel_next);
        this.nextButton.setOnClickListener(this);
        this.volumeSeekBar = (KGSeekBar) view.findViewById(R.id.kuqun_panel_seekVolume);
        this.volumeSeekBar.setOnSeekBarChangeListener(this.mSeekBarChangeListener);
        // The bar runs from 0 to 100 and starts at the default volume; its progress values go
        // unchanged to applyVolume and refreshLinkStatus.
        this.volumeSeekBar.setMax(100);
        this.volumeSeekBar.setProgress(KtvControlHelper.Companion.getDefaultVolume());
        this.volumeSeekBar.setProgressColor(KuQunThemeColors.getBackgroundColor(this.getContext()));
        this.hintView = view.findViewById(R.id.kuqun_panel_hint_2);
    }

    // Shows the volume console tip once while pushing songs, fading it out afterwards
    private void showHint(boolean show) {
        if (show && GroupStatusManager.getInstance().isModeOne()) {
            if (!KuqunPreference.isShowVolumeConsoleTip()) {
                LevelStyleHelper.setBackgroundSolid(this.hintView.findViewById(R.id.kuqun_panel_hint_view), -1728053248, 15.0F);
                this.hintView.setVisibility(View.VISIBLE);
                // The tip is made visible, then animated from 1.0 to 0 over 3000 ms, and the
                // listener below hides it when the animation ends.
                ObjectAnimator anim = GiftAnimations.fadeIn(this.hintView, 1.0f, 0f, 3000, 0L);
                anim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        PlaybackDialog.this.hintView.setVisibility(View.GONE);
                    }
                });
                anim.start();
                // The preference is written as soon as the animation starts, so a tip cut short by
                // dismissing the dialog still counts as shown.
                KuqunPreference.setVolumeConsoleTipShown();
            }
        } else {
            // A call with false, or any call while isModeOne is false, hides the tip at once.
            this.hintView.setVisibility(View.GONE);
        }
    }

    // Back to the state before any mode: the tip hidden and the play button showing the service state
    private void resetState() {
        this.hintView.setVisibility(View.GONE);
        this.updatePlayButton(PlaybackServiceUtil.isPlaying() ? 1 : 2);
    }

    private void syncProgress() {
        // This change comes from code, so onProgressChanged sees fromUser false and no volume is
        // applied.
        this.volumeSeekBar.setProgress(KtvControlHelper.Companion.getDefaultVolume());
    }

    @Override
    public void show() {
        // A second show on a visible dialog does nothing. Otherwise the play button is set first:
        // status 1 when the service plays, 2 when it does not.
        if (!this.isShowing()) {
            this.updatePlayButton(PlaybackServiceUtil.isPlaying() ? 1 : 2);
            super.show();
        }

    }

    @Override
    public void dismiss() {
        // Release runs only when the dialog was showing, so a second dismiss does not release
        // again.
        if (this.isShowing()) {
            super.dismiss();
            this.release();
        }
    }

    /** The room page whose play orders the dialog's buttons run. */
    public void setChatFragment(KuQunChatFragment fragment) {
        this.src = fragment;
    }

    public void setMode(int mode) {
        // Order matters: resetState clears the tip and the button, the new mode must be stored
        // before updateVisibility reads it, and syncProgress then moves the bar back to the
        // default volume.
        this.resetState();
        this.mode = mode;
        this.updateVisibility();
        this.syncProgress();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The theme is reapplied on every attach, so a re-shown dialog picks up the current
        // background and bar colour.
        applyTheme();
    }

    public void applyTheme() {
        this.getContentContainer().setBackground(KuQunThemeColors.createTopRoundedBackground());
        this.volumeSeekBar.setProgressColor(KuQunThemeColors.getBackgroundColor(this.getContext()));
    }

    public void pauseAdapter() {
        if (this.pagerAdapter != null) {
            this.pagerAdapter.refreshLayouts();
        }

    }

    public void release() {
        // The pager is detached before the adapter is released and dropped; the null checks here
        // and in pauseAdapter make later calls leave the adapter alone.
        this.viewPager.setAdapter(null);
        if (this.pagerAdapter != null) {
            this.pagerAdapter.releaseAll();
            this.pagerAdapter = null;
        }

    }

    public void onModeChanged(int mode) {
        // Mode changes are ignored while the dialog is hidden; setMode is the path that updates a
        // hidden dialog.
        if (this.isShowing()) {
            this.mode = mode;
            // The dialog closes unless the new mode is an anchor role and the user is a manager.
            // updateVisibility still runs afterwards, but the dialog is no longer showing, so it
            // skips applyTheme.
            if (!KuQunRoles.isAnchor(mode) || !KuQunGroupMembersManager.getInstance().isManager()) {
                this.dismiss();
            }

            this.updateVisibility();
        }

    }

    public void refresh() {
        this.updateVisibility();
    }

    public void updatePlayButton(int status) {
        boolean playState = status == 1;
        // Status 1 alone is not enough, because the service must also report playing:
        // updatePlayButton(1) while the service is stopped still shows idleDrawable. The
        // non-short-circuit & evaluates both sides.
        boolean isPlaying = playState & PlaybackServiceUtil.isPlaying();
        this.playButton.setImageDrawable(isPlaying ? this.playingDrawable : this.idleDrawable);
        this.playButton.setContentDescription(isPlaying ? "暂停" : "播放");
    }

    private void updateVisibility() {
        // The panel is visible whenever the user is live for self or isModeOne holds; otherwise it
        // is visible only for an anchor mode while isNotLive holds. For example, an anchor mode
        // with isNotLive true shows it, and mode -1 hides it.
        if (!YSChannelManager.instance.isLiveForSelf() && !GroupStatusManager.getInstance().isModeOne()) {
            if (KuQunRoles.isAnchor(this.mode) && GroupStatusManager.getInstance().isNotLive()) {
                this.panelView.setVisibility(View.VISIBLE);
            } else {
                this.panelView.setVisibility(View.GONE);
            }
        } else {
            this.panelView.setVisibility(View.VISIBLE);
        }

        // Every visibility update hides the volume tip.
        this.showHint(false);
        if (this.isShowing()) {
            this.applyTheme();
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.kuqun_panel_play) {
            // In full-screen mode the play button is ignored, and no event is sent, unless the
            // user is live for self or isModeOne holds.
            if (this.src.isFullScreenMode() && !YSChannelManager.instance.isLiveForSelf() && !GroupStatusManager.getInstance().isModeOne()) {
                return;
            }

            BiTraceSender.sendBiEvent(StatisticsKeys.CLICK_PLAY_PAUSE);
            // Resuming a paused current song needs the network, and without it the click does
            // nothing. Pausing a playing song, or clicking with no current song, skips this check.
            if (PlaybackServiceUtil.hasCurrentSong() && !PlaybackServiceUtil.isPlaying() && !NetMusicNetworkChecker.isNetworkAvailable(this.getContext())) {
                return;
            }

            // togglePlay is reached only when the group info status is 1; with other statuses the
            // event is sent but playback does not change.
            if (this.src.getGroupInfo().getStatus() == 1) {
                this.src.togglePlay();
            }
        } else if (id == R.id.kuqun_panel_next) {
            if (!NetMusicNetworkChecker.isNetworkAvailable(this.getContext())) {
                return;
            }

            // Skipping is allowed when any one of canManageRole for the mode, owner outside full
            // screen, manager, or isModeOne holds; the no-permission toast appears only when all
            // four fail.
            boolean ownerAllowed = !this.src.isFullScreenMode() && KuQunRoles.isOwner(this.mode);
            boolean isManager = KuQunGroupMembersManager.getInstance().isManager();
            boolean isModeOne = GroupStatusManager.getInstance().isModeOne();
            if (!KuQunGroupMembersManager.getInstance().canManageRole(this.mode) && !ownerAllowed && !isManager && !isModeOne) {
                this.src.showToast(R.string.kuqun_has_no_auth_tip);
            } else {
                BiTraceSender.sendBiEvent(StatisticsKeys.CLICK_NEXT_SONG);
                if (this.src.getGroupInfo().getStatus() == 1) {
                    // Managers send sendOrder38 with the group id even when another condition also
                    // allowed the skip; everyone else asks the fragment to playNext.
                    if (isManager) {
                        PlayerCommander.sendOrder38(GroupStatusManager.getInstance().getGroupId());
                    } else {
                        this.src.playNext();
                    }
                }
            }
        }

    }
}
