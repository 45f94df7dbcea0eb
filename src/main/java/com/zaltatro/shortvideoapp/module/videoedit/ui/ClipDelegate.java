/*
 * Drives the clip-trimming panel of the video editor: it lazily inflates a timeline of frame
 * thumbnails with a clip window, converts scroll offsets and seek bar progress into a millisecond
 * clip range, and reports that range to the presenter as it changes. Two interaction styles exist:
 * in edit mode 3 the slide view's handles move over the timeline, otherwise the thumbnail list
 * scrolls under a fixed-length window. showEffectData must supply the model before the first
 * showPlayParam, because inflation and binding read it; bindParam then sets up the frame
 * controller and adapter for each source path. Edited parameters collect in pendingParams, keyed
 * by item index, until confirm hands them to the presenter, commitEdits writes them to the model,
 * or cancel clears them.
 */
package com.zaltatro.shortvideoapp.module.videoedit.ui;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.common.route.RouteManager;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.widget.common.FixLinearLayoutManager;
import com.zaltatro.shortvideo.common.mvp.BasePresenter;
import com.zaltatro.shortvideo.common.utils.ScreenUtils;
import com.zaltatro.shortvideo.controller.FrameController;
import com.zaltatro.shortvideo.entity.HighlightVideoHelper;
import com.zaltatro.shortvideo.widget.SlideClippingView;
import com.zaltatro.shortvideoapp.module.videoedit.adapter.FrameAdapter;
import com.zaltatro.shortvideoapp.module.videoedit.contract.PlayContract.PlayPresenter;
import com.zaltatro.shortvideoapp.module.videoedit.contract.PlayContract.PlayView;
import com.zaltatro.shortvideoapp.module.videoedit.entity.VideoEditPlayParam;
import com.zaltatro.shortvideoapp.module.videoedit.model.VideoEditModel;
import com.zaltatro.shortvideoapp.module.videoedit.widget.bubbleseekbar.BubbleSeekBar;
import com.zaltatro.shortvideoapp.module.videoedit.widget.bubbleseekbar.TimeFormatUtils;

import java.util.List;

/**
 * Acts as the click listener for its own buttons and as the PlayView that the presenter drives
 * through showEffectData, showPlayParam, showPosition and showDuration.
 */
public class ClipDelegate extends Delegate implements View.OnClickListener, PlayView {

    // 时间轴裁切视图
    private View clippingView;
    /**
     * Holds the previous/next buttons and the position text; it is made visible only outside cover
     * and highlight modes.
     */
    private View navigateLayout;
    /**
     * Made visible only for sources longer than 30 s when not in slide mode.
     */
    private View seekBarLayout;
    private View verticalSpace;
    private View previousButton;
    private View nextButton;
    private TextView positionText;
    private TextView selectedTimeText;
    /**
     * Progress is the clip start expressed as a 0–100 percentage of sourceDurationMs.
     */
    private SeekBar clipSeekBar;
    private TextView startTimeText;
    private TextView endTimeText;
    private TextView totalStartText;
    private TextView totalEndText;
    private TextView selectTimeText;
    private TextView selectCoverTimeText;
    private TextView coverTipsText;
    private RecyclerView frameRecycler;
    private BubbleSeekBar bubbleSeekBar;
    /**
     * Supplies the timeline scale (pixels per unit, seconds per unit) that every px↔ms conversion
     * in this class uses.
     */
    private SlideClippingView slideView;
    private View confirmButton;
    private View cancelButton;
    /**
     * Inflated once, on the first showPlayParam; clippingView stays null until then.
     */
    private ViewStub clippingStub;
    private View cutBottomView;

    // 数据相关
    private FrameAdapter frameAdapter;
    /**
     * Frame grabber for the bound source path; it is released and replaced when the path changes,
     * and released again in destroy.
     */
    private FrameController playerController;
    /**
     * Presenter set by setPresenter; it receives range updates, seeks, and the confirmed parameter
     * batch.
     */
    private PlayPresenter editCallback;
    /**
     * Model set by showEffectData; it must be present before the panel is first shown.
     */
    private VideoEditModel paramProvider;
    /**
     * True when the edit mode is 3; it selects handle-slide behaviour over list-scroll behaviour.
     */
    private boolean isSlideMode;
    /**
     * True while the finger is on clipSeekBar; it suppresses list-scroll commits and seek bar
     * feedback during the drag.
     */
    private boolean isUserDragging = false;
    /**
     * Horizontal scroll of frameRecycler in px, summed from onScrolled deltas; it is reset to 0 on
     * every bind and on hide.
     */
    private int scrollOffset;
    /**
     * Model play-list index of the clip being edited; -1 means it has not yet been read from the
     * model.
     */
    private int selectedIndex = -1;
    /**
     * 1-based position among clippable items, shown as currentIndex/totalClippable.
     */
    private int currentIndex = 0;
    /**
     * 0 means not counted yet; countClippableParams fills it on the first bind after a hide.
     */
    private int totalClippable = 0;
    /**
     * Clip range in ms relative to the bound timeline; for smart-split items it is relative to
     * smartClipStartTime.
     */
    private long clipStartMs;
    private long clipEndMs;
    /**
     * Length of the timeline in ms, derived for each parameter in bindParam.
     */
    private long sourceDurationMs;
    /**
     * Checked by the scroll-state listener, so that no range is committed while the panel is
     * hidden.
     */
    private boolean isShowing = false;
    private boolean isCoverMode = false;
    private boolean isHighlightMode = false;
    /**
     * Edited copies keyed by itemIndex; cacheParam adds them on first bind, navigation updates
     * them, and confirm or cancel empties the map.
     */
    private SparseArray<VideoEditPlayParam> pendingParams = new SparseArray<>();
    /**
     * Parameter currently bound; null before the first bind and again after showPosition.
     */
    private VideoEditPlayParam currentParam;

    /**
     * The mode flags come from the launching intent; both stay false when the activity or its
     * intent is null.
     */
    public ClipDelegate(Activity activity) {
        super(activity);
        if (activity != null && activity.getIntent() != null) {
            isCoverMode = activity.getIntent().getBooleanExtra("extra_type_video_cover", false);
            isHighlightMode = activity.getIntent().getBooleanExtra("extra_type_highlight_video", false);
        }
    }

    @Override
    public Context getContext2() {
        return activity;
    }

    @Override
    public boolean isDestroyed() {
        return isActivityUnavailable();
    }

    /**
     * Casts to PlayPresenter, so passing any other presenter type throws ClassCastException.
     */
    @Override
    public void setPresenter(BasePresenter presenter) {
        this.editCallback = (PlayPresenter) presenter;
    }


    /**
     * Only locates the stub, so no panel views exist until showPlayParam first inflates them.
     */
    @Override
    public void attachView(View sourceView) {
        super.attachView(sourceView);
        clippingStub = sourceView.findViewById(R.id.sv_video_edit_func_clipping);
    }

    // ─── 初始化裁切视图 ──────────────────────────────────────────

    private void initClippingViews() {
        // A ViewStub can be inflated only once; showPlayParam guarantees a single call by checking
        // clippingView for null.
        clippingView = clippingStub.inflate();

        // 导航（上一个/下一个 片段切换）
        navigateLayout = view.findViewById(R.id.sv_clip_item_navigate_layout);
        previousButton = view.findViewById(R.id.sv_clip_previous);
        previousButton.setOnClickListener(this);
        nextButton = view.findViewById(R.id.sv_clip_next);
        nextButton.setOnClickListener(this);
        positionText = (TextView) view.findViewById(R.id.sv_clip_position_tv);
        int currentIndex = editCallback.getCurrentIndex();
        if (currentIndex > 0) {
            positionText.getLayoutParams().width = currentIndex;
        } else {
            positionText.getLayoutParams().width = ScreenUtils.dp2px(activity, 190.f);
        }
        // Edit mode 2 uses the template panel height; every other mode uses the normal height.
        float clipHeight = paramProvider.getEditMode() == 2 ?
                getContext2().getResources().getDimension(R.dimen.dk_videoedit_pannel_height_template) :
                getContext2().getResources().getDimension(R.dimen.dk_videoedit_pannel_height_normal);

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) clippingView.getLayoutParams();
        params.height = (int) clipHeight;// 按编辑类型调整面板高度

        // 进度条与时间标签
        seekBarLayout = clippingView.findViewById(R.id.sv_clip_seekbar_layout);
        startTimeText = (TextView) clippingView.findViewById(R.id.sv_filter_start_time);
        endTimeText = (TextView) clippingView.findViewById(R.id.sv_filter_end_time);
        selectTimeText = (TextView) clippingView.findViewById(R.id.sv_filter_select_time);
        selectCoverTimeText = clippingView.findViewById(R.id.sv_filter_select_cover_time);
        coverTipsText = clippingView.findViewById(R.id.sv_filter_select_cover_time_tips);
        // The tip is formatted with the configured minimum and maximum cover upload durations.
        coverTipsText.setText(coverTipsText.getResources().getString(R.string.fx_video_cover_time_tips,
                FAConstant.getIntConfig(FAConstantKey.video_cover_upload_min_duration),
                FAConstant.getIntConfig(FAConstantKey.video_cover_upload_max_duration)));
        selectedTimeText = (TextView) clippingView.findViewById(R.id.sv_clip_selected_time);
        verticalSpace = clippingView.findViewById(R.id.sv_vertical_space);

        // 底部按钮
        confirmButton = clippingView.findViewById(R.id.sv_video_edit_clipping_confirm);
        confirmButton.setOnClickListener(this);
        cancelButton = clippingView.findViewById(R.id.sv_video_edit_clipping_cancel);
        cancelButton.setOnClickListener(this);

        cutBottomView = clippingView.findViewById(R.id.sv_video_edit_cut_bottom);
        // Cover and highlight modes both hide the bottom cut bar; only cover mode shows the
        // duration tip.
        if (isCoverMode) {
            cutBottomView.setVisibility(View.GONE);
            coverTipsText.setVisibility(View.VISIBLE); // 封面模式下，显示时间提示
        } else if (isHighlightMode) {
            cutBottomView.setVisibility(View.GONE);
            coverTipsText.setVisibility(View.GONE);
        } else {
            cutBottomView.setVisibility(View.VISIBLE);
            coverTipsText.setVisibility(View.GONE);
        }

        // 长视频裁剪时，用SeekBar拖动整体位置
        clipSeekBar = (SeekBar) clippingView.findViewById(R.id.sv_clipping_seekbar);
        clipSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The guard ignores programmatic setProgress calls from the scroll listener, so
                // only the user's drag moves the list.
                if (isUserDragging) {
                    // 将进度换算为RecyclerView滚动偏移
                    int targetScroll = (int) ((int) (progress / 100.0f * sourceDurationMs) * slideView.getPixelsPerUnit()
                            / (slideView.getSecondsPerUnit() * 1e3f));
                    int scrollDelta = targetScroll - scrollOffset;
                    if (scrollDelta != 0) {
                        // scrollBy triggers onScrolled, which adds the delta to scrollOffset and
                        // refreshes the labels; thumbnail loading pauses while the list jumps.
                        frameRecycler.scrollBy(scrollDelta, 0);
                        frameAdapter.pauseLoading();
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isUserDragging = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (isUserDragging) {
                    isUserDragging = false;
                    // 将最终滚动偏移转换为截取范围
                    long newStart = (long) (scrollOffset * slideView.getSecondsPerUnit() * 1e3f / slideView.getPixelsPerUnit());
                    long newEnd = currentParam.duration + newStart;
                    frameAdapter.resumeLoading();
                    // The range is dispatched only when it actually moved.
                    if (clipStartMs != newStart || clipEndMs != newEnd) {
                        clipStartMs = newStart;
                        clipEndMs = newEnd;
                        dispatchClipRange(clipStartMs, clipEndMs);
                    }
                }
            }
        });

        // 总时长标签
        totalStartText = (TextView) clippingView.findViewById(R.id.sv_total_duration_start);
        totalEndText = (TextView) clippingView.findViewById(R.id.sv_total_duration_end);

        // 帧缩略图RecyclerView
        frameRecycler = (RecyclerView) clippingView.findViewById(R.id.sv_video_edit_func_clipping_frame);

        // 气泡时间提示
        bubbleSeekBar = (BubbleSeekBar) clippingView.findViewById(R.id.sv_video_edit_func_clipping_bubbleseekbar);
        bubbleSeekBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListenerAdapter() {
            @Override
            public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float offset, boolean fromUser) {
                super.onProgressChanged(bubbleSeekBar, progress, offset, fromUser);
                if (fromUser && editCallback != null) {
                    // 用户拖动气泡指针时，视频跳转到对应位置
                    editCallback.seekTo(progress * 1000 + clipStartMs);
                }
            }

            @Override
            public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float offset) {
                super.getProgressOnActionUp(bubbleSeekBar, progress, offset);
            }
        });
        bubbleSeekBar.setVisibility(View.VISIBLE);

        // 滑动模式视图（固定裁剪框，拖动视频）
        slideView = (SlideClippingView) clippingView.findViewById(R.id.sv_video_edit_func_clipping_slide_view);
        // Edit mode 3 is the only mode that uses the sliding handles.
        isSlideMode = paramProvider.getEditMode() == 3;
        slideView.setSlideMode(isSlideMode);
        slideView.setClipStyle(isSlideMode ? SlideClippingView.CLIP_STYLE_SLIDE : SlideClippingView.CLIP_STYLE_NORMAL);

        if (isSlideMode) {
            // 滑动模式：滑动停止后提交截取范围
            slideView.setOnScrollStateChangedListener(new SlideClippingView.OnScrollStateChangedListener() {
                @Override
                public void onScrollStateChanged(SlideClippingView.OnScrollStateChangedListener.ScrollState scrollState) {
                    // The slide-mode start combines the list scroll with the handle offset inside
                    // slideView, and the end adds the span the handles select. For example,
                    // scrollOffset 0, slide offset 500 px, 100 px per 1 s unit and 10 s selected
                    // give 5000..15000 ms.
                    long rawOffset = (long) ((scrollOffset + slideView.getSlideOffset()) * slideView.getSecondsPerUnit() * 1e3f
                            / slideView.getPixelsPerUnit());
                    long newStart = rawOffset;
                    long newEnd = (long) (slideView.getSelectedSeconds() * 1e3f + rawOffset);
                    // The labels follow every scroll state, but the range is committed only when
                    // the state reaches IDLE.
                    updateTimeLabels(newStart, newEnd);
                    selectTimeText.setText("已选" + paramProvider.formatDuration(newEnd - newStart));
                    selectCoverTimeText.setText("已选" + paramProvider.formatDuration(newEnd - newStart));
                    if (scrollState == SlideClippingView.OnScrollStateChangedListener.ScrollState.SCROLL_STATE_IDLE) {
                        // 滑动停止，提交截取范围
                        clipStartMs = newStart;
                        clipEndMs = newEnd;
                        dispatchClipRange(clipStartMs, clipEndMs);
                        updateBubblePosition(newStart, newEnd);
                        if (bubbleSeekBar != null) {
                            bubbleSeekBar.setProgress(newStart * 1.0f / 1000.0f, 0);
                            bubbleSeekBar.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // 滑动中，隐藏气泡指针
                        if (bubbleSeekBar != null) {
                            bubbleSeekBar.setVisibility(View.INVISIBLE);
                        }
                        if (editCallback != null) {
                            editCallback.startPlay();
                        }
                    }
                    // 封面或精彩集锦模式：每次滑动停止即时提交
                    if (scrollState == SlideClippingView.OnScrollStateChangedListener.ScrollState.SCROLL_STATE_IDLE
                            && (isCoverMode || isHighlightMode)) {
                        commitEdits();
                    }
                }
            });
        } else {
            // 拖动模式：RecyclerView滚动监听
            frameRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // The offset is accumulated before the null check, so it stays in step with
                    // the list even when nothing is bound.
                    scrollOffset += dx;
                    if (currentParam == null) {
                        return;
                    }
                    // 根据滚动偏移计算截取范围
                    long newStart = (long) (scrollOffset * slideView.getSecondsPerUnit() * 1e3f / slideView.getPixelsPerUnit());
                    long newEnd = currentParam.duration + newStart;
                    updateTimeLabels(newStart, newEnd);
                    slideView.setScrollOffset(scrollOffset);
                    slideView.invalidate();
                    // The seek bar mirrors the start as a percentage (a start of 24000 in a 60000
                    // ms source gives 40); this is skipped during a user drag so the bar does not
                    // fight the finger.
                    if (clipSeekBar != null && !isUserDragging) {
                        int progress = (int) (newStart * 1.0f / sourceDurationMs * 100.0f);
                        clipSeekBar.setProgress(progress);
                    }
                }

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // stopped is inherited. No range is committed while unbound, hidden or
                    // stopped, or while a seek bar drag owns the commit.
                    if (currentParam == null || !isShowing || stopped) {
                        return;
                    }
                    if (isUserDragging) {
                        return;
                    }
                    // 根据当前滚动位置算出截取范围
                    long newStart = (long) (scrollOffset * slideView.getSecondsPerUnit() * 1e3f / slideView.getPixelsPerUnit());
                    long newEnd = currentParam.duration + newStart;
                    // Thumbnail loading pauses while the list moves and resumes at idle, where the
                    // range is sent only if it changed.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // 滚动停止，恢复加载帧，提交截取范围
                        frameAdapter.resumeLoading();
                        if (clipStartMs != newStart || clipEndMs != newEnd) {
                            clipStartMs = newStart;
                            clipEndMs = newEnd;
                            dispatchClipRange(newStart, newEnd);
                        }
                    } else {
                        // 开始滚动，暂停加载帧
                        frameAdapter.pauseLoading();
                    }
                }
            });
        }

        // 设置时间轴起止偏移量
        int clipWidth = ScreenUtils.dp2px(activity, 15.0f);
        int clipStartOffsetPx = (ScreenUtils.getScreenWidth(getContext2()) - ScreenUtils.dp2px(getContext2(), 212.0f)) / 2;

        slideView.setHandleWidth(clipWidth);
        // Slide mode uses a fixed 30 px padding instead of the centring offset.
        slideView.setHorizontalPadding(isSlideMode ? 30 : clipStartOffsetPx);
        slideView.setHandleHeight(ScreenUtils.dp2px(activity, 45.0f));

        // The start label and the selected-time label are aligned to the window edges, pulled in
        // by 5 dp and 2 dp.
        RelativeLayout.LayoutParams labelParams = (RelativeLayout.LayoutParams) startTimeText.getLayoutParams();
        labelParams.leftMargin = clipStartOffsetPx - ScreenUtils.dp2px(activity, 5.0f);
        labelParams = (RelativeLayout.LayoutParams) selectedTimeText.getLayoutParams();
        labelParams.rightMargin = clipStartOffsetPx - ScreenUtils.dp2px(activity, 2.0f);
    }

    // ─── 提交截取范围 ─────────────────────────────────────────────

    private void dispatchClipRange(long startMs, long endMs) {
        if (currentParam.isSmartSplit) {
            editCallback.updateProgress(currentParam.itemIndex,
                    startMs + currentParam.smartClipStartTime,
                    endMs + currentParam.smartClipStartTime);
        } else {
            editCallback.updateProgress(currentParam.itemIndex, startMs, endMs);
        }
    }

    // ─── 提交所有暂存修改 ─────────────────────────────────────────

    public void commitEdits() {
        // Returns quietly when nothing is bound.
        if (currentParam == null) {
            return;
        }
        // The range is folded into currentParam only if it differs from the stored times.
        // Smart-split items store just the offset, plus the duration in slide mode; other items
        // get a full start, end and duration.
        if (currentParam.startTime != clipStartMs || currentParam.endTime != clipEndMs) {
            if (currentParam.isSmartSplit) {
                currentParam.smartStartOffset = clipStartMs;
                if (isSlideMode) {
                    currentParam.duration = clipEndMs - clipStartMs;
                }
            } else {
                currentParam.startTime = clipStartMs;
                currentParam.endTime = clipEndMs;
                currentParam.duration = clipEndMs - clipStartMs;
            }
            // Stores currentParam itself under its index, replacing any copy cached earlier.
            pendingParams.put(currentParam.itemIndex, currentParam);
        }
        for (int i = 0; i < pendingParams.size(); i++) {
            VideoEditPlayParam param = pendingParams.valueAt(i);
            if (param.isSmartSplit) {
                // Rebuilds the absolute start for smart-split items: a smartClipStartTime of 30000
                // with an offset of 2000 gives 32000. In edit mode 3, endTime also follows from
                // the edited duration; otherwise endTime keeps its value.
                param.startTime = param.smartClipStartTime + param.smartStartOffset;
                if (paramProvider.getEditMode() == 3) {
                    param.endTime = param.startTime + param.duration;
                }
            }
            paramProvider.updatePlayParam(param);
        }
    }

    // ─── 更新气泡指针位置 ─────────────────────────────────────────

    private void updateBubblePosition(long startMs, long endMs) {
        // The bubble bar spans the clip in seconds, so 5000..15000 ms gives a max of 10, and a
        // negative span clamps to 0. The layout is rebuilt, with margins matching slideView's clip
        // edges, only when the max differs.
        if (slideView == null || bubbleSeekBar == null) {
            return;
        }
        float duration = (endMs - startMs) * 1.0f / 1000.0f;
        if (duration < 0) {
            duration = 0;
        }
        if (bubbleSeekBar.getMax() != duration) {
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) bubbleSeekBar.getLayoutParams();
            marginParams.leftMargin = slideView.getClipLeft();
            marginParams.rightMargin = slideView.getClipRight();
            bubbleSeekBar.setLayoutParams(marginParams);
            bubbleSeekBar.getConfigBuilder().max(duration).build();
        }
    }

    // ─── 点击事件 ─────────────────────────────────────────────────

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.sv_video_edit_clipping_confirm) {
            // 确定：提交截取修改并通知Presenter
            int confirmedIndex = selectedIndex;
            hideClipping();
            if (currentParam != null) {
                // Folds the range in the same way as commitEdits. The whole pending batch then
                // goes to the presenter with the confirmed index and edit mode, after which the
                // map is emptied.
                if (currentParam.startTime != clipStartMs || currentParam.endTime != clipEndMs) {
                    if (currentParam.isSmartSplit) {
                        currentParam.smartStartOffset = clipStartMs;
                        if (isSlideMode) {
                            currentParam.duration = clipEndMs - clipStartMs;
                        }
                    } else {
                        currentParam.startTime = clipStartMs;
                        currentParam.endTime = clipEndMs;
                        currentParam.duration = clipEndMs - clipStartMs;
                    }
                    pendingParams.put(currentParam.itemIndex, currentParam);
                }
                editCallback.setPlayParams(pendingParams, confirmedIndex, paramProvider.getEditMode());
                pendingParams.clear();
            }
            // Stops thumbnail loading, releases the adapter and logs the confirm as a statistics
            // event.
            frameAdapter.pauseLoading();
            frameAdapter.release();
            StatisticsEvents.onEvent(getContext2(), FAStatisticsKey.fx_496_svedit.getKey(), "1");

        } else if (id == R.id.sv_video_edit_clipping_cancel) {
            // 取消：隐藏时间轴，移除暂存的截取修改
            hideClipping();
            // Hands currentParam back to the presenter and drops all pending edits without sending
            // them.
            editCallback.addPlayParam(currentParam);
            frameAdapter.pauseLoading();
            frameAdapter.release();
            pendingParams.clear();

        } else if (id == R.id.sv_clip_previous) {
            // 上一个片段
            VideoEditPlayParam current = pendingParams.get(currentParam.itemIndex);
            if (currentParam.isSmartSplit) {
                current.smartStartOffset = clipStartMs;
                if (isSlideMode) {
                    current.duration = clipEndMs - clipStartMs;
                }
            } else {
                current.startTime = clipStartMs;
                current.endTime = clipEndMs;
                current.duration = clipEndMs - clipStartMs;
            }
            // Steps back past image items. If a pending copy of the found item exists, it replaces
            // the model's entry so that earlier edits reappear; the loop ends without showing
            // anything when the model returns null.
            selectedIndex--;
            VideoEditPlayParam previous = paramProvider.getPlayParam(selectedIndex);
            while (previous != null) {
                if (previous.isImageType) {
                    selectedIndex--;
                    previous = paramProvider.getPlayParam(selectedIndex);
                } else {
                    VideoEditPlayParam pending = pendingParams.get(previous.itemIndex);
                    if (pending != null) {
                        previous = pending;
                    }
                    currentIndex--;
                    showPlayParam(previous);
                    // The newly shown parameter is passed to the presenter's removePlayParam.
                    editCallback.removePlayParam(previous);
                    break;
                }
            }

        } else if (id == R.id.sv_clip_next) {
            // 下一个片段
            VideoEditPlayParam current = pendingParams.get(currentParam.itemIndex);
            if (currentParam.isSmartSplit) {
                current.smartStartOffset = clipStartMs;
                if (isSlideMode) {
                    current.duration = clipEndMs - clipStartMs;
                }
            } else {
                current.startTime = clipStartMs;
                current.endTime = clipEndMs;
                current.duration = clipEndMs - clipStartMs;
            }
            // Mirrors the previous branch: it steps forward past image items, prefers pending
            // copies, and increments the displayed position.
            selectedIndex++;
            VideoEditPlayParam next = paramProvider.getPlayParam(selectedIndex);
            while (next != null) {
                if (next.isImageType) {
                    selectedIndex++;
                    next = paramProvider.getPlayParam(selectedIndex);
                } else {
                    VideoEditPlayParam pending = pendingParams.get(next.itemIndex);
                    if (pending != null) {
                        next = pending;
                    }
                    currentIndex++;
                    showPlayParam(next);
                    editCallback.removePlayParam(next);
                    break;
                }
            }
        }
    }

    /**
     * Stores a copy the first time an item is bound, so navigation can edit and restore it; an
     * existing entry is never overwritten here. Returns early when nothing is bound.
     */
    private void cacheParam(VideoEditPlayParam param) {
        if (currentParam == null) {
            return;
        }
        VideoEditPlayParam existing = pendingParams.get(param.itemIndex);
        if (existing == null) {
            existing = param.copy();
            pendingParams.put(existing.itemIndex, existing);
        }
    }

    // ─── PlayView 实现 ───────────────────────────────────────────

    @Override
    public void showEffectData(VideoEditModel provider) {
        // Must be called before the first showPlayParam, since inflation and binding read this
        // model.
        this.paramProvider = provider;
    }

    @Override
    public void showPlayParam(final VideoEditPlayParam param) {
        // On first use the views are inflated and the bind is posted to the view's queue, so it
        // runs after inflation on a later UI-loop pass; later calls bind immediately.
        setClippingVisible(paramProvider, true);
        isShowing = true;
        if (clippingView == null) {
            initClippingViews();
            clippingView.post(new Runnable() {
                @Override
                public void run() {
                    bindParam(param);
                }
            });
        } else {
            bindParam(param);
        }
        if (clippingView != null) {
            clippingView.setVisibility(View.VISIBLE);
        }
        // Navigation is never shown in cover or highlight mode.
        if (navigateLayout != null && (!isCoverMode && !isHighlightMode)) {
            navigateLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resetting the navigation counters makes the next show re-read the index from the model and
     * recount the clippable items.
     */
    public void hideClipping() {
        setClippingVisible(paramProvider, false);
        isShowing = false;
        if (frameAdapter != null) {
            frameAdapter.pauseLoading();
            frameAdapter.release();
        }
        if (clippingView != null) {
            clippingView.setVisibility(View.GONE);
        }
        if (navigateLayout != null) {
            navigateLayout.setVisibility(View.GONE);
        }
        scrollOffset = 0;
        selectedIndex = -1;
        currentIndex = 0;
        totalClippable = 0;
    }

    private void bindParam(VideoEditPlayParam param) {
        // Does nothing for a null parameter or an empty path.
        if (param == null || TextUtils.isEmpty(param.path)) {
            return;
        }

        // 初始化或重用帧采集控制器和适配器
        if (currentParam == null || !param.path.equals(currentParam.path)) {
            if (playerController != null) {
                playerController.release();
            }
            playerController = RouteManager.getInstance().frameService.createFrameController(param.path);
            playerController.start();
            if (frameAdapter != null) {
                frameAdapter.pauseLoading();
            }
            frameAdapter = new FrameAdapter(activity, playerController);
        }
        currentParam = param;

        // The offset restarts at 0 because a new layout manager is installed below, and the
        // initial scrollBy then re-accumulates it.
        scrollOffset = 0;
        cacheParam(param);

        // 计算源视频时长
        if (param.isSmartSplit) {
            if (isSlideMode) {
                sourceDurationMs = param.smartClipEndTime - param.smartClipStartTime;
            } else {
                sourceDurationMs = param.endTime - param.smartClipStartTime;
            }
        } else {
            sourceDurationMs = param.sourceDuration;
        }

        slideView.setTotalDuration(sourceDurationMs);
        // Slide mode lets the window grow to the whole source, while drag mode locks it to the
        // clip duration; either way the minimum is 1 s.
        slideView.setMaxDuration(isSlideMode ? (int) sourceDurationMs : (int) param.duration);
        slideView.setMinDuration(1000L);

        boolean needAutoClip = false;

        // 精彩集锦默认截取中间30秒
        if (isSlideMode && isHighlightMode && !HighlightVideoHelper.isExcellentVideo(paramProvider) && sourceDurationMs > 30000) {
            clipStartMs = sourceDurationMs / 2 - 15000;
            clipEndMs = sourceDurationMs / 2 + 15000;
            needAutoClip = true;
            slideView.setClipStart(clipStartMs);
            slideView.setClipEnd(clipEndMs);
        } else if (isSlideMode) {
            // 恢复已选截取范围
            if (param.isSmartSplit) {
                slideView.setClipStart(currentParam.smartStartOffset);
                slideView.setClipEnd(currentParam.smartStartOffset + param.duration);
            } else {
                slideView.setClipStart(currentParam.startTime);
                slideView.setClipEnd(currentParam.startTime + param.duration);
            }
        }

        // 计算时间轴缩略图数量
        float timelineWidth = slideView.getUnitCount() * slideView.getPixelsPerUnit();
        int thumbnailWidth = ScreenUtils.dp2px(activity, 50.0f);
        int frameCount = (int) (timelineWidth % thumbnailWidth == 0 ?
                timelineWidth / thumbnailWidth :
                timelineWidth / thumbnailWidth + 1);
        // With zero frames the division would fail, so the whole duration becomes the frame
        // interval.
        if (frameCount == 0) {
            playerController.setFrameInterval(sourceDurationMs);
        } else {
            playerController.setFrameInterval(sourceDurationMs / frameCount);
        }

        frameAdapter.setFrameCount(frameCount);
        if (param.isSmartSplit) {
            // Skips the thumbnails before the smart segment. A smart start of 30000 ms at 100 px
            // per 1 s unit is 3000 px; with 150 px thumbnails that is exactly frame 20, while 3100
            // px gives 20.67, rounded up to 21.
            float duration = param.smartClipStartTime * slideView.getPixelsPerUnit()
                    / (slideView.getSecondsPerUnit() * 1e3f);
            float startFrame = duration / thumbnailWidth;
            int startFrameIndex = (int) (duration % thumbnailWidth == 0 ? startFrame : startFrame + 1);
            frameAdapter.setStartFrame(startFrameIndex);
        } else {
            frameAdapter.setStartFrame(0);
        }
        frameAdapter.resumeLoading();

        // Width of the last thumbnail: a 1000 px timeline with 150 px thumbnails and 7 frames
        // gives 1000 + 150 − 1050 = 100 px, and an exact fit leaves a full 150.
        float remainder = timelineWidth + thumbnailWidth - frameCount * thumbnailWidth;
        frameAdapter.setItemSize(thumbnailWidth, (int) slideView.getItemHeight(), (int) remainder);
        frameRecycler.setLayoutManager(new FixLinearLayoutManager(getContext2(), LinearLayoutManager.HORIZONTAL, false));
        frameRecycler.setAdapter(frameAdapter);

        frameAdapter.notifyDataSetChanged();

        // 设置初始截取范围
        if (!needAutoClip) {
            if (param.isSmartSplit) {
                clipStartMs = param.smartStartOffset;
                clipEndMs = param.smartStartOffset + param.duration;
            } else {
                clipStartMs = param.startTime;
                clipEndMs = param.startTime + param.duration;
            }
        } else {
            // 精彩集锦自动截取：立即提交截取范围
            commitEdits();
        }

        // Every bind refreshes the presenter, the bubble and the labels from the final range.
        dispatchClipRange(clipStartMs, clipEndMs);
        updateBubblePosition(clipStartMs, clipEndMs);
        updateTimeLabels(clipStartMs, clipEndMs);

        if (!isSlideMode) {
            // Drag mode scrolls the list to the stored start: 24000 ms at 100 px per 1 s unit is
            // 2400 px, which onScrolled adds into scrollOffset.
            int scrollPx = (int) (clipStartMs * slideView.getPixelsPerUnit() / (slideView.getSecondsPerUnit() * 1e3f));
            frameRecycler.scrollBy(scrollPx, 0);
        }

        // 计算当前位于可裁剪片段中的第几个（可裁剪 = 非图片且原始时长不小于片段时长）
        if (selectedIndex == -1) {
            selectedIndex = paramProvider.getCurrentPlayIndex();
        }
        if (totalClippable == 0) {
            countClippableParams(param);
        }
        positionText.setText(currentIndex + "/" + totalClippable);
        // Previous is enabled only above position 1 and next only below the total; disabled
        // buttons dim to 0.1 alpha.
        if (currentIndex > 1) {
            previousButton.setAlpha(1.0f);
            previousButton.setEnabled(true);
        } else {
            previousButton.setAlpha(0.1f);
            previousButton.setEnabled(false);
        }
        previousButton.setVisibility(View.VISIBLE);

        if (currentIndex < totalClippable) {
            nextButton.setAlpha(1.0f);
            nextButton.setEnabled(true);
        } else {
            nextButton.setAlpha(0.1f);
            nextButton.setEnabled(false);
        }
        nextButton.setVisibility(View.VISIBLE);

        // 显示/隐藏SeekBar（长视频才显示SeekBar）
        if (sourceDurationMs > 30000L && !isSlideMode) {
            seekBarLayout.setVisibility(View.VISIBLE);
            verticalSpace.setVisibility(View.VISIBLE);
            selectedTimeText.setText("已选" + paramProvider.formatDuration(currentParam.duration));
            selectedTimeText.setVisibility(View.VISIBLE);
            selectTimeText.setVisibility(View.GONE);
            totalStartText.setText("0s");
            totalEndText.setText(String.format("%.1f", sourceDurationMs / 1e3f) + "s");
            // Uses the same start-percentage mapping as the scroll listener, so the bar opens at
            // the bound clip's start.
            int progress = (int) (clipStartMs * 1.0f / sourceDurationMs * 100.0f);
            clipSeekBar.setProgress(progress);
        } else {
            seekBarLayout.setVisibility(View.GONE);
            verticalSpace.setVisibility(View.INVISIBLE);
            selectedTimeText.setText("");
            selectedTimeText.setVisibility(View.INVISIBLE);
            if (!isCoverMode && !isHighlightMode) {
                selectTimeText.setVisibility(View.VISIBLE);
                selectCoverTimeText.setVisibility(View.GONE);
            } else {
                selectTimeText.setVisibility(View.GONE);
                selectCoverTimeText.setVisibility(View.VISIBLE);
            }

        }

    }

    // 统计可裁剪片段数量（非图片且原始时长不小于片段时长）
    private void countClippableParams(VideoEditPlayParam param) {
        // Counts non-image items whose source is at least as long as their duration, and records
        // the 1-based position of the bound item: for a list of [video, image, bound video], the
        // total is 2 and currentIndex is 2.
        List<VideoEditPlayParam> allParams = paramProvider.getPlayParamList();
        for (int i = 0; i < allParams.size(); i++) {
            VideoEditPlayParam p = allParams.get(i);
            if (!p.isImageType && p.sourceDuration >= p.duration) {
                totalClippable++;
                if (p.itemIndex == param.itemIndex) {
                    currentIndex = totalClippable;
                }
            }
        }
    }

    // 更新时间标签显示
    private void updateTimeLabels(long startMs, long endMs) {
        // Smart-split labels show absolute times through formatDuration; other labels round to
        // whole seconds, so 2499 ms shows 2 and 2500 ms shows 3. The selected-length text shows
        // currentParam.duration rather than endMs − startMs.
        if (currentParam.isSmartSplit) {
            startTimeText.setText(paramProvider.formatDuration(startMs + currentParam.smartClipStartTime));
            endTimeText.setText(paramProvider.formatDuration(endMs + currentParam.smartClipStartTime));
        } else {
            startTimeText.setText(TimeFormatUtils.formatSeconds(Math.round(startMs * 1.0f / 1000.0f)));
            endTimeText.setText(TimeFormatUtils.formatSeconds(Math.round(endMs * 1.0f / 1000.0f)));
        }
        if (sourceDurationMs > 30000L && !isSlideMode) {
            selectedTimeText.setText("已选" + paramProvider.formatDuration(currentParam.duration));
            selectedTimeText.setVisibility(View.VISIBLE);
            selectTimeText.setVisibility(View.GONE);
        } else {
            selectedTimeText.setText("");
            selectedTimeText.setVisibility(View.INVISIBLE);
            selectTimeText.setText("已选" + paramProvider.formatDuration(currentParam.duration));
            selectCoverTimeText.setText("已选" + paramProvider.formatDuration(currentParam.duration));
            if (!isCoverMode && !isHighlightMode) {
                selectTimeText.setVisibility(View.VISIBLE);
                selectCoverTimeText.setVisibility(View.GONE);
            } else {
                selectTimeText.setVisibility(View.GONE);
                selectCoverTimeText.setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    public void showPosition(int position) {
        // Dropping the bound parameter makes the scroll listeners stop computing ranges and makes
        // the next bind rebuild the frame controller.
        currentParam = null;
    }

    @Override
    public void showDuration(long durationMs) {
        // Maps a playback position onto the bubble, clamped to the clip: with a clip of
        // 5000..15000, position 20000 gives 10 s and position 3000 gives 0. Nothing is updated for
        // an empty or inverted range.
        long clipDuration = clipEndMs - clipStartMs;
        if (clipDuration <= 0) {
            return;
        }
        long currentMs = durationMs - clipStartMs;
        if (currentMs < 0) {
            currentMs = 0;
        }
        if (currentMs > clipDuration) {
            currentMs = clipDuration;
        }
        if (bubbleSeekBar != null) {
            bubbleSeekBar.setProgress(clipStartMs * 1.0f / 1000, currentMs * 1.0f / 1000);
        }
    }

    @Override
    public void destroy() {
        // Releases the frame grabber after the base teardown.
        super.destroy();
        if (playerController != null) {
            playerController.release();
        }
    }


    // ─── 时间轴可见性 ─────────────────────────────────────────────

    private void setClippingVisible(VideoEditModel provider, boolean visible) {
        // Records panel visibility in the model's shared edit state, which isClippingVisible reads
        // back; does nothing when there is no model or no state.
        if (provider == null || provider.getEditState() == null) {
            return;
        }
        provider.getEditState().setVideoEditClippingShow(visible);
    }

    /**
     * Returns false when the model or its edit state is missing.
     */
    public static boolean isClippingVisible(VideoEditModel param) {
        if (param == null || param.getEditState() == null) {
            return false;
        }
        return param.getEditState().isVideoEditClippingShow();
    }
}
