/*
 * Runs a vertical swipe between live rooms using two ViewerUiDelegate panes. The current pane is
 * on screen while the other sits one scroll distance away and is preloaded with the adjacent
 * room's stream. A callback registered with ScrollInterceptorManager drives the swipe: it picks
 * the target room from RoomListProvider, moves both panes in step, starts loading the stream once
 * a threshold is crossed, and then swaps the panes or rolls the swipe back. Loading goes through
 * the room status cache or RoomStatusRequester, then requestStreamAddress, then applyStreamLayout.
 * The flags switchCancelled, switchRequested and oldStreamClosed are shared by these callbacks,
 * and lifecycle and surface calls are forwarded to the current pane.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui;

import android.app.Activity;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;

import com.zaltatro.dorvatia.allinone.base.fastream.agent.AppLifeCycleAgent;
import com.zaltatro.dorvatia.allinone.base.fastream.agent.listener.PlayerViewListener;
import com.zaltatro.dorvatia.allinone.base.fastream.agent.view.FAStreamPlayerView;
import com.zaltatro.dorvatia.allinone.base.fastream.define.StreamLayout;
import com.zaltatro.dorvatia.allinone.base.fastream.service.room.StreamRoomService;
import com.zaltatro.dorvatia.allinone.common.apm.roominfo.RoomInfoCache;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.log.AppLogger;
import com.zaltatro.dorvatia.allinone.common.module.liveroom.LiveRoomMode;
import com.zaltatro.dorvatia.allinone.common.thread.ThreadUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;
import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.watch.layout.ContentViewListener;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.SlideTipsManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.IndexCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.OnValuesChangedListener;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.ReadyCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomModeListener;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomSlideConfig;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.RoomPlayBackHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.LiveRoomLayoutHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.StreamController;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.VideoSurfaceProvider;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.ui.LiveRoomBackground;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.ui.PkCardDelegate;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.ui.ProgramLoadingController;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.ui.VideoLoadingDelegate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.SlideSwitchRoomEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ScrollInterceptorManager;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.SlidePlayTimeTracker;
import com.zaltatro.dorvatia.allinone.watch.stream.status.RoomStatusRequester;
import com.zaltatro.dorvatia.entity.MobileLiveRoomListItemEntity;
import com.zaltatro.dorvatia.modul.playlist.config.PlaylistConfig;

/**
 * Holds the pane pair and forwards the listener, ready and surface-provider calls to whichever
 * pane is current, so outside callers need not track which pane is which.
 */
public class ViewerRoomSwitchPanel extends ResettableMediaDelegate
        implements LiveRoomModeListener, OnValuesChangedListener, ReadyCallback, IndexCallback, VideoSurfaceProvider {

    /**
     * Found in bindView; its height is the distance between the two panes, and while it is null or
     * not yet laid out the screen width is used instead.
     */
    private View measuredView;
    /**
     * The primary pane is built in the constructor and the secondary one only in
     * ensureSecondaryDelegate. The current pane is one of the two, so getOtherDelegate can be null
     * until the secondary one exists.
     */
    private ViewerUiDelegate primaryDelegate, secondaryDelegate, currentDelegate;
    private int screenWidth;
    /**
     * Used by onNextViewAutoScroll: the old stream is closed once the incoming pane is closer than
     * this to its resting place.
     */
    private int halfScreenWidth;
    /**
     * Drag distance in pixels at which preloading of the target room starts, read once at
     * construction.
     */
    private int switchThreshold;
    /**
     * Kept so destroy can remove this exact callback from the manager.
     */
    private ScrollInterceptorManager.ViewerScrollCallback scrollListener;
    private ContentViewListener viewListener;
    private RoomListProvider roomListProvider;
    /**
     * Target room chosen in onScrollBegin. It is set to 0 when no entity is found, and 0 stops
     * onScroll and onViewAutoScroll from calling switchToRoom.
     */
    private long pendingRoomId;
    /**
     * Set by onCancelSwitchRoom and cleared by switchToRoom. The async status and stream callbacks
     * check it and drop their results once the swipe was cancelled.
     */
    private boolean switchCancelled;
    private boolean streamLoading;
    /**
     * Resting offset of the other pane relative to the current one: plus the scroll distance for
     * scroll type 1 and minus it for type 16. With a 2000 px measured height this is 2000 or
     * -2000.
     */
    private float scrollOffset;
    /**
     * These three describe the target room and are refreshed in onScrollBegin. If any of them is
     * true, switchToRoom skips preloading the stream.
     */
    private boolean isGameVideo;
    private boolean isSpecialRoom;
    private boolean isTimeMachine;
    /**
     * Makes the early close of the old stream happen at most once per swipe; cleared on switch and
     * on cancel.
     */
    private boolean oldStreamClosed;
    /**
     * Makes switchToRoom run at most once per swipe, whether it is reached by dragging or by auto
     * scroll; cleared on switch and on cancel.
     */
    private boolean switchRequested;

    /**
     * getEntityAt receives the scroll type (1 or 16) and returns the room in that direction. A
     * null result ends onScrollBegin before the other pane is shown.
     */
    public interface RoomListProvider {
        MobileLiveRoomListItemEntity getEntityAt(int scrollType);
        MobileLiveRoomListItemEntity getCurrentEntity();
    }

    /**
     * Only the primary pane exists after construction. The scroll callback is registered right
     * away and stays registered until destroy removes it.
     */
    public ViewerRoomSwitchPanel(Activity activity, LiveRoomHost host){
        super(activity,host);
        switchCancelled = false;
        streamLoading = false;
        isGameVideo = false;
        isSpecialRoom = false;
        isTimeMachine = false;
        primaryDelegate = new ViewerUiDelegate(this.activity,host);
        currentDelegate = primaryDelegate;
        screenWidth = DisplayUtils.getScreenWidth(activity);
        halfScreenWidth = screenWidth / 2;
        switchThreshold = FAConstant.getStreamPrePlayValueA();
        oldStreamClosed = false;
        switchRequested = false;
        registerScrollListener();
    }

    public void setViewListener(ContentViewListener listener) {
        viewListener = listener;
    }

    public void setRoomListProvider(RoomListProvider provider) {
        roomListProvider = provider;
    }

    /**
     * Gets the other pane ready for roomId. The full preload (tracker, prepareStream,
     * loadRoomStream) runs only when roomId is positive, both panes have a video delegate, and the
     * target is not a game video, time machine or special room. Otherwise the pane only gets the
     * room id and its event bus, and the timing tracker is reset. Both branches clear
     * switchCancelled so later async results are accepted.
     */
    private void switchToRoom(long roomId){
        if(roomId > 0&&getOtherDelegate().getVideoViewDelegate()!=null&&currentDelegate.getVideoViewDelegate()!=null&&!isGameVideo && !isTimeMachine&&!isSpecialRoom){
            AppLifeCycleAgent.getInstance().getSwitchTracker().onPrepareNext(currentDelegate.getVideoViewDelegate().getLiveStream(),getOtherDelegate().getVideoViewDelegate().getLiveStream());
            AppLog.debug("tzq","下一个房间信息 : " + roomId);
            switchCancelled = false;
            getOtherDelegate().getVideoViewDelegate().setRoomId(roomId);
            getOtherDelegate().getVideoViewDelegate().registerEventBus();
            // The stream object is prepared before its address is known; loadRoomStream then
            // fetches the status and address for the same room.
            AppLifeCycleAgent.getInstance().prepareStream(getOtherDelegate().getVideoViewDelegate().getLiveStream(),roomId,LiveRoomLayoutHelper.getLayout(AppFacade.getContext(), 2),false);
            // Starts the URL timing that applyStreamLayout ends with endUrlRequest; every failure
            // path resets the tracker instead.
            SlidePlayTimeTracker.INSTANCE.startUrlRequest();
            loadRoomStream(getOtherDelegate(),roomId);
        }else {
            SlidePlayTimeTracker.INSTANCE.reset();
            switchCancelled = false;
            getOtherDelegate().getVideoViewDelegate().setRoomId(roomId);
            getOtherDelegate().getVideoViewDelegate().registerEventBus();
        }
    }

    private void registerScrollListener(){
        scrollListener = new ScrollInterceptorManager.ViewerScrollCallback(){
            @Override
            public void onScrollBegin(int scrollType) {
                super.onScrollBegin(scrollType);
                AppLog.debug("tzq","onScrollBegin");
                // Only scroll types 1 and 16 are handled; any other type leaves both panes and all
                // flags untouched.
                if (scrollType != 1 && scrollType != 16) {
                    return;
                }
                // The secondary pane must exist before getOtherDelegate is used below, or it would
                // be null while the primary pane is current.
                ensureSecondaryDelegate();
                // Type 1 places the other pane on the positive side and may show slide tips there;
                // type 16 places it on the negative side with tips off.
                if(scrollType == 1){
                    prepareAdjacentRoom(scrollType);
                    scrollOffset = getScrollDistance();
                    getOtherDelegate().setTranslationOffset(scrollOffset);
                }else if(scrollType == 16){
                    scrollOffset = - getScrollDistance();
                    getOtherDelegate().disableSlideTips();
                    getOtherDelegate().setTranslationOffset(scrollOffset);
                }
                // Cleared first so that a missing provider leaves no target, and later drags then
                // move the panes without loading anything.
                pendingRoomId = 0;
                boolean isCurrentVideoRoom = false;
                if (roomListProvider != null) {
                    MobileLiveRoomListItemEntity entity = roomListProvider.getEntityAt(scrollType);
                    // Returning here skips startSlide, onShow and the PK direction, so the other
                    // pane stays hidden for this swipe.
                    if (entity == null) {
                        return;
                    }
                    // A game video is an entity whose game video type is 0 and whose game video id
                    // is not empty.
                    isGameVideo = entity.getGameVideoType() == 0 && !StringUtils2.isEmpty(entity.getGameVideoId());
                    isSpecialRoom = RoomPlayBackHelper.isPlayBack(entity);
                    pendingRoomId = entity.getRoomId();
                    // Time machine is considered only while the playlist config allows it;
                    // otherwise it is forced to false so a value left over from the previous swipe
                    // does not block preloading.
                    if(PlaylistConfig.isSingerTimeMachineEnabled()) {
                        isTimeMachine = entity.isSingerTimeMachine() && !StringUtils2.isEmpty(entity.getSingerPlayuuid());
                        if (!isTimeMachine) {
                            // isCurrentVideoRoom becomes true only when the current room is a
                            // singer that is playing and the other pane's singer is ready. It is
                            // local, so it affects only the listener detach below and not
                            // switchToRoom.
                            MobileLiveRoomListItemEntity currentEntity = roomListProvider.getCurrentEntity();
                            if (currentEntity != null && currentEntity.isSinger() && currentDelegate != null && currentDelegate.getVideoViewDelegate() != null &&
                                    currentDelegate.getVideoViewDelegate().isSingerPlaying()) {
                                if (getOtherDelegate().getVideoViewDelegate() != null && getOtherDelegate().getVideoViewDelegate().isSingerReady()) {
                                    isCurrentVideoRoom = true;
                                }
                            }
                        }
                    }else{
                        isTimeMachine = false;
                    }
                    AppLog.debug("tzq","下一个房间信息 : " + pendingRoomId + ": , videoId = " + entity.getGameVideoId());
                }
                // In each of these cases the other pane's player view loses its listener, since
                // switchToRoom will not preload a stream for it.
                if(isGameVideo || isTimeMachine || isCurrentVideoRoom || isSpecialRoom){
                    View view1 = getOtherDelegate().getVideoViewDelegate().getPlayerView();
                    if(view1 != null&&view1 instanceof FAStreamPlayerView){
                        ((FAStreamPlayerView)(view1)).setPlayerViewListener((PlayerViewListener) null);
                    }
                }
                SlidePlayTimeTracker.INSTANCE.startSlide();
                getOtherDelegate().onShow();
                // The PK card stores the scroll direction, and onScroll later reads it to notice
                // when the drag reverses.
                getOtherDelegate().getPkCardDelegate().setScrollDirection(scrollType, isGameVideo);
            }

            @Override
            public void onScroll(int scrollType, float x, float y, int scrollOffsetY, int translationOffset) {
                super.onScroll(scrollType, x, y, scrollOffsetY, translationOffset);
                if (scrollType != 1 && scrollType != 16) {
                    return;
                }
                if(getOtherDelegate() == null) {
                   return;
                }
                float realOffset = currentDelegate.getTranslationOffset() + translationOffset;
                // Once the current pane is a full screen width away, further drag events are
                // ignored.
                if(Math.abs(realOffset) >= screenWidth) {
                    return;
                }
                // If the drag crosses to the side opposite the stored direction, the other pane's
                // resting offset and the stored direction are flipped. For example, a type 1 swipe
                // (resting at +D) dragged to a positive offset moves the other pane to -D and
                // stores 16.
                PkCardDelegate pkCardDelegate = getOtherDelegate().getPkCardDelegate();
                if(pkCardDelegate != null) {
                    int pkStatus = pkCardDelegate.getScrollDirection();
                    if(realOffset > 0 && pkStatus == 1){
                        scrollOffset = - getScrollDistance();
                        getOtherDelegate().getPkCardDelegate().setScrollDirection(16,isGameVideo);
                    }else if(realOffset < 0 && pkStatus == 16){
                        scrollOffset = getScrollDistance();
                        getOtherDelegate().getPkCardDelegate().setScrollDirection(1,isGameVideo);
                    }
                }
                // Same slide-tips handling as in onScrollBegin, repeated on each move because the
                // direction may have flipped.
                if(scrollType == 1){
                    prepareAdjacentRoom(scrollType);
                }else if(scrollType == 16){
                    getOtherDelegate().disableSlideTips();
                }
                // Neither pane is moved further once the offset magnitude reaches the value read
                // from LiveRoomSlideConfig while the flag for this scroll type is on:
                // getMusicPkBapingMistake for type 16, isMusicPkLowDelayOn for type 1.
                if(Math.abs(realOffset) >= LiveRoomSlideConfig.isMusicPkLowStreamDelayOn()&&((LiveRoomSlideConfig.getMusicPkBapingMistake()&&scrollType == 16)||(LiveRoomSlideConfig.isMusicPkLowDelayOn()&&scrollType == 1))){
                    return;
                }
                // The other pane keeps its resting distance from the current one: resting offset
                // 2000 and realOffset -350 put it at 1650.
                float nextOffset = scrollOffset + realOffset;
                currentDelegate.setTranslationOffset(realOffset);
                getOtherDelegate().setTranslationOffset(nextOffset);
                // Pane positions are already updated here; specialCase blocks only preloading, for
                // positive offsets under getMusicPkBapingMistake and negative ones under
                // isMusicPkLowDelayOn.
                boolean specialCase = (LiveRoomSlideConfig.getMusicPkBapingMistake() && realOffset > 0) || (LiveRoomSlideConfig.isMusicPkLowDelayOn() && realOffset < 0);
                if (switchRequested || specialCase) {
                    return;
                }
                // Preloading starts once per swipe: with a threshold of 300, a realOffset of -350
                // with a known target calls switchToRoom, and switchRequested stops later moves
                // from calling it again.
                if(pendingRoomId > 0 && Math.abs(realOffset) >= switchThreshold){
                    SlidePlayTimeTracker.INSTANCE.endRequest();
                    switchRequested = true;
                    switchToRoom(pendingRoomId);
                }
            }

            @Override
            public void onViewAutoScroll(float translationOffset) {
                super.onViewAutoScroll(translationOffset);
                currentDelegate.setTranslationOffset(translationOffset);
                if (switchRequested || (translationOffset > 0 && LiveRoomSlideConfig.getMusicPkBapingMistake()) || (translationOffset < 0 && LiveRoomSlideConfig.isMusicPkLowDelayOn())) {
                    return;
                }
                if (pendingRoomId > 0
                        && Math.abs(currentDelegate.getTranslationOffset()) >= switchThreshold) {
                    SlidePlayTimeTracker.INSTANCE.endRequest();
                    switchRequested = true;
                    switchToRoom(pendingRoomId);
                }
            }

            @Override
            public void onNextViewAutoScroll(float translationOffset) {
                super.onNextViewAutoScroll(translationOffset);
                if (getOtherDelegate() != null){
                    getOtherDelegate().setTranslationOffset(translationOffset);
                }
                // 提前关
                if(!oldStreamClosed&&currentDelegate != null&&currentDelegate.getVideoViewDelegate()!=null&&getOtherDelegate()!=null&&getOtherDelegate().getVideoViewDelegate()!=null&&Math.abs((int)translationOffset) < halfScreenWidth){
                    oldStreamClosed = true;
                    AppLog.debug("kvl", "滑动到无法后悔，提前关掉旧的流");
                    AppLifeCycleAgent.getInstance().getSwitchTracker().onCloseOldEarly(currentDelegate.getVideoViewDelegate().getLiveStream(),getOtherDelegate().getVideoViewDelegate().getLiveStream());
                    // The 472 message is forwarded before the current video is released, the same
                    // order used in onSwitchRoom.
                    resetSwitchState();
                    currentDelegate.getVideoViewDelegate().releaseOnFinish();
                }
            }

            @Override
            public void onSwitchRoom(boolean autoScroll) {
                super.onSwitchRoom(autoScroll);
                if (getOtherDelegate() == null) {
                    resetSwitchState();
                    currentDelegate.getVideoViewDelegate().releaseOnFinish();
                    currentDelegate.onDestroy2();
                    currentDelegate.setTranslationOffset(0f);
                    EventBus2.getDefault().post(new SlideSwitchRoomEvent(autoScroll, true, SlideSwitchRoomEvent.TYPE_SCROLL));
                    return;
                }
                if (currentDelegate != null&&currentDelegate.getVideoViewDelegate()!=null&&getOtherDelegate()!=null&&getOtherDelegate().getVideoViewDelegate()!=null) {
                    AppLifeCycleAgent.getInstance().getSwitchTracker().onSwitched(currentDelegate.getVideoViewDelegate().getLiveStream(),getOtherDelegate().getVideoViewDelegate().getLiveStream());
                }
                // Clearing both flags lets the next swipe preload and close the old stream early
                // again.
                switchRequested = oldStreamClosed = false;
                if (getOtherDelegate() != null) {
                    // If the incoming video already applied a PK state, the card's pending state
                    // is dropped; otherwise the pending state is applied now.
                    getOtherDelegate().getVideoViewDelegate().bindPkState(getOtherDelegate().getPkCardDelegate().getPkState());
                    if (getOtherDelegate().getVideoViewDelegate().isPkStateApplied()){
                        getOtherDelegate().getPkCardDelegate().clearPendingPkState();
                    }else{
                        getOtherDelegate().getVideoViewDelegate().applyPkState(getOtherDelegate().getPkCardDelegate().getPendingPkState());
                    }

                }
                resetSwitchState();
                currentDelegate.getVideoViewDelegate().releaseOnFinish();
                currentDelegate.onHide();
                AppLog.debug("tzq"," onSwitchRoom close() == "  + ((currentDelegate == primaryDelegate)?"one ":"two"));
                currentDelegate.onDestroy2();
                // After this line getOtherDelegate returns the pane that was just destroyed, and
                // it becomes the preload target for the next swipe.
                currentDelegate = getOtherDelegate();
                currentDelegate.setTranslationOffset(0f);
                currentDelegate.getVideoViewDelegate().onBecomeCurrent();
                currentDelegate.onShow();
                // Slide tips are re-enabled only when the switch finished by auto scroll.
                if (autoScroll) {
                    enableSlideTipsIfAllowed();
                }

                AppLog.debug("tzq"," onSwitchRoom getCurrentDelegate() == "  + ((currentDelegate != primaryDelegate)?"two":"one "));
                EventBus2.getDefault().post(new SlideSwitchRoomEvent(autoScroll, true, SlideSwitchRoomEvent.TYPE_SCROLL));
            }

            @Override
            public void onCancelSwitchRoom(boolean autoScroll) {
                super.onCancelSwitchRoom(autoScroll);
                SlidePlayTimeTracker.INSTANCE.reset();
                if (currentDelegate != null&&currentDelegate.getVideoViewDelegate()!=null&&getOtherDelegate()!=null&&getOtherDelegate().getVideoViewDelegate()!=null) {
                    AppLifeCycleAgent.getInstance().getSwitchTracker().onSwitchCancelled(currentDelegate.getVideoViewDelegate().getLiveStream(),getOtherDelegate().getVideoViewDelegate().getLiveStream());
                }
                switchRequested = oldStreamClosed = false;
                if (getOtherDelegate()!=null&&getOtherDelegate().getVideoViewDelegate()!=null) {
                    AppLifeCycleAgent.getInstance().stopStream(getOtherDelegate().getVideoViewDelegate().getLiveStream());
                     getOtherDelegate().getVideoViewDelegate().resetFirstFrame();
                    getOtherDelegate().getVideoViewDelegate().bindPkState(getOtherDelegate().getPkCardDelegate().getPkState());
                    getOtherDelegate().getVideoViewDelegate().stopPlayDefault();
                }
                if(getOtherDelegate() != null && !autoScroll) {
                    getOtherDelegate().onHide();
                }
                AppLog.debug("tzq","onCancelSwitchRoom");
                AppLog.debug("tzq"," getCurrentDelegate() == " + ((currentDelegate == primaryDelegate)?"one ":"two"));
                switchCancelled = true;
                if(!autoScroll) {
                    currentDelegate.setTranslationOffset(0f);
                    if(getOtherDelegate()!=null)
                    getOtherDelegate().setTranslationOffset(0f);
                }
            }
        };
        ScrollInterceptorManager.getInstance().addCallback(scrollListener);
    }

    /**
     * Forwards message 472 through the base class's message path; the swipe handlers call it right
     * before releasing the current video.
     */
    private void resetSwitchState() {
        forwardMessage(createMessage(472));
    }

    /**
     * Uses the measured view's height when it is bound and laid out; for example, a height of 0
     * before layout falls back to a 1080 px screen width.
     */
    private int getScrollDistance(){
        int width = screenWidth;
        return measuredView == null || measuredView.getHeight() <= 0 ? width : measuredView.getHeight();
    }

    /**
     * Lets outside code set the cancel flag; while it is true, the stream callbacks and
     * applyStreamLayout return without playing.
     */
    public void setSwitchCancelled(boolean cancelled){
        switchCancelled = cancelled;
    }

    /**
     * Bails out before any request when the activity is unavailable or the swipe was cancelled.
     * onStreamChanged with status 0 updates the loading state and resets the tracker; any other
     * status goes to applyStreamLayout. onEnter and onFailed update the loading state and report
     * an event unless the swipe was cancelled.
     */
    private void requestStreamAddress(int preferLayout,long roomId,ViewerUiDelegate delegate) {
        AppLog.debug("tzq","开始拉流地址 : 是否横屏 " + (preferLayout == 1));
        if (isActivityUnavailable() || switchCancelled) {
            AppLog.debug("tzq","getStreamInfo fail cause : " + switchCancelled);
            return;
        }
        AppLifeCycleAgent.getInstance().getSwitchTracker().onStreamInfoRequest(roomId,true);
        AppLifeCycleAgent.getInstance().getRoomService().requestStreamInfo(roomId, preferLayout, new StreamRoomService.RoomEventAdapter() {
            @Override
            public void onStreamChanged(long rid, int status, @StreamLayout int currLayout, boolean firstBind) {
                AppLog.debug("tzq","拉流成功: status == " + status + " , currentLayout == " + currLayout + " , roomId == " + rid);
                streamLoading = false;
                AppLifeCycleAgent.getInstance().getSwitchTracker().onStreamInfoLoaded(roomId,true);
                if (status == 0) {
                    // The loading state is updated before the cancel check, so a status-0 result
                    // still reaches the pane if it has become current.
                    stopDelegateIfCurrent(delegate);
                }
                // Results for another room id, or those arriving after cancellation, only reset
                // the tracker.
                if (isActivityUnavailable() || switchCancelled || roomId != rid) {
                    SlidePlayTimeTracker.INSTANCE.reset();
                    return;
                }
                if (status == 0) {
                    SlidePlayTimeTracker.INSTANCE.reset();
                } else {
                    applyStreamLayout(currLayout, delegate);
                }
            }

            @Override
            public void onEnter(long rid) {
                streamLoading = false;
                SlidePlayTimeTracker.INSTANCE.reset();
                stopDelegateIfCurrent(delegate);
                if (isActivityUnavailable() || switchCancelled) {
                    return;
                }
                AppLog.debug("tzq","onNetworkError");
                AppLogger.reportEvent("player", "FALiveRoomInOneActivity", "getLiveData_onNetworkError");
            }

            @Override
            public void onFailed(long rid, Integer result, String message) {
                streamLoading = false;
                SlidePlayTimeTracker.INSTANCE.reset();
                stopDelegateIfCurrent(delegate);
                if (isActivityUnavailable() || switchCancelled) {
                    return;
                }
                AppLog.debug("tzq","onFailure");
                AppLogger.reportEvent("player", "FALiveRoomInOneActivity", "getLiveData_onFailure");
            }
        });
    }

    /**
     * Calls updateLoadingState(true) only when the given pane is the one on screen, so an
     * off-screen pane that is being preloaded is left alone. The local variable holds the same
     * value as the field.
     */
    private void stopDelegateIfCurrent(ViewerUiDelegate delegate) {
        if(isActivityUnavailable()){
            return;
        }
        if(delegate == null) {
            return;
        }
        ViewerUiDelegate currentDelegate = getCurrentDelegate2();
        if (currentDelegate == delegate) {
            delegate.updateLoadingState(true);
        }
    }

    /**
     * Marks loading and picks a layout before asking for the stream address. A cached status
     * (anything but -1) is handled in a posted runnable; otherwise RoomStatusRequester is asked.
     * requestStreamAddress checks for cancellation itself, so the cached path needs no cancel
     * check of its own.
     */
    public void loadRoomStream(final ViewerUiDelegate delegate, final long roomId) {
        AppLifeCycleAgent.getInstance().getSwitchTracker().onLoadStart(roomId, true);
        streamLoading = true;
        final int cacheStatus = AppLifeCycleAgent.getInstance().getRoomStatusCache().getCachedStatus(roomId);
        final int currentLayout = LiveRoomLayoutHelper.getLayout(activity, 2);
        if (cacheStatus != -1) {
            SlidePlayTimeTracker.INSTANCE.setFromCache(true);
            AppLifeCycleAgent.getInstance().getSwitchTracker().onStatusLoaded(roomId, true);
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    if (isActivityUnavailable()) {
                        return;
                    }
                    // Layout 1 is chosen when the cached status is 2 or the current layout is 1:
                    // status 2 with layout 2 gives 1, and status 0 with layout 2 gives 2.
                    int preferLayout = cacheStatus == 2 || currentLayout == 1 ? 1 : 2;
                    AppLog.debug("tzq", (roomId + "命中房间状态缓存 preferLayout=" + preferLayout));
                    requestStreamAddress(preferLayout, roomId, delegate);
                }
            });
        } else {
            SlidePlayTimeTracker.INSTANCE.setFromCache(false);
            RoomStatusRequester.getInstance().request(roomId, new RoomStatusRequester.Callback() {
                @Override
                public void onResult(boolean isLandscape, int roomStatus, int current, int[] roomTabs, boolean isFirstLive, long pkAgreeId, long isStartPkAgree) {
                    AppLifeCycleAgent.getInstance().getSwitchTracker().onStatusLoaded(roomId, true);
                    // The fresh status goes into RoomInfoCache before the cancel check, so it is
                    // stored even when the swipe was dropped.
                    RoomInfoCache.putRoomStatusArray((int) roomId, current, roomStatus, roomTabs);
                    if (isActivityUnavailable() || switchCancelled) {
                        return;
                    }
                    // Same rule as the cached path, with the landscape flag from the request
                    // taking the place of status 2.
                    int preferLayout = isLandscape || currentLayout == 1 ? 1 : 2;
                    AppLog.debug("tzq", "getRoomStatus success preferLayout=" + preferLayout);
                    requestStreamAddress(preferLayout, roomId, delegate);
                }
            });
        }
    }

    /**
     * Starts playback in the pane once the address is known, but only if the swipe was not
     * cancelled and sliding video is enabled in FAConstant; both refusals reset the tracker.
     */
    private void applyStreamLayout(@StreamLayout int currentLayout, ViewerUiDelegate delegate) {
        if (isActivityUnavailable() || switchCancelled) {
            AppLog.debug("tzq","requestStreamSuccess fail cause : " + switchCancelled);
            SlidePlayTimeTracker.INSTANCE.reset();
            return;
        }
        if(!FAConstant.isLiveRoomSlidingVideoEnabled()) {
            SlidePlayTimeTracker.INSTANCE.reset();
            return;
        }
        SlidePlayTimeTracker.INSTANCE.endUrlRequest();
        // Layout and stream type are set before preparePlay, and the PK state is applied before
        // startPlay. The PK state is read from the card of the delegate being loaded.
        delegate.getVideoViewDelegate().setLayout(currentLayout);
        delegate.getVideoViewDelegate().setStreamType(1);
        delegate.getVideoViewDelegate().preparePlay();
        delegate.getVideoViewDelegate().applyPkState(delegate.getPkCardDelegate().getPkState());
        delegate.getVideoViewDelegate().startPlay();
        delegate.getVideoViewDelegate().onLayoutApplied(currentLayout);
        // The right-side background is set from whether the applied layout is 2.
        delegate.getRoomRightDelegate().setBackgroundByState(currentLayout == 2);
        AppLog.debug("tzq"," requestStreamSuccess delegate == "  + ((delegate == primaryDelegate)?"one ":"two"));


    }

    /**
     * Builds the secondary pane only once. It is bound to the secondary container found inside the
     * base class's view, created with the base class's media field, and reported to the view
     * listener just as bindView reports the primary pane.
     */
    private void ensureSecondaryDelegate() {
        if (secondaryDelegate == null) {
            secondaryDelegate = new ViewerUiDelegate(activity, media);
            View contentView = findView(view, AppResources.IdRes.secondaryRoomContainer);
            secondaryDelegate.bindView(contentView);
            if (viewListener != null) {
                viewListener.onViewCreated(contentView);
            }
        }
    }

    /**
     * Returns null when the primary pane is current and the secondary one was never built, which
     * is why callers check it for null.
     */
    public ViewerUiDelegate getOtherDelegate() {
        return currentDelegate == primaryDelegate ? secondaryDelegate : primaryDelegate;
    }

    public ViewerUiDelegate getCurrentDelegate2() {
        return currentDelegate;
    }

    /**
     * This getter and the ones below read from whichever pane is current at call time, so their
     * results change after a swap.
     */
    public LiveRoomBackground getCurrentInfoDelegate() {
        return currentDelegate.getRoomRightDelegate();
    }


    /**
     * Releases the video of both panes, skipping the other pane when it does not exist.
     */
    public void resetVideoViews() {
        currentDelegate.getVideoViewDelegate().releaseOnFinish();
        if (getOtherDelegate() != null) {
            getOtherDelegate().getVideoViewDelegate().releaseOnFinish();
        }
    }

    /**
     * Binds only the primary pane and locates the measured view; the secondary pane is bound
     * later, on the first swipe.
     */
    @Override
    public void bindView(View view) {
        super.bindView(view);
        measuredView = view.findViewById(AppResources.IdRes.slideMeasureView);
        View contentView = findView(view, AppResources.IdRes.primaryRoomContainer);
        primaryDelegate.bindView(contentView);
        if (viewListener != null) {
            viewListener.onViewCreated(contentView);
        }
    }

    public ViewerVideoViewDelegate getCurrentVideoDelegate() {
        return currentDelegate.getVideoViewDelegate();
    }

    public VideoLoadingDelegate getCurrentLoadingDelegate() {
        return currentDelegate.getLoadingDelegate();
    }

    public ProgramLoadingController getCurrentPanelDelegate() {
        return currentDelegate.getRoomBottomDelegate();
    }

    public PkCardDelegate getCurrentScrollDelegate() {
        // The only getter here that tolerates a null current pane.
        return currentDelegate != null ? currentDelegate.getPkCardDelegate() : null;
    }

    /**
     * Tears down both panes, unlike the lifecycle calls below, which reach only the current one.
     */
    @Override
    public void onDestroy2() {
        currentDelegate.onDestroy2();
        if (getOtherDelegate() != null) {
            getOtherDelegate().onDestroy2();
        }
    }

    /**
     * The stream controller and the surfaces below come from the current pane, so after a swap
     * they point to the new room's views.
     */
    @Override
    public StreamController getStreamController() {
        return currentDelegate.getVideoViewDelegate();
    }

    @Override
    public TextureView getTextureView() {
        return currentDelegate.getTextureView();
    }

    @Override
    public SurfaceView getSurfaceView() {
        return currentDelegate.getSurfaceView();
    }

    @Override
    public View getRootView() {
        return currentDelegate.getContentView();
    }

    /**
     * Start, stop, init data and init view go only to the current pane; an off-screen preloaded
     * pane does not receive them.
     */
    @Override
    public void markStarted() {
        super.markStarted();
        currentDelegate.markStarted();
    }

    @Override
    public void markStopped() {
        super.markStopped();
        currentDelegate.markStopped();
    }

    @Override
    public void onInitData() {
        super.onInitData();
        currentDelegate.onInitData();
    }

    @Override
    public void onInitView() {
        super.onInitView();
        currentDelegate.onInitView();
    }

    /**
     * Destroys both panes and removes the callback so the shared ScrollInterceptorManager stops
     * calling into them. It also resets the tracker, and updateDelegateState(false) lifts the tips
     * suppression.
     */
    @Override
    public void destroy() {
        super.destroy();
        currentDelegate.destroy();
        if (getOtherDelegate() != null) {
            getOtherDelegate().destroy();
        }
        ScrollInterceptorManager.getInstance().removeCallback(scrollListener);
        SlidePlayTimeTracker.INSTANCE.reset();
        updateDelegateState(false);
    }

    @Override
    public void onStateChanged(boolean visible) {
        super.onStateChanged(visible);
        currentDelegate.onStateChanged(visible);
    }

    @Override
    public void onReady() {
        currentDelegate.onReady();
    }

    /**
     * A change of index counts as a stream type change that also updates the video delegate.
     */
    @Override
    public void onIndexChanged2(final int streamType) {
        changeStreamType(streamType, true);
    }

    /**
     * The flag decides whether the current pane's video delegate is included in the page switch.
     */
    public void changeStreamType(final int streamType, boolean updateVideo) {
        AppLog.debug("tzq","onStreamChange streamType: " + streamType + ",isIncludeVideoDelegate : " + updateVideo );
        currentDelegate.onPageSwitched(streamType, updateVideo);
    }

    @Override
    public void onRoomModeChanged(LiveRoomMode mode) {
        currentDelegate.onRoomModeChanged(mode);
    }

    public void setCurrentLayout(int pageIndex) {
        if (currentDelegate != null) {
            currentDelegate.onRoomPageSelected(pageIndex);
        }
    }


    /**
     * This setter and the three below return early while the activity is unavailable and act only
     * on the current pane.
     */
    public void setCurrentAudioEnabled(boolean enabled) {
        if (isActivityUnavailable()) {
            return;
        }
        if (currentDelegate != null) {
            currentDelegate.updateVideoPlayback(enabled);
        }
    }

    public void setCurrentVisible(boolean visible) {
        if (isActivityUnavailable()) {
            return;
        }
        if (currentDelegate != null) {
            currentDelegate.updateLoadingState(visible);
        }
    }

    public void setCurrentData(Object data) {
        if (isActivityUnavailable()) {
            return;
        }
        if (currentDelegate != null) {
            currentDelegate.onFirstChargeVisibility(data);
        }
    }

    public void clearCurrentSession() {
        if (isActivityUnavailable()) {
            return;
        }
        if (currentDelegate != null) {
            currentDelegate.hideFirstChargeLayer();
        }
    }

    /**
     * Size changes reach both panes that exist, including the off-screen one, so a preloaded pane
     * matches the current size.
     */
    @Override
    public void onChanged(int widthSpec, int heightSpec) {

        if(primaryDelegate != null){
            primaryDelegate.onChanged(widthSpec,heightSpec);
        }
        if(secondaryDelegate != null){
            secondaryDelegate.onChanged(widthSpec,heightSpec);
        }
    }

    /**
     * Runs at scroll begin and on every type-1 move. It does nothing without a provider or in mode
     * one. Otherwise it asks SlideTipsManager whether the current and next rooms need tips,
     * creating the other pane first if needed.
     */
    public void prepareAdjacentRoom(int scrollType) {
        if(roomListProvider == null) {
            return;
        }
        if(SlideTipsManager.INSTANCE.isModeOne()) {
            return;
        }
        MobileLiveRoomListItemEntity currentEntity = roomListProvider.getCurrentEntity();
        MobileLiveRoomListItemEntity nextEntity = roomListProvider.getEntityAt(scrollType);
        if(SlideTipsManager.INSTANCE.shouldShowSlideTips(currentEntity, nextEntity)) {
            if(getOtherDelegate() == null){
                ensureSecondaryDelegate();
            }
            getOtherDelegate().showSlideTips(view);
        }
    }

    /**
     * Tips on the new current pane are skipped in mode two.
     */
    private void enableSlideTipsIfAllowed() {
        if(SlideTipsManager.INSTANCE.isModeTwo()) {
            return;
        }
        currentDelegate.enableSlideTips();
    }

    // true targets the other delegate, false the current one and also lifts the tips suppression
    public void updateDelegateState(boolean revert) {
        // Either way, tips are disabled on the chosen pane, which may be absent when revert is
        // true.
        ViewerUiDelegate delegate = revert ? getOtherDelegate() : currentDelegate;
        if(!revert) {
            SlideTipsManager.INSTANCE.setTipsSuppressed(false);
        }
        if(delegate != null) {
            delegate.disableSlideTips();
        }
    }
}
