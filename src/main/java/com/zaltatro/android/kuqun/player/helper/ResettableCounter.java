/*
 * Holds a package-visible count that reset sets back to zero; the player reference is only stored.
 */
package com.zaltatro.android.kuqun.player.helper;

import com.zaltatro.android.kuqun.player.KuqunPlayer2;

public class ResettableCounter {
    private final KuqunPlayer2 player;

    int count = 0;

    public ResettableCounter(KuqunPlayer2 player){
        this.player = player;
    }

    public void reset() {
        count = 0;
    }

}
