package com.zaltatro.common.broadcast;

/**
 * The app's broadcasts (LocalBroadcast), under the name the senders use.
 */
public class BroadcastSender extends LocalBroadcast {
}
