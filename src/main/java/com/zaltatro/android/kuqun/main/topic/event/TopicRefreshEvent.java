package com.zaltatro.android.kuqun.main.topic.event;

/**
 * Posted when the room's live state changed, so the topic views load the room's topic again.
 * Has no fields; receivers react to the event type alone.
 */
public class TopicRefreshEvent {
}
