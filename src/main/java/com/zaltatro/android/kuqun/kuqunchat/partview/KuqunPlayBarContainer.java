package com.zaltatro.android.kuqun.kuqunchat.partview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.common.widget.PlayerMiniLyricView;
import com.zaltatro.android.common.widget.ScaleAnimatorImageView;
import com.zaltatro.android.kuqun.KuqunNavigationUtils;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.bean.KGMusicFavWrapper;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.android.kuqun.gift.GiftAnimations;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunRoles;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunMemberHelper;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunThemeColors;
import com.zaltatro.android.kuqun.kuqunchat.ktvchorus.widget.YsKtvChorusPitchView;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.helper.OrderSongManager;
import com.zaltatro.android.kuqun.kuqunchat.song.entity.YsOrderSongRoomInfo;
import com.zaltatro.android.kuqun.kuqunchat.song.helper.OrderSongConfig;
import com.zaltatro.android.kuqun.kuqunchat.song.helper.OrderSongReporter;
import com.zaltatro.android.kuqun.kuqunchat.song.view.KuqunSongInfoPanel;
import com.zaltatro.android.kuqun.kuqunchat.widget.KuqunChatSongInfoLinearLayout;
import com.zaltatro.android.kuqun.kuqunchat.widget.KuqunWaveAnimationView;
import com.zaltatro.android.kuqun.officialchannel.YSChannelManager;
import com.zaltatro.android.kuqun.player.PlayerCommander;
import com.zaltatro.android.kuqun.stat.KuqunStatEvents;
import com.zaltatro.android.kuqun.support.KuqunFacade;
import com.zaltatro.android.netmusic.network.NetMusicNetworkChecker;
import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.base.FragmentNavigator;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.skinpro.util.ColorUtils2;
import com.zaltatro.common.statistics.dispatch.BiTraceSender;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.framework.lyric.LyricController;
import com.zaltatro.framework.lyric.LyricData;
import com.zaltatro.framework.lyric.LyricView;
import com.zaltatro.framework.stats.bi.StatisticsKeys;
import com.zaltatro.framework.stats.event.IndexedEvent;
import com.zaltatro.ktv.android.common.widget.KtvThreePointView;
import com.zaltatro.yusheng.lyric.DefaultSongPlayerLyricManager;
import com.zaltatro.yusheng.lyric.LyricManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class KuqunPlayBarContainer implements View.OnClickListener, IWaveCoverView {
    private KuQunChatFragment mFragment;
    private TextView btmPlayBarSongTv;

    private KuqunWaveAnimationView btmPlayBarWaveView;
    private ImageView btmPlayBarWaveIv;

    private View btmPlayBarLayout;
    private KuqunSongInfoPanel viewHelper;
    private LyricView mActiveView;
    private PlayerMiniLyricView mCurrentLyric;
    private ImageView songImage;
    private TextView nickName;
    private TextView sourceTv;
    private TextView songNameTv;
    private View mSongInfoZone;
    private TextView tvSingerAndSongName;
    private TextView songType;
    private View mStarInfoLayout;
    private ImageView mStarIcon;
    private TextView mStarName;
    private ImageView ysGcSongBtnHide;
    private ImageView mFavBtn;
    private ImageView ysGcSongBtnChange;
    private KuqunChatSongInfoLinearLayout mSongInfoThemeLayout;
    private ScaleAnimatorImageView mCoverImgBtn;
    private Rect mAnchorRect, mVisibleRect;
    private View mFavSongMode2Hint;
    private View mSongInfoBtnGroup;
    private View mSongInfoBtnHost;
    private View mSongViewGroup;


    private SparseArray<IWaveCoverView> mWaveViews = new SparseArray<>();
    private boolean mWaveActive;
    private TextPaint mTextPaint;

    private boolean mIsTeamGroup = false;
    private boolean mPlayOrderSong = false;
    @SuppressWarnings("FieldCanBeLocal")
    private final String[] songInfos = new String[]{"", "", ""};

    @Retention(RetentionPolicy.SOURCE)
    public @interface PlayState {
        int play = 1;
        int pause = 2;
        int loading = 3;
    }

    private int mPlayState = -1;
    //是否歌词播放
    private boolean isLyricplaying = true;

    public KuqunPlayBarContainer(KuQunChatFragment fragment, View parentView , Context context) {
        mFragment = fragment;
        btmPlayBarLayout = parentView.findViewById(R.id.kg_id_kq_bottom_songplay_bar);
        btmPlayBarSongTv = parentView.findViewById(R.id.kg_id_kq_absent_bottom_songplay_iv);
        btmPlayBarWaveView = parentView.findViewById(R.id.kg_id_kq_bottom_songplay_wave_view);
        btmPlayBarWaveIv = parentView.findViewById(R.id.kg_id_kq_bottom_songplay_wave_icon);


        mSongInfoThemeLayout = parentView.findViewById(R.id.kuqun_chat_song_info_container);
        tvSingerAndSongName = mSongInfoThemeLayout.findViewById(R.id.ys_kuqun_ktv_song_name_tv);
        songType = mSongInfoThemeLayout.findViewById(R.id.ys_kuqun_gc_song_tag_tv);
        mStarInfoLayout = mSongInfoThemeLayout.findViewById(R.id.kuqun_chat_song_star_info);
        mStarIcon = mSongInfoThemeLayout.findViewById(R.id.kuqun_chat_song_star_icon);
        mStarName = mSongInfoThemeLayout.findViewById(R.id.kuqun_chat_song_star_name);

        ysGcSongBtnHide = mSongInfoThemeLayout.findViewById(R.id.ys_gc_song_switch_btn_hide);
        mFavBtn = mSongInfoThemeLayout.findViewById(R.id.ys_gc_song_switch_btn_fav);
        ysGcSongBtnChange = mSongInfoThemeLayout.findViewById(R.id.ys_gc_song_switch_btn_change);
        mSongInfoBtnGroup = mSongInfoThemeLayout.findViewById(R.id.ys_song_info_btn_group);
        mSongInfoBtnHost = mSongInfoThemeLayout.findViewById(R.id.ys_song_info_btn_host);


        ysGcSongBtnHide.setOnClickListener(this);
        mFavBtn.setOnClickListener(this);
        ysGcSongBtnChange.setOnClickListener(this);
        songType.setOnClickListener(this);

        mCoverImgBtn = mSongInfoThemeLayout.findViewById(R.id.kuqun_floating_transfer_btn);
        mFavSongMode2Hint = mSongInfoThemeLayout.findViewById(R.id.kg_fav_button_hint_text);

        mSongInfoZone = parentView.findViewById(R.id.kg_song_info_panel);
        mSongViewGroup = parentView.findViewById(R.id.kg_song_view_group);
        songImage = parentView.findViewById(R.id.kg_song_download_iv);
        nickName = parentView.findViewById(R.id.kg_nickname_tv);
        sourceTv = parentView.findViewById(R.id.kg_source_tv);
        songNameTv = parentView.findViewById(R.id.kg_chat_song_name_tv);

        mCurrentLyric = mSongInfoThemeLayout.findViewById(R.id.ys_kuqun_ktv_music_lrc_playing_view);
        mCurrentLyric.setLineCount(2);
        mCurrentLyric.setDefaultText(fragment.getString(R.string.ys_kq_loading_lyric));
        mCurrentLyric.setTextSize(android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_SP, 15.0F, context.getResources().getDisplayMetrics()));
        mCurrentLyric.setLineSpacing(SystemUtils.dip2px(context, 3.0F));
        KuqunFacade.bindLyricView(mCurrentLyric);
        mCurrentLyric.setTextColor(KuQunThemeColors.getBackgroundColor(fragment.getHostContext()));
        mCurrentLyric.setTouchEnabled(true);
        startLyric();

        mAnchorRect = new Rect();
        mVisibleRect = new Rect();
        mMaxTitleWidth = SystemUtils.getScreenSize(AppContext.getContext())[0] - SystemUtils.dpToPx(64.0F);
        tvSingerAndSongName.setMaxWidth(mMaxTitleWidth);
        btmPlayBarLayout.setOnClickListener(this);
        bindSongInfoListener();
        scheduleRectUpdate(btmPlayBarLayout);
        LevelStyleHelper.setRadius(btmPlayBarLayout, 20.0F);
        registerWaveView(1, this);


        mDefaultTitle = mFragment.getString(R.string.kuqun_chat_song_default_title);
        mStartHintWidth = fragment.getResources().getDimensionPixelOffset(R.dimen.kg_song_name_start_hint_width);
        mActiveView = mCurrentLyric;

        viewHelper = new KuqunSongInfoPanel(context, fragment);
        viewHelper.bindViews(parentView);
        viewHelper.hideSongInfo();
        registerWaveView(3, viewHelper);
    }

    public void updateLyricState(boolean isLyricPlaying) {
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("KuqunPlayBarContainer", "updateLyricState --- isLyricplaying:" + isLyricPlaying);
        }
        this.isLyricplaying = isLyricPlaying;
        if (isLyricPlaying) {
            startLyric();
        } else {
            pauseLyric();
        }
    }

    public void resetPlayBar() {
        showSongName();
        if (viewHelper != null) {
            viewHelper.cancelAnimationsAndClearRank();
        }
    }

    public void refreshTheme() {
        int color = KuQunThemeColors.getBackgroundColor(mFragment.getHostContext());
        LevelStyleHelper.setBackgroundSolid(mSongInfoThemeLayout, KuQunThemeColors.getGcBgTextColor(), 10.0F);
        mCurrentLyric.setTextColor(color);
        viewHelper.refreshTheme();
        applyTagTheme();
        if (mSongInfoZone.getVisibility()==View.VISIBLE) {
            nickName.setTextColor(color);
            songNameTv.setTextColor(color);
        }

    }



    public void updateOrderSong(YsOrderSongRoomInfo.FromUser fromUser, YsOrderSongRoomInfo.ToStar toStar, YsOrderSongRoomInfo.Song song) {
        GroupStatusManager.getInstance().getAnchorId();
        if (toStar != null && toStar.getKugouId() == UserInfoHelper.getUserId() && toStar.getKugouId() > 0) {
            mIsTeamGroup = true;
            mPlayOrderSong = true;

            mActiveView = viewHelper.getLyricView();
            viewHelper.showSongInfo();
            viewHelper.bindSongInfo(fromUser, toStar, song);

            hideSongPanel();
            String singerInfo = "";
            if (fromUser != null && fromUser.getKugouId() != toStar.getKugouId()) {
                singerInfo = fromUser.getNickname();
            }
            if (song != null) {
                updateEntrySongName(song.getSongName(), singerInfo, true);
            }
            startDelayedWave();
        } else {
            mIsTeamGroup = false;
            mActiveView = mCurrentLyric;

            viewHelper.cancelAnimationsAndClearRank();
            viewHelper.hideSongInfo();
            mStarInfoLayout.setVisibility(View.GONE);

            if (fromUser != null && toStar != null && song != null) {
                mPlayOrderSong = true;
                DefaultSongPlayerLyricManager.INSTANCE.removeListener(mCurrentLyric);
                LyricController controller = LyricManager.getInstance().getLyric();
                if(controller!=null)
                    controller.addLyricView(mCurrentLyric);
                final Resources res = mFragment.getResources();
                String name=song.getSongName();
                String author=song.getSingerName();
                tvSingerAndSongName.setText(res.getString(R.string.ys_kuqun_ktv_song_info, author, name));

                String singerInfo = "";
                if (fromUser.getKugouId() != toStar.getKugouId()) {
                    singerInfo = fromUser.getNickname();
                }
                updateEntrySongName(song.getSongName(), singerInfo, true);

                if (GroupStatusManager.getInstance().isLiveMode3()) {
                    mStarInfoLayout.setVisibility(View.VISIBLE);
                    final int size = LevelStyleHelper.getAvatarSize();
                    ImageLoader.with2(mFragment.getHostContext())
                            .placeholder(R.drawable.arg_ys_kwlive_can_dui_null)
                            .circle()
                            .resize(size, size)
                            .load(toStar.getUserLogo())
                            .into(mStarIcon);
                    mStarName.setText(toStar.getNickname());
                } else {
                    mStarInfoLayout.setVisibility(View.GONE);
                }
                startDelayedWave();
            } else {
                mPlayOrderSong = false;
                LyricController controller = LyricManager.getInstance().getLyric();
                if(controller!=null)
                    controller.removeLyricView(mCurrentLyric);
                DefaultSongPlayerLyricManager.INSTANCE.addListener(mCurrentLyric);
                mStarInfoLayout.setVisibility(View.GONE);
            }
            showSongPanel();
        }
    }

    public void startDelayedWave() {
        if (btmPlayBarWaveView != null) {
            btmPlayBarWaveView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    btmPlayBarWaveView.startWave();
                }
            }, 2_000);
        }
    }


    private void applyTagTheme() {
        if (songType != null) {
            LevelStyleHelper.setBackgroundSolid(songType, KuQunThemeColors.getBackgroundColorWithAlpha(mFragment.getHostContext(), 0.6f), 10.0F);
        }
    }

    public LyricView getCurrentLyric() {
        return viewHelper.getLyricView();
    }

    public KtvThreePointView getThreePointView() {
        return viewHelper.getThreePointView();
    }

    public YsKtvChorusPitchView getChorusPitchView() {
        return viewHelper.getPitchView();
    }

    public void setSongText(String songText) {
        viewHelper.setRank(songText);
    }

    public void setSongViewState(boolean isShow,boolean is) {
        viewHelper.setPlaceholderVisible(isShow,is);
    }


    public void startLyric() {
        if (!mCurrentLyric.isLyricAttached() && isLyricplaying) {
            DefaultSongPlayerLyricManager.INSTANCE.addListener(mCurrentLyric);
        }
    }

    public void updateWaveAnimation() {
        boolean isSameActivity;
        if (FragmentNavigator.getCurrentFragment() != null) {
            String fragmentClassName = FragmentNavigator.getCurrentFragment().getClass().getSimpleName();
            String slideFragmentClassName = KuqunNavigationUtils.slideFragmentClass.getSimpleName();
            isSameActivity = fragmentClassName.equals(slideFragmentClassName);
        } else {
            isSameActivity = true;
        }
        if (isSameActivity) {
            showWaveAnimation();
        } else {
            hideWaveAnimation();
        }
    }

    public void showWaveAnimation() {
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("KuqunPlayBarContainer", "showWaveAnimation --- 显示wave");
        }
        if (!hasActiveWave()) {
            btmPlayBarWaveView.setVisibility(View.VISIBLE);
            applyPlayState(mPlayState, true);
        }
    }

    public void hideWaveAnimation() {
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("KuqunPlayBarContainer", "hideWaveAnimation --- 隐藏wave");
        }
        btmPlayBarWaveIv.setVisibility(View.VISIBLE);
        btmPlayBarWaveView.setVisibility(View.INVISIBLE);
        if(mSongInfoZone.getVisibility()==View.VISIBLE){
            songImage.setVisibility(View.VISIBLE);
        }
        stopWaveAnimation();
    }

    private void startWaveAnimation() {
        boolean waveVisible = btmPlayBarWaveView.getVisibility() == View.VISIBLE;
        if(KgLog.isLogEnabled()){
            KgLog.logDebugWithTag("KuqunPlayBarContainer", "startWaveAnimation --- wavevisible:"+ waveVisible);
        }
        if (waveVisible) {
            btmPlayBarWaveView.startWave();
            btmPlayBarWaveIv.setVisibility(View.INVISIBLE);
            songImage.setVisibility(View.INVISIBLE);
        }
    }

    private void stopWaveAnimation() {
        btmPlayBarWaveIv.setVisibility(View.VISIBLE);
        btmPlayBarWaveView.stopWave();
        if(mSongInfoZone.getVisibility()==View.VISIBLE) {
            songImage.setVisibility(View.VISIBLE);
        }
    }

    private void pauseLyric() {
        DefaultSongPlayerLyricManager.INSTANCE.removeListener(mCurrentLyric);
    }

    private boolean isDefaultTitle() {
        return TextUtils.equals(String.valueOf(tvSingerAndSongName.getText()), mFragment.getString(R.string.kuqun_chat_song_default_title));
    }

    private void attachLyricIfNeeded() {
        if (GroupStatusManager.getInstance().hasSongs()) {
            LyricController controller = LyricManager.getInstance().getLyric();
            if (controller != null)
                controller.removeLyricView(mCurrentLyric);
        }
    }


    public void setCoverVisible(boolean z) {
        mCoverImgBtn.setFav(z);
    }


    public void setPanelEnabled(boolean enabled) {
        mSongInfoThemeLayout.setEnabled(enabled);
        mSongInfoThemeLayout.setAlpha(enabled ? 1f : 0.3f);

        if (!enabled) {
            resetSongName();
        }
    }

    public void release() {
        mCoverImgBtn.setClickListener(null);
        mSongInfoThemeLayout.setSongInfoCallback(null);
        btmPlayBarLayout.setOnClickListener(null);
        pauseLyric();
        attachLyricIfNeeded();
        DefaultSongPlayerLyricManager.INSTANCE.release();
        btmPlayBarWaveView.releaseWave();
        viewHelper.clearSongInfoListener();
    }


    public boolean setMusicInfo(KGMusic kgMusic) {
        if (kgMusic == null) {
            return false;
        }
        final String trackName = kgMusic.getTrackName();
        String fullName = kgMusic.getFullName();
        if (TextUtils.isEmpty(fullName)) {
            if (!TextUtils.isEmpty(kgMusic.getDisplayName())) {
                fullName = kgMusic.getDisplayName();
            } else if (!TextUtils.isEmpty(trackName) && !TextUtils.isEmpty(kgMusic.getArtistName())) {
                fullName = kgMusic.getArtistName() + "-" + trackName;
            }
        }
        String title = TextUtils.isEmpty(trackName) ? fullName : trackName;
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(fullName)) {
            return false;
        }
        tvSingerAndSongName.setText(fullName);
        updateEntrySongName(title, "", false);
        return true;
    }


    public void showFavResult(KGMusicFavWrapper wrapper, int result) {
        if (result > 0) {
            if (result == 10001 || result == 10002) {
                clearSongInfo();
                return;
            }
        }
        if (wrapper == null || wrapper.kgMusic == null) {
            clearSongInfo();
            return;
        }
        if (!setMusicInfo(wrapper.kgMusic)) {
            clearSongInfo();
            return;
        }
        updateFavInfo(wrapper);
    }

    private void clearSongInfo() {
        resetSongName();
        resetPlayState(View.GONE);
        if (mCurrentLyric != null && YSChannelManager.instance.isChannelActive()) {
            mCurrentLyric.setLyricData((LyricData) null);
            mCurrentLyric.invalidate();
        }
        hideCover();
    }

    private void resetSongName() {
        mCurrentEntrySongName = mDefaultTitle;
        btmPlayBarSongTv.setText(mDefaultTitle);
        tvSingerAndSongName.setText(mDefaultTitle);
    }


    private String mDefaultTitle = "";
    private String mCurrentEntrySongName = "";
    private int mStartHintWidth = 0;
    private AnimatorSet mAnimatorSet;

    private void updateEntrySongName(String songName, String user, boolean fromOrderSong) {
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("xinshen_song", "updateEntrySongName name = " + songName + ", mCurrentEntrySongName = "
                    + mCurrentEntrySongName + ", mPlayOrderSong = " + mPlayOrderSong + ", fromOrderSong = " + fromOrderSong);
        }
        boolean anime = true;
        if (!fromOrderSong) {
            if (TextUtils.equals(mCurrentEntrySongName, songName) || ((GroupStatusManager.getInstance()).hasSongs() && !TextUtils.equals(mCurrentEntrySongName, songName))) {
                return;
            }
            if (TextUtils.isEmpty(mCurrentEntrySongName) || TextUtils.equals(mCurrentEntrySongName, mDefaultTitle)) {
                anime = false;
            }
        }
        mCurrentEntrySongName = songName;
        LevelStyleHelper.setRadius(btmPlayBarLayout, 20.0F);
        btmPlayBarSongTv.setVisibility(View.VISIBLE);
        if (!anime) {
            btmPlayBarSongTv.setText(songName);
            return;
        }
        animateSongName(songName, user, fromOrderSong);
    }

    private void animateSongName(final String songName, final String user, final boolean fromOrderSong) {
        if (mAnimatorSet != null && mAnimatorSet.isStarted()) {
            mAnimatorSet.cancel();
        }
        if (mTextPaint == null) {
            mTextPaint = btmPlayBarSongTv.getPaint();
        }
        final ObjectAnimator alphaAni = GiftAnimations.fadeIn(btmPlayBarSongTv, 1f, 0f, 100, 0);
        final ViewGroup.LayoutParams lp = btmPlayBarSongTv.getLayoutParams();
        final int width = (int) mTextPaint.measureText(songName);
        final int finalWidth = Math.min(width, mStartHintWidth);
        ValueAnimator animator = ValueAnimator.ofInt(btmPlayBarSongTv.getMeasuredWidth(), finalWidth).setDuration(200);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                lp.width = (int) valueAnimator.getAnimatedValue();
                btmPlayBarSongTv.setLayoutParams(lp);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mCurrentEntrySongName = songName;
                btmPlayBarSongTv.setText(songName);
            }
        });
        ObjectAnimator appearAni = GiftAnimations.fadeIn(btmPlayBarSongTv, 0f, 1f, 100, 0);
        appearAni.start();
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(alphaAni, animator, appearAni);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                lp.width = finalWidth;
                btmPlayBarSongTv.setLayoutParams(lp);
                mCurrentEntrySongName = songName;
                btmPlayBarSongTv.setText(songName);
                if (fromOrderSong) {
                    updateSourceInfo(songName, user);
                }
            }
        });
        animatorSet.start();
    }

    private void updateSourceInfo(String songName, String user) {
        if (TextUtils.isEmpty(user)) {
            LevelStyleHelper.hideViews(new View[]{nickName, sourceTv});
        } else {
            nickName.setText(user);
            LevelStyleHelper.showViews(new View[]{nickName, sourceTv});
        }
        songNameTv.setText(songName);
        int color = KuQunThemeColors.getBackgroundColor(mFragment.getHostContext());
        nickName.setTextColor(color);
        songNameTv.setTextColor(color);
        ViewGroup.LayoutParams lp = mSongInfoZone.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        mSongInfoZone.setLayoutParams(lp);
        mSongInfoZone.setVisibility(View.INVISIBLE);
        mSongViewGroup.setVisibility(View.INVISIBLE);
        mSongInfoZone.post(new Runnable() {
            @Override
            public void run() {
                playSourceAnimation();
            }
        });
    }

    private void playSourceAnimation() {
        final ObjectAnimator alphaAni = GiftAnimations.fadeIn(btmPlayBarSongTv, 1f, 0f, 100, 500);
        alphaAni.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                btmPlayBarSongTv.setVisibility(View.INVISIBLE);
                LevelStyleHelper.setBackgroundColor(btmPlayBarLayout, 0);
                mSongInfoZone.setVisibility(View.VISIBLE);
                if (btmPlayBarWaveIv.getVisibility() == View.VISIBLE || btmPlayBarWaveView.getVisibility() != View.VISIBLE) {
                    songImage.setVisibility(View.VISIBLE);
                }
            }
        });
        final ViewGroup.LayoutParams lp = mSongInfoZone.getLayoutParams();
        final int finalWidth = mSongInfoZone.getMeasuredWidth();
        final int curWidth = btmPlayBarLayout.getMeasuredWidth();
        ValueAnimator animator = ValueAnimator.ofInt(curWidth, finalWidth).setDuration(200);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                lp.width = (int) valueAnimator.getAnimatedValue();
                mSongInfoZone.setLayoutParams(lp);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                lp.width = finalWidth;
                mSongInfoZone.setLayoutParams(lp);
            }
        });
        ValueAnimator colorAni = ValueAnimator.ofFloat(0.2f, 0.9f).setDuration(200);
        colorAni.setInterpolator(new LinearInterpolator());
        colorAni.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                LevelStyleHelper.setBackgroundSolid(mSongInfoZone, ColorUtils2.withAlphaFraction(Color.BLACK, value), 20.0F);
            }
        });
        colorAni.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mSongViewGroup.setVisibility(View.VISIBLE);
                LevelStyleHelper.setBackgroundSolid(mSongInfoZone, 0xe5000000, 20.0F);
            }
        });


        final ObjectAnimator alphaAniShow = GiftAnimations.fadeIn(mSongViewGroup, 0f, 1f, 100, 0);
        final ObjectAnimator alphaAniHide = GiftAnimations.fadeIn(mSongViewGroup, 1f, 0f, 100, 5_000);

        ValueAnimator animatorReverse = ValueAnimator.ofInt(finalWidth, curWidth).setDuration(200);
        animatorReverse.setInterpolator(new LinearInterpolator());
        animatorReverse.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                lp.width = (int) valueAnimator.getAnimatedValue();
                mSongInfoZone.setLayoutParams(lp);
            }
        });
        animatorReverse.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                lp.width = curWidth;
                mSongInfoZone.setLayoutParams(lp);
            }
        });
        ValueAnimator colorReverseAni = ValueAnimator.ofFloat(0.9f, 0.2f).setDuration(200);
        colorReverseAni.setInterpolator(new LinearInterpolator());
        colorReverseAni.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                LevelStyleHelper.setBackgroundSolid(mSongInfoZone, ColorUtils2.withAlphaFraction(Color.BLACK, value), 20.0F);
            }
        });
        colorReverseAni.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                LevelStyleHelper.setRadius(mSongInfoZone, 20.0F);
            }
        });
        final ObjectAnimator appearAni = GiftAnimations.fadeIn(btmPlayBarSongTv, 0f, 1f, 100, 0);
        appearAni.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                showSongName();
            }
        });
        mAnimatorSet = new AnimatorSet();
        AnimatorSet zoomOut = new AnimatorSet();
        AnimatorSet zoomIn = new AnimatorSet();
        zoomOut.playTogether(animator, colorAni);
        zoomIn.playTogether(animatorReverse, colorReverseAni);
        mAnimatorSet.playSequentially(alphaAni, zoomOut,alphaAniShow,alphaAniHide, zoomIn, appearAni);
        mAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                showSongName();
            }
        });
        mAnimatorSet.start();
    }

    private void showSongName() {
        mSongInfoZone.setVisibility(View.GONE);
        btmPlayBarSongTv.setVisibility(View.VISIBLE);
        btmPlayBarSongTv.setAlpha(1f);
        LevelStyleHelper.setRadius(btmPlayBarLayout, 20.0F);
    }

    private void hideCover() {
        if (mCoverImgBtn.getVisibility() == View.VISIBLE) {
            mCoverImgBtn.setVisibility(View.GONE);
        }
    }

    private void resetPlayState(int state) {
    }


    private void updateFavInfo(KGMusicFavWrapper wrapper) {
        final Resources res = mFragment.getResources();
        String user = wrapper.nickName, firstPart, songTypeStr;
        if (wrapper.sourceMode == 0) {
            firstPart = res.getString(R.string.ys_kuqun_ktv_song_auto);
            songTypeStr = "";
            user = "";
        } else if (wrapper.sourceMode == 1) {
            firstPart = "";
            final KuQunMember member = KuQunMemberHelper.getMember(wrapper.userId);
            if (member != null) {
                if (!TextUtils.isEmpty(member.getNick_name())) {
                    user = member.getNick_name();
                } else if (!TextUtils.isEmpty(member.getName())) {
                    user = member.getName();
                } else {
                    user = member.getMember_id() + "";
                }
            }
            songTypeStr = res.getString(R.string.ys_kuqun_ktv_song_a_man_singer);
        } else if (wrapper.sourceMode == 2) {
            final KuQunMember member = KuQunMemberHelper.getMember(wrapper.userId);
            if (member != null) {
                if (!TextUtils.isEmpty(member.getNick_name())) {
                    user = member.getNick_name();
                } else if (!TextUtils.isEmpty(member.getName())) {
                    user = member.getName();
                } else {
                    user = member.getMember_id() + "";
                }
            }
            songTypeStr = res.getString(R.string.ys_kuqun_ktv_song_chorus);
            firstPart = "";
        } else {
            firstPart = "";
            songTypeStr = "";
        }
        songInfos[0] = firstPart;
        songInfos[1] = user;
        songInfos[2] = songTypeStr;
        if (wrapper.sourceMode == 0 || !TextUtils.isEmpty(user)) {
            applyNickColor();
            resetPlayState(View.VISIBLE);
            if (wrapper.sourceMode != 0) {
                new KuQunMember(wrapper.userId).setNick_name(user);
            }
        } else {
            resetPlayState(View.GONE);
        }
    }

    private void applyNickColor() {
        String content = songInfos[0] + songInfos[1] + songInfos[2];
        if (TextUtils.isEmpty(content)) {
            return;
        }
        int offset = songInfos[0] == null ? 0 : songInfos[0].length();
        int endOffset = offset + (songInfos[1] == null ? 0 : songInfos[1].length());
        SpannableStringBuilder ssb = new SpannableStringBuilder(content);
        int color = KuQunThemeColors.getBackgroundColor(mFragment.getHostContext());
        ssb.setSpan(new ForegroundColorSpan(color), offset, endOffset, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }


    public void init(View.OnClickListener listener) {
        mCoverImgBtn.setClickListener(listener);
    }

    public void setPanelVisible(boolean visible) {
        if (visible) {
            showSongPanel();
        } else {
            hideSongPanel();
        }
    }




    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.kg_id_kq_bottom_songplay_bar) {
            OrderSongReporter.reportPlayBoardClick(mIsTeamGroup);
            if (mIsTeamGroup) {
                if (viewHelper.isSongInfoVisible()) {
                    viewHelper.hideSongInfo();
                } else {
                    viewHelper.showSongInfo();
                }
            } else {
                LevelStyleHelper.beginTransition(mSongInfoThemeLayout, null);
                if (mSongInfoThemeLayout.getVisibility() == View.VISIBLE) {
                    BiTraceSender.sendBiEvent(new IndexedEvent(KuqunStatEvents.statEvent13328).setGroupId(KuQunGroupMembersManager.getInstance().getStatGroupId()));
                    hideSongPanel();
                } else {
                    if (OrderSongManager.getInstance().hasSessionKey()) return;
                    BiTraceSender.sendBiEvent(new IndexedEvent(KuqunStatEvents.statEvent13327).setGroupId(KuQunGroupMembersManager.getInstance().getStatGroupId()));
                    showSongPanel();
                }
            }
        } else if (id == R.id.ys_gc_song_switch_btn_hide) {
            hideSongPanelIfShown();
        } else if (id == R.id.ys_gc_song_switch_btn_fav) {
            if (!NetMusicNetworkChecker.isNetworkAvailable(mFragment.getHostContext())) {
                return;
            }
            int curRole = KuQunGroupMembersManager.getInstance().getCurrentRole();
            boolean role = false;
            if (!mFragment.isGuestMode()) {
                role = KuQunRoles.isManagerRole(curRole);
            }
            boolean channelRole = KuQunGroupMembersManager.getInstance().hasChannelRole(curRole);
            boolean isNoLive = KuQunGroupMembersManager.getInstance().isNoLive();
            boolean manage = GroupStatusManager.getInstance().isModeOne();

            if (channelRole || role || isNoLive || manage) {
                BiTraceSender.sendBiEvent(StatisticsKeys.SONG_FAV_CLICK);
                if (mFragment.getGroupInfo().getStatus() == 1) {
                    if (isNoLive) {
                        PlayerCommander.sendOrder38(GroupStatusManager.getInstance().getGroupId());
                    } else {
                        mFragment.collectCurrentSong();
                    }
                }
            } else {
                mFragment.showToast(R.string.ys_kuqun_ktv_manage_fav);
            }
        } else if (id == R.id.ys_gc_song_switch_btn_change) {
            mFragment.showSongOrder(2, 4);
        } else if (id == R.id.ys_kuqun_gc_song_tag_tv) {
            mFragment.showSongOrder(0, 2);
        }
    }

    @Override
    public boolean isCovered() {
        return mWaveActive;
    }

    @Override
    public void setCovered(boolean active) {
        mWaveActive = active;
    }

    @Override
    public boolean isCoveredBy(Rect visibleRect) {
        return mVisibleRect.top < mAnchorRect.bottom;
    }

    @Override
    public boolean isCoverShowing() {
        return isPanelShowing();
    }

    private void hideSongPanel() {
        mSongInfoThemeLayout.setVisibility(View.GONE);

        if (mWaveActive) {
            updateWaveView(1, true);
        }
        mFragment.setLinkLiveEnabled(true);
        setSongInfoTopMargin(R.id.kuqun_chat_msg_area, LevelStyleHelper.getSongInfoTopMargin());
        DefaultSongPlayerLyricManager.INSTANCE.setLyricRefresh(false);
    }

    private void showSongPanel() {
        if (mIsTeamGroup) {
            return;
        }
        mVisibleRect.set(0, 0, 0, 0);
        refreshTheme();
        mSongInfoThemeLayout.setVisibility(View.VISIBLE);
        DefaultSongPlayerLyricManager.INSTANCE.setLyricRefresh(true);
        if(isDefaultTitle()){
            hideCover();
        }else {
            mCoverImgBtn.setVisibility(!AppRuntime.isDorvatiaApp() && !mPlayOrderSong ? View.VISIBLE : View.INVISIBLE);
        }

        refreshButtons();
        mFragment.setLinkLiveEnabled(false);
    }

    /** The link button is usable only while the song panel is closed. */
    public void refreshLinkLiveState() {
        mFragment.setLinkLiveEnabled(!isPanelShowing());
    }

    public boolean isPanelShowing() {
        return mSongInfoThemeLayout.getVisibility() == View.VISIBLE;
    }


    public void setPlayState(@PlayState int state) {
        applyPlayState(state, true);
    }

    public void applyPlayState(@PlayState int state, boolean force) {
        if (mPlayState == state && !force) {
            return;
        }
        mPlayState = state;
        switch (state) {
            case PlayState.play:
                startWaveAnimation();
                break;
            case PlayState.pause:
                stopWaveAnimation();
                break;
            case PlayState.loading:
                stopWaveAnimation();
                break;
            default:
                stopWaveAnimation();
                break;
        }
    }

    public void hideSongPanelIfShown() {
        if (mSongInfoThemeLayout.getVisibility() != View.GONE) hideSongPanel();
    }

    public void togglePanel(boolean isVisible) {
        setPanelVisible(isVisible);
    }



    private void setSongInfoTopMargin(int anchor, int topMargin) {
        final RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mSongInfoThemeLayout.getLayoutParams();
        lp.addRule(RelativeLayout.BELOW, anchor);
        lp.topMargin = topMargin;
        mSongInfoThemeLayout.setLayoutParams(lp);
    }

    private int mMaxTitleWidth = 0;
    private int mTagWidth = 0;
    private void bindSongInfoListener() {
        mSongInfoThemeLayout.setSongInfoCallback(new KuqunChatSongInfoLinearLayout.SongInfoCallback() {
            @Override
            public void onDrag(int offsetX, int offsetY) {
                setSongInfoTopMargin(0, offsetY);
            }

            @Override
            public void onClose() {
                BiTraceSender.sendBiEvent(new IndexedEvent(KuqunStatEvents.statEvent13328).setGroupId(KuQunGroupMembersManager.getInstance().getStatGroupId()));
                LevelStyleHelper.beginTransition(mSongInfoThemeLayout, null);
                hideSongPanel();
            }

            @Override
            public void onDragEnd(int offsetX, int offsetY, int dstOffsetY) {
                int curTop = offsetY + ((RelativeLayout.LayoutParams) mSongInfoThemeLayout.getLayoutParams()).topMargin;
                if (curTop < 0) {
                    curTop = 0;
                } else if (curTop > dstOffsetY) {
                    curTop = dstOffsetY;
                }
                setSongInfoTopMargin(0, curTop);
                mVisibleRect.top = curTop;
                updateWaveView(1, false);
            }
        });

    }

    private void scheduleRectUpdate(final View anchorView) {
        anchorView.postDelayed(new Runnable() {
            @Override
            public void run() {
                int[] location = new int[2];
                anchorView.getLocationOnScreen(location);
                mAnchorRect.set(location[0], location[1], location[0] + anchorView.getWidth(), location[1] + anchorView.getHeight());
                updateWaveView(1, true);
                updateWaveView(2, true);
            }
        }, 3_000);
    }


    public void registerWaveView(int viewId, IWaveCoverView coverView) {
        mWaveViews.put(viewId, coverView);
    }

    public void updateWaveView(int viewId, boolean isScroll) {
        final IWaveCoverView waveView = mWaveViews.get(viewId);
        if (waveView == null) {
            return;
        }
        if (isScroll && !waveView.isCoverShowing()) {
            waveView.setCovered(false);
            updateWaveAnimation();
        } else {
            if (waveView.isCoveredBy(mAnchorRect) && waveView.isCoverShowing()) {
                if (!waveView.isCovered()) {
                    waveView.setCovered(true);
                    hideWaveAnimation();
                }
            } else {
                if (waveView.isCovered()) {
                    waveView.setCovered(false);
                    if (isScroll) {
                        updateWaveAnimation();
                    } else {
                        showWaveAnimation();
                    }
                }
            }
        }
    }

    private boolean hasActiveWave() {
        for (int i = 0, size = mWaveViews.size(); i < size; ++i) {
            final IWaveCoverView waveView = mWaveViews.valueAt(i);
            if (waveView != null && waveView.isCovered() && waveView.isCoverShowing()) {
                return true;
            }
        }
        return false;
    }


    public void refreshButtons() {
        if (mSongInfoThemeLayout.getVisibility() != View.VISIBLE) {
            return;
        }
        if (!OrderSongConfig.INSTANCE.isConfigEnabled()) {
            songType.setVisibility(View.GONE);
            LevelStyleHelper.hideViews(new View[]{ysGcSongBtnHide, mFavBtn, ysGcSongBtnChange});
            return;
        }
        final boolean ownership = KuQunGroupMembersManager.getInstance().isHost();
        final boolean oldVisible = ysGcSongBtnHide.getVisibility() == View.VISIBLE;
        final boolean hostOrModeOne = (YSChannelManager.instance.isLiveForSelf() || GroupStatusManager.getInstance().isModeOne());
        if (!hostOrModeOne && (!ownership || !GroupStatusManager.getInstance().isNotLive())) {
            LevelStyleHelper.hideViews(new View[]{ysGcSongBtnHide, mFavBtn, ysGcSongBtnChange});
            songType.setVisibility(GroupStatusManager.getInstance().isNotLive() ? View.GONE : View.VISIBLE);
        } else {
            LevelStyleHelper.showViews(new View[]{ysGcSongBtnHide, mFavBtn, ysGcSongBtnChange});
            songType.setVisibility(View.GONE);
        }
        if (oldVisible != (ysGcSongBtnHide.getVisibility() == View.VISIBLE)) {
            final ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mSongInfoBtnGroup.getLayoutParams();
            final LinearLayout.LayoutParams hostLp = (LinearLayout.LayoutParams) mSongInfoBtnHost.getLayoutParams();
            if (ysGcSongBtnHide.getVisibility() == View.VISIBLE) {
                hostLp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                lp.height = mFragment.getResources().getDimensionPixelSize(R.dimen.ys_gc_song_info_btn_top);
                lp.topMargin = mFragment.getResources().getDimensionPixelSize(R.dimen.ys_doki_display_vertical_extra_space);
            } else {
                hostLp.gravity = Gravity.RIGHT;
                lp.height = mFragment.getResources().getDimensionPixelSize(R.dimen.ys_gc_song_info_btn_group);
                lp.topMargin = 0;
            }
            mSongInfoBtnHost.setLayoutParams(hostLp);
            mSongInfoBtnGroup.setLayoutParams(lp);
        }
        if (songType.getVisibility() == View.GONE) {
            tvSingerAndSongName.setMaxWidth(mMaxTitleWidth);
        } else if (mTagWidth <= 0) {
            songType.post(new Runnable() {
                @Override
                public void run() {
                    mTagWidth = songType.getMeasuredWidth();
                    int width = mMaxTitleWidth - SystemUtils.dpToPx(56.0F) - mTagWidth;
                    tvSingerAndSongName.setMaxWidth(width);
                }
            });
        } else {
            tvSingerAndSongName.setMaxWidth(mMaxTitleWidth - SystemUtils.dpToPx(56.0F) - mTagWidth);
        }
    }


}
