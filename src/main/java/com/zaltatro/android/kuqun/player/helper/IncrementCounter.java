/*
 * Holds a count that increment raises by one and returns, so the first call gives 1; the player
 * reference is only stored.
 */
package com.zaltatro.android.kuqun.player.helper;

import com.zaltatro.android.kuqun.player.KuqunPlayer2;

public class IncrementCounter {
    private final KuqunPlayer2 player;

    public IncrementCounter(KuqunPlayer2 player){
        this.player = player;
    }

    int count = 0;

    public int increment() {
        count++;
        return count;
    }
}
