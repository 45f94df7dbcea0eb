/*
 * Drives the main panel of a karaoke room. It inflates one layout and shows one of three states: a
 * song list, a singing view with two-line lyrics and a countdown, or a score result. Taps and
 * scoring are reported to a PanelListener. Room snapshots arrive through updateSingInfo, which
 * refreshes the ordered count and both mic seats and then picks the state from the song status
 * through switchPanel. While someone sings, startLyricSync feeds each row score into totalScore,
 * the badge animation and the shared LyricManager. The lyric view is registered with that shared
 * controller whenever a singing or result state opens, and release unregisters it and stops the
 * wave animations.
 */
package com.zaltatro.android.kuqun.kuqunchat.ktvroom.panel;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.zaltatro.android.kuqun.KuqunKRoomLyricView;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.KuqunUtilsCommon;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunMemberHelper;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunThemeColors;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.adapter.SongAdapter;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.entity.YsKtvRoomSingInfo;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.entity.YsKtvBaseSongInfo;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.helper.TimeFormatter;
import com.zaltatro.android.kuqun.kuqunchat.surfaceview.LiveAnimContainer;
import com.zaltatro.android.kuqun.kuqunchat.widget.KuqunRecyclerView;
import com.zaltatro.android.kuqun.main.prein.roomupdate.ImageUrls;
import com.zaltatro.android.kuqun.voicecard.widget.EdgeSpacingItemDecoration;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.common.widget.KGLoadFailureCommonView1;
import com.zaltatro.dorvatia.allinone.base.faimage.BlurParam;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.util.UrlUtil;
import com.zaltatro.framework.common.util.ListUtils;
import com.zaltatro.framework.lyric.LyricController;
import com.zaltatro.ktv.android.common.widget.KtvThreePointView;
import com.zaltatro.yusheng.allinone.adapter.AdapterManager;
import com.zaltatro.yusheng.lyric.LyricManager;

import java.util.Iterator;
import java.util.List;

/**
 * Acts as the click listener for every tappable child, so onClick routes purely by view id.
 */
public class YsKtvRoomMainPanelView extends RelativeLayout implements View.OnClickListener {
    private View rootView;
    private View headerBackground;
    private View bottomPanel;
    private View leaveButton;
    private View songListPanel;
    private KGLoadFailureCommonView1 loadFailureView;
    private KuqunRecyclerView songListView;
    private View sendSongButton;
    private TextView chooseSongButton;
    private TextView orderedCountText;
    private TextView songListToggleText;
    private ImageView micOneAvatar;
    private ImageView micTwoAvatar;
    private ImageView micOneBadge;
    private ImageView micTwoBadge;
    private ImageView micOneGift;
    private ImageView micTwoGift;
    private LiveAnimContainer micOneWave;
    private LiveAnimContainer micTwoWave;
    private ImageView micOneMuteIcon;
    private ImageView micTwoMuteIcon;
    private ImageView micOneHeadWear;
    private ImageView micTwoHeadWear;
    private View singingPanel;
    private View karaokeTopPanel;
    private TextView countdownText;
    private View lyricContainer;
    private KuqunKRoomLyricView lyricView;
    private KtvThreePointView threePointView;
    private View hintView;
    private ImageView singerAvatar;
    private View singerMicButton;
    private LiveAnimContainer soundWaveContainer;
    private ImageView leftMicGif;
    private ImageView rightMicGif;
    private ImageView singerAvatarBlur;
    private ImageView singerHeadWear;
    private TextView singerNameText;
    private View scoreBackground;
    private TextView voteCountText;
    private TextView singScoreText;
    private TextView singingSongText;
    private ImageView scoreBadgeImage;
    private View singingInfoPanel;
    private TextView scoreText;
    private TextView songNameText;
    private ImageView gradeImage;
    private ImageView discImage;
    private ImageView discHighlight;
    private TextView countdownSecondsText;
    /**
     * Drives countdownText for the song being sung. It is replaced on each startSongCountdown and
     * cancelled whenever the panel leaves the singing state.
     */
    private CountDownTimer songCountdownTimer;
    /**
     * Drives the seconds label on the score result. It is created by startCountdown and cancelled
     * whenever switchPanel moves to any state other than the result.
     */
    private CountDownTimer secondsCountDownTimer;
    private SongAdapter songListAdapter;
    private TextView orderSongButton;
    /**
     * Built lazily by createScoreBadgeAnimator on first use and reused, so later calls replay the
     * same set.
     */
    private AnimatorSet scoreBadgeAnimator;
    /**
     * Built lazily by createGradeAnimator on the first score result and reused for every later
     * result.
     */
    private AnimatorSet gradeAnimator;
    /**
     * Id of the singer last bound by bindSingerInfo. It is reset to 0 when the song list state is
     * shown and passed to the listener when the singer mic button is tapped.
     */
    private long currentSingerKugouId;
    /**
     * Running sum of row scores since the last startLyricSync; for example, rows scoring 80 and 90
     * leave 170.
     */
    private int totalScore;
    /**
     * Number of scored rows added into totalScore since the last startLyricSync.
     */
    private int lyricScoreCount;
    /**
     * Receives every user action and scoring event. It is null after release, and every call site
     * checks for null before using it.
     */
    private PanelListener listener;
    /**
     * Created on the first startLyricSync and kept for later calls, since stopLyricSync only stops
     * it.
     */
    private KtvRoomLyricHelper lyricSyncHelper;

    /**
     * Both constructors inflate and wire everything at once, so every view field is set by the
     * time construction returns.
     */
    public YsKtvRoomMainPanelView(Context context) {
        super(context);
        initViews(context);
    }

    public YsKtvRoomMainPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing this as the root attaches the layout to this view, so inflate returns this view
        // and rootView is the panel itself.
        rootView = inflater.inflate(KuqunResources.LayoutRes.ys_ktv_room_main_panel, this);
        headerBackground = rootView.findViewById(KuqunResources.IdRes.header_background);
        orderSongButton = rootView.findViewById(KuqunResources.IdRes.order_song_button);
        bottomPanel = rootView.findViewById(KuqunResources.IdRes.bottom_panel);
        leaveButton = rootView.findViewById(KuqunResources.IdRes.leave_button);
        songListPanel = rootView.findViewById(KuqunResources.IdRes.song_list_panel);
        loadFailureView = rootView.findViewById(KuqunResources.IdRes.load_failure_view);
        // The failure message is forced to white so it reads on the dark translucent panel
        // background.
        loadFailureView.getMessageText().setTextColor(Color.WHITE);
        songListView = rootView.findViewById(KuqunResources.IdRes.song_list_view);
        sendSongButton = rootView.findViewById(KuqunResources.IdRes.send_song_button);
        chooseSongButton = rootView.findViewById(KuqunResources.IdRes.choose_song_button);
        orderedCountText = rootView.findViewById(KuqunResources.IdRes.ordered_count_text);
        songListToggleText = rootView.findViewById(KuqunResources.IdRes.song_list_toggle_text);

        micOneAvatar = rootView.findViewById(KuqunResources.IdRes.mic_one_avatar);
        micOneBadge = rootView.findViewById(KuqunResources.IdRes.mic_one_badge);
        micOneGift = rootView.findViewById(KuqunResources.IdRes.mic_one_gift);
        micOneWave = rootView.findViewById(KuqunResources.IdRes.mic_one_wave);
        micOneMuteIcon = rootView.findViewById(KuqunResources.IdRes.mic_one_mute_icon);
        micTwoAvatar = rootView.findViewById(KuqunResources.IdRes.mic_two_avatar);
        micTwoBadge = rootView.findViewById(KuqunResources.IdRes.mic_two_badge);
        micTwoGift = rootView.findViewById(KuqunResources.IdRes.mic_two_gift);
        micTwoWave = rootView.findViewById(KuqunResources.IdRes.mic_two_wave);
        micTwoMuteIcon = rootView.findViewById(KuqunResources.IdRes.mic_two_mute_icon);
        micOneHeadWear = rootView.findViewById(KuqunResources.IdRes.mic_one_head_wear);
        micTwoHeadWear = rootView.findViewById(KuqunResources.IdRes.mic_two_head_wear);

        singingPanel = rootView.findViewById(KuqunResources.IdRes.singing_panel);
        karaokeTopPanel = rootView.findViewById(KuqunResources.IdRes.karaoke_top_panel);
        countdownText = rootView.findViewById(KuqunResources.IdRes.countdown_text);
        lyricContainer = rootView.findViewById(KuqunResources.IdRes.lyric_container);
        lyricView = rootView.findViewById(KuqunResources.IdRes.lyric_view);
        threePointView = rootView.findViewById(KuqunResources.IdRes.three_point_view);
        hintView = rootView.findViewById(KuqunResources.IdRes.hint_view);
        singerAvatar = rootView.findViewById(KuqunResources.IdRes.singer_avatar);
        singerMicButton = rootView.findViewById(KuqunResources.IdRes.singer_mic_button);
        soundWaveContainer = rootView.findViewById(KuqunResources.IdRes.sound_wave_container);
        leftMicGif = rootView.findViewById(KuqunResources.IdRes.left_mic_gif);
        rightMicGif = rootView.findViewById(KuqunResources.IdRes.right_mic_gif);
        singerAvatarBlur = rootView.findViewById(KuqunResources.IdRes.singer_avatar_blur);
        singerHeadWear = rootView.findViewById(KuqunResources.IdRes.singer_head_wear);
        singerNameText = rootView.findViewById(KuqunResources.IdRes.singer_name_text);
        scoreBackground = rootView.findViewById(KuqunResources.IdRes.score_background);
        voteCountText = rootView.findViewById(KuqunResources.IdRes.vote_count_text);
        singScoreText = rootView.findViewById(KuqunResources.IdRes.sing_score_text);
        singingSongText = rootView.findViewById(KuqunResources.IdRes.singing_song_text);
        scoreBadgeImage = rootView.findViewById(KuqunResources.IdRes.score_badge_image);
        singingInfoPanel = rootView.findViewById(KuqunResources.IdRes.singing_info_panel);
        songNameText = rootView.findViewById(KuqunResources.IdRes.song_name_text);
        scoreText = rootView.findViewById(KuqunResources.IdRes.score_text);
        gradeImage = rootView.findViewById(KuqunResources.IdRes.grade_image);
        discImage = rootView.findViewById(KuqunResources.IdRes.disc_image);
        discHighlight = rootView.findViewById(KuqunResources.IdRes.disc_highlight);
        countdownSecondsText = rootView.findViewById(KuqunResources.IdRes.countdown_seconds_text);

        // All four steps use the views found above, so they run only after every lookup is done.
        applyStyles();
        setupSongList();
        bindClickListeners();
        setupLyricView();
    }

    /**
     * Gives panels and buttons rounded solid backgrounds. Colors are ARGB, so values such as
     * 0x1A000000 are translucent black.
     */
    private void applyStyles() {
        LevelStyleHelper.setBackgroundSolid(rootView, 0x1A000000, 15.0F);
        LevelStyleHelper.setBackgroundSolid(headerBackground, 0x1A000000, 15.0F);
        LevelStyleHelper.setBackgroundSolid(chooseSongButton, 0xFFE73978, 24.5F);
        LevelStyleHelper.setBackgroundSolid(songListToggleText, 0x10FFFFFF, 24.5F);
        int statusColor = 0x1AFFFFFF;
        int textColor = 0x10FFFFFF;
        int radius = SystemUtils.dpToPx(24.5F);
        // The send button gets a pressed-state selector built from the two colors, with the 24.5dp
        // radius converted to pixels first.
        LevelStyleHelper.setBackgroundCompat(sendSongButton, LevelStyleHelper.createPressedSelector(statusColor, textColor, radius));
        LevelStyleHelper.setBackgroundSolid(leaveButton, 0x33000000, 11.0F);
        LevelStyleHelper.setBackgroundSolid(scoreBackground, 0x33000000, 4.5F);
        LevelStyleHelper.setBackgroundSolid(orderSongButton, 0x33000000, 11.0F);
        // The disc artwork is loaded once here. It stays hidden until showScoreResult makes it
        // visible, and switchPanel hides it again for any other state.
        Glide.with(getContext()).load("http://images.example/prop_632.png").into(discImage);
        int imageColor = 0xff000000;
        float suffix = 7;
        LevelStyleHelper.setBackgroundSolid(micTwoMuteIcon, imageColor, suffix);
        LevelStyleHelper.setBackgroundSolid(micOneMuteIcon, imageColor, suffix);
    }

    /**
     * GONE removes the button from layout, so neighbouring views close the gap.
     */
    public void setOrderButtonVisible(boolean visible) {
        if (orderSongButton != null) {
            orderSongButton.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    /**
     * Vertical song list whose item taps go to listener.onSongSelected. The listener is read at
     * tap time, so setListener may be called after construction.
     */
    private void setupSongList() {
        Context context = songListView.getContext();
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL,  false);
        songListView.setLayoutManager(layoutManager);
        songListAdapter = new SongAdapter(context, new SongAdapter.SongClickListener() {
            @Override
            public void onSongClick(YsKtvBaseSongInfo song) {
                if (listener != null) {
                    listener.onSongSelected(song);
                }
            }
        });
        EdgeSpacingItemDecoration decoration = new EdgeSpacingItemDecoration(new int[]{0, 0, 0, 0, 0, 0}, new int[]{0, SystemUtils.dpToPx(6.5F), SystemUtils.dpToPx(6.5F), SystemUtils.dpToPx(6.5F), SystemUtils.dpToPx(6.5F), 0});
        songListView.addItemDecoration(decoration);
        songListView.setAdapter(songListAdapter);
    }

    /**
     * Every registered view shares onClick, which tells them apart by id.
     */
    private void bindClickListeners() {
        leaveButton.setOnClickListener(this);
        chooseSongButton.setOnClickListener(this);
        sendSongButton.setOnClickListener(this);
        micOneAvatar.setOnClickListener(this);
        micTwoAvatar.setOnClickListener(this);
        songListToggleText.setOnClickListener(this);
        singerMicButton.setOnClickListener(this);
        orderSongButton.setOnClickListener(this);
        loadFailureView.setOnClickListener(this);
    }

    /**
     * Sets up two centered lyric lines with 7dp spacing and 15dp text, with touch disabled. The
     * highlight color matches the active dot color given to threePointView.
     */
    private void setupLyricView() {
        lyricView.setDrawOverride(0);
        lyricView.setCentered(true);
        lyricView.setLineCount(2);
        lyricView.setLineSpacing((float) SystemUtils.dpToPx(7.0F));
        lyricView.setHighlightEnabled(true);
        lyricView.setHighlightColor(0xFF91CEFA);
        lyricView.setTextColor(getContext().getResources().getColor(KuqunResources.ColorIds.ktv_lyric_normal_color));
        lyricView.setTextSize((float) SystemUtils.dpToPx(15.0F));
        lyricView.setSecondaryTextColor(Color.WHITE);
        lyricView.setTouchEnabled(false);
        threePointView.setDotStyle(SystemUtils.dpToPx(6.5F), Color.WHITE, 0xFF91CEFA);
    }

    /**
     * Returns the single lyric controller shared through LyricManager. This view adds its lyric
     * view to it in switchPanel, resets it when leaving the singing state and removes the view in
     * release.
     */
    private LyricController getLyricController() {
        return LyricManager.getInstance().getLyric();
    }

    /**
     * Returns the inflated root, which is this view because inflation attached the layout to it.
     */
    public View getContentView() {
        return rootView;
    }

    /**
     * Each branch forwards only when a listener is set; taps on any other view are ignored.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == KuqunResources.IdRes.leave_button) {
            if (listener != null) {
                listener.onLeave();
            }
        } else if (id == KuqunResources.IdRes.send_song_button) {
            if (listener != null) {
                listener.onOrderSongClicked();
            }
        } else if (id == KuqunResources.IdRes.choose_song_button) {
            if (listener != null) {
                listener.onChooseSongClicked();
            }
        } else if (id == KuqunResources.IdRes.mic_two_avatar) {
            if (listener != null) {
                listener.onMicOneClicked();
            }
        } else if (id == KuqunResources.IdRes.mic_one_avatar) {
            if (listener != null) {
                listener.onMicTwoClicked();
            }
        } else if (id == KuqunResources.IdRes.song_list_toggle_text) {
            if (listener != null) {
                listener.onSongListToggle();
            }
        } else if (id == KuqunResources.IdRes.singer_mic_button) {
            if (listener != null) {
                // Sends currentSingerKugouId, which is 0 if no singer has been bound since the
                // song list was last shown.
                listener.onLyricTimeChanged(currentSingerKugouId);
            }
        } else if (id == KuqunResources.IdRes.order_song_button) {
            if (listener != null) {
                listener.onCloseClicked();
            }
        } else if (id == KuqunResources.IdRes.load_failure_view) {
            if (listener != null) {
                listener.onRetryClicked();
            }
        }
    }

    /**
     * A null or empty list is ignored, so the adapter keeps its previous songs rather than
     * clearing them.
     */
    public void updateSongList(List<YsKtvBaseSongInfo> songList) {
        if (ListUtils.isNotEmpty(songList) && songListAdapter != null) {
            songListAdapter.setSongs(songList);
        }
    }

    /**
     * Refreshes the ordered count and mic seats on every snapshot, then maps
     * karaokeSongInfo.status to a state. No song, 10 or 20 show the song list; 30 or 40 show the
     * singing panel; 50 shows the score result. Any other status leaves the current state
     * untouched apart from hiding the dots. A null snapshot changes nothing.
     */
    public void updateSingInfo(YsKtvRoomSingInfo singInfo) {
        if (singInfo == null) {
            return;
        }
        this.setOrderedCount(singInfo.pointNumbers);
        this.updateMics(singInfo.mics);
        YsKtvRoomSingInfo.SongInfo songInfo = singInfo.karaokeSongInfo;
        if (songInfo == null) {
            this.switchPanel(0);
            this.updateSongInfo((YsKtvRoomSingInfo.SongInfo) null);
        } else {
            int status = songInfo.status;
            List<YsKtvRoomSingInfo.SongInfo.SingMic> singMics = songInfo.singMics;
            // Only the first entry of singMics is bound as the singer shown; later entries are
            // used only for the self-sing check.
            YsKtvRoomSingInfo.SongInfo.SingMic selfMic = null;
            if (ListUtils.isNotEmpty(singMics)) {
                selfMic = singMics.get(0);
            }
            // Runs before the branch, so the dots are hidden for every status other than 40,
            // including the song-list cases.
            this.setThreePointVisibility(status);
            if (status != 10 && status != 20) {
                // Switches to the singing panel first, then fills the song info, score, self-sing
                // toggle and singer details. Only status 40 also starts the song countdown inside
                // updateSongInfo.
                if ((status == 40 || status == 30) ) {
                    this.switchPanel(1);
                    this.updateSongInfo(songInfo);
                    this.setScoreText(songInfo.score);
                    if (songInfo.singMics != null) {
                        this.updateSelfSingMark(songInfo.singMics);
                    }
                    if (selfMic != null) {
                        this.bindSingerInfo(selfMic);
                    }
                } else if (status == 50) {
                    // Shows the result panel with the grade animation, then hides the live score
                    // badge and stops its animation so it does not overlap the result.
                    this.showScoreResult(songInfo.songName, songInfo.score, songInfo.avgScore);
                    this.scoreBadgeImage.setVisibility(GONE);
                    if (this.scoreBadgeAnimator != null) {
                        this.scoreBadgeAnimator.cancel();
                    }
                    // endTime is in epoch seconds, like the start passed below; endTime 1005 with
                    // a current time of 1000 gives a 5 second countdown.
                    long endTime = songInfo.endTime;
                    startCountdown(System.currentTimeMillis() / 1000, endTime);
                    // The song countdown belongs to the singing state, so it is stopped on the
                    // result panel.
                    if (this.songCountdownTimer != null) {
                        songCountdownTimer.cancel();
                    }
                    if (selfMic != null) {
                        this.bindSingerInfo(selfMic);
                    }
                }
            } else {
                // Reached for statuses 10 and 20, which show the song list and hide the song
                // header.
                this.switchPanel(0);
                this.updateSongInfo((YsKtvRoomSingInfo.SongInfo) null);
            }


        }
    }

    /**
     * Fills the two mic seats by location 1 or 2. Null entries and other locations are skipped,
     * and a later entry for the same location overwrites an earlier one. Any seat missing from the
     * list is reset to the default image with its wave, headwear and mute icon hidden. The
     * listener then learns which seats are filled.
     */
    public void updateMics(List<YsKtvRoomSingInfo.RoomMic> mics) {
        boolean hasMicOne = false;
        boolean hasMicTwo = false;
        if (ListUtils.isNotEmpty(mics)) {
            for (YsKtvRoomSingInfo.RoomMic mic : mics) {
                if (mic != null) {
                    if (mic.location == 1) {
                        hasMicOne = true;
                        // micStatus 1 shows a looping pink wave; any other value hides the wave
                        // and stops it.
                        boolean onTurn = mic.micStatus == 1;
                        micOneWave.setVisibility(onTurn ? VISIBLE : GONE);
                        micOneWave.setLooping(onTurn);
                        micOneWave.setColor(0xFFE73978);
                        if (onTurn) {
                            micOneWave.start();
                        } else {
                            micOneWave.stop();
                        }
                        String userLogo = UrlUtil.formatUrl(mic.userLogo);
                        // The avatar url is normalised, then the 200x200 size suffix is appended
                        // before loading.
                        KuqunUtilsCommon.loadImage(micOneAvatar, ImageUrls.appendSizeSuffix(userLogo, "_200x200."), KuqunResources.DimenRes.ktv_mic_avatar_size);
                        KuQunMember kuQunMember = KuQunMemberHelper.getMember(mic.kugouId);
                        // Headwear is refreshed only when the member is known locally; otherwise
                        // whatever headwear was shown before stays.
                        if (kuQunMember != null) {
                            LevelStyleHelper.loadIcon(getContext(), kuQunMember.getHeadWear(), micOneHeadWear);
                        }
                        // The mute icon appears only for micStatus 0, so values other than 0 and 1
                        // show neither wave nor mute icon.
                        micOneMuteIcon.setVisibility(mic.micStatus == 0 ? VISIBLE : GONE);
                    } else if (mic.location == 2) {
                        hasMicTwo = true;
                        boolean onTurn = mic.micStatus == 1;
                        micTwoWave.setVisibility(onTurn ? VISIBLE : GONE);
                        micTwoWave.setLooping(onTurn);
                        micTwoWave.setColor(0xFFE73978);
                        if (onTurn) {
                            micTwoWave.start();
                        } else {
                            micTwoWave.stop();
                        }
                        String userLogo = UrlUtil.formatUrl(mic.userLogo);
                        KuqunUtilsCommon.loadImage(micTwoAvatar, ImageUrls.appendSizeSuffix(userLogo, "_200x200."), KuqunResources.DimenRes.ktv_mic_avatar_size);
                        KuQunMember kuQunMember = KuQunMemberHelper.getMember(mic.kugouId);
                        if (kuQunMember != null) {
                            LevelStyleHelper.loadIcon(getContext(), kuQunMember.getHeadWear(), micTwoHeadWear);
                        }
                        micTwoMuteIcon.setVisibility(mic.micStatus == 0 ? VISIBLE : GONE);
                    }
                }
            }
        }
        if (!hasMicOne) {
            micOneWave.setLooping(false);
            micOneWave.stop();
            micOneWave.setVisibility(GONE);
            micOneHeadWear.setVisibility(GONE);
            // The avatar's image request is released through the media adapter before the default
            // drawable is set.
            AdapterManager.getFactory().getAppMediaAdapter().recycleView(getContext(), micOneAvatar);
            micOneMuteIcon.setVisibility(GONE);
            micOneAvatar.setImageResource(KuqunResources.DrawableRes.ys_ktv_room_default_mic);
        }
        if (!hasMicTwo) {
            micTwoWave.setLooping(false);
            micTwoWave.stop();
            micTwoWave.setVisibility(GONE);
            micTwoHeadWear.setVisibility(GONE);
            AdapterManager.getFactory().getAppMediaAdapter().recycleView(getContext(), micTwoAvatar);
            micTwoMuteIcon.setVisibility(GONE);
            micTwoAvatar.setImageResource(KuqunResources.DrawableRes.ys_ktv_room_default_mic);
        }
        // Called on every update, even when the seats did not change.
        if (listener != null) {
            listener.onMicStatusChanged(hasMicOne, hasMicTwo);
        }
    }

    /**
     * This method only hides the dots. For status 40 they keep whatever visibility they already
     * have.
     */
    private void setThreePointVisibility(int status) {
        if (status != 40) {
            threePointView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * All three arguments are in seconds, and remaining time is duration minus elapsed. For
     * example, duration 240, start 1000 and now 1030 give 210 seconds, so the timer runs for
     * 210000 ms with 1 s ticks. Any running timer is cancelled first so only one writes to
     * countdownText.
     */
    public void startSongCountdown(long duration, long startTime, long currentTimestamp) {
        if (songCountdownTimer != null) {
            songCountdownTimer.cancel();
        }
        long remainingTime = duration - (currentTimestamp - startTime);
        songCountdownTimer = new CountDownTimer(remainingTime * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division rounds down, so 209400 ms left shows as 209 seconds.
                long seconds = millisUntilFinished / 1000L;
                countdownText.setText(TimeFormatter.formatDuration(seconds));
            }

            @Override
            public void onFinish() {
                countdownText.setText("00:00");
            }
        };
        songCountdownTimer.start();
    }

    /**
     * A count above 0 is appended to the label, so 3 gives "已点3"; zero or a negative count shows
     * the label alone.
     */
    public void setOrderedCount(int count) {
        if (count > 0) {
            orderedCountText.setText(String.format("已点%d", count));
        } else {
            orderedCountText.setText("已点");
        }

    }

    /**
     * Switches to the result state and fills the score and song name. The grade image is picked
     * from avgScore, not score, through calcGrade. It then shows the disc and plays the grade
     * animation.
     */
    public void showScoreResult(String songName, int score, int avgScore) {
        switchPanel(2);

        scoreText.setText(String.format("演唱得分 %d", score));
        songNameText.setText("《" + songName + "》");
        int grade = this.calcGrade(avgScore);
        if (grade == 1) {
            gradeImage.setImageResource(KuqunResources.DrawableRes.ys_grade_0_1);
        } else if (grade == 2) {
            gradeImage.setImageResource(KuqunResources.DrawableRes.ys_grade_1_2);
        } else if (grade == 3) {
            gradeImage.setImageResource(KuqunResources.DrawableRes.ys_grade_2_3);
        } else if (grade == 4) {
            gradeImage.setImageResource(KuqunResources.DrawableRes.ys_grade_3_4);
        } else if (grade == 5) {
            gradeImage.setImageResource(KuqunResources.DrawableRes.ys_grade_4_5);
        } else if (grade == 6) {
            gradeImage.setImageResource(KuqunResources.DrawableRes.ys_grade_5);
        }

        discImage.setVisibility(VISIBLE);
        discHighlight.setVisibility(VISIBLE);
        // Built only once; later results restart the same set.
        if (gradeAnimator == null) {
            this.createGradeAnimator();
        }

        // The set includes an endlessly repeating disc rotation, so it never finishes on its own.
        gradeAnimator.start();
    }


    /**
     * Both arguments are in epoch seconds; a 5 second gap gives a 5000 ms timer ticking each
     * second.
     */
    private void startCountdown(long startTime, long endTime) {
        long totalTime = endTime - startTime;

        secondsCountDownTimer = new CountDownTimer(totalTime * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds partial seconds up, so 4200 ms left shows "5s" and the label never reads
                // "0s" before finishing.
                int secondsRemaining = (int) Math.ceil(millisUntilFinished / 1000.0);
                // The label becomes visible on the first tick rather than when the timer is
                // created.
                if (countdownSecondsText.getVisibility() != View.VISIBLE) {
                    countdownSecondsText.setVisibility(View.VISIBLE);
                }

                countdownSecondsText.setText(String.format("%ds", secondsRemaining));
            }

            @Override
            public void onFinish() {
                // The label is hidden once the countdown ends.
                countdownSecondsText.setVisibility(View.GONE);
            }
        };

        secondsCountDownTimer.start();
    }

    /**
     * Removes the lyric view from the shared controller and stops the row-scoring helper. It drops
     * the listener so no further callbacks reach the host, and stops the three wave animations.
     */
    public void release() {
        getLyricController().removeLyricView(lyricView);
        this.stopLyricSync();
        this.listener = null;
        if (soundWaveContainer != null) {
            soundWaveContainer.stop();
        }

        if (micOneWave != null) {
            micOneWave.stop();
        }

        if (micTwoWave != null) {
            micTwoWave.stop();
        }

    }

    // singingStatus: 0 song list, 1 singing, 2 score result
    private void switchPanel(int singingStatus) {
        // Any non-zero state shows the singing panel and hides the song list.
        boolean isSinging = singingStatus != 0;
        singingPanel.setVisibility(isSinging ? VISIBLE : GONE);
        songListView.setVisibility(isSinging ? GONE : VISIBLE);
        // Going to the list or result state hides the song-list toggle and resets the shared lyric
        // controller.
        if (singingStatus == 0 || singingStatus == 2) {
            songListToggleText.setVisibility(GONE);
            getLyricController().reset();
        }

        if (singingStatus == 1) {
            singScoreText.setVisibility(VISIBLE);
        } else {
            singScoreText.setVisibility(GONE);
        }

        // The disc, seconds label and seconds timer belong to the result state only, so every
        // other state hides them and stops the timer.
        if (singingStatus != 2) {
            discHighlight.setVisibility(GONE);
            discImage.setVisibility(GONE);
            countdownSecondsText.setVisibility(GONE);
            if (secondsCountDownTimer != null) {
                secondsCountDownTimer.cancel();
            }
        }

        // The song countdown belongs to the singing state only.
        if (singingStatus != 1 && songCountdownTimer != null) {
            songCountdownTimer.cancel();
        }

        setSoundWaveVisible(isSinging);
        // In both the singing and result states the hint moves: 11.25dp top margin when singing,
        // 7dp on the result. The lyrics and info panel swap, the song panel and failure view are
        // hidden, and the lyric view is added to the controller.
        if (isSinging) {
            LayoutParams layoutParams = (LayoutParams) hintView.getLayoutParams();
            if (singingStatus == 1) {
                lyricContainer.setVisibility(VISIBLE);
                singingInfoPanel.setVisibility(GONE);
                layoutParams.topMargin = SystemUtils.dpToPx(11.25F);
            } else if (singingStatus == 2) {
                lyricContainer.setVisibility(GONE);
                singingInfoPanel.setVisibility(VISIBLE);
                layoutParams.topMargin = SystemUtils.dpToPx(7.0F);
            }

            setLoadFailureVisible(false);
            setSongPanelVisible(false);
            this.getLyricController().addLyricView(this.lyricView);

        } else {
            // With no song, no singer is bound, so the mic button click reports 0.
            this.currentSingerKugouId = 0L;
        }

        // Only on return to the song list are the side mic animations stopped and cleared. Glide's
        // GifDrawable and WebpDrawable are stopped before the drawable is dropped so playback does
        // not continue.
        if (singingStatus == 0) {
            if (leftMicGif != null) {
                if (leftMicGif.getDrawable() instanceof GifDrawable) {
                    ((GifDrawable) leftMicGif.getDrawable()).stop();
                }
                if (leftMicGif.getDrawable() instanceof WebpDrawable) {
                    ((WebpDrawable) leftMicGif.getDrawable()).stop();
                }
                leftMicGif.setImageDrawable(null);
                leftMicGif.setVisibility(GONE);
            }
            if (rightMicGif != null) {
                if (rightMicGif.getDrawable() instanceof GifDrawable) {
                    ((GifDrawable) rightMicGif.getDrawable()).stop();
                }
                if (rightMicGif.getDrawable() instanceof WebpDrawable) {
                    ((WebpDrawable) rightMicGif.getDrawable()).stop();
                }
                rightMicGif.setImageDrawable(null);
                rightMicGif.setVisibility(GONE);
            }
        }

    }

    /**
     * Refuses to show the list while the singing panel is visible, logging when logging is
     * enabled; hiding is always allowed.
     */
    public void setSongListVisible(boolean visible) {
        if (visible && this.singingPanel.getVisibility() == VISIBLE) {
            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag("YsKtvRoomMainPanel", "想要展示点歌列表，但是主唱界面已经出来了");
            }

        } else {
            songListView.setVisibility(visible ? VISIBLE : GONE);
        }


    }

    /**
     * Showing is skipped while the singing panel is visible; hiding always applies.
     */
    public void setSongPanelVisible(boolean visible) {
        if (visible && this.singingPanel.getVisibility() == VISIBLE) {
            return;
        } else {
            songListPanel.setVisibility(visible ? VISIBLE : GONE);
        }

    }

    /**
     * Same rule as the song panel: the failure view cannot appear over the singing panel, but can
     * always be hidden.
     */
    public void setLoadFailureVisible(boolean visible) {
        if (visible && this.singingPanel.getVisibility() == VISIBLE) {
            return;
        } else {
            loadFailureView.setVisibility(visible ? VISIBLE : GONE);
        }

    }

    /**
     * Showing starts a looping wave in the current theme color. Hiding uses INVISIBLE, so the wave
     * keeps its layout space, and stops the animation.
     */
    private void setSoundWaveVisible(boolean visible) {
        if (visible) {
            soundWaveContainer.setLooping(true);
            soundWaveContainer.setVisibility(VISIBLE);
            int color = KuQunThemeColors.getThemeColor();
            soundWaveContainer.setColor(color);
            soundWaveContainer.start();
        } else {
            soundWaveContainer.setVisibility(INVISIBLE);
            soundWaveContainer.setLooping(false);
            soundWaveContainer.stop();
        }

    }

    /**
     * Shows the song-list toggle only when the current user is among the singers, comparing ids
     * parsed with parseLongSafe. The list must not be null; updateSingInfo checks this before
     * calling.
     */
    public void updateSelfSingMark(List<YsKtvRoomSingInfo.SongInfo.SingMic> singerMics) {
        boolean hasSelfSing = false;
        Iterator<YsKtvRoomSingInfo.SongInfo.SingMic> iterator = singerMics.iterator();

        while (iterator.hasNext()) {
            YsKtvRoomSingInfo.SongInfo.SingMic mic = iterator.next();
            if (KtvRoomUtils.parseLongSafe(mic.kugouId) == UserInfoHelper.getUserId()) {
                hasSelfSing = true;
                break;
            }
        }

        if (this.songListToggleText != null) {
            this.songListToggleText.setVisibility(hasSelfSing ? VISIBLE : GONE);
        }

    }

    /**
     * The displayed name prefers the local member's nick name, then the member's name, then the
     * name carried in the mic entry. A null mic changes nothing.
     */
    private void bindSingerInfo(YsKtvRoomSingInfo.SongInfo.SingMic mic) {
        if (mic != null) {
            KuQunMember KuQunMember = KuQunMemberHelper.getMember(KtvRoomUtils.parseLongSafe(mic.kugouId));
            String avatar = ImageUrls.to200x200Url(UrlUtil.formatUrl(mic.userLogo));
            String userName = mic.userName;
            if (KuQunMember != null) {
                if (!TextUtils.isEmpty(KuQunMember.getNick_name())) {
                    userName = KuQunMember.getNick_name();
                } else if (!TextUtils.isEmpty(KuQunMember.getName())) {
                    userName = KuQunMember.getName();
                }
            }

            // Stored so the singer mic button can report this singer.
            this.currentSingerKugouId = KtvRoomUtils.parseLongSafe(mic.kugouId);
            // The circular copy with a 2dp white border goes into singerAvatarBlur. The blurred,
            // center-cropped copy goes into singerAvatar, sized from singerAvatar's current width
            // and height.
            ImageLoader.with(getContext()).load(avatar).circle().border(SystemUtils.dpToPx(2.0F), Color.WHITE).into(this.singerAvatarBlur);
            int blurRadius = SystemUtils.dpToPx(15.0F);
            ImageLoader.with(getContext()).load(avatar).scaleType(ImageView.ScaleType.CENTER_CROP).blur(new BlurParam(this.singerAvatar.getWidth(), this.singerAvatar.getHeight(), blurRadius, 0, 0, 0, 0, 1)).into(this.singerAvatar);
            singerNameText.setText(userName);
            if (KuQunMember != null) {
                LevelStyleHelper.loadIcon(getContext(), KuQunMember.getHeadWear(), this.singerHeadWear);
            }

            // Votes come from the mic entry on every bind.
            setVoteCount(mic.vote);
        }
    }

    /**
     * Zero or negative counts both show "0".
     */
    public void setVoteCount(int voteCount) {
        voteCountText.setText(voteCount > 0 ? String.valueOf(voteCount) : "0");
    }

    /**
     * Uses the same text format as the result panel's score line.
     */
    public void setScoreText(int score) {
        singScoreText.setText(String.format("演唱得分 %d", score));
    }

    /**
     * Only status 40 shows the top panel with the song name and starts the song countdown from
     * playTime and startTime, both in seconds. Status 30 or a null song hides the panel and
     * cancels the countdown.
     */
    private void updateSongInfo(YsKtvRoomSingInfo.SongInfo songInfo) {
        if (songInfo != null && songInfo.status == 40) {
            karaokeTopPanel.setVisibility(VISIBLE);
            singingSongText.setText(String.format("正在唱 %s", songInfo.songName));
            this.startSongCountdown(songInfo.playTime, songInfo.startTime, System.currentTimeMillis() / 1000L);
        } else {
            if (songCountdownTimer != null) {
                songCountdownTimer.cancel();
            }

            karaokeTopPanel.setVisibility(GONE);
        }

    }

    /**
     * Maps a row score to a badge type through calcGrade. Grade 1 (49 or less) hides the badge,
     * grade 2 gives type 1, grade 3 gives type 2, and grades 4 to 6 give type 3. For example, 75
     * is grade 3, which plays badge 2.
     */
    public void updateScoreBadge(int score) {
        int grade = calcGrade(score);
        if (grade == 2) {
            playScoreBadge(1);
        } else if (grade == 3) {
            playScoreBadge(2);
        } else if (grade == 4 || grade == 5 || grade == 6) {
            playScoreBadge(3);
        } else {
            playScoreBadge(0);
        }
    }

    /**
     * Types 1 to 3 pick the image and play the animation, and 0 hides the badge; any other value
     * does nothing.
     */
    private void playScoreBadge(int imageType) {
        if (imageType == 0) {
            scoreBadgeImage.setVisibility(GONE);
        } else if (imageType == 1 || imageType == 2 || imageType == 3) {
            scoreBadgeImage.setVisibility(VISIBLE);
            if (imageType == 1) {
                scoreBadgeImage.setImageResource(KuqunResources.DrawableRes.ys_score_badge_1);
            }

            if (imageType == 2) {
                scoreBadgeImage.setImageResource(KuqunResources.DrawableRes.ys_score_badge_2);
            }

            if (imageType == 3) {
                scoreBadgeImage.setImageResource(KuqunResources.DrawableRes.ys_score_badge_3);
            }

            if (scoreBadgeAnimator == null) {
                createScoreBadgeAnimator();
            }

            scoreBadgeAnimator.start();
        }
    }

    /**
     * Runs in two phases. First the badge fades in while moving up to -10dp over 300 ms. Then,
     * after a 100 ms delay, it fades out while moving to -20dp over another 300 ms, about 700 ms
     * in all.
     */
    private void createScoreBadgeAnimator() {
        scoreBadgeAnimator = new AnimatorSet();
        ObjectAnimator alphaInAnimator = ObjectAnimator.ofFloat(scoreBadgeImage, "alpha", new float[]{0.0F, 1.0F});
        alphaInAnimator.setDuration(300L);
        ObjectAnimator alphaHideAnimator = ObjectAnimator.ofFloat(scoreBadgeImage, "translationY", new float[]{(float) (-SystemUtils.dpToPx(10.0F))});
        alphaHideAnimator.setDuration(300L);
        ObjectAnimator translationOutAnimator = ObjectAnimator.ofFloat(scoreBadgeImage, "alpha", new float[]{1.0F, 0.0F});
        translationOutAnimator.setDuration(300L);
        translationOutAnimator.setStartDelay(100L);
        ObjectAnimator translationUpAnimator = ObjectAnimator.ofFloat(scoreBadgeImage, "translationY", new float[]{(float) (-SystemUtils.dpToPx(20.0F))});
        translationUpAnimator.setDuration(300L);
        translationUpAnimator.setStartDelay(100L);
        scoreBadgeAnimator.play(alphaInAnimator).with(alphaHideAnimator).before(translationOutAnimator).with(translationUpAnimator);
    }

    /**
     * Every animator starts together. The song name, score text, badge, disc and highlight fade or
     * scale in over 300 ms while the disc spins a full turn with a linear interpolator.
     */
    private void createGradeAnimator() {
        gradeAnimator = new AnimatorSet();
        ObjectAnimator songNameAlphaAnimator = ObjectAnimator.ofFloat(songNameText, "alpha", new float[]{0.0F, 1.0F});
        ObjectAnimator scoreTextAlphaAnimator = ObjectAnimator.ofFloat(scoreText, "alpha", new float[]{0.0F, 1.0F});
        songNameAlphaAnimator.setDuration(300L);
        scoreTextAlphaAnimator.setDuration(300L);
        ObjectAnimator scoreBadgeAlphaAnimator = ObjectAnimator.ofFloat(scoreBadgeImage, "alpha", new float[]{0.0F, 1.0F});
        ObjectAnimator scoreBadgeScaleXAnimator = ObjectAnimator.ofFloat(scoreBadgeImage, "scaleX", new float[]{0.5F, 1.0F});
        ObjectAnimator scoreBadgeScaleYAnimator = ObjectAnimator.ofFloat(scoreBadgeImage, "scaleY", new float[]{0.5F, 1.0F});
        scoreBadgeAlphaAnimator.setDuration(300L);
        scoreBadgeScaleXAnimator.setDuration(300L);
        scoreBadgeScaleYAnimator.setDuration(300L);
        ObjectAnimator discAlphaAnimator = ObjectAnimator.ofFloat(discImage, "alpha", new float[]{0.0F, 1.0F});
        ObjectAnimator discRotationAnimator = ObjectAnimator.ofFloat(discImage, "rotation", new float[]{0.0F, 360.0F});
        discAlphaAnimator.setDuration(300L);
        discRotationAnimator.setDuration(5000L);
        discRotationAnimator.setInterpolator(new LinearInterpolator());
        discRotationAnimator.setRepeatMode(ValueAnimator.RESTART);
        // The disc keeps turning every 5000ms.
        discRotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
        ObjectAnimator discHighlightAlphaAnimator = ObjectAnimator.ofFloat(discHighlight, "alpha", new float[]{0.0F, 1.0F});
        ObjectAnimator scoreBadgeFinalScaleXAnimator = ObjectAnimator.ofFloat(scoreBadgeImage, "scaleX", new float[]{0.5F, 1.0F});
        ObjectAnimator scoreBadgeFinalScaleYAnimator = ObjectAnimator.ofFloat(scoreBadgeImage, "scaleY", new float[]{0.5F, 1.0F});
        discHighlightAlphaAnimator.setDuration(300L);
        scoreBadgeFinalScaleXAnimator.setDuration(300L);
        scoreBadgeFinalScaleYAnimator.setDuration(300L);
        gradeAnimator.playTogether(songNameAlphaAnimator, scoreTextAlphaAnimator, scoreBadgeAlphaAnimator, scoreBadgeScaleXAnimator, scoreBadgeScaleYAnimator, discAlphaAnimator, discRotationAnimator, discHighlightAlphaAnimator, scoreBadgeFinalScaleXAnimator, scoreBadgeFinalScaleYAnimator);
    }

    /**
     * Creates the helper on the first call and starts it; the totals are reset right after start.
     * For each scored row the callback updates the badge, adds to the totals, shows the new total
     * and reports the play time, in that order.
     */
    public void startLyricSync() {
        if (lyricSyncHelper == null) {
            lyricSyncHelper = new KtvRoomLyricHelper(lyricView, threePointView, new KtvRoomLyricHelper.LyricScoreListener() {
                @Override
                public void onRowScored(int lyricIndex, int score, long currentTime, boolean isFinish, String lyricText) {
                    if (KgLog.isLogEnabled()) {
                        KgLog.logDebugWithTag("onLyricScore", "rowIndex:" + lyricIndex + " score:" + score + " currentPlayTime:" + currentTime);
                    }

                    updateScoreBadge(score);
                    // Runs before setScoreText so the displayed total already includes this row.
                    handleLyricSync(lyricIndex, score, currentTime);
                    setScoreText(totalScore);
                    notifyLyricTime(currentTime);
                }

                @Override
                public void onProgressChanged(long progress, long duration) {

                }
            });
        }
        lyricSyncHelper.start();
        totalScore = 0;
        lyricScoreCount = 0;
    }

    /**
     * Only stops the helper; it is kept so the next startLyricSync reuses it.
     */
    public void stopLyricSync() {
        if (lyricSyncHelper != null) {
            lyricSyncHelper.stop();
        }
    }

    /**
     * Adds the row score to totalScore and counts the row, then sends the time, row score and new
     * total through LyricManager. For example, a total of 170 plus a row of 60 sends 230. The
     * listener also receives the next lyric line.
     */
    private void handleLyricSync(int rowIndex, int score, long currentTime) {
        KgLog.logDebugFormat("YsKtvRoomMainPanelView", "YsKtv -> handleSongLyricSync = %d", score);

        totalScore += score;
        lyricScoreCount++;
        LyricManager.getInstance().sendSyncMessage(currentTime, score, totalScore);

        if (listener != null) {
            String nextLyricContent = LyricManager.getInstance().getNextLyricContent();
            listener.onLyricScored(score, currentTime, nextLyricContent);
        }
    }

    /**
     * Sent after each scored row, together with the next lyric line from LyricManager.
     */
    private void notifyLyricTime(long currentTime) {
        if (listener != null) {
            String nextLyricContent = LyricManager.getInstance().getNextLyricContent();
            listener.onSingProgress(currentTime, nextLyricContent);
        }
    }

    /**
     * Loads the given url straight into the seat's headwear. updateMics may replace it on a later
     * update when the member is known locally.
     */
    public void setMicOneHeadWear(String url) {
        LevelStyleHelper.loadIcon(getContext(), url, micOneHeadWear);
    }

    public void setMicTwoHeadWear(String url) {
        LevelStyleHelper.loadIcon(getContext(), url, micTwoHeadWear);
    }

    public void setSingerHeadWear(String url) {
        LevelStyleHelper.loadIcon(getContext(), url, singerHeadWear);
    }

    /**
     * A null or empty name keeps the current text.
     */
    public void setSingerName(String name) {
        if (!TextUtils.isEmpty(name)) {
            singerNameText.setText(name);
        }
    }

    public void onViewRecycle() {
    }

    /**
     * Exposed so other code can load animations into these views; switchPanel stops and clears
     * them when the song list returns.
     */
    public ImageView getLeftMicGif() {
        return leftMicGif;
    }

    public ImageView getRightMicGif() {
        return rightMicGif;
    }

    /**
     * Badge and gift views are exposed for other code; this class never sets their content.
     */
    public ImageView getMicOneBadge() {
        return micOneBadge;
    }

    public ImageView getMicOneGift() {
        return micOneGift;
    }

    public ImageView getMicTwoBadge() {
        return micTwoBadge;
    }

    public ImageView getMicTwoGift() {
        return micTwoGift;
    }

    /**
     * Restarts only the waves that are currently visible. Hidden ones stay stopped, matching what
     * updateMics and setSoundWaveVisible decided.
     */
    public void startMicWaves() {
        if (soundWaveContainer != null && soundWaveContainer.getVisibility() == VISIBLE) {
            soundWaveContainer.start();
        }
        if (micOneWave != null && micOneWave.getVisibility() == VISIBLE) {
            micOneWave.start();
        }
        if (micTwoWave != null && micTwoWave.getVisibility() == VISIBLE) {
            micTwoWave.start();
        }
    }

    /**
     * Bands over integer scores: 49 or less is 1, 50 to 69 is 2, 70 to 79 is 3, 80 to 89 is 4, 90
     * to 94 is 5, and 95 or more is 6. So 94 gives 5 and 95 gives 6, and negative scores fall into
     * grade 1.
     */
    private int calcGrade(int score) {
        if (score <= 49.0F) {
            return 1;
        } else if (score > 49 && score <= 69.0) {
            return 2;
        } else if (score > 69.0 && score <= 79.0) {
            return 3;
        } else if (score > 79.0 && score <= 89.0) {
            return 4;
        } else {
           return score > 89.0 && score <= 94.9 ? 5 : 6;
        }
    }

    /**
     * Sum of row scores since the last startLyricSync.
     */
    public int getTotalScore() {
        return totalScore;
    }

    /**
     * Rows counted since the last startLyricSync; zero before any row is scored.
     */
    public int getLyricScoreCount() {
        return lyricScoreCount;
    }

    /**
     * May be null; every dispatch in this class checks before calling.
     */
    public void setListener(PanelListener listener) {
        this.listener = listener;
    }

    public PanelListener getListener() {
        return this.listener;
    }

    /**
     * Callbacks from the panel to its host: taps, song selection, seat occupancy after each
     * updateMics, and per-row scoring and progress while singing.
     */
    public interface PanelListener {
        void onLeave();

        void onSongSelected(YsKtvBaseSongInfo song);

        /**
         * Sent after every updateMics call with which of the two seats were filled.
         */
        void onMicStatusChanged(boolean hasMicOne, boolean hasMicTwo);

        /**
         * Sent from handleLyricSync after the totals have been updated for the row.
         */
        void onLyricScored(int score, long currentTime, String nextLyricContent);

        /**
         * Called with currentSingerKugouId when the singer mic button is tapped.
         */
        void onLyricTimeChanged(long currentTime);

        /**
         * Sent after each scored row with the current play time.
         */
        void onSingProgress(long currentTime, String nextLyricContent);

        void onSongListToggle();

        void onMicOneClicked();

        void onMicTwoClicked();

        void onChooseSongClicked();

        void onOrderSongClicked();

        void onCloseClicked();

        void onRetryClicked();
    }
}
