/*
 * Declares two view and presenter pairs for the page headers. AudioCollectionView and its
 * presenter cover the audio or golden-collection header, with play state, album and share.
 * AudioCollectionTabView and its presenter cover the tab-strip header. Each view binds its widgets
 * in initView and gets its presenter through setPresenter, and clicks are passed back to the
 * presenter's methods.
 */
package com.zaltatro.dorvatia.shortvideo.song.audiocollection;

import android.view.View;

import com.zaltatro.dorvatia.shortvideo.song.entity.AudioEntity;
import com.zaltatro.dorvatia.shortvideo.song.entity.GoldenAudioCollectionsListEntity;

/**
 * The views and presenters of the audio collection page headers.
 */
public interface AudioCollectionContract {

    interface AudioCollectionView {
        void initView(View rootView);

        void setPresenter(AudioCollectionPresenter presenter);

        void setVisibility(int visibility);

        /** 1 playing (stop icon), 2 stopped (play icon), 3 downloading with the given percentage. */
        void setPlayState(int status, int progress);

        void showAudioInfo(AudioEntity entity);

        void showEmptyHeader();

        void showGoldenInfo(GoldenAudioCollectionsListEntity entity);
    }

    interface AudioCollectionPresenter {
        void onBackClick();

        void onShareClick();

        void onAlbumClick();

        void onPlayClick();
    }

    interface AudioCollectionTabView {
        void initView(View rootView);

        void setPresenter(AudioCollectionTabPresenter presenter);

        void setVisibility(int visibility);

        void showHeader();
    }

    /**
     * The tab header's presenter handles only the back click; the tab strip is attached to the
     * pager by the view's showHeader.
     */
    interface AudioCollectionTabPresenter {
        void onBackClick();
    }
}
