package com.zaltatro.android.kuqun.emotion;

/**
 * Posted on the EventBus after the user's emotion tabs were changed (reordered), so that emotion
 * panels can reload them.
 */
public class EmotionChangedEvent {
}
