/*
 * Adds no members to Handler.Callback, so implementers handle messages only through its
 * handleMessage.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroom.hepler;

import android.os.Handler;

@SuppressWarnings("deprecation")
@Deprecated
public interface MessageCallback extends Handler.Callback {
}
