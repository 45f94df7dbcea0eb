package com.zaltatro.allinone.watch.dynamic.helper;

/**
 * Codes of the red packet of a dynamic. STATUS_* is how the red packet dialog opens: ready to be
 * received, or already unavailable (finished or received). TYPE_* is the red packet action the
 * list asks for: show the packet's detail, or fetch the list of receivers.
 */
public final class RedPacketAction {
    public static final int STATUS_DEFAULT = 0;
    public static final int STATUS_UNAVAILABLE = 1;

    public static final int TYPE_DETAIL = 1;
    public static final int TYPE_FETCH_LIST = 2;

    private RedPacketAction() {
    }
}
