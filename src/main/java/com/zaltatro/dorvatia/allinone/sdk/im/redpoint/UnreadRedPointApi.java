package com.zaltatro.dorvatia.allinone.sdk.im.redpoint;

/**
 * The IM module's keeper of unread red points, as other modules reach it.
 */
public interface UnreadRedPointApi {
}
