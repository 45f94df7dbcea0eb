package com.zaltatro.dorvatia.mic.kgmixer;

/** The mix's background picture: its url and its rectangle on the canvas. */
public class BackgroundImageConfig {
    public String url;
    public int x;
    public int y;
    public int width;
    public int height;
}
