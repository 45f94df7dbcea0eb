package com.zaltatro.dorvatia.allinone.sdk.gift;

import android.view.View;
import android.view.ViewGroup;

/**
 * Plays the gifts of a one-to-one chat: the host attaches the render layer and the tip view, hands
 * it the gift JSON it receives, and passes on its life cycle.
 */
public interface C2cGiftServiceApi {

    void attachRenderViews(ViewGroup renderViewLayout);

    void bindTipView(View tipView);

    /** Plays the gift described by giftConfig (JSON). */
    void onGiftJsonReceived(String giftConfig);

    /** Stops and removes the playing effects. */
    void clearEffects();

    /** True while the animation of giftId is still downloading. */
    boolean hasDownloadingAnimation(int giftId);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void release();
}
