/*
 * Callbacks for interactions during chorus singing: click actions, singer changes, score reports,
 * progress updates, song selection and navigation.
 */
package com.zaltatro.android.kuqun.kuqunchat.ktvchorus.view;

import androidx.annotation.IntDef;

import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.entity.YsKtvBaseSongInfo;

/**
 * @desc K歌中交互监听
 */
public interface ChorusPanelViewListener {

    /**
     * IntDef lets lint flag any int passed to onSingAction that is not one of the five
     * SingViewClickAction constants; the compiler itself does not enforce it.
     */
    @IntDef({SingViewClickAction.ACTION_NEXT_SONG,
            SingViewClickAction.ACTION_SHOW_CONTROL,
            SingViewClickAction.ACTION_SONG_ORIGINAL,
            SingViewClickAction.ACTION_QUIT_SING_ALONG,
            SingViewClickAction.ACTION_SKIP_PRELUDE})

    public @interface SingViewClickAction {
        int ACTION_NEXT_SONG = 1;
        int ACTION_SHOW_CONTROL = 2;
        int ACTION_SONG_ORIGINAL = 3;
        int ACTION_QUIT_SING_ALONG = 4;
        int ACTION_SKIP_PRELUDE = 5;
    }

    /**
     * Receives one of the SingViewClickAction codes 1 to 5 rather than a dedicated method per
     * action.
     */
    void onSingAction(@SingViewClickAction int action);

    //对方演唱者改变
    void onSingerChanged(long kugouId, String nickName);

    void onScoreReport(int score, long chorusSongId, boolean isKge, String hash);

    void onProgressUpdate(int progress, long currentTime, long hashOffset);

    void onSongSelected(YsKtvBaseSongInfo songInfo);

    void onSkipPrelude();

    void onShowControl();

    void onNextSong();

    void onSongOriginal();

    void onShowSongList();

    void onQuitSingAlong();

    void onBack();
}
