package com.zaltatro.dorvatia.shortvideo.player.view;

/**
 * Told when an interactive effect of the player page starts showing and when it is gone.
 */
public interface DynamicEffectListener {
    void onEffectShow();

    void onEffectDismiss();
}
