package com.zaltatro.shortvideo.guide.event;

/**
 * The publish guide was tapped: the video editor publishes the video.
 */
public class GuidePublishEvent {
}
