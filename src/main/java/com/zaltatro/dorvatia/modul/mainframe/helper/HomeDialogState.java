package com.zaltatro.dorvatia.modul.mainframe.helper;

/**
 * Whether a dialog of the home page is showing; the follow tab holds off its timed refresh while
 * one is. The state is held here: nothing in this code sets it yet, so it answers "not showing".
 */
public class HomeDialogState {

    private static boolean dialogShowing;

    public static boolean isDialogShowing() {
        return dialogShowing;
    }
}
