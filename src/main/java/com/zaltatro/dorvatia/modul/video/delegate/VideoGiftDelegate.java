/*
 * Shows the current video's gift count on a view and opens the gift panels for that video. The
 * count is refreshed from the bound entity, from GiftCountEvent messages and from the send panel's
 * rank callback. The event and the callback only store a count that is not lower than the stored
 * one. showGiftRank creates a GiftSendDelegate on its first use. A rank click in that panel opens
 * the gift list, and closing the list calls showGiftRank again, so the user moves back and forth
 * between the two panels. destroy closes whichever dialogs are still showing.
 */
package com.zaltatro.dorvatia.modul.video.delegate;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.allinone.watch.dynamic.delegate.GiftListDelegate;
import com.zaltatro.allinone.watch.dynamic.entity.DynamicGiftRankSimpleEntity;
import com.zaltatro.allinone.watch.dynamic.event.GiftCountEvent;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.base.DelegateManager;
import com.zaltatro.dorvatia.allinone.common.utils.NumberFormatUtils;
import com.zaltatro.dorvatia.modul.video.entity.VideoEntity;
import com.zaltatro.dorvatia.modul.video.ui.BaseVideoPlayFragment;

public class VideoGiftDelegate extends BaseVideoDelegate {
    private VideoEntity videoEntity;
    private GiftSendDelegate rankDelegate;
    private GiftListDelegate shortVideoDelegate;
    /**
     * Receives the child delegates that are created lazily; when it is null those children are
     * built but not registered.
     */
    private DelegateManager delegateHost;
    private TextView giftNumView;

    public VideoGiftDelegate(BaseVideoPlayFragment host, DelegateManager delegateManager, Handler.Callback callback) {
        super(host, callback);
        delegateHost = delegateManager;
    }

    private void addChildDelegate(Delegate delegate) {
        if(delegateHost != null) {
            delegateHost.addDelegate(delegate);
        }
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        if (view != null) {
            giftNumView = (TextView) view.findViewById(R.id.fa_right_bar_gift_num);
        }
    }

    @Override
    public void bindEntity(VideoEntity entity) {
        if (entity != null) {
            setVideoEntity(entity);
            refreshGiftCount();
        }
    }

    public void setVideoEntity(VideoEntity entity) {
        if (entity != null) {
            videoEntity = entity;
            refreshGiftCount();
        }
    }

    /**
     * An event is used only when its dynamicId equals the video's shortVideoId and its count is
     * not lower than the stored one; with 12 stored, an event of 10 is ignored and an event of 15
     * is stored and shown.
     */
    public void onEventMainThread(GiftCountEvent event) {
        if (isActivityUnavailable()) {
            return;
        }
        if(videoEntity != null && videoEntity.video != null && !TextUtils.isEmpty(videoEntity.video.shortVideoId)
                && event != null && videoEntity.video.shortVideoId.equals(event.dynamicId)) {
            if(event.giftCount >= videoEntity.video.giftCnt) {
                videoEntity.video.giftCnt = event.giftCount;
                refreshGiftCount();
            }
        }
    }

    private void refreshGiftCount() {
        if(videoEntity != null && videoEntity.video != null) {
            // A negative count is written back as zero, so later comparisons start from zero; a
            // stored -3 becomes 0, and an incoming 0 is then accepted.
            if(videoEntity.video.giftCnt < 0) {
                videoEntity.video.giftCnt = 0;
            }
            showText(giftNumView, NumberFormatUtils.formatNumber(Math.max(videoEntity.video.giftCnt, 0L)), R.string.fa_video_gift_btn_text);
        }
    }

    public void showGiftRank() {
        if (isActivityUnavailable()) {
            return;
        }
        // Unlike showShortVideo, this also requires starInfo to be present before any panel is
        // built or shown.
        if(videoEntity != null && videoEntity.starInfo != null && videoEntity.video != null && !TextUtils.isEmpty(videoEntity.video.shortVideoId)) {

            // Built once and reused: the listener is set and the delegate is registered only on
            // this first call.
            if(rankDelegate == null) {
                rankDelegate = new GiftSendDelegate(getActivity7(), getCallback(), getTabType());
                rankDelegate.setPanelListener(new GiftSendDelegate.GiftPanelListener() {

                    @Override
                    public void onRankLoaded(DynamicGiftRankSimpleEntity entity) {
                        if (isActivityUnavailable()) {
                            return;
                        }
                        if(entity != null && videoEntity != null && videoEntity.video != null) {
                            // Uses the same not-lower rule as the event handler, so a rank result
                            // cannot lower a count that an event has already raised.
                            if(entity.giftNum >= videoEntity.video.giftCnt) {
                                videoEntity.video.giftCnt = entity.giftNum;
                                refreshGiftCount();
                            }
                        }
                    }

                    @Override
                    public void onRankClick() {
                        showShortVideo();
                    }
                });
                addChildDelegate(rankDelegate);
            }
            // Skips the call when the panel is already on screen, so repeated taps do not open it
            // again.
            if (!rankDelegate.isDialogShowing()) {
                rankDelegate.showForVideo(videoEntity);
            }
        }
    }

    private void showShortVideo() {
        if(videoEntity != null && videoEntity.video != null && !TextUtils.isEmpty(videoEntity.video.shortVideoId)) {
            if (shortVideoDelegate == null) {
                // The list type is chosen once, from the entity bound at first creation; a later
                // entity of the other type reuses the same instance.
                if (videoEntity.isPlayBackType()) {
                    shortVideoDelegate = new GiftListDelegate(getActivity7());
                } else {
                    shortVideoDelegate = new GiftRankLoader(getActivity7());
                }
                // Closing the gift list returns to the send panel through showGiftRank, which
                // checks again that the activity is available.
                shortVideoDelegate.setCloseListener(new GiftListDelegate.CloseListener() {
                    @Override
                    public void onClose() {
                        showGiftRank();
                    }
                });
                addChildDelegate(shortVideoDelegate);
            }
            shortVideoDelegate.show(videoEntity.video.shortVideoId);
        }
    }

    @Override
    public void destroy() {
        // Open dialogs are closed before the base cleanup runs.
        if(rankDelegate != null && rankDelegate.isDialogShowing()) {
            rankDelegate.dismiss();
        }
        if(shortVideoDelegate != null && shortVideoDelegate.isShowing()) {
            shortVideoDelegate.hideDialog();
        }
        super.destroy();
    }
}
