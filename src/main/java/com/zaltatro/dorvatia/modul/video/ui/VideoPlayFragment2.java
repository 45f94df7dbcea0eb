/*
 * Plays one short video inside a pager page, built from the VideoEntity passed in the arguments
 * and wired to a player panel, a right-hand action bar, a follow-guide prompt and an info panel,
 * with the more, gift and share dialogs created on first use. Handler messages route taps to these
 * delegates by their what code. Reply events decide whether to show the follow prompt once, either
 * at once or after the comment dialog closes. Becoming visible, gaining tab focus and resuming
 * after a pause while focused each report a card-show statistic. Arguments must be read in
 * onCreate before onViewCreated binds the delegates.
 */
package com.zaltatro.dorvatia.modul.video.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.allinone.watch.dynamic.event.DynamicReplyEvent;
import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.redloading.ui.FACommonLoadingView;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity;
import com.zaltatro.dorvatia.entity.OpusInfo;
import com.zaltatro.dorvatia.modul.video.delegate.ContributionDelegate;
import com.zaltatro.dorvatia.modul.video.delegate.FollowGuideDelegate;
import com.zaltatro.dorvatia.modul.video.delegate.SceneController;
import com.zaltatro.dorvatia.modul.video.delegate.VideoMoreDialogDelegate;
import com.zaltatro.dorvatia.modul.video.delegate.VideoPanelDelegate;
import com.zaltatro.dorvatia.modul.video.delegate.VideoPlayInfoDelegate;
import com.zaltatro.dorvatia.modul.video.delegate.VideoRightBarDelegate;
import com.zaltatro.dorvatia.modul.video.delegate.VideoShareDialogDelegate;
import com.zaltatro.dorvatia.modul.video.entity.VideoEntity;
import com.zaltatro.dorvatia.modul.video.message.VideoPointEvent;
import com.zaltatro.dorvatia.modul.video.stats.VideoReporter;

@PageInfoAnnotation(id = 777538845)
public class VideoPlayFragment2 extends BaseVideoPlayFragment implements Handler.Callback, VideoMoreDialogDelegate.MoreDialogListener {
    /**
     * Bundle keys read by readArguments; VideoRoomFragment reads its video with the same ARG_VIDEO
     * key.
     */
    public static String ARG_VIDEO = "FRAGMENT_VIDEO";
    public static String ARG_FROM = "FRAGMENT_FROM";
    public static String ARG_COLLECTION_TITLE = "FRAGMENT_COLLECTION_TITLE";
    private View backButton;
    protected VideoRightBarDelegate playerDelegate;
    protected VideoPlayInfoDelegate panelDelegate;
    protected ContributionDelegate giftDelegate;
    protected String collectionTitle;
    /**
     * Stays null when there is no arguments bundle or it holds no ARG_VIDEO; the delegates are
     * bound with it as it is.
     */
    protected VideoEntity video;
    /**
     * Where the page was opened from (ARG_FROM); 1 shows the back button.
     */
    protected int from;
    protected FACommonLoadingView loadingView;
    /**
     * Mirrors the last value given to onPageVisible.
     */
    protected boolean pageVisible;

    private VideoPanelDelegate videoDelegate;
    private VideoMoreDialogDelegate morePanelDelegate;
    private FollowGuideDelegate followDelegate;
    private VideoShareDialogDelegate shareDelegate;
    /**
     * Caps the automatic follow prompt at one per fragment; it is set whenever the prompt is shown
     * by a reply event or by the comment-dismiss path.
     */
    private boolean autoFollowDone = false;
    /**
     * Marks a type-1 reply on this video whose follow prompt waits until the comment dialog is
     * dismissed.
     */
    private boolean followPending = false;
    /**
     * Set in onPause so that onResume reports a card show only when coming back from a pause, not
     * on the first resume.
     */
    private boolean paused;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read here, before onViewCreated, because initBackButton checks from and initDelegates
        // binds video.
        readArguments(getArguments());
    }

    private void readArguments(Bundle bundle) {
        if (bundle != null) {
            video = bundle.getParcelable(ARG_VIDEO);
            from = bundle.getInt(ARG_FROM);
            collectionTitle = bundle.getString(ARG_COLLECTION_TITLE);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The loading view goes first because initLoadingView also sets up the back button, which
        // depends on from.
        initLoadingView(view);
        initDelegates(view);
    }

    private void initLoadingView(View view) {
        loadingView = (FACommonLoadingView) findView(view, R.id.fa_mv_play_loading);
        loadingView.setPageId(777538845);
        initBackButton(view);
    }

    private void initBackButton(View view) {
        // The back button is shown only when the page was opened with from equal to 1; for any
        // other value the layout is left untouched.
        if (from != 1) {
            return;
        }
        backButton = findView(view, R.id.fa_mv_play_back_image);
        if (backButton == null) {
            return;
        }
        // The top margin is set to the status bar height so the button is not drawn under the
        // status bar.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) backButton.getLayoutParams();
        layoutParams.topMargin = DisplayUtils.getStatusBarHeight(getActivity());
        backButton.setLayoutParams(layoutParams);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap passes only when ClickThrottle.tryAcquire1000ms returns true, and a
                // subclass can still veto it through shouldIgnoreBack.
                if (ClickThrottle.tryAcquire1000ms()) {
                    if (shouldIgnoreBack()) {
                        return;
                    }
                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.finish();
                    }
                }
            }
        });
    }

    protected boolean isTranslucentEnabled() {
        return true;
    }

    protected boolean isFullScreenEnabled() {
        return true;
    }

    /**
     * Hook for subclasses to block the back button; here it returns false, so an accepted tap
     * finishes the activity.
     */
    public boolean shouldIgnoreBack() {
        return false;
    }

    /**
     * Each delegate is created and added only while its field is null, but video is rebound on
     * every call, so a repeated call refreshes data without adding duplicates.
     */
    @Override
    protected void initDelegates(View view) {
        super.initDelegates(view);
        //播放器
        if (videoDelegate == null) {
            videoDelegate = new VideoPanelDelegate(this, this.getDelegate(), this, from);
            videoDelegate.bindView(view);
            addDelegate(videoDelegate);
        }
        videoDelegate.setVideoEntity(video);

        if (playerDelegate == null) {
            playerDelegate = new VideoRightBarDelegate(this, this.getDelegate(), this);
            playerDelegate.bindView(view);
            // When the comment dialog closes, a follow prompt deferred by a type-1 reply is shown,
            // unless the author is already followed or a prompt has already popped. The flag is
            // cleared first, so each deferred reply is handled at most once.
            playerDelegate.setCommentDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    //评论窗口隐藏后，判断是否要弹出关注窗口
                    if (video != null && video.starInfo != null && followPending) {
                        followPending = false;
                        if (video.starInfo.followed == 1) {//已关注，不显示
                            return;
                        }
                        if (autoFollowDone) {//自动弹出窗口不要超过1次
                            return;
                        }
                        //补触发关注弹窗
                        if (followDelegate != null) {
                            followDelegate.showFollowDialog();
                            autoFollowDone = true;
                        }
                    }
                }
            });

            // The share button opens the share dialog and reports the click through
            // showShareAndReport.
            playerDelegate.setShareListener(() -> {
                showShareAndReport();
            });

            addDelegate(playerDelegate);
        }
        playerDelegate.bindEntity(video);

        //点评回复后，关注引导
        if (followDelegate == null) {
            followDelegate = new FollowGuideDelegate(this, this);
            addDelegate(followDelegate);
        }
        followDelegate.bindVideo(video);

        if (panelDelegate == null) {
            panelDelegate = new VideoPlayInfoDelegate(this, this);
            addDelegate(panelDelegate);
        }
        panelDelegate.bindVideo(video);
    }

    /**
     * 分享按钮统计
     */
    private void showShareAndReport() {
        showShareDialog();
        VideoReporter.reportTabClickShare(getContext(), getPlaySource(), video);
    }

    //*******以下方法给其他业务提供**********************************************/
    protected boolean isPlayerActive() {
        // True only while the player delegate exists and says it is playing.
        return videoDelegate != null && videoDelegate.isPlaying();
    }

    public long getPlayPosition() {
        // Returns 0 before the player delegate exists.
        return videoDelegate != null ? videoDelegate.getCurrentPosition() : 0;
    }

    private void stopPlayer() {
        if (videoDelegate != null) {
            videoDelegate.togglePlayback();
        }
    }

    private void releasePlayer() {
        if (videoDelegate != null) {
            videoDelegate.togglePlayback();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Dispatches on msg.what; after the switch every message, handled or not, also goes to the
        // base class, whose result is returned.
        switch (msg.what) {
            case 10: {
                // A logged-out user is sent to login instead of liking.
                if (!SessionState.isLoggedIn()) {
                    DorvatiaRouter.startLogin(getContext());
                } else {
                    SceneController.onLikeTap(getContext());
                    // A PointF in obj is the tap point; it is posted as a VideoPointEvent only
                    // when the video has a non-empty shortVideoId.
                    if (msg.obj instanceof PointF) {
                        if (video != null && video.video != null && !TextUtils.isEmpty(video.video.shortVideoId)) {
                            //发出事件
                            EventBus2.getDefault().post(new VideoPointEvent(((PointF) msg.obj), video.video.shortVideoId));
                        }
                    }
                    //点赞
                    if (playerDelegate != null) {
                        playerDelegate.toggleLike(true);
                    }
                }
                //不中断，继续刷新作品信息
            }
            // Case 10 has no break and falls into this case, so every like or login redirect also
            // refreshes the right bar and the player info. obj is passed on only when it is an
            // OpusInfo, otherwise null.
            case 24: {
                if (playerDelegate != null) {
                    playerDelegate.refreshEntity(video);
                }
                if (videoDelegate != null) {
                    OpusInfo opusInfo = null;
                    if (msg.obj instanceof OpusInfo) {
                        opusInfo = (OpusInfo) msg.obj;
                    }
                    videoDelegate.updateVideoInfo(video, opusInfo);
                }
                break;
            }
            case 9: {
                float[] pos = (float[]) msg.obj;
                if (isPlayerActive()) {
                    stopPlayer();
                } else {
                    releasePlayer();
                }
                break;
            }
            case 3: {
                // The failure toast appears only while the page is visible to the user: it shows
                // the no-network text when offline and the load-fail text otherwise.
                if (visibleToUser) {
                    loadingView.stopLoading();
                    if (!AppFacade.isNetworkConnected()) {
                        FxToast.show(getActivity(), R.string.fa_no_network_tips);
                    } else {
                        FxToast.show(getActivity(), R.string.fa_mv_play_video_load_fail_tips);
                    }
                }
                break;
            }
            case 26: {
                if (playerDelegate != null) {
                    playerDelegate.showComment();
                }
                break;
            }
            case 11: {
                showMorePanel();
                break;
            }
            case 28: {
                showGiftPanel();
                break;
            }
            case 29: {
                if (videoDelegate != null) {
                    videoDelegate.setEnterLiveRoom(true);
                }
                break;
            }
            case 33: {
                if (videoDelegate != null) {
                    // obj must hold a Float progress value.
                    videoDelegate.seekToProgress((Float) msg.obj);
                }
                break;
            }
        }
        return super.handleMessage(msg);
    }

    @Override
    public void onPageVisible(boolean visible) {
        this.pageVisible = visible;
        super.onPageVisible(visible);
        if (visible) {
            // Position and duration fall back to -1 when the player delegate does not exist yet.
            VideoReporter.reportVideoCardShow(getContext(), getPlaySource(), video, getCurrentPosition(), getDuration());
        }
    }

    @Override
    public void onTabFocusChange(boolean isFocus) {
        super.onTabFocusChange(isFocus);
        if (isFocused()) {
            VideoReporter.reportVideoCardShow(getContext(), getPlaySource(), video, getCurrentPosition(), getDuration());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports only on a resume that follows a pause, and only when this tab is focused.
        if (paused) {
            paused = false;
            if (isFocused()) {
                VideoReporter.reportVideoCardShow(getContext(), getPlaySource(), video, getCurrentPosition(), getDuration());
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    private String getPlaySource() {
        // Source is "2" when the tab cid is 1 and "1" otherwise; VideoRoomFragment applies the
        // same rule.
        String videoSource = "1";
        int tabCid = getTabCid();
        if (tabCid == 1)
            videoSource = "2";
        return videoSource;
    }

    /**
     * 点评发送成功，是否需要弹出关注窗口
     */
    public void onEventMainThread(DynamicReplyEvent event) {
        // Guards run in order: a non-null event, a visible page, the remote switch on, a video
        // with an author and a short-video id, an author other than the current user, a non-empty
        // event id, no earlier automatic prompt and an author not yet followed. Only a reply on
        // this video then counts: type 1 defers the prompt to the comment dialog's dismiss, and
        // any other type shows it at once.
        if (event == null) return;
        //如果不是当前页面，不管
        if (getUserVisibleHint() == false) {
            return;
        }
        //总开关
        if (RemoteConfig.isFollowGuideEnabled() == false) return;
        if (video == null || video.starInfo == null || video.video == null || TextUtils.isEmpty(video.video.shortVideoId)) {
            return;
        }
        // An author id equal to the signed-in user's id means the user's own video, which never
        // gets a follow prompt.
        if (video != null && video.starInfo != null && (video.starInfo.kugouId == SessionState.getUserId())) {//自己，不处理
            return;
        }
        if (TextUtils.isEmpty(event.videoId)) return;
        //自动弹出窗口不要超过1次
        if (autoFollowDone) {
            return;
        }
        if (video.starInfo.followed == 1) {//已关注，不显示
            return;
        }
        if (video != null && event.videoId.equals(video.video.shortVideoId)) {
            if (event.type == 1) {
                followPending = true;
            } else {
                // The prompt is marked done only when the follow delegate exists to show it.
                if (followDelegate != null) {
                    followPending = false;
                    autoFollowDone = true;
                    //显示关注提示
                    followDelegate.showFollowDialog();
                }
            }
        }
    }

    /**
     * 显示更多面板
     */
    private void showMorePanel() {
        // Needs both author and video data. The dialog delegate is created once and reused, and it
        // is not reopened while it is already showing.
        if (video == null || video.starInfo == null || video.video == null) return;
        if (morePanelDelegate == null) {
            morePanelDelegate = new VideoMoreDialogDelegate(getActivity(), this);
            morePanelDelegate.setListener(this);
            addDelegate(morePanelDelegate);
        }
        if (!morePanelDelegate.isDialogShowing()) {
            morePanelDelegate.show(video);
        }
    }

    /**
     * 显示礼物面板
     */
    private void showGiftPanel() {
        // Needs author data; like the more panel, the delegate is created once and the dialog is
        // not shown twice.
        if (video != null && video.starInfo != null) {
            if (giftDelegate == null) {
                giftDelegate = new ContributionDelegate(getActivity(), this);
                addDelegate(giftDelegate);
            }
            if (!giftDelegate.isDialogShowing()) {
                giftDelegate.showVideoContribution(0, 0, video);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Each dialog delegate that was ever created has any open dialog dismissed and is then
        // destroyed; the ones never created are skipped.
        super.onDestroy();
        if (morePanelDelegate != null) {
            if (morePanelDelegate.isDialogShowing()) {
                morePanelDelegate.dismiss();
            }
            morePanelDelegate.onDestroy();
        }
        if (giftDelegate != null) {
            if (giftDelegate.isDialogShowing()) {
                giftDelegate.dismiss();
            }
            giftDelegate.onDestroy();
        }
        if (shareDelegate != null) {
            shareDelegate.dismissDialog();
            shareDelegate.onDestroy();
        }
        AppLog.d("BaseVideoPlayFragment", "onDestroy");
    }

    @Override
    public void onFollowClick() {
    }

    @Override
    public void onShareClick() {
        showShareDialog();
    }

    /**
     * 显示分享弹窗
     */
    private void showShareDialog() {
        // The delegate is created and given the video only on the first call; later calls reuse it
        // and refresh only the fields below. video, its starInfo and its video field must be
        // non-null here.
        if (shareDelegate == null) {
            shareDelegate = new VideoShareDialogDelegate(getActivity(), 0, this);
            shareDelegate.setShown(true);
            addDelegate(shareDelegate);
            shareDelegate.showVideo(video);
        }
        shareDelegate.setUserName(video.starInfo.nickName);
        // The song name is set only when the video has a non-empty audio id.
        if (!TextUtils.isEmpty(video.video.audioId)) {
            shareDelegate.setSongName(video.video.song);
        }
        // The share text is the title followed by each non-empty topic as " #topic#"; for the
        // title "Hi" with topics "a" and "" it becomes "Hi #a#".
        String shareMsg = video.video.title;
        if (video.video.topics != null && video.video.topics.size() > 0) {
            for (int i = 0; i < video.video.topics.size(); i++) {
                DynamicsDetailEntity.DynamicsTopic topic = video.video.topics.get(i);
                if (topic != null && !TextUtils.isEmpty(topic.content)) {
                    shareMsg += (" #" + topic.content + "#");
                }
            }
        }
        shareDelegate.setShareContent(shareMsg);
        shareDelegate.setVideoId(video.video.shortVideoId);
        shareDelegate.setImageUrl(video.video.imgUrl);
        shareDelegate.show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (videoDelegate != null) {
            // Configuration changes such as rotation are passed to the player delegate.
            videoDelegate.onConfigChanged(newConfig);
        }
    }

    @Override
    public void onVisibleToUser() {
        super.onVisibleToUser();
    }

    @Override
    public void onHiddenToUser() {
        super.onHiddenToUser();
    }
    public int getCurrentPosition(){
        // Returns -1 before the player delegate exists; the value is used as the position in
        // card-show reports.
        return videoDelegate != null ? videoDelegate.getUrlWay(): -1;
    }

    public int getDuration(){
        // Returns -1 before the player delegate exists; the value is used as the duration in
        // card-show reports.
        return videoDelegate != null ? videoDelegate.getUrlSource(): -1;
    }


}
