package com.zaltatro.dorvatia.modul.mobilelive.user.helper;

/**
 * The last answer of opening the live helper robot: its error message, empty when it opened.
 */
public class RobotOpenStatus {
    public static volatile String errorMsg;

    private RobotOpenStatus() {
    }
}
