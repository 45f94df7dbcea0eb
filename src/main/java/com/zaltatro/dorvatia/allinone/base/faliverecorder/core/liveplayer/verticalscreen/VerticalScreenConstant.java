package com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.verticalscreen;

/**
 * Constants of the vertical-screen link to the PC tool.
 */
public class VerticalScreenConstant {
    /** Version of the phone-PC protocol this app speaks; the PC lists the versions it accepts. */
    private static final int PROTOCOL_VERSION = 1;

    public static int getProtocolVersion() {
        return PROTOCOL_VERSION;
    }
}
