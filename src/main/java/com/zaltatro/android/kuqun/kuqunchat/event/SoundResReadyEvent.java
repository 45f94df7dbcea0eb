package com.zaltatro.android.kuqun.kuqunchat.event;

/**
 * Posted when the sound resources have been downloaded.
 */
public class SoundResReadyEvent {
}
