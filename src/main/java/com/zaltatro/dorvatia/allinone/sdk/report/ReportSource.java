package com.zaltatro.dorvatia.allinone.sdk.report;

/**
 * Where reported content was found; the source text is what the report request carries.
 */
public enum ReportSource {
    short_video("short_video"),
    short_video_comment("short_video_comment"),
    dynamics_list("dynamics_list"),
    dynamics_comment("dynamics_comment"),
    highlight_comment("highlight_comment"),
    room_publick_talk("room_publick_talk"),
    private_talk("private_talk"),
    playback("playback"),
    mv("mv");

    public final String source;

    ReportSource(String source) {
        this.source = source;
    }

    public String getSource() {
        return source;
    }
}
