package com.zaltatro.shortvideoapp.module.videoedit.contract.split;

import com.zaltatro.shortvideo.common.mvp.BasePresenter;
import com.zaltatro.shortvideoapp.module.videoedit.entity.VideoEditPlayParam;
import com.zaltatro.shortvideoapp.module.videoedit.widget.VideoSplitView;

import java.util.List;

/**
 * What the split panel asks of its presenter: preview control and the end of the split editing.
 */
public interface SplitPresenter extends BasePresenter {
    /** Seeks the preview to this time of the file (ms). */
    void seekTo(long position);

    /** The piece is cut into these segments (times of the file). */
    void applySplit(List<VideoSplitView.Segment> segments, VideoEditPlayParam playParam);

    /** The split is dropped. */
    void cancelSplit();

    boolean isPlaying();

    /** Plays piece itemIndex from start to end (times of the file, ms). */
    void play(int itemIndex, long start, long end);

    void pause();
}
