package com.zaltatro.shortvideo.event;

/**
 * Posted when a short video has been handed to the uploader and the publish page closes.
 */
public class PublishDoneEvent {
}
