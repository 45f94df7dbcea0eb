/*
 * Shows a short crown-game overlay over the party room and posts the matching tip messages to the
 * room's message stream. bindView must run first, because it finds or inflates the overlay and
 * cover image that the later steps assume exist. Two main-thread events drive the class. A
 * game-info entity posts its notice and, if it has an image URL, loads that image and plays the
 * fade animation. An invite event with type 1 and a nonzero mic index shows the skin's hat image
 * once for each new index. lastStage and hasTriggered, which onDestroy2 resets, stop repeated
 * events from showing the overlay or posting the end tip twice.
 */
package com.zaltatro.dorvatia.allinone.watch.partyroom.delegate;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.helper.common.ViewBackgroundHelper;
import com.zaltatro.dorvatia.allinone.common.skin.SkinResourceManager;
import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.PartyMicNoticeMsg;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.PrCommonGameInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.partyroom.event.PrInviteEvent;

/**
 * 抢皇冠玩法
 */
public class PartyHatGameDelegate extends ResettableMediaDelegate {
    /**
     * Set once the end tip has been posted, so repeated end events post it only once; a new stage
     * clears it again.
     */
    private boolean hasTriggered;
    private ImageView coverImage;
    /**
     * Mic index of the last stage that showed the hat overlay, with 0 meaning none. An invite
     * event that carries the same index is ignored.
     */
    private int lastStage;

    public PartyHatGameDelegate(Activity activity, LiveRoomHost host) {
        super(activity, host);
    }

    @Override
    public void bindView(View host) {
        super.bindView(host);
        // The stub id is tried first; if it is still a ViewStub it is inflated here, otherwise the
        // already-inflated view under the second id is used.
        View found = findFirstView(host, R.id.fy_hat_game_bg_vs, R.id.fy_hat_game_bg_view);
        if (found instanceof ViewStub) {
            view = ((ViewStub) found).inflate();
        } else {
            view = found;
        }
        if (view == null) {
            return;
        }

        // The overlay stays hidden until an animation's start callback makes it visible.
        view.setVisibility(View.GONE);
        coverImage = (ImageView) view.findViewById(R.id.fy_hat_game_cover_image);
    }

    /**
     * Returns the view with id, or the view with altId if the first is absent, or null when there
     * is no root.
     */
    private View findFirstView(View rootView, int id, int altId) {
        if (rootView == null) {
            return null;
        }
        View view = rootView.findViewById(id);
        return view != null ? view : rootView.findViewById(altId);
    }

    @Override
    public void onDestroy2() {
        hasTriggered = false;
        if (view != null) {
            view.setVisibility(View.GONE);
        }
        lastStage = 0;
    }

    /**
     * 展示逻辑
     */
    public void onEventMainThread(PrCommonGameInfoEntity entity) {
        // An entity with playType 0 is dropped whole, so even its notice text is not posted.
        if (entity == null || entity.playType == 0) {
            return;
        }
        if (!TextUtils.isEmpty(entity.playNoticeContent)) {
            sendNotice(entity.playNoticeContent);
        }

        // The notice can go out even when there is no image to show.
        if (TextUtils.isEmpty(entity.playUrl)) {
            return;
        }
        showCoverImage(entity.playUrl);
    }

    public void showCoverImage(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        int size200 = com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils.dp2px(getContext2(), 200.0f);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) coverImage.getLayoutParams();
        layoutParams.width = size200;
        layoutParams.height = size200;
        coverImage.setLayoutParams(layoutParams);
        // Clears the previous image so the old picture is not shown while the new URL loads.
        coverImage.setImageDrawable(null);
        ImageLoader.with2(getContext2())
                .buildRequest(url)
                .loadRequest(coverImage);


        // The background fades bottom to top, from opaque black to fully transparent.
        ViewBackgroundHelper.apply(view, createGradient("#000000", "#00000000"));

        // Passing false means no delegate message is sent around this reveal.
        playRevealAnimation(false);
    }

    private Drawable createGradient(String type1, String stype2) {
        int[] colors = new int[]{Color.parseColor(type1), Color.parseColor(stype2)};
        return new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
    }

    public void onEventMainThread(PrInviteEvent event) {
        if (isActivityUnavailable() || event == null || view == null) {
            return;
        }

        // Any event that is not type 1 with a nonzero mic index hides the overlay and clears the
        // stage. For example, type 2 with flag true and extra 1 posts the end tip, but only the
        // first time until a new stage starts.
        if (event.type != 1 || event.micIndex == 0) {
            lastStage = 0;
            view.setVisibility(View.GONE);
            if (event.type == 2 && event.flag && event.extra == 1) {
                if (!hasTriggered) {
                    hasTriggered = true;
                    sendPartyNotice(false);
                }
            }
            return;
        }
        // The same mic index arriving again posts nothing and does not replay the animation.
        if (lastStage == event.micIndex) {
            return;
        }
        lastStage = event.micIndex;
        hasTriggered = false;

        // The open tip is posted before the event's own text, which is always posted for a new
        // stage.
        if (event.flag) {
            sendPartyNotice(true);
        }
        sendNotice(event.text);

        // Without a skin drawable or a cover view, the notices above are still sent but nothing is
        // shown.
        if (loadHatDrawable() == null || coverImage == null) {
            return;
        }

        // A reveal that is already visible is not restarted.
        if (view.getVisibility() == View.VISIBLE) {
            return;
        }

        ViewBackgroundHelper.apply(view, createGradient("#000000", "#00000000"));

        int size200 = com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils.dp2px(getContext2(), 200.0f);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) coverImage.getLayoutParams();
        layoutParams.width = size200;
        layoutParams.height = size200;
        coverImage.setLayoutParams(layoutParams);
        coverImage.setImageDrawable(loadHatDrawable());

        // Passing true makes the animation bracket the visible period with delegate messages
        // carrying true and then false.
        playRevealAnimation(true);
    }

    /**
     * Builds a room message with the current room id and a fixed tip for opening or ending the
     * game, then posts it on EventBus2.
     */
    private void sendPartyNotice(boolean open) {
        PartyMicNoticeMsg partyMicNoticeMsg = new PartyMicNoticeMsg();
        partyMicNoticeMsg.roomid = String.valueOf(LiveRoomInOneStaticCache.getRoomId3());
        partyMicNoticeMsg.content = new PartyMicNoticeMsg.Content();
        partyMicNoticeMsg.content.tips = open ?
                "主持人开启了抢皇冠玩法" : "主持人结束了抢皇冠玩法";
        EventBus2.getDefault().post(partyMicNoticeMsg);
    }

    /**
     * Same message path as sendPartyNotice, but it posts the caller's text as given.
     */
    public void sendNotice(String tips) {
        PartyMicNoticeMsg partyMicNoticeMsg = new PartyMicNoticeMsg();
        partyMicNoticeMsg.roomid = String.valueOf(LiveRoomInOneStaticCache.getRoomId3());
        partyMicNoticeMsg.content = new PartyMicNoticeMsg.Content();
        partyMicNoticeMsg.content.tips = tips;
        EventBus2.getDefault().post(partyMicNoticeMsg);
    }

    private void playRevealAnimation(final boolean sendNotice) {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator alphaIn = ObjectAnimator.ofFloat(view, "alpha", 0, 1.0f);
        alphaIn.setDuration(300);
        alphaIn.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The view is GONE before this point, so it is made visible when the fade-in
                // starts.
                view.setVisibility(View.VISIBLE);
                if (sendNotice) {
                    sendDelegateMessage(Delegate.createMessageWithObject(205295, true));
                }
            }
        });
        animatorSet.play(alphaIn);
        ObjectAnimator alphaOut = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0);
        alphaOut.setDuration(300);
        // after(1300) starts the fade-out 1300 ms after the set starts. The overlay fades in over
        // 0 to 300 ms, holds, and fades out from 1300 to 1600 ms.
        animatorSet.play(alphaOut).after(1300);
        animatorSet.start();

        // When the whole set ends, the overlay is hidden again and, for hat reveals, the false
        // message is sent.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (view != null) {
                    view.setVisibility(View.GONE);
                    if (sendNotice) {
                        sendDelegateMessage(Delegate.createMessageWithObject(205295, false));
                    }
                }

            }
        });
    }

    /**
     * Looks up the hat image by name in the current skin. Callers check the result for null.
     */
    private Drawable loadHatDrawable() {
        return SkinResourceManager.get(getContext2()).getDrawable("fa_partyroom_hatgame_img_into");
    }
}
