package com.zaltatro.dorvatia.modul.doublestream.facepic;

/**
 * Whether the double-stream face picture is on screen; the main frame does not refresh the
 * double-stream dialogs while it is.
 */
public final class FacePicState {

    public static volatile boolean isShowing;

    private FacePicState() {
    }
}
