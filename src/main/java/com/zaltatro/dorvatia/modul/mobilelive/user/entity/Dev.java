package com.zaltatro.dorvatia.modul.mobilelive.user.entity;

/**
 * Device a live session was started from, as sent in {@link LiveDurationEntity#dev}; getDev() is the
 * label shown in the duration list.
 */
public enum Dev {
    PC("电脑"),
    ANDROID("安卓"),
    IOS("苹果"),
    WEB("网页");

    private final String dev;

    Dev(String dev) {
        this.dev = dev;
    }

    public String getDev() {
        return dev;
    }
}
