package com.zaltatro.dorvatia.shortvideo.upload;

/**
 * One frame of an animated webp cover: the moment of the video it shows (us), the image file
 * written for it, and the frame option handed to the webp muxer ("+duration+x+y+mode-blend").
 */
public class WebpFrame {
    private final long timeUs;
    private final String option;
    private String path;

    public WebpFrame(long timeUs, String option) {
        this.timeUs = timeUs;
        this.option = option;
    }

    public String getOption() {
        return option;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
