package com.zaltatro.common.broadcast;

/**
 * The app's broadcasts (LocalBroadcast), under the name the receivers register with.
 */
public class BroadcastRegistry extends LocalBroadcast {
}
