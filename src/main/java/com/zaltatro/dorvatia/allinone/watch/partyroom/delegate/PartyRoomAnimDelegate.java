/*
 * Plays gift fly-in animations: each call creates an ImageView in the activity's animation
 * container at the gift's start position, loads the gift image into it and animates it onto the
 * header anchor view, scaling it to the anchor's width. bindView must run before playFlyAnimation,
 * since it looks up the container and the anchor; without an anchor, or while it is not visible,
 * nothing plays. Every started view is tracked in flyingViews so destroy and onDestroy2 can cancel
 * the animations and remove the views. A finished animation removes its own view and, for type
 * 100, forwards a flash-gift message.
 */
package com.zaltatro.dorvatia.allinone.watch.partyroom.delegate;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.GiftAnimParams;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.PartyFlashGiftInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 派对房礼物飞入动画
 */
public class PartyRoomAnimDelegate extends ResettableMediaDelegate {

    /**
     * Looked up from the activity rather than from the bound view, and made visible in bindView.
     */
    private ViewGroup container;
    /**
     * Destination of every flight; null when the header or its anchor child is not found.
     */
    private View anchorView;

    /**
     * Views whose animation has started and not yet ended; entries leave at the end action or in
     * clearFlyingViews.
     */
    private List<View> flyingViews = new ArrayList<>();

    public PartyRoomAnimDelegate(Activity activity, LiveRoomHost mediaHost) {
        super(activity, mediaHost);
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);

        // The cast and setVisibility need the activity layout to contain this container id.
        container = (ViewGroup) getActivity().findViewById(AppResources.ResourceIds.IdRes.party_anim_container);
        container.setVisibility(View.VISIBLE);
        findAnchorViews();
    }

    /**
     * 礼物飞入动画
     * 创建一个ImageView,飞向头部的目标View
     */
    public void playFlyAnimation(GiftAnimParams params) {
        // Skip when the activity is gone, the params are missing or invalid, or the fly animation
        // is turned off in the room cache.
        if (isActivityUnavailable()
                || params == null
                || !params.isValid()
                || !LiveRoomInOneStaticCache.isGiftFlyAnimEnabled()) {
            return;
        }

        // The anchor's screen position is the destination, so a missing or hidden anchor means no
        // flight.
        if (anchorView == null || anchorView.getVisibility() != View.VISIBLE) {
            return;
        }

        final int[] fromPos = params.location;
        final int viewWidth = params.width;
        final int viewHeight = params.height;

        int[] toPos = new int[2];
        anchorView.getLocationOnScreen(toPos);

        int targetHeight = (anchorView.getHeight());
        int targetWidth = anchorView.getWidth();

        final ImageView flyingView = new ImageView(getContext2());

        // The view gets the params' width and height before it is positioned and scaled.
        container.addView(flyingView, viewWidth, viewHeight);

        ImageLoader.with2(getContext2())
                .buildRequest(params.imageUrl)
                .placeholder(AppResources.ResourceIds.DrawableRes.party_fly_gift_placeholder)
                .into(flyingView);
        flyingView.setX(fromPos[0]);
        flyingView.setY(fromPos[1]);

        flyingView.setScaleX(params.getStartScale());
        flyingView.setScaleY(params.getStartScale());

        // The final scale makes the view as wide as the anchor, e.g. anchor 60 px and view 120 px
        // give 0.5; height uses the same factor.
        float scale = targetWidth * 1.0f / viewWidth;

        // The end position centres the unscaled box on the anchor, e.g. x = 100 + (60 - 120) / 2 =
        // 70; since scaling is about the view's centre by default, the scaled image lands centred
        // on the anchor.
        flyingView.animate().scaleX(scale)
                .scaleY(scale)
                .x(toPos[0] + (targetWidth - viewWidth) / 2f)
                .y(toPos[1] + (targetHeight - viewHeight) / 2f)
                .setDuration(params.getDuration())
                .setInterpolator(params.getInterpolator())
                .setStartDelay(params.getStartDelay())
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // On a normal end the view leaves both the list and the container, so
                        // clearFlyingViews will not touch it again.
                        if (flyingViews != null) {
                            flyingViews.remove(flyingView);
                        }

                        if (container != null) {
                            container.removeView(flyingView);
                        }

                        // Only type 100 has a follow-up: a PartyFlashGiftInfo with the same image
                        // and a duration of 10000 is forwarded as message 205321.
                        if (params.type == 100) {
                            PartyFlashGiftInfo gif = new PartyFlashGiftInfo();

                            gif.type = 100;
                            gif.imageUrl = params.imageUrl;
                            gif.duration = 10000;

                            forwardMessage(Delegate.createMessageWithObject(205321, gif));
                        }
                    }
                })
                .start();
        // Tracked after start so clearFlyingViews can cancel it while it flies.
        flyingViews.add(flyingView);
    }

    @Override
    public void destroy() {
        super.destroy();
        // Both destroy paths cancel and detach every view still in flight.
        clearFlyingViews();
    }

    @Override
    public void onDestroy2() {
        clearFlyingViews();
    }

    /**
     * 获取派对房头部的目标View
     */
    private void findAnchorViews() {
        if (view == null) {
            return;
        }

        // The anchor is searched inside the header view, which is searched inside the bound view;
        // either lookup failing leaves anchorView null.
        View view = findView(this.view, AppResources.ResourceIds.IdRes.party_room_header);
        if (view == null) return;
        anchorView = findView(view, AppResources.ResourceIds.IdRes.party_room_header_anchor);
    }

    private void clearFlyingViews() {
        if (flyingViews != null && flyingViews.size() > 0) {
            for (View flyingView : flyingViews) {
                // A cancelled ViewPropertyAnimator skips its end action, so the view is removed
                // here instead; the list is cleared after the loop, not while iterating it.
                flyingView.animate().cancel();
                if (container != null) {
                    container.removeView(flyingView);
                }
            }
        }
        flyingViews.clear();
    }

}
