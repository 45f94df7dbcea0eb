package com.zaltatro.dorvatia.shortvideo.song.audiocollection;

/**
 * The audio's videos in the audio detail's other order (sortType 1), next to
 * {@link AudioClassifyFragment}'s default order.
 */
public class AudioClassifyListFragment extends AudioClassifyFragment {

    @Override
    protected int getSortType() {
        return 1;
    }
}
