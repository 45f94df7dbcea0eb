package com.zaltatro.dorvatia.allinone.watch.liveroominone.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.zaltatro.dorvatia.allinone.watch.gift.core.render.GiftRenderCallback;
import com.zaltatro.dorvatia.allinone.watch.gift.core.render.IGiftRenderView;
import com.zaltatro.dorvatia.allinone.watch.gift.core.render.data.GiftRenderData;
import com.zaltatro.dorvatia.allinone.watch.gift.service.common.entity.GiftDO;
import com.zaltatro.dorvatia.allinone.watch.liveroom.widget.GiftAnimalLayout;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;

/**
 * Gift render layer of the small gift banners: each gift handed over by the gift agent is queued
 * on the bound GiftAnimalLayout, which shows the banners one after another and reports the end of
 * each to its render callback.
 */
public class GiftAnimalDelegate extends ResettableMediaDelegate implements IGiftRenderView {

    private GiftAnimalLayout animalLayout;
    private boolean animationEnabled = true;

    public GiftAnimalDelegate(Activity activity, LiveRoomHost host) {
        super(activity, host);
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        if (view instanceof GiftAnimalLayout) {
            animalLayout = (GiftAnimalLayout) view;
        }
    }

    /** Banners play only while enabled; turning them off drops the banners still waiting. */
    public void setAnimationEnabled(boolean enabled) {
        animationEnabled = enabled;
        if (!enabled && animalLayout != null) {
            animalLayout.clearPending();
        }
    }

    @Override
    public void markStarted() {
        super.markStarted();
        if (animalLayout != null) {
            animalLayout.resume();
        }
    }

    @Override
    public void markStopped() {
        super.markStopped();
        if (animalLayout != null) {
            animalLayout.pause();
        }
    }

    @Override
    public void playAnimation(GiftRenderData animationItem, GiftRenderCallback callBack) {
        GiftDO gift = animationItem == null ? null : animationItem.getGiftDO();
        if (gift == null || animalLayout == null || !animationEnabled) {
            if (callBack != null) {
                callBack.onErrorRender(animationItem);
            }
            return;
        }
        String subtitle = gift.giftname + "×" + gift.num;
        boolean showReceiver = !TextUtils.isEmpty(gift.receivername);
        animalLayout.enqueue(new GiftAnimalLayout.GiftItem(gift.giftType, gift.sendername, subtitle, null,
                callBack, gift.getRpt(), gift.globalId, animationItem, showReceiver, gift.receivername));
    }

    /** A banner on screen runs to its end; the banners still waiting are dropped. */
    @Override
    public void stopAnimation(GiftRenderData animationItem) {
        if (animalLayout != null) {
            animalLayout.clearPending();
        }
    }

    @Override
    public void updateAnimation(GiftRenderData animationItem) {
        // A banner takes its text when it is queued (GiftAnimalLayout.GiftItem is fixed), so a
        // later count change of the same gift is not shown on it.
    }

    @Override
    public void destroy() {
        if (animalLayout != null) {
            animalLayout.reset();
            animalLayout = null;
        }
        super.destroy();
    }
}
