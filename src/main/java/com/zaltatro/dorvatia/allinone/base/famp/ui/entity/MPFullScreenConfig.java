package com.zaltatro.dorvatia.allinone.base.famp.ui.entity;

/**
 * The window part of a mini program's app.json (read with Gson): how its pages are shown.
 */
public class MPFullScreenConfig {

    public Window window = new Window();

    public static class Window {
        /** "portrait" or "landscape" */
        public String pageOrientation = "portrait";
    }
}
