package com.zaltatro.android.kuqun.kuqunchat.pk.event;

/**
 * Posted when the guess-song game state changed, so its entry refreshes.
 */
public class GuessRefreshEvent {
}
