/*
 * Drives a panel, inflated on first use, that cuts one clip into segments on a VideoSplitView
 * timeline and hands the segment list to the presenter. On first inflation showPanel posts
 * startPlayback; later openings run it directly. startPlayback seeds one segment spanning the clip
 * and builds a thumbnail loader whenever the clip path changes. The view reports each cursor move
 * into cursorPosition, cursorSegmentIndex and canSplit. splitAtCursor uses these to replace one
 * segment with two and push its index onto an undo stack, which revokeSplit pops to merge the
 * halves again. Confirm passes the segments to applySplit, cancel calls cancelSplit, and both then
 * reset all split state in hidePanel.
 */
package com.zaltatro.shortvideoapp.module.videoedit.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.ListUtils;
import com.zaltatro.shortvideo.common.mvp.BasePresenter;
import com.zaltatro.shortvideoapp.module.videoedit.contract.split.SplitPanelView;
import com.zaltatro.shortvideoapp.module.videoedit.contract.split.SplitPresenter;
import com.zaltatro.shortvideoapp.module.videoedit.model.VideoEditModel;
import com.zaltatro.shortvideoapp.module.videoedit.core.VideoThumbnailLoader;
import com.zaltatro.shortvideoapp.module.videoedit.entity.VideoEditPlayParam;
import com.zaltatro.shortvideoapp.module.videoedit.widget.VideoSplitView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class VideoSplitPanel extends Delegate implements View.OnClickListener, SplitPanelView {
    /**
     * The clip's absolute start time. cursorPosition is relative to it, so the absolute time is
     * videoStartTime + cursorPosition.
     */
    private long videoStartTime;
    private View revokeView;
    private SplitPresenter presenter;
    private ViewStub panelStub;
    private View panelView;
    private View okView;
    private View cancelView;
    private VideoEditModel editModel;
    private VideoThumbnailLoader thumbnailLoader;
    private VideoEditPlayParam playParam;
    private boolean isDraftEditMode;
    private TextView durationText;
    private VideoSplitView splitView;
    private ImageView playButton;
    private View splitButton;
    /**
     * The latest values from the cursor listener: whether the view allows a split there, which
     * segment holds the cursor, and the cursor offset in ms from the clip start.
     */
    private boolean canSplit;
    private int cursorSegmentIndex;
    private long cursorPosition;
    /**
     * Segments in absolute times, in timeline order. splitAtCursor swaps in a new list, so a
     * reference held across a split goes stale.
     */
    private List<VideoSplitView.Segment> segments = new ArrayList<>();
    // Indices of the segments that were split, most recent first, used for undo
    LinkedList<Integer> mSplitSegUndoList = new LinkedList<>();
    private boolean isShowing = false;
    /**
     * Reused for every duration update and cleared with setLength(0) each time.
     */
    private StringBuilder durationBuilder = new StringBuilder();
    /**
     * True while the user drags the timeline. It stops progress updates from moving the cursor and
     * makes cursor moves trigger seeks instead.
     */
    private boolean isDragging = false;

    public VideoSplitPanel(Activity activity) {
        super(activity);
    }

    private void inflatePanel() {
        this.panelView = this.panelStub.inflate();
        int height = (int) (this.editModel.getEditMode() == 2 ? getContext().getResources().getDimension(R.dimen.dk_videoedit_pannel_height_template) : getContext().getResources().getDimension(R.dimen.dk_videoedit_pannel_height_normal));
        ((FrameLayout.LayoutParams) this.panelView.getLayoutParams()).height = height;
        this.durationText = (TextView) this.panelView.findViewById(R.id.sv_video_split_duration);
        this.splitView = (VideoSplitView) this.panelView.findViewById(R.id.sv_video_split_view);
        this.playButton = (ImageView) this.panelView.findViewById(R.id.sv_video_split_play_or_pause);
        this.playButton.setOnClickListener(this);
        this.splitButton = this.panelView.findViewById(R.id.sv_video_split_btn);
        this.splitButton.setOnClickListener(this);
        this.okView = this.panelView.findViewById(R.id.sv_video_edit_split_ok);
        this.okView.setOnClickListener(this);
        this.cancelView = this.panelView.findViewById(R.id.sv_video_edit_split_cancel);
        this.cancelView.setOnClickListener(this);
        this.isDraftEditMode = this.editModel.getEditMode() == 3;
    }

    public void updatePlayIcon(boolean z) {
        this.playButton.setImageResource(z ? R.drawable.dk_edit_icon_stop : R.drawable.dk_edit_icon_play);
    }

    private void initSplitView(final VideoEditPlayParam videoEditPlayParam) {
        VideoSplitView.Segment segment = new VideoSplitView.Segment();
        // The first segment covers the whole clip; for example, start 2000 and duration 5000 give
        // 2000 to 7000. It is appended, so the list must be empty on entry, which hidePanel
        // ensures between openings.
        segment.start = videoEditPlayParam.startTime;
        segment.end = segment.start + videoEditPlayParam.duration;
        this.segments.add(segment);
        this.splitView.setThumbnailProvider(new VideoSplitView.ThumbnailProvider() {
            @Override
            public Bitmap getThumbnail(long position) {
                // The view asks with positions relative to the clip; adding startTime gives the
                // absolute times the loader is keyed by, cast to int.
                return VideoSplitPanel.this.thumbnailLoader.getThumbnail((int) (videoEditPlayParam.startTime + position));
            }

            @Override
            public void requestThumbnail(long position) {
                VideoSplitPanel.this.thumbnailLoader.loadThumbnail((int) (videoEditPlayParam.startTime + position));
            }
        });
        this.splitView.setOnCursorChangeListener(new VideoSplitView.OnCursorChangeListener() {
            // A single runnable per listener, so pending drag seeks can be cancelled and reposted.
            Runnable seekRunnable = new Runnable() {
                @Override
                public void run() {
                    VideoSplitPanel.this.presenter.seekTo(VideoSplitPanel.this.cursorPosition + videoEditPlayParam.startTime);
                    VideoSplitPanel.this.updatePlayIcon(false);
                }
            };

            @Override
            public void onCursorChanged(long position, int index, boolean splittable) {
                // Indices the view reports beyond the segment list are ignored, and no state is
                // updated for them.
                if (ListUtils.isEmpty(VideoSplitPanel.this.segments) || index >= VideoSplitPanel.this.segments.size()) {
                    return;
                }
                VideoSplitPanel.this.cursorPosition = position;
                VideoSplitPanel.this.cursorSegmentIndex = index;
                VideoSplitPanel.this.canSplit = splittable;
                VideoSplitView.Segment current = VideoSplitPanel.this.segments.get(index);
                // Shows the cursor's place inside its own segment. For example, cursor 4500 minus
                // a segment offset of 3000, in a 5000 ms segment, shows 1500 / 5000.
                VideoSplitPanel.this.updateDurationText(position - VideoSplitPanel.this.splitView.getSegmentOffset(index), current.end - current.start);
                if (VideoSplitPanel.this.isDragging) {
                    // While dragging, each move cancels the pending seek and reposts it 10 ms
                    // later, so moves closer together than that collapse into one seek to the
                    // latest position. The seek also sets the icon to paused.
                    VideoSplitPanel.this.durationText.removeCallbacks(this.seekRunnable);
                    VideoSplitPanel.this.durationText.postDelayed(this.seekRunnable, 10L);
                }
            }
        });
        this.splitView.setOnDragStateListener(new VideoSplitView.OnDragStateListener() {
            @Override
            public void onDragStateChanged(boolean dragging) {
                VideoSplitPanel.this.isDragging = dragging;
            }
        });
        this.splitView.setCursorPosition(0L);
        this.videoStartTime = videoEditPlayParam.startTime;
        this.splitView.setStartTime(this.videoStartTime);
        this.splitView.setSegments(this.segments);
        this.splitView.setDuration(videoEditPlayParam.duration);
        // Clips longer than 24000 ms get 24 thumbnails and others get 6. startPlayback then reads
        // the resulting interval from the view for the loader.
        this.splitView.setThumbnailCount(videoEditPlayParam.duration > 24000 ? 24 : 6);
    }

    @Override
    public void revokeSplit() {
        if (this.mSplitSegUndoList.size() > 0) {
            // The popped index names the first half of the latest split. Merging extends it to the
            // next segment's end and removes that next segment; for example, 0 to 3000 and 3000 to
            // 8000 at index 0 become 0 to 8000.
            int intValue = this.mSplitSegUndoList.pop().intValue();
            VideoSplitView.Segment segment = ListUtils.getItem(this.segments, intValue);
            VideoSplitView.Segment nextSegment = ListUtils.getItem(this.segments, intValue + 1);
            // If either segment is missing, the method returns with the index already popped and
            // without calling updateRevokeState.
            if (segment == null || nextSegment == null) {
                return;
            }
            segment.end = nextSegment.end;
            this.segments.remove(nextSegment);
            this.splitView.setSegments(this.segments);
            this.splitView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    VideoSplitPanel.this.splitView.refreshCursor();
                }
            }, 100L);
        }
        updateRevokeState();
    }

    private void updateRevokeState() {
        // Undo is enabled at full opacity only while the stack has entries, and is otherwise
        // disabled and drawn at 0.3 alpha. revokeView comes from attachView, so that must run
        // first.
        boolean z = this.mSplitSegUndoList.size() > 0;
        this.revokeView.setEnabled(z);
        this.revokeView.setAlpha(z ? 1.0f : 0.3f);
    }

    @Override
    public void onPlayProgress(long j) {
        // Progress arrives in absolute time and is made clip-relative. It is ignored while the
        // panel is hidden or a drag is under way, so it cannot pull the cursor from under the
        // finger.
        if (this.isShowing && !this.isDragging) {
            this.splitView.setCursorPosition(j - this.videoStartTime);
        }
    }

    private void splitAtCursor() {
        // Splits the segment holding the absolute cursor time into two halves at that time. For
        // example, start 2000 and cursor 3000 in segment 2000 to 8000 give 2000 to 5000 and 5000
        // to 8000. If a half would be under 1000 ms, a toast is shown and nothing changes, undo
        // included. A cursor exactly on a boundary first matches the segment ending there, whose
        // second half is 0 ms, so that split is refused.
        if (this.canSplit) {
            List<VideoSplitView.Segment> arrayList = new ArrayList<>();
            for (VideoSplitView.Segment segment : this.segments) {
                if (this.videoStartTime + this.cursorPosition >= segment.start && this.videoStartTime + this.cursorPosition <= segment.end) {
                    VideoSplitView.Segment firstHalf = new VideoSplitView.Segment();
                    VideoSplitView.Segment secondHalf = new VideoSplitView.Segment();
                    secondHalf.start = this.videoStartTime + this.cursorPosition;
                    secondHalf.end = segment.end;
                    firstHalf.end = this.videoStartTime + this.cursorPosition;
                    firstHalf.start = segment.start;
                    if (firstHalf.getDuration() < 1000 || secondHalf.getDuration() < 1000) {
                        FxToast.show(getContext(), "切割的时长不能短于1S", 17);
                        return;
                    }
                    arrayList.add(firstHalf);
                    arrayList.add(secondHalf);
                } else {
                    arrayList.add(segment);
                }
            }
            // The view-reported index of the cursor's segment becomes the first half's index,
            // which revokeSplit relies on.
            this.mSplitSegUndoList.addFirst(Integer.valueOf(this.cursorSegmentIndex));
            this.segments = arrayList;
            this.splitView.setSegments(arrayList);
            updateRevokeState();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.sv_video_edit_split_ok) {
            StatisticsEvents.onEvent(getContext(), FAStatisticsKey.fx_496_svedit.getKey(), "3");
            // applySplit must run before hidePanel, because hidePanel clears this same list in
            // place.
            this.presenter.applySplit(this.segments, this.playParam);
            hidePanel();
        } else if (id == R.id.sv_video_edit_split_cancel) {
            this.presenter.cancelSplit();
            hidePanel();
        } else if (id == R.id.sv_video_split_btn) {
            splitAtCursor();
        } else if (id == R.id.sv_video_split_play_or_pause) {
            // The icon follows the requested state rather than a playback callback. Play runs from
            // the absolute cursor time to the clip's absolute end.
            boolean z = !this.presenter.isPlaying();
            if (z) {
                this.presenter.play(this.playParam.itemIndex, this.cursorPosition + this.videoStartTime, this.playParam.startTime + this.playParam.duration);
            } else {
                this.presenter.pause();
            }
            updatePlayIcon(z);
        }
    }

    @Override
    public void setEditModel(VideoEditModel videoEditModel) {
        this.editModel = videoEditModel;
    }

    @Override
    public void showPanel(final VideoEditPlayParam videoEditPlayParam) {
        this.isShowing = true;
        if (this.panelView == null) {
            inflatePanel();
            this.panelView.post(new Runnable() {
                @Override
                public void run() {
                    VideoSplitPanel.this.startPlayback(videoEditPlayParam);
                }
            });
        } else {
            startPlayback(videoEditPlayParam);
        }
        this.panelView.setVisibility(View.VISIBLE);
    }

    private void startPlayback(VideoEditPlayParam videoEditPlayParam) {
        // A null param or empty path leaves the panel visible with no segment and no loader set
        // up.
        if (videoEditPlayParam == null || TextUtils.isEmpty(videoEditPlayParam.path)) {
            return;
        }
        updateRevokeState();
        updatePlayIcon(true);
        initSplitView(videoEditPlayParam);
        // The loader is rebuilt only when the clip path changes, and the previous one is released
        // first; reopening the same clip keeps its loader.
        if (this.playParam == null || !videoEditPlayParam.path.equals(this.playParam.path)) {
            if (this.thumbnailLoader != null) {
                this.thumbnailLoader.release();
            }
            this.thumbnailLoader = new VideoThumbnailLoader(videoEditPlayParam.path);
            this.thumbnailLoader.setInterval((long) this.splitView.getThumbnailInterval());
            this.thumbnailLoader.setOnThumbnailLoadedListener(new VideoThumbnailLoader.OnThumbnailLoadedListener() {
                @Override
                public void onThumbnailLoaded() {
                    // postInvalidate lets this callback redraw the view from any thread.
                    VideoSplitPanel.this.splitView.postInvalidate();
                }
            });
        }
        this.playParam = videoEditPlayParam;
        updateDurationText(0L, videoEditPlayParam.duration);
    }

    private void updateDurationText(long position, long total) {
        // Out-of-range values leave the previous text in place.
        if (position < 0 || total < 0 || position > total) {
            return;
        }
        this.durationBuilder.setLength(0);
        this.durationBuilder.append(this.editModel.formatTime(position)).append(" / ").append(this.editModel.formatTime(total));
        this.durationText.setText(this.durationBuilder);
    }

    public void hidePanel() {
        // Clears the segments, the cursor index and the undo stack, and resets the view, so the
        // next startPlayback starts from a single segment. playParam and the loader are kept.
        this.panelView.setVisibility(View.GONE);
        this.isShowing = false;
        this.segments.clear();
        this.cursorSegmentIndex = 0;
        this.mSplitSegUndoList.clear();
        this.splitView.reset();
    }

    @Override
    public void destroy() {
        // Releases the thumbnail loader if one was created; it is not released when the panel is
        // only hidden.
        super.destroy();
        VideoThumbnailLoader videoThumbnailLoader = this.thumbnailLoader;
        if (videoThumbnailLoader != null) {
            videoThumbnailLoader.release();
        }
    }

    @Override
    public void attachView(View view) {
        super.attachView(view);
        this.panelStub = (ViewStub) view.findViewById(R.id.sv_video_edit_func_split);
        // The undo button lies outside the panel stub, so it is found here rather than in
        // inflatePanel.
        this.revokeView = view.findViewById(R.id.sv_show_video_revoke);
    }

    @Override
    public Context getContext() {
        return this.activity;
    }

    @Override
    public boolean isDestroyed() {
        return isActivityUnavailable();
    }

    @Override
    public void setPresenter(BasePresenter basePresenter) {
        // The presenter must implement SplitPresenter, or this cast throws ClassCastException.
        this.presenter = (SplitPresenter) basePresenter;
    }
}
