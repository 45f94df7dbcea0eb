/*
 * Fills the short-video player overlay from one OpusInfo: author name and badges, topic, caption,
 * song name, album cover, costar count and gold-rank and note counts. It also turns the album
 * cover and scrolls the song name while a video plays, and sends taps to other screens with
 * statistics events. bindView must run before the other methods, because they use the views it
 * finds. Three fields are shared state: opus is set by bindOpus, playing by setPlaying, and
 * resumed by markStarted/markStopped. The costar exposure event needs both playing and resumed,
 * and it fires at most once per play cycle.
 */
package com.zaltatro.dorvatia.shortvideo.player.delegate;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.NumberFormatUtils;
import com.zaltatro.dorvatia.allinone.user.helper.UserCardLauncher;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.TextEmojiHelper;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.entity.OpusInfo;
import com.zaltatro.dorvatia.modul.ranking.ui.RankActivity;
import com.zaltatro.dorvatia.pro.imp.SingerExtEntity;
import com.zaltatro.dorvatia.router.FARouterManager;
import com.zaltatro.dorvatia.shortvideo.costarcollection.ui.CostarCollectionActivity;
import com.zaltatro.dorvatia.shortvideo.entry.CostarEntry;
import com.zaltatro.dorvatia.shortvideo.event.OpusRefreshEvent;
import com.zaltatro.dorvatia.shortvideo.player.core.host.PlayerHost;
import com.zaltatro.dorvatia.shortvideo.player.view.VideoPlayer;
import com.zaltatro.dorvatia.shortvideo.player.support.RotateAnimator;
import com.zaltatro.dorvatia.shortvideo.player.ui.SVPlayerFragment;
import com.zaltatro.dorvatia.shortvideo.player.widget.AlbumMusicalNoteView;
import com.zaltatro.dorvatia.shortvideo.player.widget.MarqueeView;
import com.zaltatro.dorvatia.shortvideo.song.entity.AudioEntity;
import com.zaltatro.dorvatia.shortvideo.stat.ShortVideoStatHelper;
import com.zaltatro.dorvatia.shortvideo.topiccollection.ui.TopicCollectionActivity;

/**
 * 短视频播放内部 视频内容部分
 */

public class ShortVideoPlayerDelegate extends Delegate implements View.OnClickListener {
    private TextView topicTitle;
    private TextView topicDesc;
    private MarqueeView songName;
    private ImageView albumImage;
    private AlbumMusicalNoteView albumNoteView;
    private View albumMask;
    private TextView userName;
    private ImageView starMark;
    private ImageView masterMark;
    //短视频详情
    private OpusInfo opus;
    private View albumImgLayout;
    private View topicContainer;
    private RotateAnimator albumRotator;

    /**
     * Set by markStarted and cleared by markStopped; exposeCostarButton reads it so exposure is
     * only counted while the host is started.
     */
    private boolean resumed = false;
    /**
     * Volatile because setPlaying may be called from a different thread than the one running
     * bindOpus or markStarted; bindOpus and markStarted read it to decide whether to start
     * animations.
     */
    private volatile boolean playing = false;
    /**
     * Latch so the costar exposure event fires once per play cycle; setPlaying(false) clears it so
     * the next play can report it again.
     */
    private boolean costarExposed = false;

    /**
     * 金曲榜排名
     */
    private LinearLayout goldenMelodyLayout;
    private TextView goldenMelodyText;
    private LinearLayout musicalNotesLayout;
    private TextView musicalNotesText;
    //合演入口
    private View costarIcon;
    //合演数量
    private TextView costarText;
    /**
     * Player component looked up from the host once at construction; it gives the source id and
     * video id for click events and whether costar is enabled.
     */
    private VideoPlayer statsProvider;
    /**
     * Optional guard; a true result from check(true) cancels topic and album clicks before any
     * event or navigation.
     */
    private SVPlayerFragment.BlockChecker clickGuard;

    public ShortVideoPlayerDelegate(Activity activity, PlayerHost h, SVPlayerFragment.BlockChecker g) {
        super(activity);
        statsProvider = h.getComponent(VideoPlayer.class);
        this.clickGuard = g;
    }

    /**
     * Finds the views and registers this delegate as the click listener for them; fields stay null
     * until this runs.
     */
    @Override
    public void bindView(View root) {
        super.bindView(root);
        topicContainer = root.findViewById(R.id.fx_sv_topic_container);
        topicTitle = root.findViewById(R.id.fx_sv_topic);
        topicDesc = root.findViewById(R.id.fx_sv_topic_desc);
        costarIcon = root.findViewById(R.id.fx_play_combine_iv);
        costarIcon.setOnClickListener(this);
        costarText = root.findViewById(R.id.fx_play_combine_tv);
        costarText.setOnClickListener(this);
        albumImgLayout = root.findViewById(R.id.fx_svp_album_img_layout);
        albumImage = root.findViewById(R.id.fx_svp_album);
        albumMask = root.findViewById(R.id.fx_svp_album_mask);
        albumNoteView = root.findViewById(R.id.fx_svp_album_musical_note);
        songName = root.findViewById(R.id.fx_sv_songname);
        starMark = root.findViewById(R.id.fx_sv_star_mark);
        masterMark = root.findViewById(R.id.fx_sv_master_mark);
        masterMark.setOnClickListener(this);
        userName = root.findViewById(R.id.fx_svp_user_name);
        userName.setOnClickListener(this);

        goldenMelodyLayout = root.findViewById(R.id.fx_video_golden_melody);
        goldenMelodyLayout.setOnClickListener(this);
        goldenMelodyText = root.findViewById(R.id.fx_video_golden_melody_text);
        musicalNotesLayout = root.findViewById(R.id.fx_video_musical_notes);
        musicalNotesText = root.findViewById(R.id.fx_video_musical_notes_text);

        albumImgLayout.setOnClickListener(this);
        songName.setOnClickListener(this);
        topicContainer.setOnClickListener(this);

        // The rotator is created only once, so a second bindView keeps the first rotator and the
        // layout it was built with.
        if (albumRotator == null) {
            albumRotator = new RotateAnimator(albumImgLayout);
        }
    }


    /**
     * Null input is ignored and keeps the earlier opus and views, so a refresh with no data does
     * not blank the overlay.
     */
    public void bindOpus(OpusInfo opus) {
        if (opus == null) {
            return;
        }
        this.opus = opus;
        // An empty nick name leaves the previous text in place rather than clearing it.
        if (!TextUtils.isEmpty(opus.nick_name)) {
            userName.setText("@" + opus.nick_name);
        }
        // The singer badge wins over the anchor badge; if neither applies the mark is removed with
        // GONE so it takes no space.
        if (isSinger(opus)) {
            starMark.setVisibility(View.VISIBLE);
            starMark.setImageResource(R.drawable.fa_sv_icon_singer);
        } else if (opus.is_star == 1) {
            starMark.setVisibility(View.VISIBLE);
            starMark.setImageResource(R.drawable.fx_pub_label_img_anchor_64x30);
        } else {
            starMark.setVisibility(View.GONE);
        }
        // A super_status of exactly 1 shows the master mark; any other value hides it.
        masterMark.setVisibility(opus.super_status == 1 ? View.VISIBLE : View.GONE);
        if (TextUtils.isEmpty(opus.getTopic_title())) {
            topicContainer.setVisibility(View.GONE);
        } else {
            topicContainer.setVisibility(View.VISIBLE);
            topicTitle.setText(opus.getTopic_title());
        }
        if (TextUtils.isEmpty(opus.getTitle())) {
            topicDesc.setVisibility(View.GONE);
        } else {
            topicDesc.setVisibility(View.VISIBLE);
            topicDesc.setText(TextEmojiHelper.parseEmoji(getContext2(), true, topicDesc, opus.getTitle()));
        }
        // Hiding the song name also stops its marquee, so a hidden view is not left scrolling.
        if (TextUtils.isEmpty(opus.getSong())) {
            songName.setVisibility(View.GONE);
            songName.stopMarquee();
        } else {
            songName.setVisibility(View.VISIBLE);
            songName.setMarqueeText(opus.getSong());
            // The marquee starts here only if a play is already running; otherwise
            // setPlaying(true) starts it later.
            if (playing) {
                songName.startMarquee();
            }
        }
        // Run before the cover and costar count are set, using the newly stored opus and the
        // current login state.
        refreshCostarEntry();
        // Cover choice: a song_cover URL loads a 200x200 sized image with the CD placeholder and
        // shows the mask. A song without a cover uses the CD drawable with the mask. With no song
        // at all, the mask is hidden.
        if (!TextUtils.isEmpty(opus.getSong_cover())) {
            //有图片
            String strImgUrl = ImageUrlHelper.getSizedUrl(opus.getSong_cover(), "200x200");
            ImageLoader.with2(activity)
                    .buildRequest(strImgUrl)
                    .build().placeholder(R.drawable.fx_video_pub_label_img_cd_68x68)
                    .into(albumImage);
            albumMask.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(opus.getSong())) {
            albumImage.setImageResource(R.drawable.fx_video_pub_label_img_cd_68x68);
            albumMask.setVisibility(View.VISIBLE);
        } else {
            // No song and no cover: the placeholder is still set so an image from a recycled opus
            // does not linger.
            albumImage.setImageResource(R.drawable.fx_video_pub_label_img_cd_68x68);
            albumMask.setVisibility(View.GONE);
        }

        // Counts above 99 are capped as text, e.g. 150 shows "99+" and 42 shows "42"; zero or
        // negative hides the label.
        int costarCount = opus.heyan_count;
        if (costarCount > 0) {
            String number;
            if (costarCount > 99) {
                number = 99 + "+";
            } else {
                number = costarCount + "";
            }
            String text = activity.getResources().getString(R.string.sv_constar_count, number);
            costarText.setText(text);
            costarText.setVisibility(View.VISIBLE);
        } else {
            costarText.setVisibility(View.GONE);
        }
        // A hardware layer is set before rotation starts so the spinning cover is drawn from a
        // cached layer.
        albumImgLayout.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // Spin only while playing; a bind during pause leaves the cover still until
        // setPlaying(true).
        if (albumRotator != null && playing) {
            albumRotator.startRotation();
        }
    }

    /**
     * 展示排行和音符信息
     */
    public void showRankAndNotes(int rank, long musicalNotesCount) {
        // Only ranks 1 to 99 are printed as numbers, e.g. rank 5 gives "金曲榜第5名"; 0, negative or
        // above 99 all show the 99+ text. The rank layout is always made visible.
        if (rank > 0 && rank <= 99) {
            goldenMelodyText.setText("金曲榜第" + rank + "名");
        } else {
            goldenMelodyText.setText("金曲榜第99+名");
        }
        goldenMelodyLayout.setVisibility(View.VISIBLE);
        // The note count is shown through NumberFormatUtils only when positive; zero hides its
        // layout.
        if (musicalNotesCount > 0) {
            musicalNotesText.setText(NumberFormatUtils.formatCount(musicalNotesCount) + "音符");
            musicalNotesLayout.setVisibility(View.VISIBLE);
        } else {
            musicalNotesLayout.setVisibility(View.GONE);
        }
    }

    /**
     * True only when singer ext data exists and either its level is non-zero or its duration is 90
     * or less; a null opus or null ext gives false.
     */
    private boolean isSinger(OpusInfo opus) {
        if (opus == null) {
            return false;
        }
        SingerExtEntity ext = opus.getSingerExt();
        if (ext != null) {
            return (ext.getLevel() != 0 || ext.getDuration() <= 90);
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Every branch first calls canInteract, so each tap passes the throttle and needs a bound
        // opus before it does anything.
        int id = v.getId();
        if (id == R.id.fx_sv_topic_container) {
            if (!canInteract()) {
                return;
            }
            if (clickGuard != null && clickGuard.check(true)) {
                return;
            }
            // The video id is turned into a string by concatenation, so it is sent as text next to
            // the source id.
            String sourceId = statsProvider.getSourceId();
            String videoId = statsProvider.getId() + "";
            StatisticsEvents.onEvent(activity.getApplicationContext(), "fx3_short_video_play_topic_click", sourceId, videoId);

            // Opens the topic collection for the bound opus's topic id after the click event is
            // logged.
            TopicCollectionActivity.start(getActivity7(), opus.getTopic_id());
        } else if (id == R.id.fx_svp_album_img_layout) {
            if (!canInteract()) {
                return;
            }
            if (clickGuard != null && clickGuard.check(true)) {
                return;
            }
            // The cover tap starts audio playback first and logs its event afterwards; the
            // song-name tap does the same but skips the block guard and logs a different event.
            launchSongPlay();
            String sourceId = statsProvider.getSourceId();
            String videoId = statsProvider.getId() + "";
            StatisticsEvents.onEvent(getActivity7(), "fx3_short_video_play_cover_click", sourceId, videoId, ShortVideoStatHelper.getStatExtra(opus));
        } else if (id == R.id.fx_sv_songname) {
            if (!canInteract()) {
                return;
            }
            launchSongPlay();
            String sourceId = statsProvider.getSourceId();
            String videoId = statsProvider.getId() + "";
            StatisticsEvents.onEvent(getActivity7(), "fx_short_video_play_rec_entry_click", sourceId, videoId, ShortVideoStatHelper.getStatExtra(opus));
        } else if (id == R.id.fx_play_combine_tv) {
            if (!canInteract()) {
                return;
            }
            // The count label opens the costar collection, while the icon below opens costar entry
            // creation.
            CostarCollectionActivity.start(getActivity7(), opus.id);
        } else if (id == R.id.fx_play_combine_iv) {
            if (!canInteract()) {
                return;
            }
            new CostarEntry().launch(getActivity7(), opus.id, "0", null);
            StatisticsEvents.onEvent(getActivity7(), "fx_sv_player_costar_btn_click");
        } else if (id == R.id.fx_sv_master_mark) {
            if (!canInteract()) {
                return;
            }
            UserCardLauncher.open(getContext2(), 3);
        } else if (id == R.id.fx_video_golden_melody) {
            if (!canInteract()) {
                return;
            }
            Intent intent = new Intent(getActivity7(), RankActivity.class);
            // The rank screen is opened through the router with the extras built here; only the
            // Intent's extras are passed, not the Intent itself.
            intent.putExtra("RANK_TYPE_EXTRA", 16);
            intent.putExtra("RANK_VIDEO_ID_EXTRA", opus.id);
            FARouterManager.getInstance().startActivity(getActivity7(),
                    845117442, intent.getExtras());
        }
    }

    /**
     * The throttle is asked first, so a tap within its window is dropped even when an opus is
     * bound.
     */
    private boolean canInteract() {
        if (!ClickThrottle.tryAcquire1000ms()) {
            return false;
        }
        if (opus == null) {
            return false;
        }
        return true;
    }


    /**
     * Builds an AudioEntity from the bound opus and hands it to the app-wide audio player.
     */
    private void launchSongPlay() {
        if (opus == null) {
            return;
        }
        AudioEntity audio = new AudioEntity();
        // Integer.parseInt throws NumberFormatException if the audio id is not a plain integer; an
        // empty id leaves audio_id at its default.
        if (!TextUtils.isEmpty(opus.getAudio_id())) {
            audio.audio_id = Integer.parseInt(opus.getAudio_id());
        }
        audio.user_audio_id = opus.user_audio_id;
        // The hash, source and video id are copied only when the gold-song rank feature is on and
        // the opus source is "gold_song".
        if (FAConstant.isGoldSongRankEnabled() && TextUtils.equals(opus.source, "gold_song")) {
            audio.hash = opus.hash;
            audio.source = opus.source;
            audio.video_id = opus.id;
        }
        ApplicationController.startAudioPlay(getActivity7(), audio, 2, 2);
    }

    /**
     * 停止专辑旋转和歌名滚动
     */
    public void stopPlayback() {
        // Releases the rotator, unlike setPlaying(false), which only stops and resets it.
        if (albumRotator != null) {
            albumRotator.release();
        }
        if (songName != null) {
            songName.stopMarquee();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    /**
     * Marks the host stopped and stops only the song marquee; the album rotation is left to
     * setPlaying.
     */
    @Override
    public void markStopped() {
        super.markStopped();
        resumed = false;
        if (songName != null) {
            songName.stopMarquee();
        }
    }

    /**
     * Resuming restarts the marquee only if a play is in progress; the album rotation is not
     * restarted here.
     */
    @Override
    public void markStarted() {
        super.markStarted();
        resumed = true;
        if (playing) {
            if (songName != null) {
                songName.startMarquee();
            }
        }
    }

    /**
     * Playing starts rotation and marquee and refreshes the costar entry, which can log its
     * exposure now that playing is true.
     */
    public void setPlaying(boolean playing) {
        this.playing = playing;
        if (playing) {
            if (albumRotator != null) {
                albumRotator.startRotation();
            }
            if (songName != null) {
                songName.startMarquee();
            }
            refreshCostarEntry();
        } else {
            // Cleared so the exposure event can fire again on the next play.
            costarExposed = false;
            if (albumRotator != null) {
                albumRotator.stop();
                albumRotator.reset();
            }
            if (albumImgLayout != null) {
                // The layout's rotation is set back to 0 after the rotator is reset, so the cover
                // rests upright while paused.
                albumImgLayout.setRotation(0f);
            }
            if (songName != null) {
                songName.stopMarquee();
            }
        }
    }

    /**
     * handle costar update
     */
    public void onEventMainThread(OpusRefreshEvent event) {
        // Any non-null refresh event re-runs the costar visibility check against the current opus
        // and login state.
        if (event == null) {
            return;
        }
        refreshCostarEntry();
    }

    /**
     * Does nothing before bindView or before bindOpus. When costar is enabled, logged-out users
     * always see the icon; logged-in users see it only when allow_heyan is 1.
     */
    private void refreshCostarEntry() {
        if (costarIcon == null || opus == null) {
            return;
        }
        if (statsProvider.isCostarEnabled()) {
            if (!SessionState.isLoggedIn()) {
                costarIcon.setVisibility(View.VISIBLE);
                exposeCostarButton();
            } else {
                if (opus.allow_heyan == 1) {
                    costarIcon.setVisibility(View.VISIBLE);
                    exposeCostarButton();
                } else {
                    costarIcon.setVisibility(View.GONE);
                }
            }
        } else {
            costarIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Logs the exposure event only while both playing and resumed, and only once until
     * costarExposed is cleared.
     */
    private void exposeCostarButton() {
        if (playing && resumed) {
            if (!costarExposed) {
                costarExposed = true;
                StatisticsEvents.onEvent(getActivity7(), "fx_sv_player_costar_btn_expose");
            }
        }
    }

}
